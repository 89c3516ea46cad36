/*
 * Starts and runs an outgoing network phone call screen. The static openPstnCallActivity entry
 * points turn a contact into a name, number, attribute bits and callee id. They then run a chain
 * of checks that may show a dialog or hand the request to a VoIP call, and otherwise launch this
 * activity with those values as intent extras. Once created, the activity reads the extras,
 * resolves the callee to a directory user by id or by phone number, then asks PstnEngine to send
 * the invite. Engine replies arrive through mCallBack, which schedules one automatic retry and a
 * timeout on the main thread; a failure or timeout switches the screen to a mode offering a system
 * dial or a new invite, and finish removes the callback and both pending runnables.
 */
package com.tencent.pb.pstn.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.contact.util.PhoneUtil;
import com.tencent.pb.pstn.model.PstnEngine;
import com.tencent.pb.pstn.model.WwPstncb;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.contact.controller.CommonSelectActivity;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.IPhoneContact;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.multitalk.util.VoipUtil;
import com.tencent.wework.setting.controller.PhoneNumberModifyConfirmActivity;
import com.tencent.wework.setting.controller.UserInfoEditActivity;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.nio.charset.StandardCharsets;

public class PstnOutCallActivity extends SuperActivity implements View.OnClickListener {
    private static final String TAG = "PstnOutCallActivity";

    /**
     * Origin of the callee, passed as EXTRA_KEY_SOURCE; openPstnCallActivity treats
     * SOURCE_RTX_CONTACT as a directory contact and skips the permission check for it.
     */
    public static final int SOURCE_UNKOWN = 0;
    public static final int SOURCE_PHONE_CONTACT = 1;
    public static final int SOURCE_RTX_CONTACT = 2;
    public static final int SOURCE_PHONE_NUMBER = 3;
    public static final int SOURCE_CALLLOG = 4;

    /**
     * Intent extra keys shared by the launcher and initData; openPstnCallActivity never puts
     * EXTRA_KEY_AREA, so launches through it fall back to DEFAULT_AREA_CODE_ZH_CN.
     */
    public static class PstnExtraKey {
        public static final String EXTRA_KEY_NAME = "extra_key_name";
        public static final String EXTRA_KEY_NUMBER = "extra_key_number";
        public static final String EXTRA_KEY_ORG = "extra_key_org";
        public static final String EXTRA_KEY_VID = "extra_key_vid";
        public static final String EXTRA_KEY_AREA = "extra_key_areacode";
        public static final String EXTRA_KEY_HEAD = "extra_key_head";
        public static final String EXTRA_KEY_SOURCE = "extra_key_source";
        public static final String EXTRA_KEY_ATTR = "extra_key_attr";
        public static final String EXTRA_USER_SCENE_TYPE = "extra_user_scene_type";
    }

    static final String DEFAULT_AREA_CODE_ZH_CN = "+86";
    /**
     * Area code handed to sendInvite; initData replaces a missing or empty extra with
     * DEFAULT_AREA_CODE_ZH_CN.
     */
    private String mAreaCode;
    private String mDisplayName;
    private String mPhoneNumber;
    private TextView mDisplayNameView;
    private PhotoImageView mHeadPhotoView;
    private String mHeadUrl;
    private TextView mSubTitleView;
    /**
     * Subtitle text, cut by trimSubTitleDesc to the part before the first ';'; updateByUser may
     * overwrite it with the matched user's job.
     */
    private String mTitleDesc;
    private int mSource = SOURCE_UNKOWN;
    /**
     * Attribute bits of the callee; bits 2048 and 1024 keep the number out of the subtitle. Starts
     * from the extra and is replaced by the matched user's attr in updateByUser.
     */
    private long mCalleeAttr = 0;
    /**
     * Non-zero after an onFail that kept the screen open; while it is set onReady is ignored.
     * pstnCall resets it to 0 before each invite.
     */
    private int mFailErrCode = 0;
    /**
     * Callee id; 0 means unknown, which makes doSendInvite search by phone number instead of
     * looking up by id.
     */
    private long mVid;
    private UserSceneType mUserSceneType;

