/*
 * Stand-in for the outside XML parser that the reader was written for, which cannot be had
 * here. It hands on to the JDK's own namespace-aware SAX parser (javax.xml.parsers) and keeps
 * only the members that this project calls.
 */
package oracle.xml.parser.v2;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ContentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class SAXParser
{
  private final XMLReader m_reader;

  public SAXParser() throws SAXException
  {
    SAXParserFactory factory = SAXParserFactory.newInstance();
    factory.setNamespaceAware(true);
    try
    {
      m_reader = factory.newSAXParser().getXMLReader();
    }
    catch (ParserConfigurationException e)
    {
      throw new SAXException(e);
    }
  }

  public void setFeature(String name, boolean value) throws SAXException
  {
    m_reader.setFeature(name, value);
  }

  public void setErrorHandler(ErrorHandler handler)
  {
    m_reader.setErrorHandler(handler);
  }

  public ErrorHandler getErrorHandler()
  {
    return m_reader.getErrorHandler();
  }

  public void setEntityResolver(EntityResolver resolver)
  {
    m_reader.setEntityResolver(resolver);
  }

  /**
   * May be called while a parse runs: the events that follow go to the new handler.
   */
  public void setContentHandler(ContentHandler handler)
  {
    m_reader.setContentHandler(handler);
  }

  public void parse(InputSource input) throws IOException, SAXException
  {
    m_reader.parse(input);
  }
}
