package oracle.bm.mof.xmi;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * An XMI document model.
 * Instances of this class are results from reading XMI.
 *
 * @see XMIReader
 * @see XMIDocumentSet
 */
public class XMIDocument
{
  /**
   * Sentinels cached in the id map so a failed or ignored lookup is not repeated; getInstanceById
   * turns both into null.
   */
  private static final Object IGNORED = new Object();
  private static final Object NOT_FOUND = new Object();

  private ErrorHandler m_errorHandler;
  private boolean m_logUnsupported;
  private String m_publicId;
  private String m_uri;
  private ArrayList m_uris;
  private XMIDocumentSet m_set;
  private HashMap m_instancesById;
  private ArrayList m_references;
  private HashMap m_ignoredElementsById;
  private ArrayList m_rootInstances;
  private String m_name;
  private String m_version;

  private void initFields()
  {
    m_uris = new ArrayList();
    m_instancesById = new HashMap();
    m_references = new ArrayList();
    m_ignoredElementsById = new HashMap();
    m_rootInstances = new ArrayList();
  }

  /**
   * Constructs an XMI document.
   *
   * @param reader the reader
   * @param source the input source
   */
  XMIDocument(XMIReader reader, InputSource source)
  {
    super();
    initFields();

    ContractUtils.checkNull(reader, "Reader must not be null");
    ContractUtils.checkNull(source, "Input source must not be null");

    m_errorHandler = reader.getErrorHandler();
    m_logUnsupported = reader.logUnsupported();
    m_publicId = source.getPublicId();
    m_uri = source.getSystemId();
    if (m_uri != null)
    {
      // Remembered until the document joins a set, which then registers every collected URI.
      m_uris.add(m_uri);
    }
  }

  /**
   * Sets the document set this document resides in.
   *
   * @param set the set
   */
  void setDocumentSet(XMIDocumentSet set)
  {
    ContractUtils.checkNull(set, "Set must not be null");
    // A document may belong to only one set, because its URIs are mapped into that set exactly
    // once.
    if (m_set != null)
    {
      throw new IllegalStateException("Already member of a set");
    }
    else
    {
      for (int index = m_uris.size(); --index >= 0;)
      {
        set.addMapping((String) m_uris.get(index), this);
      }
      m_set = set;
    }
  }

  /**
   * Adds an URI mapping this document.
   * URI mappings serve as means of resolving references within a document set.
   *
   * @param uri the URI
   */
  public void addURI(String uri)
  {
    ContractUtils.checkNull(uri, "URI must not be null");
    // Once in a set, new URIs go straight to the set; duplicates across documents throw
    // IllegalStateException there.
    if (m_set != null)
    {
      m_set.addMapping(uri, this);
    }
    else
    {
      m_uris.add(uri);
    }
  }

  /**
   * Sets the name of this document.
   * Called on behalf of the reader.
   *
   * @param name the name
   */
  void setName(String name)
  {
    m_name = name;
  }

  /**
   * Returns the name of this document.
   * @return the name, or <code>null</code> if not set
   */
  public String getName()
  {
    return m_name;
  }

  /**
   * Sets the version of this document.
   * Called on behalf of the reader.
   *
   * @param version the version
   */
  void setVersion(String version)
  {
    m_version = version;
  }

  /**
   * Returns the version of this document.
   *
   * @return the version, or <code>null</code> if not set
   */
  public String getVersion()
  {
    return m_version;
  }

  /**
   * Resolves all references in this document.
   */
  public void resolveReferences()
  {
    for (int index = 0, count = m_references.size(); index < count; index++)
    {
      ((XMIReference) m_references.get(index)).resolve();
    }
  }

  /**
   * Adds a reference.
   *
   * @param locator a locator denoting the current position in the source.
   * @param instance the containing or associating instance
   * @param valueHandler the instance value handler installed during reading
   * @param idRef the identifier of the referenced instance, as read from the source
   */
  void addReference(Locator locator, Object instance,
                    XMIValueHandler valueHandler, String idRef)
  {
    // References are only recorded here; values are attached later by resolveReferences, so
    // forward references to ids defined further on work.
    m_references.add(new XMIReference(locator, instance, valueHandler, idRef));
  }

  /**
   * Adds a proxy instance.
   * The actual XMI element does not represent an instance of a read metamodel, or
   * reading was instucted to ignore it.
   *
   * @param locator a locator denoting the current position in the source
   * @param name the identifier under which the proxy is registered
   * @param idRef the <code>xmi:idref</code> attribute
   *
   * @throws XMIException in case of duplicate <code>xmi:id</code>
   */
  void addProxy(Locator locator, String name, String idRef) throws XMIException
  {
    // The proxy is stored under the id like an instance and replaced by its resolved target on
    // first lookup.
    addInstanceById(name, new XMIReference(locator, null, null, idRef));
  }

  /**
   * Registers an instance to be ignored during, e.g. reference resolution.
   *
   * @param id the instance identifier
   * @param locator a locator denoting the current position in the source
   */
  void addIgnoredInstanceById(String id, Locator locator)
  {
    // Proxy is created, though not resolved, so we have both position and name
    m_ignoredElementsById.put(id,
                              new XMIReference(locator, null, null, id));
  }

