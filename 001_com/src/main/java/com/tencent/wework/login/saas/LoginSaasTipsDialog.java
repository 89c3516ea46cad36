/*
 * Shows a bottom dialog with a single confirm button. The constructor inflates the layout and
 * wires the button. Tapping outside does not close it. Tapping the button dismisses the dialog and
 * then calls the callback with 0. The callback is called without a null check, so it must be
 * non-null.
 */
package com.tencent.wework.login.saas;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.views.BottomDialog;

public class LoginSaasTipsDialog extends BottomDialog implements View.OnClickListener{
    public static final String TAG = "LoginSaasTipsDialog";

    protected LoginSaasTipsManager.ISaasLoginTipsCallback mCallback;

    protected Button mSureBtn;

    public LoginSaasTipsDialog(@NonNull Context context, LoginSaasTipsManager.ISaasLoginTipsCallback callback) {
        super(context);
        mCallback = callback;
        setContentView(R.layout.layout_login_saas_tips_dialog);
        initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
    }

    public View getContentView(){
        return mContentView;
    }

    private void initView(){
        mSureBtn = mContentView.findViewById(R.id.sure_btn);
        mSureBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.sure_btn){
            // Dismisses first, so the dialog is already gone when the callback runs.
            dismiss();
            mCallback.onResult(0);
        }
    }
}
