package oracle.bm.meta;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * ModelHelperRegistry maintains association between MetaModelHandle instances
 * and various helper objects (arbitrary objects associated with some models).
 * Registry provides access to the helper objects after the models are loaded
 * and the handles are resolved against corresponding model objects. This
 * fact is detected automatically and all subsequent access to helpers is
 * via the models.
 */
public class ModelHelperRegistry {
  /** Indicates whether all helpers have been placed in the map indexed by model instances. */
  private boolean m_initialised;

  /** Map of registered helpers, indexed by the models in use. */
  private HashMap m_helpers;

  /**
   * Initialise all fields. This method is used only from no-parameter
   * constructor.
   */
  private void initFields() {
    m_helpers = new HashMap();
  }

  /**
   * Associate given helper with a model specified by the given handle.
   * This method can be called before the handles are resolved.
   * 
   * @param handle the model handle whose resolved counterpart is to be allocated the registry. Must not be null.
   * @param helper the object that is related to specified model. Must not be null.
   * @throws IllegalArgumentException if either of the parameters is null
   * @throws IllegalStateException if the model was registered more than once, if the registry
   * was already initialised, and if helper given is "this" registry itself.
   */
  protected synchronized void register(MetaModelHandle handle, Object helper) {
    if (handle == null) {
      throw new IllegalArgumentException("Missing handle");
    }
    if (helper == null) {
      throw new IllegalArgumentException("Missing helper");
    }
    // Once getHelper has rekeyed the map by model, no new handles can be added; a handle added
    // then could never be found.
    if (m_initialised) {
      throw new IllegalStateException("Cannot register after initialisation");
    }
    if (helper == this) {
      throw new IllegalStateException("Trying to register the registry");
    }
    // If a handle is already mapped, its helper stays and the newer one is refused.
    if (m_helpers.putIfAbsent(handle, helper) != null) {
      throw new IllegalStateException("Registry already contains mapping for " + handle);
    }
  }

  /**
   * Get the helper object registered against the specified model.
   * 
   * @param model the model whose helper is to be returned. Must not be null.
   * @return instance of the helper object registered against specified model, or null if no match is found.
   */
  protected Object getHelper(MetaModel model) {
    if (model == null) {
      throw new IllegalArgumentException("Missing model");
    }
    // The first lookup resolves every handle at once. From then on the map is keyed by MetaModel
    // rather than MetaModelHandle.
    initialise();
    return m_helpers.get(model);
  }

  /**
   * Test whether any helper has been registered.
   * 
   * @return true if the registry contains at least one helper.
   */
  protected boolean hasHelpers() {
    // This is not synchronized, and before initialise runs it counts handles rather than models.
    return !m_helpers.isEmpty();
  }

  /**
   * This is called from getter to initialise the map indexed by models
   * instead of model handles.
   */
  private synchronized void initialise() {
    if (!m_initialised) {
      // The map and the flag change only once every handle has resolved, so a handle that fails
      // leaves the registry keyed by handles as it was.
      // The capacity is sized against the default 0.75 load factor so the map is not rehashed
      // while it is filled; for example, 6 entries give a capacity of 8.
      HashMap helpers = new HashMap((int)(m_helpers.size()/.75));
      Map.Entry entry;
      MetaModel model;
      for (Iterator iter = m_helpers.entrySet().iterator(); iter.hasNext(); ) {
        entry = (Map.Entry)iter.next();
        model = ((MetaModelHandle)entry.getKey()).getModel();
        if (model == null) {
          throw new IllegalStateException("Handle did not evaluate to a model " + entry.getKey());
        }
        // Two handles that resolve to the same model are treated as a conflict.
        if (helpers.put(model, entry.getValue()) != null) {
          throw new IllegalStateException("Registry already contains mapping for " + model);
        }
      }
      m_helpers = helpers;
      m_initialised = true;
    }
  }

  /**
   * Create an empty registry.
   */
  public ModelHelperRegistry() {
    super();
    initFields();
  }
}
