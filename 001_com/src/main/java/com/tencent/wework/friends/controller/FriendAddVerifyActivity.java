/*
 * Lets the user write a greeting and send a request to add someone as an external contact, and
 * offers static entry points that vet the target before opening the screen. Every static start
 * overload funnels into one method. That method checks network, real-name status, corporate
 * permission and the validity of both users, and may run a contact check through ContactService
 * before the screen opens. On screen, the edit box text is mirrored onto an animated business
 * card, capped at 49 characters. Sending repeats the check and then issues the add call. Its
 * result is handled at once or held until the animation view reports cancel, and
 * onInviteSendResult then records statistics, sets a ResultCode value and finishes.
 */
package com.tencent.wework.friends.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ClearableEditText;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.friends.model.FriendsAddManager;
import com.tencent.wework.friends.views.FriendsAddSendApplicationAnimationView;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.wxtoken.util.TokenVerifyJumper;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.logic.ContactService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.login.model.AccountHelper;

/**
 * Acts as both the top bar's button listener and the animation view's callback, so the send button
 * and the card's send, edit, cancel and back events all arrive here.
 */
public class FriendAddVerifyActivity extends SuperActivity implements TopBarView.IOnButtonClickedListener, FriendsAddSendApplicationAnimationView.IFriendsAddSendApplicationCallback {
    private static final String TAG = "FriendAddVerifyActivity";

    /**
     * Names of the intent extras shared by the static helpers that build and read intents and by
     * initData.
     */
    public interface ExtraKey {
        public static final String EXTRA_KEY_FROM_CONVERSATION = "extra_key_from_conversation";

        public static final String EXTRA_KEY_USER_INFO = "extra_key_user_info";

        public static final String EXTRA_KEY_FRIEND_TYPE_COME = "extra_key_friend_type_come";
        public static final String EXTRA_KEY_SEARCH_TYPE = "extra_key_search_type";
        public static final String EXTRA_KEY_ENTER_TYPE = "extra_key_enter_type";
        /**
         * Carries the contact-check error code that the checked start path copies into the intent;
         * initData closes the screen at once when it is 0, 203 or 204.
         */
        public static final String EXTRA_KEY_VERIFY_RESULT = "extra_key_verify_result";
        public static final String EXTRA_KEY_VERIFY_ERROR_MSG = "extra_key_verify_error_msg";
    }

    /**
     * Returns -1 for a null intent or when the verify result extra is absent, whereas
     * getVerifyCode defaults to 0.
     */
    public static int parseVerifyResult(Intent intent){
        if (intent == null){
            return -1;
        }
        return intent.getIntExtra(ExtraKey.EXTRA_KEY_VERIFY_RESULT,-1);
    }

    /**
     * Gives an empty string only for a null intent; an intent without the error message extra
     * yields null from getStringExtra.
     */
    public static String parseVerifyResultErrorMsg(Intent intent){
        if (intent == null){
            return "";
        }
        return intent.getStringExtra(ExtraKey.EXTRA_KEY_VERIFY_ERROR_MSG);
    }

    /**
     * Wraps the plain friend type in a FriendAddType and delegates; the enter type and verify
     * result extras are not set here, so initData falls back to their defaults.
     */
    public static Intent obtainIntent(Context context, User user, int friendType, int searchType){
        return obtainIntent(context, user, new FriendsAddManager.FriendAddType(friendType), searchType);
    }

    public static Intent obtainIntent(Context context, User user, FriendsAddManager.FriendAddType type, int searchType){
        Intent intent = new Intent(context, FriendAddVerifyActivity.class);
        intent.putExtra(ExtraKey.EXTRA_KEY_USER_INFO, user);
        intent.putExtra(ExtraKey.EXTRA_KEY_FRIEND_TYPE_COME, type);
        intent.putExtra(ExtraKey.EXTRA_KEY_SEARCH_TYPE, searchType);
        return intent;
    }

