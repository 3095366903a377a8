package com.landenix.pinmapcmb.utilities;

import android.content.Context;

import com.landenix.pinmapcmb.R;
import com.github.johnpersano.supertoasts.library.Style;
import com.github.johnpersano.supertoasts.library.SuperActivityToast;
import com.github.johnpersano.supertoasts.library.utils.PaletteUtils;

/**
 * Provide customized toast messages for activities.
 */

public class ToastBuilder {

    /**
     * Show warning type toast for activities.
     * @param context Pass current context.
     * @param message Message to be shown in toast.
     */
    public static void showWarningActivityToast(Context context, String message) {
        // Shown for 3.5 s unless touched. Warning and error toasts share the same icon and differ
        // only in colour.
        SuperActivityToast.create(context, new Style(), 2)
                .setTouchToDismiss(true)
                .setButtonIconResource(R.drawable.warning_icon)
                .setText(message)
                .setDuration(3500)
                .setColor(PaletteUtils.getSolidColor("FF9800"))
                .setAnimations(2).show();
    }


    /**
     * Show success type toast for activities.
     * @param context Pass current context.
     * @param message Message to be shown in toast.
     */
    public static void showSuccessActivityToast(Context context, String message) {
        // Same settings as the warning toast apart from the icon and the green colour.
        SuperActivityToast.create(context, new Style(), 2)
                .setTouchToDismiss(true)
                .setButtonIconResource(R.drawable.success_circle)
                .setText(message).setDuration(3500)
                .setColor(PaletteUtils.getSolidColor("4CAF50"))
                .setAnimations(2).show();
    }

    /**
     * Show error type toast for activities.
     * @param context Pass current context.
     * @param message Message to be shown in toast.
     */
    public static void showErrorActivityToast(Context context, String message) {
        // Same settings and icon as the warning toast; only the red colour differs.
        SuperActivityToast.create(context, new Style(), 2)
                .setTouchToDismiss(true)
                .setButtonIconResource(R.drawable.warning_icon)
                .setText(message).setDuration(3500)
                .setColor(PaletteUtils.getSolidColor("F44336"))
                .setAnimations(2).show();
    }

}
