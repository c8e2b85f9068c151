package oracle.bm.mof.xmi;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import oracle.xml.parser.v2.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reader for XMI streams.
 * 
 */

public class XMIReader
{
    private static final String  XMI               = "XMI";
    private static final String  XMI_1X            = "1.x";
    private static final String  XMI_2X            = "2.x";
    private static final String  XMI_1X_VERSION    = "xmi.version";
    private static final String  XMI_2X_VERSION    = "version";
    private static final String  XMI_20_NAMESPACE  = "http://schema.omg.org/spec/XMI/2.0";
    private static final String  XMI_21_NAMESPACE  = "http://schema.omg.org/spec/XMI/2.1";
    private EntityResolver       m_entityResolver;
    private ErrorHandler         m_errorHandler;
    private boolean              m_validating;
    private boolean              m_logUnsupported;
    private int                  m_unsupportedCount;
    private HashMap              m_factories;
    private HashMap              m_strategies;
    private SAXParser            m_parser;
    private XMIDocument          m_document;
    private HashMap              m_prefixMapping;
    private ElementHandler       m_ignoreHandler;
    private XMLUniversalName     m_lookupWrapper;
    private StringBuffer         m_contentBuffer;
    private XMIHandler           m_rootHandler;
    private XMIHandler           m_versionStrategy;
    private ArrayList            m_handlerStack;
    private ArrayList            m_instanceStack;
    private Locator              m_locator;

    /**
     * Initializes the reader's instance fields.
     */

    private void initFields()
    {
        m_entityResolver = new DefaultHandler();
        m_errorHandler   = new DefaultHandler();
        m_factories      = new HashMap();
        m_strategies     = new HashMap();
        m_prefixMapping  = new HashMap();
        m_ignoreHandler  = new ElementHandler();
        m_lookupWrapper  = new XMLUniversalName();
        m_contentBuffer  = new StringBuffer();
        m_rootHandler    = new XMIHandler();
        m_handlerStack   = new ArrayList();
        m_instanceStack  = new ArrayList();
    }

    /**
     * Registers a factory for a metamodel with this reader. The reader registers the factory for the
     * namespace and version defined by the factory's metamodel as well as for all additional namespaces
     * defined by the factory. Although possible, it is poor style for a factory mapping to different
     * metamodels to define the same additional namespace.
     * 
     * @param factory the factory
     */

    public void registerFactory(XMIHandlerFactory factory)
    {
        ContractUtils.checkNull(factory, "The factory must not be null");
        
        XMIMetaModel metamodel = factory.getMetaModel();

        ContractUtils.checkNull(metamodel, "The factory must have a metamodel");
        
        // Map factory for standard XMI namespaces.

        addFactory(metamodel.getNSURI(), factory);

        // 1.x backward compatibility "namespace"
        // (for locating the factory from the mangled qualified name in an XMI 1.x file);
        // note that the "#" cannot be part of a namespace, so this will never clash with
        // an actual namespace

        addFactory(createFakeURI(metamodel.getNSPrefix(), metamodel.getVersion()), factory);

        // Map factory for additional namespaces (if there are any).

        String[] namespaces = factory.getAdditionalNamespaces();

        if (namespaces != null)
        {
            // If a later entry is null or a duplicate, the entries after it and the two standard
            // keys stay registered.
            for (int i = namespaces.length - 1; i >= 0; i--)
            {
                String namespace = namespaces[i];

                ContractUtils.checkNull(namespace, "URI must not be null");

                addFactory(namespace, factory);
            } // end of looping over namespaces
        } // end of if there are namespaces
    }

    /**
     * Adds a factory for a namespace.
     * 
     * @param namespace  the namespace
     * @param factory    the factory
     * @throws IllegalStateException if factory for namespace has already been registered
     */

    private void addFactory(String namespace, XMIHandlerFactory factory)
    {
        // Registering the same namespace twice is rejected, and the earlier factory stays.
        if (m_factories.putIfAbsent(namespace, factory) != null)
        {
            throw new IllegalStateException("Handler already registered for: "
                                            + namespace);
        }
    }

    /**
     * Creates a fake URI from a prefix and version. The result is used to look-up a
     * handler factory from a 1.x-style metamodel name and version.
     * 
     * @param prefix  the prefix
     * @param version the version
     * @return the fake namespace URI
     */
    
    private String createFakeURI(String prefix, String version)
    {
        return new StringBuffer()
            .append(prefix)
            .append('#')
            .append(version)
            .toString();
    }

    /**
     * Looks-up a factory for a namespace.
     * 
     * @param namespace  the namespace
     * @return a factory, or <code>null</code> if none registered.
     */

    private XMIHandlerFactory getFactory(String namespace)
    {
        return (XMIHandlerFactory) m_factories.get(namespace);
    }

    /**
     * Sets the error handler that directs parsing errors and warnings to a developer.
     * 
     * @param handler the handler; <code>null</code> means the {@link DefaultHandler}.
     * 
     * @see #getErrorHandler()
     */

    public void setErrorHandler(ErrorHandler handler)
    {
        m_errorHandler = (handler == null ? new DefaultHandler() : handler);
    }

    /**
     * Gets the error handler that directs parsing errors and warnings to a developer.
     * 
     * @return the handler
     * 
     * @see #setErrorHandler(ErrorHandler)
     */

    public ErrorHandler getErrorHandler()
    {
        return m_errorHandler;
    }

    /**
     * Sets the entity resolver for the model stream.
     * 
     * @param resolver the resolver; <code>null</code> means the {@link DefaultHandler}
     * 
     * @see #getEntityResolver()
     */

    public void setEntityResolver(EntityResolver resolver)
    {
        m_entityResolver = (resolver == null ? new DefaultHandler() : resolver);
    }

    /**
     * Gets the entity resolver for the model stream.
     * 
     * @return the resolver
     * 
     * @see #setEntityResolver(EntityResolver)
     */
    
    public EntityResolver getEntityResolver()
    {
        return m_entityResolver;
    }
    
    /**
     * Sets whether elements unsupported by this reader are explicitly logged.
     * 
     * @param flag the flag
     * 
     * @see #logUnsupported()
     */

    public void setLogUnsupported(boolean flag)
    {
        m_logUnsupported = flag;
    }

    /**
     * Gets whether elements unsupported by this reader are explicitly logged.
     * 
     * @return the flag
     * 
     * @see #setLogUnsupported(boolean)
     */

    public boolean logUnsupported()
    {
        return m_logUnsupported;
    }

    /**
     * Logs a summary about an unsupported element.
     * 
     * @param id the identifier of the element; <code>null</code> if none
     */

    private void logUnsupportedElement(String id)
        throws SAXException
    {
        // Elements without an id are neither counted nor recorded.
        if (id != null)
        {
            m_unsupportedCount++;
            
            m_document.addIgnoredInstanceById(id, m_locator);
            
            // With logging on, each element is reported one by one. With it off, read() prints a
            // single total.
            if (logUnsupported())
            {
                report(new XMIException(ResourcesSingleton.getPicker().getString("IgnoreElement.text", id),
                                        null,
                                        0));
            }
        }
    }

    /**
     * Reports an error or warning.
     * 
     * @param exception
     */

