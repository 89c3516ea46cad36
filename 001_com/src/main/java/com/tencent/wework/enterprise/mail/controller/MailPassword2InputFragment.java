/*
 * Collects a second password for a mail account and submits it for authentication. onCreateView
 * reads the "func" and "mail_config" arguments. If func is not positive it finishes; otherwise it
 * builds the input screen, where the confirm button stays disabled while the field is empty. On
 * click, verifySecondPwd builds a config from the mail service's default protocol info for the
 * "mail_account" argument and shows progress on the host MailVerifyActivity. It then gets a
 * callback type from MailUtil.isDifferntEmail and passes the config to Auth. The auth result code
 * either reports success to the host activity or shows a toast.
 */
package com.tencent.wework.enterprise.mail.controller;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.model.CommonCallbacks;
import com.tencent.wework.common.utils.MailUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.weworklocal.foundation.callback.MailAuthCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.pb.MailConfig;
import com.tencent.weworklocal.login.model.AccountHelper;

/**
 * 二次密码输入边界类
 */
public class MailPassword2InputFragment extends SuperFragment implements TopBarView.IOnButtonClickedListener {

    private static final String TAG = "mail_pass";
    /**
     * Stays -1 unless the "func" argument is present; a value of zero or below makes onCreateView
     * finish instead of building the UI.
     */
    private int mFunc = -1;
    /**
     * Starts at 5 and becomes 6 in onCreateView when MailUtil.isQQMail accepts the address from
     * getMailAddr().
     */
    private int mType = 5;// qq,other
    private MailConfig.MailConfigInfo mMailConfigInfo = null;

    private TopBarView mTopBarView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.mail_verify_layout, null);
        // A missing arguments bundle or any other error is swallowed and leaves mFunc at -1, which
        // leads to finish() below.
        try {
            mFunc = getArguments().getInt("func");
        } catch (Throwable e) {

        }

        // Any failure while reading or parsing the bytes is swallowed and leaves mMailConfigInfo
        // null.
        try {
            byte[] data = getArguments().getByteArray("mail_config");
            mMailConfigInfo = MailConfig.MailConfigInfo.parseFrom(data);
        } catch (Throwable e) {

        }

        // mFunc must be checked before getMailAddr is used, because that address depends on it;
        // the root view is still returned after finish().
        if (mFunc <= 0) {
            finish();
        } else {
            if (MailUtil.isQQMail(getMailAddr())) {
                mType = 6;
            }
            initUI();
        }

        return mRootView;
    }

    private void initUI() {
        mTopBarView = mRootView.findViewById(com.tencent.qmui.R.id.top_bar_view);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1,
                R.drawable.svg_topbar_icon_back,
                0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2,
                0,
                R.string.mail_title);
        mTopBarView.setOnButtonClickedListener(this);


        TextView tv1 = mRootView.findViewById(R.id.textView1);
        tv1.setText(R.string.mail_passwd2_title_1qq);

        TextView tv2 = mRootView.findViewById(R.id.textView2);
        // The two secondary text views are set to a single space rather than keeping whatever text
        // the layout gives them.
        tv2.setText(" ");

        TextView tv3 = mRootView.findViewById(R.id.textView3);
        tv3.setText(" ");


        final TextView bt = mRootView.findViewById(R.id.button1);
        bt.setText(R.string.common_ok);
        final EditText et = mRootView.findViewById(R.id.editText1);
        et.setHint(R.string.mail_passwd2_input_hint_qq);
        et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // Re-evaluates the button on each edit, so it is enabled only while the field holds at
        // least one character.
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                bt.setEnabled(et.getText() == null ? false : et.getText().length() > 0);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Sets the initial enabled state, since the watcher only fires on later edits.
        bt.setEnabled(et.getText() == null ? false : et.getText().length() > 0);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account sent for authentication comes from the "mail_account" argument, not
                // from getMailAddr().
                verifySecondPwd(getArguments().getString("mail_account"));
            }
        });

        WwUtil.showSoftInput(et);
        WwLog.d(TAG, "init", mFunc);
    }

    /**
     * Both progress helpers cast the host to MailVerifyActivity, so this fragment must be attached
     * to that activity when they run.
     */
    private void checkAndDismisProgress() {
        MailVerifyActivity activity = (MailVerifyActivity) getActivity();
        activity.checkAndDismisProgress();
    }

    private void checkAndShowProgress() {
        MailVerifyActivity activity = (MailVerifyActivity) getActivity();
        activity.checkAndShowProgress();
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int type) {
        if (type == TopBarView.ButtonID.LEFT_BUTTON1) {
            onBackClick();
        }
    }

    /**
     * When offline it returns with a network toast before the progress indicator is shown, so
     * nothing needs dismissing on that path.
     */
    private void verifySecondPwd(String user) {
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showToast(R.string.mail_net_error_tip, Toast.LENGTH_LONG);
            return;
        }
        EditText et = mRootView.findViewById(R.id.editText1);
        String pwd = et.getText().toString();
        // Starts from the mail service's default protocol info for this user, then overwrites
        // type, user, address and password; the user string serves as both login name and email
        // address.
        MailConfig.MailConfigInfo info = Application.getInstance().GetProfileManager().GetCurrentProfile()
                .getServiceManager().GetMailService()
                .GetDefaultProtocolInfo(user);
        info.type = 6;
        info.user = user;
        info.emailAddress = user;
        info.pwd = pwd;

        checkAndShowProgress();

        // The callback's callbackType == 1 is passed both as the Auth flag and as the last
        // argument to onResultOk.
        MailUtil.isDifferntEmail(user, new CommonCallbacks.ICallback() {
            @Override
            public void commonCallback(int callbackType, int errorCode, int count, String id, Object data) {
                Application.getInstance().GetProfileManager().GetCurrentProfile()
                        .getServiceManager().GetMailService().Auth(MessageNano.toByteArray(info), callbackType == 1, new MailAuthCallback() {
                    @Override
                    public void onResult(int rsps) {
                        // The result can arrive after the fragment is detached; without this check
                        // the progress dismissal and the activity cast would run against a null
                        // activity.
                        if (getActivity() == null) {
                            return;
                        }
                        checkAndDismisProgress();
                        // Codes 100 and 2 show the same password error toast, 0 reports success
                        // with getMailAddr() to the host activity, and any other code shows the
                        // network error toast.
                        if (rsps == 100) {
                            ToastUtil.showToast(R.string.mail_passwd2_error_tip_qq, Toast.LENGTH_LONG);
                        } else if (rsps == 0) {//对的
                            ((MailVerifyActivity) getActivity()).onResultOk(getMailAddr(), 0, callbackType == 1);
                        } else if (rsps == 2) {
                            ToastUtil.showToast(R.string.mail_passwd2_error_tip_qq, Toast.LENGTH_LONG);
                        } else {
                            ToastUtil.showToast(R.string.mail_net_error_tip, Toast.LENGTH_LONG);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the "mail_addr" argument for func 1 or 2, the logged-in user's email for func 3, and
     * an empty string for anything else.
     */
    private String getMailAddr() {
        if (mFunc == 1 || mFunc == 2) {
            return getArguments().getString("mail_addr");
        } else if (mFunc == 3) {
            String email = AccountHelper.getLoginUserInfo(null).mEmail;
            return email;
        }
        return "";
    }
}