    /**
     * Does nothing without a logged-in profile. Otherwise it looks the user up by vid within the
     * conversation and starts only when the callback yields a non-null first user, using search
     * type 0 and enter type 0; the callback's errorCode is not consulted.
     */
    public static void start(final Context context, long vid, long conversationId, final int friendType, final int requestCode){
        if (!AccountHelper.isProfileExist()){
            return;
        }
        UserManager.getUserByIdWithConversation(vid, conversationId, new IGetUserByIdCallback() {
            @Override
            public void onResult(int errorCode, User[] users) {
                User first = WwUtil.getFirstOne(users);
                if (null != first){
                    start(context, first, friendType, requestCode);
                }
            }
        });
    }

    public static void start(Context context, User user, int friendType, int searchType, int requestCode, int enterType){
        start(context, user, new FriendsAddManager.FriendAddType(friendType), searchType, requestCode, enterType);
    }

    /**
     * Runs the checks in order and stops at the first that fails: a missing network shows a toast,
     * and a corp that forbids outside friends shows a dialog. Only an Activity context gets the
     * real-name check and the request-code path.
     */
    public static void start(final Context context, final User user, final FriendsAddManager.FriendAddType friendType, final int searchType, final int requestCode, final int enterType){
        if (null == user){
            return;
        }
        if(!NetworkUtil.isNetworkConnected()){
            ToastUtil.showToast(R.string.wording_no_network_text, Toast.LENGTH_SHORT);
            return;
        }
        // Real-name checking and startActivityForResult both need an Activity, so a non-Activity
        // context skips the former and is started through startActivitySafely.
        boolean isActivity = context instanceof Activity;
        if (isActivity){
            UserInfo userInfo = AccountHelper.getLoginUserInfo(null);
            //实名制检查
            if (!FriendsAddManager.realNameCheck((Activity) context, userInfo, user, 0, R.string.friend_add_dialog_realname_rejected_content, R.string.do_check)){
                return;
            }
        }
        //检查是否允许添加员工为外部联系人
        if (!EnterpriseManagerEngine.isCorpAllowOutFriend()){
            FriendsAddManager.showSelfAddPermissionDialog(context);
            return;
        }

        //检查是否允许加为外部联系人
        if (!FriendsAddManager.checkUserValidity(context, user, null)){
            return;
        }

        //检查是否允许对方加你为外部联系人
        if (!FriendsAddManager.checkOutFriendValidity(context, user, null)){
            return;
        }

        final Intent intent = obtainIntent(context, user, friendType, searchType);
        if(isActivity){
            // A request code of -1 skips the contact check and opens the screen directly. For
            // example, start(context, user) passes -1 through start(context, user, -1, -1) to
            // start(context, user, -1, 0, -1, 0), so an Activity caller lands in the else branch
            // below.
            if (requestCode > -1){
                // With no logged-in profile, nothing is started on this path.
                if (AccountHelper.isProfileExist()){
                    // The waiting indicator is shown, with 800 as its second argument, only when
                    // the context is a SuperActivity; the callback dismisses it under the same
                    // condition.
                    if (context instanceof SuperActivity)
                        ((SuperActivity)context).showProgress(WwUtil.getString(R.string.common_waiting), 800);
                    WwLog.d(TAG, "ContactService.OPERATE_TYPE_CHECK_CONTACT");
                    // Operation 6 is the one the log labels a contact check, sent with the source
                    // type taken from the FriendAddType.
                    ContactService.getService().OperateContact(6,
                            "",
                            user,
                            friendType.mSourceType,
                            false, true, new ICommonStringCallback() {

                                @Override
                                public void onResult(final int errorCode, final String errMsg){
                                    if (context instanceof SuperActivity)
                                        ((SuperActivity) context).dismissProgress();
                                    WwLog.d(TAG, "ContactService.OPERATE_TYPE_CHECK_CONTACT->onResult:",errorCode, errMsg);
                                    // A zero code leads to no action in this callback. Each
                                    // nonzero code either shows a dialog or, in the default
                                    // branch, may open the screen.
                                    if (errorCode != 0){
                                        switch (errorCode){
                                            case 203:
                                                String desc = WwUtil.getString(R.string.other_side_add_friend_no_permission_tips);
                                                FriendsAddManager.showOtherSideAddPermissionDialog(context, desc);
                                                break;
                                            case 204:
                                                FriendsAddManager.showOtherSideRemovedDialog(context, user.getRemoteId());
                                                break;
                                            case 208:
                                                // For code 208 the dialog text depends on the friend
                                                // type: types 101, 102 and 103 each pick their own
                                                // privacy message, and any other type gets a failure
                                                // toast instead.
                                                if (101 == friendType.mType)
                                                    DialogUtil.showCommonDialog(context, WwUtil.getString(R.string.add_wx_contact_reject_for_privacy_card), null, WwUtil.getString(R.string.common_sure), null);
                                                else if (102 == friendType.mType)
                                                    DialogUtil.showCommonDialog(context, WwUtil.getString(R.string.add_wx_contact_reject_for_privacy_room), null, WwUtil.getString(R.string.common_sure), null);
                                                else if (103 == friendType.mType)
                                                    DialogUtil.showCommonDialog(context, WwUtil.getString(R.string.add_wx_contact_reject_for_privacy_sweep), null, WwUtil.getString(R.string.common_sure), null);
                                                else
                                                    ToastUtil.showImageToast(WwUtil.getString(R.string.send_failed), com.tencent.R.drawable.icon_fail);
                                                break;
                                            case 206:
                                                FriendsAddManager.showShouldVerifyCorpDialog(context);
                                                break;
                                            case 207:
                                                // The server's errMsg becomes the dialog message,
                                                // with no title.
                                                DialogUtil.showCommonDialog(context, null, errMsg, WwUtil.getString(R.string.common_ok), null);
                                                break;
                                            case 10006:
                                                TokenVerifyJumper.showTokenVerifyDialog(context);
                                                break;
                                            default:
                                                // Code 202, or any unlisted code with an empty
                                                // message, opens the screen carrying the enter type,
                                                // the code and the message. For example, code 500
                                                // with message "x" shows a permission dialog with
                                                // "x" instead.
                                                if(errorCode == 202 || StringUtil.isNullOrEmpty(errMsg)) {
                                                    intent.putExtra(ExtraKey.EXTRA_KEY_ENTER_TYPE, enterType);
                                                    intent.putExtra(ExtraKey.EXTRA_KEY_VERIFY_RESULT, errorCode);
                                                    intent.putExtra(ExtraKey.EXTRA_KEY_VERIFY_ERROR_MSG, errMsg);
                                                    ((Activity) context).startActivityForResult(intent, requestCode);
                                                } else {
                                                    FriendsAddManager.showOtherSideAddPermissionDialog(context, errMsg);
                                                }
                                                break;
                                        }
                                    }
                                }
                            });
                }
            }else{
                ((Activity) context).startActivityForResult(intent, requestCode);
            }
        }else{
            // A non-Activity context cannot receive a result, so the intent is started without a
            // request code.
            WwUtil.startActivitySafely(context, intent);
        }
    }

