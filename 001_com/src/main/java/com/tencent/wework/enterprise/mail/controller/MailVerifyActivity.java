/*
 * Runs the corporate-mail verification flows, chosen by an integer func extra. onCreate does one
 * of three things: runs a headless default-mail check, launches a Gmail web login, or mounts one
 * input fragment into a shared container. Results from launched activities come back through
 * onActivityResult, which first forwards them to the top fragment and then handles the request
 * codes this class defines. verifyDefaultCorpMail and onResultOk share one progress dialog and
 * call the department service asynchronously, and success always ends in handleVerified. mFunc is
 * read once in onCreate, and it later decides the success toast, the failure handling and the exit
 * transition.
 */
package com.tencent.wework.enterprise.mail.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.GoogleMailHelper;
import com.tencent.wework.common.utils.SystemAppUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.enterprise.mail.model.MailAuthHelper;
import com.tencent.weworklocal.foundation.callback.SetUserEmailCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.Mail;
import com.tencent.weworklocal.foundation.model.pb.MailConfig;
import com.tencent.weworklocal.login.model.AccountHelper;

public class MailVerifyActivity extends SuperActivity {
    private static final String TAG = "MailVerifyActivity";

    /**
     * Selected flow, one of the VerifyFuc values. onCreate, the verify callback, handleVerified
     * and finish all branch on it.
     */
    private int mFunc;
    /**
     * Single progress dialog shared by every asynchronous path. checkAndShowProgress creates it
     * lazily, and checkAndDismisProgress nulls it so the next show builds a fresh one.
     */
    private Dialog mProgress;

    /**
     * Intent extra keys. onCreate reads them, and they also reach the fragments as arguments.
     */
    static final class Extras {

        public static final String EXTRA_FUNC = "func";

        public static final String EXTRA_MAIL_ACCOUNT = "mail_account";

        public static final String EXTRA_MAIL_ADDR = "mail_addr";

        public static final String EXTRA_MAIL_CONFIG = "mail_config";

    }

    /**
     * Values for EXTRA_FUNC. onCreate finishes immediately for any value at or below zero, and for
     * any positive value not listed here.
     */
    public static final class VerifyFuc {

        public static final int FUNC_CORP_MAIL_INFO_ADD = 1;
        public static final int FUNC_CORP_MAIL_INFO_MODIFY = 2;

        public static final int FUNC_CORP_MAIL_PASSWD_VERIFY = 3;

        /**
         * Runs with no fragment or layout: the window is transparent, there is no transition
         * animation, and the activity closes itself when the check ends.
         */
        public static final int FUNC_CORP_MAIL_DEFAULT_CORP_VERIFY = 4;

        public static final int FUNC_CORP_MAIL_DEFAULT_CORP_MODIFY = 5;

    }

    /**
     * Request codes handled in onActivityResult. For the last two, that method finishes this
     * activity whatever the result.
     */
    public static final class ReqCodes {
        public static final int REC_AUTH_GMAIL = 1;
        public static final int REC_AUTH_OTHERMAIL = 2;
        public static final int REC_AUTH_FROM_FRIEND = 3;
    }

