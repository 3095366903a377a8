/*
 * First setup screen, where the user picks Sinhala or English before going on to number
 * verification. A tap on either option applies the language through LanguageChanger at once and
 * recreates the activity, so its texts reload in the chosen language. The static isSelected flag
 * records that a choice was made, and because it is static it outlives the recreated instance.
 * Next goes on only when that flag is set; otherwise it shows a warning.
 */
package com.landenix.pinmapcmb.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import co.ceryle.radiorealbutton.RadioRealButton;
import co.ceryle.radiorealbutton.RadioRealButtonGroup;

import com.landenix.pinmapcmb.AbstractActivity;
import com.landenix.pinmapcmb.PinMapApplication;
import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.utilities.ActivityChain;
import com.landenix.pinmapcmb.utilities.FontCache;
import com.landenix.pinmapcmb.utilities.LanguageChanger;
import com.landenix.pinmapcmb.utilities.ToastBuilder;
import com.rilixtech.materialfancybutton.MaterialFancyButton;

public class LanguageSelectionActivity extends AbstractActivity {
    private RadioRealButton sinhala_btn, english_btn;
    private RadioRealButtonGroup radio_group;
    private Context context;
    private MaterialFancyButton next_btn;
    /**
     * Static because recreate() discards instance fields. Once set, it stays true for the life of
     * the process, even for later instances of this screen.
     */
    private static boolean isSelected = false;
    private TextView titelText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_selection);
        this.context = this;

        getElements();
        setListeners();
        setTypefaces();
    }

    private void setListeners() {
        radio_group.setOnClickedButtonListener(new RadioRealButtonGroup.OnClickedButtonListener() {
            @Override
            public void onClickedButton(RadioRealButton button, int position) {
                // The tapped button is told apart by its layout id; a button matching neither id
                // changes no language but still recreates the screen and sets the flag.
                if (button.getId() == R.id.sinhala_btn) {
                    LanguageChanger.changeLanguage(LanguageChanger.sinhala_key, context);
                } else if (button.getId() == R.id.english_btn) {
                    LanguageChanger.changeLanguage(LanguageChanger.english_key, context);
                }
                // recreate() only schedules the rebuild, so the next line still runs; the flag is
                // set before the new instance checks it.
                recreate();
                isSelected = true;
            }
        });

        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelected) {
                    // No extra is passed on; finish() removes this screen from the back stack.
                    ActivityChain.startNextActivity(context, NumberVerificationActivity.class, null);
                    finish();
                } else {
                    ToastBuilder.showWarningActivityToast(context, getResources().getString(R.string.warning_select_language));
                }
            }
        });
    }

    public void getElements() {
        sinhala_btn = findViewById(R.id.sinhala_btn);
        english_btn = findViewById(R.id.english_btn);
        radio_group = findViewById(R.id.button_group);
        next_btn = findViewById(R.id.next_btn);
        titelText = findViewById(R.id.language_txt);
    }

    private void setTypefaces() {
        // In English, each language button is drawn in its own script's font and the title is
        // bold. Otherwise only the English button gets a custom font, and the other views keep
        // their layout typefaces.
        if (PinMapApplication.language.equals(LanguageChanger.english_key)) {
            english_btn.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            sinhala_btn.setTypeface(FontCache.get(FontCache.font_path_sinhala_regular, context));
            titelText.setTypeface(FontCache.get(FontCache.font_path_english_bold, context));
            next_btn.setCustomTextFont(FontCache.font_path_english_regular);
        } else {
            english_btn.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
        }
    }
}
