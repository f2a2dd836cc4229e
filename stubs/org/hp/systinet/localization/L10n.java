package org.hp.systinet.localization;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Stand-in for the host platform: a localizable message, a key with its arguments, formatted with
 * MessageFormat from the resource bundle that the subclass names. A missing key fails as
 * ResourceBundle does.
 */
public abstract class L10n implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String key;
    private final List<Object> params = new ArrayList<Object>();

    public L10n(String key) {
        this.key = key;
    }

    public L10n(String key, Object[] params) {
        this(key);
        if (params != null) {
            this.params.addAll(Arrays.asList(params));
        }
    }

    protected abstract ResourceBundle getBundle(Locale locale);

    /**
     * Adds the next argument and returns this message.
     */
    public L10n arg(Object param) {
        params.add(param);
        return this;
    }

    public String getString() {
        Locale locale = Locale.getDefault();
        return new MessageFormat(getBundle(locale).getString(key), locale).format(params.toArray());
    }

    public String toString() {
        return getString();
    }

    public static DateFormat getDateTimeInstance() {
        return DateFormat.getDateTimeInstance();
    }

    /**
     * A message of the bundle with the given name.
     */
    public static class BundleL10n extends L10n {

        private static final long serialVersionUID = 1L;

        private final String bundleName;

        public BundleL10n(String key, String bundleName, Object[] params) {
            super(key, params);
            this.bundleName = bundleName;
        }

        protected ResourceBundle getBundle(Locale locale) {
            return ResourceBundle.getBundle(bundleName, locale);
        }
    }
}
