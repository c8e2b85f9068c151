/*
 * Feeds small XMI 1.x texts through an XMIReader that has the XMILoader factory, and checks the
 * messages its error handler receives. read wraps a header and content into a whole document,
 * parses it and resolves references before returning it. JUnit makes a new instance for each test,
 * so m_reports starts empty every time.
 */
package oracle.bm.meta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.bm.mof.xmi.XMIDocument;
import oracle.bm.mof.xmi.XMIReader;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The reader with the loader's factory, as the manager joins them, reporting to a handler that
 * records what it is told.
 */
public class XMIReaderTest {
  /**
   * This header names the BM metamodel, which the loader accepts without any warning.
   */
  private static final String BM = "<XMI.metamodel xmi.name='BM' xmi.version='JDeveloper 9.0.5.1'/>";

  /**
   * Holds each report as a kind prefix plus the message, in the order the reports arrive.
   */
  private final List m_reports = new ArrayList();

  private XMIDocument read(String metamodel, String content) throws SAXException {
    XMIReader reader = new XMIReader();
    reader.registerFactory(new XMILoader());
    // All three methods are overridden because DefaultHandler's fatalError would throw, and its
    // warning and error would drop the report.
    reader.setErrorHandler(new DefaultHandler() {
      public void warning(SAXParseException e) {
        m_reports.add("warning: " + e.getMessage());
      }
      public void error(SAXParseException e) {
        m_reports.add("error: " + e.getMessage());
      }
      public void fatalError(SAXParseException e) {
        m_reports.add("fatal: " + e.getMessage());
      }
    });
    XMIDocument document = reader.read(new InputSource(new StringReader(
      "<XMI xmi.version='1.2'><XMI.header>" + metamodel + "</XMI.header><XMI.content>" + content + "</XMI.content></XMI>")));
    // Called before returning so that the tests also see reports raised while references are
    // resolved.
    document.resolveReferences();
    return document;
  }

  @Test
  public void badReferencesAndIdsAreReportedAsErrors() throws SAXException {
    read(BM, "<Element xmi.id='a' name='A' supertype='nothing'/><Element xmi.id='a' name='B'/>");
    // The duplicate id is reported before the missing supertype, even though it comes later in the
    // text, and neither report stops the read.
    assertEquals(Arrays.asList("error: a is not a unique identifier", "error: Attempt to deference missing element nothing"), m_reports);
  }

  @Test
  public void mixedContentInADatatypeIsReported() throws SAXException {
    read(BM, "<Element xmi.id='a'><Element.name>A<Text/>B</Element.name></Element>");
    // Text on both sides of a child element inside a datatype value is an error, reported once.
    assertEquals(Arrays.asList("error: Mixed simple and complex content in datatype"), m_reports);
  }

  @Test
  public void unknownMetamodelIsAWarning() throws SAXException {
    read("<XMI.metamodel xmi.name='UML' xmi.version='1.3'/>", "");
    // An unknown metamodel is only a warning, and the empty content adds no further reports.
    assertEquals(Arrays.asList("warning: UML version 1.3 is not a recognized metamodel"), m_reports);
  }

  @Test
  public void xmi2IsRefused() {
    XMIReader reader = new XMIReader();
    reader.registerFactory(new XMILoader());
    try {
      // An XMI 2.1 root is refused by throwing a SAXException rather than by a report, and no
      // handler is set for it.
      reader.read(new InputSource(new StringReader("<xmi:XMI xmlns:xmi='http://schema.omg.org/spec/XMI/2.1' xmi:version='2.1'/>")));
      fail();
    } catch (SAXException e) {
      assertEquals("2.x is not supported", e.getMessage());
    }
  }
}
