package oracle.bm.meta;

/**
 * A meta-property of a string with a restricted set of possible values.
 */
public final class MetaLOV extends MetaProperty
{
  private boolean m_isExtensible;
  private int m_maxLength;
  private MetaDomain m_domain;

  ////////////////////////////////////////////////////////////////////////////
  // Constructors.

  private void initFields()
  {
    m_isExtensible = false;
    m_maxLength = 0;
    m_domain = null;
  }

  MetaLOV()
  {
    initFields();
  }

  /////////////////////////////////////////////////////////////////////////////
  // Accessors.

  /**
   * This returns { @code true } if the string is allowed to have values outside
   * of the domain and { @code false } if it is strictly limited to values
   * within the domain.
   */
  public boolean isExtensible()
  {
    return m_isExtensible;
  }

  /**
   * This returns the maximum length of the string.
   */
  public int getMaxLength()
  {
    return m_maxLength;
  }

  /**
   * An explicit XMI length limit also makes the list extensible, so strings outside the domain are
   * accepted up to that length.
   */
  void setMaxLengthFromXMI(int atMost)
  {
    this.setMaxLength(atMost);
    m_isExtensible = true;
  }

  private void setMaxLength(int maxLength)
  {
    // The maximum only ever grows, so a domain and an XMI limit combine to the larger of the two;
    // for example, 10 then 30 leaves 30, and 30 then 10 also leaves 30.
    if (maxLength > m_maxLength)
      m_maxLength = maxLength;
  }

  public MetaDomain getDomain()
  {
    return m_domain;
  }

  void addDomainFromXMI(MetaDomain domain)
  {
    // A list takes exactly one domain; a second call fails rather than replacing the first.
    if (m_domain != null)
      throw new IllegalStateException("Domain already set");
    m_domain = domain;
    // Taking the domain's maximum here means a later XMI limit can only raise it, never lower it.
    setMaxLength(domain.getMaxLength());
  }

////////////////////////////////////////////////////////////////////////////////
// oracle.bm.meta.MetaProperty implementation

  /**
   * { @inheritDoc }
   *
   * A string is valid when it is a value of the domain or, for extensible
   * lists, when it is no longer than the maximum length.
   */
  public boolean isValid(Object obj)
  {
    // A null value is accepted only when the property is optional; a mandatory one falls through
    // and is rejected.
    if (obj == null && !isMandatory())
      return true;
    if (obj instanceof String) {
      String string = (String) obj;
      // The domain must have been set before validation, since it is used here without a null
      // check.
      return m_domain.hasStrValue(string)
             || (m_isExtensible && string.length() <= m_maxLength);
    }
    return false;
  }
}
