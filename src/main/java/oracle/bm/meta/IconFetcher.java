package oracle.bm.meta;

import javax.swing.Icon;

/**
 * Finds the icon of an element; registered per model with IconFetcherRegistry.
 */
public interface IconFetcher {
  /**
   * Get the icon of an element.
   *
   * @param element the element whose icon is wanted.
   *
   * @return the icon, or null if this fetcher has none for the element.
   */
  Icon fetchIcon(MetaElement element);
}