    private void report(XMIException exception)
        throws SAXException
    {
        exception.report(m_locator, m_parser.getErrorHandler());
    }

    /**
     * Reports a fatal error.
     * 
     * @param message
     */

    private void fatalError(String message)
        throws SAXException
    {
        SAXParseException exception = new SAXParseException(message, m_locator);

        m_parser.getErrorHandler().fatalError(exception);
        // The exception is thrown even when the error handler returns normally, so the callers
        // never continue after a fatal error.
        throw exception;
    }

    /**
     * Reports a fatal exception.
     * 
     * @param exception
     */
    
    private void fatalError(Exception exception)
        throws SAXException
    {
        // A null message is passed, so the message comes from the wrapped exception.
        SAXParseException wrapper = new SAXParseException(null, m_locator, exception);

        m_parser.getErrorHandler().fatalError(wrapper);
        throw wrapper;
    }

    /**
     * Sets whether the reader performs (full) DTD validation.
     * 
     * @param flag the flag
     * 
     * @see #isValidating()
     */
    
    public void setValidation(boolean flag)
    {
        m_validating = flag;
    }

    /**
     * Queries whether the reader performs (full) DTD validation.
     * 
     * @return the flag
     * 
     * @see #setValidation(boolean)
     */

    public boolean isValidating()
    {
        return m_validating;
    }

    /**
     * Reads the input into a document.
     * 
     * @param input the input
     * 
     * @return the document
     */

    public XMIDocument read(InputSource input)
        throws SAXException
    {
        ContractUtils.checkNull(input, "Missing input source");
        
        // With no factories, every element would be ignored.
        if (m_factories.isEmpty())
        {
            throw new IllegalStateException("No factories registered");
        }
        
        try
        {
            // The document and counters are reset on each call. Reading is not re-entrant, because
            // all parse state lives in fields.
            m_document = new XMIDocument(this, input);
            m_unsupportedCount = 0;
            m_locator = null;
            
            m_parser = new SAXParser();
            
            m_parser.setFeature("http://xml.org/sax/features/validation", m_validating);
            m_parser.setFeature("http://xml.org/sax/features/namespace-prefixes", false);
            // The root handler wraps the client's error handler and entity resolver, so fatal
            // errors can switch the rest of the document to the ignore handler.
            m_parser.setErrorHandler(m_rootHandler);
            m_parser.setEntityResolver(m_rootHandler);
    
            // from here on, the given default (root) handler is only used on startup;
            // we will switch XMI-version-specific handlers as soon as the start tag
            // is processed
            
            setStrategy(m_rootHandler);
            
            try
            {
                m_parser.parse(input);
            }
            catch (IOException exception) 
            {
                fatalError(exception);
            }
            
            // The total is reported only when the elements were not already logged one by one. The
            // 1 case picks the singular message.
            if (m_unsupportedCount != 0 && !logUnsupported())
            {
                m_errorHandler.warning(new SAXParseException(ResourcesSingleton.getPicker().getString
                                                             (m_unsupportedCount == 1 ?
                                                              "TotalIgnoresSingular.text" :
                                                              "TotalIgnoresPlural.text",
                                                              m_unsupportedCount), null));
            }
        }
        finally
        {
            // The reset runs even when parsing fails, so stale prefixes, handlers or buffered text
            // cannot leak into the next read().
            m_prefixMapping.clear();
            m_handlerStack.clear();
            m_instanceStack.clear();
                
            m_parser = null;
            m_locator = null;
            
            m_contentBuffer.setLength(0);
            
            m_versionStrategy = null;

            // Close the input stream.
            
            try
            {
                // Only a byte stream is closed here; a character stream in the input source is
                // left open.
                InputStream stream = input.getByteStream();            
        
                if (stream != null)
                {
                    stream.close();
                }
            }
            catch (IOException exception)
            {
                // Ignore.
            }
        }

        XMIDocument result = m_document;
        
        // The field is cleared so the reader does not hold on to the finished document.
        m_document = null;
            
        return result;
    }

    /**
     * Adds a mapping for a prefix.
     * 
     * @param prefix    the prefix
     * @param namespace the namespace mapped by the prefix
     */

    private void addPrefixMapping(String prefix, String namespace)
    {
        ArrayList list = (ArrayList) m_prefixMapping.get(prefix);
        
        if (list == null)
        {
            list = new ArrayList();
            m_prefixMapping.put(prefix, list);
        }
        
        list.add(namespace);
    }

    /**
     * Removes a mapping for a prefix.
     * 
     * @param prefix the prefix
     */

    private void removePrefixMapping(String prefix)
    {
        ArrayList list = (ArrayList) m_prefixMapping.get(prefix);
        // This assumes the prefix was mapped before. An unmatched end mapping throws a
        // NullPointerException.
        int count = list.size();
        
        if (count == 1)
        {
            // The list is removed when it empties, so getPrefixNamespaces only sees prefixes that
            // are still bound.
            m_prefixMapping.remove(prefix);
        }
        else
        {
            list.remove(count - 1);
        }
    }

    /**
     * Gets the namespace mapped to a prefix.
     * 
     * @param prefix the prefix
     * @return the namespace, or <code>null</code> if none
     */

    private String getPrefixMapping(String prefix)
    {
        ArrayList list = (ArrayList) m_prefixMapping.get(prefix);
        
        // The newest mapping wins, because nested redeclarations of a prefix are stacked.
        return (list == null || list.size() == 0 ? null : (String) list.get(list.size() - 1));
    }

    /**
     * Gets a list of namespaces for top-most prefixes.
     * 
     * @return the namespaces
     */

    private Set getPrefixNamespaces()
    {
        HashSet result = new HashSet(m_prefixMapping.size() * 2);
        
        for (Iterator i = m_prefixMapping.values().iterator(); i.hasNext(); )
        {
            ArrayList list = (ArrayList) i.next();
            
            if (list != null && list.size() > 0)
            {
                result.add(list.get(list.size() - 1));
            }
        }
        
        return result;
    }

    /**
     * Pushes an instance onto the instance stack.
     * 
     * @param instance the instance.
     */
    
    private void pushInstance(Object instance)
    {
        ContractUtils.checkNull(instance, "Missing instance");
        m_instanceStack.add(instance);
    }

    /**
     * Pops an instance from the instance stack.
     * 
     * @return the instance
     */

    private Object popInstance()
    {
        return m_instanceStack.remove(m_instanceStack.size() - 1);
    }

    /**
     * Gets the top-most instance on the instance stack.
     * 
     * @return the top most instance
     */

    private Object peekInstance()
    {
        return m_instanceStack.get(m_instanceStack.size() - 1);
    }

    /**
     * Activates a handler by pushing it onto the stack and setting it as the 
     * active content handler with the parser.
     * 
     * @param handler the handler
     */

    private void pushHandler(ElementHandler handler)
    {
        m_parser.setContentHandler(handler);
        m_handlerStack.add(handler);
    }

    /**
     * Activates the ignore handler.
     */

    private void pushIgnoreHandler()
    {
        pushHandler(m_ignoreHandler);
    }

    /**
     * Deactivates the top-most handler in the stack.
     * 
     * @return the deactivated handler
     */ 

