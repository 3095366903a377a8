/*
 * Shows a fixed FAQ screen of seven questions and their answers, with the fourth answer split over
 * five text views. onCreate installs the toolbar with an up arrow, then binds the views, fills
 * them from string resources and applies fonts. That order matters because each step uses the
 * fields the one before assigned. Custom fonts and a styled toolbar title are applied only when
 * the app language is English; otherwise the views keep their layout typefaces and the toolbar
 * keeps its default title.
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

public class FAQActicity extends AbstractActivity {

    /**
     * Kept so FontCache can load typefaces with it in setTypefaces.
     */
    private Context context;
    private Toolbar toolbar;

    //View Components
    private TextView txt_faq_ques_1,txt_faq_ques_2,txt_faq_ques_3,txt_faq_ques_4,txt_faq_ques_5,txt_faq_ques_6,txt_faq_ques_7;
    /**
     * Eleven answer views: answers 1 to 3, five parts of answer 4, then answers 5 to 7.
     */
    private TextView txt_faq_ans_1,txt_faq_ans_2,txt_faq_ans_3,txt_faq_ans_4_1,txt_faq_ans_4_2,txt_faq_ans_4_3,txt_faq_ans_4_4,
            txt_faq_ans_4_5,txt_faq_ans_5,txt_faq_ans_6,txt_faq_ans_7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faqacticity);

        //Set Context
        context = this;
        // Installing the toolbar as the support action bar is what getSupportActionBar()
        // configures just below.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        //Get elements of the screen
        getElements();
        //Set text view values
        setStringValues();
        //Set Typefaces
        setTypefaces();

    }

    // Method for Tool bar up navigation
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id comes from the up arrow enabled in onCreate and is handled as back; any
        // other item goes to the superclass.
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Method for load component into objects
     */
    private void getElements() {
        // Each id must exist in activity_faqacticity, since findViewById returns null otherwise
        // and setStringValues would then fail on that view's setText.
        txt_faq_ques_1 = (TextView) findViewById(R.id.txt_faq_q1);
        txt_faq_ques_2 = (TextView) findViewById(R.id.txt_faq_q2);
        txt_faq_ques_3 = (TextView) findViewById(R.id.txt_faq_q3);
        txt_faq_ques_4 = (TextView) findViewById(R.id.txt_faq_q4);
        txt_faq_ques_5 = (TextView) findViewById(R.id.txt_faq_q5);
        txt_faq_ques_6 = (TextView) findViewById(R.id.txt_faq_q6);
        txt_faq_ques_7 = (TextView) findViewById(R.id.txt_faq_q7);
        txt_faq_ans_1 = (TextView) findViewById(R.id.txt_faq_a1);
        txt_faq_ans_2 = (TextView) findViewById(R.id.txt_faq_a2);
        txt_faq_ans_3 = (TextView) findViewById(R.id.txt_faq_a3);
        txt_faq_ans_4_1 = (TextView) findViewById(R.id.txt_faq_a4_1);
        txt_faq_ans_4_2 = (TextView) findViewById(R.id.txt_faq_a4_2);
        txt_faq_ans_4_3 = (TextView) findViewById(R.id.txt_faq_a4_3);
        txt_faq_ans_4_4 = (TextView) findViewById(R.id.txt_faq_a4_4);
        txt_faq_ans_4_5 = (TextView) findViewById(R.id.txt_faq_a4_5);
        txt_faq_ans_5 = (TextView) findViewById(R.id.txt_faq_a5);
        txt_faq_ans_6 = (TextView) findViewById(R.id.txt_faq_a6);
        txt_faq_ans_7 = (TextView) findViewById(R.id.txt_faq_a7);

    }

    /**
     * Method for load label into text views
     */
    private void setStringValues() {
        // Texts come from string resources, so they follow the translations for the device's
        // current locale.
        txt_faq_ques_1.setText(getResources().getString(R.string.label_faq_ques_1));
        txt_faq_ques_2.setText(getResources().getString(R.string.label_faq_ques_2));
        txt_faq_ques_3.setText(getResources().getString(R.string.label_faq_ques_3));
        txt_faq_ques_4.setText(getResources().getString(R.string.label_faq_ques_4));
        txt_faq_ques_5.setText(getResources().getString(R.string.label_faq_ques_5));
        txt_faq_ques_6.setText(getResources().getString(R.string.label_faq_ques_6));
        txt_faq_ques_7.setText(getResources().getString(R.string.label_faq_ques_7));

        txt_faq_ans_1.setText(getResources().getString(R.string.label_faq_ans_1));
        txt_faq_ans_2.setText(getResources().getString(R.string.label_faq_ans_2));
        txt_faq_ans_3.setText(getResources().getString(R.string.label_faq_ans_3));
        // Answer 4 is spread over five separate resources and views, one per part, matching the
        // five answer-4 fields.
        txt_faq_ans_4_1.setText(getResources().getString(R.string.label_faq_ans_4_1));
        txt_faq_ans_4_2.setText(getResources().getString(R.string.label_faq_ans_4_2));
        txt_faq_ans_4_3.setText(getResources().getString(R.string.label_faq_ans_4_3));
        txt_faq_ans_4_4.setText(getResources().getString(R.string.label_faq_ans_4_4));
        txt_faq_ans_4_5.setText(getResources().getString(R.string.label_faq_ans_4_5));
        txt_faq_ans_5.setText(getResources().getString(R.string.label_faq_ans_5));
        txt_faq_ans_6.setText(getResources().getString(R.string.label_faq_ans_6));
        txt_faq_ans_7.setText(getResources().getString(R.string.label_faq_ans_7));


    }

    /**
     * Method for load relevant typeface based on language and string label
     */
    private void setTypefaces() {
        // Only the English language key changes fonts: the seven questions get the bold font and
        // all eleven answer views the regular one.
        if (PinMapApplication.language.equals(LanguageChanger.english_key)) {

            txt_faq_ques_1.setTypeface(FontCache.get(FontCache.font_path_english_bold, context));
            txt_faq_ques_2.setTypeface(FontCache.get(FontCache.font_path_english_bold, context));
            txt_faq_ques_3.setTypeface(FontCache.get(FontCache.font_path_english_bold, context));
            txt_faq_ques_4.setTypeface(FontCache.get(FontCache.font_path_english_bold, context));
            txt_faq_ques_5.setTypeface(FontCache.get(FontCache.font_path_english_bold, context));
            txt_faq_ques_6.setTypeface(FontCache.get(FontCache.font_path_english_bold, context));
            txt_faq_ques_7.setTypeface(FontCache.get(FontCache.font_path_english_bold, context));
            txt_faq_ans_1.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            txt_faq_ans_2.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            txt_faq_ans_3.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            txt_faq_ans_4_1.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            txt_faq_ans_4_2.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            txt_faq_ans_4_3.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            txt_faq_ans_4_4.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            txt_faq_ans_4_5.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            txt_faq_ans_5.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            txt_faq_ans_6.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            txt_faq_ans_7.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));

            // The title is built as a SpannableString with a TypefaceSpan from 0 to s.length(), so
            // the regular English font covers every character of the title. The string is read
            // through the application context.
            SpannableString s = new SpannableString(getApplicationContext().getString(R.string.frequently_asked_questions));
            s.setSpan(new TypefaceSpan(this, FontCache.font_path_english_regular), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            toolbar.setTitle(s);

        }
    }
}