    /**
     * Fills in search type 0 and enter type 0.
     */
    public static void start(Context context, User user, int friendType, int requestCode){
        start(context, user, friendType, 0, requestCode, 0);
    }

    /**
     * Builds the type from -1 and passes -1 as the request code, so an Activity caller skips the
     * contact check.
     */
    public static void start(Context context, User user){
        start(context, user, -1, -1);
    }

    /**
     * Returns 0 when the intent or its user extra is missing; otherwise the id is read from the
     * parcelled User.
     */
    public static long getUserId(Intent intent) {
        if (intent != null) {
            User user = intent.getParcelableExtra(ExtraKey.EXTRA_KEY_USER_INFO);
            if (user != null) {
                return ConversationEngineDefine.UserAbstract.getUserId(user);
            }
        }
        return 0;
    }

    /**
     * Defaults to 0 where parseVerifyResult defaults to -1, so a missing extra reads as code 0
     * here.
     */
    public static int getVerifyCode(Intent data) {
        return data != null ? data.getIntExtra(ExtraKey.EXTRA_KEY_VERIFY_RESULT, 0) : 0;
    }

    public static String getVerifyErrorMsg(Intent data) {
        if(data == null)
            return "";

        return data.getStringExtra(ExtraKey.EXTRA_KEY_VERIFY_ERROR_MSG);
    }


