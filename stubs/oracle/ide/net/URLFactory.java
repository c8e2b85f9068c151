/*
 * Stand-in for the outside URL factory of the host IDE, which cannot be had here. It builds
 * URLs with java.io and java.net and keeps only the members that this project calls.
 */
package oracle.ide.net;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public final class URLFactory
{
  /**
   * The file: URL of a path, made absolute against the working directory.
   */
  public static URL newFileURL(String path)
  {
    try
    {
      return new File(path).toURI().toURL();
    }
    catch (MalformedURLException e)
    {
      return null;
    }
  }

  /**
   * The URL of a text, or null when the text is no URL.
   */
  public static URL newURL(String url)
  {
    try
    {
      return new URL(url);
    }
    catch (MalformedURLException e)
    {
      return null;
    }
  }

  private URLFactory()
  {
  }
}
