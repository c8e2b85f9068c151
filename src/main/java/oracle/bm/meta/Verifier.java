package oracle.bm.meta;

import java.io.ByteArrayInputStream;
import java.text.MessageFormat;
import java.util.List;

import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

/**
 * This is the adapters for verification of the loaded model. Verifier
 * is used with XMI parser as an error and entity resolver. This means it
 * handles errors, warnings and fatal errors reported by the parser, but
 * also resolves the system identifier of the DTD to use. What the
 * difference between fatal errors and errors is unknown, but both are
 * handled equally. Warnings and errors are reported to the standard
 * error stream, in the format defined by the parser.
 *
 * @see      oracle.bm.meta.XMILoader
 */
class Verifier implements EntityResolver, ErrorHandler {
  /** This is the system identifier (relative URI) of the DTD. */
  protected static final String DTD = "bm.dtd";

  /** True unless any error or fatal exception was reported. */
  private boolean m_noErrors;

  private void initFields() {
    m_noErrors = true;
  }

  /**
   * Get the notification if the loader will automatically perform
   * model verification, after loading all models. Verifier by
   * default does not verify the loaded model.
   *
   * @return false if verification is not performed from the initialiser.
   */
  public boolean shouldVerify() {
    return false;
  }

  /**
   * Perform model verification. This implementation only reports whether
   * any error was reported so far.
   *
   * @param models the collection of models that are available in the run-time environment
   *
   * @return true if no error was reported.
   */
  public boolean verify(List models) {
    return m_noErrors;
  }

  /**
   * Report a simple exception that is not related to SAX parsing and validity
   * of XML structuring of data.
   * <p>
   * The exception is always reported as an error. You should redefine this
   * method to allow particular exceptions to be reported as warnings but then
   * warning should be made from within this method.
   *
   * @param error the throwable instance that triggered the event.
   *
   * @see      oracle.bm.meta.XMILoader
   */
  public void report(Throwable error) {
    m_noErrors = false;
    report("{0}", error);
  }

  /**
   * Callback method invoked to report the error
   * or warning encountered during parsing.
   *
   * @param exception is the exception thrown when issue occurs.
   * @param severity is whether this is an Error or Warning.
   */
  public void report(SAXParseException exception, String severity) {
    // Once an error or fatal error is seen, the flag stays false; warnings leave it as it is.
    m_noErrors &= "Warning".equals(severity);
    String message = exception.getMessage();
    // Messages that begin with "XMI-", one digit and a colon are reported as they are.
    if (message.matches("(?s)XMI-\\d:.*")) {
      report("{0}", exception.getMessage());
    }
    else {
      // The system id, line, column, severity and message fill slots {0} to {4} in that order.
      reportMessage("{0}<Line {1}, Column {2}>: ({3}) {4}\n",
        new String[] {
          exception.getSystemId(), Integer.toString(exception.getLineNumber()),
          Integer.toString(exception.getColumnNumber()), severity, message
        }
      );
    }
  }

  /**
   * Report a single value (exception object) as an error message.
   * This method simply calls reportMessage() with the parameter as an argument.
   *
   * @param message The format of the message to report.
   * @param object1 The object that will replace the {0} value in the format.
   */
  public final void report(String message, Object object1) {
    reportMessage(message, new Object[] {object1});
  }

  /**
   * Report two values (exception object and additional object) as an error message.
   * This method simply calls reportMessage() with the parameter as an argument.
   *
   * @param message The format of the message to report.
   * @param object1 The object that will replace the {0} value in the format.
   * @param object2 The object that will replace the {1} value in the format.
   */
  public final void report(String message, Object object1, Object object2) {
    reportMessage(message, new Object[] {object1, object2});
  }

  /**
   * Report an error message. The format is parametrised using parameters
   * passed in the array. For details see class MessageFormat in java.text
   * package.
   * <p>
   * This method writes message to standard error directly. However, in order
   * to allow overriding it also goes through this method.
   *
   * @param message The format of the message to report.
   * @param values The objects that will replace the {i} values in the message.
   */
  public void reportMessage(String message, Object[] values) {
    // Note that MessageFormat treats single quotes in the pattern as escape characters.
    System.err.println(MessageFormat.format(message, values));
  }

  /**
   * This method is called to report an error parsing the document.
   *
   * @param exception The exception encountered by the error.
   */
  public void error(SAXParseException exception) {
    report(exception, "Error");
  }

  /**
   * This method is called to report a fatal error while parsing the document.
   *
   * @param exception The exception encountered by the error.
   */
  public void fatalError(SAXParseException exception) {
    report(exception, "Fatal Error");
  }

  /**
   * This method is called when parser detects something potentially malformed.
   * Warnings are reported but do not count as errors.
   *
   * @param exception The exception encountered by the error.
   */
  public void warning(SAXParseException exception) {
    report(exception, "Warning");
  }

  /**
   * Callback method that is called whenever the DTD is found and needs to
   * be resolved. This method checks if the system ID references the BM DTD.
   * If yes then it calls resolveBMDTD() method. Otherwise it returns null.
   * <p>
   * This method assigns a fixed system ID to the returned InputSource.
   *
   * @param publicID the public identifier. Not used in this method.
   * @param systemID the URI reference of the document to be resolved.
   *
   * @return the InputStream supplying the definition of the DTD. Method may return null if the entity is not supported.
   */
  public InputSource resolveEntity(String publicID, String systemID) {
    // Any system id ending in bm.dtd, whatever its path, is sent to resolveBMDTD. Other ids return
    // null so the parser falls back to its default resolution.
    if (systemID != null && systemID.endsWith(DTD)) {
      InputSource source = resolveBMDTD();
      // A fixed system id makes parse messages name the DTD the same way whatever path the
      // document used.
      source.setSystemId(DTD);
      return source;
    }
    return null;
  }

  /**
   * This method is called when bm.dtd has to be resolved. Its purpose is
   * to provide an implementation point where other mechanisms can be used
   * to resolve bm.dtd URI reference.
   *
   * @return the InputStream supplying the definition of the DTD.
   */
  protected InputSource resolveBMDTD() {
    // The default supplies an empty DTD, so no declarations come from it; subclasses override this
    // to give real content.
    return new InputSource(new ByteArrayInputStream(new byte[0]));
  }

  /**
   * Package-private constructor; subclasses override the public methods
   * to change reporting and resolving.
   */
  Verifier() {
    super();
    initFields();
  }
}
