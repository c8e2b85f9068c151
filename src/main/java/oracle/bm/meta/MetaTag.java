package oracle.bm.meta;

/**
 * A named tag with a text value, applied to a list of named elements.
 */
public class MetaTag extends MetaNamedElement {
  private String m_value;
  private MetaNamedElementList m_elements;

  private void initFields() {
    // Until a value is loaded, the tag value is the empty string, never null.
    m_value = "";
    m_elements = new MetaNamedElementList();
  }

  MetaTag() {
    initFields();
  }

  void setValueFromXMI(String value) {
    m_value = value;
  }

  public String getValue() {
    return m_value;
  }

  void addElementFromXMI(MetaNamedElement element) {
    // Elements are appended without checking, so the same element may appear more than once.
    m_elements.add(element);
  }

  public MetaNamedElementList getElements() {
    return m_elements;
  }
}
