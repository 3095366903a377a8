package com.landenix.pinmapcmb.utilities;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Button;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.landenix.pinmapcmb.R;

/**
 * Builds and restyles SweetAlertDialog instances. The change methods reuse one dialog by switching
 * its alert type rather than opening a new one.
 */
public class ProgressDialogBuilder {

    /**
     * Get a standard progress dialog
     * @param context Pass current context
     * @param resources Resource of current activity or fragment.
     * @param title Resource string id for display message.
     * @param description Resource string id for display message in description.
     * @return SweetAlertDialog object that created.
     */
    public static SweetAlertDialog getStandardProgressDialog(Context context, Resources resources, int title, int description) {
        // Returned unshown; the caller must call show().
        SweetAlertDialog progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.setTitleText(resources.getString(title));
        progressDialog.setContentText(resources.getString(description));
        progressDialog.getProgressHelper().setRimColor(resources.getColor(R.color.colorPrimary));
        progressDialog.getProgressHelper().setBarColor(resources.getColor(R.color.colorPrimaryDark));
        progressDialog.getProgressHelper().setBarWidth(10);
        return progressDialog;
    }

    /**
     * Change currently showing progress dialog to String message and spinner type.
     * @param progressDialog SweetAlertDialog to be changed.
     * @param resources Resource of current activity or fragment.
     * @param title Resource string id for display message.
     * @param description Resource string id for display message in description.
     */
    public static void changeDialogTypeProgress(SweetAlertDialog progressDialog, Resources resources, int title, int description) {
        // Does nothing if the dialog is not showing.
        if (progressDialog.isShowing()) {
            progressDialog
                    .setTitleText(resources.getString(title))
                    .setContentText(resources.getString(description))
                    .changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        }
    }

    /**
     * Change currently showing progress dialog to error type dialog.
     * @param progressDialog SweetAlertDialog to be changed.
     * @param resources Resource of current activity or fragment.
     * @param title Resource string id for display message.
     * @param description Resource string id for display message in description.
     */
    public static void changeDialogTypeError(final SweetAlertDialog progressDialog, Resources resources,
                                             int title, int description, int confirm, SweetAlertDialog.OnSweetClickListener listener) {
        // A null listener becomes one that closes the dialog, so with no listener the error button
        // still dismisses it.
        if (listener == null) {
            listener = new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    hideProgressDialog(progressDialog);
                }
            };
        }
        progressDialog
                .setTitleText(resources.getString(title))
                .setContentText(resources.getString(description))
                .setConfirmText(resources.getString(confirm))
                .setConfirmClickListener(listener)
                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
        // Needs the dialog's views to exist, i.e. the dialog already shown; the button is used
        // without a null check. The app colours are applied again after each type change.
        Button btn = (Button) progressDialog.findViewById(R.id.confirm_button);
        btn.setBackgroundColor(resources.getColor(R.color.colorPrimary));
        btn.setTextColor(resources.getColor(R.color.colorAccent));
    }

    /**
     * Change currently showing progress dialog to success type dialog.
     * @param progressDialog SweetAlertDialog to be changed.
     * @param resources Resource of current activity or fragment.
     * @param title Resource string id for display message.
     * @param description Resource string id for display message in description.
     */
    public static void changeDialogTypeSuccess(SweetAlertDialog progressDialog, Resources resources,
                                               int title, int description, int confirm, SweetAlertDialog.OnSweetClickListener listener) {
        // Unlike the error variant, the listener is passed on unchanged, null included.
        progressDialog
                .setTitleText(resources.getString(title))
                .setContentText(resources.getString(description))
                .setConfirmText(resources.getString(confirm))
                .setConfirmClickListener(listener)
                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
        // Same precondition as the error variant: the dialog must already have been shown.
        Button btn = (Button) progressDialog.findViewById(R.id.confirm_button);
        btn.setBackgroundColor(resources.getColor(R.color.colorPrimary));
        btn.setTextColor(resources.getColor(R.color.colorAccent));
    }

    /**
     * Change currently showing progress dialog to warning type dialog.
     * @param progressDialog SweetAlertDialog to be changed.
     * @param resources Resource of current activity or fragment.
     * @param title Resource string id for display message.
     * @param description Resource string id for display message in description.
     * @param confirm Resource string id for display button text.
     * @param listener Action need to be executed when user press warning button.
     */
    public static void changeDialogTypeWarning(SweetAlertDialog progressDialog, Resources resources,
                                               int title, int description, int confirm, SweetAlertDialog.OnSweetClickListener listener) {
        // The listener is passed on unchanged, null included.
        progressDialog
                .setTitleText(resources.getString(title))
                .setContentText(resources.getString(description))
                .setConfirmText(resources.getString(confirm))
                .setConfirmClickListener(listener)
                .changeAlertType(SweetAlertDialog.WARNING_TYPE);
        // Same precondition as the other variants: the dialog must already have been shown.
        Button btn = (Button) progressDialog.findViewById(R.id.confirm_button);
        btn.setBackgroundColor(resources.getColor(R.color.colorPrimary));
        btn.setTextColor(resources.getColor(R.color.colorAccent));
    }

    /**
     * Hide progress dialog with animation.
     * @param progressDialog SweetAlertDialog to be hide.
     */
    public static void hideProgressDialog(SweetAlertDialog progressDialog) {
        // Accepts null or a dialog that is not showing, so repeated calls do nothing further.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismissWithAnimation();
        }
    }

    /**
     * Generate warning type confirmation dialog
     * @param context Pass current context
     * @param resources Resource of current activity or fragment.
     * @param title Title text.
     * @param description Description text.
     * @param confirm Confirm button text.
     * @param cancel Cancel button text.
     * @param cancelListener Action to be executed when user press cancel button
     * @param confirmListener Action to be executed when user press confirm button.
     * @return SweetAlertDialog object that created.
     */
    public static SweetAlertDialog getWarningTypeConfirmAlert(Context context, Resources resources, String title, String description, String confirm, String cancel, SweetAlertDialog.OnSweetClickListener cancelListener, SweetAlertDialog.OnSweetClickListener confirmListener) {

        // Takes ready strings, not resource ids. The dialog is returned unshown with both buttons
        // visible; the caller must call show().
        SweetAlertDialog progressDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
        progressDialog.setTitleText(title);
        progressDialog.setContentText(description);
        progressDialog.setCancelText(cancel);
        progressDialog.setConfirmText(confirm);
        progressDialog.showCancelButton(true);
        progressDialog.setCancelClickListener(cancelListener);
        progressDialog.setConfirmClickListener(confirmListener);
        return progressDialog;
    }
}
