package oracle.bm.meta;

/**
 * This represents data stored for instances of MetaCollection.
 */
public abstract class MetaProperty extends MetaNamedElement
{
  private boolean m_isMandatory;
  private Object m_defaultValue;
  private MetaElement m_definedAgainst;
  private int m_index;
  private String m_nlsPrompt;
  private String m_nlsToolTip;

  ////////////////////////////////////////////////////////////////////////////
  // Constructors.

  private void initFields()
  {
    // Properties are mandatory by default, so null fails validity unless the XMI marks them
    // optional.
    m_isMandatory = true;
    m_defaultValue = null;
    m_definedAgainst = null;
    // -1 marks a property not yet placed within its element.
    m_index = -1;
    m_nlsPrompt = null;
    m_nlsToolTip = null;
  }

  MetaProperty()
  {
    initFields();
  }

  /////////////////////////////////////////////////////////////////////////////
  // Accessors.

  /**
   * This returns the element for which this data is defined.
   */
  public final MetaElement getDefiningElement()
  {
    return m_definedAgainst;
  }

  final void setElement(MetaElement definedAgainst)
  {
    // A property belongs to exactly one element; attaching it a second time throws.
    if (m_definedAgainst != null)
      throw new IllegalStateException("Already has parent element");
    m_definedAgainst = definedAgainst;
  }

  final int getIndex()
  {
    return m_index;
  }

  final void setIndex(int index)
  {
    m_index = index;
  }

  /**
   * This returns {@code true} when the data must be set for an instance to be
   * valid.
   */
  public final boolean isMandatory()
  {
    return m_isMandatory;
  }

  final void setMandatoryFromXMI(boolean mandatory)
  {
    m_isMandatory = mandatory;
  }

  /**
   * This returns the value that is used when an instance has no set value for
   * the member.
   */
  public final Object getDefaultValue()
  {
    return m_defaultValue;
  }

  final void setDefaultValueFromXMI(Object value)
  {
    m_defaultValue = value;
  }

  /**
   * This returns a prompt for displaying the data.
   */
  public final String getNlsPrompt()
  {
    return m_nlsPrompt;
  }

  final void setNlsPrompt(String nlsPrompt)
  {
    m_nlsPrompt = nlsPrompt;
  }

  String getNlsToolTip()
  {
    return m_nlsToolTip;
  }

  final void setNlsToolTip(String nlsToolTip)
  {
    m_nlsToolTip = nlsToolTip;
  }

////////////////////////////////////////////////////////////////////////////////
// java.lang.Object implementation

  public final String toString()
  {
    // Prints as the owning element followed by a dot and the property name, and as "null." before
    // it is attached.
    return m_definedAgainst + "." + super.toString();
  }

  public abstract boolean isValid(Object obj);
}
