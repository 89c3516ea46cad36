/*
 * Handles the confirm dialog shown before launching an external app. The positive button starts
 * the intent prepared by JsWebViewClient.jumpApp; any other button does nothing.
 */
package com.tencent.wework.common.web;

import android.content.DialogInterface;
import android.content.Intent;

import com.tencent.wework.common.utils.WwUtil;

class OpenAppConfirmListener implements DialogInterface.OnClickListener {

    final JsWebViewClient client;
    final Intent resolveIntent;

    OpenAppConfirmListener(JsWebViewClient client, Intent resolveIntent){
        this.client = client;
        this.resolveIntent = resolveIntent;
    }


    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (i == DialogInterface.BUTTON_POSITIVE) {
            WwUtil.startActivitySafely(this.resolveIntent);
        }
    }
}
