// Stand-in for PinEditTextField's PinField (com.poovam:pin-edittext-field), not served by any registry.
package com.poovam.pinedittextfield;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

/**
 * A text field for a PIN of a fixed number of characters that reports when it is full.
 */
public class PinField extends AppCompatEditText {
    protected int numberOfFields = 6;
    private OnTextCompleteListener onTextCompleteListener;

    public interface OnTextCompleteListener {
        /**
         * @param enteredText the full PIN
         * @return true to hide the keyboard
         */
        boolean onTextComplete(String enteredText);
    }

    public PinField(Context context) {
        this(context, null);
    }

    public PinField(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The library's XML attributes, such as the number of fields, are not read, so the length
        // stays at six.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(numberOfFields)});
    }

    public void setOnTextCompleteListener(OnTextCompleteListener listener) {
        this.onTextCompleteListener = listener;
    }

    /**
     * Typed or set through setText alike: a full field goes to the listener.
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (onTextCompleteListener != null && text.length() == numberOfFields
                && onTextCompleteListener.onTextComplete(text.toString())) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }
}