    private ElementHandler popHandler()
    {
        ElementHandler result = (ElementHandler) m_handlerStack.remove(m_handlerStack.size() - 1);

        // The content handler falls back to the ignore handler once the stack is empty.
        m_parser.setContentHandler(peekHandler());
        
        return result;
    }

    /**
     * Gets, without removing, the top-most handler in the stack.
     * 
     * @return the top most handler
     */

    private ElementHandler peekHandler()
    {
        int size = m_handlerStack.size();
        return (size == 0 ? m_ignoreHandler : (ElementHandler) m_handlerStack.get(size - 1));
    }

    /**
     * Gets the handler strategy for an XMI version. Creates a new strategy, if necessary.
     * 
     * @param version     the version
     * @return the strategy
     * @throws SAXException if the version is unsupported
     */

    private XMIHandler getStrategy(String version)
        throws SAXException
    {
        XMIHandler result = (XMIHandler) m_strategies.get(version);
        
        if (result == null)
        {
            // Only 1.x has a strategy here. "2.x" reaches fatalError, which throws, so put is
            // never reached with a null result.
            if (XMI_1X.equals(version))
            {
                result = new XMI1XHandler();
            }
            else
            {
                // fatalError() throws an exception, so an unsupported version is never cached.

                fatalError(ResourcesSingleton.getPicker().getString("UnsupportedXMIVersion.text", version));
            }
            
            // Strategies are kept across read() calls, so the 1.x handler's caches persist.
            // handleAttributes resets only its flags and namespace map.
            m_strategies.put(version, result);
        }
        
        return result;        
    }

    /**
     * Sets the XMI file version strategy.
     * 
     * @param strategy the strategy
     */

    private void setStrategy(XMIHandler strategy)
    {
        m_versionStrategy = strategy;
        
        // The strategy refuses to give up control, delegating chunks of processing
        // to proper handlers. So, consequently, we have to put it on to the handler 
        // stack.
        
        pushHandler(strategy);
    }

    /**
     * Creates an instance handler for the given metamodel element.
     * 
     * @param factory  the handler factory
     * @param element
     * @return the instance handler, or <code>null</code> if the factory does 
     *         not support the element.
     * 
     * @throws XMIException on internal reader error.
     */

    private XMIInstanceHandler createInstanceHandler(XMIHandlerFactory factory, String element)
        throws XMIException
    {
        // "Model.Class" becomes "Class". A name without a '.' is passed on unchanged.
        int separator = element.lastIndexOf('.');
        if (separator != -1)
        {
            element = element.substring(separator + 1);
        }
        return factory.createInstanceHandler(element);
    }

    /**
     * Creates a new XMI reader.
     */
    
    public XMIReader()
    {
        initFields();
    }
    
    /**
     * Class that represents a qualified name in lookup tables.
     */

    private static final class XMLUniversalName 
    {
        private String m_namespace, m_localName;
        
        /**
         * No-args constructor.
         */
        
        public XMLUniversalName()
        {
        }
        
        /**
         * Initializing constructor.
         * 
         * @param namespace the element's namespace
         * @param localName the element's local name
         */
        
        public XMLUniversalName(String namespace, String localName)
        {
            setName(namespace, localName);
        }
        
        /**
         * Gets the element's namespace.
         * 
         * @return the namespace
         */
        
        public String getNamespace()
        {
            return m_namespace;
        }
        
        /**
         * Gets the element's local name.
         * 
         * @return the local name
         */

        public String getLocalName()
        {
            return m_localName;
        }

        /**
         * Sets the element's namespace and local name.
         * 
         * @param namespace the namespace
         * @param localName the local name
         */
        
        public void setName(String namespace, String localName)
        {
            m_namespace = namespace;
            m_localName = localName;
        }            

        /**
         * This is only ever compared with other XMLUniversalName keys in the handler caches. Both
         * parts must be non-null, or equals throws a NullPointerException.
         */
        public boolean equals(Object object)
        {
            XMLUniversalName name = (XMLUniversalName) object;
            
            return (m_localName.equals(name.m_localName) && m_namespace.equals(name.m_namespace));
        }
        
        public int hashCode()
        {
            // The hash uses only the local name, so keys that differ only by namespace share a
            // bucket and are told apart by equals.
            return m_localName.hashCode();
        }
    }

    /**
     * The base class for all handlers. This class also services documents without a root tag.
     */

    private class ElementHandler
        extends DefaultHandler
    {        
        /**
         * The locator is used to get a location for error reporting. In general, this location
         * is independent of the state of the reader. In a handful of cases it might better
         * reflect the cause of an error to use the beginning or end of a subelement.
         */
        
        public void setDocumentLocator(Locator locator)
        {
            m_locator = locator;
        }

        /**
         * Common behaviour when starting an element in the default context, i.e., the root
         * element is missing. Needs to be implemented (and reentrant).
         * 
         * @param attributes the element's attributes
         */

        public void startElement(String namespace, String localName, String qName, Attributes attributes)
            throws SAXException
        {
            // The ignore handler pushes itself for every element, so each matching endElement pop
            // keeps the stack depth balanced.
            pushHandler(this);
            handleAttributes(attributes);
        }
        
        /**
         * Common behaviour when ending an element in the default context, i.e., the root
         * element is missing. Needs to be implemented (and reentrant).
         */

        public void endElement(String namespace, String localName, String qName)
            throws SAXException
        {
            popHandler();
        }

        /**
         * Default behaviour for namespace prefix mappings. For now, it forwards the mapping to the 
         * handler strategy because that part of the default behaviour depends on the XMI version.
         * Otherwise, we would not need to reimplement these methods in derived handlers.
         * 
         * @param prefix    the prefix
         * @param namespace the namespace
         */

        public void startPrefixMapping(String prefix, String namespace)
        {
            // Prefix events are always forwarded to the current strategy, because only XMIHandler
            // keeps the prefix stack. m_versionStrategy must be set before parsing starts.
            m_versionStrategy.startPrefixMapping(prefix, namespace);            
        }

        /**
         * Default behaviour for ending namespace prefix mapping. For now, it forwards the mapping to
         * the handler strategy because that part of the default behaviour depends on the XMI version.
         * Otherwise, we would not need to reimplement these methods in derived handlers.
         * 
         * @param prefix the prefix
         */

        public void endPrefixMapping(String prefix)
        {
            m_versionStrategy.endPrefixMapping(prefix);            
        }

        /**
         * Called by the strategy to handle and ignore attributes. The default implementation
         * of this method redirects the call to the handler strategy since the default
         * behaviour here depends on the XMI version.
         * 
         * @param attributes the attributes to ignore.
         */

        public void handleAttributes(Attributes attributes)
            throws SAXException
        {
            m_versionStrategy.ignoreAttributes(attributes);            
        }
        
        /**
         * Adds an instance to the content of this element handler. The default behaviour
         * rejects the instance.
         * 
         * @param instance
         */

        public void addInstance(Object instance)
            throws SAXException
        {
            throw new UnsupportedOperationException("Cannot add an instance to an ignore handler");
        }

        /**
         * Adds a (string) value to the content of this element handler. This default behaviour ignores
         * the content, as appropriate for composite content.
         * 
         * @param context owning instance
         * @param value   the value
         */

        public void addValue(Object context, Object value)
            throws SAXException
        {
            // Null implementation ignores context and value.
        }
    }

