package oracle.bm.util;

import java.net.URL;
import java.util.HashMap;

import javax.swing.ImageIcon;

/**
 * Keeps one icon per image location, so each image is loaded once.
 */
public final class IconCache
{
  /**
   * One shared cache, so an image is loaded once per process.
   */
  private static final IconCache INSTANCE = new IconCache();

  /**
   * Icons keyed by the external form of their URL, which compares without name lookups.
   */
  private HashMap m_icons;

  private void init()
  {
    m_icons = new HashMap();
  }

  private IconCache()
  {
    init();
  }

  public static IconCache getInstance()
  {
    return INSTANCE;
  }

  /**
   * Returns the icon of an image, loading it on the first request.
   */
  public synchronized ImageIcon getIcon(URL url)
  {
    ImageIcon icon = (ImageIcon) m_icons.get(url.toExternalForm());
    if (icon == null)
    {
      // The icon is stored whatever its load status, so later requests for the same URL get it
      // without loading again.
      icon = new ImageIcon(url);
      m_icons.put(url.toExternalForm(), icon);
    }
    return icon;
  }
}
