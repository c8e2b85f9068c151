package oracle.bm.mof.xmi;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Picks the reader's messages from the bundle <code>oracle.bm.mof.xmi.res.XMIResources</code>,
 * in the language of the default locale.
 */
final class ResourcesSingleton
{
  /**
   * Created when the class loads, so a missing bundle fails class initialisation instead of a
   * later call.
   */
  private static final ResourcesSingleton PICKER = new ResourcesSingleton();

  private ResourceBundle m_bundle;

  private void initFields()
  {
    // The locale is the default one at that moment; a later change of default locale is not seen.
    m_bundle = ResourceBundle.getBundle("oracle.bm.mof.xmi.res.XMIResources");
  }

  /**
   * Returns the picker.
   */
  static ResourcesSingleton getPicker()
  {
    return PICKER;
  }

  /**
   * Returns the message of a key, its {0}, {1}, ... filled with the arguments in order; a
   * message that takes no arguments is returned as it stands, quotes and all.
   *
   * @param key the key
   * @param arguments the values of the placeholders
   */
  String getString(String key, Object... arguments)
  {
    String message = m_bundle.getString(key);
    // Only messages with arguments pass through MessageFormat, so only those must double their
    // single quotes to keep them.
    return arguments.length == 0 ? message : MessageFormat.format(message, arguments);
  }

  private ResourcesSingleton()
  {
    initFields();
  }
}
