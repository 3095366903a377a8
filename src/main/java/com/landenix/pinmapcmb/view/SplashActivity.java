/*
 * Shows the logo with a 1.5 second fade-in-up animation, then decides which screen to open. When
 * the animation ends, startNextActivity checks permissions first, then network connectivity, then
 * opens MainActivity, SignUpActivity or RegisterPromptActivity based on flags in shared
 * preferences, passing along the stored user. Permission results and dialog buttons call
 * startNextActivity again, so the checks repeat until they all pass or the user cancels, which
 * finishes the activity.
 */
package com.landenix.pinmapcmb.view;

import android.Manifest.permission;
import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.landenix.pinmapcmb.AbstractFullScreenActivity;
import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.constant.Common;
import com.landenix.pinmapcmb.handler.SharedPreferencesHandler;
import com.landenix.pinmapcmb.utilities.ActivityChain;
import com.landenix.pinmapcmb.utilities.PermissionHandler;
import com.landenix.pinmapcmb.utilities.StringHandler;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

public class SplashActivity extends AbstractFullScreenActivity {

    //constants
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 2233;

    private ImageView logo_view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        getElements();
        // Navigation waits for the animation; the listener's end callback is the only thing that
        // starts it.
        animateLogo();
    }

    private void getElements() {
        logo_view = (ImageView) findViewById(R.id.logo_view);
    }

    private void animateLogo() {

        //create animation
        YoYo.with(Techniques.FadeInUp)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        //do nothing
                    }

                    // Cancel and repeat do nothing, so navigation depends on this callback firing.
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        //start next activity
                        startNextActivity();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        //do nothing
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        //do nothing
                    }
                })
                .duration(1500)
                .playOn(logo_view);

    }

    /**
     * check for internet availability
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, and that case counts
        // as offline.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * alert user that there is no internet
     */
    private void showNoInternetDialog() {
        // OK calls startNextActivity again, which rechecks connectivity and shows this dialog
        // again if still offline. Cancel finishes the splash screen.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(StringHandler.getStringFromResource(this, R.string.alert_no_mobile_network));
        dialog.setPositiveButton(StringHandler.getStringFromResource(this, R.string.ok_btn_txt), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                startNextActivity();
            }
        });
        dialog.setNegativeButton(StringHandler.getStringFromResource(this, R.string.cancel_btn_txt), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });
        // Skips showing the dialog while the activity is finishing, because it has no live window
        // to attach to.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    private void startNextActivity() {

        // Permissions come before the network check, so an offline device is still asked for
        // location first.
        if (!isPermissionGranted()) {
            requestPermission();
        } else if (!isNetworkAvailable()) {
            showNoInternetDialog();
        } else {

            // Start next activity
            ActivityChain.startNextActivity(this, getNextActivity(), SharedPreferencesHandler.getUser(this));
            // Finished so that back navigation from the next screen does not return to the splash.
            finish();

        }

    }

    private Class getNextActivity() {

        // The logged-in flag wins over the verified flag. If neither is set, the user goes to
        // RegisterPromptActivity.
        if (SharedPreferencesHandler.isLoggedIn(this)) {
            return MainActivity.class;
        } else if (SharedPreferencesHandler.isVerified(this)) {
            return SignUpActivity.class;
        }
        return RegisterPromptActivity.class;

    }

    /**
     * getNetworkOperator gives the MCC+MNC string. The method returns true if that string equals
     * any of the four Common.Operators codes.
     */
    private boolean isValidOperator() {
        TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String operator_code = manager.getNetworkOperator();
        return operator_code.equals(Common.Operators.OPERATOR_ID_DIALOG)
                || operator_code.equals(Common.Operators.OPERATOR_ID_AIRTEL)
                || operator_code.equals(Common.Operators.OPERATOR_ID_MOBITEL)
                || operator_code.equals(Common.Operators.OPERATOR_ID_HUTCH);
    }

    private void requestPermission() {
        // On O and above the inner M check always passes, so both branches ask only for
        // ACCESS_FINE_LOCATION. Below M there is no runtime request and navigation continues
        // straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //api 23+
                String[] PERMISSIONS = {permission.ACCESS_FINE_LOCATION};
                requestPermissions(PERMISSIONS, REQUEST_CODE_ASK_PERMISSIONS);
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //api 23+
            String[] PERMISSIONS = {permission.ACCESS_FINE_LOCATION};
            requestPermissions(PERMISSIONS, REQUEST_CODE_ASK_PERMISSIONS);
        }else {
            startNextActivity();
        }
    }

    /**
     * From API 23 both fine location and RECEIVE_BOOT_COMPLETED must be held. Below 23 permissions
     * are granted at install, so it returns true.
     */
    public boolean isPermissionGranted() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //api 23
            return PermissionHandler.hasPermission(this, permission.ACCESS_FINE_LOCATION) &&
                    PermissionHandler.hasPermission(this, permission.RECEIVE_BOOT_COMPLETED);
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results with any other request code are ignored.
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // Any denied entry shows one dialog and returns. OK retries the whole chain, which
                // asks again, and Cancel finishes. An empty result array, with nothing denied,
                // falls through to navigation.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        String message = StringHandler.getStringFromResource(this, R.string.alert_permission_request);
                        showCustomDialog(message, new DialogInterface.OnClickListener() {
                                    @Override//yes
                                    public void onClick(DialogInterface dialog, int which) {
                                        startNextActivity();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override//no
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }
                        );
                        return;
                    }
                }
                startNextActivity();
                break;
        }
    }

    /**
     * Builds and shows a two-button dialog in one chain. OK calls yesListener and Cancel calls
     * noListener.
     */
    private void showCustomDialog(String msg, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(msg).setPositiveButton(StringHandler.getStringFromResource(this, R.string.ok_btn_txt), yesListener)
                .setNegativeButton(StringHandler.getStringFromResource(this, R.string.cancel_btn_txt), noListener).create().show();
    }


}
