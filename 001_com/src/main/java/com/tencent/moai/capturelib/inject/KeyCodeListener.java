package com.tencent.moai.capturelib.inject;

import android.view.KeyEvent;
import android.view.View;

/**
 * Key listener that consumes no key events.
 */
public class KeyCodeListener implements View.OnKeyListener {

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning false leaves every key event to the view's normal handling.
        return false;
    }

}
