package oracle.bm.mof.xmi;

/**
 * Checks of the preconditions that callers of this package must meet.
 */
final class ContractUtils
{
  /**
   * Throws if a value is <code>null</code>.
   *
   * @param value the value
   * @param message the message of the exception
   *
   * @throws IllegalArgumentException if the value is <code>null</code>
   */
  static void checkNull(Object value, String message)
  {
    if (value == null)
    {
      // Null is refused at the call, before it can fail deeper in the writer.
      throw new IllegalArgumentException(message);
    }
  }

  /**
   * Throws if a state is not the one expected.
   *
   * @param expected the state expected
   * @param actual the state as it is
   *
   * @throws IllegalStateException naming both states if they differ
   */
  static void checkState(String expected, String actual)
  {
    // expected must not be null. A null actual counts as different and throws.
    if (!expected.equals(actual))
    {
      throw new IllegalStateException("Expected " + expected + " but in " + actual);
    }
  }

  /**
   * No instances; only the static checks are used.
   */
  private ContractUtils()
  {
  }
}