    /**
     * Handler for the root tag of an XMI file.
     */

    private class XMIHandler
        extends ElementHandler
    {
        /**
         * Default behaviour for the root tag. Tries to establish the proper behaviour
         * (version) based on the attributes present. Finally allows the new version 
         * strategy to handle the tag's attributes.
         * 
         * @param attributes the tag's attributes
         */

        public void startElement(String namespace, String localName, String qName, Attributes attributes)
            throws SAXException
        {
            String version = XMI_2X;
            
            // Figure out which XMI specification version.

            if (attributes.getValue(XMI_21_NAMESPACE, XMI_2X_VERSION) == null)
            {
                if (attributes.getValue(XMI_20_NAMESPACE, XMI_2X_VERSION) == null)
                {
                    String xmiVersion = attributes.getValue(XMI_1X_VERSION);
                    
                    if (xmiVersion == null)
                    {
                        XMIReader.this.fatalError(ResourcesSingleton.getPicker().getString("UnknownXMIVersion.text"));
                    }
                    else
                    {
                        // In 1.x files the root's qualified name must be exactly "XMI".
                        if (!XMI.equals(qName))
                        {
                            XMIReader.this.fatalError(ResourcesSingleton.getPicker().getString("WrongXMI1XRoot.text"));
                        }
                        
                        version = XMI_1X;
                    }
                }
            }

            // The strategy for the version is pushed on top of the root handler; its
            // handleAttributes resets the per-file state before any children arrive.
            setStrategy(getStrategy(version));
            m_versionStrategy.handleAttributes(attributes);
        }

        public void startPrefixMapping(String prefix, String namespace)
        {
            addPrefixMapping(prefix, namespace);
        }

        public void endPrefixMapping(String prefix)
        {
            removePrefixMapping(prefix);            
        }

        public void error(SAXParseException exception)
            throws SAXException
        {
            m_errorHandler.error(exception);
        }
        
        /**
         * Every saved handler is replaced with the ignore handler, so that pops after the error
         * never return to a real handler. The parse still runs to the end while producing nothing.
         */
        public void fatalError(SAXParseException exception)
            throws SAXException
        {
            // Set the saved handlers to be ignore handlers, so that the rest of the
            // document is ignored.
            
            for (int i = m_handlerStack.size() - 1; i >= 0; i--)
            {
                m_handlerStack.set(i, m_ignoreHandler);
            }
            
            m_parser.setContentHandler(m_ignoreHandler);
            
            // Report the error to the client's error handler.
            
            m_errorHandler.fatalError(exception);
        }

        public void warning(SAXParseException exception)
            throws SAXException
        {
            m_errorHandler.warning(exception);
        }

        public InputSource resolveEntity(String publicId, String systemId)
            throws SAXException
        {
            InputSource result = null;
            
            try
            {
                result = m_entityResolver.resolveEntity(publicId, systemId);
            }
            catch (IOException exception)
            {
                XMIReader.this.fatalError(exception);
            }
            catch (SAXException exception)
            {
                XMIReader.this.fatalError(exception);                
            }
            
            if (result == null)
            {
                XMIReader.this.fatalError(ResourcesSingleton.getPicker().getString("EntityNotResolved.text", systemId));
            }
    
            return result;
        }

        /**
         * Hook for log message on unsupported (= ignored) attributes. The default
         * implementation does nothing.
         * 
         * @param attributes the unknown attributes
         * @throws SAXException
         */

        public void ignoreAttributes(Attributes attributes)
            throws SAXException
        {
        }

        /**
         * Creates an element handler for an attribute holding the property value for the given 
         * handler. The default implementation handles lookup, error reporting, and builds on
         * hooks for different XMI versions.
         *  
         * @param handler   the handler
         * @param namespace the namespace
         * @param name      the name
         * 
         * @return the element value handler
         */

        public ElementHandler createAttributeValueHandler(XMIInstanceHandler handler, String namespace, String name)
            throws SAXException
        {
            try
            {
                XMIValueHandler valueHandler =
                    handler.createValueHandler(name);
                
                if (valueHandler != null)
                {
                    if (valueHandler.isComposite())
                    {
                        return new CompositeHandler(valueHandler);
                    }
                    else if (valueHandler.isAssociationEnd())
                    {
                        return new ReferenceHandler(valueHandler);
                    }
                    else
                    {
                        return new DatatypeHandler(valueHandler);
                    }
                }                
            }
            catch (XMIException exception)
            {
                report(exception);
            }

            return m_ignoreHandler;
        }

        /** 
         * Creates an element handler for an element containing the property value for the given handler.
         * The default implementation handles lookup, error reporting, and builds on hooks for different
         * XMI versions.
         * 
         * @param handler   the handler
         * @param namespace the namespace
         * @param name      the name
         * 
         * @return the element value handler
         */

        public ElementHandler createElementValueHandler(InstanceHandler handler, String namespace, String name)
            throws SAXException
        {
            return handler.getValueHandler(namespace, name, false);
        }
        
        /**
         * Handles a reference to some other element whose identifier is specified by an attribute.
         * 
         * @param handler         the value handler
         * @param attributes      the tags attributes
         * @param ignoreChildren  <code>true</code> if children of this element in the XMI file are
         *                        to be ignored.
         */

        public void handleReference(XMIValueHandler handler, Attributes attributes, boolean ignoreChildren)
            throws SAXException
        {
            // Do nothing (meant to be overridden).
        }

        /**
         * Parses an attribute holding a datatype value and calls back the handler with the result.
         * 
         * @param handler     the handler representing the datatype.
         * @param attributes  the datatype's attributes.
         */

        public void handleDatatype(XMIValueHandler handler, Attributes attributes)
            throws SAXException
        {
            // Do nothing (meant to be overridden).
        }

        /**
         * Handles an element representing a composite value and pushes the proper instance handler.
         * 
         * @param namespace   the element's namespace URI
         * @param name        the element's local name
         * @param attributes  the element's attributes
         */

        public void handleComposite(String namespace, String name, Attributes attributes)
            throws SAXException
        {
            // Do nothing (meant to be overridden).
        }
        
        /**
         * Handles an attribute representing a composite value and pushes the proper value handler.
         * 
         * @param handler     the proper value handler
         * @param attributes  the unexpected attributes
         */

        public void handleComposite(XMIValueHandler handler, Attributes attributes)
            throws SAXException
        {
            // Do nothing (meant to be overridden).
        }

        /**
         * Adds a composite instance to a value handler.
         * 
         * @param handler the value handler
         * @param instance
         */

        public void addComposite(XMIValueHandler handler, Object instance)
            throws SAXException
        {
            // Do nothing (meant to be overridden).
        }
    }

    /**
     * Handler for XMI version 1.x.
     */

