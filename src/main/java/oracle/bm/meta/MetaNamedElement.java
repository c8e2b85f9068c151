/*
 * Base for metamodel items that carry an XMI identifier and a name, both set while reading XMI;
 * toString gives the name, which subclasses may prefix.
 */
package oracle.bm.meta;

import oracle.bm.mof.xmi.XMIException;

public abstract class MetaNamedElement
{
  private String m_xmiId;
  private String m_name;

  private void initFields()
  {
    m_xmiId = null;
    // Empty rather than null until a name is read.
    m_name = "";
  }

  MetaNamedElement()
  {
    this.initFields();
  }
  
////////////////////////////////////////////////////////////////////////////////
// Accessors

  public final String getId()
  {
    return m_xmiId;
  }
  
  final void setIdFromXMI(String id)
  {
    m_xmiId = id;
  }
  
  public final String getName()
  {
    return m_name;
  }
  
  void setNameFromXMI(String name) throws XMIException
  {
    m_name = name;
  }

////////////////////////////////////////////////////////////////////////////////
// java.lang.Object implementation

  /**
   * By default the name is returned though this may be overridden.
   */
  public String toString()
  {
    return m_name;
  }
}
