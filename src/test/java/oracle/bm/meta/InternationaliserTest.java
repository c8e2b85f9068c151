/*
 * Registers Base with a URI and the Names bundle, and Drawing with neither, then loads both by
 * name. The tests check names, plural names, prefixes, icon names, prompts, tool tips and domain
 * literals read from the bundle. When a key is missing, names and prompts fall back to "!NLS: "
 * followed by the plain name, and icon names fall back to the name plus ".gif". A model with no
 * bundle returns null for its names.
 */
package oracle.bm.meta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Names from a bundle registered for the base model; the other model has none.
 */
public class InternationaliserTest {
  private static MetaModel s_base;
  private static MetaModel s_drawing;

  @BeforeClass
  public static void load() {
    MetaModelManager manager = MetaModelManager.getInstance();
    MetaModelHandle base = manager.registerModel(InternationaliserTest.class.getResource("Base.xmi")).addURI("urn:base", "Base");
    // Drawing gets no URI and no bundle, yet getModel still finds it by the name Drawing.
    manager.registerModel(InternationaliserTest.class.getResource("Drawing.xmi"));
    Internationaliser.getInstance().registerResources(base, "oracle.bm.meta.Names", InternationaliserTest.class.getClassLoader());
    s_base = manager.getModel("Base");
    s_drawing = manager.getModel("Drawing");
  }

  @Test
  public void namesPromptsAndLiteralsFromTheBundle() {
    MetaElement named = s_base.getElement("Named");
    assertEquals("Named thing", named.getNlsName());
    assertEquals("Named things", named.getNlsPluralName());
    assertEquals("thing", named.getNlsDefaultPrefix());
    assertEquals("shape.gif", s_base.getElement("Shape").getNlsIconName());
    assertEquals("Label", named.getProperty("label").getNlsPrompt());
    assertEquals("A short label", named.getProperty("label").getNlsToolTip());
    MetaDomain colour = s_base.getDomain("Colour");
    assertEquals("Vert", colour.getNlsValue(1));
    // getPosByNlsValue reverses getNlsValue: the localised literal Bleu is at position 2.
    assertEquals(2, colour.getPosByNlsValue("Bleu"));
  }

  @Test
  public void missingKeysFallBack() {
    MetaElement box = s_base.getElement("Box");
    assertEquals("!NLS: Box", box.getNlsName());
    // A missing plural falls back to the same marker as the singular name, not to a plural form.
    assertEquals("!NLS: Box", box.getNlsPluralName());
    // A missing icon name does not use the !NLS marker; it becomes the element name plus ".gif".
    assertEquals("Box.gif", box.getNlsIconName());
    MetaProperty size = s_base.getElement("Named").getProperty("size");
    assertEquals("!NLS: size", size.getNlsPrompt());
    assertEquals("!NLS: size", size.getNlsToolTip());
  }

  @Test
  public void modelWithoutBundleIsLeftAsItIs() {
    assertNull(s_drawing.getElement("Circle").getNlsName());
    assertNull(s_drawing.getElement("Circle").getNlsIconName());
  }
}
