package oracle.bm.mof.xmi;

import org.xml.sax.ErrorHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * A problem found while reading XMI, with the severity under which it is reported:
 * 0 a warning, 1 an error, 2 a fatal error.
 */
public class XMIException
  extends Exception
{
  private int m_level;

  /**
   * Constructs an XMI exception.
   *
   * @param message the message; where <code>null</code>, the cause's stands in
   * @param cause the cause, or <code>null</code>
   * @param level 0 for a warning, 1 for an error, 2 for a fatal error
   */
  public XMIException(String message, Throwable cause, int level)
  {
    // Reporters match on the message, so it is never null.
    super(message != null ? message : String.valueOf(cause), cause);
    // Kept as given. Any value other than 0 or 1 is reported as fatal.
    m_level = level;
  }

  /**
   * Reports this exception to an error handler at the current position of a locator.
   *
   * @param locator the position in the source, or <code>null</code>
   * @param handler the handler
   */
  public void report(Locator locator, ErrorHandler handler)
    throws SAXException
  {
    // This exception becomes the cause, so a handler can reach the original failure. A null
    // locator leaves the position unknown.
    report(new SAXParseException(getMessage(), locator, this), handler);
  }

  /**
   * Reports this exception to an error handler at a given position.
   *
   * @param publicId the public identifier of the source
   * @param systemId the system identifier of the source
   * @param line the line number
   * @param column the column number
   * @param handler the handler
   */
  public void report(String publicId, String systemId, int line, int column,
                     ErrorHandler handler)
    throws SAXException
  {
    // Use this form when the position is known but no locator is at hand.
    report(new SAXParseException(getMessage(), publicId, systemId, line, column, this),
           handler);
  }

  /**
   * Hands the exception to the handler's method for this exception's level.
   */
  private void report(SAXParseException exception, ErrorHandler handler)
    throws SAXException
  {
    // Per SAX, a handler ends the parse by throwing, and that SAXException passes through to the
    // caller of report.
    switch (m_level)
    {
    case 0:
      handler.warning(exception);
      break;
    case 1:
      handler.error(exception);
      break;
    // Level 2 and every out-of-range level, negatives included, are fatal.
    default:
      handler.fatalError(exception);
      break;
    }
  }
}