    /**
     * Starts for a result, so the calling activity receives RESULT_OK after a verification
     * succeeds. A null activity is ignored.
     */
    public static void start(Activity activity, int func, int reqCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, MailVerifyActivity.class);
        intent.putExtra(Extras.EXTRA_FUNC, func);
        activity.startActivityForResult(intent, reqCode);
    }

    /**
     * Starts without a result. The bundle is merged after EXTRA_FUNC, so a bundle that carries its
     * own "func" key replaces the func argument.
     */
    public static void start(Context context, Bundle bundle, int func) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MailVerifyActivity.class);
        intent.putExtra(Extras.EXTRA_FUNC, func);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    public static String getTopBarTitle() {
        // Falls back to the localized mail title when no name is found for the business id.
        return SystemAppUtils.getNameByBusinessId(10004L, WwUtil.getString(R.string.mail_title));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // -1 marks a missing extra. Zero or negative values close the screen before any layout is
        // set.
        mFunc = intent.getIntExtra(Extras.EXTRA_FUNC, -1);

        if (mFunc <= 0) {
            finish();
            return;
        }

        SuperFragment fragment = null;

        switch (mFunc) {

            case VerifyFuc.FUNC_CORP_MAIL_DEFAULT_CORP_VERIFY:

                // Returns before setContentView, so with the zero transition and transparent
                // background only the progress dialog from verifyDefaultCorpMail is visible.
                this.overridePendingTransition(0, 0);

                getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                verifyDefaultCorpMail();
                return;
            case VerifyFuc.FUNC_CORP_MAIL_INFO_ADD:
            case VerifyFuc.FUNC_CORP_MAIL_INFO_MODIFY:
                fragment = new MailInfoInputFragment();
                fragment.setArguments(getIntent().getExtras());
                break;
            case VerifyFuc.FUNC_CORP_MAIL_PASSWD_VERIFY:
                // With multi-protocol support, the account type picks the route. Gmail goes to a
                // web login under REC_AUTH_GMAIL, and corporate or QQ accounts get the plain
                // password fragment. Every other address gets the password fragment preloaded with
                // its address and its default protocol config.
                if (MailAuthHelper.SUPPORT_MULTTY_PROTOCOL) {
                    if (AccountHelper.isGMail()) {
                        // Translucent theme because this branch adds no layout; the activity only
                        // waits for the web login result.
                        setTheme(R.style.AppTheme_Translucent);
                        GoogleMailHelper.INSTANCE.startWebViewForGmailLogin(
                                this,
                                AccountHelper.getLoginUserInfo(null).mEmail,
                                ReqCodes.REC_AUTH_GMAIL);
                        return;
                    } else if (AccountHelper.isCorpMail() || AccountHelper.isQQMail()) {
                        fragment = new MailPasswordInputFragment();
                        fragment.setArguments(getIntent().getExtras());
                    } else {
                        MailConfig.MailConfigInfo config = Application.getInstance()
                                .GetProfileManager().GetCurrentProfile().getServiceManager()
                                .GetMailService()
                                .GetDefaultProtocolInfo(AccountHelper.getLoginUserInfo(null).mEmail);
                        fragment = new MailPasswordInputFragment();
                        // Copies the intent extras so that adding the address and config leaves
                        // the intent itself unchanged.
                        Bundle bundle = new Bundle(getIntent().getExtras());
                        bundle.putString(Extras.EXTRA_MAIL_ADDR, AccountHelper.getLoginUserInfo(null).mEmail);
                        // If serialization throws, the fragment still starts, just without
                        // EXTRA_MAIL_CONFIG.
                        try {
                            bundle.putByteArray(Extras.EXTRA_MAIL_CONFIG, MessageNano.toByteArray(config));
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        fragment.setArguments(bundle);
                    }
                } else {
                    fragment = new MailPasswordInputFragment();
                    fragment.setArguments(getIntent().getExtras());
                }
                break;
            case MailVerifyActivity.VerifyFuc.FUNC_CORP_MAIL_DEFAULT_CORP_MODIFY:
                fragment = new MailDefaultCorpFragment();
                fragment.setArguments(getIntent().getExtras());
                break;
            default:
                break;
        }

        // Reached for positive func values that are not listed. There is nothing to show, so the
        // activity closes.
        if (fragment == null) {
            finish();
            return;
        }

        setContentView(R.layout.fragment_container);
        // fragment_container serves both as the layout and as the id the fragment is placed into.
        fragment.setFragmentContainer(R.layout.fragment_container);
        addFragment(fragment, R.id.fragment_container);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // needFinish records that forwarding to the top fragment threw. It only matters for a
        // Gmail login that returned no code.
        boolean needFinish = false;
        try {
            getTopFragment().onActivityResult(requestCode, resultCode, data);
        } catch (Throwable t) {
            needFinish = true;
        }
        if (requestCode == ReqCodes.REC_AUTH_GMAIL) {
            // A Gmail result carrying a "code" extra binds the returned "mailaddr" as type 2 and
            // passes on its "clear" flag. Without a code, the activity stays open unless
            // forwarding also failed.
            if (data != null && data.hasExtra("code")) {
                onResultOk(data.getStringExtra("mailaddr"),
                        2,
                        data.getBooleanExtra("clear", false));
            } else if (needFinish) {
                finish();
            }
        }
        if (requestCode == ReqCodes.REC_AUTH_OTHERMAIL) {
            // Both remaining codes end the flow and pass RESULT_OK back only when the child
            // activity succeeded. Otherwise the caller keeps the default cancelled result.
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
            }
            finish();
        }
        if (requestCode == ReqCodes.REC_AUTH_FROM_FRIEND) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
            }
            finish();
        }
    }

    public void checkAndDismisProgress() {
        if (mProgress != null) {
            // Dismiss errors are swallowed, and the field is cleared in finally so the next show
            // never reuses a dialog that failed to close.
            try {
                mProgress.dismiss();
            } catch (Exception e) {
            } finally {
                mProgress = null;
            }
        }
    }

    public void checkAndShowProgress() {
        // Reuses the existing dialog when there is one, so repeated calls never stack dialogs. A
        // failure in show is only logged.
        if (mProgress == null) {
            mProgress = DialogUtil.showCommonProgressDialog(this);
            mProgress.setCanceledOnTouchOutside(false);
        }
        try {
            mProgress.show();
        } catch (Exception e) {
            WwLog.w("MailPasswordInputFragment", "checkAndShowProgress err", e);
        }
    }

    void verifyDefaultCorpMail() {

        checkAndShowProgress();

        // The address is fetched before the branch, but special emails skip the server check and
        // count as verified at once.
        String addr = Application.getInstance()
                .GetProfileManager().GetCurrentProfile().getServiceManager()
                .GetMailService()
                .GetCorpDefaultMail();

        if (AccountHelper.isSpecialEmail()) {
            handleVerified();
        } else {
            Application.getInstance()
                    .GetProfileManager().GetCurrentProfile().getServiceManager()
                    .GetDepartmentService()
                    .VerifyCorpDefaultMail(addr, new SetUserEmailCallback() {
                        @Override
                        public void onResult(int code, int addrType, String addr, String msg) {

                            checkAndDismisProgress();

                            if (code == 0) {
                                // 验证成功
                                handleVerified();
                            } else {
                                // On failure, a toast is built from msg and a fixed failure
                                // string.
                                ToastUtil.showToast(msg,
                                        getString(R.string.group_mgr_set_admin_only_fail),
                                        3);
                                // Only the headless default-corp flow closes on failure, since it
                                // has no screen of its own to leave open.
                                if (mFunc == VerifyFuc.FUNC_CORP_MAIL_DEFAULT_CORP_VERIFY) {
                                    finish();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Called from the Gmail branch of onActivityResult with type 2. The progress dialog covers the
     * asynchronous service call, and each callback dismisses it before doing anything else.
     */
    public void onResultOk(String account, int type, boolean clear) {
        WwLog.d(TAG, "onResultOk",
                account,
                type,
                clear,
                mFunc);
        checkAndShowProgress();
        // Type 1 sets the user email and its callback ignores the result code. Any other type
        // binds with the clear flag and counts as verified only when the bind succeeds.
        if (type == 1) {
            Application.getInstance()
                    .GetProfileManager().GetCurrentProfile().getServiceManager()
                    .GetDepartmentService()
                    .SetUserEmail(account, false, type, new SetUserEmailCallback() {
                        @Override
                        public void onResult(int code, int addrType, String addr, String msg) {
                            checkAndDismisProgress();
                            handleVerified();
                        }
                    });
        } else {
            Application.getInstance()
                    .GetProfileManager().GetCurrentProfile().getServiceManager()
                    .GetDepartmentService()
                    .SetEmailBind(account, type, true, clear, new SetUserEmailCallback() {
                        @Override
                        public void onResult(int code, int addrType, String addr, String msg) {
                            checkAndDismisProgress();
                            if (code != 0) {
                                // On bind failure, an error dialog is shown and the activity stays
                                // open without setting RESULT_OK.
                                DialogUtil.showCommonDialog(MailVerifyActivity.this,
                                        WwUtil.getString(R.string.mail_error_dialog_title),
                                        WwUtil.getString(R.string.mail_error_dialog_tip_other),
                                        getString(R.string.common_ok), null);
                                return;
                            }
                            handleVerified();
                        }
                    });
        }
    }

    public void handleVerified() {
        MailAuthHelper.refreshUserInfo();
        // A Mail passed as extra_key_mail is handed on to ComposeMailActivity. That activity is
        // started from the application context as a new task and receives every original extra.
        // Without such a Mail, only the password-verify flow shows the bonded success toast.
        Mail mail = (Mail) getIntent().getParcelableExtra("extra_key_mail");
        if (mail != null) {
            Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, ComposeMailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(getIntent());
            intent.putExtra("extra_key_mail", mail);
            WwUtil.startActivitySafely(intent);
        } else if (mFunc == VerifyFuc.FUNC_CORP_MAIL_PASSWD_VERIFY) {
            ToastUtil.showImageToast(WwUtil.getString(R.string.mail_info_bonded),
                    com.tencent.R.drawable.icon_success);
        }
        MailAuthHelper.refreshUserInfo();
        // RESULT_OK lets a caller that used start(Activity, int, int) learn that verification
        // succeeded. The activity always closes here.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void finish() {
        super.finish();

        // For the headless default-corp flow, the exit animation is suppressed after super.finish,
        // matching the zero enter transition set in onCreate.
        switch (mFunc) {

            case VerifyFuc.FUNC_CORP_MAIL_DEFAULT_CORP_VERIFY:
                this.overridePendingTransition(0, 0);
                break;
        }
    }
}
