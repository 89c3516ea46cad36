/*
 * Callback for a button inside a list row, giving view, position and button id.
 */
package com.tencent.wework.common.model;

import android.view.View;

public interface OnListItemButtonClickListener {
    void onListItemButtonClick(View view, int position, int buttonId);
}