    private class XMI1XHandler
        extends XMIHandler
    {
        private boolean  m_inHeader;
        private boolean  m_inContent;
        private HashMap  m_instanceHandlerCache;
        private HashMap  m_namespaceMap;

        /**
         * Initializes the instance fields.
         */

        private void initFields()
        {
            m_instanceHandlerCache = new HashMap();
            m_namespaceMap = new HashMap();
        }

        public XMI1XHandler()
        {
            initFields();
        }
        
        /**
         * Common behaviour when starting an element. Forwards to 'handleInstance()' once
         * inside the content tags. Before that, checks the header content, i.e., the 
         * metamodels referenced in the file.
         * 
         * @param attributes the element's attributes
         */

        public void startElement(String namespace, String localName, String qName, Attributes attributes)
            throws SAXException
        {
            // Inside XMI.content, an element with xmi.idref or href is a reference rather than a
            // definition. A proxy is recorded, and its children are ignored.
            if (m_inContent)
            {
                String id = attributes.getValue("xmi.idref");
                
                if (id == null)
                {
                    id = attributes.getValue("href");
                }

                if (id != null)
                {
                    try
                    {
                        m_document.addProxy(m_locator, attributes.getValue("xmi.id"), id);
                    }
                    catch (XMIException exception)
                    {
                        report(exception);
                    }
                    pushIgnoreHandler();
                }
                else
                {
                    handleInstance(namespace, localName, attributes);
                }
            }
            else
            {
                // XMI.content sets a flag but pushes no handler, so its end tag comes back to this
                // strategy.
                if ("XMI.content".equals(qName))
                {
                    m_inContent = true;
                    
                    // Now may report prefix mappings that were not resolvable.
                    
                   for (Iterator i = getPrefixNamespaces().iterator(); i.hasNext(); )
                   {
                       String prefixNamespace = (String) i.next();
                       
                       if (!m_namespaceMap.containsKey(prefixNamespace))
                       {
                           if (getFactory(prefixNamespace) == null)
                           {
                               // Reported as a warning rather than an error.
                               
                               report(new XMIException(ResourcesSingleton.getPicker().getString
                                                       ("UnknownNamespace.text", prefixNamespace),
                                                       null,
                                                       0));
                            }
                        }
                    }
                }
                else if (m_inHeader)
                {
                    if ("XMI.metamodel".equals(qName))
                    {
                        String name = attributes.getValue("xmi.name");
                        String version = attributes.getValue("xmi.version");
                        String href = attributes.getValue("href");
                        
                        if (name != null && version != null)
                        {
                            // This looks up the namespace bound to the prefix equal to the
                            // metamodel name. The result, not the prefix itself, becomes the key
                            // used by transformName.
                            String prefixNamespace = getPrefixMapping(name);                                                  
                            // For name "UML" and version "1.3" the key is "UML#1.3", which matches
                            // the key registerFactory added for that metamodel.
                            String fakeNamespace = createFakeURI(name, version);

                            if (getFactory(fakeNamespace) != null)
                            {
                                if (href != null)
                                {
                                    m_namespaceMap.put(href, fakeNamespace);
                                }

                                if (prefixNamespace != null)
                                {
                                    m_namespaceMap.put(prefixNamespace, fakeNamespace);
                                }
                                else
                                {
                                    // With no prefix bound for the metamodel name, the empty key
                                    // is used. Unprefixed elements, whose namespace is the empty
                                    // string in SAX, then resolve to this factory.
                                    m_namespaceMap.put("", fakeNamespace);
                                }
                            }
                            else
                            {
                                // As a fallback, the href is used as a real namespace when a
                                // factory is registered for it.
                                if (href != null && getFactory(href) != null)
                                {
                                    if (prefixNamespace != null)
                                    {
                                        m_namespaceMap.put(prefixNamespace, href);
                                    }
                                }
                                else
                                {
                                    report(new XMIException(ResourcesSingleton.getPicker().getString
                                                            ("UnknownMetamodel.text", new Object[] 
                                                                                            { name, version }),
                                                            null,
                                                            0));
                                }
                            }
                        }
                    }
                    else if ("XMI.model".equals(qName))
                    {
                        m_document.setName(attributes.getValue("xmi.name"));
                        m_document.setVersion(attributes.getValue("xmi.version"));
                    }
                    
                    // Every element inside the header except XMI.header itself has its children
                    // skipped.
                    pushIgnoreHandler();
                }
                else
                {
                    // XMI.header pushes no handler either; its end tag resets m_inHeader in
                    // endElement.
                    if ("XMI.header".equals(qName))
                    {
                        m_inHeader = true;
                    }
                    else 
                    {
                        pushIgnoreHandler();
                    }                        
                }
            }
        }

        /**
         * Common behaviour when ending an element. Removes this handler after the end 
         * of the root tag. Also resets the 'inHeader' and 'inContent' flags after the
         * header or content has been left.
         */

        public void endElement(String namespace, String localName, String qName)
        {
            // The header and content wrappers push no handlers, so their end tags arrive here and
            // must only clear the flags.
            if (m_inHeader)
            {
                if ("XMI.header".equals(qName))
                {
                    m_inHeader = false;
                }
            }
            else if (m_inContent)
            {
                if ("XMI.content".equals(qName))
                {
                    m_inContent = false;
                }
            }
            else
            {
                // The strategy is popped only at the root's end tag. The default strategy is then
                // restored, so prefix events after the root go to the root handler.
                if (XMI.equals(qName))
                {
                    popHandler();
                    m_versionStrategy = m_rootHandler;
                }
            }
        }

        /**
         * Resets the 1.x header and content state and the namespace map when the
         * root tag starts.
         * 
         * @param attributes the root start tag's attributes
         */

        public void handleAttributes(Attributes attributes)
        {
            m_inHeader = false;
            m_inContent = false;
            m_namespaceMap.clear();
        }

        /**
         * Adds an instance the XMI document.
         * 
         * @param instance
         */

        public void addInstance(Object instance)
        {
            m_document.addRootInstance(instance);            
        }
        
        /**
         * Transforms an XMI 1.x name according to metamodel mappings, if any.
         * 
         * @param name the name
         */

        private void transformName(XMLUniversalName name)
        {
            String localName = name.getLocalName();
            
            // Names starting with "XMI." or "xmi." are XMI's own tags and keep their namespace.
            if (!(localName.startsWith("XMI.") || localName.startsWith("xmi.")))
            {
                String namespace = (String) m_namespaceMap.get(name.getNamespace());
                
                if (namespace != null)
                {
                    name.setName(namespace, localName);                    
                }
            }
        }

        /**
         * Logs the element carrying the unknown attributes as unsupported, using its
         * <code>xmi.id</code> attribute.
         * 
         * @param attributes the unknown attributes
         * @throws SAXException
         */

        public void ignoreAttributes(Attributes attributes)
            throws SAXException
        {
            logUnsupportedElement(attributes.getValue("xmi.id"));
        }

        /**
         * Creates an identifier handler for the <code>xmi.id</code> attribute; other
         * attributes are handled by the superclass.
         * 
         * @param handler   the handler
         * @param namespace the namespace
         * @param name      the name
         * 
         * @return the element value handler
         */

        public ElementHandler createAttributeValueHandler(XMIInstanceHandler handler, String namespace, String name)
            throws SAXException
        {
            if ("xmi.id".equals(name))
            {
                try
                {
                    return new IdHandler(handler.createXMIIdHandler());
                }
                catch (XMIException exception)
                {
                    report(exception);

                    return m_ignoreHandler;
                }
            }

            return super.createAttributeValueHandler(handler, namespace, name);
        }

        /**
         * Handles an element encoding a property value by stripping the qualifying part
         * of its name before delegating to the superclass.
         * 
         * @param handler   the handler
         * @param namespace the namespace
         * @param name      the name
         * 
         * @return the element value handler
         */

        public ElementHandler createElementValueHandler(InstanceHandler handler, String namespace, String name)
            throws SAXException
        {
            // The 1.x element name "Class.feature" becomes "feature" before the property lookup.
            int separator = name.lastIndexOf('.');
            
            if (separator != -1)
            {
                name = name.substring(separator + 1);
            }
            
            return super.createElementValueHandler(handler, namespace, name);
        }
        
        /**
         * Handles an association-end value holding only an identifier via the attributes.
         * 
         * @param handler         the handler
         * @param attributes      the tags attributes
         * @param ignoreChildren  <code>true</code> if children of this element in the XMI file are
         *                        to be ignored.
         */

        public void handleReference(XMIValueHandler handler, Attributes attributes, boolean ignoreChildren)
            throws SAXException
        {
            // Check-pull the reference (if any).

            String id = attributes.getValue("xmi.idref");
            
            // xmi.idref wins over href when both are present.
            if (id == null)
            {
                id = attributes.getValue("href");
            }

            if (id != null)
            {
                // The reference is attached to the instance on top of the instance stack, which is
                // the owner whose property element is being read.
                m_document.addReference(m_locator, peekInstance(), handler, id);

                // Add a proxy.

                String proxyId = attributes.getValue("xmi.id");

                // An element that carries both an idref and its own xmi.id is also recorded as a
                // proxy, so the id can be used in place of the target.
                if (proxyId != null)
                {
                    try
                    {
                        m_document.addProxy(m_locator, proxyId, id);
                    }
                    catch (XMIException exception)
                    {
                        report(exception);
                    }
                }
            }

            // Push the correct handler.

            if (ignoreChildren)
            {
                // With ignoreChildren false, as when called from handleAttributes, nothing is
                // pushed; the caller already pushed this handler.
                pushIgnoreHandler();
            }
        }

        /**
         * Parses an attribute or element holding a datatype value and adds the 
         * resulting object to the handler.
         * 
         * @param handler     the handler
         * @param attributes  the datatype's attributes
         */

        public void handleDatatype(XMIValueHandler handler, Attributes attributes)
            throws SAXException
        {
            // Only the xmi.value attribute is read here. Element text is collected by
            // DatatypeHandler instead.
            String value = attributes.getValue("xmi.value");

            if (value != null)
            {
                try
                {
                    handler.addValue(peekInstance(), value);
                }
                catch (XMIException exception)
                {
                    report(exception);
                }
            }
        }

        /**
         * Handles an element representing a contained element and pushes the proper instance handler.
         * 
         * @param namespace   the element's namespace URI
         * @param name        the element's local name
         * @param attributes  the element's attributes
         */

        public void handleComposite(String namespace, String name, Attributes attributes)
            throws SAXException
        {
            handleInstance(namespace, name, attributes);
        }

        /**
         * Reports attributes on a composite-encoding element as a warning.
         * 
         * @param handler     the proper value handler
         * @param attributes  the unexpected attributes
         */

        public void handleComposite(XMIValueHandler handler, Attributes attributes)
            throws SAXException
        {
            // In 1.x, any attribute on a composite-property element is reported but otherwise
            // ignored.
            if (attributes.getLength() > 0)
            {
                report(new XMIException(ResourcesSingleton.getPicker().getString
                                        ("XMI1XCompositePropertyAttributes.text"),
                                        null,
                                        0));
            }
        }

        /**
         * Adds a composite instance to a value handler.
         * 
         * @param handler  the handler
         * @param instance
         */

        public void addComposite(XMIValueHandler handler, Object instance)
            throws SAXException
        {
            try
            {
                handler.addValue(peekInstance(), instance);
            }
            catch (XMIException exception)
            {
                report(exception);
            }
        }
        
        /**
         * Handles an instance which is either the root instance or contained in the content.
         * 
         * @param namespace   the element's namespace URI
         * @param name        the element's local name
         * @param attributes  the element's attributes
         *
         * @throws SAXException
         */

        private void handleInstance(String namespace, String name, Attributes attributes)
            throws SAXException
        {
            ElementHandler handler = getInstanceHandler(namespace, name);

            // The handler is pushed before its attributes are handled, because
            // InstanceHandler.handleAttributes may swap it for the ignore handler on failure.
            pushHandler(handler);
            handler.handleAttributes(attributes);
        }

        /**
         * Gets the handler associated with a qualified name after transforming the name
         * according to the metamodel mappings. Handlers are cached; unsupported names
         * map to the ignore handler.
         * 
         * @param namespace the namespace of the instance
         * @param name      the name of an incoming tag
         */

        private ElementHandler getInstanceHandler(String namespace, String name)
            throws SAXException
        {
            // The shared m_lookupWrapper is reused as a probe key to avoid an allocation on each
            // lookup. A fresh copy is stored in the cache, because the wrapper is changed again on
            // the next lookup.
            m_lookupWrapper.setName(namespace, name);            
            transformName(m_lookupWrapper);
            
            String finalNamespace = m_lookupWrapper.getNamespace();
            String finalName = m_lookupWrapper.getLocalName();
            
            ElementHandler result = (ElementHandler) m_instanceHandlerCache.get(m_lookupWrapper);
            
            if (result == null)
            {
                XMIHandlerFactory factory = getFactory(finalNamespace);
                
                if (factory != null)
                {
                    try
                    {
                        XMIInstanceHandler handler = createInstanceHandler(factory, finalName);
                        
                        if (handler != null)
                        {
                            result = new InstanceHandler(handler);
                        }
                    }
                    catch (XMIException exception)
                    {
                        report(exception);
                    }
                }
                
                if (result == null)
                {
                    result = m_ignoreHandler;
                }
                
                // Misses are cached as well, including the ignore handler, so an unknown name is
                // looked up and reported only once per strategy instance.
                m_instanceHandlerCache.put(new XMLUniversalName(finalNamespace, finalName), result);
            }
            
            return result;
        }
    }

