/*
 * Loads Base and Drawing once, with the Names bundle for both and a DefaultIconFetcher rooted at
 * /oracle/bm/meta/images for Base only. The test then checks where fetchIcon gets each icon. An
 * element with an icon name gets its own image, and a subtype in the other model reuses its
 * supertype's icon. An element without a usable icon, or a null element, gets the default image.
 */
package oracle.bm.meta;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Icons of the base model come from its own fetcher; the other model falls back on the default
 * fetcher.
 */
public class IconFetcherRegistryTest {
  private static MetaModel s_base;
  private static MetaModel s_drawing;

  @BeforeClass
  public static void load() {
    MetaModelManager manager = MetaModelManager.getInstance();
    ClassLoader loader = IconFetcherRegistryTest.class.getClassLoader();
    MetaModelHandle base = manager.registerModel(IconFetcherRegistryTest.class.getResource("Base.xmi")).addURI("urn:base", "Base");
    MetaModelHandle drawing = manager.registerModel(IconFetcherRegistryTest.class.getResource("Drawing.xmi")).addURI("urn:drawing", "Drawing");
    Internationaliser.getInstance().registerResources(base, "oracle.bm.meta.Names", loader);
    Internationaliser.getInstance().registerResources(drawing, "oracle.bm.meta.Names", loader);
    // Only Base has a fetcher; the Drawing elements go through the registry's fallback.
    IconFetcherRegistry.getInstance().registerFetcher(base, new DefaultIconFetcher("/oracle/bm/meta/images", loader));
    s_base = manager.getModel("Base");
    s_drawing = manager.getModel("Drawing");
  }

  @Test
  public void ownIconThenSupertypesThenDefault() {
    IconFetcherRegistry registry = IconFetcherRegistry.getInstance();
    Icon shape = registry.fetchIcon(s_base.getElement("Shape"));
    assertTrue(((ImageIcon)shape).getDescription().endsWith("/oracle/bm/meta/images/shape.gif"));
    // Circle has no icon of its own and gets the very same Icon object as its supertype Shape.
    assertSame(shape, registry.fetchIcon(s_drawing.getElement("Circle")));
    Icon named = registry.fetchIcon(s_base.getElement("Named"));
    assertTrue(((ImageIcon)named).getDescription().endsWith("/oracle/bm/meta/images/DefaultImage.gif"));
    assertNotSame(shape, named);
    // A null element yields the default image, and it is the same instance that Named received.
    assertSame(named, registry.fetchIcon(null));
  }
}
