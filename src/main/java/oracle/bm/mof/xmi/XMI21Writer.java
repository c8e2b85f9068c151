/*
 * Writes an XMI 2.1 document through the shared XMLWriter: startXMI opens the xmi:XMI root with
 * one namespace attribute per metamodel, and endXMI closes it. Each instance becomes an element,
 * named prefix:type at top level or after the innermost open composite property when nested.
 * startComposite and endComposite must bracket the nested instances, and every startInstance needs
 * a matching endInstance.
 */
package oracle.bm.mof.xmi;

import java.io.IOException;
import java.util.ArrayList;

/**
 * XMI writer implementation for XMI 2.1.
 */
public class XMI21Writer
  extends XMIWriter
{
  /**
   * Stack of open composite properties; the top one names the element of a nested instance.
   */
  private ArrayList m_composites;

  private void initFields()
  {
    m_composites = new ArrayList();
  }

  public void startXMI() throws IOException
  {
    XMLWriter writer = getXMLWriter();
    writer.startDocument();
    writer.startElement("xmi:XMI");
    writer.outputAttribute("xmi:version", "2.1");
    writer.outputAttribute("xmlns:xmi", "http://schema.omg.org/spec/XMI/2.1");

    // Runs from the last metamodel down to index 0, and does not run at all when there are none.
    for (int index = getMetamodelCount(); --index >= 0;)
    {
      XMIMetaModel metamodel = getMetamodel(index);
      writer.outputAttribute("xmlns:" + metamodel.getNSPrefix(),
                             metamodel.getNSURI());
    }

    writer.startElement("xmi:Documentation");
    writer.outputAttribute("exporter", "JDeveloper");
    writer.outputAttribute("exporterVersion", "10.0.3");
    writer.endElement();
  }

  public void startInstance(XMIType type, String id)
  {
    XMLWriter writer = getXMLWriter();

    String typeName = type.getMetaModel().getNSPrefix() + ':' + type.getName();
    // An empty stack means a top-level instance, e.g. element "uml:Class" for prefix "uml" and
    // type "Class".
    if (m_composites.size() == 0)
    {
      writer.startElement(typeName);
    }
    else
    {
      XMIProperty property =
        (XMIProperty) m_composites.get(m_composites.size() - 1);
      outputPropertyElement(property);
      // Identity comparison, so xmi:type is written only when the type differs from the property's
      // default.
      if (type != property.getDefaultType())
      {
        writer.outputAttribute("xmi:type", typeName);
      }
    }

    if (id != null)
    {
      writer.outputAttribute("xmi:id", id);
    }
  }

  protected void startPropertyAsElement(XMIProperty property)
  {
    // Nothing to do
  }

  protected void outputValueAsElement(XMIProperty property, String value)
  {
    XMLWriter writer = getXMLWriter();
    outputPropertyElement(property);
    // Association-end values are ids and go into an xmi:idref attribute; other values become
    // element content.
    if (property.isAssociationEnd())
    {
      writer.outputAttribute("xmi:idref", value);
    }
    else
    {
      writer.outputContent(value);
    }
    writer.endElement();
  }

  private void outputPropertyElement(XMIProperty property)
  {
    XMLWriter writer = getXMLWriter();
    String propertyName =
      property.getDefiningType().getMetaModel().getNSPrefix() + ':' +
      property.getName();
    writer.startElement(propertyName);
  }

  protected void endPropertyAsElement(XMIProperty property)
  {
    // Nothing to do
  }

  public void startComposite(XMIProperty property)
  {
    m_composites.add(property);
  }

  public void endComposite()
  {
    // Must pair with a startComposite, since an empty list throws here.
    m_composites.remove(m_composites.size() - 1);
  }

  public void endInstance()
  {
    // Closes either the type element or the property element opened by startInstance.
    getXMLWriter().endElement();
  }

  public void endXMI() throws IOException
  {
    XMLWriter writer = getXMLWriter();
    // Closes xmi:XMI, which endDocument requires to be the last open element.
    writer.endElement();
    writer.endDocument();
  }

  public XMI21Writer()
  {
    super();
    initFields();
  }
}
