package oracle.bm.mof.xmi;

/**
 * A property of a metamodel type, as the writer writes its values.
 *
 * @see XMIWriter
 */
public class XMIProperty
{
  private final String m_name;
  private final XMIType m_definingType;
  /**
   * Null marks a data property, whose values are written as text instead of as instances.
   */
  private final XMIType m_defaultType;
  /**
   * The two flags are independent. A composite end nests its values, while a non-composite end
   * only refers to instances held elsewhere.
   */
  private final boolean m_isComposite;
  private final boolean m_isAssociationEnd;

  /**
   * Constructs a property.
   *
   * @param name the property's name
   * @param definingType the type that defines the property
   * @param defaultType the type of the property's values, or <code>null</code> for data
   * @param isComposite <code>true</code> if the property contains its values
   * @param isAssociationEnd <code>true</code> if the property's values are other instances
   */
  public XMIProperty(String name, XMIType definingType, XMIType defaultType,
                     boolean isComposite, boolean isAssociationEnd)
  {
    super();
    // Nothing is checked; the values stay as given for the life of the property.
    m_name = name;
    m_definingType = definingType;
    m_defaultType = defaultType;
    m_isComposite = isComposite;
    m_isAssociationEnd = isAssociationEnd;
  }

  /**
   * Returns the name of this property.
   */
  public String getName()
  {
    return m_name;
  }

  /**
   * Returns the type that defines this property.
   */
  public XMIType getDefiningType()
  {
    return m_definingType;
  }

  /**
   * Returns the type of this property's values; an instance of another type names its own.
   */
  public XMIType getDefaultType()
  {
    return m_defaultType;
  }

  /**
   * Returns <code>true</code> if this property contains its values.
   */
  public boolean isComposite()
  {
    return m_isComposite;
  }

  /**
   * Returns <code>true</code> if this property's values are other instances.
   */
  public boolean isAssociationEnd()
  {
    return m_isAssociationEnd;
  }
}
