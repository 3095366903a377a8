/*
 * Creates a context whose resources resolve for a chosen language: the current configuration is
 * copied, its locale is replaced, and the resulting configuration context is held in this wrapper.
 */
package com.landenix.pinmapcmb.utilities;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Wraps a context so that its resources use the given language.
 */
public class LocaleContextWrapper extends ContextWrapper {

    public LocaleContextWrapper(Context base) {
        super(base);
    }

    /**
     * @param language language key, e.g. LanguageChanger.english_key or sinhala_key.
     */
    public static ContextWrapper wrap(Context context, String language) {
        // Copying the configuration, instead of editing the original, keeps every other setting
        // and leaves the caller's own resources unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        // createConfigurationContext returns a new context bound to the changed configuration, so
        // only resources looked up through the returned wrapper use the new language.
        return new LocaleContextWrapper(context.createConfigurationContext(configuration));
    }
}
