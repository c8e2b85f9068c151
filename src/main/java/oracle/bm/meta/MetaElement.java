/*
 * Describes one model type and, once inheritProperties has run, the flattened result of its
 * inheritance: every supertype and property copied into closure arrays, repeats from
 * diamond-shaped hierarchies included, plus stride ("hops") arrays that let isTypeOf and
 * findPropertyClosureIndex test membership without visiting every slot. inheritProperties walks
 * depth-first, finishing each supertype first and colouring elements white, grey and black to
 * report cycles. The FromXMI setters build the local definition beforehand; afterwards
 * m_properties holds the de-duplicated inherited-plus-local list, and compareTo, isTypeOf and the
 * property index lookups rely on the built arrays.
 */
package oracle.bm.meta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

public class MetaElement extends MetaNamedElement implements Comparable {

	/**
	 * Visit states for inheritProperties: WHITE not yet visited, GREY still inheriting (reaching
	 * it again means a cycle), BLACK finished.
	 */
	private static final int WHITE = 0;
	private static final int GREY = 1;
	private static final int BLACK = 2;


	private MetaModel m_model;
	private int m_id;
	private String m_shortName;
	private boolean m_isAbstract;
	private boolean m_canFastCreate;
	private boolean m_isPrimary;
	private boolean m_isUsage;
	private MetaElementList m_supertypes;
	/**
	 * m_supertypesClosure holds each supertype's closure in m_supertypes order followed by this;
	 * m_supertypesHops holds the strides isTypeOf steps by.
	 */
	private int[] m_supertypesHops;
	private MetaElement[] m_supertypesClosure;
	private MetaElementList m_assignableFroms;
	private MetaElementList m_subtypes;
	private MetaPropertyList m_properties;
	private HashMap m_propertiesMap;
	/**
	 * The property closure and hops work the same way, with local properties placed after the
	 * inherited blocks.
	 */
	private int[] m_propertiesHops;
	private MetaProperty[] m_propertiesClosure;
	/**
	 * Maps each property-closure slot to a position in m_properties, or -1 when the slot repeats a
	 * property already counted.
	 */
	private int[] m_propertiesIndices;
	private MetaReference m_owningReference;
	private MetaReferenceList m_referencesToMe;
	private MetaPropertyList m_displayProperties;
	private MetaPropertyList m_descriptorProperties;
	private MetaStereotypeList m_stereotypes;
	private String m_nlsName;
	private String m_nlsPluralName;
	private String m_nlsIconName;
	private String m_nlsDefaultPrefix;
	private int m_inheritanceState;


	private void init() {
		m_isAbstract = false;
		m_canFastCreate = true;
		m_isPrimary = true;
		m_isUsage = false;
		m_supertypes = new MetaElementList();
		m_assignableFroms = new MetaElementList();
		m_subtypes = new MetaElementList();
		m_properties = new MetaPropertyList();
		m_propertiesMap = new HashMap(16);
		m_referencesToMe = new MetaReferenceList();
		m_displayProperties = new MetaPropertyList();
		m_descriptorProperties = new MetaPropertyList();
		m_stereotypes = new MetaStereotypeList();
		m_inheritanceState = WHITE;
	}

	MetaElement() {
		super();
		init();
	}

	public MetaModel getModel() {
		return m_model;
	}

	/**
	 * The id obtained from the model is the tie-breaker in compareTo; a second call throws.
	 */
	void setModel(MetaModel model) {
		if (m_model != null) {
			throw new IllegalStateException(getName() + " is already in a model");
		}
		this.m_model = model;
		this.m_id = model.createUniqueId();
	}

	public String getShortName() {
		return m_shortName;
	}

	void setShortNameFromXMI(String shortName) {
		this.m_shortName = shortName;
	}

	public boolean isAbstract() {
		return m_isAbstract;
	}

	void setAbstractFromXMI(boolean isAbstract) {
		this.m_isAbstract = isAbstract;
	}

