// Stand-in for RadioRealButton (co.ceryle:RadioRealButton), not served by any registry.
package co.ceryle.radiorealbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * One choice of a {@link RadioRealButtonGroup}; its label comes from android:text.
 */
public class RadioRealButton extends Button {

    public RadioRealButton(Context context) {
        super(context);
    }

    public RadioRealButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
