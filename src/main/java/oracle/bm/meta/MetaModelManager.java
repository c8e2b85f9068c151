/*
 * Keeps one process-wide registry of metamodel XMI locations and loads them all together on first
 * demand. Callers register URLs through registerXMI and attach URIs to the returned CMOFXMI, which
 * records a handle per URI. Any model lookup then calls loadModels. It closes registration, reads
 * every document, resolves references across documents, and runs property inheritance and
 * reference setup over all elements. It then verifies and applies internationalisation. Loading
 * runs at most once, because the pending list is discarded afterwards whether or not it succeeded.
 */
package oracle.bm.meta;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import oracle.bm.mof.xmi.XMIDocument;
import oracle.bm.mof.xmi.XMIDocumentSet;
import oracle.bm.mof.xmi.XMIReader;
import oracle.ide.net.URLFileSystem;

import org.xml.sax.InputSource;

public final class MetaModelManager
{
  /**
   * Supplies the parser's entity resolver and error handler, receives reported problems and gives
   * the final pass or fail verdict.
   */
  private final Verifier m_verifier;
  private final Internationaliser m_internationaliser;
  private boolean m_canRegister;
  /**
   * Registered locations in registration order; set to null once loading has run, which is how
   * later calls know it is done.
   */
  private ArrayList m_cmofxmis;
  private ArrayList m_models;
  /**
   * Maps each URI given to addURI to its handle; a URI may appear only once across all
   * registrations.
   */
  private HashMap m_handles;
  private int m_uniqueIdSequence;
  
  /**
   * The plain verifier is chosen when the system property is absent; setting it to any value
   * selects full verification.
   */
  private static final MetaModelManager INSTANCE = new MetaModelManager(System.getProperty("oracle.bm.meta.MetaModelManager.verify") == null ? new Verifier() : new FullVerifier(), Internationaliser.getInstance());

  private void initFields()
  {
    m_canRegister = true;
    m_cmofxmis = new ArrayList();
    m_models = new ArrayList();
    m_handles = new HashMap();
  }

  /**
   * <p>
   * This is private since only a single instance is allowed to exist.
   * </p>
   */
  private MetaModelManager(Verifier verifier, Internationaliser internationaliser)
  {
    this.initFields();

    m_verifier = verifier;
    m_internationaliser = internationaliser;
  }

  ////////////////////////////////////////////////////////////////////////////
  // Accessors.

  /**
   * This returns the singleton instance.
   */
  public static final MetaModelManager getInstance()
  {
    return INSTANCE;
  }

  public Internationaliser getInternationaliser()
  {
    return m_internationaliser;
  }

  /**
   * The namespace argument is not used; lookup is by handle alone.
   */
  public MetaModel getModel(String handle, String namespace)
  {
    return getModel(handle);
  }

  public MetaModel getModel(String handle)
  {
    // Loading first matters because load also registers the URI named by each document, so such
    // handles exist only afterwards.
    this.loadModels();
    MetaModelHandle result = getHandle(handle);
    return (result == null)? null 
                           : result.getModel();
  }

  public synchronized boolean canRegister()
  {
    return m_canRegister;
  }

  ArrayList getModels()
  {
    loadModels();
    return (ArrayList)m_models.clone();
  }

  int createUniqueId()
  {
    // Post-increment, so the first id is zero and each call returns the next integer.
    return m_uniqueIdSequence++;
  }

  ////////////////////////////////////////////////////////////////////////////
  // Registrations

  public synchronized CMOFXMI registerXMI(URL url)
  {
    if (url == null)
      throw new IllegalArgumentException("Missing URL");
    // Once a lookup has triggered loading, new locations would never be read, so they are refused.
    if (!m_canRegister) {
      throw new IllegalStateException("Metamodels cannot be registered after"
                                      + " loading has occurred");
    }

    CMOFXMI result = new CMOFXMI(url);
    m_cmofxmis.add(result);
    return result;
  }

  public CMOFXMI registerModel(URL url)
  {
    return registerXMI(url);
  }

  private synchronized void loadModels()
  {
    // Null means an earlier call already ran, successfully or not, so documents are not read
    // again.
    if (m_cmofxmis == null)
      return;
    this.registrationFinished();

    // Load and create models.

    int oldCount = m_cmofxmis.size();
    m_models = new ArrayList(oldCount);
    int lastIndex = oldCount - 1;  // To load in reverse order
    int index = lastIndex;
    try {
      XMIReader reader = new XMIReader();
      reader.registerFactory(new XMILoader());
      reader.setEntityResolver(m_verifier);
      reader.setErrorHandler(m_verifier);
      reader.setLogUnsupported(true);
      reader.setValidation(m_verifier.shouldVerify());
      XMIDocumentSet documentSet = new XMIDocumentSet();

      // Registrations are read from last to first: with A, B, C registered the documents are read
      // C, B, A and m_models becomes [C, B, A].
      for (index = lastIndex; index >= 0; index--) {
        CMOFXMI cmofxmi = (CMOFXMI)m_cmofxmis.get(index);
        // A document that failed to load is reported, and its model left null and out of the list.
        XMIDocument document = cmofxmi.load(reader);
        if (document != null) {
          documentSet.addDocument(document);
          m_models.add(cmofxmi.m_model);
        }
      }

      // Resolve references.

      documentSet.resolveReferences();

      // References are resolved only after every document is in the set, so links between
      // documents can be found; inheritance then finishes for all elements of all models before
      // any element initialises its references.
      for (index = m_models.size() - 1; index >= 0; index--) {
        Iterator elements = ((MetaModel)m_models.get(index)).getElements()
                                                            .iterator();
        while (elements.hasNext()) {
          try {
            ((MetaElement)elements.next()).inheritProperties();
          } catch (MetaElement.CycleFoundException exception) {
            // A cycle is reported rather than thrown, so the remaining elements still inherit
            // their properties.
            m_verifier.report(exception);
          }
        }
      }

      for (index = m_models.size() - 1; index >= 0; index--) {
        Iterator elements = ((MetaModel)m_models.get(index)).getElements()
                                                            .iterator();
        while (elements.hasNext()) {
          ((MetaElement)elements.next()).initialiseReferences();
        }
      }

      // A failed verdict stops loading with an error instead of leaving unverified models in use.
      if (!m_verifier.verify(m_models)) {
        throw new MalformedMetamodelError("Errors during verification");
      }
    } catch (Exception cause) {
      throw new MalformedMetamodelError(null, cause);
    } finally {
      // Cleared even on failure, so later lookups do not retry a failed load.
      m_cmofxmis = null;
    }

    // Set internationalisation data.

    for (index = lastIndex; index >= 0; index--) {
      // Display texts are applied only after every model is built and verified.
      MetaModel model = (MetaModel)m_models.get(index);
      m_internationaliser.setNls(model);
    }
  }

