// Stand-in for PinEditTextField's LinePinField (com.poovam:pin-edittext-field), not served by any registry.
package com.poovam.pinedittextfield;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The underlined kind of {@link PinField}; the underline is the EditText's own.
 */
public class LinePinField extends PinField {

    public LinePinField(Context context) {
        super(context);
    }

    public LinePinField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
