package oracle.bm.meta;

/**
 * A domain value.
 */
public final class MetaLiteral extends MetaNamedElement
{
  private MetaDomain m_domain;
  private int m_index;
  private String m_nlsName;

////////////////////////////////////////////////////////////////////////////////
// Constructors

  private void initFields()
  {
    m_domain = null;
    // An index of -1 means the literal has not yet been placed in a domain.
    m_index = -1;
  }

  MetaLiteral()
  {
    initFields();
  }

////////////////////////////////////////////////////////////////////////////////
// Accessors

  /**
   * This returns the domain to which this value pertains.
   */
  public MetaDomain getDomain()
  {
    return m_domain;
  }

  void setDomain(MetaDomain domain)
  {
    // A literal can be attached to only one domain; reattaching throws.
    if (m_domain != null)
      throw new IllegalStateException("Domain already has parent");
    m_domain = domain;
  }

  /**
   * This returns the index of this value within the domain.
   */
  public int getIndex()
  {
    return m_index;
  }

  void setIndex(int index)
  {
    m_index = index;
  }

  /**
   * This returns a text string suitable for displaying the value to the user.
   */
  public String getNlsName()
  {
    return m_nlsName;
  }

  void setNlsName(String nlsName)
  {
    m_nlsName = nlsName;
    // The domain must already be set, because the domain is told about the new display name
    // immediately.
    m_domain.setNlsValue(this);
  }

////////////////////////////////////////////////////////////////////////////////
// java.lang.Object implementation

  public String toString() {
    // Prints as the domain followed by a dot and the literal's name.
    return m_domain + "." + super.toString();
  }
}
