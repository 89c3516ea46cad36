/*
 * Entry screen for intents that come from outside the app: shares, contact-pick requests and
 * custom-scheme links. onCreate first checks the login and profile state and sends the user to a
 * login or enterprise screen if a check fails; otherwise jump() routes the intent by kind to the
 * share, pick, view or scheme handlers. handleWeworkScheme tests the URI host against a fixed
 * sequence of handlers. A false result makes handleSchemeDefault finish the activity, while true
 * leaves finishing to the branch that matched. Flows that wait for the user (the mail address
 * prompt, the auth-guide failure dialog and the selection screens) finish later from dialog
 * callbacks or onActivityResult. The mail update flow shares its progress dialog through
 * mProgress.
 */
package com.tencent.wework.launch;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.veltevio.wxwork.R;
import com.tencent.wework.colleague.util.ColleagueBbsH5ShareUtil;
import com.tencent.wework.common.utils.CmdParser;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomInputDialog;
import com.tencent.wework.common.web.jsapi.util.OpenApiJsUtil;
import com.tencent.wework.contact.controller.ContactDetailActivity;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.enterprise.mail.controller.MailVerifyActivity;
import com.tencent.wework.enterprise.mail.model.MailAuthHelper;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.enterprisemgr.utils.EnterpriseUtils;
import com.tencent.wework.login.controller.LoginScannerActivity;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.multitalk.model.VoipSdkStub;
import com.tencent.wework.setting.controller.UserInfoEditActivity;
import com.tencent.wework.setting.model.MailAppUtil;
import com.tencent.weworklocal.foundation.callback.ICommonResultWithMessageCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.callback.SetUserEmailCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.ContactService;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.WwPvmerge;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Sets no content view. Handlers either start another screen and finish, or keep the activity
 * alive while a dialog or a screen started for a result is pending.
 */
public class AppSchemeLaunchActivity extends Activity
{
    private static final String TAG = "schemelaunchactivity";

    public static final String WW_WX_LISHI_PAY = "hongbaoPay";
    /**
     * Host whose data query parameter carries a base64-encoded protobuf. handleWeworkScheme
     * matches it case-insensitively.
     */
    private static final String WW_PVMERGE_SCHEME = "pvwxshare";

    public static final String WW_SCHEME_PREFIX = "wework://";

    /**
     * Host and query parameter names read by handleAddFriend. The host is compared with
     * TextUtils.equals, so the match is case-sensitive.
     */
    interface FriendExtras
    {
        static final String HOST_ADD_FRIEND = "addfriend";
        static final String PARAM_VCODE = "vcode";
    }

    // 能够被该启动页处理的二维码host到activity的映射
    private static Map<String, Intent> SCHEME_AUTHORED_ACTIVITY_SET = new HashMap<String, Intent>();

    /**
     * Both hosts map to the same scanner screen and differ only by the extra_scheme_jump_host
     * value that build stores. The map is read with containsKey, so host matching here is
     * case-sensitive, unlike the equalsIgnoreCase checks around it. The same Intent objects are
     * passed to startActivity on every launch.
     */
    static
    {
        SCHEME_AUTHORED_ACTIVITY_SET.put("auth", build(LoginScannerActivity.class, "auth"));
        SCHEME_AUTHORED_ACTIVITY_SET.put(WW_WX_LISHI_PAY, build(LoginScannerActivity.class, WW_WX_LISHI_PAY));
    }

    /**
     * Builds an explicit intent that targets this activity and carries the given uri as its data,
     * so the scheme path in handleSchemeDefault sees it.
     */
    public static Intent buildIntent(Uri uri)
    {
        Intent intent = new Intent();
        intent.setClass(WwUtil.APPLICATION_CONTEXT, AppSchemeLaunchActivity.class);
        intent.setData(uri);
        return intent;
    }