	public boolean canFastCreate() {
		return m_canFastCreate;
	}

	void setCanFastCreateFromXMI(boolean canFastCreate) {
		this.m_canFastCreate = canFastCreate;
	}

	public boolean isPrimary() {
		return m_isPrimary;
	}

	void setPrimaryFromXMI(boolean isPrimary) {
		this.m_isPrimary = isPrimary;
	}

	public boolean isUsage() {
		return m_isUsage;
	}

	void setUsageFromXMI(boolean isUsage) {
		this.m_isUsage = isUsage;
	}

	public MetaElementList getSupertypes() {
		return m_supertypes;
	}

	public final MetaElementList getAssignableFroms() {
		return m_assignableFroms;
	}

	void addSupertypeFromXMI(MetaElement supertype) {
		m_supertypes.add(supertype);
		supertype.addSubtype(this);
	}

	void inheritProperties() throws CycleFoundException {
		switch (m_inheritanceState) {
			case WHITE:
				try {
					m_inheritanceState = GREY;
					int supertypeCount = m_supertypes.size();
					// One closure slot is reserved for this element itself.
					int supertypesClosureLength = 1;
					int supertypesHopsLength = 0;
					int propertiesClosureLength = m_properties.size();
					int propertiesHopsLength = 0;
					if (supertypeCount > 0) {
						for (int scanSupertype=supertypeCount-1; scanSupertype>=0; scanSupertype--) {
							final MetaElement supertype = m_supertypes.get(scanSupertype);
							// Supertypes are finished first so that their arrays exist; reaching
							// one that is still GREY throws CycleFoundException.
							supertype.inheritProperties();
							supertypesClosureLength += supertype.m_supertypesClosure.length;
							supertypesHopsLength += supertype.m_supertypesHops.length;
							propertiesClosureLength += supertype.m_propertiesClosure.length;
							propertiesHopsLength += supertype.m_propertiesHops.length;
						}
					} else {
						// With no supertypes each hops array gets one slot, so the increments
						// below have an entry to add to.
						++supertypesHopsLength;
						++propertiesHopsLength;
					}
					m_supertypesHops = new int[supertypesHopsLength];
					m_supertypesClosure = new MetaElement[supertypesClosureLength];
					m_propertiesHops = new int[propertiesHopsLength];
					m_propertiesClosure = new MetaProperty[propertiesClosureLength];
					m_propertiesIndices = new int[propertiesClosureLength];
					int supertypesClosureWriteIndex = 0;
					int supertypesHopsWriteIndex = 0;
					int propertiesClosureWriteIndex = 0;
					int propertiesHopsWriteIndex = 0;
					for (int scanSupertype=0; scanSupertype<supertypeCount; scanSupertype++) {
						final MetaElement supertype = m_supertypes.get(scanSupertype);
						// copy returns the number of entries copied, which moves each write index
						// past the block just written.
						supertypesClosureWriteIndex += copy(supertype.m_supertypesClosure, m_supertypesClosure, supertypesClosureWriteIndex);
						supertypesHopsWriteIndex += copy(supertype.m_supertypesHops, m_supertypesHops, supertypesHopsWriteIndex);
						propertiesClosureWriteIndex += copy(supertype.m_propertiesClosure, m_propertiesClosure, propertiesClosureWriteIndex);
						propertiesHopsWriteIndex += copy(supertype.m_propertiesHops, m_propertiesHops, propertiesHopsWriteIndex);
						// Later supertypes replace earlier ones, and any local entry, for a shared
						// property name.
						m_propertiesMap.putAll(supertype.m_propertiesMap);
					}
					if (supertypeCount > 1) {
						// With several supertypes, assignableFroms is every closure entry except
						// this, sorted by compareTo (shorter closure first, then id) and
						// de-duplicated, since compareTo returns 0 only for the same object.
						final TreeSet ordered = new TreeSet();
						// Starting at length-2 skips the last slot, which is still empty and will
						// hold this.
						for (int scanClosure=m_supertypesClosure.length-2; scanClosure>=0; scanClosure--) {
							ordered.add(m_supertypesClosure[scanClosure]);
						}
						final Iterator scanOrdered = ordered.iterator();
						while (scanOrdered.hasNext()) {
							m_assignableFroms.add((MetaElement)scanOrdered.next());
						}
					} else if (supertypeCount == 1) {
						// With a single supertype, that supertype's already-ordered list is copied
						// as is.
						m_assignableFroms.addAll(m_supertypes.get(0).m_assignableFroms);
					}
					if (supertypeCount > 1) {
						// References are merged without repeats: the HashMap put returns null only
						// the first time a reference is seen.
						final HashMap scanHash = new HashMap();
						for (int scanSupertype=supertypeCount-1; scanSupertype>=0; scanSupertype--) {
							final MetaReferenceList inherited = m_supertypes.get(scanSupertype).m_referencesToMe;
							for (int scanIndex=inherited.size()-1; scanIndex>=0; scanIndex--) {
								final MetaReference ref = inherited.get(scanIndex);
								if (scanHash.put(ref, ref) == null) {
									m_referencesToMe.add(ref);
								}
							}
						}
					} else if (supertypeCount == 1) {
						m_referencesToMe.addAll(m_supertypes.get(0).m_referencesToMe);
					}
					// This element fills the reserved slot and the last hop grows by one: for C
					// extending the roots A and B, the closure becomes [A, B, C] and the hops [1,
					// 1] become [1, 2].
					m_supertypesClosure[supertypesClosureWriteIndex] = this;
					m_assignableFroms.add(this);
					++m_supertypesHops[m_supertypesHops.length-1];
					// Each local property records its closure slot as its index, which
					// findPropertyClosureIndex later uses as its starting point.
					for (int scanLocal=0; scanLocal<m_properties.size(); scanLocal++) {
						final MetaProperty property = m_properties.get(scanLocal);
						m_propertiesClosure[propertiesClosureWriteIndex] = property;
						property.setIndex(propertiesClosureWriteIndex++);
					}
					// Example: A holds a1 and a2 (hops [2]), B holds b1 (hops [1]); C extending A
					// and B with c1 gets the closure [a1, a2, b1, c1] and hops [2, 2].
					m_propertiesHops[m_propertiesHops.length-1] += m_properties.size();
					final int startIndex;
					int propertiesCount;
					// The first supertype's closure is a prefix of this one, so its
					// slot-to-position map is copied and counting resumes at its property count.
					if (supertypeCount > 0) {
						final MetaElement firstSupertype = m_supertypes.get(0);
						propertiesCount = firstSupertype.getPropertyCount();
						startIndex = firstSupertype.m_propertiesIndices.length;
						copy(firstSupertype.m_propertiesIndices, m_propertiesIndices, 0);
					} else {
						propertiesCount = 0;
						startIndex = 0;
					}
					for (int scanClosureIndex=startIndex; scanClosureIndex<m_propertiesClosure.length; scanClosureIndex++) {
						// A slot gets the next position only if it is the first slot holding its
						// property; a property reached a second time through a diamond gets -1.
						m_propertiesIndices[scanClosureIndex] = findPropertyClosureIndex(m_propertiesClosure[scanClosureIndex]) == scanClosureIndex?propertiesCount++:-1;
					}
					// m_properties is rebuilt in closure order without repeats, so local
					// properties come last.
					m_properties.clear();
					for (int scanClosureIndex=0; scanClosureIndex<m_propertiesIndices.length; scanClosureIndex++) {
						if (m_propertiesIndices[scanClosureIndex] != -1) {
							m_properties.add(m_propertiesClosure[scanClosureIndex]);
						}
					}
				} catch (CycleFoundException e) {
					// Each element on the unwinding path adds itself, so the list runs from the
					// element found GREY out through every caller.
					e.addElement(this);
					throw e;
				} finally {
					// The element is marked BLACK even after a throw, so it is never processed
					// again.
					m_inheritanceState = BLACK;
				}
				break;
			case GREY:
				throw new CycleFoundException(this);
			case BLACK:
			default:
		}
	}

