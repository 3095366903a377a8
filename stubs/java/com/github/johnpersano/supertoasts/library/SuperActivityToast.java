// Stand-in for SuperToasts' SuperActivityToast (com.github.johnpersano:supertoasts), not served by any registry.
package com.github.johnpersano.supertoasts.library;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A coloured toast with an icon, shown through android.widget.Toast. A system toast lasts at most
 * 3.5 s and takes no touches, so longer durations, touch-to-dismiss and animations are only kept.
 */
public class SuperActivityToast {
    private final Context context;
    private final Style style;

    private SuperActivityToast(Context context, Style style) {
        this.context = context;
        this.style = style;
    }

    /**
     * The type (standard, button, progress...) does not change how this stand-in shows.
     */
    public static SuperActivityToast create(Context context, Style style, int type) {
        return new SuperActivityToast(context, style);
    }

    public SuperActivityToast setTouchToDismiss(boolean touchToDismiss) {
        style.touchToDismiss = touchToDismiss;
        return this;
    }

    public SuperActivityToast setButtonIconResource(int iconResource) {
        style.buttonIconResource = iconResource;
        return this;
    }

    public SuperActivityToast setText(String text) {
        style.text = text;
        return this;
    }

    /**
     * @param duration milliseconds
     */
    public SuperActivityToast setDuration(int duration) {
        style.duration = duration;
        return this;
    }

    public SuperActivityToast setColor(int color) {
        style.color = color;
        return this;
    }

    public SuperActivityToast setAnimations(int animations) {
        style.animations = animations;
        return this;
    }

    /**
     * Shows the text on the colour with the icon at its start, and hides it after the duration.
     */
    public void show() {
        // The library draws its toast inside the activity's own layout. This stub shows a system
        // Toast instead, so the text can be read through ShadowToast, and a duration of 2000 ms or
        // less picks LENGTH_SHORT.
        final Toast toast = Toast.makeText(context, style.text,
                style.duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        TextView view = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setCompoundDrawablePadding(pad);
        view.setText(style.text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(style.color);
        view.setCompoundDrawablesWithIntrinsicBounds(style.buttonIconResource, 0, 0, 0);
        toast.setView(view);
        toast.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, style.duration);
    }
}
