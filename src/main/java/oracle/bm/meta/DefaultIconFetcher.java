package oracle.bm.meta;

import java.net.URL;
import java.util.HashMap;

import javax.swing.Icon;

import oracle.bm.util.IconCache;

public class DefaultIconFetcher implements IconFetcher
{
  /**
   * Base ends with '/' and never starts with one, or is empty.
   */
  private final String m_base;
  private final ClassLoader m_loader;
  /**
   * Caches only icons that were found; missing resources are looked up again on every call.
   */
  private HashMap m_iconCache;

  private void init()
  {
    m_iconCache = new HashMap();
  }
    
  /**
   * base is a location which is prepended to the NLS icon name
   * of a MetaElement. loader is the <code>ClassLoader</code> to
   * load resource relative to.
   */
  public DefaultIconFetcher(String base, ClassLoader loader)
  {
    init();
    if (loader == null)
    {
      throw new IllegalArgumentException("A loader must be provided");
    }
    
    if (base == null)
    {
      base = "";
    }
    else
    {
      if (!base.endsWith("/"))
      {
        base += "/";
      }
      // Remove any leading '/'.
      if (base.startsWith("/"))
      {
        base = base.substring(1);
      }
    }
    m_base = base;
    m_loader = loader;
  }
    
  public Icon fetchIcon(MetaElement element)
  {
    return fetchIcon(element.getNlsIconName());
  }
    
  private Icon fetchIcon(String resource)
  {
    Icon ret = (Icon) m_iconCache.get(resource);
    if (ret == null)
    {
      // A leading '/' marks a name that is not relative to the base.
      URL iconurl = m_loader.getResource(resource.startsWith("/") ? resource.substring(1) : m_base + resource);
      if (iconurl != null)
      {
        ret = IconCache.getInstance().getIcon(iconurl);
        m_iconCache.put(resource, ret);
      }
    }
    return ret;
  }
}