	private final int copy(final Object[] source, final Object[] target, final int offset) {
		System.arraycopy(source, 0, target, offset, source.length);
		return source.length;
	}

	private final int copy(final int[] source, final int[] target, final int offset) {
		System.arraycopy(source, 0, target, offset, source.length);
		return source.length;
	}

	/**
	 * After inheritance the local properties sit at the end of m_properties, so scanning from the
	 * end stops at the first inherited one.
	 */
	void initialiseReferences() {
		for (int scanProperty = m_properties.size()-1; scanProperty>=0; scanProperty--) {
			final MetaProperty property = m_properties.get(scanProperty);
			if (property.getDefiningElement() != this) {
				break;
			}
			if (property instanceof MetaReference) {
				((MetaReference)property).initialise();
			}
		}
	}

	public MetaElementList getSubtypes() {
		return m_subtypes;
	}

	private void addSubtype(MetaElement subtype) {
		m_subtypes.add(subtype);
	}

	public int getPropertyCount() {
		return m_properties.size();
	}

	public MetaProperty getPropertyAt(int index) {
		return m_properties.get(index);
	}

	/**
	 * m_propertiesMap includes inherited names; an unknown name throws instead of returning null.
	 */
	public MetaProperty getProperty(String propertyName) {
		MetaProperty result = (MetaProperty)m_propertiesMap.get(propertyName);
		if (result == null) {
			throw new IllegalArgumentException(propertyName + " not defined against " + getName());
		}
		return result;
	}

