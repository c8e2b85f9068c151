package oracle.bm.meta;

/**
 * MetaText is used to model complex characteristics of text properties,
 * like text area and multi-line text.
 */
public final class MetaText extends MetaProperty {
  /** Given number of characters is so large that basically means unlimited. */
  public static final int MAX_LENGTH = Integer.MAX_VALUE;

  /** Maximum length of the string that can be assigned to this property. */
  private int m_maxLength;

  /** True if property supports multiline editing. */
  private boolean m_isMLT;

  /**
   * Initialise all fields. This method is used only from no-parameter
   * constructor.
   */
  private void initFields() {
    // With no limit set, the length check in isValid always passes for any String.
    m_maxLength = MAX_LENGTH;
    m_isMLT = false;
  }

  /**
   * Create a text with default values for all parameters.
   */
  MetaText() {
    initFields();
  }
  
  /**
   * Get the maximum number of characters that can be assigned to this text,
   * strictly speaking the maximum length of the text String.
   *
   * @return The maximum length of the text that can be assigned to this property, or MAX_LENGTH if no limit.
   * 
   * @see #MAX_LENGTH
   */
  public int getMaxLength() {
    return m_maxLength;
  }

  /**
   * Set the maximum number of characters to be assigned to this text,
   * strictly speaking the maximum length of the assigned String.
   *
   * @param maxLength The maximum length of the text that can be assigned to this property, or MAX_LENGTH to clear the limitation.
   * 
   * @see #MAX_LENGTH
   */
  void setMaxLengthFromXMI(int maxLength) {
    m_maxLength = maxLength;
  }

  /**
   * The category of text is determined by multi-line editing capabilities.
   * If true the modeler should automatically resize the area for text
   * edit whenever the length of text changes. If false the modeler
   * does not change the size of text box, shows all text when it fits there
   * but otherwise text is not really accessible by GUI modeler.
   *
   * @return true if modeler should treat it as multi-line text.
   *
   * @return false if modeler should not allow insertion of new line.
   */
  public boolean isMLT() {
    return m_isMLT;
  }

  /**
   * Set the property as supporting multi-line editing or not.
   * The category of text is determined by multi-line editing capabilities.
   * If true the modeler should automatically resize the area for text
   * edit whenever the length of text changes. If false the modeler
   * does not change the size of text box, shows all text when it fits there
   * but otherwise text is not really accessible by GUI modeler.
   *
   * @param isMLT true if modeler should treat it as multi-line text.
   */
  void setMultilineFromXMI(boolean isMLT) {
    m_isMLT = isMLT;
  }

  public boolean isValid(Object object) {
    // A null value is valid only when the property is not mandatory; any non-String value is
    // rejected. For example, with a limit of 5, "abcde" passes and "abcdef" fails.
    return (null==object && !isMandatory()) || (object instanceof String && ((String)object).length() <= m_maxLength);
  }
}
