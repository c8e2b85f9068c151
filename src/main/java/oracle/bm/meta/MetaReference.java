package oracle.bm.meta;

import java.util.ArrayList;

/**
 * The MetaReference class represents an inner association end of a
 * meta association elements. Term inner is is used because binary
 * associations can be represented by two reference instances,
 * by one on each type participating in the association. For
 * n-ary associations with n>2 only the composite end is represented
 * by a reference and in this case the reference represents the inner end.
 * Reference is a property and thus may belong only to a single element
 * type. Multiple references with same name in two distinct elements
 * are unrelated.
 *
 * @see oracle.bm.meta.MetaProperty
 */
public final class MetaReference extends MetaProperty {
  /** True if this reference represents composite end. */
  private boolean m_isComposite;

  /** True if this reference is navigable. */
  private boolean m_isNavigable;

  /** True if references should be maintained in both directions. */
  private boolean m_maintainBackReferences;

  /** List of element types this reference points to. */
  private MetaElementList m_referencedElements;

  /** List of additional constraints on the referenced element list. */
  private ArrayList m_constraints;

  /** List of constraints on valid types in situations when a property
   * belongs to a parametrised element.
   */
  private ArrayList m_validTypes;

  /** Used only when reference is specified to be ordered. It specifies
   * the number type property that is used to maintain logical ordering
   * of linked elements.
   */
  private MetaNumber m_sequenceProperty;

  /**
   * Initialise all fields. This method is used only from no-parameter
   * constructor.
   */
  private void initFields() {
    m_isComposite = false;
    m_isNavigable = false;
    m_maintainBackReferences = false;

    m_referencedElements = new MetaElementList();
    m_constraints = new ArrayList();
    m_validTypes = new ArrayList();
    m_sequenceProperty = null;
  }

  /**
   * Create a new, empty reference.
   */
  MetaReference() {
    initFields();
  }

  /**
   * Specify whether this reference is composite or not.
   *
   * @return true is this is composite reference.
   */
  public boolean isComposite() {
    return m_isComposite;
  }

  /**
   * Set the information whether this reference represents
   * composite end or not.
   *
   * @param isComposite true to set it to represent composite end.
   */
  void setCompositeFromXMI(boolean isComposite) {
    m_isComposite = isComposite;
  }

  /**
   * Is this association end navigable. Term navigable basically means identifiable
   * by name and usable for subscripting.
   *
   * @return true if this association end is navigable.
   */
  public boolean isNavigable() {
    return m_isNavigable;
  }

  /**
   * Set if this association end is navigable. Term navigable basically
   * means identifiable by name and usable for subscripting.
   *
   * @param isNavigable true to set this association end to be navigable.
   */
  void setNavigableFromXMI(boolean isNavigable) {
    m_isNavigable = isNavigable;
  }

  /**
   * Should the reference be bi-directional. If the value is true
   * then if an back-reference should be held by the referenced object,
   * i.e. the object on which referenced object is linked.
   *
   * @return true if back-references are to be maintained.
   */
  public boolean requiresBackReferences() {
    return m_maintainBackReferences;
  }

  /**
   * Set the information whether back-reference should be maintained.
   *
   * @param maintainBackReferences true if reference should be bi-directional.
   */
  void setBackReferenceFromXMI(boolean maintainBackReferences) {
    m_maintainBackReferences = maintainBackReferences;
  }

  /**
   * Get the list of possible types for the referenced element.
   *
   * @return list of possible element types this reference points to.
   */
  public MetaElementList getReferencedTypes() {
    return m_referencedElements;
  }

  /**
   * Test if non-null values in input parameters are both subtypes of possible types for the referenced element.
   * This is approximately same as using isValid(Object), but no property contract is expected.
   *
   * @param onInstance the element instance being verified
   * @param value  the value that is to be added to property on onInstance
   *
   * @return true if both onInstance and value are non-null instances of valid classes.
   */
  public boolean isValid(MetaElement onInstance, MetaElement value) {
    PartialInheritanceGraph validRules = findValidTypes(onInstance);
    return validRules != null && validRules.isMember(value);
  }

  /**
   * Get all element types that are valid for this reference for some element instance
   * of type specified by the parameter.
   *
   * @param onInstance the element instance being verified
   *
   * @return all valid element types for onInstance, or null if there is no match.
   */
  public PartialInheritanceGraph getValidTypes(MetaElement onInstance) {
    return findValidTypes(onInstance);
  }

  /**
   * This method should be called from XMI loader to add a potential class of the
   * referenced element.
   *
   * @param element The element type that can be referenced by this reference.
   */
  void addReferencedTypeFromXMI(MetaElement element) {
    // Registering this reference on the element as well keeps both sides of the link in step, so
    // every referenced type also knows this reference points to it.
    m_referencedElements.add(element);
    element.addReferenceToMe(this);
  }

  /**
   * Get all constraints for valid types.
   *
   * @return a (copy) array of additional constraints for valid types of the referenced elements.
   */
  ArrayList getConstraints() {
    // Callers get a shallow copy, so adding to or removing from the returned list leaves this
    // reference's own constraints alone.
    return (ArrayList)m_constraints.clone();
  }

  /**
   * Add more constraint on referenced elements.
   * 
   * @param constraint the constraint that ties certain element property with certain valid types.
   */
  void addConstraint(MetaReferenceConstraint constraint) {
    m_constraints.add(constraint);
  }

