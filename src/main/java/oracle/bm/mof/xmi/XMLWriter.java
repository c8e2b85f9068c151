package oracle.bm.mof.xmi;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;

import oracle.ide.net.URLFileSystem;

/**
 * Writes XML to an output stream.
 * Since the class is designed to handle XMI, multiple outputs on the same element
 * are supported, see {@link #outputAttribute(String, String)}.
 */
public final class XMLWriter
{
  private static final String INITIAL_STATE = "initial state";
  private static final String START_DOCUMENT_STATE = "start document state";
  private static final String END_DOCUMENT_STATE = "end document state";
  private static final String DOCUMENT_CLOSED_STATE = "document closed state";
  private static final String START_ELEMENT_STATE = "start element state";
  private static final String OPEN_ELEMENT_STATE = "open element state";
  private static final String OPEN_ATTRIBUTE_STATE = "open attribute state";

  private String m_state;
  private OutputStream m_outputStream;
  private Writer m_writer;
  private char[] m_buffer;
  private int m_next;
  private URL m_url;
  private ArrayList m_elementNames;
  private boolean m_lastWasContent;
  private boolean m_beautify;
  private IOException m_writeError;

  private void initFields()
  {
    m_state = INITIAL_STATE;
    // Output is collected in this buffer and written on full or at endDocument; a write error is
    // kept and thrown by endDocument.
    m_buffer = new char[8192];
    m_elementNames = new ArrayList(10);
  }

  /**
   * Sets the output stream.
   *
   * @param outputStream the stream to write to
   * @see #setOutputURL
   *
   * @.pre outputStream != null
   */
  public void setOutputStream(OutputStream outputStream)
  {
    checkState(INITIAL_STATE);
    
    ContractUtils.checkNull(outputStream, "Output stream was null");
    
    m_outputStream = outputStream;
    m_state = START_DOCUMENT_STATE;
  }

  /**
   * Sets the output URL.
   *
   * @param url the URL to write to
   * @see #setOutputStream
   *
   * @.pre url != null
   */
  public void setOutputURL(URL url)
  {
    checkState(INITIAL_STATE);
    
    ContractUtils.checkNull(url, "URL was null");
    
    m_url = url;
    m_state = START_DOCUMENT_STATE;
  }

  /**
   * Sets the 'beautify' state.
   *
   * @param beautify the new state
   * @.default false
   */
  public void setBeautify(boolean beautify)
  {
    m_beautify = beautify;
  }

  /**
   * Returns <code>true</code> if the writer is in 'open element' state.
   * In that state, on either output of another element, or content is
   * allowed.
   *
   * @return <code>true</code> in 'open element' state
   */
  public boolean isOpenElementState()
  {
    // Compares by identity; the state only ever holds the constants above.
    return m_state == OPEN_ELEMENT_STATE;
  }

  /**
   * Aborts an ongoing serialization.
   */
  public void abort()
  {
    // After abort every state check fails, so further output calls throw.
    m_state = DOCUMENT_CLOSED_STATE;

    // Ease closing by ignoring IOException
    if (m_outputStream != null)
    {
      try
      {
        m_outputStream.close();
      }
      catch (IOException exception)
      {
      }
    }
  }

  private final void checkState(String state)
  {
    ContractUtils.checkState(state, m_state);
  }

  private void write(char c)
  {
    // Flushes as soon as the buffer fills, so the index never overruns it.
    m_buffer[m_next++] = c;
    if (m_next == m_buffer.length)
    {
      flushBuffer();
    }
  }

  private void flushBuffer()
  {
    if (m_next > 0)
    {
      try
      {
        m_writer.write(m_buffer, 0, m_next);
      }
      catch (IOException exc)
      {
        m_writeError = exc;
      }
      m_next = 0;
    }
  }

  private void writeExact(String exact)
  {
    for (int count = exact.length(), index = 0; index < count; index++)
    {
      write(exact.charAt(index));
    }
  }

  private void writeTranslated(String input, boolean isAttribute)
  {
    for (int count = input.length(), index = 0; index < count; index++)
    {
      char c = input.charAt(index);
      switch (c)
      {
      case '&':
        writeExact("&amp;");
        break;
      case '<':
        writeExact("&lt;");
        break;
      case '"':
        writeExact("&quot;");
        break;
      case '\'':
        writeExact("&apos;");
        break;
      // Line feeds in attributes are escaped as &#xa; because parsers would normalize a raw one to
      // a space; in content it falls through and is written as is.
      case '\n':
        if (isAttribute)
        {
          writeExact("&#xa;");
          break;
        }
      default:
        write(c);
        break;
      }
    }
  }

  private void writeln()
  {
    write('\n');
  }

  /**
   * Outputs the <code>xml</code> header.
   *
   * @.pre state=START_DOCUMENT
   * @.post state=START_ELEMENT
   */
  public void startDocument() throws IOException
  {
    checkState(START_DOCUMENT_STATE);
    
    // With only a URL set, the stream is opened here and closed by endDocument through the writer.
    if (m_outputStream == null)
    {
      // Ownership of the stream is transferred to us. 
      m_outputStream = URLFileSystem.openOutputStream(m_url);
    }

    m_writer = new OutputStreamWriter(m_outputStream, "UTF-8");
    writeExact("<?xml version='1.0' encoding='UTF-8' standalone='yes'?>");
    m_state = START_ELEMENT_STATE;
  }

