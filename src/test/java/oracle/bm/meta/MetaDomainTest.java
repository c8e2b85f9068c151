/*
 * Checks that a domain refuses names it does not hold and refuses a localised name used twice,
 * building its literals one at a time through the XMI setters.
 */
package oracle.bm.meta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class MetaDomainTest {
  /**
   * Names a new literal and adds it to the domain, then returns it so the caller can set its
   * localised name afterwards; the second literal added gets index 1.
   */
  private static MetaLiteral addLiteral(MetaDomain domain, String name) throws Exception {
    MetaLiteral literal = new MetaLiteral();
    literal.setNameFromXMI(name);
    domain.addLiteralFromXMI(literal);
    return literal;
  }

  @Test
  public void unknownValuesThrow() throws Exception {
    MetaDomain domain = new MetaDomain();
    addLiteral(domain, "Red").setNlsName("Rouge");
    try {
      domain.getPosByStrValue("Purple");
      fail();
    } catch (IllegalArgumentException expected) {
    }
    try {
      // Red is the plain name, and the localised lookup knows only Rouge, so this call must throw.
      domain.getPosByNlsValue("Red");
      fail();
    } catch (IllegalArgumentException expected) {
    }
  }

  @Test
  public void repeatedLocalisedValueThrows() throws Exception {
    MetaDomain domain = new MetaDomain();
    addLiteral(domain, "Red").setNlsName("Rouge");
    MetaLiteral green = addLiteral(domain, "Green");
    assertEquals(1, green.getIndex());
    try {
      // The localised name is checked against the domain even when it is set after the literal was
      // added, so a second Rouge throws.
      green.setNlsName("Rouge");
      fail();
    } catch (IllegalArgumentException expected) {
    }
  }
}
