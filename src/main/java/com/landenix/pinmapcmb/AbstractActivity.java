/*
 * Every activity extending this class has its base context wrapped with the locale named by
 * PinMapApplication.language. LanguageChanger is asked to refresh that value first whenever it is
 * null.
 */
package com.landenix.pinmapcmb;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.landenix.pinmapcmb.utilities.LanguageChanger;
import com.landenix.pinmapcmb.utilities.LocaleContextWrapper;

/**
 * AbstractActivity class will used to set localized context
 */
public abstract class AbstractActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {

        // The refresh runs before the wrap, and the wrap reads PinMapApplication.language only
        // after it.
        if (PinMapApplication.language == null) {
            LanguageChanger.refreshLanguage(this);
        }

        super.attachBaseContext(LocaleContextWrapper.wrap(newBase, PinMapApplication.language));
    }
}