    /**
     * Handler strategy for XMI version 2.x.
     */

    private class XMI2XHandler
        extends XMIHandler
    {
        /**
         * Pushes this handler and prints the element's qualified name.
         * 
         * @param attributes the element's attributes
         */

        public void startElement(String namespace, String localName, String qName, Attributes attributes)
            throws SAXException
        {
            pushHandler(this);
            
            // Only 2.x element names are pushed and printed; no instances are built.
            System.out.println("Handler 2.X: " + qName);
        }
    }

    /**
     * Handler for range of metamodel instances.
     */

    private class InstanceHandler
        extends ElementHandler
    {
        private final XMIInstanceHandler  m_instanceHandler;
        private HashMap                   m_valueHandlers;

        /**
         * Initializes the instance fields.
         */

        private void initFields()
        {
            m_valueHandlers = new HashMap();
        }
        
        public InstanceHandler(XMIInstanceHandler instanceHandler)
        {
            initFields();
            
            ContractUtils.checkNull(instanceHandler, "Missing instance handler");
            
            m_instanceHandler = instanceHandler;
        }

        /**
         * Common behaviour when starting an element in the default context, i.e., the root
         * element is missing. Needs to be implemented (and reentrant).
         * 
         * @param attributes  the element's attributes
         */

        public void startElement(String namespace, String localName, String qName, Attributes attributes)
            throws SAXException
        {
            // For a child element of an instance, the value handler is pushed before its
            // attributes are processed, so the value handler's endElement pops it again.
            ElementHandler handler = getValueHandler(namespace, localName, true);
            
            pushHandler(handler);
            handler.handleAttributes(attributes);
        }
        
        /**
         * Common behaviour when ending an element in the default context, i.e., the root
         * element is missing. Needs to be implemented (and reentrant).
         */

        public void endElement(String namespace, String localName, String qName)
            throws SAXException
        {
            // The instance pushed in handleAttributes is handed to the handler that is now on top:
            // the strategy for a root instance, or a CompositeHandler for a nested one. The
            // instance and handler stacks must stay paired here.
            popHandler();
            peekHandler().addInstance(popInstance());
        }

        /**
         * Default behaviour for attributes encode atomic data types (or links).
         * 
         * @param attributes  the attributes
         */

        public void handleAttributes(Attributes attributes)
            throws SAXException
        {
            try
            {
                // The instance is created before any attribute value is applied, and a null result
                // counts as a failure.
                Object instance = m_instanceHandler.createInstance(m_locator);
                
                if (instance == null)
                {
                    throw new XMIException(ResourcesSingleton.getPicker().getString(
                            "InstanceCreationFailed.text"),
                                           null,
                                           1);
                }
                else
                { 
                    pushInstance(instance);
                    
                    int count = attributes.getLength();
                    
                    // Attributes are walked from last to first; each one goes through
                    // getValueHandler, which caches the chosen handler per namespace and local
                    // name for this instance type.
                    while (--count >= 0)
                    {
                        getValueHandler(attributes.getURI(count), attributes.getLocalName(count), false)
                            .addValue(instance, attributes.getValue(count));
                    }
                }
            }
            catch (XMIException exception)
            {
                // On failure this handler is replaced on the stack by the ignore handler, so the
                // element's children are skipped. endElement then runs on the ignore handler, and
                // no instance is popped for an instance that was never pushed.
                popHandler();
                pushIgnoreHandler();
                
                // This still passes the attributes to the ignore handler, so the strategy can log
                // the element as unsupported.
                peekHandler().handleAttributes(attributes);
                report(exception);                
            }
        }

        /**
         * Gets a handler for an attribute (if <code>isElement == false)</code> or element (if
         * <code>isElement == true)</code> holding property value encoded on an attribute for
         * this handler instance. Envelopes the strategy-dependent details by redirecting the
         * reqest to the strategy.
         * 
         * @param namespace the namespace
         * @param name      the name
         * 
         * @return the element value handler
         */

        public ElementHandler getValueHandler(String namespace, String name, boolean isElement)
            throws SAXException
        {
            // This uses the same probe-key idea as getInstanceHandler. The key is set before the
            // strategy call, which may itself reuse m_lookupWrapper, and the stored key is a new
            // object.
            m_lookupWrapper.setName(namespace, name);

            ElementHandler result = (ElementHandler) m_valueHandlers.get(m_lookupWrapper);
            
            if (result == null)
            {
                if (isElement)
                {
                    result = m_versionStrategy.createElementValueHandler(this, namespace, name);
                }
                else
                {
                    result = m_versionStrategy.createAttributeValueHandler(m_instanceHandler, namespace, name);
                }
                
                // A cached entry is keyed only by namespace and name, not by isElement. An
                // attribute and a child element with the same name therefore share whichever
                // handler was created first.
                m_valueHandlers.put(new XMLUniversalName(namespace, name), result);
            }
            
            return result;
        }
    }

