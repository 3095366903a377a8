/*
 * Shows nine fixed terms paragraphs under a toolbar with an up button. onCreate installs the
 * toolbar as the action bar, binds the text views, applies fonts and then fills in the text from
 * string resources. Pressing the up arrow behaves like the back button.
 */
package com.landenix.pinmapcmb.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.widget.TextView;

import com.landenix.pinmapcmb.AbstractActivity;
import com.landenix.pinmapcmb.PinMapApplication;
import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.utilities.FontCache;
import com.landenix.pinmapcmb.utilities.LanguageChanger;
import com.landenix.pinmapcmb.utilities.TypefaceSpan;

/**
 * Show Terms and Condition to User
 */

public class TermsActivity extends AbstractActivity {

    //declarations
    private Toolbar toolbar;
    /**
     * One view for each terms paragraph, filled in the same order as the ids txtTerms1 to
     * txtTerms9.
     */
    private TextView textViewTerms1, textViewTerms2, textViewTerms3, textViewTerms4,
            textViewTerms5, textViewTerms6, textViewTerms7,textViewTerms8,textViewTerms9;

    /**
     * The activity itself, used as the Context for FontCache lookups.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        context = this;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Has to come before getSupportActionBar, which otherwise has no toolbar to return.
        setSupportActionBar(toolbar);

        // Both flags together show the up arrow, whose clicks arrive as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // getElements has to run before setTypefaces and setStringValues, which use the fields it
        // fills.
        getElements();
        setTypefaces();
        setStringValues();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow uses onBackPressed, so it returns to whichever screen opened this one.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                // Any other menu item is passed on to the default handling.
                return super.onOptionsItemSelected(item);
        }
    }


    private void getElements() {
        textViewTerms1 = (TextView) findViewById(R.id.txtTerms1);
        textViewTerms2 = (TextView) findViewById(R.id.txtTerms2);
        textViewTerms3 = (TextView) findViewById(R.id.txtTerms3);
        textViewTerms4 = (TextView) findViewById(R.id.txtTerms4);
        textViewTerms5 = (TextView) findViewById(R.id.txtTerms5);
        textViewTerms6 = (TextView) findViewById(R.id.txtTerms6);
        textViewTerms7 = (TextView) findViewById(R.id.txtTerms7);
        textViewTerms8 = (TextView) findViewById(R.id.txtTerms8);
        textViewTerms9 = (TextView) findViewById(R.id.txtTerms9);
    }

    /**
     * All text comes from string resources, so it follows the current locale.
     */
    private void setStringValues() {
        textViewTerms1.setText(getResources().getString(R.string.label_terms_1_available_users));
        textViewTerms2.setText(getResources().getString(R.string.label_terms_2_liable_for_any_location_sharing));
        textViewTerms3.setText(getResources().getString(R.string.label_terms_3_not_use_for_illegal_activities));
        textViewTerms4.setText(getResources().getString(R.string.label_terms_4_agree_to_activate_only_user_phone));
        textViewTerms5.setText(getResources().getString(R.string.label_terms_5_about_charge));
        textViewTerms6.setText(getResources().getString(R.string.label_terms_6_unregistration));
        textViewTerms7.setText(getResources().getString(R.string.label_terms_7_service_not_available_enough_credits));
        textViewTerms8.setText(getResources().getString(R.string.label_terms_8_pinmap_not_use_for_thirdparty_commercial));
        textViewTerms9.setText(getResources().getString(R.string.label_terms_9_not_track_without_authorization));
    }

    private void setTypefaces() {

        // Only English changes fonts. In other languages the text views keep the layout fonts and
        // the toolbar keeps its default title.
        if (PinMapApplication.language.equals(LanguageChanger.english_key)) {

            textViewTerms1.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            textViewTerms2.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            textViewTerms3.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            textViewTerms4.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            textViewTerms5.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            textViewTerms6.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            textViewTerms7.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            textViewTerms8.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            textViewTerms9.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));

            //set title font
            SpannableString title = new SpannableString(getApplicationContext().getString(R.string.terms_amp_privacy));
            // The span covers the whole title, from 0 to its length. With EXCLUSIVE_EXCLUSIVE,
            // text inserted at either edge would not get the font.
            title.setSpan(new TypefaceSpan(this, FontCache.font_path_english_regular), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            toolbar.setTitle(title);

        }

    }

}
