/*
 * Logs each focus change on the view it is attached to, under the detail activity's log tag, and
 * keeps the item-click listener passed to its constructor in a final field.
 */
package com.tencent.wework.namecard.controller;

import android.view.View;

import com.tencent.wework.common.utils.Log;

class NameCardDetailFocusListener implements View.OnFocusChangeListener {
    private final NameCardDetailActivity.OnItemClickListenerImpl outerListener;

    NameCardDetailFocusListener(NameCardDetailActivity.OnItemClickListenerImpl listener) {
        this.outerListener = listener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Log.i("NameCardDetailActivity", "NameCardDetailActivity.onFocusChange " + hasFocus);
    }
}