    /**
     * showHost is stored as extra_scheme_jump_host only when it is non-empty, so the target can
     * tell which host led to it. The popupAnimation extra is always set.
     */
    static Intent build(Class<? extends Activity> classz, String showHost)
    {
        Intent intent = new Intent();
        intent.setClass(WwUtil.APPLICATION_CONTEXT, classz);
        intent.putExtra("popupAnimation", true);
        if (!StringUtil.isNullOrEmpty(showHost))
        {
            intent.putExtra("extra_scheme_jump_host", showHost);
        }

        // base跳转
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // CLEAR_TOP removes the activities above an existing instance of the target in its task
        // instead of stacking another copy. NEW_TASK is set together with it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 已经登录才可以自动退出.
        try
        {
            // Three gates run in order: not authorized, no profile, current profile not logged in.
            // Each gate stores the incoming intent through setsCurrent, then redirects and
            // finishes without dispatching the intent.
            if (!AccountHelper.isGrandLogin()) // 未授权
            {
                AccountHelper.setsCurrent(getIntent());
                // The scan-login flag is computed from the original intent and forwarded to the
                // login screen under Extras.extra_scan_login.
                boolean isScanLogin = AppInteractHelper.isScanLogin(getIntent());
                Intent intent = WeworkUtil.getLoginIntent(this, true, WwUtil.isPad());
                intent.putExtra(Extras.extra_scan_login, isScanLogin);
                WwUtil.startActivitySafely(intent);
                finish();
                return;
            }

            // 首先检查用户Profile是否存在
            if (!AccountHelper.isProfileExist())
            {
                AccountHelper.setsCurrent(getIntent());
                EnterpriseService.jumpToEnterpriseView(this, false);
                finish();
                return;
            }

            // 再检查是否登录
            if (!AccountHelper.isCurrentProfileLogin())
            {
                AccountHelper.setsCurrent(getIntent());
                EnterpriseService.jumpToEnterpriseView(this, false);
                finish();
                return;
            }

            // The stored intent is cleared to null and the intent is dispatched here only when all
            // three gates pass.
            AccountHelper.setsCurrent(null);
            jump();
        }
        catch (Throwable e)
        {
            // Any Throwable from the gates, or from handler code run synchronously from jump, ends
            // here. It is logged and the activity finishes.
            WwLog.w(TAG, "onCreate err: ", e);
            finish();
        }
    }

    /**
     * 跳转通用处理入口.
     */
    protected void jump()
    {
        Intent intent = getIntent();
        if (intent == null)
        {
            // A null intent returns without finishing the activity.
            return;
        }
        WwLog.d(TAG, intent.getAction(), intent.getScheme());

        // Order matters. Any intent that isShareIntent accepts is routed to sharing even if it
        // would also pass isViewAction. ACTION_PICK opens mail contact selection, other view
        // intents try the scheme path, and everything else falls through to handleSchemeDefault.
        if (AppInteractHelper.isShareIntent(intent))
        {
            handleShareAction(intent);
        }
        else if (Intent.ACTION_PICK.equalsIgnoreCase(intent.getAction()))
        {
            handleContactSelect(intent);
        }
        else if (AppInteractHelper.isViewAction(intent))
        {
            handleViewAction(intent);
        }
        else
        {
            handleSchemeDefault(intent);
        }
    }

    /**
     * 处理分享行为.
     *
     * @param intent
     */
    private void handleShareAction(Intent intent)
    {
        // updateShareItemFromIntent reads the shared content together with the calling package. On
        // success the share picker opens with request code 100 and any preset emails from
        // select_extra_key_emails. The activity finishes in both branches.
        if (AppInteractHelper.getInstance().updateShareItemFromIntent(intent, getCallingPackage()))
        {
            SelectFactory.openShareSelect(this, intent.getStringArrayExtra("select_extra_key_emails"), 100);
            finish();
        }
        else
        {
            finish();
        }
    }

    /**
     * 处理{@link Intent#ACTION_VIEW}行为.
     *
     * @param intent
     */
    private void handleViewAction(Intent intent)
    {
        // View intents go through the scheme handler first. Only when the data is not a supported
        // scheme is the intent treated like a share, in the same way as handleShareAction.
        if (!handleSchemeDefault(intent))
        {
            if (AppInteractHelper.getInstance().updateShareItemFromIntent(intent, getCallingPackage()))
            {
                SelectFactory.openShareSelect(this, intent.getStringArrayExtra("select_extra_key_emails"), 100);
                finish();
            }
            else
            {
                finish();
            }
        }
    }