  /**
   * Outputs the end document state.
   *
   * @.pre state=END_DOCUMENT
   * @.post state=DOCUMENT_CLOSED
   */
  public void endDocument() throws IOException
  {
    checkState(END_DOCUMENT_STATE);
    flushBuffer();
    m_state = DOCUMENT_CLOSED_STATE;
    m_writer.close();
    if (m_writeError != null)
    {
      throw m_writeError;
    }
  }

  /**
   * Closes a pending start tag with the terminator: ">" before content or children, "/>" for an
   * empty element. Any other state must be START_ELEMENT.
   */
  private boolean tidyElement(String terminator)
  {
    if (m_state == OPEN_ELEMENT_STATE)
    {
      writeExact(terminator);
      m_state = START_ELEMENT_STATE;
      return true;
    }
    else
    {
      checkState(START_ELEMENT_STATE);
      return false;
    }
  }

  /**
   * Starts an element.
   * The state should be {@link #START_ELEMENT_STATE} or {@link #OPEN_ELEMENT_STATE}.
   *
   * @param name  the name of the element
   * @.pre state=START_ELEMENT
   * @.post state=OPEN_ELEMENT
   */
  public void startElement(String name)
  {
    ContractUtils.checkNull(name, "Name cannot be null");
    
    tidyElement(">");

    outputIndent();
    writeExact("<");
    writeTranslated(name, false);
    pushElement(name);
    m_state = OPEN_ELEMENT_STATE;
  }

  /**
   * Starts an attribute on the current active element.
   * This should only be called when state=OPEN_ELEMENT.
   * The <code>endElement()</code> and <code>endAttribute()</code> methods checks this.
   * Note that the attribute has not been emitted completely before <code>endAttribute()</code>
   * is called.
   *
   * @param name the name of the attribute
   * @.pre state=OPEN_ELEMENT
   * @.post state=OPEN_ATTRIBUTE
   */
  public void startAttribute(String name)
  {
    ContractUtils.checkNull(name, "Name cannot be null");
    
    checkState(OPEN_ELEMENT_STATE);
    writeExact(" ");
    writeTranslated(name, false);
    writeExact("='");
    m_state = OPEN_ATTRIBUTE_STATE;
  }

  /**
   * Ends an attribute.
   *
   * @.pre state=OPEN_ATTRIBUTE
   * @.post state=OPEN_ELEMENT
   */
  public void endAttribute()
  {
    checkState(OPEN_ATTRIBUTE_STATE);
    writeExact("'");
    m_state = OPEN_ELEMENT_STATE;
  }

  /**
   * Outputs an attribute.
   *
   * @param name the name of the attribute
   * @param value the value of the attribute
   * @.pre valid_state="OPEN_ELEMENT" attribute_ended name_non_null value_non_null
   */
  public void outputAttribute(String name, String value)
  {
    startAttribute(name);
    outputContent(value);
    endAttribute();
  }

  /**
   * Outputs the literal content.
   *
   * @param content the content
   */
  public void outputContent(String content)
  {
    ContractUtils.checkNull(content, "XML content must not be null");
    
    if (m_state == OPEN_ATTRIBUTE_STATE)
    {
      writeTranslated(content, true);
    }
    else
    {
      // Text outside any element would make the document invalid.
      if (elementDepth() == 0)
      {
        throw new IllegalStateException("No element to own content");
      }

      tidyElement(">");
      writeTranslated(content, false);
      // Suppresses indentation before the next tag so beautifying does not add whitespace to mixed
      // content.
      m_lastWasContent = true;
    }
  }

  /**
   * Ends the current element.
   * An element without content is closed as an empty element.
   * When the outermost element is ended, the state becomes END_DOCUMENT.
   */
  public void endElement()
  {
    String name;
    if (tidyElement("/>"))
    {
      // Empty element was emitted
      popElement();
    }
    else
    {
      // Non-empty element was emitted
      name = popElement();
      outputIndent();
      writeExact("</");
      writeTranslated(name, false);
      writeExact(">");
    }
    // Ending the root element leaves only endDocument allowed.
    if (elementDepth() == 0)
    {
      m_state = END_DOCUMENT_STATE;
    }
  }

  private void outputIndent()
  {
    if (m_beautify)
    {
      if (!m_lastWasContent)
      {
        writeln();
        // Two spaces per open element, e.g. depth 3 gives 6 spaces.
        for (int spaces = elementDepth() * 2; spaces > 0; spaces--)
        {
          write(' ');
        }
      }
    }
    m_lastWasContent = false;
  }

  private int elementDepth()
  {
    return m_elementNames.size();
  }

  private void pushElement(String element)
  {
    m_elementNames.add(element);
  }

  private String popElement()
  {
    if (elementDepth() == 0)
    {
      throw new IllegalStateException("No elements to pop");
    }
    return (String) m_elementNames.remove(elementDepth() - 1);
  }

  /**
   * Constructs an XML writer.
   */
  public XMLWriter()
  {
    super();
    initFields();
  }
}
