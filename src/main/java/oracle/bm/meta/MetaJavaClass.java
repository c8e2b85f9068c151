/*
 * Names a Java class and resolves it through Class.forName, with this class's own loader, as soon
 * as the name is set; an unknown class becomes an XMIException.
 */
package oracle.bm.meta;

import oracle.bm.mof.xmi.XMIException;

public final class MetaJavaClass extends MetaNamedElement  {

	private Class m_class;


	private void init() {
		m_class = null;
	}

	MetaJavaClass() {
		super();
		init();
	}

	public Class getClazz() {
		return m_class;
	}

	void setNameFromXMI(String className) throws XMIException {
		super.setNameFromXMI(className);
		try {
			m_class = Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new XMIException("No such class: " + className, e, 0);
		}
	}

}
