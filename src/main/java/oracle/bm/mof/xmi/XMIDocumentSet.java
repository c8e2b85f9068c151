package oracle.bm.mof.xmi;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A set of XMI document instances, facilitating intra document set references.
 *
 * @see XMIDocument
 */
public class XMIDocumentSet
{
  private ArrayList m_documentList;
  private HashMap m_documents;

  private void initFields()
  {
    m_documentList = new ArrayList();
    m_documents = new HashMap();
  }

  /**
   * Resolves all references in a document set.
   */
  public void resolveReferences()
  {
    // Documents added while resolving are also covered, since the count is read on each pass.
    for (int index = 0; index < getDocumentCount(); index++)
    {
      getDocument(index).resolveReferences();
    }
  }

  /**
   * Returns the number of documents in this set.
   *
   * @return the number of documents
   */
  public int getDocumentCount()
  {
    return m_documentList.size();
  }

  /**
   * Returns a document in this set.
   *
   * @param index the index in the file set
   *
   * @return the document instance
   */
  public XMIDocument getDocument(int index)
  {
    return (XMIDocument) m_documentList.get(index);
  }

  /**
   * Adds a document to this set.
   * This should be done prior to any read operation involving the new document.
   *
   * @param document the document to add
   */
  public void addDocument(XMIDocument document)
  {
    ContractUtils.checkNull(document, "Document must not be null");

    m_documentList.add(document);
    // Registers the document's URIs, so a URI already mapped by another document throws after the
    // document was listed.
    document.setDocumentSet(this);
  }

  /**
   * Maps a URI to a document of this set.
   *
   * @param uri the URI
   * @param document the document
   *
   * @.pre document != null && uri != null && getDocument(uri) == null
   */
  void addMapping(String uri, XMIDocument document)
  {
    ContractUtils.checkNull(uri, "URI must not be null");
    ContractUtils.checkNull(document, "Document must not be null");
    // The existing mapping is replaced before the exception is thrown.
    if (m_documents.put(uri, document) != null)
    {
      throw new IllegalStateException(uri + " already mapped");
    }
  }

  /**
   * Returns the document corresponding to the specified URI.
   *
   * @param uri the URI
   *
   * @return the document, or <code>null</code> if none
   */
  public XMIDocument getDocument(String uri)
  {
    return (XMIDocument) m_documents.get(uri);
  }

  /**
   * Constructs a new document set.
   */
  public XMIDocumentSet()
  {
    super();
    initFields();
  }
}