    /**
     * Handler for XMI identifiers.
     */

    private class IdHandler
        extends ElementHandler
    {
        protected XMIValueHandler m_valueHandler;

        /**
         * Creates a new handler with the given value handler for attribute decoding.
         * 
         * @param valueHandler the value handler
         */

        public IdHandler(XMIValueHandler valueHandler)
        {
            m_valueHandler = valueHandler;
        }

        /**
         * Records the instance under the given identifier in the document and passes
         * the identifier on to the value handler, if any.
         * 
         * @param context owning instance
         * @param value   the id
         */

        public void addValue(Object context, Object value)
            throws SAXException
        {
            try
            {
                // The id is recorded before the value handler sees it, so it is registered even if
                // the value handler then reports an error.
                m_document.addInstanceById((String) value, context);

                if (m_valueHandler != null)
                {
                    m_valueHandler.addValue(context, value);
                }
            }
            catch (XMIException exception)
            {
                report(exception);
            }
        }
    }

    /**
     * Handler for reference.
     */

    private class ReferenceHandler
        extends IdHandler
    {
        /**
         * Passes the value handler to the superclass constructor.
         * 
         * @param valueHandler  the handler
         */

        public ReferenceHandler(XMIValueHandler valueHandler)
        {
            super(valueHandler);
        }
        
        /**
         * Common behaviour when starting an element. Redirects processing to the
         * strategy, ignoring the element's children.
         * 
         * @param namespace  the element's namespace
         * @param localName  the element's name
         * @param qName      the element's qualified name
         * @param attributes the element's attributes
         */

        public void startElement(String namespace, String localName, String qName, Attributes attributes)
            throws SAXException
        {
            m_versionStrategy.handleReference(m_valueHandler, attributes, true);
        }

        /**
         * Default behaviour for attributes encode atomic data types (or links).
         * 
         * @param attributes  the attributes
         */

        public void handleAttributes(Attributes attributes)
            throws SAXException
        {
            m_versionStrategy.handleReference(m_valueHandler, attributes, false);
        }

        /**
         * Adds the value to instance. The value is split into a white-space separated
         * list of identifiers, and a reference is added to the document for each one.
         *  
         * @param context owning instance
         * @param value   the id
         */

        public void addValue(Object context, Object value)
        {
            String ids = (String) value;
            int start = 0;

            // This splits the ids on single whitespace characters. For "a  b" the cuts fall at 1
            // and 2, giving ranges [0,1), [2,2) and [3,4); the empty middle range is skipped by
            // createReference.
            for (int end = findWhitespace(ids, 0); end != -1; end = findWhitespace(ids, start))
            {
                createReference(start, end, context, ids);
                start = end + 1;
            }

            // The last token, or the whole string when it has no whitespace, ends at the string's
            // length.
            createReference(start, ids.length(), context, ids);
        }

        /**
         * Finds white-space in a given range in the input string.
         * 
         * @param source the input string
         * @param start  start index
         * 
         * @return the index of the beginning of the first white-space section found, 
         *         or -1 if no white-space was found
         */

        private int findWhitespace(String source, int start)
        {
            int length = source.length();
            
            for (int i = start; i < length; i++)
            {
                if (Character.isWhitespace(source.charAt(i)))
                {
                    return i;
                }
            }
            
            return -1;
        }

        /**
         * Creates a reference given an id embedded in a string.
         * 
         * @param start   start index of the id
         * @param end     end index of the id
         * @param context instance to receive the reference
         * @param value   the id
         */

        private void createReference(int start, int end, Object context, String value)
        {
            // An empty range comes from leading, trailing or repeated whitespace and adds no
            // reference.
            if (end > start)
            {
                m_document.addReference(m_locator, context, m_valueHandler, value.substring(start, end));
            }
        }
    }

