package com.landenix.pinmapcmb.utilities;

import android.content.Context;
import android.widget.TextView;

import com.landenix.pinmapcmb.PinMapApplication;

/**
 * Provide functions to change font family of text views.
 */

public class TypeFaceChanger {

    /**
     * Change font of given text view to english regular font.
     * This provider set english regular font only if the app language is english.
     * @param context Pass current context.
     * @param textViews Text view to be changed font.
     */
    public static void setTypefacesEnglishRegular(Context context, TextView... textViews) {
        // With any language but English the views keep their current typeface.
        // PinMapApplication.language must be set before calling. Fonts come from FontCache, so
        // each asset loads once.
        for (TextView textView : textViews) {
            if (PinMapApplication.language.equals(LanguageChanger.english_key)) {
                textView.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            }
        }
    }

    /**
     * Change font of given text view to english bold font.
     * This provider set english bold font only if the app language is english.
     * @param context Pass current context.
     * @param textViews Text view to be changed font.
     */
    public static void setTypefacesEnglishBold(Context context, TextView... textViews) {
        for (TextView textView : textViews) {
            if (PinMapApplication.language.equals(LanguageChanger.english_key)) {
                textView.setTypeface(FontCache.get(FontCache.font_path_english_bold, context));
            }
        }
    }
}
