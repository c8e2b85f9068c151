/*
 * Supplies the Japanese-locale counterparts of the XMI import messages, which
 * ResourceBundle.getBundle selects by the _ja suffix when the requested locale's language is
 * Japanese. It defines the same nineteen keys, in the same order, as the base bundle. A key absent
 * here would fall back through the parent chain to the base bundle's text. As in the base,
 * getContents hands back a static table that ListResourceBundle turns into its lookup map, and the
 * constants at the end repeat the keys for callers.
 */
package oracle.bm.mof.xmi.res;

import java.util.ListResourceBundle;

public class XMIResources_ja extends ListResourceBundle
{
  @Override
  public Object[][] getContents()
  {
    // Returns the static array directly. The superclass copies its rows into a map on first
    // lookup, so later changes to the array are not seen by a bundle that is already loaded.
    return contents;
  }

  /**
   * Values are written with Unicode escape sequences, which the compiler turns into characters
   * before the strings exist, so at run time they are ordinary text. Placeholders stay as ASCII
   * {0} and {1} and keep the base bundle's numbering, so the same arguments land in the same slots
   * whichever bundle is chosen. UnknownMetamodel, for example, still takes the name in {0} and the
   * version in {1}.
   */
  static final Object[][] contents = {
    { "DeferenceIgnoredElement.text", "\u670d\u5f93\u306e\u5b9f\u884c\u6642\u306b\u8981\u7d20{0}\u304c\u7121\u8996\u3055\u308c\u307e\u3057\u305f" },
    { "IgnoreElement.text", "\u8981\u7d20{0}\u306f\u7121\u8996\u3055\u308c\u307e\u3057\u305f" },
    { "UnsupportedXMIVersion.text", "{0}\u306f\u30b5\u30dd\u30fc\u30c8\u3055\u308c\u3066\u3044\u307e\u305b\u3093" },
    { "DeferenceMissingElement.text", "\u670d\u5f93\u306e\u5b9f\u884c\u6642\u306b\u8981\u7d20{0}\u304c\u3042\u308a\u307e\u305b\u3093" },
    { "InstanceCreationFailed.text", "\u30a4\u30f3\u30b9\u30bf\u30f3\u30b9\u306e\u4f5c\u6210\u306b\u5931\u6557\u3057\u307e\u3057\u305f" },
    { "MixedDatatypeContent.text", "\u5358\u7d14\u30b3\u30f3\u30c6\u30f3\u30c4\u3068\u8907\u5408\u30b3\u30f3\u30c6\u30f3\u30c4\u304c\u30c7\u30fc\u30bf\u578b\u5185\u3067\u6df7\u5728\u3057\u3066\u3044\u307e\u3059" },
    { "ErrorReportingFailed.text", "\u30a8\u30e9\u30fc\u5831\u544a\u306f\u5931\u6557\u3057\u307e\u3057\u305f" },
    { "UseError.text", "\u4f7f\u7528\u6642\u306b\u8981\u7d20{0}\u304c\u7121\u8996\u3055\u308c\u307e\u3057\u305f" },
    { "UnknownMetamodel.text", "{0}\u30d0\u30fc\u30b8\u30e7\u30f3{1}\u306f\u3001\u8a8d\u8b58\u3055\u308c\u305f\u30e1\u30bf\u30e2\u30c7\u30eb\u3067\u306f\u3042\u308a\u307e\u305b\u3093" },
    { "CompositeAsValue.text", "\u30b3\u30f3\u30dd\u30b8\u30c3\u30c8\u306f\u30a4\u30f3\u30b9\u30bf\u30f3\u30b9\u5024\u3068\u3057\u3066\u8a2d\u5b9a\u3067\u304d\u307e\u305b\u3093" },
    { "UnknownNamespace.text", "{0}\u306f\u8a8d\u8b58\u3055\u308c\u305f\u30cd\u30fc\u30e0\u30b9\u30da\u30fc\u30b9\u3067\u306f\u3042\u308a\u307e\u305b\u3093" },
    { "EntityNotResolved.text", "{0}\u306f\u89e3\u6c7a\u3055\u308c\u3066\u3044\u307e\u305b\u3093" },
    { "UnknownXMIVersion.text", "\u4e0d\u660e\u306aXMI\u30d0\u30fc\u30b8\u30e7\u30f3" },
    { "XMI1XCompositePropertyAttributes.text", "XMI 1.x\u30b3\u30f3\u30dd\u30b8\u30c3\u30c8XML\u8981\u7d20\u306b\u306f\u5c5e\u6027\u3092\u6307\u5b9a\u3057\u306a\u3044\u3067\u304f\u3060\u3055\u3044" },
    { "TotalIgnoresPlural.text", "\u8b58\u5225\u5b50\u3092\u6301\u3064{0}\u8981\u7d20\u304c\u7121\u8996\u3055\u308c\u307e\u3057\u305f\u3002\u3069\u306e\u8981\u7d20\u304c\u7121\u8996\u3055\u308c\u305f\u304b\u3092\u8abf\u3079\u308b\u305f\u3081\u3001\u30b5\u30dd\u30fc\u30c8\u5bfe\u8c61\u5916\u306e\u30ed\u30b0\u30fb\u30aa\u30d7\u30b7\u30e7\u30f3\u3092\u6709\u52b9\u306b\u3057\u3066\u518d\u30a4\u30f3\u30dd\u30fc\u30c8\u3057\u3066\u304f\u3060\u3055\u3044" },
    { "DuplicateId.text", "{0}\u306f\u4e00\u610f\u306e\u8b58\u5225\u5b50\u3067\u306f\u3042\u308a\u307e\u305b\u3093" },
    { "ReferenceCycle.text", "{0}\u306e\u30b5\u30a4\u30af\u30eb\u304c\u691c\u51fa\u3055\u308c\u307e\u3057\u305f" },
    { "TotalIgnoresSingular.text", "\u8b58\u5225\u5b50\u3092\u6301\u3064{0}\u8981\u7d20\u304c\u7121\u8996\u3055\u308c\u307e\u3057\u305f\u3002\u3069\u306e\u8981\u7d20\u304c\u7121\u8996\u3055\u308c\u305f\u304b\u3092\u8abf\u3079\u308b\u305f\u3081\u3001\u30b5\u30dd\u30fc\u30c8\u5bfe\u8c61\u5916\u306e\u30ed\u30b0\u30fb\u30aa\u30d7\u30b7\u30e7\u30f3\u3092\u6709\u52b9\u306b\u3057\u3066\u518d\u30a4\u30f3\u30dd\u30fc\u30c8\u3057\u3066\u304f\u3060\u3055\u3044" },
    { "WrongXMI1XRoot.text", "XMI 1.x\u6587\u66f8\u306e\u30eb\u30fc\u30c8\u306f'XMI'\u306b\u3059\u308b\u5fc5\u8981\u304c\u3042\u308a\u307e\u3059" },
  };
  /**
   * These constants mirror the base class's and must match the keys in contents exactly. Lookups
   * go by string value, so the constants from either class work against either bundle.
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
  /**
   * In this bundle the TotalIgnoresPlural and TotalIgnoresSingular values are the identical
   * string, so either key yields the same text here, while the base bundle distinguishes one
   * element from several.
   */
  public static final String TOTALIGNORESPLURAL_TEXT = "TotalIgnoresPlural.text";
  public static final String DUPLICATEID_TEXT = "DuplicateId.text";
  public static final String REFERENCECYCLE_TEXT = "ReferenceCycle.text";
  public static final String TOTALIGNORESSINGULAR_TEXT = "TotalIgnoresSingular.text";
  public static final String WRONGXMI1XROOT_TEXT = "WrongXMI1XRoot.text";
}