    /**
     * Values handed to setResult by onInviteSendResult. Error code 203 and unlisted failures also
     * map to RESULT_INVITE_SEND.
     */
    public interface ResultCode {

        int RESULT_INVITE_SEND = 2; // 发出了好友申请
        int RESULT_INVITE_FAIL_WX_FORBIDDEN = 3; //对方微信通讯录不可见
        int RESULT_INVITE_FAIL = 4;
    }

    /**
     * Read from the intent in initData and may be null. In that case the contact check sends
     * source type 0 and the add call sends -1.
     */
    protected FriendsAddManager.FriendAddType mFriendAddType;

    private TopBarView mTopBarView = null;
    private ClearableEditText mEditText = null;
    private FriendsAddSendApplicationAnimationView mAnimationView;
    /**
     * Add result held back while the animation view is showing, with null meaning none is pending.
     * It is cleared by onApplicationSend and at the end of onApplicationCancel.
     */
    private Integer mOnInviteSendResult = null;
    private String mOnInviteSendErrMsg = null;
    /**
     * Set once the animation view reports cancel; after that, add results are handled immediately
     * instead of being held.
     */
    private boolean mIsApplicationCanceled = false;

    UserInfo mUserInfo = null;
    /**
     * Guards mAnimationView.show() so it runs only on the first updateCardView call, while the
     * card contents are refreshed on every call.
     */
    boolean mInitShow = false;
    private User mUser = null;

    /**
     * Copy of mFriendAddType.mType, or -1 when the type is absent, used to pick the statistics key
     * after a successful send.
     */
    private int mFriendTypeCome = -1;
    /**
     * Only values 1 and 2 produce a statistics record, and only when the friend type is 4.
     */
    private int mAddSearchType = 0;
    /**
     * Compared only against 2, and only for friend type 2, to choose between two statistics keys.
     */
    private int mEnterType = 0;

    /**
     * Passing 0 for both animations suppresses the closing transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0,0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the opening transition is suppressed too.
        overridePendingTransition(0,0);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        Intent intent = getIntent();
        if (null != intent){
            mUser = intent.getParcelableExtra(ExtraKey.EXTRA_KEY_USER_INFO);
            mFriendAddType = intent.getParcelableExtra(ExtraKey.EXTRA_KEY_FRIEND_TYPE_COME);
            mFriendTypeCome = mFriendAddType == null ? -1 : mFriendAddType.mType;
            mAddSearchType = intent.getIntExtra(ExtraKey.EXTRA_KEY_SEARCH_TYPE, 0);
            mEnterType = intent.getIntExtra(ExtraKey.EXTRA_KEY_ENTER_TYPE, mEnterType);
            // Only the checked start path sets this extra; an intent without it gives -1 and the
            // screen stays open.
            int errorCode = intent.getIntExtra(ExtraKey.EXTRA_KEY_VERIFY_RESULT, -1);
            // Codes 0, 203 and 204 end the screen immediately. It returns RESULT_OK with the
            // incoming intent, so the caller can read the code through getVerifyCode or
            // parseVerifyResult.
            if (errorCode == 0 ||
                errorCode == 203 ||
                errorCode == 204){
                setResult(Activity.RESULT_OK, getIntent());
                finish();
            }
        }
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.friend_add_verify_layout);
        return null;
    }

    @Override
    public void bindView() {
        // All three views are bound here, and initView then uses each of them without a null
        // check.
        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mEditText = (ClearableEditText) findViewById(R.id.f_edit);
        mAnimationView = (FriendsAddSendApplicationAnimationView) findViewById(R.id.friends_add_animation_view);
    }

    @Override
    public void initView() {
        initTopBarView();
        // The login user info must be set before the edit text is filled, because the default
        // greeting is built from it.
        mUserInfo = AccountHelper.getLoginUserInfo(null);

        initEditTextView();
        updateCardView();
        mAnimationView.setCallback(this);
    }

    /**
     * Returns an empty string when no login user is known. Otherwise it formats the English name
     * when a nick is available, or the real name, and uses the template that includes the corp
     * name only when that name is non-empty.
     */
    protected final String getDefaultDescText(String mainCorpName) {
        String desc = "";
        if (mUserInfo != null && mUserInfo.mUser != null){
            boolean isEnglishName = mUserInfo.mUser.isNickAvailable();
            if (StringUtil.isNullOrEmpty(mainCorpName)){
                desc = WwUtil.getString(R.string.wechat_friend_add_request_desc2, isEnglishName ? mUserInfo.mUser.getEnglishName() : mUserInfo.mUser.getUserRealName());
            }else {
                desc = WwUtil.getString(R.string.wechat_friend_add_request_desc, mainCorpName, isEnglishName ? mUserInfo.mUser.getEnglishName() : mUserInfo.mUser.getUserRealName());
            }
        }
        return desc;
    }