  /**
   * Adds an instance managed by this document.
   *
   * @param id the instance identifier
   * @param instance the instance
   *
   * @throws XMIException if an instance was already registered under the identifier
   */
  void addInstanceById(String id, Object instance) throws XMIException
  {
    // The new value overwrites the old one before the duplicate is reported.
    if (m_instancesById.put(id, instance) != null)
    {
      String message =
        ResourcesSingleton.getPicker().getString("DuplicateId.text", id);
      throw new XMIException(message, null, 1);
    }
  }

  /**
   * Returns an instance identified by an identifier.
   *
   * @param id the identifier
   *
   * @return the instance, or <code>null</code> if not found
   */
  public Object getInstanceById(String id)
  {
    Object result = getInstanceByIdInternal(id);
    return result != NOT_FOUND && result != IGNORED ? result : null;
  }

  /**
   * Returns the instance, NOT_FOUND or IGNORED; every outcome is cached under the requested id, so
   * later changes for that id are not seen.
   */
  private Object getInstanceByIdInternal(String id)
  {
    ContractUtils.checkNull(id, "Missing id");

    Object result = m_instancesById.get(id);
    if (result instanceof XMIReference)
    {
      // Resolve it and cache result
      result = ((XMIReference) result).resolve();
      m_instancesById.put(id, result);
    }
    else if (result == null)
    {
      if (m_set != null)
      {
        // Attempt cross-file resolution as a fall-back
        int separator = id.lastIndexOf('#');
        if (separator == -1)
        {
          // Also accept '|' as separator
          separator = id.lastIndexOf('|');
        }
        if (separator != -1 && separator < id.length())
        {
          String uri = id.substring(0, separator);
          String fragment = id.substring(separator+1);
          XMIDocument other = m_set.getDocument(uri);
          if (other != null)
          {
            // Looks up the bare fragment in the other document, which may in turn resolve its own
            // proxies.
            result = other.getInstanceByIdInternal(fragment);
          }
        }
      }
      if (result == null)
      {
        // Unknown instance was referenced.
        // Mark it as ignore if it was explicitly added.
        result = m_ignoredElementsById.get(id) != null ? IGNORED : NOT_FOUND;
      }
      // Cache the result under this identifier
      m_instancesById.put(id, result);
    }
    return result;
  }

  /**
   * Returns the root instances of an XMI document.
   *
   * @return the instances
   */
  public Object[] getRootInstances()
  {
    return m_rootInstances.toArray();
  }

  /**
   * Adds a root instance.
   *
   * @param instance the instance
   */
  void addRootInstance(Object instance)
  {
    m_rootInstances.add(instance);
  }

  private final class XMIReference
  {
    private int m_lineNumber;
    private int m_columnNumber;
    private Object m_instance;
    private XMIValueHandler m_valueHandler;
    private String m_idRef;
    private boolean m_resolving;

    public XMIReference(Locator locator, Object instance,
                        XMIValueHandler valueHandler, String idRef)
    {
      super();
      m_lineNumber = locator.getLineNumber();
      m_columnNumber = locator.getColumnNumber();
      m_instance = instance;
      m_valueHandler = valueHandler;
      m_idRef = idRef;
    }

    public Object resolve()
    {
      // Guards proxies that lead back to themselves; the cycle is reported and the lookup yields
      // NOT_FOUND.
      if (m_resolving)
      {
        report("ReferenceCycle.text", 1);
        return NOT_FOUND;
      }

      m_resolving = true;
      Object result = getInstanceByIdInternal(m_idRef);
      m_resolving = false;
      // Proxies have no value handler and only yield the target; recorded references also attach
      // the value to their instance.
      if (m_valueHandler != null)
      {
        if (NOT_FOUND == result)
        {
          report("DeferenceMissingElement.text", 1);
        }
        else if (IGNORED == result)
        {
          // Ignored targets are reported, with level 0, only when the reader asked to log
          // unsupported content.
          if (m_logUnsupported)
          {
            report("DeferenceIgnoredElement.text", 0);
          }
        }
        else
        {
          try
          {
            m_valueHandler.addValue(m_instance, result);
          }
          catch (XMIException xmiException)
          {
            report(xmiException);
          }
          catch (Exception exception)
          {
            // Any other failure while adding the value is wrapped and reported at level 1 so
            // resolution continues with the remaining references.
            report(new XMIException(exception.getMessage(),
                                    exception,
                                    1));
          }
        }
      }
      return result;
    }

    private void report(String key, int level)
    {
      String message = ResourcesSingleton.getPicker().getString(key, m_idRef);
      XMIException exception = new XMIException(message, null, level);
      report(exception);
    }

    private void report(XMIException exception)
    {
      try
      {
        exception.report(m_publicId, m_uri, m_lineNumber, m_columnNumber,
                         m_errorHandler);
      }
      catch (SAXException e)
      {
        // If the error handler itself throws, one fatal error is attempted; failing that, the
        // trace is printed.
        logReportingFellOver(e);
      }
    }

    private void logReportingFellOver(SAXException reportingException)
    {
      try
      {
        String message =
          ResourcesSingleton.getPicker().getString("ErrorReportingFailed.text");
        m_errorHandler.fatalError(createException(message, reportingException));
      }
      catch (SAXException fatal)
      {
        fatal.printStackTrace();
      }
    }

    private SAXParseException createException(String message, Exception e)
    {
      return new SAXParseException(message, m_publicId, m_uri,
                                   m_lineNumber, m_columnNumber, e);
    }
  }
}
