package oracle.bm.mof.xmi;

import org.xml.sax.Locator;

/**
 * Creates the instances of one metamodel type and hands out the handlers of its properties.
 *
 * @see XMIHandlerFactory
 */
public interface XMIInstanceHandler
{
  /**
   * Creates a new instance of the type.
   *
   * @param locator the position of the instance in the source
   *
   * @return the instance
   */
  Object createInstance(Locator locator) throws XMIException;

  /**
   * Returns the handler that takes the <code>xmi.id</code> of an instance, or
   * <code>null</code> if the type does not keep it.
   */
  XMIValueHandler createXMIIdHandler() throws XMIException;

  /**
   * Returns the handler of a property, or <code>null</code> if the type has no such property.
   *
   * @param property the property's name
   */
  XMIValueHandler createValueHandler(String property) throws XMIException;
}
