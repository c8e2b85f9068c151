package oracle.bm.meta;

import org.xml.sax.InputSource;

/**
 * Verifier that has the reader validate each file against the real bm.dtd, shipped beside this
 * class.
 *
 * @see oracle.bm.meta.MetaModelManager
 */
class FullVerifier extends Verifier {
  /**
   * Validation is always performed.
   *
   * @return true.
   */
  public boolean shouldVerify() {
    // Unlike the base Verifier, this one never skips validation.
    return true;
  }

  /**
   * Supply the bm.dtd resource of this package.
   *
   * @return the InputStream supplying the definition of the DTD.
   */
  protected InputSource resolveBMDTD() {
    // Class.getResourceAsStream looks up a name without a leading slash in this class's package.
    return new InputSource(FullVerifier.class.getResourceAsStream(DTD));
  }
}
