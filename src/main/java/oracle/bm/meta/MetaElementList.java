package oracle.bm.meta;

import java.util.ArrayList;

/**
 * An ordered list of element types, whose get returns a MetaElement.
 */
public class MetaElementList extends ArrayList<MetaElement> {
}
