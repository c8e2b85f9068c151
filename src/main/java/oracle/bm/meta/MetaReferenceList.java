package oracle.bm.meta;

import java.util.ArrayList;

/**
 * An ordered list of references, whose get returns a MetaReference.
 */
public class MetaReferenceList extends ArrayList<MetaReference> {
}
