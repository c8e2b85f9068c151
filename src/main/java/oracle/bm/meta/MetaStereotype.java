package oracle.bm.meta;

/**
 * MetaStereotype class represents a special category of MetaElement
 * instances. From now it is just an Element, basically preparing
 * the future for all Elements potentially having stereotypes.
 *
 */
public class MetaStereotype extends MetaElement {
  /** List of elements to which this stereotype may be applied. */
  private MetaElementList m_elements;

  /**
   * Initialise all fields. This method is used only from no-parameter
   * constructor.
   */
  private void initFields() {
    m_elements = new MetaElementList();
  }

  /**
   * Build a new stereotype, but do not associate it with any element.
   * This is not exposed as public constructor, since only model should build instances.
   */
  MetaStereotype() {
    initFields();
  }

  /**
   * Get the list of elements to which this stereotype applies.
   *
   * @return The list of all elements that this stereotype can stereotype.
   */
  public final MetaElementList getElements() {
    return m_elements;
  }

  /**
   * Add a single element instance to the list of stereotyped elements.
   *
   * @param element the element to be added to the list.
   */
  final void addElementFromXMI(MetaElement element) {
    m_elements.add(element);
    // The element records the stereotype too, so both sides of the link agree.
    element.addStereotype(this);
  }
}