  /**
   * Get the sequence property of this collection type reference, if one is defined.
   * 
   * @return the sequence property or null.
   */
  public MetaNumber getSequenceProperty() {
    return m_sequenceProperty;
  }

  /**
   * Test if this collection type reference is an ordered collection.
   * 
   * @return true if this reference has a sequence property.
   */
  public boolean isOrdered() {
    return m_sequenceProperty != null;
  }
  
  /**
   * Set the sequence property for this ordered reference.
   * 
   * @param property the number property used for ordering.
   */
  void addSequencePropertyFromXMI(MetaNumber property) {
    // Only one sequence property is allowed; a second call throws and the first one is kept.
    if (m_sequenceProperty != null) {
      throw new IllegalStateException("Sequence property already set");
    }
    m_sequenceProperty = property;
  }

  public boolean isValid(Object value) {
    // A missing value is valid only when the property is not mandatory.
    if (null == value) {
      return !isMandatory();
    }
    if (!(value instanceof MetaID)) {
      return false;
    }
    
    // A value is valid when its meta type is the same as, or a subtype of, at least one referenced
    // type; an empty referenced list rejects every non-null value.
    MetaElement type = ((MetaID)value).getMetaType();
    for (int i = m_referencedElements.size()-1; i >= 0; --i) {
      if (type.isTypeOf(m_referencedElements.get(i))) {
        return true;
      }
    }
    return false;
  }

  /**
   * Build the valid type constraints from the referenced types and the
   * additional reference constraints.
   */
  void initialise() {
    // The first entry is the base rule for the defining element and covers every referenced type.
    // Constraints added later only refine it for more specific source types.
    Constraint valid = new Constraint(getDefiningElement());
    for (int i = m_referencedElements.size()-1; i >= 0; --i) {
      valid.addRule(m_referencedElements.get(i), false, false);
    }
    m_validTypes.add(valid);
    for (int i = m_constraints.size()-1; i >= 0; --i) {
      MetaReferenceConstraint constraint = (MetaReferenceConstraint)m_constraints.get(i);
      MetaElementList froms = constraint.getFromElements();
      for (int j = froms.size()-1; j >= 0; --j) {
        MetaElement from = froms.get(j);
        // Constraints only apply where some existing entry already matches the source type; a
        // source that nothing matches is skipped without any error.
        valid = findValidTypes(from);
        if (valid != null) {
          // If the match came from a more general type, a new entry is made for this exact source
          // so its rules do not leak into other subtypes of the general one.
          if (valid.getElement() != from) {
            valid = new Constraint(from);
            addValidTypes(valid);
          }
          // The two flags tell apart include from exclude and polymorphic from mono rules, giving
          // four combinations: poly include (false,false), poly exclude (false,true), mono include
          // (true,false), mono exclude (true,true).
          valid.addRules(constraint.getPolyIncludes(), false, false);
          valid.addRules(constraint.getPolyExcludes(), false, true);
          valid.addRules(constraint.getMonoIncludes(), true, false);
          valid.addRules(constraint.getMonoExcludes(), true, true);
        }
      }
    }
  }

  /**
   * Find a constraint object that matches the input parameter
   * and thus defines sub-set of valid elements, that can be linked
   * via this reference from the element specified as a parameter.
   * 
   * @param element the element type whose property we search for.
   *
   * @return the constraint that ties element to some valid type, or null if no match is found. 
   */
  private Constraint findValidTypes(MetaElement element) {
    Constraint valid;
    // The search starts at the end of the list, so the last matching entry in sort order wins over
    // the base entry at index 0.
    for (int i = m_validTypes.size()-1; i >= 0; --i) {
      valid = (Constraint)m_validTypes.get(i);
      if (valid.matches(element)) {
        return valid;
      }
    }
    return null;
  }
  
  /**
   * Add a single constraint that ties element type with its valid types via
   * this reference.
   * 
   * @param valid the constraint that associated an element with its valid linked types. 
   */
  private void addValidTypes(Constraint valid) {
    int i;
    // This keeps m_validTypes sorted by element type; an entry that compares equal to one already
    // present is dropped.
    for (i = m_validTypes.size()-1; i >= 0; --i) {
      int comp = valid.compareTo(m_validTypes.get(i));
      if (comp == 0) {
        return;
      }
      else if (comp > 0) {
        break;
      }
    }
    // Appending at the end and inserting at i+1 put the entry in the same place; if no smaller
    // entry is found, i ends at -1 and the entry goes to index 0.
    if (i == m_validTypes.size()-1) {
      m_validTypes.add(valid);
    }
    else {
      m_validTypes.add(i+1, valid);
    }
  }

  /**
   * This pairs one source element type with the graph of the types it may link to through this
   * reference.
   */
  private static final class Constraint extends PartialInheritanceGraph implements Comparable {
    private MetaElement m_type;

    public Constraint(MetaElement type) {
      super();
      m_type = type;
    }

    public MetaElement getElement() {
      return m_type;
    }

    public boolean matches(MetaElement element) {
      // This matches the exact type and any of its subtypes.
      return element.isTypeOf(m_type);
    }

    public int compareTo(Object other) {
      return m_type.compareTo(((Constraint)other).m_type);
    }
    
    public synchronized MetaElementList members() {
      return super.members();
    }
  }
}
