package oracle.bm.mof.xmi;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Serializes in-memory models to XMI format.
 * In combination with {@link XMLWriter} this implements streaming serialization.
 *
 * @see XMLWriter
 */
public abstract class XMIWriter
{
  private XMLWriter m_writer;
  private ArrayList m_metamodels;
  private XMIProperty m_currentProperty;
  private boolean m_propertyAsAttribute;
  private boolean m_useSeparator;

  private void initFields()
  {
    m_metamodels = new ArrayList();
  }

  /**
   * Adds a metamodel as a candidate for declaration in the written document.
   *
   * @param metamodel the metamodel
   */
  public final void addMetamodel(XMIMetaModel metamodel)
  {
    ContractUtils.checkNull(metamodel, "No metamodel supplied");
    m_metamodels.add(metamodel);
  }

  /**
   * Returns a metamodel. 
   *
   * @param index the index in the supported metamodel list
   *
   * @return the metamodel
   */
  protected final XMIMetaModel getMetamodel(int index)
  {
    return (XMIMetaModel) m_metamodels.get(index);
  }

  /**
   * Returns the number of candidate metamodels.
   *
   * @return the number of metamodels in the list
   */
  protected final int getMetamodelCount()
  {
    return m_metamodels.size();
  }

  /**
   * Sets the XML writer.
   *
   * @param writer the writer
   */
  public final void setXMLWriter(XMLWriter writer)
  {
    ContractUtils.checkNull(writer, "Writer must not be null");
    m_writer = writer;
  }

  /**
   * Returns the XML writer.
   *
   * @return the XML writer
   */
  protected final XMLWriter getXMLWriter()
  {
    return m_writer;
  }

  /**
   * Aborts the write process.
   */
  public void abort()
  {
    m_writer.abort();
  }

  /**
   * Outputs the initial part of a document.
   * The encoding is UTF-8, and the output is stand alone.
   */
  public abstract void startXMI() throws IOException;

  /**
   * Starts an instance.
   *
   * @param type the type of the instance
   * @param id an optional identifier under which the instance can be referenced.
   *
   * @.pre instance_started && xmi_started && !instance_ended
   */
  public abstract void startInstance(XMIType type, String id);

  /**
   * Starts writing the value of a property.
   * The property value may then be output as multiple values.
   * If the value is a composite, then it must not be output as an attribute.
   *
   * @param property the property
   */
  public void startProperty(XMIProperty property)
  {
    // Ensure valid state, and check if attribute or sub-element
    if (property.isComposite())
    {
      // Composite values are written as nested instances through startComposite, never through
      // startProperty.
      throw
        new IllegalArgumentException("Composite properties cannot be output as XML attributes");
    }
    else
    {
      m_currentProperty = property;
      m_useSeparator = false;
      XMLWriter writer = getXMLWriter();

      // A property becomes an attribute only while the element start tag is still open; after
      // content or a child element it must become an element.
      if (useAttributeForProperty(property))
      {
        writer.startAttribute(property.getName());
        m_propertyAsAttribute = true;
      }
      else
      {
        startPropertyAsElement(property);
        m_propertyAsAttribute = false;
      }
    }
  }

  /**
   * Returns if the specified property is to be attempted serialized as an attribute.
   *
   * @param property the property to check
   *
   * @return <code>true</code> if value should attempt to be serialized as an attribute
   */
  protected boolean useAttributeForProperty(XMIProperty property)
  {
    return getXMLWriter().isOpenElementState();
  }

  /**
   * Starts a sub-element to be used to output the value.
   *
   * @param property the property
   */
  protected abstract void startPropertyAsElement(XMIProperty property);

  /**
   * Outputs a property value.
   *
   * @param value the value to output
   *
   * @.pre value != null && m_property_started
   */
  public void outputValue(String value)
  {
    if (value != null)
    {
      if (m_propertyAsAttribute)
      {
        XMLWriter writer = getXMLWriter();
        // For attribute values, multiple values are joined by single spaces, e.g. "a", "b" gives
        // a='a b'.
        if (!m_useSeparator)
        {
          // Values after the first are separated by a space
          m_useSeparator = true;
        }
        else
        {
          writer.outputContent(" ");
        }
        writer.outputContent(value);
      }
      else
      {
        // In element form each value becomes its own sub-element.
        outputValueAsElement(m_currentProperty, value);
      }
    }
  }

  /**
   * Outputs a property value as an element.
   *
   * @param property the property
   * @param value the value
   */
  protected abstract void outputValueAsElement(XMIProperty property, String value);

  /**
   * Ends writing the value of a property.
   */
  public void endProperty()
  {
    XMLWriter writer = getXMLWriter();
    if (m_propertyAsAttribute)
    {
      writer.endAttribute();
    }
    else
    {
      endPropertyAsElement(m_currentProperty);
    }
  }

  /**
   * Ends writing the value of a property which was output as a sub-element.
   *
   * @param property the property
   */
  protected abstract void endPropertyAsElement(XMIProperty property);

  /**
   * Outputs a property.
   *
   * @param property the property
   * @param value the value
   *
   * @.pre property != null
   */
  public void outputProperty(XMIProperty property, String value)
  {
    // Composite properties throw IllegalArgumentException here; a null value writes nothing
    // between start and end.
    startProperty(property);
    outputValue(value);
    endProperty();
  }

  /**
   * Starts a composite property.
   *
   * @param property the composite property to serialize
   */
  public abstract void startComposite(XMIProperty property);

  /**
   * Ends a composite property.
   */
  public abstract void endComposite();

  /**
   * Ends the current instance.
   */
  public abstract void endInstance();

  /**
   * Ends writing an XMI document.
   */
  public abstract void endXMI() throws IOException;

  /**
   * Constructs a new XMI serializer.
   */
  public XMIWriter()
  {
    super();
    initFields();
  }
}
