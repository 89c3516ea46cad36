/*
 * Prepares the HTTP-auth login dialog from JsWebViewClient once its layout is inflated. The second
 * input becomes a masked password field, and its reference goes into the shared passwordInput
 * array so PasswordSubmitListener can read it. The text-change callbacks are left empty.
 */
package com.tencent.wework.common.web;

import android.text.Editable;
import android.text.InputType;
import android.widget.EditText;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomInputDialog;

class PasswordInputListener implements CustomInputDialog.I2InputLisener {


    final JsWebViewClient client;
    final EditText[] passwordInput;
    final CustomInputDialog[] dialog;

    PasswordInputListener(JsWebViewClient client, EditText[] passwordInput, CustomInputDialog[] dialog){
        this.client = client;
        this.passwordInput = passwordInput;
        this.dialog = dialog;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onFinishInflate() {
        // dialog[0] must already hold the dialog built in onReceivedHttpAuthRequest before this
        // runs.
        passwordInput[0] = dialog[0].getInput2TextView();
        passwordInput[0].setHint(WwUtil.getString(R.string.mail_password));
        passwordInput[0].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // Input is capped at 20 characters, and the login button is enabled without waiting for
        // any input.
        dialog[0].setTextMaxLen(20);
        dialog[0].setPositiveButonEnable(true);
    }
}
