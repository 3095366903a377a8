// Stand-in for RadioRealButtonGroup (co.ceryle:RadioRealButton), not served by any registry.
package co.ceryle.radiorealbutton;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal row of {@link RadioRealButton}s of which one is selected. The selected one is
 * filled with the theme's accent colour, the others show their text in it.
 */
public class RadioRealButtonGroup extends LinearLayout {
    private final List<RadioRealButton> buttons = new ArrayList<>();
    private int position = -1;
    private int accent;
    private OnClickedButtonListener onClickedButtonListener;
    private OnPositionChangedListener onPositionChangedListener;

    public interface OnClickedButtonListener {
        void onClickedButton(RadioRealButton button, int position);
    }

    public interface OnPositionChangedListener {
        void onPositionChanged(RadioRealButton button, int currentPosition, int lastPosition);
    }

    public RadioRealButtonGroup(Context context) {
        this(context, null);
    }

    public RadioRealButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedValue value = new TypedValue();
        // Only the theme's colorAccent is read, with dark grey as the fallback. The library's own
        // XML attributes on the group, such as a checked position or colours, are ignored here, so
        // the position stays at -1 until setPosition or a click.
        accent = context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                ? value.data : Color.DKGRAY;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof RadioRealButton) {
            final RadioRealButton button = (RadioRealButton) child;
            buttons.add(button);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonClicked(button);
                }
            });
            paint(button, false);
        }
    }

    /**
     * A click selects the button and tells both listeners, the position one only on a change.
     * Ignored while the group is disabled.
     */
    private void onButtonClicked(RadioRealButton button) {
        if (!isEnabled()) {
            return;
        }
        int last = position;
        setPosition(buttons.indexOf(button));
        if (onClickedButtonListener != null) {
            onClickedButtonListener.onClickedButton(button, position);
        }
        if (position != last && onPositionChangedListener != null) {
            onPositionChangedListener.onPositionChanged(button, position, last);
        }
    }

    /**
     * Selects the button at the position without calling the listeners.
     */
    public void setPosition(int position) {
        this.position = position;
        for (int i = 0; i < buttons.size(); i++) {
            paint(buttons.get(i), i == position);
        }
    }

    public int getPosition() {
        return position;
    }

    /** Keeps the selected position across a recreated screen. */
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable("super", super.onSaveInstanceState());
        state.putInt("position", position);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("super"));
        setPosition(bundle.getInt("position"));
    }

    private void paint(RadioRealButton button, boolean selected) {
        button.setSelected(selected);
        button.setBackgroundColor(selected ? accent : Color.TRANSPARENT);
        button.setTextColor(selected ? Color.WHITE : accent);
    }

    public void setOnClickedButtonListener(OnClickedButtonListener listener) {
        this.onClickedButtonListener = listener;
    }

    public void setOnPositionChangedListener(OnPositionChangedListener listener) {
        this.onPositionChangedListener = listener;
    }
}