	void addPropertyFromXMI(MetaProperty property) {
		property.setElement(this);
		m_properties.add(property);
		m_propertiesMap.put(property.getName(), property);
	}

	public MetaReferenceList getReferencesToMe() {
		return m_referencesToMe;
	}

	void addReferenceToMe(MetaReference referenceToMe) {
		m_referencesToMe.add(referenceToMe);
	}

	public MetaPropertyList getDisplayProperties() {
		return m_displayProperties;
	}

	void addDisplayPropertyFromXMI(MetaProperty displayProperty) {
		m_displayProperties.add(displayProperty);
	}

	public MetaPropertyList getDescriptorProperties() {
		return m_descriptorProperties;
	}

	void addDescriptorPropertyFromXMI(MetaProperty descriptorProperty) {
		m_descriptorProperties.add(descriptorProperty);
	}

	public MetaStereotypeList getStereotypes() {
		return m_stereotypes;
	}

	void addStereotype(MetaStereotype stereotype) {
		m_stereotypes.add(stereotype);
	}

	public String getNlsName() {
		return m_nlsName;
	}

	void setNlsName(String nlsName) {
		this.m_nlsName = nlsName;
	}

	public String getNlsPluralName() {
		return m_nlsPluralName;
	}

	void setNlsPluralName(String nlsPluralName) {
		this.m_nlsPluralName = nlsPluralName;
	}

	public String getNlsIconName() {
		return m_nlsIconName;
	}

	void setNlsIconName(String nlsIconName) {
		this.m_nlsIconName = nlsIconName;
	}

	public String getNlsDefaultPrefix() {
		return m_nlsDefaultPrefix;
	}

	void setNlsDefaultPrefix(String nlsDefaultPrefix) {
		this.m_nlsDefaultPrefix = nlsDefaultPrefix;
	}

	public String toString() {
		return m_model + "." + super.toString();
	}

	/**
	 * Orders by closure length, shorter first, then by id; it reads the closures, so both elements
	 * must already have been through inheritProperties.
	 */
	public int compareTo(Object arg) {
		if (arg == this) {
			return 0;
		}
		final MetaElement argElement = (MetaElement)arg;
		if (m_supertypesClosure.length < argElement.m_supertypesClosure.length) {
			return -1;
		} else if (m_supertypesClosure.length > argElement.m_supertypesClosure.length) {
			return 1;
		} else {
			return m_id<argElement.m_id?-1:1;
		}
	}

