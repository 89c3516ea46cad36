package com.tencent.moai.capturelib.view.tree;

import android.view.View;

import java.util.List;

/**
 * Told which view was picked, with every view under the touch point.
 */
public interface OnViewSelected {
    void onViewSelected(View view, List<View> allView);
}
