package oracle.bm.meta;

/**
 * Stands for a model before it is loaded; registries key their helpers by handles until the
 * models are in.
 *
 * @see oracle.bm.meta.MetaModelManager.CMOFXMI#addURI
 */
public interface MetaModelHandle {
  /**
   * Get the model that this handle stands for, loading the registered models if needed.
   *
   * @return the model, or null if it did not load.
   */
  MetaModel getModel();
}
