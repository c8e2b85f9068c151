package oracle.bm.mof.xmi;

/**
 * Sets the value of one property of the instances of a metamodel type, as the reader finds it.
 *
 * @see XMIInstanceHandler
 */
public interface XMIValueHandler
{
  /**
   * Adds a value to the property of an instance.
   *
   * @param instance the instance that owns the property
   * @param value the value: the text read, or the instance referenced or contained
   */
  void addValue(Object instance, Object value) throws XMIException;

  /**
   * Returns <code>true</code> if the property takes enumeration literals.
   */
  boolean isEnumeration();

  /**
   * Returns <code>true</code> if the property's values are other instances.
   */
  boolean isAssociationEnd();

  /**
   * Returns <code>true</code> if the property contains the instances it takes.
   */
  boolean isComposite();

  /**
   * Returns <code>true</code> if the property takes more than one value.
   */
  boolean isMultivalued();
}
