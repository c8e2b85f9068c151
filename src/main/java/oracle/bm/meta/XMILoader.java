package oracle.bm.meta;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import oracle.bm.mof.xmi.XMIException;
import oracle.bm.mof.xmi.XMIHandlerFactory;
import oracle.bm.mof.xmi.XMIInstanceHandler;
import oracle.bm.mof.xmi.XMIMetaModel;
import oracle.bm.mof.xmi.XMIValueHandler;

import org.xml.sax.Locator;

/**
 * This class is used as delegate to get XMI type handling functionality.
 * Currently instances of this class are non-shared. This is achieved
 * by creating them whenever a separate model needs to be created.
 *
 * <p>XMILoader delegates XMI parsing for all types defined in bm package.
 * Property values are redirected via reflection to the *FromXMI methods
 * of the instance classes.
 *
 *
 * @see oracle.bm.mof.xmi.XMIHandlerFactory
 * @see oracle.bm.mof.xmi.XMIValueHandler
 */
final class XMILoader implements XMIValueHandler, XMIInstanceHandler, XMIHandlerFactory {
  private static final XMIMetaModel BM_METAMODEL = new XMIMetaModel("BM", "JDeveloper 9.0.5.1", "BM",
    "http://xmlns.oracle.com/jdeveloper/9051/modelers/bm");

  /** Used for when we are assigning a String property. */
  private static final int STRING_TYPE = 0;
  /** Used for when we are assigning a boolean property. */
  private static final int BOOLEAN_TYPE = 1;
  /** Used for when we are assigning a int property. */
  private static final int INTEGER_TYPE = 2;
  /** Used for when we are adding a new value to a collection property. */
  private static final int END_TYPE = 3;
  /** Used for when we are adding a new nested instance. */
  private static final int COMPOSITE_TYPE = 4;

  private Constructor m_constructor;
  private HashMap m_valueHandlers;
  private XMIValueHandler m_xmiIdHandler;
  private Method m_method;
  private int m_type;
  private Object[] m_methodArgs;

  XMILoader() {
    super();
    initFields();
  }

  /** Create a handler working in the context of a specified model.
   *
   * @param modelPrefix the namespace prefix as defined in the module tag.
   *
   * @throws oracle.bm.mof.xmi.XMIException if the class cannot be found or it lacks a no-argument constructor.
   */
  private XMILoader(String modelPrefix) throws XMIException {
    initFields();
    m_valueHandlers = new HashMap(16);
    try {
      // The prefix chooses the element class by name, so prefix "Tag" loads
      // oracle.bm.meta.MetaTag. That class needs a no-argument constructor.
      Class classDefiningHandlers = Class.forName("oracle.bm.meta.Meta" + modelPrefix);
      m_constructor = classDefiningHandlers.getDeclaredConstructor();
      m_constructor.setAccessible(true);

      // Superclass methods are scanned after subclass ones, so a superclass *FromXMI method with
      // the same property name replaces the subclass handler in the map.
      for (Class nextClass = classDefiningHandlers; !Object.class.equals(nextClass); nextClass = nextClass.getSuperclass()) {
        final Method[] methods = nextClass.getDeclaredMethods();
        for (int i = methods.length-1; i >= 0; --i) {
          final Method method = methods[i];
          final String name = method.getName();
          if ("setIdFromXMI".equals(name)) {
            m_xmiIdHandler = new XMILoader(method, STRING_TYPE);
          }
          else if (name.endsWith("FromXMI")) {
            int type = STRING_TYPE;
            // This assumes that every *FromXMI method takes at least one parameter.
            final Class parameterClass = method.getParameterTypes()[0];
            // These three names create nested instances; every other add* method adds a value to
            // an association end.
            if (name.equals("addPropertyFromXMI") || name.equals("addLiteralFromXMI")
                || name.equals("addClassFromXMI")) {
              type = COMPOSITE_TYPE;
            }
            else if (name.startsWith("add")) {
              type = END_TYPE;
            }
            else if (boolean.class.equals(parameterClass)) {
              type = BOOLEAN_TYPE;
            }
            else if (int.class.equals(parameterClass)) {
              type = INTEGER_TYPE;
            }

            // property name: method name without the "add"/"set" prefix and the "FromXMI" suffix
            m_valueHandlers.put(Character.toLowerCase(name.charAt(3)) + name.substring(4, name.length()-7),
              new XMILoader(method, type));
          }
        }
      }
    }
    catch (Exception e) {
      throw new XMIException(null, e, 1);
    }
  }

