/*
 * Fills in the display strings of a loaded metamodel from a resource bundle registered for it.
 * registerResources stores a lazily loaded bundle per metamodel handle in the inherited registry;
 * setNls(MetaModel) later looks that bundle up, loads it, and walks the model's elements and then
 * its domains. Lookup keys are built in m_workspace: each per-item setNls writes a name prefix,
 * and getString appends one suffix and then restores the prefix.
 */
package oracle.bm.meta;

import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import oracle.javatools.util.BundleLoader;

public final class Internationaliser extends ModelHelperRegistry {

	/**
	 * Key-building buffer shared by every lookup; between getString calls it holds the current
	 * prefix, such as "Table." or "Table.property.name.".
	 */
	private StringBuffer m_workspace;


	private void init() {
		m_workspace = new StringBuffer();
	}

	private Internationaliser() {
		super();
		init();
	}

	public void registerResources(MetaModelHandle metamodel, String bundle, ClassLoader classLoader) {
		register(metamodel, new LazyBundle(bundle, classLoader));
	}

	/**
	 * A model with no registered bundle is skipped after a message on stderr. The catch here
	 * covers loading the bundle, because the per-item overloads catch their own missing keys.
	 */
	void setNls(final MetaModel model) {
		final LazyBundle bundle = (LazyBundle)getHelper(model);
		if (null == bundle) {
			System.err.print("No resources found for: ");
			System.err.println(model);
			return;
		}
		try {
			final ResourceBundle resourceBundle = bundle.getBundle();
			final List<MetaElement> elements = (List<MetaElement>)model.getElements();
			for (final MetaElement scanElement: elements) {
				setNls(resourceBundle, scanElement);
			}
			final List<MetaDomain> domains = (List<MetaDomain>)model.getDomains();
			for (final MetaDomain scanDomain: domains) {
				setNls(resourceBundle, scanDomain);
			}
		} catch (final MissingResourceException e) {
			System.err.print("Resource bundle not found: ");
			System.err.println(bundle);
			return;
		}
	}

	/**
	 * Reads the keys name, pluralname, iconname and defaultprefix under "<element>.", then prompt
	 * and tooltip under "<element>.property.<property>.". A missing name, plural name, prompt or
	 * tooltip gets a "!NLS: " placeholder; the icon and default prefix fall back as shown below.
	 */
	private void setNls(final ResourceBundle resourceBundle, final MetaElement element) {
		m_workspace.setLength(0);
		m_workspace.append(element.getName()).append('.');
		try {
			element.setNlsName(getString(resourceBundle, "name"));
		} catch (final MissingResourceException e) {
			System.err.println("Warning: nls name not found for " + element);
			element.setNlsName("!NLS: " + element.getName());
		}
		try {
			element.setNlsPluralName(getString(resourceBundle, "pluralname"));
		} catch (final MissingResourceException e) {
			System.err.println("Warning: nls pural name not found for " + element);
			element.setNlsPluralName("!NLS: " + element.getName());
		}
		try {
			element.setNlsIconName(getString(resourceBundle, "iconname"));
		} catch (final MissingResourceException e) {
			// A missing icon falls back to the prefix plus "gif", for example "Table.gif"; the
			// three characters are then cut off so the prefix is "Table." again for the keys that
			// follow.
			m_workspace.append("gif");
			element.setNlsIconName(m_workspace.toString());
			m_workspace.setLength(m_workspace.length()-3);
		}
		try {
			element.setNlsDefaultPrefix(getString(resourceBundle, "defaultprefix"));
		} catch (final MissingResourceException e) {
			// Under a Japanese default locale the raw element name is used, otherwise the
			// translated name, which the steps above have already set.
			element.setNlsDefaultPrefix(Locale.JAPANESE.getLanguage().equals(Locale.getDefault().getLanguage())?element.getName():element.getNlsName());
		}
		m_workspace.append("property.");
		// Everything from propertyStart on is rewritten for each property, so each pass builds
		// "Table.property." plus its own name.
		final int propertyStart = m_workspace.length();
		for (int scanIndex=element.getPropertyCount()-1; scanIndex>=0; scanIndex--) {
			final MetaProperty property = element.getPropertyAt(scanIndex);
			// Only properties defined by this element get strings here; inherited ones are
			// skipped.
			if (property.getDefiningElement() == element) {
				try {
					m_workspace.setLength(propertyStart);
					m_workspace.append(property.getName()).append('.');
					// Prompt and tooltip share one try, so a missing tooltip also replaces an
					// already-found prompt with the placeholder.
					property.setNlsPrompt(getString(resourceBundle, "prompt"));
					property.setNlsToolTip(getString(resourceBundle, "tooltip"));
				} catch (final MissingResourceException e) {
					System.err.println("Warning: nls name not found for " + property);
					property.setNlsPrompt("!NLS: " + property.getName());
					property.setNlsToolTip("!NLS: " + property.getName());
				}
			}
		}
	}

	/**
	 * Each literal's key is the domain name, a dot and the literal's string value, for example
	 * "Status.OPEN".
	 */
	private void setNls(final ResourceBundle resourceBundle, final MetaDomain domain) {
		m_workspace.setLength(0);
		m_workspace.append(domain.getName()).append('.');
		for (int scanIndex=domain.size()-1; scanIndex>=0; scanIndex--) {
			try {
				domain.getLiteral(scanIndex).setNlsName(getString(resourceBundle, domain.getStrValue(scanIndex)));
			} catch (final MissingResourceException e) {
				System.err.println("Warning: nls name not found for " + domain.getLiteral(scanIndex));
				domain.getLiteral(scanIndex).setNlsName("!NLS: " + domain.getStrValue(scanIndex));
			}
		}
	}

	/**
	 * Appends next to the current prefix and looks up the whole key; the finally truncates back to
	 * mark, so the prefix is restored whether the lookup succeeds or throws
	 * MissingResourceException.
	 */
	private String getString(final ResourceBundle resourceBundle, final String next) {
		final int mark = m_workspace.length();
		try {
			return resourceBundle.getString(m_workspace.append(next).toString());
		} finally {
			m_workspace.setLength(mark);
		}
	}



	private static final Internationaliser INSTANCE = new Internationaliser();

	public static Internationaliser getInstance() {
		return INSTANCE;
	}



	/**
	 * Keeps a bundle name and class loader and loads the bundle on the first getBundle call,
	 * caching the result; if loading throws, nothing is cached and the next call tries again.
	 */
	private static final class LazyBundle {

		private String m_bundleName;
		private ClassLoader m_classLoader;
		private ResourceBundle m_bundle;


		public LazyBundle(final String bundleName, final ClassLoader classLoader) {
			super();
			if (null == bundleName) {
				throw new IllegalArgumentException("Missing bundle");
			}
			if (null == classLoader) {
				throw new IllegalArgumentException("Missing class loader");
			}
			this.m_bundleName = bundleName;
			this.m_classLoader = classLoader;
		}


		public ResourceBundle getBundle() throws MissingResourceException {
			if (null == this.m_bundle) {
				this.m_bundle = BundleLoader.getBundle(this.m_bundleName, this.m_classLoader);
			}
			return this.m_bundle;
		}

		public String toString() {
			return this.m_bundleName + "@" + this.m_classLoader;
		}

	}

}
