/*
 * Checks the shared manager's view of two models that are loaded once for the whole class. It
 * covers lookup by name and by an added URI, property order across inheritance, type tests across
 * the two files, domains, tags and stereotypes. The class setup sets the verify property, loads
 * both files and fills the three static fields that every test reads.
 */
package oracle.bm.meta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Loads two files, one depending on the other, under full verification as the program does.
 */
public class MetaModelManagerTest {
  private static MetaModelManager s_manager;
  private static MetaModel s_base;
  private static MetaModel s_drawing;

  @BeforeClass
  public static void load() {
    // This is set before the manager is fetched and the files are registered, so the loads run
    // with verification on; Base is registered first because Drawing's types have supertypes in
    // it.
    System.setProperty("oracle.bm.meta.MetaModelManager.verify", "true");
    s_manager = MetaModelManager.getInstance();
    s_manager.registerModel(MetaModelManagerTest.class.getResource("Base.xmi"));
    // registerModel returns the loaded model, so the extra URI is added before any lookup, and the
    // first test finds Drawing by that URI.
    s_manager.registerModel(MetaModelManagerTest.class.getResource("Drawing.xmi")).addURI("urn:drawing", "Drawing");
    s_base = s_manager.getModel("Base");
    s_drawing = s_manager.getModel("Drawing");
  }

  @Test
  public void modelsByNameAndByAddedURI() {
    assertEquals("Drawing", s_drawing.getName());
    assertSame(s_drawing, s_manager.getModel("urn:drawing"));
    assertNull(s_manager.getModel("Unknown"));
  }

  @Test
  public void inheritedPropertiesComeFirstInSupertypeOrder() {
    MetaElement group = s_drawing.getElement("Group");
    List names = new ArrayList();
    for (int i = 0; i < group.getPropertyCount(); i++) {
      names.add(group.getPropertyAt(i).getName());
    }
    // Named's label and size come first, then Shape's colour and data, then Box's content, and
    // each name appears only once.
    assertEquals(Arrays.asList("label", "size", "colour", "data", "content"), names);
    MetaProperty content = s_base.getElement("Box").getProperty("content");
    // A property index belongs to each element: content is at 2 in Box and at 4 in Group, and it
    // is -1 for Circle, which is not a Box. Circle's own radius is at 4, so four properties come
    // before it.
    assertEquals(2, s_base.getElement("Box").getPropertyIndex(content));
    assertEquals(4, group.getPropertyIndex(content));
    assertEquals(-1, s_drawing.getElement("Circle").getPropertyIndex(content));
    assertEquals(4, s_drawing.getElement("Circle").getPropertyIndex(s_drawing.getElement("Circle").getProperty("radius")));
  }

  @Test
  public void isTypeOfAcrossFiles() {
    MetaElement group = s_drawing.getElement("Group");
    // isTypeOf holds for direct and indirect supertypes that live in another model, and it is
    // false when asked from a Base type about a Drawing one.
    assertTrue(group.isTypeOf(s_base.getElement("Shape")));
    assertTrue(group.isTypeOf(s_base.getElement("Box")));
    assertTrue(group.isTypeOf(s_base.getElement("Named")));
    assertFalse(s_drawing.getElement("Circle").isTypeOf(s_base.getElement("Box")));
    assertFalse(s_base.getElement("Shape").isTypeOf(s_drawing.getElement("Circle")));
  }

  @Test
  public void domainLiteralsByIndexAndName() {
    MetaDomain colour = s_base.getDomain("Colour");
    assertEquals(3, colour.size());
    // getStrValue and getPosByStrValue map between a position and a literal name, in both
    // directions.
    assertEquals("Green", colour.getStrValue(1));
    assertEquals(2, colour.getPosByStrValue("Blue"));
    // The property's domain is the same object that the model holds under Colour, not a copy.
    assertSame(colour, ((MetaLOV)s_base.getElement("Shape").getProperty("colour")).getDomain());
  }

  @Test
  public void tagsByNameAndValue() {
    MetaTag graphic = s_base.getTag("kind", "graphic");
    // A tag is found by its name and value, and it lists the elements that carry it in a fixed
    // order, Shape before Box.
    assertEquals(Arrays.asList(s_base.getElement("Shape"), s_base.getElement("Box")), graphic.getElements());
    assertEquals(Arrays.asList(s_base.getElement("Named")), s_base.getTag("kind", "plain").getElements());
    int count = 0;
    // The iterator gives one item for each value of the name, here graphic and plain; a name with
    // no tags gives null rather than an empty iterator.
    for (Iterator tags = s_base.getTags("kind"); tags.hasNext(); tags.next()) {
      count++;
    }
    assertEquals(2, count);
    assertNull(s_base.getTags("colour"));
  }

  @Test
  public void stereotypesOnBothSides() {
    MetaStereotype rounded = (MetaStereotype)s_drawing.getElement("Rounded");
    // The link is kept on both sides: the stereotype lists Circle, and Circle lists the
    // stereotype.
    assertEquals(Arrays.asList(s_drawing.getElement("Circle")), rounded.getElements());
    assertEquals(Arrays.asList(rounded), s_drawing.getElement("Circle").getStereotypes());
  }
}