    /**
     * Launches a call for a contact picked in a list. A null item, or one whose id equals the
     * logged-in account's vid, shows the no-self-number dialog and returns false; that dialog
     * closes the caller only if it is a CommonSelectActivity. Otherwise the directory-user path is
     * tried first and the phone-contact path second, and true means one of them launched the
     * screen.
     */
    public static boolean openPstnCallActivity(final Activity activity, ContactItem item) {
        if (item == null || item.getItemId() == AccountHelper.getVid()) {
            Log.w(TAG, "openPstnCallActivity ignore: ", item);
            DialogUtil.showCommonDialogNoCancelOutside(activity, null,
                    WwUtil.getString(R.string.pstn_noself_number), WwUtil.getString(R.string.common_sure), null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (activity instanceof CommonSelectActivity) {
                                activity.finish();
                            }
                        }
                    });
            return false;
        }

        if (openPstnCallActivityByUser(activity, item)) {
            Log.w(TAG, "openPstnCallActivityByUser: ", item);
            return true;
        }
        if (openPstnCallActivityByPhoneContact(activity, item)) {
            Log.w(TAG, "openPstnCallActivityByPhoneContact: ", item);
            return true;
        }

        Log.e(TAG, "openPstnCallActivity error: ", item);
        return false;
    }

    /**
     * Builds the call from item.mUser, dialing the mobile number or, when that is blank, the other
     * phone field. The attribute bits come from the user's info and the source is
     * SOURCE_RTX_CONTACT. Any exception while reading the item returns false so the caller can try
     * the phone-contact path.
     */
    static boolean openPstnCallActivityByUser(Activity activity, ContactItem item) {
        try {
            UserInfo userInfo = UserInfo.getUserInfoFromUser(item.mUser, null);
            if (userInfo == null) {
                return false;
            }

            String userPhoneNumber = userInfo.mMobile;
            if (TextUtil.isNullOrEmptyWithTrim(userPhoneNumber)) {
                userPhoneNumber = userInfo.mPhone;
            }
            return PstnOutCallActivity.openPstnCallActivity(activity,
                    userInfo.getDisplayName(false),
                    userInfo.mHeadUrl,
                    userPhoneNumber,
                    userInfo.getUserDisplayJob(-1),
                    userInfo.mId,
                    item.mUser.getInfo().attr,
                    SOURCE_RTX_CONTACT,
                    new UserSceneType(11, 0L));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Builds the call from the item's phone contact with vid and attribute bits both 0. With attr
     * 0 none of the hide-number bits match, so an empty phone number ends in the empty-phone
     * dialog unless an earlier check stops first. A contact whose getSource() is 1 is reported as
     * SOURCE_RTX_CONTACT, which later skips the permission check.
     */
    static boolean openPstnCallActivityByPhoneContact(Activity activity, ContactItem item) {
        try {
            IPhoneContact phoneContact = item.mPhoneContactBaseInfo;
            if (phoneContact == null) {
                return false;
            }

            int source = SOURCE_PHONE_CONTACT;
            if (1 == phoneContact.getSource()) {
                source = SOURCE_RTX_CONTACT;
            }

            return PstnOutCallActivity.openPstnCallActivity(activity,
                    phoneContact.getDisplayName(),
                    phoneContact.getHeadUrl(),
                    phoneContact.getPhone(),
                    phoneContact.getDepartmentTitleDesc(),
                    0L,
                    0L,
                    source,
                    new UserSceneType(11, 0L));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Runs the pre-call checks in order and launches the call screen only if all pass; each
     * failing check returns false, most after showing a dialog. The caller's own mobile is
     * required first, then the callee's attribute bits may turn the request into a VoIP call, then
     * an empty number, a busy engine, calling oneself, no network and missing permission are
     * rejected. A CommonSelectActivity caller is finished after a successful launch and on some
     * rejections.
     */
    public static boolean openPstnCallActivity(
            final Activity activity,
            String displayName,
            String headUrl,
            String phoneNumber,
            String org,
            long calleeVid,
            long calleeAttr,
            int source,
            UserSceneType sceneType) {
        // The logged-in user must have a mobile number; the positive button opens the phone number
        // change screen. A null activity skips the dialog but still returns false.
        if (TextUtils.isEmpty(UserInfo.getUserInfoFromUser(AccountHelper.getLoginUser(), null).mMobile)) {
            if (activity != null) {
                DialogUtil.showCommonDialogNoCancelOutside(activity, null,
                        WwUtil.getString(R.string.pstn_no_mobile), WwUtil.getString(R.string.pstn_fill_mobile),
                        WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    activity.startActivity(PhoneNumberModifyConfirmActivity.obtainIntent(activity));
                                }
                            }
                        });
            }
            return false;
        }

        // Shared by both VoIP hand-offs below; it only logs the result.
        final com.tencent.wework.multitalk.model.Callback hideNumberCallback = new com.tencent.wework.multitalk.model.Callback<Boolean>() {
            @Override
            public void call(Boolean isSucess) {
                Log.w(TAG, "openPstnCallActivity hide number, change to voip:", isSucess);
            }
        };

        // Bit 262144 hands the request to VoIP for an external user whatever the number is, and
        // returns false because this screen is not opened.
        if (WwUtil.hasBit(calleeAttr, 262144L)) {
            VoipUtil.pstnToVoipCallHideNumberForExtUser(activity, calleeVid, hideNumberCallback);
            return false;
        }

        // Bit 1024 hands off to VoIP only when there is a number; with an empty number the next
        // check decides.
        if (!TextUtil.isNullOrEmptyWithTrim(phoneNumber)
                && WwUtil.hasBit(calleeAttr, 1024L)) {
            VoipUtil.pstnToVoipCallHideNumberForUser(activity, calleeVid, hideNumberCallback);
            return false;
        }

        // An empty number passes only when bit 2048 is set and bit 65536 is clear. For example
        // attr 2048 passes, while attr 2048|65536 and attr 0 both show the empty-phone dialog.
        if (TextUtil.isNullOrEmptyWithTrim(phoneNumber)
                && (!WwUtil.hasBit(calleeAttr, 2048L)
                || WwUtil.hasBit(calleeAttr, 65536L))) {
            DialogUtil.showCommonDialogNoCancelOutside(activity, null,
                    WwUtil.getString(R.string.pstn_contact_select_empty_phone),
                    WwUtil.getString(R.string.common_ok),
                    null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //DO NOTHING
                        }
                    });
            return false;
        }

        // Only one call at a time: a busy engine shows the busy dialog.
        if (PstnEngine.getInstance().isBusy()) {
            DialogUtil.showCommonDialogNoCancelOutside(activity, null,
                    WwUtil.getString(R.string.call_busy),
                    WwUtil.getString(R.string.common_ok), null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (activity instanceof CommonSelectActivity) {
                                activity.finish();
                            }
                        }
                    });
            return false;
        }

        // Calling one's own mobile number is refused with the same dialog used for selecting
        // oneself.
        if (StringUtil.equals(phoneNumber, AccountHelper.getLoginUserInfo(null).mMobile)) {
            DialogUtil.showCommonDialogNoCancelOutside(activity, null, WwUtil.getString(R.string.pstn_noself_number),
                    WwUtil.getString(R.string.common_sure),
                    null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (activity instanceof CommonSelectActivity) {
                                activity.finish();
                            }
                        }
                    });
            return false;
        }

        // With no network, the retry button calls this method again with the same arguments, so
        // every check above runs again; cancel closes a CommonSelectActivity caller.
        if (!NetworkUtil.isNetworkConnected()) {
            if (activity != null) {
                DialogUtil.showCommonDialogNoCancelOutside(activity, null,
                        WwUtil.getString(R.string.wording_no_network_text),
                        WwUtil.getString(R.string.pstn_re_call),
                        WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    openPstnCallActivity(activity, displayName, headUrl, phoneNumber,
                                            org, calleeVid, calleeAttr, source, sceneType);
                                } else {
                                    if (activity instanceof CommonSelectActivity) {
                                        activity.finish();
                                    }
                                }
                            }
                        });
            }
            return false;
        }

        // 非RTX联系人时弹出权限不足对话框
        boolean isRtxContact = (SOURCE_RTX_CONTACT == source || 0 != calleeVid);
        // A callee counts as a directory contact when the source says so or a callee id is known;
        // only other callees go through the permission check, and a true result from it stops the
        // launch.
        if (!isRtxContact && PstnEngine.showPstnPermLimitDialogForSingle(activity)) {
            return false;
        }

        // The application context is used so the screen can be started whichever activity calls
        // this.
        Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, PstnOutCallActivity.class);
        intent.putExtra("popupAnimation", true);
        // NEW_TASK is needed because the intent is started from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // Each extra here is read back by initData or checkIllegalArgument; renaming a key on one
        // side breaks the other.
        intent.putExtra(PstnExtraKey.EXTRA_KEY_NAME, displayName);
        intent.putExtra(PstnExtraKey.EXTRA_KEY_HEAD, headUrl);
        intent.putExtra(PstnExtraKey.EXTRA_KEY_NUMBER, phoneNumber);
        intent.putExtra(PstnExtraKey.EXTRA_KEY_ORG, org);
        intent.putExtra(PstnExtraKey.EXTRA_KEY_VID, calleeVid);
        intent.putExtra(PstnExtraKey.EXTRA_KEY_SOURCE, source);
        intent.putExtra(PstnExtraKey.EXTRA_KEY_ATTR, calleeAttr);
        intent.putExtra(PstnExtraKey.EXTRA_USER_SCENE_TYPE, sceneType);
        WwUtil.startActivitySafely(intent);
        if (activity instanceof CommonSelectActivity) {
            activity.finish();
        }
        return true;
    }

    @Override
    public boolean checkIllegalArgument() {
        // A missing intent returns true at once, before any extra is read.
        if (getIntent() == null) {
            return true;
        }

        // Bit 0x800 below is 2048, the same bit openPstnCallActivity needs for an empty number;
        // the 65536 bit it also checks is not tested here.
        String phoneNumber = getIntent().getStringExtra(PstnExtraKey.EXTRA_KEY_NUMBER);
        long calleeAttr = getIntent().getLongExtra(PstnExtraKey.EXTRA_KEY_ATTR, 0);
        // 号码为空时, 仅在属性位 0x800 存在时合法
        if (TextUtils.isEmpty(phoneNumber) && (calleeAttr & 0x800L) != 0x800L) {
            return true;
        }
        return super.checkIllegalArgument();
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.pstn_free_call_callout);
        return findViewById(android.R.id.content);
    }

    @Override
    public void bindView() {
        super.bindView();

        // Views used by refreshView; its null check on mDisplayNameView covers calls made before
        // this runs.
        mDisplayNameView = (TextView) findViewById(R.id.tv_name);
        mHeadPhotoView = (PhotoImageView) findViewById(R.id.tv_avatar);
        mSubTitleView = (TextView) findViewById(R.id.tv_info);

        // tv_icon cancels the invite, tv_icon_left dials with the system phone app, tv_icon_right
        // sends a new network call; see onClick.
        findViewById(R.id.tv_icon).setOnClickListener(this);
        findViewById(R.id.tv_icon_left).setOnClickListener(this);
        findViewById(R.id.tv_icon_right).setOnClickListener(this);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        Intent intent = getIntent();
        // All callee state starts from the extras; doSendInvite may later replace parts of it with
        // the matched user's data.
        mDisplayName = intent.getStringExtra(PstnExtraKey.EXTRA_KEY_NAME);
        mPhoneNumber = intent.getStringExtra(PstnExtraKey.EXTRA_KEY_NUMBER);
        mCalleeAttr = getIntent().getLongExtra(PstnExtraKey.EXTRA_KEY_ATTR, 0);
        mVid = intent.getLongExtra(PstnExtraKey.EXTRA_KEY_VID, 0);
        mAreaCode = intent.getStringExtra(PstnExtraKey.EXTRA_KEY_AREA);
        if (TextUtils.isEmpty(mAreaCode)) {
            mAreaCode = DEFAULT_AREA_CODE_ZH_CN;
        }
        mHeadUrl = intent.getStringExtra(PstnExtraKey.EXTRA_KEY_HEAD);
        mTitleDesc = intent.getStringExtra(PstnExtraKey.EXTRA_KEY_ORG);
        // Keeps only the part before the first ';', so 'Sales;Beijing' becomes 'Sales'.
        mTitleDesc = trimSubTitleDesc(mTitleDesc);
        mSource = intent.getIntExtra(PstnExtraKey.EXTRA_KEY_SOURCE, SOURCE_UNKOWN);
        // May be null if the extra is missing; it is passed unchanged to the user lookup and to
        // sendInvite.
        mUserSceneType = (UserSceneType) intent.getSerializableExtra(PstnExtraKey.EXTRA_USER_SCENE_TYPE);
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_icon:
                cancelInvite();
                break;
            case R.id.tv_icon_left:
                telCall();
                break;
            case R.id.tv_icon_right:
                // The network is checked here because sendInvite is called directly, while the
                // launcher checked it only before opening the screen.
                if (!NetworkUtil.isNetworkConnected()) {
                    DialogUtil.showCommonDialogNoCancelOutside(this, null,
                            WwUtil.getString(R.string.wording_no_network_text), WwUtil.getString(R.string.common_ok), null, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //DO NOTHING
                                }
                            });
                } else {
                    // isRetry false restarts the inviting text and shimmer rather than playing the
                    // retry animation.
                    pstnCall(false);
                }
                break;
        }
    }

    /**
     * Tells the engine to drop the pending invite before closing; finish also unregisters
     * mCallBack.
     */
    private void cancelInvite() {
        PstnEngine.getInstance().cancelInvite();
        finish();
    }

    /**
     * Falls back to an ordinary phone call with the system dialer and leaves the screen.
     */
    private void telCall() {
        WeworkUtil.dialPhone(mPhoneNumber);
        finish();
    }

    /**
     * Clearing mFailErrCode first lets the next onReady schedule timers again after an earlier
     * failure. The engine reports back through mCallBack, and the screen switches to out-call
     * mode, which restarts the timeout.
     */
    private void pstnCall(boolean isRetry) {
        mFailErrCode = 0;
        PstnEngine.getInstance().sendInvite(mAreaCode, mPhoneNumber, mVid, mCallBack, isRetry, mUserSceneType);
        switchToOutCallMode(isRetry);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The inviting state and its timeout start before the callee is resolved, so the lookup
        // time counts against the timeout; the invite itself is sent from the lookup callbacks.
        switchToOutCallMode(false);
        doSendInvite();
    }

    @Override
    public int getTopBarBackgroundColor() {
        return WwUtil.getColor(R.color.voip_fragment_status_bar_color);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on each resume so data filled in by the lookups is shown.
        refreshView();
    }

    @Override
    public void refreshView() {
        // Skips refreshing until bindView has found the views.
        if (mDisplayNameView == null) {
            return;
        }

        String displayName = getDisplayName();
        String subTitle = getSubTitleDesc();
        // A subtitle equal to the title is dropped, so the same text is shown once, as the title
        // only.
        if (TextUtil.equalsString(subTitle, displayName)) {
            subTitle = "";
        }

        mDisplayNameView.setText(displayName);
        mHeadPhotoView.setText(displayName);
        mHeadPhotoView.setContact(getHeadUrl(), R.drawable.pstn_default_avatar);
        mSubTitleView.setText(subTitle);
    }

    /**
     * Shows the number when no name is known.
     */
    private String getDisplayName() {
        if (!TextUtil.isNullOrEmptyWithTrim(mDisplayName)) {
            return mDisplayName;
        }
        return mPhoneNumber;
    }

    private String getHeadUrl() {
        return mHeadUrl;
    }

    /**
     * Prefers the org or job text. Without it the number becomes the subtitle only when a name
     * fills the title and neither bit 2048 nor 1024 is set; for example name 'Li' with attr 0
     * shows the number, with attr 1024 an empty subtitle.
     */
    private String getSubTitleDesc() {
        if (!TextUtil.isNullOrEmptyWithTrim(mTitleDesc)) {
            return mTitleDesc;
        }

        // With no name the title already shows the number.
        if (TextUtil.isNullOrEmptyWithTrim(mDisplayName)) {
            return "";
        } else if (WwUtil.hasBit(mCalleeAttr, 2048L)
                || WwUtil.hasBit(mCalleeAttr, 1024L)) {
            return "";
        }
        return mPhoneNumber;
    }

    /**
     * Returns '' for null or blank input and otherwise the text before the first ';'. If that part
     * is empty the whole string comes back unchanged: ';Manager' splits into '' and 'Manager' and
     * is returned as is, and ';' splits into no parts at all.
     */
    static String trimSubTitleDesc(String subTitle) {
        if (TextUtil.isNullOrEmptyWithTrim(subTitle)) {
            return "";
        }

        String[] segs = subTitle.split(";");
        if (segs.length > 0 && !TextUtils.isEmpty(segs[0])) {
            return segs[0];
        }

        return subTitle;
    }

    /**
     * Resolves the callee before inviting. With no vid it goes straight to the phone search;
     * otherwise it looks up the id and uses the first returned user that updateByUser accepts. An
     * error, an empty result or no accepted user falls back to the phone search, so each outcome
     * ends in pstnCall.
     */
    private void doSendInvite() {
        if (0 == mVid) {
            doSendInviteWithSearchPhoneNumber();
            return;
        }

        UserManager.getUserByIdWithScene(new long[]{
                mVid
        }, mUserSceneType, new IGetUserByIdCallback() {
            @Override
            public void onResult(int errCode, User[] users) {
                Log.d(TAG, "doSendInvite", "getUserByIdWithScene", "onResult", "errorCode", errCode, "users size:", WwUtil.getSize(users));
                if (0 == errCode && users != null && users.length > 0) {
                    for (User user : users) {
                        if (updateByUser(user)) {
                            refreshView();
                            // Returning here keeps the phone search from running and sending a
                            // second invite.
                            pstnCall(false);
                            return;
                        }
                    }
                }

                doSendInviteWithSearchPhoneNumber();
            }
        });
    }

    private void doSendInviteWithSearchPhoneNumber() {
        String mobilePhone = PhoneUtil.removeMobileNumberPrefix(PhoneUtil.unformatPhoneNumber(mPhoneNumber));
        Log.w(TAG, "doSendInviteWithSearchPhoneNumber mobilePhone=", mobilePhone);
        // Searches the current profile's department service by the normalized number; the result
        // only enriches the display, since the invite is sent afterwards whatever the outcome.
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager()
                .GetDepartmentService()
                .SearchUserByMobileNumber(mobilePhone,
                        1, new IGetUserByIdCallback() {
                            @Override
                            public void onResult(int errCode, User[] users) {
                                Log.w(TAG, "doSendInviteWithSearchPhoneNumber onResult errorCode=", errCode);
                                if (0 == errCode && users != null && users.length > 0) {
                                    for (User user : users) {
                                        // Stops at the first user whose numbers match; users that
                                        // do not match leave the fields as they were.
                                        if (updateByUser(user)) {
                                            break;
                                        }
                                    }
                                }

                                // Runs even on an error or empty result, so the call goes out with
                                // the intent's data.
                                refreshView();
                                pstnCall(false);
                                Log.w(TAG, "doSendInviteWithSearchPhoneNumber onResult done");
                            }
                        });
    }

    /**
     * Copies a directory user into the call state when the user's numbers fit the dialed one, and
     * returns whether it did. A null user or one without UserInfo returns false.
     */
    public boolean updateByUser(User user) {
        if (user == null) {
            return false;
        }

        UserInfo userInfo = UserInfo.getUserInfoFromUser(user, null);
        if (userInfo == null) {
            return false;
        }

        // The number is compared in normalized form first and as raw text second, each against the
        // mobile and the other phone field; the user is rejected only if both forms miss. If
        // normalization yields an empty string, or the raw number is empty, any user is accepted.
        String mobilePhone = PhoneUtil.removeMobileNumberPrefix(PhoneUtil.unformatPhoneNumber(mPhoneNumber));
        if (!TextUtils.isEmpty(mobilePhone)) {
            if (!(TextUtils.equals(mobilePhone, userInfo.mMobile) || TextUtils.equals(mobilePhone, userInfo.mPhone))) {
                if (!TextUtils.isEmpty(mPhoneNumber)
                        && (!TextUtils.equals(mPhoneNumber, userInfo.mMobile)
                        && !TextUtils.equals(mPhoneNumber, userInfo.mPhone))) {
                    return false;
                }
            }
        }

        // Id and attribute bits are always taken from the user; name, avatar and subtitle only
        // when non-blank, so the intent values stay otherwise.
        mVid = userInfo.mId;
        String displayName = userInfo.getDisplayName(false);
        if (!TextUtil.isNullOrEmptyWithTrim(displayName)) {
            mDisplayName = displayName;
        }
        // The new bits change which hide-number rule getSubTitleDesc applies.
        mCalleeAttr = user.getInfo().attr;

        String headUrl = userInfo.mHeadUrl;
        if (!TextUtil.isNullOrEmptyWithTrim(headUrl)) {
            mHeadUrl = headUrl;
        }

        String subTitle = trimSubTitleDesc(userInfo.getUserDisplayJob(-1));
        if (!TextUtil.isNullOrEmptyWithTrim(subTitle)) {
            mTitleDesc = subTitle;
        }
        return true;
    }

    /**
     * shimmer animates tv_guide for the first invite and shimmer1 animates tv_choice during the
     * retry; switchToTimeoutMode cancels both.
     */
    private Shimmer shimmer;
    private Shimmer shimmer1;
    private ShimmerTextView tv;

    /**
     * Hides the result buttons and restarts the timeout; cancelling before posting keeps a single
     * pending timeOutRunnable. mTimeOut is 30 until onReady sets it, giving 30000 ms, and a value
     * of 0 or less also falls back to 30000 ms.
     */
    private void switchToOutCallMode(boolean isRetry) {
        findViewById(R.id.normal_call).setVisibility(View.GONE);
        findViewById(R.id.re_call).setVisibility(View.GONE);

        Threads.cancleAction(timeOutRunnable);
        Threads.runOnMainThread(timeOutRunnable, mTimeOut > 0 ? (mTimeOut * 1000) : 30000);

        tv = (ShimmerTextView) findViewById(R.id.tv_guide);

        // A first invite shows the inviting text on tv_guide with a new shimmer.
        if (!isRetry) {
            tv.setTextColor(getResources().getColor(R.color.pstn_callout_shimmer));
            tv.setText(R.string.pstn_inviting);
            shimmer = new Shimmer();
            shimmer.start(tv);
        }

        // A retry cross-fades after a 1700 ms delay: tv_guide moves right by the
        // pstn_callout_translate dimension while fading out over 400 ms, and tv_choice comes in
        // from the left with the re-inviting text while fading in over 500 ms.
        if (isRetry) {
            float translate = getResources().getDimensionPixelSize(R.dimen.pstn_callout_translate);
            ObjectAnimator exeTv_translateX = ObjectAnimator.ofFloat(tv, "translationX", 0f, translate);
            ObjectAnimator exeTv_ALPHA = ObjectAnimator.ofFloat(tv, "alpha", 1f, 0f);

            AnimatorSet animationTv = new AnimatorSet();
            animationTv.playTogether(exeTv_translateX, exeTv_ALPHA);
            animationTv.setDuration(400);
            animationTv.setStartDelay(1700);
            animationTv.start();

            final ShimmerTextView tv1 = (ShimmerTextView) findViewById(R.id.tv_choice);
            tv1.setText(getString(R.string.pstn_re_inviting));
            // Starts transparent so the fade-in is the first thing seen.
            tv1.setAlpha(0f);
            tv1.setVisibility(View.VISIBLE);

            ObjectAnimator exeTv1_translationX = ObjectAnimator.ofFloat(tv1, "translationX", -translate, 0f);
            ObjectAnimator exeTv1_ALPHA = ObjectAnimator.ofFloat(tv1, "alpha", 0f, 1f);

            AnimatorSet animationTv1 = new AnimatorSet();
            animationTv1.playTogether(exeTv1_translationX, exeTv1_ALPHA);
            animationTv1.setDuration(500);
            animationTv1.setStartDelay(1700);
            animationTv1.start();

            shimmer1 = new Shimmer();
            shimmer1.start(tv1);

            // When the incoming text settles, the first shimmer is stopped and tv_choice's offset
            // is set back to 0.
            animationTv1.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    shimmer.cancel();
                    tv1.setTranslationX(0f);
                }
            });
        }
    }

    /**
     * Shows the end state after a failure or timeout; isTimeout picks pstn_timeout over pstn_fail.
     * Alpha and translation are reset because the retry animation changes them, and both timers
     * are cancelled so neither fires over this state.
     */
    private void switchToTimeoutMode(boolean isTimeout) {
        if (shimmer1 != null) {
            shimmer1.cancel();
        }
        if (shimmer != null) {
            shimmer.cancel();
        }
        findViewById(R.id.tv_choice).setVisibility(View.GONE);
        TextView tv = (TextView) findViewById(R.id.tv_guide);
        tv.setAlpha(1.0f);
        tv.setTranslationX(0);
        tv.setTextColor(getResources().getColor(com.tencent.R.color.white));
        tv.setText(!isTimeout ? R.string.pstn_fail : R.string.pstn_timeout);
        findViewById(R.id.normal_call).setVisibility(View.VISIBLE);
        findViewById(R.id.re_call).setVisibility(View.VISIBLE);

        Threads.cancleAction(timeOutRunnable);
        Threads.cancleAction(retryRunnable);
    }

    /**
     * Receives engine events for the invite sent by pstnCall; finish unregisters it.
     */
    private PstnEngine.CallBack mCallBack = new PstnEngine.CallBack() {
        @Override
        public void onReady(final long timeoutSeconds, final int retryDelay) {

            String currentCorpShortName = getString(R.string.pstn_call_default_corp);
            try {
                currentCorpShortName = EnterpriseManagerEngine.getCurrentCorpShortName();
            } catch (Exception e) {
                //ignore
            }

            //假如报错了,就别干扰显示
            if (mFailErrCode != 0) {
                Log.w(TAG, "onReady mFailErrCode:", mFailErrCode, " ignore pstn_waiting ShimmerTextView");
                return;
            }

            // Replaces whatever timer is pending. The server's timeout is kept for later timeouts,
            // or 30 seconds if it is not positive.
            Threads.cancleAction(retryRunnable);
            Threads.cancleAction(timeOutRunnable);
            mTimeOut = timeoutSeconds > 0 ? timeoutSeconds : 30;

            // retryRunnable is non-null only before the single automatic retry. Example: a first
            // onReady(20, 0) posts the retry at 15000 ms; the retry calls pstnCall(true), which
            // posts the timeout at 20000 ms; a second onReady then finds no retryRunnable and
            // posts the timeout at 20000 ms.
            if (retryRunnable != null) {
                Threads.runOnMainThread(retryRunnable, (retryDelay <= 0 ? 15 : retryDelay) * 1000);
            } else {
                Threads.runOnMainThread(timeOutRunnable, mTimeOut * 1000);
            }
        }

        @Override
        public void onFail(int errCode, WwPstncb.PstnExtraInfo extraInfo) {
            // Any failure stops the pending retry and timeout first.
            Threads.cancleAction(timeOutRunnable);
            Threads.cancleAction(retryRunnable);
            switch (errCode) {
                // Codes 21 to 25 and 27 each show a fixed message and finish the screen when the
                // dialog is dismissed; they return before mFailErrCode is set.
                case 21:
                    //没有呼叫套餐余量
                    DialogUtil.showCommonDialogNoCancelOutside(PstnOutCallActivity.this, null,
                            WwUtil.getString(R.string.pstn_no_usage), WwUtil.getString(R.string.common_ok), null, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                    return;
                case 22:
                    DialogUtil.showCommonDialogNoCancelOutside(PstnOutCallActivity.this, null,
                            WwUtil.getString(R.string.pstn_invalid_mobile),
                            WwUtil.getString(R.string.pstn_refill_mobile),
                            WwUtil.getString(R.string.common_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // The positive button opens the editor for the logged-in
                                    // user's mobile before the screen closes.
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        UserInfo loginUserInfo = UserInfo.getUserInfoFromUser(AccountHelper.getLoginUser(), null);
                                        UserInfoEditActivity.startActivityByValueType(loginUserInfo.mMobile,
                                                loginUserInfo.mPhone,
                                                loginUserInfo.mEmail,
                                                loginUserInfo.mGender,
                                                2);
                                    }
                                    finish();
                                }
                            });
                    return;
                case 23:
                    DialogUtil.showCommonDialogNoCancelOutside(PstnOutCallActivity.this, null,
                            WwUtil.getString(R.string.pstn_notsupported_number),
                            WwUtil.getString(R.string.common_ok),
                            null, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                    return;
                case 24:
                    DialogUtil.showCommonDialogNoCancelOutside(PstnOutCallActivity.this, null,
                            WwUtil.getString(R.string.pstn_invalid_number),
                            WwUtil.getString(R.string.common_ok),
                            null, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                    return;
                case 27:
                    DialogUtil.showCommonDialogNoCancelOutside(PstnOutCallActivity.this, null,
                            WwUtil.getString(R.string.pstn_not_enabled), WwUtil.getString(R.string.common_ok), null, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                    return;
                case 25:
                    DialogUtil.showCommonDialogNoCancelOutside(PstnOutCallActivity.this, null,
                            WwUtil.getString(R.string.pstn_noself_number),
                            WwUtil.getString(R.string.common_sure),
                            null, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                    return;
                case 26:
                    // Code 26 shows wording sent with the failure, decoded as UTF-8. If building
                    // or showing that dialog throws, for example with a null extraInfo, control
                    // falls through to the failure mode below.
                    try {
                        DialogUtil.showCommonDialogNoCancelOutside(PstnOutCallActivity.this, null,
                                new String(extraInfo.noticeWording, StandardCharsets.UTF_8),
                                WwUtil.getString(R.string.common_ok),
                                null, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });
                        return;
                    } catch (Throwable e) {
                        //ignore
                    }
                    break;
                default:
                    break;
            }
            // Only codes that keep the screen open are stored, so later onReady calls are ignored
            // until the next pstnCall; code 1 is shown as a timeout, any other as a failure.
            mFailErrCode = errCode;
            switchToTimeoutMode(errCode == 1);
        }

        @Override
        public void onCallState(int calleeState) {
            // Any callee state change closes this screen.
            finish();
        }
    };

    /**
     * Timeout in seconds; 30 until onReady supplies a positive value.
     */
    private long mTimeOut = 30;
    /**
     * Posted by switchToOutCallMode and onReady; when it fires it shows the timeout state.
     */
    private Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            switchToTimeoutMode(true);
        }
    };

    /**
     * Runs the single automatic retry. It sets its own field to null so that onReady posts the
     * timeout from then on.
     */
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            Threads.cancleAction(retryRunnable);
            retryRunnable = null;
            pstnCall(true);
        }
    };

    @Override
    public void finish() {
        // The timers are cancelled so they cannot fire on the closed screen, and mCallBack is
        // removed from the engine.
        super.finish();
        PstnEngine.getInstance().removeCallBack(mCallBack);

        Threads.cancleAction(timeOutRunnable);
        Threads.cancleAction(retryRunnable);
    }

    @Override
    public void onTPFEvent(String eventName, int type, int subType, int arg, Object data) {
        // Type 3 of the login event closes the call screen; each event still goes on to the
        // superclass.
        if ("wework.login.event".equals(eventName)) {
            if (3 == type) {
                finish();
            }
        }
        super.onTPFEvent(eventName, type, subType, arg, data);
    }
}
