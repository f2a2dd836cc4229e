/*
 * A localized message looked up in the bulk messages bundle, optionally with one argument.
 * finishReport uses it for the report title's count suffix.
 */
package com.hp.systinet.platform.bulk;

import java.util.Locale;
import java.util.ResourceBundle;

import org.hp.systinet.localization.L10n;

public class BulkL10n extends L10n {
  private static final long serialVersionUID = 1234156489367987L;
  private static final String bundle = "com.hp.systinet.platform.bulk.BulkMessages";

  public BulkL10n(String key) {
    super(key);
  }

  public BulkL10n(String key, Object arg) {
    // Wraps the single argument in an array for the base class.
    super(key, new Object[] { arg });
  }

  protected ResourceBundle getBundle(Locale locale) {
    return ResourceBundle.getBundle(bundle, locale);
  }

}