  /**
   * Used by the model handler to build the delegate XMIValueHandler
   * returned by createValueHandler and createXMIIdHandler.
   *
   * @param setterMethod non-null Java method that must take a single argument.
   * @param typeOfValue is one of *_TYPE constants, defining interface properties.
   */
  private XMILoader(Method setterMethod, int typeOfValue) {
    initFields();
    m_method = setterMethod;
    m_method.setAccessible(true);
    m_type = typeOfValue;
  }

    public XMIInstanceHandler createInstanceHandler(String modelPrefix) throws XMIException {
        return new XMILoader(modelPrefix);
    }

  public XMIMetaModel getMetaModel() {
    return BM_METAMODEL;
  }

  public String[] getAdditionalNamespaces() {
    return null;
  }

  /**
   * Create new instance of the default element.
   * Use the empty-parameter constructor which is pre-loaded, for
   * fast instance creation.
   *
   * @param tagLocation Location information where instance should be created. Ignored, you may pass null.
   *
   * @return the newly created instance of the default model element type.
   */
  public Object createInstance(Locator tagLocation) throws XMIException {
    try {
      // The constructor was made accessible once, so package-private constructors can be called
      // here.
      return m_constructor.newInstance();
    }
    catch (Exception ex) {
      throw new XMIException(null, ex, 2);
    }
  }

  /**
   * Get the delegate handler for the identifier of the element.
   *
   * @return the delegate handler which completes the processing of the id value.
   */
  public XMIValueHandler createXMIIdHandler() {
    return m_xmiIdHandler;
  }

  /**
   * Get the handler for a property with the local name specified in
   * arguments, if there is such a property. Method returns null if the
   * parameter is not a valid property name, i.e. no matching *FromXMI
   * method exists in the class.
   *
   * @param property The property name whose handler needs to be resolved
   *
   * @return Handler for the property specified as argument.
   */
  public XMIValueHandler createValueHandler(String property) {
    return (XMIValueHandler)m_valueHandlers.get(property);
  }

  /**
   * This is the method that redirects method calls to property valued methods
   * of the object.
   * <p>
   * The reason for this is that types are known only by the DTD and property
   * names only by the object, so the call is made using reflection.
   *
   * @param instance is the non-null element instance to which the value should be added.
   * @param value the object being added.
   *
   * @throws oracle.bm.mof.xmi.XMIException if the setter fails or cannot be invoked
   *
   * @see      oracle.bm.mof.xmi.XMIValueHandler
   * @see      oracle.bm.mof.xmi.XMIValueHandler#addValue
   */
  public void addValue(Object instance, Object value) throws XMIException {
    switch (m_type) {
      case BOOLEAN_TYPE:
        // Any text other than exactly "true" becomes false.
        value = "true".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        break;
      case INTEGER_TYPE:
        // Text that is not a number throws NumberFormatException, which the catch below wraps in
        // an XMIException.
        value = Integer.valueOf((String)value);
        break;
    }
    // The same argument array is reused for every call, so one handler must not be used from two
    // threads at once.
    m_methodArgs[0] = value;
    try {
      m_method.invoke(instance, m_methodArgs);
    }
    catch (InvocationTargetException e) {
      Throwable t = e.getTargetException();
      // An XMIException thrown by the setter is passed on unchanged; any other failure is wrapped.
      if (t instanceof XMIException) {
        throw (XMIException)t;
      }
      throw new XMIException(null, t, 1);
    }
    catch (Exception e) {
      throw new XMIException(null, e, 1);
    }
  }

  public boolean isEnumeration() {
    return false;
  }

  public boolean isAssociationEnd() {
    return END_TYPE == m_type || COMPOSITE_TYPE == m_type;
  }

  public boolean isComposite() {
    return COMPOSITE_TYPE == m_type;
  }

  public boolean isMultivalued() {
    return false;
  }

  private void initFields () {
    m_methodArgs = new Object[1];
  }
}