    /**
     * Prefers the greeting stored by FriendsAddManager and falls back to the default text when
     * that is empty. Any Throwable is swallowed, leaving whatever desc held at that moment, which
     * is an empty string if the first call threw.
     */
    protected CharSequence initDescText(String mainCorpName) {
        String desc = "";
        try {
            desc = FriendsAddManager.getFriendAddApplicationGreet();
            if (TextUtils.isEmpty(desc)) {
                desc = getDefaultDescText(mainCorpName);
            }
        } catch (Throwable e) {
        }
        return desc;
    }

    private void initEditTextView() {
        // The corp name given to the greeting depends on the login user, the current corp short
        // name and whether the target is an external contact.
        String mainCorpName = EnterpriseManagerEngine.getExternalCorpShortName(mUserInfo == null ? null : mUserInfo.mUser, EnterpriseManagerEngine.getCurrentCorpShortName(), EnterpriseManagerEngine.isExternalContact(mUser));
        mEditText.setText(initDescText(mainCorpName));
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                final String text = s.toString();
                updateBussinessCardDesc(text);
            }
        });
        // The watcher fires only on later edits, so the initial text is pushed to the card
        // explicitly; the cursor is then moved to the end.
        updateBussinessCardDesc(mEditText.getText().toString());
        mEditText.setSelection(mEditText.getText().length());
    }

    /**
     * Caps the card text at 49 characters: a 60-character greeting shows its first 49 on the card
     * while the edit box keeps all 60. A null text is passed on unchanged. handleSendInvite sends
     * the card's getDesc value, not the edit box text.
     */
    private void updateBussinessCardDesc(String text) {
        if (text != null) {
            if (text.length() > 49) {
                text = text.substring(0, 49);
            }
        }
        mAnimationView.getBusinessCardView().setDescText(text);
    }

    private void initTopBarView() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2 ,0, R.string.friend_add_verify_title);
        // RIGHT_BUTTON3 is the send button that onTopBarViewButtonClicked handles.
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON3 ,0, WwUtil.getString(R.string.common_send));
        mTopBarView.setOnButtonClickedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registers for login-user updates only once the views are bound. Each update replaces
        // mUserInfo and refreshes the card through a main-looper Handler, whatever thread delivers
        // it.
        if (mAnimationView != null) {
            AccountHelper.getLoginUserInfo(new UserInfo.IUserInfoUpdate() {

                @Override
                public void onUserInfoUpdate(User user, UserInfo userInfo) {
                    mUserInfo = userInfo;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {
                            updateCardView();
                        }
                    });
                }
            }, true);
        }
    }

    private void updateCardView() {
        mAnimationView.updateSelfBusinessCard(mUserInfo, mUser);
        mAnimationView.updateSwitchItem();
        if (false == mInitShow) {
            mInitShow = true;
            mAnimationView.show();
        }
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int tag) {
        switch (tag) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                // Hides the soft keyboard tied to the edit box before finishing.
                WwUtil.hideSoftInput(mEditText);
                finish();
                break;
            case TopBarView.ButtonID.RIGHT_BUTTON3:
                // Starts the same send flow as onApplicationSend, but does not clear a held result
                // first.
                handleSendInvite();
                break;
            default:
                break;
        }
    }

    /**
     * Always finishes. Before that, a zero code shows a success toast, logs a statistics record
     * chosen by mFriendTypeCome and sets RESULT_INVITE_SEND.
     */
    private void onInviteSendResult(int errorCode, String errorMessage) {
        WwLog.d(TAG, "onInviteSendResult", "errorCode", errorCode, errorMessage);
        if (errorCode == 0) {
            ToastUtil.showImageToast(WwUtil.getString(R.string.has_sent), com.tencent.R.drawable.icon_success);
            // Types 1, 3, 101, 102, 103 and 106 map to fixed keys, type 2 splits on mEnterType,
            // and type 4 splits on mAddSearchType; any other type records nothing.
            switch (mFriendTypeCome) {
                case 1:
                    StatisticsUtil.addCommonRecordByVid(78502730, "ExternalContact_add_new", 1);
                    break;
                case 2:
                    WwLog.d(TAG, "onInviteSendResult", "ADDFRIENDSOURCETYPE_WEIXIN", "mEnterType", mEnterType);
                    if (mEnterType == 2) {
                        StatisticsUtil.addCommonRecordByVid(78502730, "ExternalContact_add_wexin", 1);
                    } else {
                        StatisticsUtil.addCommonRecordByVid(78502730, "ExternalContact_new_weixin_add", 1);
                    }
                    break;
                case 103://扫码
                    StatisticsUtil.addCommonRecordByVid(78502730, "ExternalContact_add_scan", 1);
                    break;
                case 3://通讯录
                    StatisticsUtil.addCommonRecordByVid(78502730, "ExternalContact_add_mobile", 1);
                    break;
                case 101:
                    StatisticsUtil.addCommonRecordByVid(78502730, "ExternalContact_add_search_profielCard", 1);
                    break;
                case 102:
                    StatisticsUtil.addCommonRecordByVid(78502730, "ExternalContact_add_search_groupMemberList", 1);
                    break;
                case 4:
                    if (mAddSearchType == 1) {
                        StatisticsUtil.addCommonRecordByVid(78502730, "ExternalContact_add_search_mobile", 1);
                    } else if (mAddSearchType == 2) {
                        StatisticsUtil.addCommonRecordByVid(78502730, "ExternalContact_add_search_email", 1);
                    }
                    break;
                case 106:
                    StatisticsUtil.addCommonRecordByVid(78502870, "card_mobile_view_add_send", 1);
                    break;
            }
            setResult(ResultCode.RESULT_INVITE_SEND);
        } else if (errorCode == 208) {
            // Code 208 returns RESULT_INVITE_FAIL_WX_FORBIDDEN without a toast.
            setResult(ResultCode.RESULT_INVITE_FAIL_WX_FORBIDDEN);
        } else if (errorCode == 203) {
            // For code 203 the server message is shown when present, and the generic failure text
            // otherwise; the result is still RESULT_INVITE_SEND.
            if (!StringUtil.isNullOrEmpty(errorMessage))
                ToastUtil.showImageToast(errorMessage, com.tencent.R.drawable.icon_fail);
            else
                ToastUtil.showImageToast(WwUtil.getString(R.string.send_failed), com.tencent.R.drawable.icon_fail);

            setResult(ResultCode.RESULT_INVITE_SEND);
        } else {
            ToastUtil.showImageToast(WwUtil.getString(R.string.send_failed), com.tencent.R.drawable.icon_fail);
            setResult(ResultCode.RESULT_INVITE_SEND);
        }

        finish();
    }

    /**
     * Runs the contact check (operation 6). For codes not handled by a dialog it then runs the add
     * call (operation 1) with the card's description. Nothing happens without a logged-in profile.
     */
    private void handleSendInvite() {
        WwLog.d(TAG, "handleSendInvite()");
        WwUtil.hideSoftInput(mEditText);
        if (AccountHelper.isProfileExist()) {
            ContactService.getService().OperateContact(6,
                    "",
                    mUser,
                    mFriendAddType == null ? 0 : mFriendAddType.mSourceType,
                    false, true, new ICommonStringCallback() {

                        @Override
                        public void onResult(final int errorCode, final String errMsg){
                            WwLog.d(TAG, "ContactService.OPERATE_TYPE_CHECK_CONTACT->onResult:",errorCode);
                            // A zero check code is passed straight to onInviteSendResult as a
                            // success, without issuing the add call.
                            if (errorCode != 0) {
                                switch (errorCode){
                                    case 203:
                                        String desc1 = WwUtil.getString(R.string.other_side_add_friend_no_permission_tips);
                                        // Prefers the server's message over the generic permission
                                        // text when one is given.
                                        desc1 = StringUtil.isNullOrEmpty(errMsg) ? desc1 : errMsg;

                                        FriendsAddManager.showOtherSideAddPermissionDialog(FriendAddVerifyActivity.this, desc1);
                                        break;
                                    case 204:
                                        FriendsAddManager.showOtherSideRemovedDialog(FriendAddVerifyActivity.this, mUser.getRemoteId());
                                        break;
                                    case 206:
                                        FriendsAddManager.showShouldVerifyCorpDialog(FriendAddVerifyActivity.this);
                                        break;
                                    default:
                                        // Any code other than 203, 204 and 206 reaches the add
                                        // call here, including codes that the static start path
                                        // turns into dialogs, such as 208. A missing FriendAddType
                                        // sends source type -1 on this call.
                                        ContactService.getService().OperateContact(1,
                                                mAnimationView.getBusinessCardView().getDesc(), mUser,
                                                mFriendAddType == null ? -1 : mFriendAddType.mSourceType, false, true,
                                                new ICommonStringCallback() {

                                                    @Override
                                                    public void onResult(final int errorCode, final String errMsg){
                                                        // Visibility is read when the add result arrives,
                                                        // not when the send began.
                                                        final boolean isVisible = ViewUtil.isViewVisible(mAnimationView);
                                                        WwLog.d(TAG, "ContactService.OPERATE_TYPE_ADD->onResult:",errorCode, "b", isVisible, errMsg);
                                                        // While the card animation is visible and not yet
                                                        // cancelled, the result is held for
                                                        // onApplicationCancel; otherwise it is handled now.
                                                        // For example, code 0 arriving during the animation
                                                        // is stored, and the success toast appears only
                                                        // after cancel.
                                                        if (isVisible && !mIsApplicationCanceled) {
                                                            mOnInviteSendResult = errorCode;
                                                            mOnInviteSendErrMsg = errMsg;
                                                        } else {
                                                            onInviteSendResult(errorCode, errMsg);
                                                        }
                                                    }
                                                });
                                        break;
                                }
                             } else {
                                onInviteSendResult(0, "");
                            }
                        }
                    });
        }
    }

    /**
     * Clears any held result so that one left from an earlier send cannot be delivered for this
     * attempt.
     */
    @Override
    public void onApplicationSend() {
        WwLog.d(TAG, "onApplicationSend");
        mOnInviteSendResult = null;
        handleSendInvite();
    }

    /**
     * Refreshes the card; show() is not repeated because mInitShow is already set.
     */
    @Override
    public void onApplicationEdit() {
        updateCardView();
    }

    /**
     * Delivers a held result if one exists, which sets the activity result and finishes; otherwise
     * it just finishes without setting a result. The flag is set first, so any add result that
     * arrives later goes straight to onInviteSendResult.
     */
    @Override
    public void onApplicationCancel() {
        WwLog.d(TAG, "onApplicationCancel", "mOnInviteSendResult", mOnInviteSendResult);
        mIsApplicationCanceled = true;
        if (mOnInviteSendResult != null) {
            onInviteSendResult(mOnInviteSendResult, mOnInviteSendErrMsg);
        } else {
            finish();
        }
        mOnInviteSendResult = null;
    }

    /**
     * Back from the animation view closes that view instead of finishing the activity directly.
     */
    @Override
    public void onBackClick() {
        mAnimationView.close();
    }

    /**
     * This screen never blocks sending.
     */
    @Override
    public boolean canApplicationSend() {
        return true;
    }
}
