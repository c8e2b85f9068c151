/*
 * Stand-in for the outside URL file system of the host IDE, which cannot be had here. It opens
 * streams with java.net and java.nio and keeps only the members that this project calls.
 */
package oracle.ide.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class URLFileSystem
{
  public static InputStream openInputStream(URL url) throws IOException
  {
    return url.openStream();
  }

  /**
   * Only URLs of a file system that java.nio knows, such as file: URLs, can be written.
   */
  public static OutputStream openOutputStream(URL url) throws IOException
  {
    try
    {
      return Files.newOutputStream(Paths.get(url.toURI()));
    }
    catch (URISyntaxException e)
    {
      throw new IOException(e);
    }
  }

  /**
   * True if the URL can be opened for reading; false for null.
   */
  public static boolean exists(URL url)
  {
    if (url == null)
    {
      return false;
    }
    try
    {
      url.openStream().close();
      return true;
    }
    catch (IOException e)
    {
      return false;
    }
  }

  private URLFileSystem()
  {
  }
}
