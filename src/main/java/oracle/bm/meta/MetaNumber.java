package oracle.bm.meta;

public final class MetaNumber extends MetaProperty
{
  private int m_min;
  private int m_max;
  private boolean m_hasRange;

  ////////////////////////////////////////////////////////////////////////////
  // Constructors.

  private void initFields()
  {
    // Without a range, every int passes the bounds check, since the defaults are the extremes of
    // int.
    m_min = Integer.MIN_VALUE;
    m_max = Integer.MAX_VALUE;
    m_hasRange = false;
  }

  MetaNumber()
  {
    initFields();
  }

  /////////////////////////////////////////////////////////////////////////////
  // Accessors.

  /**
   * This returns the minimum value allowed. If no range is given then integer
   * minimum is returned.
   */
  public int getMinValue()
  {
    return m_min;
  }

  /**
   * Setting only one bound leaves the other at its extreme; for example, a minimum of 0 alone
   * allows 0 up to Integer.MAX_VALUE.
   */
  void setMinValueFromXMI(int min)
  {
    m_hasRange = true;
    m_min = min;
  }

  /**
   * This returns the maximum value allowed. If no range is given then integer
   * maximum is returned.
   */
  public int getMaxValue()
  {
    return m_max;
  }

  void setMaxValueFromXMI(int max)
  {
    // Bounds are not checked against each other; if the minimum exceeds the maximum, every
    // non-null value fails.
    m_hasRange = true;
    m_max = max;
  }

  /**
   * This is true when a minimum or maximum is set for the metaproperty.
   */
  public boolean hasRange()
  {
    return m_hasRange;
  }

////////////////////////////////////////////////////////////////////////////////
// oracle.bm.meta.MetaProperty implementation

  /**
   * { @inheritDoc }
   *
   * In order to be valid an integer has to lie within the minimum and maximum
   * values.
   */
  public boolean isValid(Object obj)
  {
    // Only Integer objects qualify, so a Long or Short holding the same value is rejected.
    return (obj == null && !isMandatory())
           || (obj instanceof Integer
               && ((Integer)obj).intValue() >= m_min
               && ((Integer)obj).intValue() <= m_max);
  }
}