    /**
     * Handler for composite instances.
     */

    private class CompositeHandler
        extends IdHandler
    {
        /**
         * Passes the value handler to the superclass constructor. 
         * 
         * @param valueHandler the value handler
         */

        public CompositeHandler(XMIValueHandler valueHandler)
        {
            super(valueHandler);
        }
        
        /**
         * Starts the composite instance represented by this element by forwarding the
         * tag to the handler strategy for decoding.
         * 
         * @param namespace  the element's namespace
         * @param localName  the element's name
         * @param qName      the element's qualified name
         * @param attributes the element's attributes
         */

        public void startElement(String namespace, String localName, String qName, Attributes attributes)
            throws SAXException
        {
            m_versionStrategy.handleComposite(namespace, localName, attributes);
        }

        /**
         * Handles the attributes of a composite-encoding attribute as appropriate for 
         * the strategy.
         * 
         * @param attributes the element's attributes
         * 
         * @see oracle.bm.mof.xmi.XMIReader.ElementHandler#handleAttributes(org.xml.sax.Attributes)
         */

        public void handleAttributes(Attributes attributes)
            throws SAXException
        {
            m_versionStrategy.handleComposite(m_valueHandler, attributes);
        }

        /**
         * This method is called with a string value, instead of a child instance, for 
         * composite-encoding elements. Thus, we report this as an error.
         * 
         * @param context  the instance that contains the composite
         * @param value    the value (ignored).
         * 
         * @see oracle.bm.mof.xmi.XMIReader.ElementHandler#addValue(java.lang.Object, java.lang.Object)
         */

        public void addValue(Object context, Object value)
            throws SAXException
        {
            // String content in a composite property is reported and then dropped.
            report(new XMIException(ResourcesSingleton.getPicker().getString("CompositeAsValue.text"),
                                    null,
                                    1));
        }

        /**
         * Adds a child instance to the value handler via the strategy.
         * 
         * @param instance the contained instance
         * 
         * @see oracle.bm.mof.xmi.XMIReader.ElementHandler#addInstance(java.lang.Object)
         */

        public void addInstance(Object instance)
            throws SAXException
        {
            // Nested instances are added to the owner that is on top of the instance stack when
            // the child ends.
            m_versionStrategy.addComposite(m_valueHandler, instance);
        }
    }

    /**
     * Handler for datatype elements.
     */

    private class DatatypeHandler
        extends IdHandler
    {
        private boolean  m_complexContent;
        
        /**
         * Calls the superclass constructor with the given value handler as argument.
         */
        
        public DatatypeHandler(XMIValueHandler valueHandler)
        {
            super(valueHandler);
        }
        
        /**
         * Adds a value to the context by delegating to the handler. This is required for 
         * attribute values whereas for elements we can collect and pass the content(s) 
         * easily.
         * 
         * @param context  the object to receive the value object
         * @param value    the string value
         * 
         * @see oracle.bm.mof.xmi.XMIReader.ElementHandler#addValue(java.lang.Object, java.lang.Object)
         */

        public void addValue(Object context, Object value)
            throws SAXException
        {
            try
            {
                m_valueHandler.addValue(context, value);
            }
            catch (XMIException exception)
            {
                report(exception);
            }
        }

       /**
         * Starts consumption of datatype element content. Flags complex content,
         * i.e., mixed character data and (datatype) elements.
         * 
         * @param namespace  the datatype element's namespace
         * @param localName  the datatype element's name
         * @param qName      the datatype element's qualified name
         * @param attributes the datatype element's attributes
         * 
         * @see oracle.bm.mof.xmi.XMIReader.ElementHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
         */

        public void startElement(String namespace, String localName, String qName, Attributes attributes)
            throws SAXException
        {
            // Children of a datatype element are skipped. Their text still lands in the shared
            // buffer, because the ignore handler does not collect characters.
            m_complexContent = true;
            pushIgnoreHandler();
        }

        /**
         * Ends consumption of datatype content, adding a new Java object that results from
         * parsing to the owning instance.
         * 
         * <p>Uses the content buffer, which is cleared when the element's attributes are
         * handled.
         * 
         * @param namespace the datatype element's namespace
         * @param localName the datatype element's name
         * @param qName     the datatype element's qualified name
         * 
         * @see oracle.bm.mof.xmi.XMIReader.ElementHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
         */

        public void endElement(String namespace, String localName, String qName)
            throws SAXException
        {
            popHandler();
            
            // Only content between this element's tags counts, because handleAttributes clears the
            // shared buffer when the element starts.
            if (m_contentBuffer.length() > 0)
            {
                // When a child element has appeared, only whitespace is allowed around it. Any
                // other text is reported, and no value is added.
                if (m_complexContent)
                {
                    if (m_contentBuffer.toString().trim().length() > 0)
                    {
                        report(new XMIException(ResourcesSingleton.getPicker().getString("MixedDatatypeContent.text"),
                                                null,
                                                1));
                    }
                }
                else
                {
                    addValue(peekInstance(), m_contentBuffer.toString());
                }
            }
        }
        
        /**
         * Handles attributes by calling back the handler with the datatype object corresponding 
         * to these attributes. Note that the event method is also called for elements in which 
         * case we must not consume content as part of the data type initialization.
         * 
         * @param attributes  the datatype's deffining attributes
         * 
         * @see oracle.bm.mof.xmi.XMIReader.ElementHandler#handleAttributes(org.xml.sax.Attributes)
         */

        public void handleAttributes(Attributes attributes)
            throws SAXException
        {
            m_versionStrategy.handleDatatype(m_valueHandler, attributes);
            // The strategy's datatype handling runs first; the flags and buffer are reset after
            // it. This lets one handler object, cached per property, be reused for the next
            // element.
            m_complexContent = false;
            m_contentBuffer.setLength(0);
        }

        /**
         * Content consumption of chunk of white-space characters, appending it to the 
         * character buffer.
         * 
         * @param chars  character array
         * @param start  start index of chunk
         * @param length length of chunk
         * 
         * @see oracle.bm.mof.xmi.XMIReader.ElementHandler#ignorableWhitespace(char[], int, int)
         */

        public void ignorableWhitespace(char[] chars, int start, int length)
        {
            m_contentBuffer.append(chars, start, length);
        }
        
        /**
         * Content consumption of chunk of non-tag characters, appending it to the
         * character buffer.
         * 
         * @param chars  character array
         * @param start  start index of chunk
         * @param length length of chunk
         * 
         * @see oracle.bm.mof.xmi.XMIReader.ElementHandler#characters(char[], int, int)
         */

        public void characters(char[] chars, int start, int length)
        {
            m_contentBuffer.append(chars, start, length);
        }
    }
}
