/*
 * Resolves a Swing icon for a meta element and caches the outcome per element in a process-wide
 * singleton. Lookup tries the fetcher registered for the element's model, else a default fetcher
 * using this class's loader, then each supertype from last to first, then a shared default image.
 */
package oracle.bm.meta;

import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IconFetcherRegistry extends ModelHelperRegistry
{
  private static final IconFetcherRegistry INSTANCE = new IconFetcherRegistry();
  private IconFetcher m_defaultFetcher;
  private Icon m_defaultIcon;
  private HashMap m_icons;
  
  private void init() 
  {
    m_defaultFetcher = new DefaultIconFetcher(null, IconFetcherRegistry.class.getClassLoader());
    m_defaultIcon = null;
    m_icons = new HashMap();
  }
		
  private IconFetcherRegistry() 
  {
    init();
  }
		
  public synchronized Icon fetchIcon(MetaElement element) 
  {
    if (element == null)
    {
      return getDefaultIcon();
    }

    // Fallback results are cached too, so each element is resolved at most once.
    Icon icon = (Icon) m_icons.get(element);
    if (icon == null) 
    {
      IconFetcher fetcher = (IconFetcher) getHelper(element.getModel());
      if (fetcher == null)
      {
        fetcher = m_defaultFetcher;
      }
      icon = fetcher.fetchIcon(element);
      if (icon == null) 
      {
        MetaElementList mel = element.getSupertypes();
        int i = mel.size()-1;
        while (i >= 0 && icon == null)
        {
          // The recursive call re-enters this synchronized method on the same monitor, which Java
          // allows, and caches each supertype's icon as well.
          icon = fetchIcon(mel.get(i));
          i -- ;
        }
      }
      if (icon == null)
      {
        icon = getDefaultIcon();
      }
      m_icons.put(element, icon);
    }
    return icon;
  }

  public void registerFetcher(MetaModelHandle handle, IconFetcher fetcher) 
  {
    register(handle, fetcher);
  }

  private synchronized Icon getDefaultIcon() 
  {
    // getClass().getResource resolves this name relative to this class's package, and the image is
    // loaded at most once.
    if (m_defaultIcon == null)
      m_defaultIcon = new ImageIcon(getClass().getResource("images/DefaultImage.gif"));
    return m_defaultIcon;
  }

  public static IconFetcherRegistry getInstance() 
  {
    return INSTANCE;
  }
}
