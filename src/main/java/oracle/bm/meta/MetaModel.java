package oracle.bm.meta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import oracle.bm.mof.xmi.XMIDocument;

/**
 * <p>
 * An application model that deals only with application models.
 * </p>
 *
 * <p>
 * This class is not thread safe.
 * </p>
 */
public final class MetaModel
{
  private final MetaModelManager m_manager;
  private final XMIDocument m_document;
  private ArrayList m_elements;
  private HashMap m_elementMap;
  private ArrayList m_domains;
  private HashMap m_domainMap;
  private ArrayList m_constraints;
  private HashMap m_tags;

  private void initFields()
  {
    m_elements = new ArrayList(50);
    m_elementMap = new HashMap();
    m_domains = new ArrayList(50);
    m_domainMap = new HashMap();
    m_constraints = new ArrayList(50);
    m_tags = new HashMap(50);
  }

  /**
   * <p>
   * Basic constructor.
   * </p>
   *
   * <p>
   * The passed-in XMI document must be a valid metamodel document, meaning that
   * the root instance must have elements of appropriate types.
   * </p>
   *
   * @exception IllegalArgumentException if either the manager or document is
   *     {@code null}.
   */
  MetaModel(MetaModelManager manager, XMIDocument document)
  {
    // The collections are created before the argument checks so that they exist when content is
    // added from the document below.
    this.initFields();

    if (manager == null)
      throw new IllegalArgumentException("A metamodel must have a manager");
    if (document == null)
      throw new IllegalArgumentException("A metamodel must have a document");

    m_manager = manager;
    m_document = document;

    // Every root instance of the document must be an element, domain, reference constraint or tag;
    // any other kind makes construction fail.
    Object[] instances = document.getRootInstances();
    for (int i = 0; i < instances.length; i++)
      this.addContentFromXMI(instances[i]);
  }

  /////////////////////////////////////////////////////////////////////////
  // GENERAL METAMODEL INFORMATION ACCESSORS.

  /**
   * This returns a string representation, used for debugging and logging.
   */
  public String toString()
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append("(");
    buffer.append(this.getName());
    buffer.append(", ");
    buffer.append(this.getVersion());
    buffer.append(")");
    return buffer.toString();
  }

  /**
   * This returns the name of this model.
   */
  public String getName()
  {
    return m_document.getName();
  }

  /**
   * This returns the version number of the model.
   */
  public String getVersion()
  {
    return m_document.getVersion();
  }

  /////////////////////////////////////////////////////////////////////////
  // BEAN ELEMENTS.

  List getElements()
  {
    // A shallow copy is returned, so callers can change the list without affecting the model but
    // still share its elements.
    return (List)m_elements.clone();
  }

  public MetaElement getElement(String name)
  {
    return (MetaElement)m_elementMap.get(name);
  }

  private void addElement(MetaElement element)
  {
    element.setModel(this);
    m_elements.add(element);
    // The list keeps every element in order, while the map keeps only the last one for each name,
    // so a repeated name shadows the earlier lookup.
    m_elementMap.put(element.getName(), element);
  }

  /////////////////////////////////////////////////////////////////////////
  // DOMAINS.

  List getDomains()
  {
    return (List)m_domains.clone();
  }

  public MetaDomain getDomain(String name)
  {
    return (MetaDomain)m_domainMap.get(name);
  }

  private void addDomain(MetaDomain domain)
  {
    domain.setModel(this);
    m_domains.add(domain);
    // Domains follow the same rule as elements: with a repeated name, the later one wins in
    // lookups while both remain in the list.
    m_domainMap.put(domain.getName(), domain);
  }

  /////////////////////////////////////////////////////////////////////////
  // REFERENCE CONSTRAINTS.

  List getConstraints()
  {
    return (List)m_constraints.clone();
  }

  private void addConstraint(MetaReferenceConstraint constraint)
  {
    constraint.setModel(this);
    m_constraints.add(constraint);
  }

  /////////////////////////////////////////////////////////////////////////
  // TAGS.

  public Iterator getTags(String key)
  {
    // Tags are grouped first by name and then by value. An unknown name returns null, not an empty
    // iterator.
    HashMap tags = (HashMap)m_tags.get(key);
    if (tags != null)
      return Collections.unmodifiableCollection(tags.values()).iterator();
    else
      return null;
  }

  public MetaTag getTag(String key, String value)
  {
    HashMap tags = (HashMap)m_tags.get(key);
    return (tags != null)? (MetaTag)tags.get(value)
                         : null;
  }

  void addTag(MetaTag tag)
  {
    HashMap tags = (HashMap)m_tags.get(tag.getName());
    if (tags == null) {
      tags = new HashMap(50);
      m_tags.put(tag.getName(), tags);
    }
    // A name and value pair may appear only once. The duplicate has already replaced the first
    // entry in the map when this throws.
    if (tags.put(tag.getValue(), tag) != null)
      throw new IllegalArgumentException("Repeated tag");
  }

  /////////////////////////////////////////////////////////////////////////
  // INITIALISATION.

  /**
   * This adds items without name collisions to the metamodel.
   *
   * <p>
   * It is expected that these items are meta-elements, domains, reference
   * constraints, and tags.
   * </p>
   */
  void addContentFromXMI(Object data)
  {
    if (data instanceof MetaElement)
      this.addElement((MetaElement)data);
    else if (data instanceof MetaDomain)
      this.addDomain((MetaDomain)data);
    else if (data instanceof MetaReferenceConstraint)
      this.addConstraint((MetaReferenceConstraint)data);
    else if (data instanceof MetaTag)
      this.addTag((MetaTag)data);
    else
      throw new IllegalArgumentException(data.toString()
                                         + " cannot be added to metamodel");
  }

  int createUniqueId()
  {
    return m_manager.createUniqueId();
  }

  Object getByXMIId(String xmiId)
  {
    return m_document.getInstanceById(xmiId);
  }
}