    /**
     * 处理{@link Intent#getData()}中指定的scheme.
     *
     * @param intent
     * @return
     */
    private boolean handleSchemeDefault(Intent intent)
    {
        Uri uri = intent.getData();
        // Returns true whenever the scheme is supported, whether or not a handler matched, and a
        // false from handleWeworkScheme makes this method finish the activity. A false return only
        // means the data was not a supported scheme, and in that case nothing is finished here.
        if (uri != null && uri.getScheme() != null && AppInteractHelper.isSupportedScheme(uri.getScheme()))
        {
            if (!handleWeworkScheme(uri))
            {
                finish();
            }
            return true;
        }
        return false;
    }

    /**
     * 处理联系人选择Action.
     *
     * @param intent
     */
    private void handleContactSelect(Intent intent)
    {
        // Opens the mail contact picker with request code 101. The selection comes back through
        // onActivityResult.
        SelectFactory.openSelectForMail(this, 101, -1L);
    }

    /**
     * Progress dialog for the mail update requests, shared by checkAndShowProgress and
     * checkAndDismisProgress. It is null whenever no dialog is held.
     */
    private Dialog mProgress = null;

    private void handleMailSendCallBack(Uri uri)
    {
        UserInfo userInfo = AccountHelper.getLoginUserInfo(null);
        String email = uri.getQueryParameter("email");
        int hasSync = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getInt("setting_profile_from_mail_app_count", -1);
        // The prompt appears only when all of these hold: the counter is absent or at most zero, a
        // login user exists, the link carries an email parameter, and the profile email is empty.
        // Example: the counter is -1, email=a@b is present and mEmail is empty, so the flow
        // continues; a second link then finds the counter at 1 and finishes. The email parameter
        // only gates the flow, and the address used later is the one the user types.
        if (hasSync > 0 || userInfo == null || email == null || !StringUtil.isNullOrEmpty(userInfo.mEmail))
        {
            finish();
            return;
        }


        // 不是第一次从邮箱跳转过来，就什么事都不做了
        ConfigFactory.getInstance().getCommonConfig_SingleProcess().setInt("setting_profile_from_mail_app_count", 1);

        // The counter is already set to 1 before this check, so an interrupted attempt does not
        // prompt again either.
        if (EnterpriseUtils.shouldInterruptMailModify(this))
        {

            WwLog.i(TAG, "handleMailSendCallBack shouldInterruptMailModify true");
            return;
        }

        // The activity is finished by the dismiss listener attached below, however this input
        // dialog closes.
        DialogUtil.showInputDialog(this,
                WwUtil.APP_NAME + "个人资料中尚无邮件地址",
                null,
                WwUtil.getString(R.string.common_ok),
                WwUtil.getString(R.string.common_cancel),
                "填写你的邮件地址",
                InputType.TYPE_CLASS_TEXT,
                new CustomInputDialog.IPosButtonClickLisener()
                {
                    @Override
                    public boolean onInputFinish(boolean isCanceled, String input)
                    {
                        // Input must be non-empty and pass both isValidEmail and
                        // checkEmailAddress. A checkEmailAddress failure shows a toast and returns
                        // false. Cancelled or otherwise rejected input returns true with no change
                        // made.
                        if (!isCanceled && !StringUtil.isNullOrEmpty(input) && WwUtil.isValidEmail(input))
                        {
                            Common.PhoneItem phoneItem = new Common.PhoneItem();
                            phoneItem.phoneNumber = userInfo.mMobile.getBytes();
                            if (!UserInfoEditActivity.checkEmailAddress(input))
                            {
                                ToastUtil.showToast(R.string.setting_email_address_incorrect, Toast.LENGTH_LONG);
                                return false;
                            }

                            handleMailChange(input, userInfo);
                        }
                        return true;
                    }
                }
        ).setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                finish();
            }
        });
    }

    private void handleMailChange (final String input, final UserInfo userInfo) {
        // Without a network connection a toast is shown, no request is sent and no progress dialog
        // opens.
        if (!NetworkUtil.isNetworkConnected())
        {
            ToastUtil.showToast(R.string.toast_no_network, 2);
            return;
        }
        // The progress dialog stays up until a result callback calls checkAndDismisProgress.
        checkAndShowProgress();
        //修改邮箱属于本企业
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().
                SetUserEmail(input, false, 0, new SetUserEmailCallback()
                {
                    @Override
                    public void onResult(int resultCode, int result, String email, String errorMsg)
                    {
                        WwLog.d(TAG, "handleMailChange", resultCode, result, email);
                        // A resultCode of 0 means the email was set. Otherwise a server message is
                        // preferred; failing that, code 157 opens a dialog saying the returned
                        // address is taken, and any other code shows a generic network tip.
                        if (resultCode != 0) // 失败
                        {
                            checkAndDismisProgress();
                            if (!TextUtils.isEmpty(errorMsg)) {
                                ToastUtil.showToast(errorMsg, 3);
                            }
                            else if (resultCode == 157)
                            {
                                DialogUtil.showCommonDialog(AppSchemeLaunchActivity.this,
                                        WwUtil.getString(R.string.mail_info_occupide),
                                        WwUtil.getString(R.string.mail_info_occupide_tip,
                                                email),
                                        WwUtil.getString(R.string.common_ok),
                                        null);
                            }
                            else if (resultCode != 0)
                            {
                                ToastUtil.showToast(R.string.mail_net_error_tip, Toast.LENGTH_LONG);
                            }
                        }
                        else
                        {
                            // On success the mail binding state is reset. The profile is then
                            // written back through ModifyUserInfo with the new address plus the
                            // user's existing mobile, phone, gender, names and custom attributes,
                            // so only the email changes.
                            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().ResetMailProfileUnBind();
                            DepartmentService departmentService = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService();
                            Common.PhoneItem phoneItem = new Common.PhoneItem();
                            phoneItem.phoneNumber = userInfo.mMobile.getBytes();
                            departmentService.ModifyUserInfo(input, phoneItem, userInfo.mPhone,
                                    userInfo.mGender, userInfo.mName, userInfo.mEngName, userInfo.mCustomAttrInfo, 1, new ICommonResultWithMessageCallback()
                                    {
                                        @Override
                                        public void onResult(int retCode, String errMsg)
                                        {
                                            // Mail status is fetched again whatever retCode is.
                                            MailAppUtil.fetchMailStatus();
                                            checkAndDismisProgress();
                                            WwLog.w(TAG, "handleMailChange ModifyUserInfo()->onResult():", retCode);
                                            if (retCode == 0)
                                            {
                                                checkAndDismisProgress();
                                                // result is the value passed to the SetUserEmail
                                                // callback. When it is 1, or multi-protocol support
                                                // is on, the cached login user's email is updated
                                                // and a bind prompt appears. Otherwise the activity
                                                // finishes with result code 1.
                                                if (result == 1 || MailAuthHelper.SUPPORT_MULTTY_PROTOCOL) {

                                                    String dialogTip;
                                                    dialogTip = WwUtil.getString(MailAuthHelper.SUPPORT_MULTTY_PROTOCOL ?
                                                            R.string.mail_info_bond_dlg_content :
                                                            R.string.mail_info_bond_dlg_content);
                                                    AccountHelper.getLoginUserInfo(null).mEmail = input;
                                                    DialogUtil.showCommonDialogNoCancelOutside(
                                                            AppSchemeLaunchActivity.this,
                                                            WwUtil.getString(MailAuthHelper.SUPPORT_MULTTY_PROTOCOL ?
                                                                    R.string.mail_info_bond_dlg_title2 :
                                                                    R.string.mail_info_bond_dlg_title),//提示
                                                            dialogTip,
                                                            WwUtil.getString(MailAuthHelper.SUPPORT_MULTTY_PROTOCOL ?
                                                                    R.string.mail_info_bond2 :
                                                                    R.string.mail_info_bond),//"立即绑定"
                                                            WwUtil.getString(R.string.common_cancel),//"取消"
                                                            new DialogInterface.OnClickListener()
                                                            {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which)
                                                                {
                                                                    // The positive button opens mail verification with
                                                                    // arguments 3 and 1 and leaves this activity open.
                                                                    // Any other button finishes the activity with result
                                                                    // code 1.
                                                                    if (which == DialogInterface.BUTTON_POSITIVE)
                                                                    {
                                                                        if (result == 1 || MailAuthHelper.SUPPORT_MULTTY_PROTOCOL) {
                                                                            MailVerifyActivity.start(AppSchemeLaunchActivity.this, 3, 1);
                                                                        }
                                                                    }
                                                                    else
                                                                    {
                                                                        Intent intent = new Intent();
                                                                        setResult(1, intent);
                                                                        finish();
                                                                    }
                                                                }
                                                            });
                                                } else {
                                                    Intent intent = new Intent();
                                                    setResult(1, intent);
                                                    finish();
                                                }
                                            }
                                            else if (retCode == 101)
                                            {
                                                //记录简单操作日志
                                                WwLog.e(TAG, "err code " + retCode);
                                                // Code 101 also finishes the activity with result
                                                // code 1, after logging.
                                                Intent intent = new Intent();
                                                setResult(1, intent);
                                                finish();
                                            }
                                            else if (retCode == 102)
                                            {
                                                //记录简单操作日志
                                                WwLog.e(TAG, "err code " + retCode);
                                                // Code 102 shows errMsg, or the address-exists
                                                // string when errMsg is empty. This branch does not
                                                // finish the activity.
                                                ToastUtil.showToast(errMsg, WwUtil.getString(R.string.setting_email_address_exist), 3);
                                            }
                                            else
                                            {
                                                //记录简单操作日志
                                                WwLog.e(TAG, "err code " + retCode);
                                                // Any other code shows errMsg, or the generic
                                                // edit-failure string when errMsg is empty.
                                                ToastUtil.showToast(errMsg, WwUtil.getString(R.string.edit_fail), Toast.LENGTH_LONG);
                                            }
                                        }
                                    }
                            );
                        }
                    }
                });
    }

    /**
     * Returns silently when the uri is missing, the vcode is empty or no profile exists. The
     * caller finishes this activity right after the lookup is issued. The callback therefore
     * starts the contact page from the application context, using only the first non-null user of
     * a successful result.
     */
    private void handleAddFriend(Uri uri) {
        if (uri == null) {
            return;
        }
        final String vcode = uri.getQueryParameter(FriendExtras.PARAM_VCODE);

        if (TextUtils.isEmpty(vcode)) {
            WwLog.d(TAG, "handleAddFriend", "vcode", vcode);
            return;
        }

        if (!AccountHelper.isProfileExist()) {
            return;
        }
        ContactService.getService().GetContactByCode(1, vcode, new IGetUserByIdCallback() {
            @Override
            public void onResult(int resultCode, User[] users) {
                if (resultCode == 0) {
                    if (users != null && users.length > 0 && users[0] != null) {
                        ContactDetailActivity.startByAppScheme(WwUtil.APPLICATION_CONTEXT, users[0], 101, 1);
                    }
                } else {
                    WwLog.e(TAG, "handleAddFriend error ", resultCode, vcode);
                }
            }
        });
    }

    /**
     * 处理支持的scheme跳转.
     *
     * @param uri
     */
    private boolean handleWeworkScheme(Uri uri)
    {
        // The full uri string is logged, shown as a debug toast, and reused below for the openpost
        // prefix test.
        String tag = uri.toString();
        WwLog.i(TAG, "hanlejumpScheme uri: ", tag, tag.length());
        ToastUtil.showDebugToastAtUIThread(tag, Toast.LENGTH_SHORT);

        String host = uri.getHost();
        // Handlers are tried in a fixed order and the first match wins. Example: a link with host
        // addfriend and vcode=abc passes the fixed-host checks, conv, SSO, the authorized map and
        // pvmerge, unless one of the two helpers claims it first. It then reaches handleAddFriend,
        // which returns false, so the activity finishes.
        if (TextUtils.isEmpty(host))
        {
            // With no host, the app is brought forward. True is returned because
            // recoveryOriginActivityWhenNoHost has already finished the activity.
            recoveryOriginActivityWhenNoHost();
            return true;
        }

        if (host.equalsIgnoreCase("conversationlist"))
        {
            jumpForConversationList();
            // conversationlist starts the main screen and returns false, so the caller finishes
            // this activity.
            return false;
        }

        if (host.equalsIgnoreCase("createconversation"))
        {
            jumpForCreateNewConversation();
            // createconversation returns true, so the activity stays open to receive the picker
            // result for request 1000 in onActivityResult.
            return true;
        }

        // openpost needs both the literal prefix with its code parameter and a matching host. The
        // finally block finishes the activity whatever jumpFromH5 returns or throws. A false
        // result then makes the caller call finish again.
        if (tag.startsWith("wxwork://openpost?code=") && host.equalsIgnoreCase("openpost")) {
            try
            {
                return ColleagueBbsH5ShareUtil.jumpFromH5(this, uri.getQueryParameter("code"));
            } catch (Exception e) {
                return false;
            } finally {
                finish();
            }
        }

        if (host.equalsIgnoreCase("sendMail"))
        {
            // sendMail returns true because the mail flow finishes the activity itself, either at
            // its guard or when its input dialog is dismissed.
            handleMailSendCallBack(uri);
            return true;
        }

        if (host.equalsIgnoreCase("feedback"))
        {
            AppInteractHelper.handleFeedBackScheme();
            return false;
        }

        // These helpers consume the uri when they return true, and returning false lets the caller
        // finish the activity.
        if (AppInteractHelper.handleConvScheme(uri))
        {
            return false;
        }

        if (AppInteractHelper.handleWxSsoScheme(uri))
        {
            return false;
        }

        if (SCHEME_AUTHORED_ACTIVITY_SET.containsKey(host))
        {
            // Authorized hosts need an existing profile; without one a toast is shown and false
            // finishes the activity. If startActivity throws, the error is logged and matching
            // continues with the later checks.
            if (!AccountHelper.isProfileExist())
            {
                WwLog.w(TAG, "jump ignored: not authed");
                ToastUtil.showToast(R.string.jump_wework_unauthorized_tips, 3);
                return false;
            }
            try
            {
                startActivity(SCHEME_AUTHORED_ACTIVITY_SET.get(host));
                finish();
                return true;
            }
            catch (Exception e)
            {
                WwLog.w(TAG, "handlePbScheme err: ", e);

            }
        }

        if (host.equalsIgnoreCase(WW_PVMERGE_SCHEME)) // 两人会议自动拨打.
        {
            // The VoIP call is started inside handlePVMergeScheme, so false finishes this activity
            // once the call has been started.
            handlePVMergeScheme(uri);
            return false;
        }

        // 邀请联系人
        if (TextUtils.equals(host, FriendExtras.HOST_ADD_FRIEND))
        {
            handleAddFriend(uri);
            return false;
        }

        // 触发授权后, 跳转相应页面
        if (host.equalsIgnoreCase("weworkauthguide"))
        {
            // The auth-guide result is passed straight through. It is true only while that
            // method's failure dialog is showing.
            return handleAuthGuideScheme(uri);
        }

        if (AppInteractHelper.handleJsapiScheme(uri))
        {
            return false;
        }

        if (host.equalsIgnoreCase("launch"))
        {
            // launch passes a weak reference to this activity to the VoIP opener and returns true,
            // so the activity is not finished here.
            OpenApiJsUtil.openUserVoipExternal(new WeakReference<>(this), uri);
            return true;
        }

        // Unmatched hosts return false, and the activity finishes.
        return false;
    }

    private void recoveryOriginActivityWhenNoHost()
    {
        WwLog.w(TAG, "empty host, default open app");
        // finish is called before the task is brought forward. If no existing task can be moved to
        // the front, the main activity intent is started instead.
        finish();
        // 拉到前台
        if (!WwUtil.tryMoveStackToFront(getApplicationContext()))
        {
            WwUtil.startActivitySafely(WeworkUtil.getMainActivityIntent(false, false));
        }
    }

    /**
     * 跳转到消息列表
     *
     * @return
     */
    private boolean jumpForConversationList()
    {
        // The intent is explicit for the main activity but carries MAIN and LAUNCHER like a
        // launcher tap, with extra_key_from_wework set to false. The caller ignores the boolean
        // result.
        Intent intent2Conv = new Intent(WwUtil.APPLICATION_CONTEXT, WwMainActivity.class);
        intent2Conv.putExtra("extra_key_from_wework", false);
        intent2Conv.setAction(Intent.ACTION_MAIN);
        intent2Conv.addCategory(Intent.CATEGORY_LAUNCHER);

        return WwUtil.startActivitySafely(intent2Conv);
    }

    /**
     * 页面跳到选人页面，选人之后跳到单聊或者群聊
     */
    private void jumpForCreateNewConversation()
    {
        // Request code 1000. ConversationEngine decides whether room invites are offered.
        SelectFactory.openNewConversationSelectForActivity(this,
                1000, ConversationEngine.isOpenWxRoomInvite());
    }

    /**
     * "触发授权"功能
     * 理论兼容任意Intent, 参数(type和intent)
     *
     * @param uri
     * @return true: 什么都不做
     */
    private boolean handleAuthGuideScheme(Uri uri)
    {
        try
        {
            if (uri == null)
            {
                WwLog.d(TAG, "handleAuthGuideScheme uri is null");
                return false;
            }

            WwLog.d(TAG, "handleAuthGuideScheme uri: ", uri);

            // Scheme and host are checked again here because this method may be given any uri.
            if (AppInteractHelper.isSupportedScheme(uri.getScheme())
                    && "weworkauthguide".equals(uri.getHost()))
            {
                String intentParm = uri.getQueryParameter("intent");

                String typeParm = uri.getQueryParameter("type");

                if (TextUtils.isEmpty(intentParm))
                {
                    WwLog.w(TAG, "handleAuthGuideScheme parm is null");
                    return false;
                }

                // The intent parameter holds candidate commands separated by ';', each one a
                // space-separated argument list. Example: intent=A;B where A cannot resolve. At
                // i=0 the index is below length-1, so the loop continues. B then fails at i=1,
                // which is the last index, so failure is reported, a dialog opens and true keeps
                // the activity alive until the dialog is clicked or cancelled.
                String[] intentParms = intentParm.split(";");
                if (intentParms == null || intentParms.length <= 0)
                {
                    WwLog.w(TAG, "handleAuthGuideScheme intentParms length is 0");
                    return false;
                }

                for (int i = 0; i < intentParms.length; i++)
                {
                    intentParm = intentParms[i];
                    if (intentParm == null)
                    {
                        continue;
                    }

                    // CmdParser receives the candidate split on single spaces. A null intent from
                    // it counts as not started.
                    final Intent newIntent = CmdParser.parseIntent(intentParm.split(" "));

                    // isOtherAppActivity runs first and changes newIntent, so the intent that is
                    // actually started is the stripped one. A started candidate reports success
                    // and returns false, so the caller finishes the activity.
                    boolean started = isOtherAppActivity(newIntent)
                            && WwUtil.startActivitySafely(AppSchemeLaunchActivity.this, newIntent);
                    WwLog.d(TAG, "handleAuthGuideScheme ret: ", started, " intent: ", (newIntent == null) ? null : newIntent.toURI(),
                            " intentParm: ", intentParm,
                            " type: ", typeParm,
                            " index: ", i, intentParms.length);
                    if (started)
                    {
                        reportAuthGuide(typeParm, true);
                        return false;
                    }

                    // 最后一条也解析失败,弹框
                    if (i >= (intentParms.length - 1))
                    {
                        reportAuthGuide(typeParm, false);
                        // Both the dialog button and a cancel finish the activity through
                        // finishActivity, which ignores errors from finish.
                        DialogUtil.showCommonDialog(AppSchemeLaunchActivity.this, null, null,
                                WwUtil.getString(R.string.dialog_authguide_fail_wording),
                                10,
                                WwUtil.getString(R.string.dialog_authguide_fail_click), null,
                                true, true, new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        finishActivity();
                                        WwLog.d(TAG, "finishActivity onClick");
                                    }
                                },
                                new DialogInterface.OnCancelListener()
                                {
                                    @Override
                                    public void onCancel(DialogInterface dialog)
                                    {
                                        finishActivity();
                                        WwLog.d(TAG, "finishActivity onCancel");
                                    }
                                });
                        return true;
                    } else {
                        continue;
                    }
                }
            }
        }
        catch (Throwable throwable)
        {
            // Any Throwable during parsing or starting is logged and leads to false, which
            // finishes the activity.
            WwLog.w(TAG, "handleAuthGuideScheme ", throwable);
        }

        return false;
    }

    private void finishActivity()
    {
        try
        {
            finish();
        }
        catch (Throwable throwable)
        {
        }
    }

    /**
     * 仅允许跳转到其他应用的页面, 并去掉URI授权标记.
     */
    private boolean isOtherAppActivity(Intent intent)
    {
        if (intent == null)
        {
            return false;
        }
        // URI grant flags are cleared so the started activity gets no read, write, persistable or
        // prefix grants for this app's URIs. The selector is removed so resolution uses the intent
        // itself. Resolution must then find a component in a package other than this app's;
        // otherwise false is returned.
        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        intent.setSelector(null);
        ComponentName target = intent.resolveActivity(getPackageManager());
        return target != null && !getPackageName().equals(target.getPackageName());
    }

    /**
     * 处理两人会议主动方日历事件自动拨打回调.
     */
    private void handlePVMergeScheme(Uri schemeUri)
    {
        // This uses the same profile gate and toast as the authorized-host branch. Without VoIP
        // support the link is dropped after logging, with no toast.
        if (!AccountHelper.isProfileExist())
        {
            WwLog.w(TAG, "handlePVMergeScheme: not authed");
            ToastUtil.showToast(R.string.jump_wework_unauthorized_tips, 3);
            return;
        }

        if (!WwUtil.isSupportVoip())
        {
            WwLog.w(TAG, "WARNING: handlePVMergeScheme() No voip ablility!");
            return;
        }

        try
        {
            // The data parameter is base64-decoded by Application and parsed as a
            // PVMergeCreateMsg, and the call is started from that message. Only a protobuf parse
            // error is caught here; other exceptions rise to the catch in onCreate, which finishes
            // the activity.
            String base64Data = schemeUri.getQueryParameter("data");
            WwPvmerge.PVMergeCreateMsg createMsg = WwPvmerge.PVMergeCreateMsg.parseFrom(
                    Application.getInstance().base64Decode(base64Data.getBytes()));

            VoipSdkStub.INSTANCE.startVoipByMessage(createMsg);
        }
        catch (InvalidProtocolBufferNanoException e)
        {
            WwLog.e(TAG, "Exception handlePVMergeScheme.", e);
        }
    }

    private void checkAndDismisProgress()
    {
        // Dismiss errors are ignored, and the field is cleared in finally so the next
        // checkAndShowProgress builds a new dialog.
        if (mProgress != null)
        {
            try
            {
                mProgress.dismiss();
            }
            catch (Exception e)
            {
            }
            finally
            {
                mProgress = null;
            }
        }
    }

    private void checkAndShowProgress()
    {
        // The dialog is created lazily and reused while the field is set. Failures from show are
        // logged, not rethrown.
        if (mProgress == null)
        {
            mProgress = DialogUtil.showCommonProgressDialog(this);
        }
        try
        {
            mProgress.show();
        }
        catch (Exception e)
        {
            WwLog.w(TAG, "checkAndShowProgress err", e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only RESULT_OK results are forwarded to handleAppInteraction with their request code;
        // the codes used in this class are 100, 101 and 1000. The activity finishes for every
        // result.
        if (resultCode == Activity.RESULT_OK)
        {
            AppInteractHelper.getInstance().handleAppInteraction(AppSchemeLaunchActivity.this, requestCode, data);
        }
        finish();
    }

    public static class Extras
    {
        public final static String extra_name = "share_name";
        public final static String extra_from = "share_from_id";

        /**
         * Written in onCreate so the login screen knows whether the launch was a scan login.
         */
        public static final String extra_scan_login = "scan_login";
    }

    private void reportAuthGuide(String hostParm, boolean isResult) {}
}
