/*
 * Shows a contact screen with three tappable rows that open a Facebook page, an email composer and
 * an Instagram page in other apps. onCreate installs the toolbar as the action bar, finds the
 * views, applies fonts and attaches one anonymous click listener per row. The Facebook row goes
 * through newFacebookIntent, which targets the installed Facebook app when it is enabled and the
 * web page otherwise. The email row opens a chooser and shows a toast when no app can take the
 * intent. The Instagram row sends a plain view intent for a web address.
 */
package com.landenix.pinmapcmb.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landenix.pinmapcmb.AbstractActivity;
import com.landenix.pinmapcmb.PinMapApplication;
import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.constant.Common;
import com.landenix.pinmapcmb.utilities.FontCache;
import com.landenix.pinmapcmb.utilities.LanguageChanger;
import com.landenix.pinmapcmb.utilities.TypefaceSpan;

public class ContactUsActivity extends AbstractActivity {
    private LinearLayout facebooklayout;
    private LinearLayout mailLayout;
    private Toolbar toolbar;
    private Context context;
    private TextView emailContactText;
    private TextView facebookContactText;
    private LinearLayout instalayout;
    private TextView instagramContactText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        context = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The getSupportActionBar calls below and the title set in setTypefaces go through this
        // toolbar, so it must be installed first.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getElements();
        // Runs after getElements because it sets fonts on the labels found there.
        setTypefaces();
        facebooklayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent facebookIntent = ContactUsActivity.newFacebookIntent(getPackageManager(), "https://www.facebook.com/examplepage/");
                startActivity(facebookIntent);

            }
        });
        mailLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // EXTRA_EMAIL expects a String array, even for one recipient.
                String[] TO = {"contact@mail.example"};
                // SENDTO with mailto data offers mail apps only.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse(Common.StringValues.URI_PARSE_INTENT_EMAIL_ABOUT_US));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, " ");
                emailIntent.putExtra(Intent.EXTRA_TEXT, " ");

                try {
                    // The chooser lets the user pick among matching mail apps; when none can
                    // handle the intent, the exception is caught and a short toast is shown.
                    startActivity(Intent.createChooser(emailIntent, Common.StringValues.TITLE_SEND_MAIL));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(ContactUsActivity.this,
                            getResources().getString(R.string.there_is_no_email_client),Toast.LENGTH_SHORT).show();
                }
            }
        });
        instalayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("http://instagram.com/examplepage");
                // A view intent on an http URI opens whichever app handles it, such as a browser.
                Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(likeIng);

            }
        });
    }

    /**
     * Returns a view intent that uses the web URL by default. It switches to the app-specific form
     * only if the package manager finds the Facebook package and reports it enabled. That form is
     * a fixed prefix put before the full web URL. If the package is missing, the exception is
     * ignored and the web URL is kept; if it is installed but disabled, the web URL is kept as
     * well.
     */
    public static Intent newFacebookIntent(PackageManager pm, String url) {
        Uri uri = Uri.parse(url);
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(Common.StringValues.FACEBOOK_APPLICATIONINFO, 0);
            if (applicationInfo.enabled) {
                // open the page inside the installed Facebook app
                uri = Uri.parse(Common.StringValues.URI_PARSE_INTENT_FACEBOOK + url);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if(id == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    private void getElements(){
        facebooklayout = (LinearLayout)findViewById(R.id.facebook_layout);
        mailLayout = (LinearLayout)findViewById(R.id.email_layout);
        instalayout = (LinearLayout)findViewById(R.id.instagram_layout);
        emailContactText=(TextView)findViewById(R.id.txtContactEmail);
        facebookContactText=(TextView)findViewById(R.id.txtContactFacebook);
        instagramContactText=(TextView)findViewById(R.id.txtContactInstagram);
    }
    private void setTypefaces(){
        // Both branches apply the same English regular font to the three labels and the toolbar
        // title, so the result is the same for every language setting.
        if (PinMapApplication.language.equals(LanguageChanger.english_key)) {
            emailContactText.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            facebookContactText.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            instagramContactText.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            SpannableString s = new SpannableString(getApplicationContext().getString(R.string.contact_us));
            // A span over the whole string carries the custom font into the toolbar title.
            s.setSpan(new TypefaceSpan(this, FontCache.font_path_english_regular), 0, s.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            toolbar.setTitle(s);
        } else {
            emailContactText.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            facebookContactText.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            instagramContactText.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            SpannableString s = new SpannableString(getApplicationContext().getString(R.string.contact_us));
            s.setSpan(new TypefaceSpan(this, FontCache.font_path_english_regular), 0, s.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            toolbar.setTitle(s);
        }
    }
}
