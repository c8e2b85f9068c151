/*
 * Checks isValid for each kind of property and how a reference narrows the types it may link to,
 * using the same two models through the shared manager. Reference values are anonymous MetaID
 * objects whose type is looked up by model and element name only when it is asked for. The last
 * test builds a PartialInheritanceGraph directly, with rules that add and remove types.
 */
package oracle.bm.meta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Values of each kind of property, and the types a reference may link to.
 */
public class MetaPropertyTest {
  private static MetaModel s_base;
  private static MetaModel s_drawing;

  @BeforeClass
  public static void load() {
    MetaModelManager manager = MetaModelManager.getInstance();
    manager.registerModel(MetaPropertyTest.class.getResource("Base.xmi"));
    manager.registerModel(MetaPropertyTest.class.getResource("Drawing.xmi"));
    s_base = manager.getModel("Base");
    s_drawing = manager.getModel("Drawing");
  }

  /**
   * The type is looked up again through the shared manager on each getMetaType call, so it does
   * not depend on this class's static fields.
   */
  private static MetaID instanceOf(final String model, final String element) {
    return new MetaID() {
      public MetaElement getMetaType() {
        return MetaModelManager.getInstance().getModel(model).getElement(element);
      }
    };
  }

  @Test
  public void isValidOfEachKind() {
    MetaProperty label = s_base.getElement("Named").getProperty("label");
    // label accepts strings of up to five characters and rejects null; size accepts 10 but rejects
    // 11 and -1, and unlike label it accepts null.
    assertTrue(label.isValid("abcde"));
    assertFalse(label.isValid("abcdef"));
    assertFalse(label.isValid(null));

    MetaProperty size = s_base.getElement("Named").getProperty("size");
    assertTrue(size.isValid(Integer.valueOf(10)));
    assertFalse(size.isValid(Integer.valueOf(11)));
    assertFalse(size.isValid(Integer.valueOf(-1)));
    assertTrue(size.isValid(null));

    MetaProperty colour = s_base.getElement("Shape").getProperty("colour");
    assertTrue(colour.isValid("Green"));
    assertFalse(colour.isValid("Purple"));

    // data takes text but not an Integer, and content takes instances of an allowed type but not a
    // bare type name.
    MetaProperty data = s_base.getElement("Shape").getProperty("data");
    assertTrue(data.isValid("text"));
    assertFalse(data.isValid(Integer.valueOf(1)));

    MetaProperty content = s_base.getElement("Box").getProperty("content");
    assertTrue(content.isValid(instanceOf("Drawing", "Circle")));
    assertFalse(content.isValid(instanceOf("Drawing", "Canvas")));
    assertFalse(content.isValid("Circle"));
  }

  @Test
  public void constraintNarrowsLinkTypesForSubtype() {
    MetaReference content = (MetaReference)s_base.getElement("Box").getProperty("content");
    MetaElement canvas = s_drawing.getElement("Canvas");
    MetaElement square = s_drawing.getElement("Square");
    // With two arguments, isValid asks about a link from an instance of the first type. A Box may
    // hold a Square, but Canvas, whose constraint narrows content, may hold only a Circle.
    assertTrue(content.isValid(s_base.getElement("Box"), square));
    assertFalse(content.isValid(canvas, square));
    assertTrue(content.isValid(canvas, s_drawing.getElement("Circle")));
    assertEquals(Arrays.asList(s_drawing.getElement("Circle")), content.getValidTypes(canvas).members());
    // Group is not narrowed, so it gets the full set, Shape, Square, Circle and Group itself; sets
    // are compared so that order does not matter.
    assertEquals(new HashSet(Arrays.asList(s_base.getElement("Shape"), square, s_drawing.getElement("Circle"), s_drawing.getElement("Group"))),
                 new HashSet(content.getValidTypes(s_drawing.getElement("Group")).members()));
    // The owner type counts as well: from Shape, a link to a Square is refused.
    assertFalse(content.isValid(s_base.getElement("Shape"), square));
  }

  @Test
  public void monoRulesCoverTheTypeAloneAndExcludesWin() {
    MetaElement shape = s_base.getElement("Shape");
    MetaElement circle = s_drawing.getElement("Circle");
    PartialInheritanceGraph graph = new PartialInheritanceGraph();
    // With the first flag true, the rule covers Shape alone, so its subtype Circle is not a
    // member.
    graph.addRule(shape, true, false);
    assertTrue(graph.isMember(shape));
    assertFalse(graph.isMember(circle));

    // Shape with both flags false brings in its subtypes. Square and Group, with the second flag
    // set, are then taken out, leaving Shape and Circle, so a removal wins over the rule that
    // covers them.
    graph.addRules(Arrays.asList(shape), false, false);
    graph.addRule(s_drawing.getElement("Square"), true, true);
    graph.addRule(s_drawing.getElement("Group"), false, true);
    assertEquals(new HashSet(Arrays.asList(shape, circle)), new HashSet(graph.members()));
  }
}