  synchronized void registrationFinished()
  {
    m_canRegister = false;
  }

  /////////////////////////////////////////////////////////////////////////
  // Handles.

  public MetaModelHandle createHandle(String handle, String namespace)
  {
    // Creates nothing: the namespace is ignored and only a handle already added through addURI is
    // returned, or null.
    return getHandle(handle);
  }

  public MetaModelHandle getHandle(String handle)
  {
    return (MetaModelHandle)m_handles.get(handle);
  }

  /////////////////////////////////////////////////////////////////////////
  ////////////////////////////////////////////////////////////////////////////
  /////////////////////////////////////////////////////////////////////////

  public final class CMOFXMI
  {
    private final URL m_location;
    /**
     * Set by load when its document is read; stays null if reading failed.
     */
    private MetaModel m_model;
    private ArrayList m_uris;

    private void initFields()
    {
      m_model = null;
      m_uris = new ArrayList();
    }

    CMOFXMI(URL location)
    {
      this.initFields();

      m_location = location;
    }

    /**
     * The uri argument is ignored; every URI of this location gives the same model, after all
     * registrations are loaded.
     */
    MetaModel getModel(String uri)
    {
      loadModels();
      return m_model;
    }

    public MetaModelHandle addURI(String uri, String nameSpace)
    {
      if (uri == null)
        throw new IllegalArgumentException("URI missing");
      if (nameSpace == null)
        throw new IllegalArgumentException("Metamodel missing");
      // Checks the manager-wide map, so the same URI attached to two locations is rejected.
      if (m_handles.containsKey(uri)) {
        throw new IllegalStateException(uri + " already registered");
      }
      m_uris.add(uri);
      // The namespace becomes the handle's model name, which its equals and hashCode use.
      MetaModelHandle handle = new CMOFMetaModelHandle(uri, nameSpace, this);
      m_handles.put(uri, handle);
      return handle;
    }

    XMIDocument load(XMIReader reader)
    {
      BufferedInputStream stream = null;
      XMIDocument document;
      try {
        stream = new BufferedInputStream(URLFileSystem.openInputStream(m_location));
        InputSource source = new InputSource(stream);
        source.setSystemId(m_location.toString());
        document = reader.read(source);

        // The document's own name is attached as a URI too, with itself as namespace, unless
        // already present here; if another location holds it, addURI throws and loading fails.
        String uri = document.getName();
        if (uri != null) {
          if (!m_uris.contains(uri))
            this.addURI(uri, uri);
        }
        for (int i = m_uris.size() - 1; i >= 0; i--) {
          document.addURI((String)m_uris.get(i));
        }

        m_model = new MetaModel(MetaModelManager.this, document);
      } catch (RuntimeException cause) {
        throw cause;
      } catch (Exception cause) {
        m_verifier.report(cause);
        document = null;
      } finally {
        // The stream is closed on every path; a failure to close is only reported.
        if (stream != null) {
          try {
            stream.close();
          } catch (IOException cause) {
            m_verifier.report(cause);
          }
        }
      }
      return document;
    }
  }

////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////

  private class CMOFMetaModelHandle implements MetaModelHandle
  {
    private final String m_uri;
    private final String m_model;
    private final CMOFXMI m_cmofxmi;

    CMOFMetaModelHandle(String uri, String model, CMOFXMI cmofxmi)
    {
      m_uri = uri;
      m_model = model;
      m_cmofxmi = cmofxmi;
    }

////////////////////////////////////////////////////////////////////////////////
///////////// MetaModelHandle implementation.

    /**
     * { @inheritDoc }
     */
    public MetaModel getModel()
    {
      return m_cmofxmi.getModel(m_model);
    }

////////////////////////////////////////////////////////////////////////////////
/////////// java.lang.Object overrides.

    /**
     * { @inheritDoc }
     */
    public boolean equals(Object obj) {
      // Handles are equal when they carry the same model name and share the same CMOFXMI instance;
      // the URI is not compared.
      boolean value;
      if (this == obj)
        value = true;
      else if (obj instanceof CMOFMetaModelHandle) {
        CMOFMetaModelHandle other = (CMOFMetaModelHandle)obj;
        value = m_model.equals(other.m_model) && (m_cmofxmi == other.m_cmofxmi);
      } else
        value = false;
      return value;
    }

    /**
     * { @inheritDoc }
     */
    public int hashCode() {
      // Hashes only the model name, which equal handles always share.
      return m_model.hashCode();
    }
  }
}
