package oracle.bm.meta;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * A set of element types given by rules over the inheritance graph. A poly rule covers a type
 * and all its subtypes, a mono rule the type alone. A type is a member when some include rule
 * covers it and no exclude rule does.
 *
 * @see oracle.bm.meta.MetaReferenceConstraint
 */
public class PartialInheritanceGraph {
  /** Types whose subtypes are included too. */
  private MetaElementList m_polyIncludes;

  /** Types whose subtypes are excluded too. */
  private MetaElementList m_polyExcludes;

  /** Types included alone. */
  private MetaElementList m_monoIncludes;

  /** Types excluded alone. */
  private MetaElementList m_monoExcludes;

  /**
   * Initialise all fields. This method is used only from no-parameter
   * constructor.
   */
  private void initFields() {
    m_polyIncludes = new MetaElementList();
    m_polyExcludes = new MetaElementList();
    m_monoIncludes = new MetaElementList();
    m_monoExcludes = new MetaElementList();
  }

  /**
   * Create an empty graph, with no members.
   */
  public PartialInheritanceGraph() {
    initFields();
  }

  /**
   * Add a rule.
   *
   * @param type the element type the rule is about.
   * @param mono true if the rule covers the type alone, false if its subtypes too.
   * @param exclude true if the rule removes types, false if it adds them.
   */
  public void addRule(MetaElement type, boolean mono, boolean exclude) {
    // Each rule goes to one of four lists, chosen by its scope and its effect.
    if (mono) {
      (exclude ? m_monoExcludes : m_monoIncludes).add(type);
    }
    else {
      (exclude ? m_polyExcludes : m_polyIncludes).add(type);
    }
  }

  /**
   * Add the same rule for each type of a list.
   *
   * @param types the element types the rules are about.
   * @param mono true if the rules cover the types alone, false if their subtypes too.
   * @param exclude true if the rules remove types, false if they add them.
   */
  public void addRules(List types, boolean mono, boolean exclude) {
    for (int i = 0; i < types.size(); i++) {
      // Every item must be a MetaElement, or the cast throws part-way, after the earlier rules are
      // already added.
      addRule((MetaElement)types.get(i), mono, exclude);
    }
  }

  /**
   * Test if an element type is in this graph.
   *
   * @param type the element type.
   *
   * @return true if an include rule covers the type and no exclude rule does.
   */
  public boolean isMember(MetaElement type) {
    // Exclusion wins. E.g. a poly include of Shape with a mono exclude of Circle drops Circle but
    // keeps Circle's subtypes.
    return covers(m_polyIncludes, m_monoIncludes, type) && !covers(m_polyExcludes, m_monoExcludes, type);
  }

  /**
   * Get the members of this graph: the included types and their subtypes that are members.
   *
   * @return a new list of the member types, each once.
   */
  public MetaElementList members() {
    MetaElementList result = new MetaElementList();
    HashSet visited = new HashSet();
    // The walk starts from every included type, mono ones too, and descends through subtypes.
    ArrayList pending = new ArrayList(m_polyIncludes);
    pending.addAll(m_monoIncludes);
    while (!pending.isEmpty()) {
      // Taken from the end, so the walk is depth first and the result follows no declaration
      // order.
      MetaElement type = (MetaElement)pending.remove(pending.size()-1);
      // The visited set keeps a type reached through two supertypes from being listed twice.
      if (visited.add(type)) {
        if (isMember(type)) {
          result.add(type);
        }
        // Subtypes are walked even when this type is excluded, since a mono exclude still leaves
        // them members.
        pending.addAll(type.getSubtypes());
      }
    }
    return result;
  }

  /**
   * Test if a poly rule or a mono rule of the given lists covers a type.
   */
  private static boolean covers(MetaElementList polys, MetaElementList monos, MetaElement type) {
    for (int i = polys.size()-1; i >= 0; --i) {
      if (type.isTypeOf(polys.get(i))) {
        return true;
      }
    }
    // A mono rule matches the type itself only, by equals.
    return monos.contains(type);
  }
}
