// Stand-in for MaterialFancyButton (com.rilixtech:materialfancybutton), not served by any registry.
package com.rilixtech.materialfancybutton;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button whose text comes from android:text, optionally led by an icon glyph in its own colour,
 * drawn in the Font Awesome 4 font (assets/fonts/fontawesome-webfont.ttf).
 */
public class MaterialFancyButton extends Button {
    // No initialisers: the super constructor already sets label through setText.
    private CharSequence label;
    private CharSequence icon;
    private Integer iconColor;
    private static Typeface iconFont;

    public MaterialFancyButton(Context context) {
        super(context);
    }

    public MaterialFancyButton(Context context, AttributeSet attrs) {
        // Only android:text comes from attrs; the library's own XML attributes for icon, colours
        // and fonts are ignored here.
        super(context, attrs);
    }

    /**
     * Keeps the label and shows it behind the icon, if one is set.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        label = text == null ? "" : text;
        if (icon == null) {
            super.setText(label, type);
            return;
        }
        SpannableStringBuilder shown = new SpannableStringBuilder(icon);
        shown.setSpan(new ForegroundColorSpan(iconColor == null ? getCurrentTextColor() : iconColor),
                0, icon.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (iconFont == null) {
            iconFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/fontawesome-webfont.ttf");
        }
        shown.setSpan(new TypefaceSpan(iconFont), 0, icon.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (label.length() > 0) {
            shown.append(' ').append(label);
        }
        super.setText(shown, BufferType.SPANNABLE);
    }

    /**
     * @param path font file under assets, e.g. "fonts/liberation_regular.ttf"
     */
    public void setCustomTextFont(String path) {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), path));
    }

    /**
     * @param icon the icon's glyph, e.g. "\uf240"
     */
    public void setIconResource(String icon) {
        this.icon = icon;
        setText(label);
    }

    public void setIconColor(int color) {
        this.iconColor = color;
        setText(label);
    }
}
