package oracle.bm.mof.xmi;

/**
 * Gives the reader the instance handlers of one metamodel.
 *
 * @see XMIReader#registerFactory(XMIHandlerFactory)
 */
public interface XMIHandlerFactory
{
  /**
   * Returns the instance handler of a type, or <code>null</code> if the metamodel has no such
   * type.
   *
   * @param type the type's name
   */
  XMIInstanceHandler createInstanceHandler(String type) throws XMIException;

  /**
   * Returns the metamodel whose instances this factory reads.
   */
  XMIMetaModel getMetaModel();

  /**
   * Returns the namespaces, besides the metamodel's own, that this factory reads, or
   * <code>null</code> if there are none.
   */
  String[] getAdditionalNamespaces();
}
