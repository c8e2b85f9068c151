package oracle.bm.meta;

import java.util.ArrayList;

/**
 * An ordered list of stereotypes, whose get returns a MetaStereotype.
 */
public class MetaStereotypeList extends ArrayList<MetaStereotype> {
}
