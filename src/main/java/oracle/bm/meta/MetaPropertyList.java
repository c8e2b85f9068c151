package oracle.bm.meta;

import java.util.ArrayList;

/**
 * An ordered list of properties, whose get returns a MetaProperty.
 */
public class MetaPropertyList extends ArrayList<MetaProperty> {
}
