package oracle.bm.meta;

/**
 * Thrown when the registered metamodels fail to load or to verify.
 */
public class MalformedMetamodelError extends Error {
  /**
   * Create the error with a message.
   *
   * @param message the message.
   */
  public MalformedMetamodelError(String message) {
    // As an Error this is unchecked, and blocks that catch Exception let it through.
    super(message);
  }

  /**
   * Create the error with a message and the failure that caused it.
   *
   * @param message the message, or null.
   * @param cause the failure.
   */
  public MalformedMetamodelError(String message, Throwable cause) {
    super(message, cause);
  }
}