	/**
	 * Starts at the slot asType holds in its own closure and steps by the hops, one candidate per
	 * copied block: with closure [A, B, C] and hops [1, 2], testing B checks slot 0 (A) and then
	 * slot 1 (B). A null type gives false.
	 */
	public final boolean isTypeOf(MetaElement asType) {
		if (asType != null) {
			for (int scanSupertypesClosure=asType.m_supertypesClosure.length-1, scanHop=0; scanSupertypesClosure<m_supertypesClosure.length; scanSupertypesClosure+=m_supertypesHops[scanHop++]) {
				if (m_supertypesClosure[scanSupertypesClosure] == asType) {
					return true;
				}
			}
		}
		return false;
	}

	public final boolean isTypeOfList(MetaElement[] asTypes) {
		if (asTypes != null) {
			for (int scanTypes=asTypes.length-1; scanTypes>=0; scanTypes--) {
				if (isTypeOf(asTypes[scanTypes])) {
					return true;
				}
			}
		}
		return false;
	}

	public final boolean hasProperty(MetaProperty property) {
		return getPropertyIndex(property) != -1;
	}

	/**
	 * Returns the property's position in m_properties, or -1 for null or for a property this
	 * element lacks.
	 */
	public final int getPropertyIndex(MetaProperty property) {
		int result = -1;
		if (property != null) {
			int closureIndex = findPropertyClosureIndex(property);
			if (closureIndex != -1) {
				result = m_propertiesIndices[closureIndex];
			}
		}
		return result;
	}

	/**
	 * Starts at the property's own index and steps by the hops: with closure [a1, a2, b1, c1] and
	 * hops [2, 2], b1 (index 0 in B) is checked at slot 0 and then found at slot 2.
	 */
	private final int findPropertyClosureIndex(MetaProperty property) {
		for (int scanClosureIndex=property.getIndex(), scanHopIndex=0; scanClosureIndex < m_propertiesClosure.length; scanClosureIndex+=m_propertiesHops[scanHopIndex++]) {
			if (m_propertiesClosure[scanClosureIndex] == property) {
				return scanClosureIndex;
			}
		}
		return -1;
	}

	public boolean hasProperty(String propertyName) {
		return m_propertiesMap.get(propertyName) != null;
	}

	/**
	 * Primary elements have none. Otherwise the last composite reference in m_properties is found
	 * and cached; if there is none, the scan runs again on every call.
	 */
	public MetaReference getOwningReference() {
		if (isPrimary()) {
			return null;
		} else {
			if (m_owningReference == null) {
				for (int scanProperty = m_properties.size()-1; scanProperty>=0; scanProperty--) {
					final MetaProperty property = m_properties.get(scanProperty);
					if (property instanceof MetaReference && ((MetaReference)property).isComposite()) {
						m_owningReference = (MetaReference)property;
						break;
					}
				}
			}
			return m_owningReference;
		}
	}


	/**
	 * Collects the elements of a cycle while the exception unwinds; getMessage prints them one per
	 * line in reverse order of collection.
	 */
	public static final class CycleFoundException extends Exception {

		private ArrayList m_cycle;


		private void init() {
			m_cycle = new ArrayList();
		}

		public CycleFoundException(MetaElement referenced) {
			super();
			init();
			addElement(referenced);
		}

		public String getMessage() {
			final StringBuffer buffer = new StringBuffer("Cycle found:\n");
			for (int scanCycle = m_cycle.size()-1; scanCycle>=0; scanCycle--) {
				buffer.append(m_cycle.get(scanCycle));
				buffer.append("\n");
			}
			return buffer.toString();
		}

		public void addElement(MetaElement element) {
			m_cycle.add(element);
		}

		public MetaElement getElement(int index) {
			return (MetaElement)m_cycle.get(index);
		}

		public int cycleCount() {
			return m_cycle.size();
		}

	}

}
