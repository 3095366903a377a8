/*
 * Keeps the chosen language code in default shared preferences and mirrors it into
 * PinMapApplication.language, which other code reads.
 */
package com.landenix.pinmapcmb.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.landenix.pinmapcmb.PinMapApplication;

public class LanguageChanger {

    public static final String english_key = "en";
    private static final String language_key = "LANG";

    public static final String sinhala_key = "si";


    public static void changeLanguage(String lang_code, Context context){
        // Only the two supported codes are saved; any other code is ignored, and a null code
        // throws.
        if(lang_code.equals(english_key) || lang_code.equals(sinhala_key)){
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
            editor.putString(language_key, lang_code);
            // apply writes to disk in the background, while the in-memory field changes at once.
            editor.apply();
            PinMapApplication.language = lang_code;
        }
    }

    public static void refreshLanguage(Context context){
        SharedPreferences defaultSharedPreference = PreferenceManager.
                getDefaultSharedPreferences(context);
        // With nothing saved yet, English is used.
        String currentLanguage = defaultSharedPreference
                .getString(language_key, english_key);

        PinMapApplication.language = currentLanguage;
    }
}
