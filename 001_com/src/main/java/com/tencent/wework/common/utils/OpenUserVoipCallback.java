/*
 * Completes a request to place a voice or video call to a given user from an Activity. onProcess
 * checks the cloud-service and VoIP flags and a SaaS login, and turns the outcome into one of the
 * numeric result codes. onResult acts on that code by placing the call, showing a toast or opening
 * the user's contact page, and then finishes the Activity. The Activity is held weakly, and each
 * step that needs it first checks that it is alive and not finishing. doVoip reads mUser without a
 * null check, so setUser must come before a CODE_SUCCESS result.
 */
package com.tencent.wework.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.views.CustomDialog;
import com.tencent.wework.contact.controller.ContactDetailActivity;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.friends.model.FriendsAddManager;
import com.tencent.wework.login.saas.LoginSaasManager;
import com.tencent.wework.login.saas.LoginSaasParm;
import com.tencent.wework.multitalk.model.VoipSdkFactory;
import com.tencent.wework.multitalk.util.VoipUtil;
import com.tencent.wework.voip.api.VoipUtil_EmRemoteCtrl;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class OpenUserVoipCallback {

    private static final String TAG = "OpenUserVoipCallback";

    /**
     * Result codes passed to onResult. A value with no case in its switch, such as CODE_NO, only
     * triggers the optional home jump and the Activity finish.
     */
    public static final int CODE_NO = 0;
    public static final int CODE_LAUNCH_CODE_ERROR = 1;
    public static final int CODE_USER_DELETE = 2;
    public static final int CODE_USER_NOT_EXIST = 3;
    public static final int CODE_USER_NOT_LOGGED = 4;
    public static final int CODE_VOIP_TO_SELF = 5;
    public static final int CODE_NOT_SUPPORT_CROSS_DEPLOY = 6;
    public static final int CODE_DENY = 7;
    public static final int CODE_REQUEST_CHAT_APPLY = 8;
    public static final int CODE_CLOUD_SERVICE_DISABLE = 9;
    public static final int CODE_USER_TYPE_ERROR = 10;
    public static final int CODE_USER_TO_SELF = 11;
    public static final int CODE_SUCCESS = 12;
    public static final int CODE_UNKNOWN_ERROR = 13;


    /**
     * Source-only marker for int parameters that hold one of the codes above. It declares no
     * values, so nothing is enforced here.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OpenUserVoipCode {

    }

    private final boolean isVideo;

    /**
     * Two values have meaning in the shown code: 2 blocks the call in onProcess, and 1 picks a
     * different scene type in start2UserProfile.
     */
    private final int userType;

    /**
     * Stays null when the constructor's context is not an Activity. In that case activityIsFinish
     * is always true and no UI step runs.
     */
    private WeakReference<Activity> mActivity;

    private User mUser;
    private boolean needJumpHome;

    public OpenUserVoipCallback(Context context, boolean isVideo, int userType) {
        this.isVideo = isVideo;
        this.userType = userType;
        if (context instanceof Activity) {
            mActivity = new WeakReference<>((Activity) context);
        }
    }

    public void setNeedJumpHome(boolean needJumpHome) {
        this.needJumpHome = needJumpHome;
    }

    public void setUser(User mUser) {
        this.mUser = mUser;
    }

    /**
     * Order: the optional home jump, then the code's handler, then finishing the calling Activity.
     * Example: CODE_DENY with mUser set opens the contact page carrying openVoipCodeType 7, and
     * then this Activity finishes.
     */
    public void onResult(@OpenUserVoipCode int errorCode) {
        WwLog.i(TAG, "[OpenVoip] onResult errorCode", errorCode);
        //需要切换页面
        if (needJumpHome) {
            WwLog.i(TAG, "[OpenVoip] onResult jump home");
            WwUtil.startActivitySafely(WeworkUtil.getMainActivityIntent(false, false));
        }
        switch (errorCode) {
            case CODE_SUCCESS:
                doVoip();
                break;
            case CODE_LAUNCH_CODE_ERROR:
                onLaunchCodeError();
                break;
            case CODE_USER_DELETE:
            case CODE_USER_NOT_EXIST:
            case CODE_USER_TYPE_ERROR:
                onUserNotExist();
                break;
            case CODE_USER_NOT_LOGGED:
                onNotLogged();
                break;
            case CODE_VOIP_TO_SELF:
                onVoipToSelf();
                break;
            case CODE_NOT_SUPPORT_CROSS_DEPLOY:
            case CODE_DENY:
            case CODE_REQUEST_CHAT_APPLY:
            case CODE_CLOUD_SERVICE_DISABLE:
                start2UserProfile(errorCode);
                break;
            case CODE_UNKNOWN_ERROR:
                onUnknownError();
                break;
        }
        // The Activity finishes for every code, including success, after outCall has been issued.
        if (!activityIsFinish()) {
            WwLog.i(TAG, "[OpenVoip] onResult finish");
            mActivity.get().finish();
        }
    }

    /**
     * Returns at once, without reaching onResult, if the Activity is already gone or finishing.
     */
    public void onProcess() {
        WwLog.i(TAG, "[OpenVoip] onProcess");
        if (activityIsFinish()) {
            return;
        }
        // If either flag is off, the flow ends as CODE_CLOUD_SERVICE_DISABLE, which opens the
        // user's profile when a user is set.
        if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService() && WwUtil.isSupportVoip()) {
            LoginSaasManager.getInstance().checkSaasLoginWithSence(mActivity.get(), 100, new LoginSaasManager.ISaasLoginCallback() {
                @Override
                public void onResult(int result, int processTime, String errMsg, LoginSaasParm param) {
                    WwLog.i(TAG, "[OpenVoip] checkSaasLoginWithSence result", result);
                    // The login callback may arrive after the Activity has gone, so liveness is
                    // checked again before any result is reported.
                    if (activityIsFinish()) {
                        return;
                    }
                    if (result == 0) {
                        // userType 2 never places a call. A dialog appears only when one of the
                        // two settings is off, and the flow ends with CODE_UNKNOWN_ERROR once it is
                        // dismissed; otherwise it ends so at once.
                        if (userType == 2) {
                            CustomDialog dialog = null;
                            // The outside-contact cloud setting is checked first, so at most one
                            // dialog is shown.
                            if (!EnterpriseManagerEngine.isCloudServiceOpenOutContact()) {
                                dialog = DialogUtil.showCommonDialog(mActivity.get(), WwUtil.getString(R.string.voip_message_send_in_open_contacts_closed), null, WwUtil.getString(R.string.common_ok), null, null);
                            } else if (!EnterpriseManagerEngine.isCorpAllowOutFriend()) {
                                dialog = DialogUtil.showCommonDialog(mActivity.get(), WwUtil.getString(R.string.voip_message_send_in_open_contacts_persion_closed_v2), null, WwUtil.getString(R.string.common_ok), null, null);
                            }
                            if (dialog != null) {
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface d) {
                                        OpenUserVoipCallback.this.onResult(CODE_UNKNOWN_ERROR);
                                    }
                                });
                                // Returning here leaves the dismiss listener as the only path to
                                // onResult, so the result is reported once.
                                return;
                            }
                            OpenUserVoipCallback.this.onResult(CODE_UNKNOWN_ERROR);
                            return;
                        }
                        // When this returns true, the flow only logs. onResult is not called, so
                        // there is no home jump, no call and no finish.
                        boolean shouldInterrupt = VoipUtil.shouldExceptionInterruptOutCall(mActivity.get());
                        if (shouldInterrupt) {
                            WwLog.i(TAG, "[OpenVoip] network error");
                        } else {
                            OpenUserVoipCallback.this.onResult(CODE_SUCCESS);
                        }
                    } else {
                        OpenUserVoipCallback.this.onResult(CODE_UNKNOWN_ERROR);
                    }
                }
            });
        } else {
            onResult(CODE_CLOUD_SERVICE_DISABLE);
        }
    }

    /**
     * Shared by CODE_USER_DELETE, CODE_USER_NOT_EXIST and CODE_USER_TYPE_ERROR; it shows a short
     * toast.
     */
    private void onUserNotExist() {
        WwLog.i(TAG, "[OpenVoip] onUserNotExist");
        ToastUtil.showToast(R.string.open_voip_user_not_exist, Toast.LENGTH_SHORT);
    }

    /**
     * This handler and the three below only log. For these codes the visible outcome is just the
     * home jump and the finish in onResult.
     */
    private void onLaunchCodeError() {
        WwLog.i(TAG, "[OpenVoip] onLaunchCodeError");
    }

    private void onVoipToSelf() {
        WwLog.i(TAG, "[OpenVoip] onVoipToSelf");
    }

    private void onNotLogged() {
        WwLog.i(TAG, "[OpenVoip] onNotLogged");
    }

    private void onUnknownError() {
        WwLog.i(TAG, "[OpenVoip] onUnknownError");
    }

    /**
     * True when no Activity was given, when it has been collected, or when it is finishing.
     */
    private boolean activityIsFinish() {
        return mActivity == null || mActivity.get() == null || mActivity.get().isFinishing();
    }

    /**
     * Does nothing without mUser. The error code is passed into the detail page's params. The
     * scene type is 4 when userType is 1, and 23 for any other value.
     */
    private void start2UserProfile(int errorCode) {
        WwLog.i(TAG, "[OpenVoip] start2UserProfile codeType", errorCode);
        if (mUser != null) {
            ContactDetailActivity.Params p = new ContactDetailActivity.Params();
            p.openVoipCodeType = errorCode;
            UserSceneType type = new UserSceneType(userType == 1 ? 4 : 23, 0L);
            Intent intent = ContactDetailActivity.obtainIntent(mActivity.get(),
                    mUser, p, type,
                    new FriendsAddManager.FriendAddType(107), null, false);
            WwUtil.startActivitySafely(mActivity.get(), intent);
        }
    }

    /**
     * The participant list holds the caller's own vid first, then the remote user's id. The call
     * is skipped if the Activity is already gone.
     */
    private void doVoip() {
        WwLog.i(TAG, "[OpenVoip] doVoip isVideo", isVideo);
        if (activityIsFinish()) {
            return;
        }
        // 打开Api的通话
        List<Long> userIdList = new ArrayList<>(2);
        userIdList.add(AccountHelper.getVid());
        userIdList.add(mUser.getRemoteId());
        VoipSdkFactory.getVoipSdkapi().outCall(
                mActivity.get(),
                99L,
                VoipUtil.genInviteType(false, isVideo, VoipUtil_EmRemoteCtrl.NO),
                false, userIdList);
    }
}
