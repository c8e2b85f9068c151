package oracle.bm.meta;

import java.util.ArrayList;
import java.util.List;

/**
 * MetaReferenceConstraint represents a single restriction on subtypes
 * of types a reference can be linked to. The restriction takes the form
 * of rule: where( sources%sources.setType=expected ){ one of ( types ) }.
 *
 * The "where" rule is applied to all sources, and those with the specified
 * value for the specified property, are validated against the list of
 * specified alternatives.
 *
 * It should be noted that all restriction on subtypes of referenced elements
 * define in a single constraint are first added (i.e. OR'ed) together, and
 * then the restriction is applied. For multiple constraints that apply on
 * the same element the first match will be taken as valid.
 */
public class MetaReferenceConstraint {
  /** Model owning this constraint. */
  private MetaModel m_model;

  /** List of elements whose property instances are in consideration. */
  private MetaElementList m_froms;

  /** Reference that is being considered. */
  private MetaReference m_reference;

  /** List of elements that should be added when where condition is true. */
  private ArrayList m_polyIncludes;

  /** List of elements that should be removed when where condition is true. */
  private ArrayList m_polyExcludes;

  /** List of elements that should be added when where condition is true and metatype is satisfied. */
  private ArrayList m_monoIncludes;

  /** List of elements that should be removed when where condition is true and metatype is satisfied. */
  private ArrayList m_monoExcludes;

  /**
   * Initialise all fields. This method is used only from no-parameter
   * constructor.
   */
  private void initFields() {
    m_froms = new MetaElementList();

    m_polyIncludes = new ArrayList();
    m_polyExcludes = new ArrayList();
    m_monoIncludes = new ArrayList();
    m_monoExcludes = new ArrayList();
  }

  /**
   * Create an empty constraint.
   */
  MetaReferenceConstraint() {
    initFields();
  }

  /**
   * Get the model that this constraint belongs to. Returns null until
   * constraint is added to one of the models.
   *
   * @return model that this constraint belongs to, or null if constraint is not in a model.
   * 
   * @see #setModel
   */
  public MetaModel getModel() {
    return m_model;
  }

  /**
   *
   * Associate the constraint with the specified model.
   *
   * This method should be called only by MetaModel when the instance is being
   * created to build the model.
   *
   *
   * @param model A non-null model that owns this constraint.
   *
   * @throws IllegalStateException, if this constraint was already associated with a model.
   *
   * @see #getModel
   */
  void setModel(MetaModel model) {
    // A constraint can belong to only one model; a second call throws and keeps the first model.
    if (m_model != null) {
      throw new IllegalStateException("Constraint is already in a model");
    }
    m_model = model;
  }

  /**
   * Get the element types to which conditions are bound.
   *
   * @return an array of element types that specifies the context for the conditions.
   */
  public MetaElementList getFromElements() {
    return m_froms;
  }

  /**
   * Set types whose links constraints are being defined.
   *
   * This method may be only called by mechanisms (loader, loadable)
   * defined in the same package.
   *
   * @param from Type (batch model element) to be added to the list.
   */
  void addFromFromXMI(MetaElement from) {
    m_froms.add(from);
  }

  /**
   * Get the reference whose links constraints are being defined.
   *
   * @return Reference element whose links constraints are being defined, or null if not set yet.
   */
  public MetaReference getReference() {
    return m_reference;
  }

  /**
   * Set the property whose links constraints are being defined.
   *
   * This method may be only called by mechanisms (loader, loadable)
   * defined in the same package.
   *
   * @param reference Reference (batch model element) whose links we are interested in.
   *
   * @throws IllegalStateException if the reference was already set.
   */
  void addReferenceFromXMI(MetaReference reference) {
    // Setting the reference also registers this constraint on it, so it can be set only once;
    // otherwise the reference would hold the constraint twice.
    if (m_reference != null) {
      throw new IllegalStateException("Reference already set");
    }
    m_reference = reference;
    m_reference.addConstraint(this);
  }

  /**
   * Get the types which can validly be added in case there is
   * a reference with element types as sources.
   *
   * @return a list of elements that are the only allowed for the specified element types added as a value to the specified property.
   */
  List getPolyIncludes() {
    // This returns the live list, not a copy, so changes made by callers go straight into the
    // constraint.
    return m_polyIncludes;
  }

  /**
   * Set allowed types List of Instance elements.
   *
   * This method may be only called by mechanisms (loader, loadable)
   * defined in the same package.
   *
   * @param include Another type (batch model element) to be added to the list.
   */
  void addPolyIncludeFromXMI(MetaElement include) {
    m_polyIncludes.add(include);
  }

  /**
   * Get the types which can validly be removed in case there is
   * a reference with element types as sources.
   *
   * @return a list of elements that are never allowed for the specified element types added as a value to the specified property.
   */
  List getPolyExcludes() {
    return m_polyExcludes;
  }

  /**
   * Set allowed types List of Instance elements.
   *
   * This method may be only called by mechanisms (loader, loadable)
   * defined in the same package.
   *
   * @param exclude Another type (batch model element) to be added to the list.
   */
  void addPolyExcludeFromXMI(MetaElement exclude) {
    m_polyExcludes.add(exclude);
  }
  
  /**
   * Get the types which can validly be added in case there is
   * a reference with mono types as sources.
   *
   * @return a list of elements that are the only allowed for the specified element types added as a value to the specified property.
   */
  List getMonoIncludes() {
    return m_monoIncludes;
  }

  /**
   * Set allowed types List of Instance elements.
   *
   * This method may be only called by mechanisms (loader, loadable)
   * defined in the same package.
   *
   * @param include Another type (batch model element) to be added to the list.
   */
  void addMonoIncludeFromXMI(MetaElement include) {
    m_monoIncludes.add(include);
  }

  /**
   * Get the types which can validly be removed in case there is
   * a reference with mono types as sources.
   *
   * @return a list of elements that are never allowed for the specified element types added as a value to the specified property.
   */
  List getMonoExcludes() {
    return m_monoExcludes;
  }

  /**
   * Set allowed types List of Instance elements.
   *
   * This method may be only called by mechanisms (loader, loadable)
   * defined in the same package.
   *
   * @param exclude Another type (batch model element) to be added to the list.
   */
  void addMonoExcludeFromXMI(MetaElement exclude) {
    m_monoExcludes.add(exclude);
  }
}
