/*
 * Runs the base activity's setup first, then sets FLAG_FULLSCREEN on the window; the value and the
 * mask are the same flag, so no other window flag changes.
 */
package com.landenix.pinmapcmb;

import android.os.Bundle;
import android.view.WindowManager;

/**
 * AbstractFullScreenActivity is a localized AbstractActivity shown without the status bar.
 */
public abstract class AbstractFullScreenActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
