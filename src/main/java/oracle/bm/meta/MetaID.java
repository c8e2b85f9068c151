package oracle.bm.meta;

/**
 * An instance of the caller's model that a reference may link to.
 *
 * @see oracle.bm.meta.MetaReference#isValid(Object)
 */
public interface MetaID {
  /**
   * Get the element type of this instance.
   *
   * @return the element that types this instance.
   */
  MetaElement getMetaType();
}
