package oracle.bm.mof.xmi;

/**
 * A type of a metamodel, as the writer names its instances.
 *
 * @see XMIWriter
 */
public class XMIType
{
  /**
   * No equals is defined, so two types built with the same metamodel and name are still distinct
   * objects.
   */
  private final XMIMetaModel m_metamodel;
  private final String m_name;

  /**
   * Constructs a type.
   *
   * @param metamodel the metamodel that defines the type
   * @param name the type's name
   */
  public XMIType(XMIMetaModel metamodel, String name)
  {
    super();
    m_metamodel = metamodel;
    m_name = name;
  }

  /**
   * Returns the metamodel that defines this type.
   */
  public XMIMetaModel getMetaModel()
  {
    return m_metamodel;
  }

  /**
   * Returns the name of this type.
   */
  public String getName()
  {
    return m_name;
  }
}
