/*
 * Shows a fixed, ordered list of eight steps describing how the app works, with a toolbar whose Up
 * arrow goes back. onCreate installs the toolbar as the action bar first, then finds the eight
 * text views, fills them from string resources and finally applies fonts. That order is required:
 * setStringValues and setTypefaces dereference the fields that getElements assigns, and
 * setTypefaces also uses the toolbar and context set earlier in onCreate. The font choice is read
 * from the static PinMapApplication.language when the screen is created.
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

public class HowDoesPinMapWorkActivity extends AbstractActivity {
    private Toolbar toolbar;
    private TextView textViewHowPinMapWord1, textViewHowPinMapWord2, textViewHowPinMapWord3, textViewHowPinMapWord4,
            textViewHowPinMapWord5, textViewHowPinMapWord6, textViewHowPinMapWord7, textViewHowPinMapWord8;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_does_pin_map_work);

        // Kept as a field so setTypefaces can pass it to FontCache.get.
        context = this;
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // These calls rely on setSupportActionBar having just run; without an action bar,
        // getSupportActionBar() returns null and these calls throw.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getElements();
        setStringValues();
        setTypefaces();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the id of the Up arrow enabled in onCreate; returning true consumes
        // the tap, and any other item falls through to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Must run before setStringValues and setTypefaces, which would otherwise hit null fields.
     */
    private void getElements() {
        textViewHowPinMapWord1 = findViewById(R.id.txtHowPinWork1);
        textViewHowPinMapWord2 = findViewById(R.id.txtHowPinWork2);
        textViewHowPinMapWord3 = findViewById(R.id.txtHowPinWork3);
        textViewHowPinMapWord4 = findViewById(R.id.txtHowPinWork4);
        textViewHowPinMapWord5 = findViewById(R.id.txtHowPinWork5);
        textViewHowPinMapWord6 = findViewById(R.id.txtHowPinWork6);
        textViewHowPinMapWord7 = findViewById(R.id.txtHowPinWork7);
        textViewHowPinMapWord8 = findViewById(R.id.txtHowPinWork8);
    }

    /**
     * Texts come from resources, so the active locale decides the language shown; the numbering in
     * the resource names fixes the order of the steps on screen.
     */
    private void setStringValues(){
        textViewHowPinMapWord1.setText(getResources().getString(R.string.lable_how_pinmap_work_1_install));
        textViewHowPinMapWord2.setText(getResources().getString(R.string.lable_how_pinmap_work_2_register));
        textViewHowPinMapWord3.setText(getResources().getString(R.string.lable_how_pinmap_work_3_setup_accout));
        textViewHowPinMapWord4.setText(getResources().getString(R.string.lable_how_pinmap_work_4_request_users));
        textViewHowPinMapWord5.setText(getResources().getString(R.string.lable_how_pinmap_work_5_type_persons_details));
        textViewHowPinMapWord6.setText(getResources().getString(R.string.lable_how_pinmap_work_6_approve_from_other_users));
        textViewHowPinMapWord7.setText(getResources().getString(R.string.lable_how_pinmap_work_7_can_decide_off_share_location));
        textViewHowPinMapWord8.setText(getResources().getString(R.string.lable_how_pinmap_work_8_after_unregister_cant_get_service));
    }

    private void setTypefaces(){
        // PinMapApplication.language must be non-null here, since equals is called on it. In
        // English the eight step texts get the regular English font; in any other language they
        // keep the typeface set in the layout.
        if (PinMapApplication.language.equals(LanguageChanger.english_key)){
            //Typefaces
            textViewHowPinMapWord1.setTypeface(FontCache.get(FontCache.font_path_english_regular,context));
            textViewHowPinMapWord2.setTypeface(FontCache.get(FontCache.font_path_english_regular,context));
            textViewHowPinMapWord3.setTypeface(FontCache.get(FontCache.font_path_english_regular,context));
            textViewHowPinMapWord4.setTypeface(FontCache.get(FontCache.font_path_english_regular,context));
            textViewHowPinMapWord5.setTypeface(FontCache.get(FontCache.font_path_english_regular,context));
            textViewHowPinMapWord6.setTypeface(FontCache.get(FontCache.font_path_english_regular,context));
            textViewHowPinMapWord7.setTypeface(FontCache.get(FontCache.font_path_english_regular,context));
            textViewHowPinMapWord8.setTypeface(FontCache.get(FontCache.font_path_english_regular,context));

            SpannableString s = new SpannableString(getApplicationContext().getString(R.string.how_does_pinmap_work));
            // The span runs from 0 to s.length(), so the whole title is drawn in the span's font;
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge outside it.
            s.setSpan(new TypefaceSpan(this, FontCache.font_path_english_regular), 0, s.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // This runs after setSupportActionBar; the layout's own toolbar title keeps the
            // activity label from replacing this one.
            toolbar.setTitle(s);
        }else {
            // This branch sets no typeface on the step texts, but it still spans the title with
            // the English regular font, so the title looks the same in both branches.
            SpannableString s = new SpannableString(getApplicationContext().getString(R.string.how_does_pinmap_work));
            s.setSpan(new TypefaceSpan(this, FontCache.font_path_english_regular), 0, s.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            toolbar.setTitle(s);
        }
    }
}
