/*
 * Checks how XMLWriter escapes text, the order of calls it requires and how it reports a failed
 * write. It needs an output stream before startDocument. Content may go only inside an element,
 * attributes must come before any content of their element, and every element must be closed
 * before endDocument.
 */
package oracle.bm.mof.xmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;

public class XMLWriterTest
{
  @Test
  public void escapesAttributesAndContentAndClosesEmptyElements() throws Exception
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    XMLWriter writer = new XMLWriter();
    writer.setOutputStream(out);
    writer.startDocument();
    writer.startElement("a");
    // In an attribute, the less-than sign, ampersand, both quote marks and newline are escaped,
    // with newline as a character reference, while the greater-than sign is kept. In content, the
    // newline is written as it is.
    writer.outputAttribute("v", "<&\"'\n>");
    // b has nothing inside it, so it is written as an empty element.
    writer.startElement("b");
    writer.endElement();
    writer.outputContent("<&\"'\n>");
    writer.endElement();
    writer.endDocument();
    assertEquals("<?xml version='1.0' encoding='UTF-8' standalone='yes'?>"
                 + "<a v='&lt;&amp;&quot;&apos;&#xa;>'><b/>&lt;&amp;&quot;&apos;\n></a>",
                 out.toString("UTF-8"));
  }

  @Test
  public void callsInTheWrongStateThrow() throws Exception
  {
    XMLWriter writer = new XMLWriter();
    try
    {
      writer.startDocument();
      fail();
    }
    catch (IllegalStateException expected)
    {
    }
    writer.setOutputStream(new ByteArrayOutputStream());
    writer.startDocument();
    try
    {
      // Content right after startDocument, outside any element, is refused.
      writer.outputContent("text");
      fail();
    }
    catch (IllegalStateException expected)
    {
    }
    writer.startElement("a");
    writer.outputContent("text");
    try
    {
      // Once content has been written inside a, an attribute can no longer be started on it.
      writer.startAttribute("late");
      fail();
    }
    catch (IllegalStateException expected)
    {
    }
    try
    {
      // a is still open, so the document cannot end.
      writer.endDocument();
      fail();
    }
    catch (IllegalStateException expected)
    {
    }
  }

  @Test(expected = IOException.class)
  public void aFailedWriteIsThrownAtTheEnd() throws Exception
  {
    XMLWriter writer = new XMLWriter();
    writer.setOutputStream(new OutputStream()
    {
      // The stream fails only on its first byte and then accepts everything, so the IOException
      // the test expects can come only from the writer holding on to that first failure.
      private boolean m_failed;

      public void write(int b) throws IOException
      {
        if (!m_failed)
        {
          m_failed = true;
          throw new IOException("Disk full");
        }
      }
    });
    writer.startDocument();
    writer.startElement("a");
    writer.outputContent("x".repeat(20000));
    writer.endElement();
    writer.endDocument();
  }
}
