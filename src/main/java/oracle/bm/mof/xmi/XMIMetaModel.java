package oracle.bm.mof.xmi;

/**
 * Identifies a metamodel in XMI: by version and namespace prefix in XMI 1.x headers, by
 * namespace URI in XMI 2.x.
 */
public class XMIMetaModel
{
  /**
   * Set once in the constructor and never checked, so any of these may be null.
   */
  private final String m_version;
  private final String m_nsPrefix;
  private final String m_nsURI;

  /**
   * Constructs a metamodel.
   *
   * @param name the metamodel's name; XMI 1.x headers give it as <code>xmi.name</code>, which
   *     the reader matches against the prefix
   * @param version the version
   * @param nsPrefix the namespace prefix
   * @param nsURI the namespace URI
   */
  public XMIMetaModel(String name, String version, String nsPrefix, String nsURI)
  {
    super();
    m_version = version;
    m_nsPrefix = nsPrefix;
    m_nsURI = nsURI;
  }

  /**
   * Returns the version.
   */
  public String getVersion()
  {
    return m_version;
  }

  /**
   * Returns the namespace prefix.
   */
  public String getNSPrefix()
  {
    return m_nsPrefix;
  }

  /**
   * Returns the namespace URI.
   */
  public String getNSURI()
  {
    // XMI 2.x output identifies the metamodel by this value. XMI 1.x uses the version and prefix.
    return m_nsURI;
  }
}
