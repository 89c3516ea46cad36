/*
 * Completes the HTTP-auth dialog. Cancel rejects the challenge. Otherwise the handler proceeds
 * with the first field's text as user name and the password field's text as password. Both shared
 * slots are then cleared, and returning true reports the input as handled.
 */
package com.tencent.wework.common.web;

import android.widget.EditText;

import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.wework.common.views.CustomInputDialog;

class PasswordSubmitListener implements CustomInputDialog.IPosButtonClickLisener{

    final JsWebViewClient client;
    final HttpAuthHandler authHandler;
    final EditText[] passwordInput;
    final CustomInputDialog[] dialog;

    PasswordSubmitListener(JsWebViewClient client, HttpAuthHandler authHandler, EditText[] passwordInput,CustomInputDialog[] dialog){
        this.client = client;
        this.authHandler = authHandler;
        this.passwordInput = passwordInput;
        this.dialog = dialog;
    }

    @Override
    public boolean onInputFinish(boolean isCancel, String inputText) {
        if (isCancel) {
            authHandler.cancel();
        } else {
            // passwordInput[0] is filled in PasswordInputListener.onFinishInflate, so this relies
            // on inflation having run.
            authHandler.proceed(inputText, passwordInput[0].getText().toString());
        }

        dialog[0] = null;
        passwordInput[0] = null;

        return true;
    }
}
