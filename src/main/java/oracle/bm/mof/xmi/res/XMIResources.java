/*
 * Supplies the default English message patterns for XMI import diagnostics as a
 * ListResourceBundle, keyed by the strings in the contents table. ResourceBundle.getBundle loads
 * it by its class name and calls getContents to build its lookup table. getString then returns a
 * pattern whose {0} and {1} slots are positional arguments for the caller to fill. Each key also
 * has a public constant below, so callers can name it without retyping the literal.
 */
package oracle.bm.mof.xmi.res;

import java.util.ListResourceBundle;

public class XMIResources extends ListResourceBundle
{
  @Override
  public Object[][] getContents()
  {
    // Returns the shared static array itself; ListResourceBundle reads it once to fill its own
    // lookup map, so the entries are fixed once the bundle is loaded.
    return contents;
  }

  /**
   * Each row is a key and its pattern, and neither may be null. A key listed twice would keep only
   * its later value. UnknownMetamodel takes two arguments, so a name and a version fill {0} and
   * {1} in that order.
   */
  static final Object[][] contents = {
    { "DeferenceIgnoredElement.text", "Attempt to deference ignored element {0}" },
    { "IgnoreElement.text", "Element {0} ignored" },
    { "UnsupportedXMIVersion.text", "{0} is not supported" },
    { "DeferenceMissingElement.text", "Attempt to deference missing element {0}" },
    { "InstanceCreationFailed.text", "Failed to create instance" },
    { "MixedDatatypeContent.text", "Mixed simple and complex content in datatype" },
    { "ErrorReportingFailed.text", "Error reporting failed" },
    { "UseError.text", "Attempt to use ignored element {0}" },
    { "UnknownMetamodel.text", "{0} version {1} is not a recognized metamodel" },
    { "CompositeAsValue.text", "Composites cannot be set as instance values" },
    { "UnknownNamespace.text", "{0} is not a recognized namespace" },
    { "EntityNotResolved.text", "{0} not resolved" },
    { "UnknownXMIVersion.text", "Unknown XMI version" },
    { "XMI1XCompositePropertyAttributes.text", "XMI 1.x composite XML elements should not have attributes" },
    { "TotalIgnoresPlural.text", "{0} elements with identifiers ignored, reimport with the log unsupported option enabled to see which ones" },
    { "DuplicateId.text", "{0} is not a unique identifier" },
    { "ReferenceCycle.text", "Cycle detected for {0}" },
    { "TotalIgnoresSingular.text", "{0} element with identifier ignored, reimport with the log unsupported option enabled to see which one" },
    { "WrongXMI1XRoot.text", "The root of an XMI 1.x document should be 'XMI'" },
  };
  /**
   * Each constant must equal its key in contents character for character, since the bundle looks
   * messages up only by string value.
   */
  public static final String DEFERENCEIGNOREDELEMENT_TEXT = "DeferenceIgnoredElement.text";
  public static final String IGNOREELEMENT_TEXT = "IgnoreElement.text";
  public static final String UNSUPPORTEDXMIVERSION_TEXT = "UnsupportedXMIVersion.text";
  public static final String DEFERENCEMISSINGELEMENT_TEXT = "DeferenceMissingElement.text";
  public static final String INSTANCECREATIONFAILED_TEXT = "InstanceCreationFailed.text";
  public static final String MIXEDDATATYPECONTENT_TEXT = "MixedDatatypeContent.text";
  public static final String ERRORREPORTINGFAILED_TEXT = "ErrorReportingFailed.text";
  public static final String USEERROR_TEXT = "UseError.text";
  public static final String UNKNOWNMETAMODEL_TEXT = "UnknownMetamodel.text";
  public static final String COMPOSITEASVALUE_TEXT = "CompositeAsValue.text";
  public static final String UNKNOWNNAMESPACE_TEXT = "UnknownNamespace.text";
  public static final String ENTITYNOTRESOLVED_TEXT = "EntityNotResolved.text";
  public static final String UNKNOWNXMIVERSION_TEXT = "UnknownXMIVersion.text";
  public static final String XMI1XCOMPOSITEPROPERTYATTRIBUTES_TEXT = "XMI1XCompositePropertyAttributes.text";
  public static final String TOTALIGNORESPLURAL_TEXT = "TotalIgnoresPlural.text";
  public static final String DUPLICATEID_TEXT = "DuplicateId.text";
  public static final String REFERENCECYCLE_TEXT = "ReferenceCycle.text";
  public static final String TOTALIGNORESSINGULAR_TEXT = "TotalIgnoresSingular.text";
  public static final String WRONGXMI1XROOT_TEXT = "WrongXMI1XRoot.text";
}
