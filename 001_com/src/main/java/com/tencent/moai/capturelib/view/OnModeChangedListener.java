/*
 * Callback the overlay views invoke when the user taps or releases their mode button.
 */
package com.tencent.moai.capturelib.view;

public interface OnModeChangedListener {
    void onModeChanged();
}
