package oracle.bm.meta;

import java.util.ArrayList;

/**
 * An ordered list of named elements, whose get returns a MetaNamedElement.
 */
public class MetaNamedElementList extends ArrayList<MetaNamedElement> {
}
