package oracle.bm.meta;

import java.util.ArrayList;

/**
 * This represents data stored as a reference to a MetaCollection or
 * another bean.
 */
public final class MetaObject extends MetaProperty
{
  private ArrayList m_classes;

  ////////////////////////////////////////////////////////////////////////////
  // Constructors.

  private void initFields()
  {
    // An empty list of classes rejects every non-null value.
    m_classes = new ArrayList();
  }

  MetaObject()
  {
    initFields();
  }

  /////////////////////////////////////////////////////////////////////////////
  // Accessors.

  /**
   * This returns the number of classes that an instance of this data may
   * belong to.
   */
  public int getClassCount()
  {
    return m_classes.size();
  }

  /**
   * This returns a class allowed as one of the possible classes.
   *
   * @exception IndexOutOfBoundsException if {@code index} is less than zero or
   *     greater than or equal to {@code getClassCount()}.
   */
  public MetaJavaClass getJavaClass(int index)
  {
    return (MetaJavaClass)m_classes.get(index);
  }

  /**
   * This returns a class allowed as one of the possible classes.
   *
   * @exception IndexOutOfBoundsException if {@code index} is less than zero or
   *     greater than or equal to {@code getClassCount()}.
   */
  public Class getClass(int index)
  {
    return ((MetaJavaClass)m_classes.get(index)).getClazz();
  }

  void addClassFromXMI(MetaJavaClass clazz)
  {
    // Classes may be added more than once; a duplicate only adds another pass through the validity
    // check.
    m_classes.add(clazz);
  }

////////////////////////////////////////////////////////////////////////////////
// oracle.bm.meta.MetaProperty implementation

  /**
   * { @inheritDoc }
   *
   * If you need to access interface methods specific to the implementing
   * instances then the class must be retrieved from the metadata and used to
   * cast the object.
   */
  public boolean isValid(Object obj)
  {
    if (obj == null && !isMandatory())
      return true;
    // Class.isInstance is false for null, so a null value on a mandatory property is always
    // rejected.
    for (int i = m_classes.size() - 1; i >= 0; i--) {
      if (((MetaJavaClass)m_classes.get(i)).getClazz().isInstance(obj))
        return true;
    }
    return false;
  }
}
