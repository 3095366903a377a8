/*
 * Full-screen starting screen that offers either sign-in or registration. Sign-in opens
 * SignInActivity straight away. Register first shows a terms and conditions dialog, and Next opens
 * LanguageSelectionActivity only while the accept checkbox is ticked, then dismisses the dialog.
 * With the English setting, the screen and the dialog both switch to the custom regular font.
 */
package com.landenix.pinmapcmb.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.landenix.pinmapcmb.AbstractFullScreenActivity;
import com.landenix.pinmapcmb.PinMapApplication;
import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.utilities.ActivityChain;
import com.landenix.pinmapcmb.utilities.FontCache;
import com.landenix.pinmapcmb.utilities.LanguageChanger;
import com.rilixtech.materialfancybutton.MaterialFancyButton;

public class RegisterPromptActivity extends AbstractFullScreenActivity {
    private Context context;
    private MaterialFancyButton register_btn;
    private TextView appDescText;
    private MaterialFancyButton sign_in_btn;
    /**
     * Both buttons belong to the dialog, not to the activity layout, and they are looked up again
     * each time the dialog is built.
     */
    private MaterialFancyButton btn_next, btn_cancel;

    // Terms and Conditions Dialog
    private Dialog termsAndConditionsDialog;
    /**
     * Ticking this box is the condition the Next button checks before registration can go on.
     */
    private CheckBox termsAcceptCheckBox;
    private TextView termsDialogTxt1, termsDialogTxt2, termsDialogTxt3,
            termsDialogTxt4, termsDialogTxt5, termsDialogTxt6,
            termsDialogTxt7, termsDialogTxt8,
            termsDialogCheckMsg, termsDialogHeader;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_prompt);
        context = this;
        // Fields must be filled before setTypefaces and addListeners use them.
        getElements();
        setTypefaces();
        addListeners();
    }

    private void addListeners() {
        register_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new dialog and replaces the dialog fields.
                showTermsAndConditionDialog();
            }
        });


        sign_in_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished, so Back from sign-in comes back here.
                ActivityChain.startNextActivity(context, SignInActivity.class, null);
            }
        });
    }

    private void getElements() {
        register_btn = (MaterialFancyButton) findViewById(R.id.register_btn);
        sign_in_btn = (MaterialFancyButton) findViewById(R.id.signin_btn);
        appDescText = (TextView) findViewById(R.id.app_desc_txt);
    }

    private void showTermsAndConditionDialog() {
        // custom dialog
        termsAndConditionsDialog = new Dialog(context);
        termsAndConditionsDialog.setContentView(R.layout.dialog_terms_and_conditions);
        // The dialog window resizes when the soft keyboard opens, so its content stays reachable.
        termsAndConditionsDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Gravity is set on the window's attribute object before show, which keeps the dialog
        // centred.
        termsAndConditionsDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        // Must run before setTypefacesForDialog, which dereferences the text views found here.
        getElementsOfDialog(termsAndConditionsDialog);

        btn_next = (MaterialFancyButton) termsAndConditionsDialog.findViewById(R.id.btnNext);
        btn_cancel = (MaterialFancyButton) termsAndConditionsDialog.findViewById(R.id.btnCancel);
        termsAcceptCheckBox = (CheckBox) termsAndConditionsDialog.findViewById(R.id.btnCheckAccept);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                termsAndConditionsDialog.dismiss();
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the tick, Next only shows a toast and the dialog stays open.
                if (termsAcceptCheckBox.isChecked()) {
                    ActivityChain.startNextActivity(context, LanguageSelectionActivity.class, null);
                    // Only the dialog is dismissed; the activity stays in the back stack under the
                    // language screen.
                    termsAndConditionsDialog.dismiss();
                } else {
                    Toast.makeText(context, "Please read and accept Terms & Conditions", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Fonts are applied after every dialog view and button has been found, and before the
        // dialog is shown.
        setTypefacesForDialog();
        termsAndConditionsDialog.show();
    }


    /**
     * Other languages keep the fonts from the layout.
     */
    private void setTypefaces() {
        if (PinMapApplication.language.equals(LanguageChanger.english_key)) {
            appDescText.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            register_btn.setCustomTextFont(FontCache.font_path_english_regular);
            sign_in_btn.setCustomTextFont(FontCache.font_path_english_regular);
        }
    }

    /**
     * The lookups go through the dialog because these views live in its layout, not in the
     * activity's.
     */
    private void getElementsOfDialog(Dialog dialog) {
        termsDialogTxt1 = (TextView) dialog.findViewById(R.id.txtTerms1);
        termsDialogTxt2 = (TextView) dialog.findViewById(R.id.txtTerms2);
        termsDialogTxt3 = (TextView) dialog.findViewById(R.id.txtTerms3);
        termsDialogTxt4 = (TextView) dialog.findViewById(R.id.txtTerms4);
        termsDialogTxt5 = (TextView) dialog.findViewById(R.id.txtTerms5);
        termsDialogTxt6 = (TextView) dialog.findViewById(R.id.txtTerms6);
        termsDialogTxt7 = (TextView) dialog.findViewById(R.id.txtTerms7);
        termsDialogTxt8 = (TextView) dialog.findViewById(R.id.txtTerms8);
        termsDialogHeader = (TextView) dialog.findViewById(R.id.headerTermsDialog);
        termsDialogCheckMsg = (TextView) dialog.findViewById(R.id.txtCheckBoxNewUserMsg);
    }

    /**
     * Uses the same English check as setTypefaces, so the dialog font matches the screen behind
     * it.
     */
    private void setTypefacesForDialog() {
        if (PinMapApplication.language.equals(LanguageChanger.english_key)) {
            termsDialogTxt1.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            termsDialogTxt2.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            termsDialogTxt3.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            termsDialogTxt4.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            termsDialogTxt5.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            termsDialogTxt6.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            termsDialogTxt7.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            termsDialogTxt8.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            termsDialogHeader.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            termsDialogCheckMsg.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));

            btn_cancel.setCustomTextFont(FontCache.font_path_english_regular);
            btn_next.setCustomTextFont(FontCache.font_path_english_regular);
        }
    }
}
