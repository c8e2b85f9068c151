/*
 * Stand-in for the outside bundle loader of the host IDE, which cannot be had here. It hands on
 * to java.util.ResourceBundle and keeps only the member that this project calls.
 */
package oracle.javatools.util;

import java.util.Locale;
import java.util.ResourceBundle;

public final class BundleLoader
{
  /**
   * The bundle of a name for the default locale.
   *
   * @throws java.util.MissingResourceException when there is none
   */
  public static ResourceBundle getBundle(String name, ClassLoader loader)
  {
    return ResourceBundle.getBundle(name, Locale.getDefault(), loader);
  }

  private BundleLoader()
  {
  }
}
