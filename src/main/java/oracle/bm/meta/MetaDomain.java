/*
 * Holds an enumeration-like domain: an ordered list of literals, each knowing its position, plus
 * lookup maps from literal name and from translated name back to that position. addLiteralFromXMI
 * appends literals in order and tracks the longest name length; the translated-name map is filled
 * only through setNlsValue.
 */
package oracle.bm.meta;

import java.util.ArrayList;
import java.util.HashMap;

public final class MetaDomain extends MetaNamedElement {

	private MetaModel m_model;
	private int m_maxLength;
	private ArrayList m_literals;
	private HashMap m_strMap;
	private HashMap m_nlsMap;


	private void init() {
		m_literals = new ArrayList();
		m_strMap = new HashMap(16);
		m_nlsMap = new HashMap(16);
	}

	MetaDomain() {
		super();
		init();
	}

	public MetaModel getModel() {
		return m_model;
	}

	/**
	 * A domain can join a model once; a second call when a model is already set throws.
	 */
	void setModel(MetaModel model) {
		if (m_model != null) {
			throw new IllegalStateException(getName() + " is already in a model");
		}
		this.m_model = model;
	}

	public int getMaxLength() {
		return m_maxLength;
	}

	private void setMaxLength(int maxLength) {
		if (maxLength > m_maxLength) {
			m_maxLength = maxLength;
		}
	}

	public int size() {
		return m_literals.size();
	}

	public String getStrValue(int index) {
		return ((MetaLiteral)m_literals.get(index)).getName();
	}

	public MetaLiteral getLiteral(int index) {
		return (MetaLiteral)m_literals.get(index);
	}

	/**
	 * The index is the list size before adding, so indices run 0, 1, 2 in insertion order; a
	 * repeated name replaces the earlier map entry while both literals stay in the list.
	 */
	void addLiteralFromXMI(MetaLiteral literal) {
		literal.setDomain(this);
		literal.setIndex(m_literals.size());
		m_literals.add(literal);
		m_strMap.put(literal.getName(), literal);
		setMaxLength(literal.getName().length());
	}

	public String getNlsValue(int index) {
		return ((MetaLiteral)m_literals.get(index)).getNlsName();
	}

	void setNlsValue(MetaLiteral literal) {
		// putIfAbsent keeps the first literal registered for a translated name, and a repeat
		// throws.
		if (m_nlsMap.putIfAbsent(literal.getNlsName(), literal) != null) {
			throw new IllegalArgumentException("Repeated nls value");
		}
	}

	/**
	 * An unknown name makes the map return null, and the resulting NullPointerException is turned
	 * into an IllegalArgumentException.
	 */
	public int getPosByStrValue(String strValue) {
		try {
			return ((MetaLiteral)m_strMap.get(strValue)).getIndex();
		} catch (NullPointerException e) {
			throw new IllegalArgumentException("No such strValue");
		}
	}

	public int getPosByNlsValue(String nlsValue) {
		try {
			return ((MetaLiteral)m_nlsMap.get(nlsValue)).getIndex();
		} catch (NullPointerException e) {
			throw new IllegalArgumentException("No such strValue");
		}
	}

	public boolean hasStrValue(String strValue) {
		return m_strMap.get(strValue) != null;
	}

	public boolean hasNlsValue(String nlsValue) {
		return m_nlsMap.get(nlsValue) != null;
	}

	public String toString() {
		return m_model + "." + super.toString();
	}

}
