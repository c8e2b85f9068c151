/*
 * Builds a tiny metamodel by hand, drives XMI21Writer through an XMLWriter into memory and checks
 * the exact text. The calls must nest: startXMI first, then a start and an end for each instance,
 * with composite values placed between startComposite and endComposite. Only the head and the tail
 * of the output are compared, so the Documentation element between them is not checked.
 */
package oracle.bm.mof.xmi;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class XMI21WriterTest
{
  @Test
  public void writesAttributesCompositesAndReferences() throws Exception
  {
    XMIMetaModel metamodel = new XMIMetaModel("BM", "1.0", "bm", "urn:bm");
    XMIType element = new XMIType(metamodel, "Element");
    XMIType text = new XMIType(metamodel, "Text");
    // name has no type and is written as an XML attribute. property, with both flags set, nests
    // its values as child elements, while supertype, with only the second flag set, is written as
    // an idref child.
    XMIProperty name = new XMIProperty("name", element, null, false, false);
    XMIProperty property = new XMIProperty("property", element, text, true, true);
    XMIProperty supertype = new XMIProperty("supertype", element, element, false, true);

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    XMLWriter xml = new XMLWriter();
    xml.setOutputStream(out);
    XMI21Writer writer = new XMI21Writer();
    writer.setXMLWriter(xml);
    writer.addMetamodel(metamodel);
    writer.startXMI();
    writer.startInstance(element, "e1");
    writer.outputProperty(name, "Shape");
    writer.startComposite(property);
    writer.startInstance(text, "t1");
    writer.outputProperty(name, "label");
    writer.endInstance();
    // An instance with a null id gets no xmi:id, and because its type differs from the property's
    // type Text, it is marked with xmi:type.
    writer.startInstance(element, null);
    writer.endInstance();
    writer.endComposite();
    writer.outputProperty(supertype, "e0");
    writer.endInstance();
    writer.endXMI();

    String result = out.toString("UTF-8");
    assertEquals("<?xml version='1.0' encoding='UTF-8' standalone='yes'?>"
                 + "<xmi:XMI xmi:version='2.1' xmlns:xmi='http://schema.omg.org/spec/XMI/2.1' xmlns:bm='urn:bm'><xmi:Documentation ",
                 result.substring(0, result.indexOf("<xmi:Documentation ") + 19));
    assertEquals("/><bm:Element xmi:id='e1' name='Shape'>"
                 + "<bm:property xmi:id='t1' name='label'/><bm:property xmi:type='bm:Element'/>"
                 + "<bm:supertype xmi:idref='e0'/></bm:Element></xmi:XMI>",
                 result.substring(result.indexOf("/><bm:Element")));
  }
}
