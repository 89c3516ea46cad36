/*
 * Shows one contact's profile page and the actions it offers: sending a message, an audio or video
 * call, adding or accepting a friend, and editing star, remark and settings. The static start,
 * startBy and obtainIntent helpers reject a null user and run the validity and offline checks.
 * They then let modifyIntentClass pick the activity class, put the user into the intent or into
 * User's cache slot, and launch. initData turns the intent extras into fields, resolves mUser and
 * builds mUserInfo through initUserDetail and updateUserInfo, which refresh it again
 * asynchronously. updateData runs through refreshView from onResume, the observers, dialog
 * dismissal and activity results; it first derives isForeigner and mUserContactAttribute, then
 * rebuilds the top bar, summary card, detail list and footer buttons from them. Footer, menu and
 * list clicks pass permission and validity gates before they open chat, call, verify, settings or
 * web pages, whose results come back in onActivityResult.
 */
package com.tencent.wework.contact.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.veltevio.wxwork.R;
import com.veltevio.wxwork.wxapi.WXEntryActivity;
import com.tencent.android.support.util.StringUtil;
import com.tencent.moai.platform.osslog.OSSLOG_UnitOrganization;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.pstn.model.PstnEngine;
import com.tencent.wecomponent.MK;
import com.tencent.wework.common.config.FeatureSwitchConfig;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.CommonWebViewActivity;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.model.CommonCallbacks;
import com.tencent.wework.common.model.IButtonClickedListener;
import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WaterMaskProcesser;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.utils.linkify.LinkTouchMovementMethod;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.common.views.DropdownMenu;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.contact.model.BusinessCardItem;
import com.tencent.wework.contact.model.ContactDetailSettingHelper;
import com.tencent.wework.contact.model.ContactManager;
import com.tencent.wework.contact.model.DepartmentManager;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.contact.utils.ContactDetailHelper;
import com.tencent.wework.contact.utils.CrossDeployUtil;
import com.tencent.wework.contact.utils.SysContactUtil;
import com.tencent.wework.contact.views.ContactDetailListFooterView;
import com.tencent.wework.contact.views.ContactProfileCardView;
import com.tencent.wework.enterprisemgr.controller.EnterpriseInfoActivity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.friends.controller.FriendAddVerifyActivity;
import com.tencent.wework.friends.model.FriendsAddManager;
import com.tencent.wework.friends.views.FriendsAddAcceptApplicationAnimationView;
import com.tencent.wework.launch.ConnectReceiver;
import com.tencent.wework.login.api.IUser;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.login.saas.LoginSaasManager;
import com.tencent.wework.login.saas.LoginSaasParm;
import com.tencent.wework.msg.config.WwMsgConfig;
import com.tencent.wework.msg.controller.MessageListActivity;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.multitalk.model.VoipSdkFactory;
import com.tencent.wework.multitalk.util.VoipUtil;
import com.tencent.wework.setting.controller.UserInfoEditActivity;
import com.tencent.wework.setting.model.MailAppUtil;
import com.tencent.wework.setting.model.PrivacySettingHelper;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.wework.voip.api.VoipUtil_EmRemoteCtrl;
import com.tencent.wework.wxtoken.util.TokenVerifyJumper;
import com.tencent.weworklocal.account.UserInfoUtils;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonLoginCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultWithMessageCallback;
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback2;
import com.tencent.weworklocal.foundation.callback.IGetUserCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.ContactService;
import com.tencent.weworklocal.foundation.logic.CorpGroupService;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.logic.ProfileSettings;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.WwUser;
import com.tencent.weworklocal.foundation.observer.IContactServiceObserver;
import com.tencent.weworklocal.foundation.observer.IUserObserver;
import com.tencent.weworklocal.foundation.utils.CloudServiceUtil;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Registers itself as the listener for the top bar, list item clicks and long clicks, the
 * invite-name views, a phone dialog's dismissal and the accept-application animation, so all of
 * those callbacks act on this activity's fields.
 */
public class ContactDetailActivity extends SuperActivity implements DialogInterface.OnDismissListener, View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, TopBarView.IOnButtonClickedListener, FriendsAddAcceptApplicationAnimationView.IFriendsAddAcceptApplicationCallback {

    public static final int ADD_NEW_CONTACT = 0x01;
    public static final int ADD_EXIST_CONTACT = 0x02;

    public static final String EXTRA_KEY_USER_INFO = "extra_key_user_info";
    public static final String EXTRA_KEY_DEPT_ID = "extra_key_dept_id";

    public final static String EXTRA_USER_SEARCH_KEY = "extra_user_search_key";
    public static final String EXTRA_USER_SCENE_TYPE = "extra_scheme_jump_host";

    public static final String EXTRA_KEY_IS_IGNORE_OBSERVER = "extra_key_is_ignore_observer";

    public static final String EXTRA_KEY_ADD_FRIEND_TYPE = "extra_key_add_friend_type";
    public static final String EXTRA_KEY_IS_FROM_WECHAT_RECOMMENDATION = "extra_key_is_from_wechat_recommend";

    public static final String EXTRA_KEY_INTENT_DATA_PARAMS = "extra_key_intent_data_params";

    public static final String EXTRA_KEY_SEARCH_MODE = "extra_key_search_mode";
    public static final String EXTRA_KEY_FROM_CONVERSATION_ID = "extra_key_from_conversation_id";
    public static final String EXTRA_KEY_FROM_PERSONAL_CARD = "extra_key_from_personal_card";

    public static final String EXTRA_KEY_FRIEND_COME_TYPE = "extra_key_friend_come_type";

    public static final String EXTRA_KEY_SCHEME_TYPE = "extra_key_scheme_type";

    /**
     * Ids carried by the dropdown menu items built in initDropdownMenuOnce; its item-click switch
     * reads them back from the id argument, so each value must stay distinct.
     */
    public static final int mSavePic = 1;
    public static final int mEditContact = 2;
    public static final int mSetImportant = 3;
    public static final int mAddToFriend = 4;
    public static final int mSendViaWx = 5;
    public static final int mSendViaWw = 6;
    public static final int mDeleteOut = 7;

    public static final int DO_MORE_CLICK_SAVE_CONTACT = 0;

    public static final int EDIT_CURRENT_CONTACT = 3;

    // 详细信息列表Footer
    protected ContactDetailListFooterView mFooterView = null;

    protected TopBarView mTopBarView = null;                    // 详细信息标题栏

    private ContactProfileCardView mBriefInfoCardView;         // 用户信息Card

    private SuperListView mDetailListView = null;               // 用户信息列表

    protected ContactDetailListAdapter mDetailListAdapter = null; // 列表适配器

    private ProgressBar mProgress = null;
    private View mBottomLinkLayout = null;
    private TextView mInviteName = null;
    private TextView mInviteName2 = null;
    private TextView mInviteNameDesc = null;

    protected View mBottomSeeWxLayout;
    protected TextView mBottomSeeWxTv;
    protected ImageView mBottomSeeWxIconView;

    /**
     * Flags gathered by initDropdownMenuOnce, such as whether the contact may be deleted, edited,
     * starred or saved, and handed to ContactDetailSettingActivity in doMore; that page returns a
     * holder of the same type, which onSetting reads back.
     */
    protected ContactDetailSettingActivity.DataHolder mDataHolder;

    protected ContactDetailSettingHelper mSettingHelper;

    // 用户信息
    protected UserInfo mUserInfo = null;

    /**
     * Department to show first: sortDepartmentList and getUserDisplayJob take it, and it is -1
     * when the caller gave none.
     */
    protected long mDeptId = -1; // 用于配置优先显示的部门
    /**
     * Set by initUserDetail from the resolved User and -1 until then; the isSelf checks for the
     * limit-mobile logic read it.
     */
    protected long mUserId = -1;
    /**
     * Starts as the user's extras attribute (0 when missing) and is rewritten by updateData; its
     * value picks the text and action of footer button 256. The code's own comments name 2 as
     * invite and 100 as agreeing to a friend request.
     */
    protected int mUserContactAttribute = 0; // 联系人扩展属性
    /**
     * Written only in updateData, so it reads false until that first runs; updateSummaryView
     * computes its own local copy instead of reading this field.
     */
    private boolean isForeigner = false;// 是否外部好友
    /**
     * Cleared the first time checkUserValidity fails, after which that check is not repeated for
     * this page.
     */
    private boolean mIsValid = true;

    /**
     * Copied from mFriendAddType.mType in initData; many branches compare it with small integers,
     * and isFromScan treats 103 as its entry.
     */
    private int mFriendTypeCome = -1; // 用于判断联系人入口

    /**
     * Holds the User from the intent or from the cache; initUserDetail and the async refresh
     * replace it, and every reader casts it to User.
     */
    Parcelable mUser;

    /**
     * Not null after initData, which builds it from EXTRA_KEY_FRIEND_COME_TYPE when the intent
     * carries no FriendAddType.
     */
    protected FriendsAddManager.FriendAddType mFriendAddType; //新的好友添加类型
    protected String mSearchKey; //搜索使用的Key

    protected UserSceneType mUserSceneType;

    protected ConversationItem.ConversationID mFromConvID;

    /**
     * Copied from mParams.fromPage; WECHAT_DETAIL_V30 changes star-masking in canFormatNameByStar,
     * the name choice in configTitle and the bottom button in updateBottomSeeWx.
     */
    protected int mFromPage = FromPage.NORMAL;
    protected int mSearchType = 0;
    private int mAppSchemeType = AppSchemeType.DEFAULT;

    private FriendsAddAcceptApplicationAnimationView mAcceptApplicationView;

    /**
     * Snapshot of the launching User's info, taken in initData and passed to fillUserInfo so each
     * later lookup is completed from it.
     */
    private User mOldUser;

    /**
     * Last chat-permission result, seeded from the cache in initUserDetail and checked again in
     * onResume; Deny makes updateListAdapter fill the list without the mobile and department
     * setup.
     */
    private ContactManager.ChatPermissionCheckResult mChatPermission = null;

    /**
     * Result codes set by this page; onDelete returns RESULT_CODE_DELETE, and onActivityResult
     * compares the edit page's result with the same constant.
     */
    public interface ResultCode {
        int RESULT_CODE_DELETE = 1;
        int RESULT_CODE_EDIT = 2;
    }

    /**
     * Request codes for pages opened from here; onActivityResult branches on the edit, verify,
     * remark and setting codes.
     */
    public static class RequestCode {
        public static final int REQUEST_CODE_CONTACT_EDIT = 0;
        public static final int REQUEST_CODE_FROM_ADD_VERIFY = 1;
        public static final int REQUEST_CODE_TO_EDIT_USER_INFO = 2;

        public static final int REQUEST_CODE_EDIT_REMARK = 3;

        public static final int REQUEST_CODE_SETTING = 4;

        public static final int REQUEST_CODE_APPLY_CHAT = 5;
    }

    /**
     * Values of Params.fromPage; only WECHAT_DETAIL_V30 changes behaviour in this class.
     */
    public static class FromPage {
        public static final int NORMAL = 0;
        public static final int WECHAT_DETAIL_V30 = 1;
    }

    /**
     * Values of EXTRA_KEY_SCHEME_TYPE; startByAppScheme adds the contact directly for WEIXIN.
     */
    public static class AppSchemeType {
        public static final int DEFAULT = 0;
        public static final int WEIXIN = 1;
    }

    public static class AddFriendSearchType {
        public static final int EMAIL = 2;
        public static final int PHONE = 1;
    }

    private UserInfo mSelfUserInfo = null;
    /**
     * Result of an accept request that arrived while the accept animation was on screen; null
     * means none is pending. onFriendsAddCancel replays it and onFriendsAddAccept clears it.
     */
    private Integer mOnPassApplyFriendAddErrorCode = null;
    private String mOnPassApplyFriendAddErrorMsg = null;

    /**
     * Set in updateData for a workmate whose extras attribute is 100; button 768 then accepts the
     * application instead of opening add-verify.
     */
    private boolean isWorkMateApply = false;

    protected boolean mIsFromWechatRecommemdation = false; //是否从微信推荐过来的

    /**
     * When true the list hides the mobile number behind a reveal item; initData, initUserDetail
     * and updateListAdapter recompute it, and it is false whenever mParams.forceShowLimitMobile
     * holds a number.
     */
    protected boolean mIsLimitSeeMobile = false;//隐藏手机号
    /**
     * Passed with mIsLimitSeeMobile to updateMobileSecurityInfo; onSeeLimitMobile passes true
     * directly after a reveal.
     */
    protected boolean mHasClickLimitMobile = false;
    /**
     * Taken from Params; when set, initView lets checkIfShowSeeLimitMobileDialogOnce show the
     * limit dialog with mShowLimitMobileErrorMsg.
     */
    protected boolean mIsShowLimitMobileDialog = false;
    protected String mShowLimitMobileErrorMsg = "";
    private TextView mTxtCrossDeployLearnMore;

    private RelativeLayout mRLyContain;
    private Common.GovUnitInfo unitInfo;
    /**
     * Filled by the callback in updateDeptChains and merged, circle list first, by
     * combineCircleAndCorpDeptList before each list refresh.
     */
    public List<UserInfo.DepartNameInfo> mCircleCorpDeptInfoList = new ArrayList<>(2);
    public List<UserInfo.DepartNameInfo> mGroupCorpDeptInfoList = new ArrayList<>(2);
    /**
     * Replaced in initData by the intent's Params or a new one, so code after initData reads it
     * without a null check; onSeeLimitMobile also writes the revealed number into
     * forceShowLimitMobile.
     */
    protected Params mParams = new Params();

    // 列表展开菜单
    private DropdownMenu mDropdownMenu = null;
    private boolean isIgnoreObserve;

    /**
     * Last result of isDepartmentHidden; when true the footer offers only sending a message and
     * the card, menu and list drop department and save-to-phone details.
     */
    private boolean mIsDepartmentHidden = false;

    /**
     * Added in initData when a profile exists and removed in onDestroy under the same check.
     */
    private IContactServiceObserver mContactServiceObserver = new IContactServiceObserver() {
        @Override
        public void OnContactListUnradCountChanged(int oldCount, int newCount, int change) {

        }

        @Override
        public void OnSyncContactFinish(int error_code, boolean has_new_contacts) {
            WwLog.d(TAG, "mContactServiceObserver->OnSyncContactFinish()", error_code, has_new_contacts);

            // A sync that brought no new contacts leaves the page unchanged.
            if(has_new_contacts) {
                updateData();
            }
        }

        @Override
        public void OnApplyUnReadCountChanged(int unread_count) {

        }
    };

    /**
     * Launch options carried in EXTRA_KEY_INTENT_DATA_PARAMS; initData copies them into fields,
     * and a missing extra yields the defaults below.
     */
    public static class Params implements Parcelable {
        public long conversationId = 0;
        public boolean isFromPersonCard = false;
        public long personalCardSendTime = 0;
        public int searchType = 0;
        public long deptId = -1;
        public BusinessCardItem cardItem;
        public boolean isFromWechatRecommemdation = false;
        public int fromPage = FromPage.NORMAL;
        public boolean isShowLimitSeeMobileDialog = false;
        public String mShowLimitMobileErrorMsg = "";
        public String forceShowLimitMobile = "";
        public boolean showCardInfo = false;
        public int openVoipCodeType;

        public Params() {

        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them, each boolean as one
         * byte; a new parcelled field must go in at the same position in both methods.
         */
        protected Params(Parcel in) {
            conversationId = in.readLong();
            isFromPersonCard = in.readByte() != 0;
            personalCardSendTime = in.readLong();
            searchType = in.readInt();
            deptId = in.readLong();
            isFromWechatRecommemdation = in.readByte() != 0;
            fromPage = in.readInt();
            isShowLimitSeeMobileDialog = in.readByte() != 0;
            mShowLimitMobileErrorMsg = in.readString();
            forceShowLimitMobile = in.readString();
            openVoipCodeType = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(conversationId);
            dest.writeByte((byte) (isFromPersonCard ? 1 : 0));
            dest.writeLong(personalCardSendTime);
            dest.writeInt(searchType);
            dest.writeLong(deptId);
            dest.writeByte((byte) (isFromWechatRecommemdation ? 1 : 0));
            dest.writeInt(fromPage);
            dest.writeByte((byte) (isShowLimitSeeMobileDialog ? 1 : 0));
            dest.writeString(mShowLimitMobileErrorMsg);
            dest.writeString(forceShowLimitMobile);
            dest.writeInt(openVoipCodeType);
        }

        public static final Creator<Params> CREATOR = new Creator<Params>() {
            @Override
            public Params createFromParcel(Parcel in) {
                return new Params(in);
            }

            @Override
            public Params[] newArray(int size) {
                return new Params[size];
            }
        };
    }

    private static final String TAG = "ContactDetailActivity";

    /**
     * Event-center topics registered in bindView and unregistered in onDestroy; onTPFEvent handles
     * one message code from each.
     */
    private static final String[] TOPICS = {"event_data_changed", "event_topic_corp_name_update"};

    /**
     * Looks the user up by vid for the given scene and opens the page only when the lookup returns
     * error 0 and a user; otherwise, and when no profile exists, nothing is shown.
     */
    public static void start(final Context context, int sceneType, final int sceneId, long vid) {
        if (!AccountHelper.isProfileExist()) {
            return;
        }
        UserManager.getUserByIdWithScene(vid, sceneType, sceneId, new IGetUserCallback() {
            @Override
            public void onResult(int errorCode, User retUser) {
                if(errorCode != 0 || retUser == null) {
                    return;
                }

                // Request code -1 and department -1 as in the plain start overloads; the scene
                // passed in becomes the page's UserSceneType.
                ContactDetailActivity.start(context, -1, retUser, -1L, false,
                        new UserSceneType(sceneType, sceneId));
            }
        });
    }

    public static void startByFriendTypeWithSearchKey(Context context, User org, final FriendsAddManager.FriendAddType friendAddType, final int friendTypeCome, Class<?> interceptorClass, UserSceneType userSceneType, Params params, String searchKey) {
        if (org == null) {
            return;
        }

        // The validity check runs only for an Activity context; a null context is swapped for the
        // application context and skips it.
        if (context == null) {
            context = WwUtil.APPLICATION_CONTEXT;
        } else if (context instanceof Activity){
            // Users whose corp counts as an outer friend skip checkUserValidity; for everyone else
            // a failed check stops the launch.
            if (org.getInfo() != null) {
                //CheckValidity 外部联系人使用外部逻辑
                if (!EnterpriseManagerEngine.isOuterFriend(org.getInfo().corpid) &&
                        !FriendsAddManager.checkUserValidity(context, org, null)) {
                    return;
                }
            }
        }

        Intent startIntent = new Intent(context, ContactDetailActivity.class);

        // Class redirection is skipped only when params asks for WECHAT_DETAIL_V30 and an
        // interceptor is given. For example, fromPage 1 with a non-null interceptor keeps
        // ContactDetailActivity, while fromPage 0 runs modifyIntentClass.
        if ((params == null || params.fromPage != FromPage.WECHAT_DETAIL_V30) || interceptorClass == null) {
            modifyIntentClass(context, startIntent, org, interceptorClass);
        }
        WwLog.d(TAG, "startByFriendType class name", startIntent.getComponent() != null ? startIntent.getComponent().getClassName() : "");

        // The user goes into User's cache slot rather than into the intent; initData reads it back
        // when EXTRA_KEY_USER_INFO is absent.
        obtainUser(startIntent, org);

        startIntent.putExtra(EXTRA_KEY_ADD_FRIEND_TYPE, friendAddType);
        startIntent.putExtra(EXTRA_USER_SCENE_TYPE, userSceneType);
        startIntent.putExtra(EXTRA_KEY_INTENT_DATA_PARAMS, params);
        startIntent.putExtra(EXTRA_USER_SEARCH_KEY, searchKey);

        // friendTypeCome goes where the other launchers pass a request code.
        WwUtil.startActivitySafely(context, friendTypeCome, startIntent);
    }

    @Deprecated
    public static void start(Context context, User org) {
        start(context, -1, org, -1L, false, null);
    }

    public static void start(Context context, User org, UserSceneType userSceneType) {
        start(context, -1, org, -1, false, userSceneType);
    }

    /**
     * Every start overload ends here; obtainIntent may return null, and that value is handed to
     * startActivitySafely as it is.
     */
    public static void start(Context context, int requestCode, User org, long deptId, boolean popupAnimation, UserSceneType userSceneType) {
        WwUtil.startActivitySafely(context, requestCode, obtainIntent(context, org, deptId, popupAnimation, userSceneType));
    }

    /**
     * Picks the activity class. An interceptor class is set first, then the user may override it.
     * An interceptor implementing NonReplaceableContactActivity is kept. A user with remote id 0
     * or a Weixin xid goes to ExternalWechatContactDetailActivity unless the interceptor already
     * inherits from it. An out friend keeps whatever was set, and any other user goes to
     * ContactDetailActivity, replacing the interceptor. A null intent does nothing.
     */
    public static void modifyIntentClass(Context context, Intent startIntent, User tmpUser, Class<?> interceptorClass) {
        if (startIntent == null) {
            return;
        }

        if (interceptorClass != null) {
            startIntent.setClass(context, interceptorClass);
        }

        if(tmpUser != null) {
            if(interceptorClass != null && WwUtil.contain(WwUtil.getInterfaces(interceptorClass), NonReplaceableContactActivity.class)) {
                //nop
            } else {
                if (tmpUser.getRemoteId() == 0 || tmpUser.isWeixinXidUser()) { //外部微信
                    if(!WwUtil.contain(WwUtil.getInheritedClasses(interceptorClass), ExternalWechatContactDetailActivity.class)) {
                        startIntent.setClass(context, ExternalWechatContactDetailActivity.class);
                    }
                } else if (tmpUser.isOutFriend()) {
                    return;
                } else {
                    if (AccountHelper.getCurrentVid() == tmpUser.getRemoteId()) {
                        startIntent.setClass(context, ContactDetailActivity.class);
                    } else {
                        startIntent.setClass(context, ContactDetailActivity.class);
                    }
                }
            }
        }

        WwLog.d(TAG, "modifyIntentClass cls", interceptorClass == null ? "(null)" : interceptorClass.getSimpleName(), "getComponent", (startIntent.getComponent() == null ? "(null)" : startIntent.getComponent().getClassName()));
    }

    /**
     * 会校验user有效性
     */
    @Nullable
    public static Intent obtainIntent(Context context, User org, Params params, UserSceneType userSceneType, FriendsAddManager.FriendAddType friendAddType, Class<?> interceptorClass, boolean isPopupAnimation) {
        // Returns null, so callers must check, when the user is null, when checkUserValidity fails
        // from an Activity context, or when checkOffline reports offline for this context.
        if (org == null) {
            return null;
        }

        if (context == null) {
            context = WwUtil.APPLICATION_CONTEXT;
        } else if (context instanceof Activity) {
            // This overload tests isExternalContact where most other launchers test isOuterFriend
            // before the validity check.
            if (org.getInfo() != null) {
                //CheckValidity 外部联系人使用外部逻辑
                if (!EnterpriseManagerEngine.isExternalContact(org.getInfo().corpid) &&
                        !FriendsAddManager.checkUserValidity(context, org, null)) {
                    return null;
                }
            }
        }

        if (ConnectReceiver.checkOffline(context, R.string.offline_lookup_contact)) {
            return null;
        }

        // The extras go in before the class is chosen; modifyIntentClass changes only the
        // component through setClass, so they survive the redirect.
        Intent startIntent = new Intent(context, ContactDetailActivity.class);
        startIntent.putExtra(EXTRA_KEY_INTENT_DATA_PARAMS, params);
        startIntent.putExtra(EXTRA_USER_SCENE_TYPE, userSceneType);
        startIntent.putExtra(EXTRA_KEY_ADD_FRIEND_TYPE, friendAddType);
        startIntent.putExtra("popupAnimation", isPopupAnimation);

        // The user travels through User's cache slot here, not as an extra.
        obtainUser(startIntent, org);
        modifyIntentClass(context, startIntent, org, interceptorClass);

        return startIntent;
    }

    /**
     * Unlike the Params overload, this one puts the user itself into EXTRA_KEY_USER_INFO and does
     * no offline check.
     */
    public static Intent obtainIntent(Context context, User org, long deptId, boolean popupAnimation, UserSceneType userSceneType, Class<?> interceptorClass) {
        if (org == null) {
            return null;
        }

        if (context == null) {
            context = WwUtil.APPLICATION_CONTEXT;
        } else if (context instanceof Activity) {
            if (org.getInfo() != null) {
                //CheckValidity 外部联系人使用外部逻辑
                if (!EnterpriseManagerEngine.isOuterFriend(org.getInfo().corpid) &&
                        !FriendsAddManager.checkUserValidity(context, org, null)) {
                    return null;
                }
            }
        }

        Intent startIntent = new Intent(context, ContactDetailActivity.class);
        startIntent.putExtra(EXTRA_KEY_USER_INFO, org);

        startIntent.putExtra(EXTRA_KEY_DEPT_ID, deptId);
        startIntent.putExtra("popupAnimation", popupAnimation);
        startIntent.putExtra(EXTRA_USER_SCENE_TYPE, userSceneType);
        modifyIntentClass(context, startIntent, org, interceptorClass);

        return startIntent;
    }

    public static Intent obtainIntent(Context context, User org, long deptId, boolean popupAnimation, UserSceneType userSceneType) {
        return obtainIntent(context, org, deptId, popupAnimation, userSceneType, null);
    }

    public static void start(Context context, User org, long deptId, UserSceneType userSceneType) {
        start(context, -1, org, deptId, false, userSceneType);
    }

    @Deprecated
    public static void start(Context context, User org, long deptId) {
        // Chooses scene type 26 for group-corp friends and 11 otherwise, with scene id 0.
        UserSceneType userSceneType = new UserSceneType(org.isGroupCorpFriend() ? 26 : 11, 0L);

        start(context, org, deptId, userSceneType);
    }

    public static void startByFriendType(Context context, User org, int friendTypeCome) {
        // Defaults to request code -1, no recommendation flag and scene type 11.
        startByFriendType(context, org, friendTypeCome, -1, false, new UserSceneType(11, 0L));
    }

    public static void startByFriendType(Context context, User org, int friendTypeCome, int requestCode,
                                         boolean isForWechatRecommend, UserSceneType userSceneType,
                                         boolean setIgnoreObserve) {
        startByFriendType(context, org, friendTypeCome, requestCode, isForWechatRecommend, userSceneType, setIgnoreObserve, null);

    }

    /**
     * Weixin xid users go straight to ExternalWechatContactDetailActivity here without
     * modifyIntentClass; the come type is stored both inside a FriendAddType and as a raw int.
     */
    public static void startByFriendType(Context context, User org, int friendTypeCome, int requestCode,
                                         boolean isForWechatRecommend, UserSceneType userSceneType,
                                         boolean setIgnoreObserve, Bundle extra) {
        if (org == null) {
            return;
        }

        if (context == null) {
            context = WwUtil.APPLICATION_CONTEXT;
        } else if (context instanceof Activity) {
            if (org.getInfo() != null) {
                //CheckValidity 外部联系人使用外部逻辑
                if (!EnterpriseManagerEngine.isOuterFriend(org.getInfo().corpid) &&
                        !FriendsAddManager.checkUserValidity(context, org, null)) {
                    return;
                }
            }
        }

        Intent startIntent = new Intent(context, ContactDetailActivity.class);

        // 微信好友名片进入ExternalWechatContactDetailActivity页面
        if (org.isWeixinXidUser()) {
            startIntent.setClass(context, ExternalWechatContactDetailActivity.class);
        }

        startIntent.putExtra(EXTRA_KEY_USER_INFO, org);
        startIntent.putExtra(EXTRA_KEY_ADD_FRIEND_TYPE, new FriendsAddManager.FriendAddType(friendTypeCome));
        startIntent.putExtra(EXTRA_KEY_FRIEND_COME_TYPE, friendTypeCome);
        startIntent.putExtra(EXTRA_KEY_IS_FROM_WECHAT_RECOMMENDATION, isForWechatRecommend);
        startIntent.putExtra(EXTRA_USER_SCENE_TYPE, userSceneType);
        startIntent.putExtra(EXTRA_KEY_IS_IGNORE_OBSERVER, setIgnoreObserve);

        // The bundle is added last, so any of its keys that matches one set above replaces that
        // value.
        if (extra != null) {
            startIntent.putExtras(extra);
        }

        WwUtil.startActivitySafely(context, requestCode, startIntent);
    }

    public static void startByFriendType(Context context, User org, int friendTypeCome, int requestCode,
                                         boolean isForWechatRecommend, UserSceneType userSceneType) {
        // Goes to the interceptor overload with a null interceptor and null extras; note that the
        // scene argument moves behind the interceptor.
        startByFriendType(context, org, friendTypeCome, requestCode, isForWechatRecommend, null, userSceneType, null);
    }

    public static void startByFriendType(Context context, User org, int friendTypeCome, int requestCode, boolean isForWechatRecommend, Class<?> interceptorClass, UserSceneType userSceneType, Bundle extra) {
        if (org == null) {
            return;
        }

        if (context == null) {
            context = WwUtil.APPLICATION_CONTEXT;
        } else if (context instanceof Activity) {
            if (org.getInfo() != null) {
                //CheckValidity 外部联系人使用外部逻辑
                if (!EnterpriseManagerEngine.isOuterFriend(org.getInfo().corpid) &&
                        !FriendsAddManager.checkUserValidity(context, org, null)) {
                    return;
                }
            }
        }

        Intent startIntent = new Intent(context, ContactDetailActivity.class);
        // The class is chosen before any extra is set; setClass leaves extras alone either way.
        modifyIntentClass(context, startIntent, org, interceptorClass);

        startIntent.putExtra(EXTRA_KEY_USER_INFO, org);
        startIntent.putExtra(EXTRA_KEY_ADD_FRIEND_TYPE, new FriendsAddManager.FriendAddType(friendTypeCome));
        startIntent.putExtra(EXTRA_KEY_FRIEND_COME_TYPE, friendTypeCome);
        startIntent.putExtra(EXTRA_KEY_IS_FROM_WECHAT_RECOMMENDATION, isForWechatRecommend);
        startIntent.putExtra(EXTRA_USER_SCENE_TYPE, userSceneType);

        if (extra != null) {
            startIntent.putExtras(extra);
        }

        WwUtil.startActivitySafely(context, requestCode, startIntent);
    }

    /**
     * Same path as startByFriendTypeWithSearchKey without the search key, and it also stops when
     * checkOffline reports offline.
     */
    public static void startByFriendType(Context context, User user, final FriendsAddManager.FriendAddType friendAddType, final int friendTypeCome, Class<?> interceptorClass, UserSceneType userSceneType, Params params) {
        if (user == null) {
            return;
        }

        if (context == null) {
            context = WwUtil.APPLICATION_CONTEXT;
        } else if (context instanceof Activity){
            if (user.getInfo() != null) {
                //CheckValidity 外部联系人使用外部逻辑
                if (!EnterpriseManagerEngine.isExternalContact(user.getInfo().corpid) &&
                        !FriendsAddManager.checkUserValidity(context, user, null)) {
                    return;
                }
            }
        }

        if (ConnectReceiver.checkOffline(context, R.string.offline_lookup_contact)) {
            return;
        }

        Intent startIntent = new Intent(context, ContactDetailActivity.class);

        if ((params == null || params.fromPage != FromPage.WECHAT_DETAIL_V30) || interceptorClass == null) {
            modifyIntentClass(context, startIntent, user, interceptorClass);
        }
        WwLog.d(TAG, "startByFriendType class name", startIntent.getComponent() != null ? startIntent.getComponent().getClassName() : "");

        obtainUser(startIntent, user);

        startIntent.putExtra(EXTRA_KEY_ADD_FRIEND_TYPE, friendAddType);
        startIntent.putExtra(EXTRA_USER_SCENE_TYPE, userSceneType);
        startIntent.putExtra(EXTRA_KEY_INTENT_DATA_PARAMS, params);

        WwUtil.startActivitySafely(context, friendTypeCome, startIntent);
    }

    /**
     * Redirects only when an interceptor is given, so without one the page is
     * ContactDetailActivity. searchMode becomes mSearchType, and any positive value then makes
     * isFromSearchAddMode true when the attribute is 1.
     */
    public static void startBySearchFriend(Context context, User org, int friendTypeCome, int searchMode, UserSceneType userSceneType, Class<?> interceptorClass) {
        if (org == null) {
            return;
        }

        if (context == null) {
            context = WwUtil.APPLICATION_CONTEXT;
        } else if (context instanceof Activity) {
            if (org.getInfo() != null) {
                //CheckValidity 外部联系人使用外部逻辑
                if (!EnterpriseManagerEngine.isOuterFriend(org.getInfo().corpid) &&
                        !FriendsAddManager.checkUserValidity(context, org, null)) {
                    return;
                }
            }
        }

        Intent startIntent = new Intent(context, ContactDetailActivity.class);

        if (interceptorClass != null) {
            modifyIntentClass(context, startIntent, org, interceptorClass);
        }

        startIntent.putExtra(EXTRA_KEY_SEARCH_MODE, searchMode);

        startIntent.putExtra(EXTRA_KEY_USER_INFO, org);
        startIntent.putExtra(EXTRA_KEY_ADD_FRIEND_TYPE, new FriendsAddManager.FriendAddType(friendTypeCome));
        startIntent.putExtra(EXTRA_KEY_FRIEND_COME_TYPE, friendTypeCome);
        startIntent.putExtra(EXTRA_USER_SCENE_TYPE, userSceneType);

        WwUtil.startActivitySafely(context, startIntent);
    }

    public static void startBySearchFriend(Context context, User org, int friendTypeCome, int searchMode, UserSceneType userSceneType) {
        startBySearchFriend(context, org, friendTypeCome, searchMode, userSceneType, null);
    }

    @Deprecated
    public static void startBySearchFriend(Context context, User org, int friendTypeCome, int searchMode) {
        startBySearchFriend(context, org, friendTypeCome, searchMode, null);
    }

    /**
     * 将用户信息缓存在cache里
     */
    protected static void obtainUser(Intent startIntent, User user) {
        // initData falls back to this slot, through getCacheUser, when the intent has no
        // EXTRA_KEY_USER_INFO.
        User.setCacheUser(user);
    }

    /**
     * For the WEIXIN scheme type it first asks the contact service to add the user directly, then
     * opens the page with the scheme type stored for initData.
     */
    public static void startByAppScheme(Context context, User org, int friendTypeCome, int schemeType) {
        if (org == null) {
            return;
        }

        if (context == null) {
            context = WwUtil.APPLICATION_CONTEXT;
        } else if (context instanceof Activity) {
            if (org.getInfo() != null) {
                //CheckValidity 外部联系人使用外部逻辑
                if (!EnterpriseManagerEngine.isOuterFriend(org.getInfo().corpid) &&
                        !FriendsAddManager.checkUserValidity(context, org, null)) {
                    return;
                }
            }
        }

        // 微信名片直接添加联系人
        if (org.getInfo() != null && schemeType == AppSchemeType.WEIXIN) {
            // addContactDirectly is true only around the OperateContact call and is reset to false
            // as soon as the call returns, before the callback's result is known; the callback
            // only logs the error code.
            WwUser.User info = org.getInfo();
            info.addContactDirectly = true;
            org.setInfo(info);
            ContactService.getService().OperateContact(1, "", org, new ICommonStringCallback() {
                @Override
                public void onResult(int err_code, String new_name) {
                    WwLog.d(TAG, "OPERATE_TYPE_ADD for weixin card", err_code);
                }
            });
            info.addContactDirectly = false;
            org.setInfo(info);
        }

        Intent startIntent = new Intent(context, ContactDetailActivity.class);
        startIntent.putExtra(EXTRA_KEY_USER_INFO, org);
        startIntent.putExtra(EXTRA_KEY_ADD_FRIEND_TYPE, new FriendsAddManager.FriendAddType(friendTypeCome));
        startIntent.putExtra(EXTRA_KEY_FRIEND_COME_TYPE, friendTypeCome);
        startIntent.putExtra(EXTRA_KEY_SCHEME_TYPE, schemeType);

        WwUtil.startActivitySafely(context, startIntent);
    }

    /**
     * The back button is always set; the more button's icon is cleared whenever hasMore returns
     * false.
     */
    protected void initTopView() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);

        if(hasMore()) {
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1,
                    R.drawable.svg_topbar_icon_more, 0);
        } else {
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1,
                    0, 0);
        }

        mTopBarView.setOnButtonClickedListener(this);
    }

    /**
     * True when the user hides info item 4194304; a missing user counts as false. hasMore and the
     * call button both check it.
     */
    private boolean isLishiVirtualAccount() {
        if (mUserInfo != null
                && mUserInfo.mUser != null) {
            return mUserInfo.mUser.isInfoItemHide(4194304);
        }
        return false;
    }

    /**
     * Uses the external-group title when ContactDetailHelper.isShowInExternal holds for this user
     * and source conversation.
     */
    protected void updateTopBar() {
        if (mTopBarView != null) {
            mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0,
                    WwUtil.getString(ContactDetailHelper.isShowInExternal(mUserInfo,
                            mFromConvID) ?
                            R.string.external_group_self_contact_detail_title : R.string.contact_detail_title));

        }
    }

    /**
     * Long-pressing any text on the card offers a single Copy item, which copies that view's
     * current text to the clipboard and shows a toast.
     */
    private void bindSummaryView() {
        mBriefInfoCardView = (ContactProfileCardView) findViewById(R.id.contact_detail_info_card_view);

        mBriefInfoCardView.setClickListener(mBriefInfoCardItemClickListener);

        Activity activity = this;
        mBriefInfoCardView.setAllTextOnLongClickListener((v) -> {
            WwLog.i(TAG, "ContactDetailActivity.onLongClick", "");

            TextView textView = (TextView) v;

            List<DialogListData> dialogItems = new ArrayList<DialogListData>();
            dialogItems.add(new DialogListData(WwUtil.getString(R.string.menu_copy), R.string.copy_item));
            DialogUtil.showListDialog(activity, null, dialogItems, new CustomListDialog.IListDialogItemClickLisener() {
                @Override
                public void onListItemClick(DialogListData item) {
                    if (item == null) {
                        return;
                    }

                    // 复制到剪贴板
                    if (item.mItemId == R.string.copy_item) {
                        String text = textView.getText().toString();
                        WwUtil.clipboardCopy(text, text);

                        ToastUtil.showToast(WwUtil.getString(R.string.has_copied), Toast.LENGTH_LONG);
                    }
                }
            });

            return false;

        });
    }

    /**
     * Returns isFromSearchAddMode, except on WECHAT_DETAIL_V30 for a foreigner, where it is false
     * only outside search-add mode when the user is already a friend. For example, a foreign
     * friend opened from that page outside search mode gives false, and a foreign non-friend gives
     * true.
     */
    protected boolean canFormatNameByStar() {
        boolean fromSearchAddMode = isFromSearchAddMode();

        if (mFromPage == FromPage.WECHAT_DETAIL_V30 && isForeigner && mUserInfo != null) {
            fromSearchAddMode = !fromSearchAddMode && EnterpriseManagerEngine.isFriend(mUserInfo.getRemoteId()) ? false : true;
        }

        return fromSearchAddMode;
    }

    /**
     * Empty string when there is no user; StringUtil.toString is applied to the display name.
     */
    protected String getContactDisplayName() {
        String contactDisplayName = mUserInfo != null && mUserInfo.mUser != null ? mUserInfo.mUser.getDisplayName() : "";
        return StringUtil.toString(contactDisplayName);
    }

    /**
     * Redraws the summary card from mUserInfo. Foreign users outside a circle corp go through
     * initForeginerSummaryView; everyone else gets name, gender, favourite, alias, nickname, job
     * and unit here. Departure marking and search-mode masking apply to both paths.
     */
    protected void updateSummaryView() {

        if (mUserInfo == null) {
            WwLog.d(TAG, "updateSummaryView", "null data");

            return;
        }

        // A fresh local value that shadows the isForeigner field, so the card follows mUserInfo
        // even before updateData sets that field.
        boolean isForeigner = !ConversationEngineDefine.UserAbstract.isSelf(mUserInfo.mUser) && !EnterpriseManagerEngine.isSelfCorp(mUserInfo.mUser.getInfo().corpid);

        WwLog.d(TAG, "updateSummaryView()", isForeigner, isCurrentUserCircleCorpUser(mUserInfo.mUser));

        // 头像
        mBriefInfoCardView.setPhotoImage(mUserInfo.mHeadUrl);

        // The star and the favourite below are both keyed by getFlagSaasVid.
        boolean isStar = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().isContactStar(UserInfo.getFlagSaasVid(mUserInfo));

        // 重要联系人
        mBriefInfoCardView.setStar(isStar);

        // 展示头像状态
        if (mUserInfo.isUserActivated()) {
            // -1 for an activated user and 1 for an unactivated user from the own corp; an
            // unactivated foreigner keeps the card's previous state.
            mBriefInfoCardView.setPhotoImageState(-1);
        } else {
            if(!isForeigner) {
                mBriefInfoCardView.setPhotoImageState(1);
            }
        }

        // 加载基本信息
        if (mUserInfo.mUser == null || mUserInfo.mUser.getInfo() == null) {
        } else {
            // Circle-corp users are foreign by corp but still take the colleague path below.
            if (isForeigner && !isCurrentUserCircleCorpUser(mUserInfo.mUser)) {
                // 外部联系人
                initForeginerSummaryView();
            } else {

                boolean isShowInExternal = ContactDetailHelper.isShowInExternal(mUserInfo, mFromConvID);

                // Inside an external-group view the plain mName is shown; otherwise the user's
                // display name.
                String displayName = isShowInExternal ? mUserInfo.mName : getContactDisplayName();

                // 名字
                mBriefInfoCardView.setName(displayName);

                mBriefInfoCardView.setIsOtherCrossDeploy(EnterpriseManagerEngine.isOtherCrossDeploy(mUserInfo.mUser));

                mBriefInfoCardView.setGender(2 == mUserInfo.mGender); // 性别

                boolean isVip = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().isContactFavorite(UserInfo.getFlagSaasVid(mUserInfo));
                mBriefInfoCardView.setFavorite(isVip);

                // 职位
                if(isShowInExternal) {
                    if(mPrivacySettingHelper.isJobAvailable()) {
                        configJob();
                    }
                } else {
                    // Hidden departments also suppress the alias that configSecretInfo builds.
                    if (!mIsDepartmentHidden) {
                        configSecretInfo();
                    }

                    // 真名
                    configExternalName();

                    // 昵称
                    configNickName();

                    configJob();
                }

                Common.GovUnitInfo unitInfo = mUserInfo.mUser.getMainUnitInfo();

                String externalCorpName = UserInfoUtils.getExternalCorpName(mUserInfo);

                // Unit name precedence: the external corp name in external mode, then the main
                // unit's partyName bytes decoded with the platform's default charset, else none.
                // Only the second branch records unitInfo for onUnitClick; the other branches
                // leave that field as it was.
                if(!externalCorpName.isEmpty() && isShowInExternal) {
                    mBriefInfoCardView.setUnitName(externalCorpName);
                } else if (unitInfo != null && unitInfo.partyName != null && unitInfo.partyName.length != 0) {
                    this.unitInfo = unitInfo;

                    String partyName = new String(unitInfo.partyName);

                    mBriefInfoCardView.setUnitName(partyName);
                } else {
                    mBriefInfoCardView.setUnitName(null);
                }


                // A verified corp gets the verified icon; otherwise an unlicensed corp gets the
                // question icon; otherwise no icon.
                if (EnterpriseManagerEngine.isOutUserCorpInfoVerifyed(mUserInfo.getCorpId())) {
                    mBriefInfoCardView.setUnitRightDrawable(R.drawable.enterprise_verifyed_icon);
                } else if (!EnterpriseManagerEngine.isOutUserCorpAuthLicence(mUserInfo)) {
                    mBriefInfoCardView.setUnitRightDrawable(R.drawable.enterprise_qus_icon);
                } else {
                    mBriefInfoCardView.setUnitRightDrawable(0);
                }
            }
        }

        if (ConversationEngineDefine.UserAbstract.isUserDeleted(mUserInfo.mAttr)) {
            mBriefInfoCardView.setDeparture(true);
        }

        // 搜索添加模式下名字打星号
        if (isFromSearchAddMode()) {
            // Runs last, so it masks whichever name the branches above put on the card.
            mBriefInfoCardView.setName(WwUtil.formatNameByStar(mBriefInfoCardView.getName()));
        }

        mBriefInfoCardView.configureTitle();
    }

    protected String getUserDisplayJob() {
        return mUserInfo == null ? "" : mUserInfo.getUserDisplayJob(mDeptId);
    }

    /**
     * Builds the alias under the name. With a colleague remark the alias shows the real name,
     * joined with the English name in the order the English-name setting picks. Without a remark
     * it shows the name the current mode does not display, or nothing when the nickname is blank
     * or the real name must show. Example: remark set, nickname not blank, mEngName E and mName N
     * gives kuohao(E, N) in English mode and kuohao(N, E) otherwise.
     */
    private void configSecretInfo() {
        if(mUserInfo == null || mUserInfo.mUser == null || mBriefInfoCardView == null) {
            return;
        }

        String userInfoSecretName = mUserInfo.mUser.getDisplayName();
        String userInfoDisplayName = "";

        String realRemark = mUserInfo.mUser.getColleagueRealRemark();

        WwLog.i(TAG, "configSecretInfo userInfo attr:", mUserInfo.mAttr);

        if (!TextUtils.isEmpty(realRemark)) {
            if (ConversationEngineDefine.UserAbstract.isNickNameBlank(mUserInfo.mAttr) ||
                    mUserInfo.mUser.isNeedShowRealName()) {
                userInfoDisplayName = mUserInfo.mName;
            } else {
                if (com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(mUserInfo.mEngName)) {
                    userInfoDisplayName = mUserInfo.mName;
                } else {
                    if (SettingEngine.getInstance().isEngNameMode()) {
                        userInfoDisplayName = WwUtil.getString(R.string.kuohao, new Object[]{mUserInfo.mEngName, mUserInfo.mName});
                    } else {
                        userInfoDisplayName = WwUtil.getString(R.string.kuohao, new Object[]{mUserInfo.mName, mUserInfo.mEngName});
                    }
                }
            }
        } else {
            // 是否展示真名
            boolean isNeedDisplayRealName = true;

            // Without user info, or for a SaaS-only user, the user's own setting decides whether
            // the real name shows; otherwise it shows for anyone outside the own corp, and the
            // alias is then left empty.
            if(mUserInfo.mUser.getInfo() == null || mUserInfo.mUser.isOnlySaasUser()) {
                isNeedDisplayRealName = mUserInfo.mUser.isNeedShowRealName();
            } else {
                isNeedDisplayRealName = !EnterpriseManagerEngine.isSelfCorp(mUserInfo.mUser.getCorpId());
            }

            if (ConversationEngineDefine.UserAbstract.isNickNameBlank(mUserInfo.mAttr) ||
                    isNeedDisplayRealName) {
                userInfoDisplayName = "";
            } else {
                if(SettingEngine.getInstance().isEngNameMode()) {
                    userInfoDisplayName = mUserInfo.mName;
                } else {
                    userInfoDisplayName = mUserInfo.mEngName;
                }
            }
        }

        // Clears the alias when it only repeats the display name while the name field the current
        // mode prefers is empty.
        boolean isBlank = TextUtils.isEmpty(SettingEngine.getInstance().isEngNameMode() ? mUserInfo.mEngName : mUserInfo.mName);

        if (userInfoDisplayName.equals(userInfoSecretName) && isBlank) {
            userInfoDisplayName = "";
        }

        mBriefInfoCardView.setAlias(userInfoDisplayName);
    }

    /**
     * True only for a contact found by search and not yet added: a positive search type or
     * FriendAddType 4, together with attribute 1. For example, search type 2 with attribute 1
     * gives true, and the same with attribute 4 gives false.
     */
    protected boolean isFromSearchAddMode() {
        return (mSearchType > 0 || mFriendAddType != null && mFriendAddType.mType == 4) && mUserContactAttribute == 1;
    }

    /**
     * Any exception, such as one from a missing user, counts as not a customer-service vid.
     */
    private boolean isCustomerServiceVidSafely(){
        try {
            return WwMsgConfig.isCustomerServiceVid(mUserInfo.mUser.getRemoteId());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Routes the footer's three buttons: 256 is the primary action, 512 the call, and 768 the add
     * or accept button.
     */
    private void bindDetailListFooterView() {
        // 初始化详细信息底边栏
        mFooterView = (ContactDetailListFooterView) findViewById(R.id.contact_detail_foot_view);

        mFooterView.setListener(new IButtonClickedListener() {
            @Override
            public void onButtonClicked(View view, int buttonId) {
                switch (buttonId) {
                    // 发送消息
                    case 256: {
                        // Customer-service vids and circle-corp users always open the chat,
                        // whatever the attribute; otherwise the attribute set by updateData picks
                        // the action.
                        if(isCustomerServiceVidSafely()){
                            sendMsg();
                        }else if (isCurrentUserCircleCorpUser()) {
                            sendMsg();
                        } else {
                            switch (mUserContactAttribute) {
                                case 1:
                                case 3:
                                    continueUserOperation();
                                    break;
                                case 2: //邀请
                                    if (mUserInfo == null) {
                                        return;
                                    }
                                    sendInvite(mUserInfo.mUser);
                                    break;
                                case 4:
                                    sendMsg();
                                    break;
                                case 100: // 同意好友申请
                                    doPassApply();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    break;

                    // 音视频通话
                    case 512: {
                        voipCall();
                    }
                    break;

                    // For a workmate's application it accepts; otherwise it starts the add-verify
                    // flow.
                    case 768: {
                        if (isWorkMateApply) {
                            doPassApply();
                        } else {
                            continueUserOperation();
                        }
                    }
                    break;

                    default:
                        break;
                }
            }
        });

    }

    /**
     * Fills the card for a foreign contact part by part; configCorpName may finish later from a
     * callback, so the unit name can arrive after the other parts.
     */
    private void initForeginerSummaryView() {
        //公司
        configCorpName();
        //名字
        configTitle();
        //真名
        configExternalName();
        //昵称
        configNickName();
        //职位
        configJob();
        //部门
        configDepartment();
        //尾部文本
        configBriefInfoCardFootView();
    }

    /**
     * When no masked short name is known yet, fetches the masked corp name and redraws only on
     * error 0; a failed fetch leaves the unit row as it was.
     */
    protected void configCorpName() {
        if (mUserInfo == null) {
            return;
        }

        if (com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(EnterpriseManagerEngine.getMaskedCorpShortName(mUserInfo.mUser))) {
            EnterpriseManagerEngine.getMaskedCorpName(mUserInfo.mUser, false, "", new CommonCallbacks.ICallback() {
                @Override
                public void commonCallback(int errCode, int param1, int param2, String param3, Object obj) {
                    if (errCode == 0) {
                        doConfigCorpName();
                    }
                }
            });
        } else {
            doConfigCorpName();
        }
    }

    /**
     * A marked corp shows a grey hidden-info label with a grey logo and no arrow. Otherwise the
     * short name is shown, and unitAvailable decides about the arrow. Friends, type 5 and
     * workmates count as available; after them, search-add mode and types 2 and 3 do not, while
     * recommend source 3 does. Only when unavailable is the arrow set, to the isForeigner field;
     * when available it keeps its previous visibility.
     */
    protected void doConfigCorpName() {
        if (mUserInfo == null) {
            return;
        }

        if (isCorpNameMarked()) {
            mBriefInfoCardView.setUnitName(WwUtil.getString(R.string.contact_profile_corp_info_hidden));

            mBriefInfoCardView.setUnitNameStyle(15f, WwUtil.getColor(R.color.color_ffb2b2b2));
            mBriefInfoCardView.setUnitLeftDrawable(R.drawable.wechat_work_logo_gray);
            mBriefInfoCardView.setUnitArrowVisibility(false);
        } else {
            boolean unitAvailable = false;

            boolean isFriend = ContactService.getService().IsContactAdded(mUserInfo.mUser.getRemoteId());

            if (isFriend || mFriendTypeCome == 5 || FriendsAddManager.isWorkMate(mUserInfo.mUser)) {
                unitAvailable = true;
            }

            if (isFriend || mFriendTypeCome == 5 || FriendsAddManager.isWorkMate(mUserInfo.mUser)) {
                unitAvailable = true;
            } else if (isFromSearchAddMode()) {
                unitAvailable = false;
            } else if (mFriendTypeCome == 2 || mFriendTypeCome == 3) {

                unitAvailable = false;
            } else if (mUserInfo.getRecommendSource() == 3) {
                unitAvailable = true;
            }

            String shortName = EnterpriseManagerEngine.getMaskedCorpShortName(mUserInfo.mUser);
            mBriefInfoCardView.setUnitName(shortName);

            mBriefInfoCardView.setUnitNameStyle(16f, WwUtil.getColor(R.color.common_gray_unit_color));
            mBriefInfoCardView.setUnitLeftDrawable(0);

            if (!unitAvailable) {
                mBriefInfoCardView.setUnitArrowVisibility(isForeigner);
            }

            if (EnterpriseManagerEngine.isOutUserCorpInfoVerifyed(mUserInfo.getCorpId())) {
                mBriefInfoCardView.setUnitRightDrawable(R.drawable.enterprise_verifyed_icon);
            } else if (!EnterpriseManagerEngine.isOutUserCorpAuthLicence(mUserInfo)) {
                mBriefInfoCardView.setUnitRightDrawable(R.drawable.enterprise_qus_icon);
            } else {
                mBriefInfoCardView.setUnitRightDrawable(0);
            }
        }
    }

    /**
     * Uses getDisplayName(false) on mUserInfo, or an empty string when there is none.
     */
    protected String getExternalContactDisplayName() {
        String contactDisplayName = mUserInfo != null ? mUserInfo.getDisplayName(false) : "";
        return StringUtil.toString(contactDisplayName);
    }

    /**
     * Only unit clicks act; the other card callbacks are left empty.
     */
    ContactProfileCardView.IItemClickListener mBriefInfoCardItemClickListener = new ContactProfileCardView.IItemClickListener() {
        @Override
        public void onUnitClick(@NotNull View v) {
            if (mUserInfo == null) {
                return;
            }

            OSSLOG_UnitOrganization.INSTANCE.mainUnitInfoClick().report();

            // Foreign users, and self inside a SaaS conversation, open the corp info page unless
            // the id is a Weixin xid or the corp name is marked; everyone else opens the unit web
            // page.
            if (isForeigner || ContactDetailHelper.isSelfInSaasConversation(mUserInfo, mFromConvID)) {
                if (User.isWeixinXidUser(mUserInfo.getRemoteId())) {
                    return;
                }

                if (isCorpNameMarked()) {
                    return;
                }

                EnterpriseInfoActivity.startForDisplayExternalInfo(ContactDetailActivity.this, mUserInfo.mUser);
            } else {
                // Needs the unitInfo stored by updateSummaryView to be a main unit with a non-zero
                // party id; otherwise the click does nothing.
                if (unitInfo == null || !unitInfo.isMainUnit) {
                    return;
                }

                long partyId = unitInfo.partyid;
                if (partyId == 0) {
                    return;
                }

                CommonWebViewActivity.startWebActivityWithHideMoreMenu(WwUtil.getString(R.string.contact_detail_unit_title), WwUtil.getUnitInfoURL(partyId));
            }
        }

        @Override
        public void onNameClick(@NotNull View v) {

        }

        @Override
        public void onJobClick(@NotNull View v) {

        }

        @Override
        public void onPhotoClick(@NotNull View v) {

        }

        @Override
        public void onAliasClick(@NotNull View v) {

        }

        @Override
        public void onNicknameClick(@NotNull View v) {

        }
    };

    /**
     * Picks the card name for a foreign contact. Friends, type 5 and workmates get the display
     * name. Search-add mode prefers the English name when a nickname is available, and types 2 and
     * 3 use the recommend nickname except on WECHAT_DETAIL_V30. Recommend sources 1 and 2 use the
     * recommend nickname, and every other case uses the display name.
     */
    private void configTitle() {
        if (mUserInfo == null) {
            return;
        }

        boolean isFriend = ContactService.getService().IsContactAdded(mUserInfo.mUser.getRemoteId());

        if (isFriend) {
            mBriefInfoCardView.setName(getExternalContactDisplayName());

            mBriefInfoCardView.setGender(2 == mUserInfo.mGender); // 性别

            boolean isVip = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().isContactFavorite(UserInfo.getFlagSaasVid(mUserInfo));
            mBriefInfoCardView.setFavorite(isVip);
        } else {
            if (mFriendTypeCome == 5 || FriendsAddManager.isWorkMate(mUserInfo.mUser)){
                mBriefInfoCardView.setName(getExternalContactDisplayName());
            } else {
                if (isFromSearchAddMode()) {
                    //优先使用english name
                    if(mUserInfo != null && mUserInfo.mUser != null &&
                            mUserInfo.mUser.isNickAvailable()) {
                        mBriefInfoCardView.setName(mUserInfo.mUser.getEnglishName());
                    } else {
                        mBriefInfoCardView.setName(getExternalContactDisplayName());
                    }
                } else if (mFriendTypeCome == 2 || mFriendTypeCome == 3) {
                    if (mFromPage == FromPage.WECHAT_DETAIL_V30) {
                        mBriefInfoCardView.setName(getExternalContactDisplayName());
                    } else {
                        int extraAttribute = mUserInfo.getUserExtraAttribute();
                        if (extraAttribute == 100) {
                            mBriefInfoCardView.setName(mUserInfo.getUserRecommendNickName());
                        } else {
                            mBriefInfoCardView.setName(mUserInfo.getUserRecommendNickName());
                        }
                    }
                } else if (mUserInfo.getRecommendSource() == 2) {
                    mBriefInfoCardView.setName(mUserInfo.getUserRecommendNickName());

                } else if (mUserInfo.getRecommendSource() == 1) {

                    mBriefInfoCardView.setName(mUserInfo.getUserRecommendNickName());
                } else if (mUserInfo.getRecommendSource() == 3) {
                    mBriefInfoCardView.setName(getExternalContactDisplayName());
                } else {

                    mBriefInfoCardView.setName(getExternalContactDisplayName());
                }
            }
        }

        // Gender is set again here for every branch, not only for friends.
        mBriefInfoCardView.setGender(2 == mUserInfo.mGender);

        mBriefInfoCardView.configureTitle();
    }

    /**
     * Clears the external name first, so a stale value disappears when the conditions below fail;
     * it shows only for unmarked foreign non-workmates who have a real remark or an available
     * nickname.
     */
    private void configExternalName() {
        if (mUserInfo == null) {
            return;
        }

        mBriefInfoCardView.setExternalName("");

        if (!isInfoMarked() && isForeigner && !FriendsAddManager.isWorkMate(mUserInfo.mUser) && (UserInfo.getRealRemark(mUserInfo.mUser).length() != 0 || mUserInfo.mUser.isNickAvailable())) {
            // The label is the plain name label, the Weixin nickname label for xid users, or the
            // real-name label when the user is real-named and the setting supports it.
            String label = WwUtil.getString(R.string.common_name2);
            if (mUserInfo.mUser.isWeixinXidUser()) {
                label = WwUtil.getString(R.string.common_weixin_nickname2);
            } else if (mUserInfo.isUserRealName() && SettingEngine.isSupportWW160ShowRealName()) {
                label = WwUtil.getString(R.string.common_name_real_pre);
            }

            mBriefInfoCardView.setExternalName(mUserInfo.mUser.getUserRealName(), label);
        }
    }

    protected void configNickName() {
        String nickName = "";
        if (mUserInfo != null && mUserInfo.mUser != null) {
            // The nickname the user carries in the source conversation mFromConvID; when shown it
            // is prefixed by its label and a colon, and an empty value clears the field.
            nickName = ConversationEngine.getInstance().getConversationNickName(mUserInfo.mId, mFromConvID);
        }
        if (!TextUtils.isEmpty(nickName)) {
            nickName = TextUtils.concat(WwUtil.getString(R.string.common_colon_zh, WwUtil.getString(R.string.external_group_nick_name), nickName)).toString();
        }
        mBriefInfoCardView.setNickName(nickName);
    }

    private void configJob() {
        if (mUserInfo == null || mUserInfo.mUser == null) {
            return;
        }

        // Skipped when info is marked or item 2097152 is hidden, leaving the card's job as it was;
        // otherwise getAllJob, or getUserDisplayJob(-1, true) when that is empty.
        if (!isInfoMarked() && !mUserInfo.mUser.isInfoItemHide(2097152)) {
            String allJob = mUserInfo.mUser.getAllJob();

            mBriefInfoCardView.setJob(TextUtils.isEmpty(allJob) ? mUserInfo.getUserDisplayJob(-1, true) : allJob);
        }
    }

    /**
     * Marked info, a missing user or an empty department each give an empty line; otherwise
     * mDepartment is shown.
     */
    private void configDepartment() {
        if (isInfoMarked()) {
            mBriefInfoCardView.setAdditionalMsg("");
        } else {
            if (mUserInfo == null || mUserInfo.mUser == null || TextUtils.isEmpty(mUserInfo.mDepartment)) {
                mBriefInfoCardView.setAdditionalMsg("");
            } else {
                mBriefInfoCardView.setAdditionalMsg(mUserInfo.mDepartment);
            }
        }
    }

    /**
     * The apply text shows only for a non-friend whose info is not marked and whose recommend
     * source is not 4.
     */
    private void configBriefInfoCardFootView() {
        if (mUserInfo == null) {
            return;
        }
        //是好友
        if (isFriend()) {
            mBriefInfoCardView.setFootText("");
        } else {
            if (isInfoMarked()) {
                mBriefInfoCardView.setFootText("");
            } else {
                if (mUserInfo.getRecommendSource() != 4) {
                    mBriefInfoCardView.setFootText(mUserInfo.mUser.getApplyContent());
                } else {
                    mBriefInfoCardView.setFootText("");
                }
            }
        }
    }

    /**
     * 开放资料页职位文字的弱化逻辑
     */
    protected boolean isInfoMarked() {
        // Decides whether a foreign profile's details are greyed. Friends never are. For type 1,
        // attribute 100 and recommend source 4 are not marked, sources 0, 1 and 2 are, and any
        // other source is not. Types 2, 3 and 4 are marked, and every other type is not; for
        // example type 1 with source 3 gives false.
        if (mUserInfo == null) {
            return false;
        }

        if (isFriend()) {
            return false;
        }

        if (mFriendTypeCome == 1) {
            int extraAttribute = getExtraContactAttribute();
            if (extraAttribute == 100) {
                return false;
            }

            if (mUserInfo.getRecommendSource() == 2 || mUserInfo.getRecommendSource() == 1) {
                return true;
            } else if (mUserInfo.getRecommendSource() == 4) {
                return false;
            } else if (mUserInfo.getRecommendSource() == 0) {
                return true;
            }
        } else if (mFriendTypeCome == 2 || mFriendTypeCome == 3 || mFriendTypeCome == 4) {
            return true;
        }

        return false;
    }

    //只控制公司名展示
    protected boolean isCorpNameMarked() {
        // Decides only whether the corp name is hidden. Friends never are, and types 2, 3 and 4
        // always are. For type 1 with an attribute other than 100, source 0 is marked, while
        // sources 1 and 2 request brief corp info and take the result of the check on the next
        // line.
        if (isFriend()) {
            return false;
        }

        boolean isMarked = false;

        if (mFriendTypeCome == 1) {
            int extraAttribute = getExtraContactAttribute();
            if (extraAttribute != 100) {
                if (mUserInfo.getRecommendSource() == 2 || mUserInfo.getRecommendSource() == 1) {
                    EnterpriseManagerEngine.getSingleInstance().getBriefCorpInfo(mUserInfo.getCorpId());
                    isMarked = com.tencent.wework.common.utils.StringUtil.isNullOrEmpty("");
                } else if (mUserInfo.getRecommendSource() != 4 && mUserInfo.getRecommendSource() == 0) {
                    isMarked = true;
                }
            }
        } else if (mFriendTypeCome == 4) {
            isMarked = true;
        } else if (mFriendTypeCome == 3) {
            isMarked = true;
        } else if (mFriendTypeCome == 2) {
            isMarked = true;
        }

        return isMarked;
    }

    /**
     * Any throwable, for example from a missing user, is logged and read as not a friend.
     */
    private boolean isFriend() {
        try {
            if (ContactService.getService().IsContactAdded(mUserInfo.mUser.getRemoteId())) {
                return true;
            }
        } catch (Throwable t) {
            WwLog.w(TAG, "isFriend: ", t);
        }

        return false;
    }

    /**
     * Redraws every footer part from the current attribute and user; each part returns early when
     * mFooterView is missing.
     */
    protected void initDetailListFooterView() {
        // 设置详细信息底边栏
        configListFooterButton1();
        configListFooterButton2();

        configListFooterInfo();
        configListFooterRightsInfoTips();
        configListFooterAuthTips();
    }

    /**
     * Sets button 256. Hidden departments force Send message. Otherwise attribute 100 shows Agree,
     * 1 and 3 Add to contacts, and 2 Invite. Attribute 4 shows Send message, or the
     * history-message text for a departed user, and any other value hides the button. Circle-corp
     * users then get Send message regardless.
     */
    private void configListFooterButton1() {
        if(mUserInfo == null) {
            return;
        }

        if (mFooterView == null) {
            return;
        }

        String text = "";
        boolean isShow = false;
        if (mIsDepartmentHidden) {
            text = WwUtil.getString(R.string.send_message);
            isShow = true;
        } else {
            switch (mUserContactAttribute) {
                case 100: //同意
                    text = WwUtil.getString(R.string.friends_detail_agree);
                    isShow = true;
                    break;
                case 1:
                case 3:
                    text = WwUtil.getString(R.string.friends_add_to_contact);
                    // 外部联系人公司未授权
                    if (isAddContactButtonDisabled()) {
                        // Disabled through the isAddContactButtonDisabled hook, which returns
                        // false in this class.
                        mFooterView.setButtonEnable(256, false);
                    }
                    isShow = true;
                    break;
                case 2: //邀请
                    text = WwUtil.getString(R.string.friends_attribute_invite);
                    isShow = true;
                    break;
                case 4:
                    if (ConversationEngineDefine.UserAbstract.isUserDeleted(mUserInfo.mAttr)) {
                        text = WwUtil.getString(R.string.friends_add_history_message);
                        isShow = true;
                    } else {
                        text = WwUtil.getString(R.string.send_message);
                        isShow = true;
                    }
                    break;

                default:
                    isShow = false;
                    break;
            }

            if (isCurrentUserCircleCorpUser()) {
                text = WwUtil.getString(R.string.send_message);
                isShow = true;
            }
        }

        mFooterView.setButtonText(256, text, isShow ? View.VISIBLE : View.GONE);
    }

    private void configListFooterButton2() {
        if(mUserInfo == null) {
            return;
        }

        if (mFooterView == null) {
            return;
        }

        mFooterView.setButtomBackground(512, R.drawable.pstn_multi_white_btn);
        mFooterView.setButtonTextColor(512, WwUtil.getColor(com.tencent.R.color.black));

        // Visible only when voip is supported and the user is neither self nor an account hiding
        // item 4194304. The user must also be at attribute 4 or in a circle corp, must not have
        // departed, and must not be in another cross deploy.
        boolean isShow = WwUtil.isSupportVoip() && mUserInfo != null && AccountHelper.getVid() != mUserInfo.mId && !isLishiVirtualAccount() && (mUserContactAttribute == 4 || isCurrentUserCircleCorpUser()) && !ConversationEngineDefine.UserAbstract.isUserDeleted(mUserInfo.mAttr) && !EnterpriseManagerEngine.isOtherCrossDeploy(mUserInfo.mUser);
        String text = WwUtil.getString(R.string.message_att_multitalk_item);
        mFooterView.setButtonText(512, text, isShow ? View.VISIBLE : View.GONE);
    }

    private void configListFooterButton3() {
        if(mUserInfo == null) {
            return;
        }

        if (mFooterView == null) {
            return;
        }

        mFooterView.setButtomBackground(768, R.drawable.pstn_multi_white_btn);
        mFooterView.setButtonTextColor(768, WwUtil.getColor(com.tencent.R.color.black));

        String text = WwUtil.getString(R.string.friends_add_to_contact);
        if (mUserInfo != null && FriendsAddManager.isWorkMate(mUserInfo.mUser)) {
            text = WwUtil.getString(isWorkMateApply ? R.string.friends_detail_agree : R.string.friends_add_to_contact);
            mFooterView.setButtonText(768, text, View.VISIBLE);
        } else {
            mFooterView.setButtonText(768, WwUtil.getString(R.string.friends_add_to_contact), View.GONE);
        }

    }

    /**
     * The gender info line shows for attribute 1 opened from types 2, 3 or 4, and for attribute 3
     * opened from type 1 with recommend source 1 or 2; it is hidden in every other case, hidden
     * departments included.
     */
    protected void configListFooterInfo() {
        if(mUserInfo == null) {
            return;
        }

        if (mFooterView == null) {
            return;
        }

        if (mIsDepartmentHidden) {
            mFooterView.showInfoTextView(false, false);
        } else {
            switch (mUserContactAttribute) {
                case 1:
                    if (mFriendTypeCome == 2 || mFriendTypeCome == 3 || mFriendTypeCome == 4) {
                        mFooterView.showInfoTextView(true, 2 == mUserInfo.mGender); // 性别
                    } else {
                        mFooterView.showInfoTextView(false, false);
                    }
                    break;
                case 3:
                    if (mFriendTypeCome == 1 && (mUserInfo.getRecommendSource() == 1 || mUserInfo.getRecommendSource() == 2)) {
                        mFooterView.showInfoTextView(true, 2 == mUserInfo.mGender); // 性别
                    } else {
                        mFooterView.showInfoTextView(false, false);
                    }
                    break;
                default:
                    mFooterView.showInfoTextView(false, false);
                    break;
            }
        }
    }

    private void configListFooterRightsInfoTips() {
        if (mFooterView == null) {
            return;
        }

        // Calling isDepartmentHidden also refreshes mIsDepartmentHidden.
        boolean isHiddenDepartment = isDepartmentHidden();

        WwLog.log(4, TAG, "configListFooterRightsInfoTips, mIsDepartmentHidden: " + isHiddenDepartment + "， isFromScan: " + isFromScan());

        if (mUserInfo != null && mUserInfo.mUser != null && isHiddenDepartment) {
            mFooterView.showRightsInfoTipsView("");
        } else {
            mFooterView.showRightsInfoTipsView("");
        }
    }


    /**
     * Cross-deploy users get the learn-more text below the footer; everyone else gets an empty
     * auth text.
     */
    protected void configListFooterAuthTips() {
        if (mFooterView == null) {
            return;
        }
        //通版提示文案
        if (mUserInfo != null && EnterpriseManagerEngine.isOtherCrossDeploy(mUserInfo.mUser)) {
            configCrossDeployLearnMoreView();

            mTxtCrossDeployLearnMore.setText(CrossDeployUtil.getCrossDeploySingleConvLearnMoreStr());
        } else {
            String originalTips = "";

            mFooterView.setAuthText(originalTips);
        }

    }

    /**
     * Built once: the text view sits bottom-centred in a FrameLayout placed below the footer
     * inside mRLyContain, so bindView must have run first.
     */
    private void configCrossDeployLearnMoreView() {
        if (mTxtCrossDeployLearnMore == null) {
            mTxtCrossDeployLearnMore = new TextView(this);
            mTxtCrossDeployLearnMore.setMovementMethod(LinkTouchMovementMethod.getInstance());
            mTxtCrossDeployLearnMore.setTextColor(WwUtil.getColor(R.color.common_gray_text_color));

            FrameLayout parent = new FrameLayout(this);
            RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rl1.addRule(RelativeLayout.BELOW, R.id.contact_detail_foot_view);
            rl1.topMargin = WwUtil.getDimen(R.dimen.dp16);

            mRLyContain.addView(parent, rl1);

            FrameLayout.LayoutParams fm1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            fm1.gravity = Gravity.BOTTOM;

            mTxtCrossDeployLearnMore.setGravity(Gravity.CENTER_HORIZONTAL);

            parent.addView(mTxtCrossDeployLearnMore, fm1);
        }
    }

    private boolean isFromScan() {
        return mFriendTypeCome == 103;
    }


    private boolean hasNotConversation(Conversation conversation) {
        long convsationId = ConversationItem.getConvsationId(conversation);
        ConversationItem convItem = ConversationEngine.getInstance().getConversationItem(convsationId);

        if (convItem!=null) {
            WwLog.d(TAG, "getLatestMessageTime", convItem.getLatestMessageTime(), ", getLastMessageStatue", convItem.getLastMessageState());
        }
        return convItem == null || convItem.getLatestMessageTime() == 0 || isConversationHiddern(conversation);
    }


    private boolean isConversationHiddern(Conversation conversation) {
        return conversation == null || conversation.getInfo() == null || conversation.getInfo().hidden;
    }

    /**
     * Two paths depending on the cloud-service switch. With it on, a SaaS login for scene 100 must
     * succeed, then foreigners are checked for out-contact cloud service and out-friend
     * permission. With it off only the out-friend check runs, with a different message. Both paths
     * then pass the chat-permission check before doVoipCall.
     */
    private void voipCall(){
        if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
            LoginSaasManager.getInstance().checkSaasLoginWithSence(this, 100, new LoginSaasManager.ISaasLoginCallback() {
                @Override
                public void onResult(int errorCode, int subCode, String errorMsg, LoginSaasParm parm) {
                    if (errorCode != 0) {
                        return;
                    }

                    if (isForeigner && !EnterpriseManagerEngine.isCloudServiceOpenOutContact()) {
                        showVoipCallExternalNoPermissionTips();
                        return;
                    }

                    if (isForeigner && !EnterpriseManagerEngine.isCorpAllowOutFriend()) {
                        showVoipCallExternalNoPersionPermissionTips();
                        return;
                    }

                    doCheckChatPermissionAndDoSomething(new Runnable() {
                        @Override
                        public void run() {
                            doVoipCall();
                        }
                    });
                }
            });
        }else {
            if (isForeigner && !EnterpriseManagerEngine.isCorpAllowOutFriend()) {
                showExternalNoPermissionTips();
                return;
            }

            doCheckChatPermissionAndDoSomething(new Runnable() {
                @Override
                public void run() {
                    doVoipCall();
                }
            });
        }
    }

    /**
     * Confirming opens ChatApplyActivity for this remote id, with isFromCode inverted, under
     * REQUEST_CODE_APPLY_CHAT; cancelling does nothing.
     */
    public static void showChatApplyDialog(Context context, boolean isFromCode, final long userRemoteId){
        DialogUtil.showCommonDialog(
                context,
                WwUtil.getString(R.string.chat_apply_title),
                WwUtil.getString(R.string.no_chat_permission_guide),
                WwUtil.getString(R.string.chat_apply_title),
                WwUtil.getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            //去申请聊天权限
                            Intent intent = ChatApplyActivity.createIntent(context, userRemoteId, !isFromCode);
                            WwUtil.startActivitySafely(context, RequestCode.REQUEST_CODE_APPLY_CHAT, intent);
                        }
                    }
                });
    }

    /**
     * Blocks a foreign chat when the corp disallows out friends, records a statistic for
     * workmates, then opens the chat only if the permission check allows a direct chat.
     */
    private void sendMsg() {
        if (isForeigner && !EnterpriseManagerEngine.isCorpAllowOutFriend()) {
            showExternalNoPermissionTips();
            return;
        }

        if(mUserInfo != null && FriendsAddManager.isWorkMate(mUserInfo.mUser)) {
            StatisticsUtil.addCommonRecordByVid(78502730, "ExternalContact_myColleague_send", 1);
        }

        doCheckChatPermissionAndDoSomething(new Runnable() {
            @Override
            public void run() {
                startMessageListActivityWithoutCheck();
            }
        });
    }

    /**
     * Checks permission synchronously on mUserInfo, which must be non-null. Only DirectChat runs
     * the action; RequestChatApply offers the apply dialog, Deny shows a forbidden notice with the
     * user's name, and any other result does nothing.
     */
    private void doCheckChatPermissionAndDoSomething(Runnable runnable) {
        ContactManager.ChatPermissionCheckResult result = ContactManager.checkChatPermissionSync(mUserInfo.mUser);
        switch (result) {
            case DirectChat:
                //直接聊天
                if(runnable != null) {
                    runnable.run();
                }
                break;
            case RequestChatApply:
                //弹窗申请权限
                showChatApplyDialog(this, isFromScan(), mUserInfo.mUser.getRemoteId());
                break;
            case Deny:
                DialogUtil.showCommonDialog(
                        this,
                        null,
                        WwUtil.getString(R.string.friend_chat_rights_forbidden_info_desc, mUserInfo.mUser.getDisplayName()),
                        WwUtil.getString(R.string.common_ok), null);
                break;
            default:
                break;
        }
    }

    private void startMessageListActivityWithoutCheck() {
        if (mUserInfo == null) {
            return;
        }
        // Opens the conversation for mUserInfo.mUser; the creation result is ignored.
        MessageListActivity.startActivityByUser(mUserInfo.mUser, new MessageListActivity.ICreateConCallback() {
            @Override
            public void onResult(int errorCode, String errorMsg) {

            }

        }, true, 1, false);
    }

    //检查会话错误码
    private void handleCheckChatPermissionCallback(int errCode, String info, Runnable noDeleteOpt) {

        if (mUserInfo == null) {
            return;
        }

        boolean check = ConversationEngine.handleChatPermissionWithHiddenChatType(ContactDetailActivity.this, errCode, info, mUserInfo.mUser, isFromScan(), noDeleteOpt);

        if (!check) {
            ConversationEngine.checkConversationErrorCode(ContactDetailActivity.this, errCode, info, false, mUserInfo.mUser);
        }

    }

    private void doVoipCall(){
        // For a colleague, isAvailableVid becomes true when the user's corp differs from the
        // current one, and a deleted user can end the call here through the deleted-member
        // callback. Exceptions in this part are swallowed, keeping whatever value was reached.
        boolean isAvailableVid = isForeigner;

        if(!isAvailableVid)
        {
            try {
                ConversationEngineDefine.UserAbstract user = ConversationEngineDefine.UserAbstract.getTemp(mUserInfo.mUser);
                isAvailableVid = user.getCorpId() != AccountHelper.getCorpId();

                ConversationEngine.IOnCheckOtherMemberDeletedCallback checkOtherMemberDeletedCallback = VoipUtil.buildOnCheckOtherMemberDeletedCallback(ContactDetailActivity.this);

                if (user.isDeleted() && checkOtherMemberDeletedCallback.onCheckOtherMemberDeleted(user, isAvailableVid))
                 return;
            } catch (Exception e) {
            }
        }

        // A cross-corp call needs out-contact cloud service and out-friend permission; VoipUtil
        // can still refuse the out call afterwards.
        if (isAvailableVid && !EnterpriseManagerEngine.isCloudServiceOpenOutContact()) {
            showVoipCallExternalNoPermissionTips();
            return;
        }

        if (isAvailableVid && !EnterpriseManagerEngine.isCorpAllowOutFriend()) {
            showVoipCallExternalNoPersionPermissionTips();
            return;
        }

        if (VoipUtil.shouldExceptionInterruptOutCall(this)) {
            return;
        }

        CustomListDialog.IListDialogItemClickLisener listener = new CustomListDialog.IListDialogItemClickLisener() {
            @Override
            public void onListItemClick(DialogListData item) {
                if (item == null) {
                    return;
                }
                // Any item other than the audio entry starts a video call.
                boolean hasVideo = item.mItemId != R.string.voip_call_audio;
                StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.SIGLE_PROFILE_FIRST_VOIP_CLICK, 1);
                List<Long> memberList = new ArrayList<Long>();
                // Members are self first, then the contact.
                memberList.add(AccountHelper.getVid());
                memberList.add(mUserInfo.mId);

                WwLog.w(TAG,"mUserInfo.mId is",mUserInfo.mId,"isWxUser",mUserInfo.mUser.isWeixinXidUser());
                // The lock kind is 2 for Weixin xid users and 1 otherwise; no call starts when the
                // lock is not acquired.
                if (VoipSdkFactory.acquireLocked(mUserInfo.mUser.isWeixinXidUser() ? 2 : 1)) {
                    VoipSdkFactory.getVoipSdkapi().outCall(ContactDetailActivity.this, 99L, VoipUtil.genInviteType(false, hasVideo, VoipUtil_EmRemoteCtrl.NO), false, memberList);
                }
            }
        };

        List<DialogListData> voipDatas = new ArrayList<DialogListData>();
        // 语音通话
        voipDatas.add(new DialogListData(WwUtil.getString(R.string.voip_call_audio), R.string.voip_call_audio, R.drawable.voice));

        // 视频通话
        voipDatas.add(new DialogListData(WwUtil.getString(R.string.voip_call_video), R.string.voip_call_video, R.drawable.viedo));

        DialogUtil.showListDialog(this, null, true, voipDatas, listener);

    }

    /**
     * Title-only dialog with an OK button; the three tip methods differ only in their title
     * string.
     */
    private void showExternalNoPermissionTips() {
        String title = WwUtil.getString(R.string.self_send_to_external_friend_no_permission_tips);
        String msg = null;
        String positiveBtnTxt = WwUtil.getString(R.string.common_ok);
        String negativeBtnTxt = null;
        DialogInterface.OnClickListener positiveOnClickListener = null;

        DialogUtil.showCommonDialog(ContactDetailActivity.this, title, msg, positiveBtnTxt, negativeBtnTxt, positiveOnClickListener);
    }

    private void showVoipCallExternalNoPermissionTips() {
        String title = WwUtil.getString(R.string.voip_message_send_in_open_contacts_closed);
        String msg = null;
        String positiveBtnTxt = WwUtil.getString(R.string.common_ok);
        String negativeBtnTxt = null;
        DialogInterface.OnClickListener positiveOnClickListener = null;

        DialogUtil.showCommonDialog(ContactDetailActivity.this, title, msg, positiveBtnTxt, negativeBtnTxt, positiveOnClickListener);
    }

    private void showVoipCallExternalNoPersionPermissionTips() {
        String title = WwUtil.getString(R.string.voip_message_send_in_open_contacts_persion_closed_v2);
        String msg = null;
        String positiveBtnTxt = WwUtil.getString(R.string.common_ok);
        String negativeBtnTxt = null;
        DialogInterface.OnClickListener positiveOnClickListener = null;

        DialogUtil.showCommonDialog(ContactDetailActivity.this, title, msg, positiveBtnTxt, negativeBtnTxt, positiveOnClickListener);
    }

    /**
     * Example: a foreign non-friend at attribute 1 outside any circle corp has no more menu; the
     * same user at attribute 4 has one, unless item 4194304 is hidden.
     */
    protected boolean hasMore() {
        // 外部联系人or虚拟账号隐藏
        return (!isForeigner || mUserContactAttribute == 4 || isCurrentUserCircleCorpUser())
                && !isLishiVirtualAccount();
    }

    /**
     * True when contact watermarks are on and the user belongs to the own corp; the adapters take
     * it, while initWaterMask applies the same rule to the list view and card.
     */
    protected final boolean hasWaterMask() {
        boolean isContactWatermarkEnabled = EnterpriseManagerEngine.isContactWatermarkEnabled();

        WwLog.d(TAG, "hasWaterMask", "isContactWatermarkEnabled", isContactWatermarkEnabled);

        boolean rst = isContactWatermarkEnabled &&
                (mUserInfo != null && EnterpriseManagerEngine.isSelfCorp(mUserInfo.getCorpId()));

        return rst;
    }

    private void initWaterMask() {
        boolean isContactWatermarkEnabled = EnterpriseManagerEngine.isContactWatermarkEnabled();

        WwLog.d(TAG, "initWaterMask", "isContactWatermarkEnabled", isContactWatermarkEnabled);

        if (isContactWatermarkEnabled) {
            if (EnterpriseManagerEngine.isSelfCorp(mUserInfo.getCorpId())) {
                CharSequence[][] userInfoWaterMarkText = WaterMaskProcesser.getTextWaterMarkSeq();
                mDetailListView.setWaterMask(userInfoWaterMarkText);
                mBriefInfoCardView.setWaterMask(userInfoWaterMarkText);
            }
        }
    }

    private void initSummeryCard() {
        mBriefInfoCardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                SysContactUtil.Builder builder = new SysContactUtil.Builder(mUserSceneType);
                builder.setWorkUsreInfo(mUserInfo);
                int[] items = new int[]{8};
                builder.setDataItems(items);
                SysContactUtil.showDialog(ContactDetailActivity.this, builder);
                return true;
            }
        });

        mBriefInfoCardView.setClickListener(mBriefInfoCardItemClickListener);
    }

    protected int getBriefInfoCardBackgroundResource() {
        return getBackgroundResource();
    }

    /**
     * Only creates the adapter and attaches the listeners; the data comes later from
     * updateListAdapter.
     */
    private void initDetailListView() {
        if (mUserInfo == null) {
            WwLog.d(TAG, "initDetailListView", "null data");
            return;
        }

        // 初始化设置列表
        mDetailListAdapter = getDetailListAdapter();
        mDetailListView.setOnItemClickListener(this);
        mDetailListView.setOnItemLongClickListener(this);
        mDetailListView.setAdapter(mDetailListAdapter);
    }

    private void doBackClicked() {
        finish();
    }

    /**
     * Unstars the contact before reporting the delete result and closing.
     */
    private void onDelete() {
        setImportantContact(false);

        setResult(ResultCode.RESULT_CODE_DELETE);
        finish();
    }

    /**
     * The menu and its click listener are created once; the item list and the mDataHolder flags
     * are rebuilt from the current user on each call.
     */
    private void initDropdownMenuOnce() {

        if (mDropdownMenu == null) {
            mDropdownMenu = new DropdownMenu(WwUtil.APPLICATION_CONTEXT, WwUtil.dip2px(220));

            mDropdownMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    WwLog.v(TAG, "onItemClick", position);

                    // The id is the last argument of each ItemData built below, that is one of the
                    // mSavePic to mDeleteOut constants.
                    switch ((int) id) {
                        // 保存到手机
                        case mSavePic:
                            mSettingHelper.saveContact(ContactDetailActivity.this, mUserInfo);
                            break;

                        // 编辑该联系人
                        case mEditContact:
                            ContactDetailSettingHelper.editContact(ContactDetailActivity.this, mUserInfo, ContactDetailActivity.RequestCode.REQUEST_CODE_CONTACT_EDIT, mDeptId, mUserSceneType);
                            break;

                        // 设为重要联系人
                        case mSetImportant:
                            onSetImportantContact(null);
                            break;


                        // 添加为好友
                        case mAddToFriend:
                            navAddVerifyForResult(mUserInfo.mUser);
                            break;

                        // 微信发送名片
                        case mSendViaWx:
                            ContactDetailSettingHelper.sendViaWx(ContactDetailActivity.this, mUserInfo);
                            break;

                        // 企业微信发送名片
                        case mSendViaWw:
                            ContactDetailSettingHelper.sendViaWw(ContactDetailActivity.this, mUserInfo, mDeptId);
                            break;
                        // Friends are deleted through deleteOutFriend with work type 4, or 8 for
                        // workmates; other users are removed as department members with operation
                        // 2. onDelete runs only on success.
                        case mDeleteOut:
                            int userWorkType = 4;

                            if (FriendsAddManager.isWorkMate(mUserInfo.mId, mUserSceneType)) {
                                userWorkType = 8;
                            }

                            if (EnterpriseManagerEngine.isFriend(mUserInfo.mId)) {
                                ContactDetailSettingHelper.deleteOutFriend(ContactDetailActivity.this, userWorkType, mUserInfo, new Runnable() {
                                    @Override
                                    public void run() {
                                        onDelete();
                                    }
                                });
                            } else {
                                WwUser.User user = new WwUser.User();
                                user.remoteId = mUserInfo.mId;
                                DepartmentService.getDepartmentService().managerMember(
                                        2, user, false,
                                        new ICommonResultWithMessageCallback() {
                                            @Override
                                            public void onResult(int error_code, String message) {
                                                WwLog.d(TAG, "doDeleteMember() --> onResut():", error_code);

                                                DialogUtil.dissmissProgress(ContactDetailActivity.this);

                                                if(error_code == 0) {
                                                    onDelete();
                                                }
                                            }
                                        });

                            }

                            break;
                        default:
                            break;

                    }
                }
            });
        }

        // Without a user the method returns here, and the menu keeps the items from any earlier
        // call.
        List<DropdownMenu.ItemData> items = new ArrayList<>();
        if (mUserInfo == null) {
            return;
        }

        // Foreigners get send-card items for both apps; adding a description is allowed unless the
        // user is a workmate.
        if (isForeigner && !isCurrentUserCircleCorpUser()) {
            items.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_contact_item, WwUtil.getString(R.string.friends_card_send_via_ww), mSendViaWw));
            items.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_wechatx_item, WwUtil.getString(R.string.friends_card_send_via_wx), mSendViaWx));

            mDataHolder.mCanAddDescription = !FriendsAddManager.isWorkMate(mUserInfo.mUser);
            mDataHolder.mCanRecommendToContact = true;
            mDataHolder.mCanRecommendToWechat = true;
        } else {
            // Colleagues get the Wx send item only when the corp allows out friends.
            if (EnterpriseManagerEngine.isCorpAllowOutFriend()) {
                items.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_wechatx_item, WwUtil.getString(R.string.friends_card_send_via_wx), mSendViaWx));
                mDataHolder.mCanRecommendToWechat = true;
            }

            // 推荐给同事
            mDataHolder.mCanRecommendToContact = true;

            // Colleague remarks need the feature switch and either a same-corp user other than
            // self or a circle-corp user.
            mDataHolder.mCanAddDescription = ((!mUserInfo.isSelf() && isSameCorp(mUserInfo.mUser)) || isCurrentUserCircleCorpUser())&&
                    FeatureSwitchConfig.isSupportColleagueRemark();
        }

        mDataHolder.isFromSearchAdd = isFromSearchAddMode();
        mDataHolder.mFriendTypeCome = mFriendTypeCome;

        // 是否是重要联系人
        long vid = UserInfo.getFlagSaasVid(mUserInfo);
        // The star state, keyed by getFlagSaasVid, decides whether the item reads add or remove.
        boolean isStar = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().isContactStar(vid);
        int starStr = isStar ? R.string.remove_important_contact : R.string.add_to_important_contact;
        items.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_important_contact_item, WwUtil.getString(starStr), mSetImportant));
        mDataHolder.mIsVip = isStar;

        // 保存到手机
        boolean isUserHideMobile = ConversationEngineDefine.UserAbstract.getTemp(mUserInfo.mUser).isContactHideMobile();
        boolean isLimitDisplayOrganization = DepartmentService.getDepartmentService().IsLimitDisplayOrganization();

        // Save to phone needs a visible mobile, no organisation display limit and visible
        // departments.
        if (!isUserHideMobile && !isLimitDisplayOrganization && !mIsDepartmentHidden) {
            items.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_save_local, WwUtil.getString(R.string.do_more_save_contact), mSavePic));
            mDataHolder.mCanAddToPhone = true;
        }

        boolean favorite = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().isContactFavorite(vid);
        mDataHolder.mIsFavorite = favorite;

        // True for a corp created from the app that lacks licence authorisation.
        boolean creator = EnterpriseManagerEngine.isCurrentCorpCreatedFromApp() && !EnterpriseManagerEngine.isCurrentCorpAuthLicence();

        //外部且不是同事
        if (isForeigner && !isCurrentUserCircleCorpUser()
                && AccountHelper.getCurrentVid() != mUserInfo.mUser.getRemoteId()) {
            // 删除外部联系人
            items.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_delete_department_item, WwUtil.getString(R.string.delete), mDeleteOut));
            mDataHolder.mCanDelete = true;
        } else {
            // Colleagues can be deleted only in such a corp, when they are neither self nor
            // circle-corp and the current user is creator, admin or the real creator vid; no menu
            // item is added, only the holder flag.
            if (creator && !EnterpriseManagerEngine.isCurrentCorpAuthLicence()
                    && !isCurrentUserCircleCorpUser()
                    && AccountHelper.getCurrentVid() != mUserInfo.mUser.getRemoteId()
                    && (AccountHelper.isCurrentUserEnterpriseCreator() || AccountHelper.isCurrentUserEnterpriseAdmin() || EnterpriseManagerEngine.getSingleInstance().getCurrentRealCorpCreatorVid() == AccountHelper.getVid())) {
                mDataHolder.mCanDelete = true;
            }
        }

        WwLog.d(TAG, "isCurrentCorpCreatedFromApp:", EnterpriseManagerEngine.isCurrentCorpCreatedFromApp(),
                "isCurrentCorpAuthLicence:", EnterpriseManagerEngine.isCurrentCorpAuthLicence(),
                "isSelf:", (AccountHelper.getCurrentVid() == mUserInfo.mUser.getRemoteId()),
                "isAdmin:", AccountHelper.isCurrentUserEnterpriseAdmin(),
                "isForeigner", isForeigner);



        // Editing is offered to admins for colleagues when the corp is not app-created, is
        // licensed, or the contact is self.
        if (!EnterpriseManagerEngine.isCurrentCorpCreatedFromApp() || EnterpriseManagerEngine.isCurrentCorpAuthLicence()
                || AccountHelper.getCurrentVid() == mUserInfo.mUser.getRemoteId()) {
            if (AccountHelper.isCurrentUserEnterpriseAdmin() && !isForeigner) {
                // 编辑联系人
                items.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_modify_department_item, WwUtil.getString(R.string.edit_contact), mEditContact));
                mDataHolder.mCanEdit = true;
            }
        }

        mDropdownMenu.setData(items);
    }

    /**
     * Returns 0 when the user, its info or its extras are missing.
     */
    protected int getExtraContactAttribute() {
        if(mUserInfo != null &&
                mUserInfo.mUser != null &&
                mUserInfo.mUser.getInfo() != null) {
            WwUser.UserExtras userExtras = mUserInfo.mUser.getInfo().extras;
            if(userExtras != null) {
                return userExtras.attribute;
            }
        }

        return 0;
    }

    protected void navAddVerifyForResult(User user) {
        int friendApplyCallbackAction = 0;
        // Callback action 2 marks a request that came from a Wx recommendation; otherwise it stays
        // 0.
        if (mIsFromWechatRecommemdation) {
            friendApplyCallbackAction = 2;
        }

        FriendAddVerifyActivity.start(this, user, mFriendAddType, mSearchType, RequestCode.REQUEST_CODE_FROM_ADD_VERIFY,
                friendApplyCallbackAction);
    }

    private void sendInvite(User user) {
        if (user == null) {
            return;
        }

        FriendsAddManager.InviteFriendFromWx(this, new FriendsAddManager.IFriendsAddCallback() {
            @Override
            public void onResult(int error_code, Object data) {
                // Sets the flag to -2 on success; onResume shows its sent toast only for 0 and
                // then resets the flag to -1.
                if (error_code == 0) {
                    WXEntryActivity.isSuccessFlag = -2;
                }
            }
        });
    }

    /**
     * A failure goes to FriendsAddManager's handler; success first reloads self info and then
     * refreshes the whole page.
     */
    private void onPassApplyFriendAdd(int errCode, String errMsg) {
        if (errCode != 0) {
            FriendsAddManager.onPassApplyFriendAddException(ContactDetailActivity.this, errCode, errMsg, mUserInfo.mUser);
        } else {
            // 通过好友申请后重新刷新自身用户信息
            forceRefreshSelfUserInfo(new Runnable() {
                @Override
                public void run() {
                    refreshView();
                }
            });
        }
    }

    /**
     * Operation 2 on the contact. While the accept animation is visible the result is stored and
     * handled when the animation reports cancel; otherwise it is handled at once.
     */
    private void doPassApplyFriendAdd(User user) {
        if (!AccountHelper.isProfileExist()) {
            return;
        }

        ContactService.getService().OperateContact(2, "", user, new ICommonStringCallback() {
            @Override
            public void onResult(int err_code, String new_name) {
                boolean animationing = ViewUtil.isViewVisible(getAcceptApplicationView(false));

                WwLog.d(TAG, "doPassFriendApply()->onResult:", err_code, animationing);

                if (animationing) {
                    ContactDetailActivity.this.mOnPassApplyFriendAddErrorCode = err_code;
                    ContactDetailActivity.this.mOnPassApplyFriendAddErrorMsg = new_name;
                } else {
                    onPassApplyFriendAdd(err_code, new_name);
                }
            }
        });
    }

    /**
     * Feeds the list. Users hidden in the arch and denied chats get updateData with the last flag
     * false and no further setup, and hidden departments get null data. Otherwise the mobile limit
     * is recomputed, and friend source, real name and merged department chains are set. A revealed
     * number from mParams then replaces mUserInfo.mMobile before the update.
     */
    protected void updateListAdapter() {
        if (mDetailListAdapter == null) {
            return;
        }

        if (DepartmentService.getDepartmentService().IsUserHiddenInArch(mUserInfo.mUser)) {
            // 不显示
            mDetailListAdapter.updateData(mUserInfo, isFromSearchAddMode(), false);
        } else {
            if (mChatPermission == ContactManager.ChatPermissionCheckResult.Deny) {
                mDetailListAdapter.updateData(mUserInfo, isFromSearchAddMode(), false);
            } else {
                // Limited for anyone but self when no number has been revealed yet and the user's
                // mobile filter mode is on.
                mIsLimitSeeMobile = !ConversationEngineDefine.UserAbstract.isSelf(mUserId) &&
                        com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(mParams.forceShowLimitMobile) &&
                        isUserMobileFilterModeOn(mUserInfo.mUser);

                mDetailListAdapter.updateMobileSecurityInfo(mIsLimitSeeMobile, mHasClickLimitMobile);

                // 添加职位
                if (mDetailListAdapter instanceof ExternalContactDetailListAdapter) {
                    ((ExternalContactDetailListAdapter) mDetailListAdapter).setUserDisplayJob(getUserDisplayJob());
                }

                if (mUserInfo == null || mUserInfo.mUser == null || isDepartmentHidden()) {
                    mDetailListAdapter.updateData(null, isFromSearchAddMode(), false);
                } else {
                    mDetailListAdapter.setFriendTypeCome(mFriendTypeCome, mSearchType, mSearchKey);
                    mDetailListAdapter.setUserDisplayRealName(getUserDisplayRealName());
                    mUserInfo.setCircleCorpDeptInfoList(combineCircleAndCorpDeptList());

                    if(!com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(mParams.forceShowLimitMobile)) {
                        mUserInfo.mMobile = mParams.forceShowLimitMobile;
                    }

                    // The last flag is false for customer-service vids.
                    mDetailListAdapter.updateData(mUserInfo, isFromSearchAddMode(), !isCustomerServiceVidSafely());
                }
            }
        }
    }

    private boolean isUserMobileFilterModeOn(User user) {
        if(user == null) {
            return false;
        }

        boolean crossDeploy = user.isUserMobileFilterModeOn();
        return crossDeploy;
    }

    /**
     * Empty unless the user is shown as external or foreign and is neither circle-corp nor a
     * Weixin xid. The real name is then star-masked when the nickname is available and not blank,
     * or when canFormatNameByStar holds; otherwise it is returned as it is.
     */
    protected String getUserDisplayRealName() {
        if (mUserInfo != null && mUserInfo.mUser != null) {
            boolean isCrossDeployShowRealName = (ContactDetailHelper.isShowInExternal(mUserInfo, mFromConvID) || isForeigner(mUserInfo))
                    && !isCurrentUserCircleCorpUser() && !mUserInfo.isWeixinXidUser();

            if (!isCrossDeployShowRealName) {
                return "";
            }

            if (mUserInfo.mUser.isNickAvailable() && !mUserInfo.mUser.isNickNameBlank()) {
                return WwUtil.formatNameByStar(mUserInfo.mUser.getRealName());
            }

            // 判断是否需要转换成星号的显示
            if (canFormatNameByStar()) {
                return WwUtil.formatNameByStar(mUserInfo.mUser.getRealName());
            }
            return mUserInfo.mUser.getRealName();
        }

        return "";
    }

    /**
     * Needs itemData.mUser and its info to be non-null; unlike the field of the same name, it is
     * computed fresh on each call.
     */
    public static boolean isForeigner(UserInfo itemData) {
        return !ConversationEngineDefine.UserAbstract.isSelf(itemData.mUser) && !EnterpriseManagerEngine.isSelfCorp(itemData.mUser.getInfo().corpid);
    }

    /**
     * Returns a new list each time, with circle-corp departments first and group-corp ones after
     * them.
     */
    private List<UserInfo.DepartNameInfo> combineCircleAndCorpDeptList() {
        List<UserInfo.DepartNameInfo> result = new ArrayList<UserInfo.DepartNameInfo>();

        if (WwUtil.getSize(mCircleCorpDeptInfoList) > 0) {
            result.addAll(mCircleCorpDeptInfoList);
        }

        if (WwUtil.getSize(mGroupCorpDeptInfoList) > 0) {
            result.addAll(mGroupCorpDeptInfoList);
        }

        WwLog.d(TAG, "combineCircleAndCorpDeptList()", WwUtil.getSize(mCircleCorpDeptInfoList), WwUtil.getSize(mGroupCorpDeptInfoList));

        return result;
    }

    /**
     * The page refreshes only when the manager reports that the change was made; the add or delete
     * statistic is recorded either way.
     */
    private void setImportantContact(boolean isImportant) {
        if (FriendsAddManager.setImportantContact(UserInfo.getFlagSaasVid(mUserInfo), isImportant)) {
            refreshView();
            updateListAdapter();
        }

        if (isImportant) {
            StatisticsUtil.addCommonRecordByVid(78502137, "add_keyman", 1);
        } else {
            StatisticsUtil.addCommonRecordByVid(78502137, "del_keyman", 1);
        }
    }

    /**
     * null toggles the star, while a value sets it only when it differs from the current state.
     * For example, a starred contact with setStared false is unstarred, and with setStared true
     * nothing happens.
     */
    private void onSetImportantContact(Boolean setStared) {
        boolean isStared = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().isContactStar(UserInfo.getFlagSaasVid(mUserInfo));

        if (setStared == null || (isStared != setStared)) {
            setImportantContact(!isStared);
        }
    }

    private void onMore(View v) {
        initDropdownMenuOnce();

        doMore(v);
    }

    /**
     * Outside tester mode the settings page opens with the data holder filled by
     * initDropdownMenuOnce; in tester mode the dropdown shows only if it has items.
     */
    protected void doMore(View v) {
        if (!WwConfig.IS_TESTER_MODE) {
            if(mUserInfo != null) {
                ContactDetailSettingActivity.start(this, mDeptId, mUserInfo.mUser, mDataHolder, RequestCode.REQUEST_CODE_SETTING, mUserSceneType, mUserInfo.mMobile);
            }
        } else {
            if (mDropdownMenu.getDataCount() > 0) {
                mDropdownMenu.show(v);
            }
        }
    }

    protected void prepareDetailSettingParam(ContactDetailSettingActivity.Param param) {
        if(param == null) {
            return;
        }

        // A revealed mobile goes to the settings page only while the limit flag is on and a number
        // has been revealed.
        if(mIsLimitSeeMobile && !com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(mParams.forceShowLimitMobile)) {
            param.mLimitMobile = mParams.forceShowLimitMobile;
        }
    }

    /**
     * 需要使用到时创建
     */
    private FriendsAddAcceptApplicationAnimationView getAcceptApplicationView(boolean createWhenUnvisible) {
        // Inflated from its ViewStub only when asked with true; with false the current view is
        // returned, which may be null. Creation also fills the self and applicant views.
        if (mAcceptApplicationView == null && createWhenUnvisible) {
            mAcceptApplicationView = (FriendsAddAcceptApplicationAnimationView) ViewUtil.findViewFromViewStub(getWindow().getDecorView(),
                    R.id.vs_friends_add_accept_application_animation_view, R.id.friends_add_accept_application_animation_view);
            mAcceptApplicationView.setCallback(ContactDetailActivity.this);
            mAcceptApplicationView.updateSelfView(AccountHelper.getLoginUserInfo(null));
            mAcceptApplicationView.updateApplyView(mUserInfo);
        }

        return mAcceptApplicationView;
    }

    @Override
    public void onFriendsAddAccept() {
        // Clears any earlier stored result, so only this request's outcome can be replayed.
        mOnPassApplyFriendAddErrorCode = null;
        doPassApplyFriendAdd(mUserInfo.mUser);
    }

    @Override
    public void onFriendsAddCancel() {
        WwLog.d(TAG, "onFriendsAddCancel", "mOnPassApplyFriendAddErrorCode", mOnPassApplyFriendAddErrorCode, mOnPassApplyFriendAddErrorMsg);

        // Replays a result stored while the animation was on screen; nothing happens if none has
        // arrived.
        if (mOnPassApplyFriendAddErrorCode != null) {
            onPassApplyFriendAdd(mOnPassApplyFriendAddErrorCode, mOnPassApplyFriendAddErrorMsg);
        }
    }

    protected ContactDetailListAdapter getDetailListAdapter() {
        boolean showInExternal = ContactDetailHelper.isShowInExternal(mUserInfo, mFromConvID);

        // External mode uses the external adapter, which also takes the display job.
        if (showInExternal) {
            ExternalContactDetailListAdapter adapter = new ExternalContactDetailListAdapter(this, hasWaterMask());
            adapter.setUserDisplayJob(getUserDisplayJob());
            adapter.setUserDisplayRealName(getUserDisplayRealName());
            return adapter;
        } else {
            ContactDetailListAdapter adapter = new ContactDetailListAdapter(this, hasWaterMask());
            adapter.setUserDisplayRealName(getUserDisplayRealName());
            return adapter;
        }
    }

    /**
     * Reads the intent into fields, resolves the user and starts the async refresh, then registers
     * the contact-service observer.
     */
    @Override
    public void initData(Context context, AttributeSet attrs) {
        WwLog.d(TAG, "initData");

        // Self info snapshot used by continueUserOperation and refreshed by
        // forceRefreshSelfUserInfo.
        mSelfUserInfo = AccountHelper.getLoginUserInfo(null);

        mDataHolder = new ContactDetailSettingActivity.DataHolder();
        mSettingHelper = new ContactDetailSettingHelper();

        Intent intent = getIntent();
        if (intent != null) {
            mParams = intent.getParcelableExtra(EXTRA_KEY_INTENT_DATA_PARAMS);

            // A missing Params extra gives defaults, so mParams is never null below.
            if (mParams == null) {
                mParams = new Params();
            }

            // A conversation id from Params sets the source conversation;
            // EXTRA_KEY_FROM_CONVERSATION_ID, read further down, overrides it.
            if (mParams.conversationId > 0L) {
                mFromConvID = new ConversationItem.ConversationID(mParams.conversationId);
                WwLog.d(TAG, "initData mFromConvID", mFromConvID);
            }

            mDeptId = intent.getLongExtra(EXTRA_KEY_DEPT_ID, -1);
            mSearchKey = intent.getStringExtra(EXTRA_USER_SEARCH_KEY);

            mFromPage = mParams.fromPage;

            // First value of the mobile limit from the corp's security mode; initUserDetail
            // recomputes it from the user.
            mIsLimitSeeMobile = com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(mParams.forceShowLimitMobile) && EnterpriseManagerEngine.isMobileSecurityMode();
            mIsShowLimitMobileDialog = mParams.isShowLimitSeeMobileDialog;
            mShowLimitMobileErrorMsg = mParams.mShowLimitMobileErrorMsg;

            // Callers that pass only the raw come type get a FriendAddType built from it. For
            // example, come type 3 becomes FriendAddType(3) and mFriendTypeCome 3, and with
            // neither extra the type is -1.
            mFriendAddType = intent.getParcelableExtra(EXTRA_KEY_ADD_FRIEND_TYPE);
            if(mFriendAddType == null) {
                mFriendTypeCome = intent.getIntExtra(ContactDetailActivity.EXTRA_KEY_FRIEND_COME_TYPE, -1);
                mFriendAddType = new FriendsAddManager.FriendAddType(mFriendTypeCome);
            }
            mFriendTypeCome = mFriendAddType.mType;

            mSearchType = intent.getIntExtra(ContactDetailActivity.EXTRA_KEY_SEARCH_MODE, 0);
            mAppSchemeType = intent.getIntExtra(ContactDetailActivity.EXTRA_KEY_SCHEME_TYPE, AppSchemeType.DEFAULT);

            // Defaults to the field's current value, false, when the extra is absent.
            mIsFromWechatRecommemdation = intent.getBooleanExtra(ContactDetailActivity.EXTRA_KEY_IS_FROM_WECHAT_RECOMMENDATION, mIsFromWechatRecommemdation);
            mUser = intent.getParcelableExtra(EXTRA_KEY_USER_INFO);

            // Subclasses may replace the cached user through the getCacheUser hook.
            if (mUser == null) {
                //从缓存过来
                mUser = getCacheUser(User.getCacheUser());
            }
            mUserSceneType = (UserSceneType) intent.getSerializableExtra(EXTRA_USER_SCENE_TYPE);
            isIgnoreObserve = intent.getBooleanExtra(EXTRA_KEY_IS_IGNORE_OBSERVER, false);

            Parcelable param = getIntent().getParcelableExtra(EXTRA_KEY_FROM_CONVERSATION_ID);

            if (param instanceof ConversationItem.ConversationID) {
                mFromConvID = (ConversationItem.ConversationID) (WwUtil.castTo(param));
                WwLog.d(TAG, "initData mFromConvID", mFromConvID);
            }

            // Only a User instance is loaded; otherwise mUserInfo stays null and initView builds
            // nothing.
            if (mUser instanceof User) {
                initUserDetail(false);

                User tmpUser = (User) mUser;

                // Keeps the launching info in a temp User for fillUserInfo.
                if (tmpUser.getInfo() != null) {
                    mOldUser = User.getTemp();
                    mOldUser.setInfo(tmpUser.getInfo());
                }

                // Records whether the vid is SaaS-only, 1, or not, 0, before any lookups.
                CloudServiceUtil.setVidType(((User) mUser).getRemoteId(), ((User) mUser).isOnlySaasUser() ? 1 : 0);

                // Asynchronous refresh: a result with a user replaces mUser, reruns initUserDetail
                // with the department download, rereads the attribute and updates the conversation
                // cache; a failure only logs.
                UserInfo.getUserInfoFromUser((User) mUser, new UserInfo.IUserInfoUpdate() {
                    @Override
                    public void onUserInfoUpdate(final User user, UserInfo userInfo) {
                        if (userInfo == null || userInfo.mUser == null) {
                            WwLog.log(4, TAG, "getUserInfoFromUser Failed; mUserId: " + mUserId + " userSceneType: " + mUserSceneType);
                            return;
                        }

                        mUser = userInfo.mUser;
                        initUserDetail(true);
                        mUserContactAttribute = getExtraContactAttribute();
                        ConversationEngine.getInstance().updateUserCache(userInfo.mUser, userInfo.getRemoteId());
                    }
                }, mUserSceneType);
            }

            WwLog.log(4, TAG, "initData, mUserInfo:" + mUserInfo + ",deptId:" + mDeptId + ",mUserSceneType:", mUserSceneType);
        }

        // Read from the user resolved so far; the refresh callback may set it again later.
        mUserContactAttribute = getExtraContactAttribute();

        WwLog.d(TAG, "user attribute ", mUserContactAttribute);

        if (AccountHelper.isProfileExist()) {
            ContactService.getService().addContactServiceObserver(mContactServiceObserver);
        }
    }

    /**
     * Shared by the first synchronous load, false, and the refreshed one, true; only the refreshed
     * one downloads department info and rebuilds once more.
     */
    private void initUserDetail(boolean isFromLocal) {
        mUserId = ConversationEngineDefine.UserAbstract.getUserId((User) mUser);
        mIsLimitSeeMobile = !ConversationEngineDefine.UserAbstract.isSelf(mUserId) && com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(mParams.forceShowLimitMobile) && isUserMobileFilterModeOn((User) mUser);

        // Department full names are refreshed for self and for users outside circle corps.
        if (ConversationEngineDefine.UserAbstract.isSelf(mUserId) || !isCurrentUserCircleCorpUser((User) mUser)) {
            UserInfo.updateDeptFullNameCache((User) mUser, false);
        }

        mChatPermission = ContactManager.getCachedCheckChatPermissionResult(mUserId);

        WwLog.log(4, TAG, "initData mUserId:" + mUserId);

        // mUser is replaced by the refreshed object before the UserInfo is built from it.
        mUser = ContactService.getService().RefreshExtraUserInfo((User) mUser);

        updateUserInfo(UserInfo.getUserInfo((User) mUser), "initData");

        if(!isFromLocal) {
            return;
        }

        // After department info is checked, the user info is rebuilt, the progress bar is hidden,
        // and for scan entries with hidden departments button 256 is redrawn.
        DepartmentService.getDepartmentService().CheckDownloadDepartmentInfoInUserProfile(mUserInfo.getRemoteId(), isDepartmentFullNameOk -> {
            UserInfo.getUserInfoFromUser((User) mUser, (user, userInfo) -> {
                WwLog.d(TAG, "initData", "onUserInfoUpdate", "mUserInfo", mUserInfo, "deptId", mDeptId);

                updateUserInfo(userInfo, "onUserInfoUpdate");

                mProgress.setVisibility(View.GONE);

                if (isFromScan() && mIsDepartmentHidden) {
                    configListFooterButton1();
                }

            }, mUserSceneType, true);
        }, true);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // Sets the layout directly and returns null.
        setContentView(R.layout.contact_detail_layout);

        return null;
    }

    /**
     * Binds views, the card and footer listeners and the invite-name clicks, then registers for
     * TOPICS; onDestroy undoes the registration.
     */
    @Override
    public void bindView() {
        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mDetailListView = (SuperListView) findViewById(R.id.contact_detail_list_view);
        mProgress = (ProgressBar) findViewById(R.id.progress);
        mBottomLinkLayout = findViewById(R.id.bottom_link_layout);
        mInviteName = (TextView) findViewById(R.id.bottom_invite_name);
        mInviteName2 = (TextView)findViewById(R.id.bottom_invite_name2);
        mInviteNameDesc = (TextView) findViewById(R.id.bottom_invite_desc);
        mInviteName.setOnClickListener(this);
        mInviteName2.setOnClickListener(this);

        mBottomSeeWxLayout = findViewById(R.id.bottom_see_wx_layout);
        mBottomSeeWxTv = (TextView) findViewById(R.id.bottom_see_wx_tv);
        mBottomSeeWxIconView = (ImageView) findViewById(R.id.bottom_see_wx_icon);

        mRLyContain = (RelativeLayout) findViewById(R.id.rly_contact_detail_contain);

        bindSummaryView();
        bindDetailListFooterView();

        //注册事件监听器
        WwUtil.getEventCenter().registerEventListener(this, TOPICS);
    }

    @Override
    public void onDestroy() {
        // Detaches the user observer, the event listener and the contact observer before the base
        // teardown.
        setUserObserver(false);
        WwUtil.getEventCenter().unregisterEventListener(TOPICS, this);

        if (AccountHelper.isProfileExist()) {
            ContactService.getService().removeContactServiceObserver(mContactServiceObserver);
        }
        super.onDestroy();
    }

    @Override
    public void initView() {
        // Needs mUserInfo from initData; without it the page is not built here.
        if (mUserInfo == null) {
            WwLog.e(TAG, "initView mUserInfo == null");
            return;
        }

        initTopView();

        initDetailListView();

        initDetailListFooterView();

        initWaterMask();

        checkIfShowSeeLimitMobileDialogOnce();

        showOpenVoipDialog();
    }

    /**
     * Shows one dialog for openVoipCodeType 6 to 9 from Params; 0 and any other value show
     * nothing.
     */
    private void showOpenVoipDialog() {
        if (mUserInfo != null && mParams != null && mParams.openVoipCodeType != 0) {
            WwLog.i(TAG,"[OpenVoip] showOpenVoipDialog openVoipCodeType", mParams.openVoipCodeType);
            switch (mParams.openVoipCodeType) {
                case 6:
                    // 不支持
                    DialogUtil.showCommonDialog(this, null, getString(R.string.cross_deploy_voip_not_support), getString(R.string.common_ok), null);
                    break;
                case 7:
                    // 无权限
                    DialogUtil.showCommonDialog(this, null, String.format(getString(R.string.no_chat_permission_ios), mUserInfo.mUser.getName()), getString(R.string.common_ok), null);
                    break;
                case 8:
                    // 需要申请
                    showChatApplyDialog(this, isFromScan(), mUserInfo.mUser.getRemoteId());
                    break;
                // Notice that the cloud service is disabled.
                case 9:
                    DialogUtil.showCommonDialog(this, null, getString(R.string.open_voip_cloud_service_disable), getString(R.string.common_ok), null);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs only when the accept view exists and refreshes its self card with the latest login user
     * info, posted through a Handler created inside the callback.
     */
    private void updateBusinessCard() {
        if (mAcceptApplicationView != null) {
            AccountHelper.getLoginUserInfo(new UserInfo.IUserInfoUpdate() {
                @Override
                public void onUserInfoUpdate(User user, UserInfo userInfo) {
                    if (mAcceptApplicationView != null) {
                        final Handler handler = new Handler();

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mAcceptApplicationView.updateSelfView(userInfo);
                            }
                        });
                    }
                }
            }, true);
        }
    }

    private PrivacySettingHelper mPrivacySettingHelper;

    /**
     * Creates the privacy helper that updateSummaryView reads in external mode.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPrivacySettingHelper = new PrivacySettingHelper();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Chat permission is checked again each time the page comes to the front.
        if (mUserInfo != null) {
            mChatPermission = ContactManager.checkChatPermissionSync(mUserInfo.mUser);
        }

        mSettingHelper.queryOrReportMobileGrant(mUserInfo, true);

        updateBusinessCard();

        // refreshChatRights ends in refreshView, so updateData runs on every resume.
        refreshChatRights();

        // Shows the invite-sent toast when the flag reads 0, then resets it to -1 so a later
        // resume shows nothing.
        if (WXEntryActivity.isSuccessFlag == 0) {
            ToastUtil.showImageToast(WwUtil.getString(R.string.friend_add_invite_has_sent), com.tencent.R.drawable.icon_success);
        }

        WXEntryActivity.isSuccessFlag = -1;

        // Refreshes the login user info; the result is ignored.
        AccountHelper.getLoginUserInfo(new UserInfo.IUserInfoUpdate() {
            @Override
            public void onUserInfoUpdate(User user, UserInfo userInfo) {

            }
        },true);
    }

    /**
     * Hook that returns the attribute unchanged.
     */
    protected int transformExtraContactAttribute() {
        return mUserContactAttribute;
    }

    /**
     * Refreshes the list, derives isForeigner and the attribute, then rebuilds footer, top bar,
     * card and invitor row, checks validity and refreshes brief corp info.
     */
    @Override
    public void updateData() {
        updateListAdapter();

        if (AccountHelper.isProfileExist()) {
            if (mUserInfo != null && mUserInfo.mUser != null && mUserInfo.mUser.getInfo() != null) {
                // For a foreign non-friend who is neither workmate nor self, attributes 0, 2, 4
                // and 101, and a departed user's value other than 100, all become 1; 100 and 3 are
                // kept. For example, a departed non-friend at 3 becomes 1, while one at 100 stays
                // 100.
                isForeigner = !ConversationEngineDefine.UserAbstract.isSelf(mUserInfo.mUser) && !EnterpriseManagerEngine.isSelfCorp(mUserInfo.mUser.getInfo().corpid);

                //非好友且是外部联系人
                if (isForeigner && !ContactService.getService().IsContactAdded(mUserInfo.mUser.getInfo().remoteId) && !FriendsAddManager.isWorkMate(mUserInfo.mUser)
                        && AccountHelper.getCurrentVid() != mUserInfo.mUser.getRemoteId()) {
                    if (mUserContactAttribute == 0) {
                        mUserContactAttribute = 1;
                    } else if (ConversationEngineDefine.UserAbstract.isUserDeleted(mUserInfo.mAttr) && mUserContactAttribute != 100) {
                        mUserContactAttribute = 1;
                    } else if (!ContactService.getService().IsContactAdded(mUserInfo.mUser.getInfo().remoteId) && mUserContactAttribute == 4) {
                        mUserContactAttribute = 1;
                    } else if (mUserContactAttribute == 101) {
                        mUserContactAttribute = 1;
                    } else if (mUserContactAttribute == 2) {
                        mUserContactAttribute = 1;
                    }
                } else {

                    // Everyone else, such as friends, workmates, colleagues and self, becomes 4,
                    // and isWorkMateApply is true for a workmate whose extras attribute is 100.
                    isWorkMateApply = getExtraContactAttribute() == 100
                            && FriendsAddManager.isWorkMate(mUserInfo.mUser);

                    mUserContactAttribute = 4;
                }
            }
        }

        // Built after the attribute is settled, since footer, top bar and card all read it.
        initDetailListFooterView();
        initTopView();
        updateSummaryView();
        updateInvitorInfo();

        checkUserValidity();

        refreshAuthedDomain();
    }


    private void refreshInvitorView(String name, String readable, int invitedUserType)
    {
        if (mBottomLinkLayout == null || mInviteName == null)
            return;

        // A null or empty first name hides the whole row. The second name shows only when present,
        // and types 2 and 1 pick the more-friends and friend texts while any other type gets the
        // invite text.
        if (com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(name))
        {
            mBottomLinkLayout.setVisibility(View.GONE);
            return;
        }
        mInviteName.setText(name);
        if (!com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(readable)) {
            mInviteName2.setText(WwUtil.getString(R.string.virtual_invite_name2, readable));
            mInviteName2.setVisibility(View.VISIBLE);
        } else {
            mInviteName2.setVisibility(View.GONE);
        }
        if (invitedUserType == 2) {
            mInviteNameDesc.setText(R.string.common_more_wx_friend_str);
        } else if (invitedUserType == 1) {
            mInviteNameDesc.setText(R.string.common_wx_friend_str);
        } else {
            mInviteNameDesc.setText(R.string.common_invite_join_str);
        }
        mBottomLinkLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Skips foreigners and stops after the first failure; a failed check's callback finishes the
     * page.
     */
    private void checkUserValidity() {
        if(mUserInfo == null || mUserInfo.mUser == null) {
            return;
        }

        if(isForeigner) {
            return;
        }

        if(!mIsValid) {
            return;
        }

        mIsValid = FriendsAddManager.checkUserValidity(this, mUserInfo.mUser, new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }


    private void updateInvitorInfo() {
        if (mUserInfo == null) {
            return;
        }
        // The same vids handleInvitorNameClicked opens: the invitor alone when set, otherwise the
        // first two recommending friends, whose count picks the Wx-friend wording.
        List<Long> inviteVids = mUserInfo.getInviteVidList();
        // The vids are looked up with scene 4, and names are matched by remote id, not by array
        // position, so an unmatched vid keeps a null name. For example, vids [A, B] with only B
        // returned give names [null, B], and refreshInvitorView then hides the row.
        final long[] vids;
        final int invitedUserType;
        if (mUserInfo.getInvitorVid() > 0) {
            vids = new long[]{mUserInfo.getInvitorVid()};
            invitedUserType = 0;
        } else if (inviteVids.size() > 0) {
            vids = inviteVids.size() > 1 ? new long[]{inviteVids.get(0), inviteVids.get(1)} : new long[]{inviteVids.get(0)};
            invitedUserType = mUserInfo.isMoreInviteVids() ? 2 : 1;
        } else {
            refreshInvitorView(null, null, 0);
            return;
        }
        UserManager.getUserByIdWithScene(vids, 4, 0L, new IGetUserByIdCallback() {
            @Override
            public void onResult(int errCode, User[] users) {
                String[] names = new String[vids.length];
                for (int i = 0; errCode == 0 && users != null && i < users.length; i++) {
                    for (int j = 0; users[i] != null && j < vids.length; j++) {
                        if (users[i].getRemoteId() == vids[j]) {
                            names[j] = users[i].getDisplayName();
                        }
                    }
                }
                refreshInvitorView(names[0], vids.length > 1 ? names[1] : null, invitedUserType);
            }
        });
    }

    /**
     * Refreshes the brief info of a foreign friend's corp.
     */
    private void refreshAuthedDomain() {
        //外部联系人且是好友时刷新企业简要信息
        if (isForeigner && isFriend()) {
            if (mUserInfo != null) {
                EnterpriseManagerEngine.refreshCorpBriefInfoList(new long[]{UserInfo.getCorpId(mUserInfo.mUser)});
            }
        }
    }

    /**
     * updateData first, then the title, which depends on mUserInfo and mFromConvID.
     */
    @Override
    public void refreshView() {
        updateData();

        updateTopBar();
    }

    @Override
    public void onTopBarViewButtonClicked(View v, int buttonId) {
        switch (buttonId) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                doBackClicked();
                break;

            case TopBarView.ButtonID.RIGHT_BUTTON1:
                onMore(v);
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position includes list headers; subtracting them gives the adapter index, and
        // indices outside the adapter are ignored.
        int itemIndex = position - mDetailListView.getHeaderViewsCount();

        if (itemIndex < 0 || itemIndex >= mDetailListAdapter.getCount()) {
            WwLog.d(TAG, "onItemClick", "header can not clicked");
            return;
        }

        Object tmpObj = mDetailListAdapter.getItem(itemIndex);

        if (!(tmpObj instanceof ContactDetailListAdapter.DetailListData)) {
            WwLog.w(TAG, "onItemClick", "invalid data", (tmpObj == null ? "null" : tmpObj.getClass().getSimpleName()));
            return;
        }

        if (mUserInfo == null) {
            WwLog.w(TAG, "onItemClick", "mUserInfo == null");
            return;
        }

        ContactDetailListAdapter.DetailListData itemData = (ContactDetailListAdapter.DetailListData) tmpObj;

        switch (itemData.mActionType) {
            // 手机号码
            case ContactDetailListAdapter.DetailListData.ActionType.ACTION_CALL: {
                // 内容为空
                if ((TextUtil.isNullOrEmptyWithTrim(itemData.mHiddenContent) && TextUtil.isNullOrEmptyWithTrim(itemData.mContent)) || !itemData.mIsDataValid) {
                    // A number entry with no text, hidden or shown, or marked invalid does
                    // nothing.
                    return;
                }

                SysContactUtil.Builder builder = new SysContactUtil.Builder(mUserSceneType);
                builder.setWorkUsreInfo(mUserInfo);
                builder.setScene(2);
                // With single PSTN enabled the dialog offers items 6 and 5, otherwise only 5.
                if(PstnEngine.isSinglePstnEnabled()) {
                    int[] items = new int[]{6, 5};
                    builder.setDataItems(items);
                } else {
                    int[] items = new int[]{5};
                    builder.setDataItems(items);
                }

                // A hidden number gets a title with the remaining reveal count, and its dismissal
                // refreshes the page through onDismiss, after which the grant is queried or
                // reported; a plain number shows the simple dialog.
                if (!TextUtils.isEmpty(itemData.mHiddenContent)) {
                    builder.setTitle(getMobileHideTitle(itemData.mHiddenContent));
                    builder.setPhoneNumber(itemData.mHiddenContent);
                    SysContactUtil.showDialogMultiLineTitle(this, builder).setOnDismissListener(this);

                    mSettingHelper.queryOrReportMobileGrant(mUserInfo, false);
                }else {
                    builder.setPhoneNumber(itemData.mContent);
                    SysContactUtil.showDialog(this, builder);
                }
            }
            break;

            // 部门
            case ContactDetailListAdapter.DetailListData.ActionType.ACTION_NAVIGATE_FRAMEWORK: {
                // 限制显示部门
                if (DepartmentService.getDepartmentService().IsLimitDisplayOrganization()) {
                    return;
                }

                // 外部群成员所在企业未验证
                if (CorpGroupService.getService().IsExistInGroup(mUserInfo.mUser) && EnterpriseManagerEngine.isForbiddenToEnterDepartmentForNotCorpAuthed(this)) {
                    return;
                }

                // Opens the department's contact list unless the organisation display is limited
                // or the member's corp is unverified.
                ContactListActivity.startActivity(this, itemData.mDepartment);
            }
            break;

            // 邮件
            case ContactDetailListAdapter.DetailListData.ActionType.ACTION_SEND_MAIL: {
                // Hands the display name and address to the mail helper.
                MailAppUtil.checkAndSendMail(this, mUserInfo.getDisplayName(false), itemData.mContent);
            }
            break;

            // Expands the collapsed list.
            case ContactDetailListAdapter.DetailListData.ActionType.ACTION_SHOW_MORE: {
                showMoreClick();
            }
            break;

            case ContactDetailListAdapter.DetailListData.ActionType.ACTION_NAVIGATE_ENTERPRISE_INFO:{
                StatisticsUtil.addCommonRecordByVid(78502730, "ExternalContact_profile_qyData", 1);

                EnterpriseInfoActivity.start(this, mUserInfo.mUser);
            }
            break;

            case ContactDetailListAdapter.DetailListData.ActionType.ACTION_EDIT_COLLEAGUE_REMARK: {
                ContactRemarkColleagueEditActivity.start(this, mUserInfo.mUser, RequestCode.REQUEST_CODE_EDIT_REMARK);
            }
            break;

            // Both remark editors return under REQUEST_CODE_EDIT_REMARK, and RESULT_OK there
            // triggers forceRefreshUserInfo.
            case ContactDetailListAdapter.DetailListData.ActionType.ACTION_EDIT_REMARK: {
                ContactRemarkEditActivity.start(this, mUserInfo.mUser, mFriendTypeCome, isFromSearchAddMode(), false, canFormatNameByStar(), RequestCode.REQUEST_CODE_EDIT_REMARK);
            }
            break;

            // Opens the unit page for the department's remote id and reports the click.
            case ContactDetailListAdapter.DetailListData.ActionType.ACTION_NAVIGATE_UNIT: {
                long partyId = itemData.mDepartment.getRemoteId();

                CommonWebViewActivity.startWebActivityWithHideMoreMenu(WwUtil.getString(R.string.contact_detail_unit_title), WwUtil.getUnitInfoURL(partyId));

                OSSLOG_UnitOrganization.INSTANCE.mainUnitInfoClick().report();
            }
            break;

            case ContactDetailListAdapter.DetailListData.ActionType.ACTION_EXTERNAL_URL: {
                onSeeExternalUrl(itemData);
            }
            break;

            case ContactDetailListAdapter.DetailListData.ActionType.ACTION_EXTERNAL_APP: {
                onSeeExternalApp(itemData);
            }
            break;

            case ContactDetailListAdapter.DetailListData.ActionType.ACTION_SEE_LIMIT_MOBILE: {
                onSeeLimitMobile(itemData);
            }
            break;

            default:
                break;
        }
    }

    private void showMoreClick() {
        // Waits the pressed-state duration before expanding, on the main thread.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mDetailListAdapter.setShowMore(false);
                updateListAdapter();
            }
        }, ViewConfiguration.getPressedStateDuration());
    }

    private void onSeeExternalUrl(ContactDetailListAdapter.DetailListData itemData) {
        if (itemData.mAttrInfo == null || itemData.mAttrInfo.urlInfo == null) {
            WwLog.log(6, TAG, "onSeeExternalUrl info == null");
            return;
        }

        // Name and url are UTF-8 byte strings from the attribute info; a missing url info logs and
        // returns.
        String url = com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(itemData.mAttrInfo.urlInfo.url);

        JsWebActivity.startWebActivityForCommon(this, com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(itemData.mAttrInfo.urlInfo.name), url);
    }

    private void onSeeExternalApp(ContactDetailListAdapter.DetailListData itemData) {
        String msg = WwUtil.getString(R.string.temp_no_support_mini_app_tips);
        DialogUtil.showCommonDialog(this,
                "", msg,
                WwUtil.getString(R.string.common_ok), null);
    }

    /**
     * Needs a network; it shows progress, then asks for the mobile field. Codes 0 and 50 both
     * reveal the number and store it in mParams.forceShowLimitMobile so later list refreshes keep
     * it, and 50 also shows the limit dialog with the server text. Other codes only dismiss the
     * progress.
     */
    protected void onSeeLimitMobile(ContactDetailListAdapter.DetailListData itemData) {
        if (!NetworkUtil.isNetworkConnected()) {
            DialogUtil.showCommonDialog(
                    this,
                    WwUtil.getString(R.string.wording_no_network_text),
                    null,
                    WwUtil.getString(R.string.common_ok), null, null);
            return;
        }

        showProgress(WwUtil.getString(R.string.js_web_auth), 400);

        if (mUserInfo == null) {
            WwLog.w(TAG, "onSeeLimitMobile", "mUserInfo == null");
            return;
        }

        UserManager.getUserFieldByField(mUserInfo.getRemoteId(), 4, 1, new IGetUserByIdCallback2() {
            @Override
            public void onResult(int error_code, String error_info, User[] users) {
                dismissProgress();

                WwLog.i(TAG, "onSeeLimitMobile->getUserFieldByField", error_code, users != null);

                if (error_code == 0 && users != null && users.length > 0 && users[0] != null) {
                    mDetailListAdapter.updateMobileSecurityInfo(true, true);

                    mUserInfo.mMobile = users[0].getMobilePhone();

                    mParams.forceShowLimitMobile = users[0].getMobilePhone();

                    mDetailListAdapter.updateData(mUserInfo, isFromSearchAddMode(), !isCustomerServiceVidSafely());

                    WwLog.i(TAG, "onSeeLimitMobile->getUserFieldByField userMobile updated");
                } else if(error_code == 50 && users != null && users.length > 0 && users[0] != null) {
                    mDetailListAdapter.updateMobileSecurityInfo(true, true);

                    mUserInfo.mMobile = users[0].getMobilePhone();

                    mParams.forceShowLimitMobile = users[0].getMobilePhone();

                    mDetailListAdapter.updateData(mUserInfo, isFromSearchAddMode(), !isCustomerServiceVidSafely());

                    WwLog.i(TAG, "onSeeLimitMobile->getUserFieldByField userMobile updated");

                    showSeeLimitMobileDialog(error_info);
                }
            }
        });
    }

    private void checkIfShowSeeLimitMobileDialogOnce() {
        // Only for the flag from Params and never for self; the dialog shows 200 ms later on the
        // main thread.
        if(!mIsShowLimitMobileDialog || ConversationEngineDefine.UserAbstract.isSelf(mUserId)) {
            return;
        }

        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                showSeeLimitMobileDialog(mShowLimitMobileErrorMsg);
            }
        }, 200L);
    }

    private void showSeeLimitMobileDialog(String msg) {
        // The message is used as the dialog title; an empty one falls back to the default limit
        // text.
        DialogUtil.showCommonDialog(
                ContactDetailActivity.this,
                com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(msg) ? WwUtil.getString(R.string.mobile_security_limit_see_dialog_content) : msg,
                null,
                WwUtil.getString(R.string.common_sure), null, null);
    }

    protected String getMobileHideTitle(String mobile) {
        String phoneTitle;
        // Over the grant limit the title says so; otherwise it shows the reveal count for this
        // user, using id 0 when there is no user.
        if (UserInfo.isMobileGrantedExceedLimit()) {
            phoneTitle = WwUtil.getString(R.string.contactdetail_mobile_exceed_limit, mobile);
        } else {
            int showTime = UserInfo.getMobileGrantedShowCount(mUserInfo == null ? 0L : mUserInfo.mId);
            phoneTitle = WwUtil.getString(R.string.contactdetail_mobile_hide, showTime, mobile);
        }
        return phoneTitle;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Same header offset as onItemClick; out-of-range positions return false.
        int itemIndex = position - mDetailListView.getHeaderViewsCount();

        if (itemIndex < 0 || itemIndex >= mDetailListAdapter.getCount()) {
            WwLog.d(TAG, "onItemClick", "header can not clicked");
            return false;
        }

        Object tmpObj = mDetailListAdapter.getItem(itemIndex);

        if (!(tmpObj instanceof ContactDetailListAdapter.DetailListData)) {
            WwLog.w(TAG, "onItemClick", "invalid data", (tmpObj == null ? "null" : tmpObj.getClass().getSimpleName()));
            return false;
        }

        final ContactDetailListAdapter.DetailListData itemData = (ContactDetailListAdapter.DetailListData) tmpObj;

        switch (itemData.mActionType) {
            case ContactDetailListAdapter.DetailListData.ActionType.ACTION_SEND_MAIL:
            case ContactDetailListAdapter.DetailListData.ActionType.ACTION_CUSTOM_INFO:
                // Empty content, or the none placeholder, offers no copy.
                if (TextUtil.isNullOrEmptyWithTrim(itemData.mContent) || itemData.mContent.equals(WwUtil.getString(R.string.contact_detail_profile_value_none))) {
                    return false;
                }

                List<DialogListData> items = new ArrayList<DialogListData>();
                items.add(new DialogListData(WwUtil.getString(R.string.menu_copy), R.string.copy_item));

                DialogUtil.showListDialog(this, null, items,
                        new CustomListDialog.IListDialogItemClickLisener() {
                            @Override
                            public void onListItemClick(DialogListData item) {
                                if (item == null) {
                                    return;
                                }

                                // 复制到剪贴板
                                if (item.mItemId == R.string.copy_item) {
                                    // Copies with the item title as label and the content as text.
                                    WwUtil.clipboardCopy(itemData.mTitle, itemData.mContent);

                                    ToastUtil.showToast(WwUtil.getString(R.string.has_copied), Toast.LENGTH_LONG);
                                }
                            }
                        });
                break;

            case ContactDetailListAdapter.DetailListData.ActionType.ACTION_CALL: {
                // 内容为空
                if (TextUtil.isNullOrEmptyWithTrim(itemData.mHiddenContent) && TextUtil.isNullOrEmptyWithTrim(itemData.mContent)) {
                    return false;
                }

                SysContactUtil.Builder builder = new SysContactUtil.Builder(mUserSceneType);
                builder.setWorkUsreInfo(mUserInfo);
                // A long press on a number offers only item 7, using the hidden number when there
                // is one.
                int[] items2 = new int[]{7};
                builder.setDataItems(items2);

                if (!TextUtils.isEmpty(itemData.mHiddenContent)) {
                    builder.setPhoneNumber(itemData.mHiddenContent);
                } else {
                    builder.setPhoneNumber(itemData.mContent);
                }

                SysContactUtil.showDialog(this, builder);

                return true;
            }

            default:
                break;
        }

        // Any other action type also returns true, consuming the long press.
        return true;
    }

    /**
     * Set on the hidden-number dialog, so the reveal count and list update after it closes.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        refreshView();
    }

    /**
     * Opens corp info only for foreigners whose corp name is not marked.
     */
    protected void onSubTitle3Click(View v) {
        if (isCorpNameMarked()) {
            return;
        }

        if (!isForeigner) {
            return;
        }

        EnterpriseInfoActivity.start(this, mUserInfo.mUser);
    }

    /**
     * On WECHAT_DETAIL_V30 shows a button that only goes back; elsewhere hides it. Missing views
     * skip everything.
     */
    protected void updateBottomSeeWx() {
        if (mBottomSeeWxLayout == null || mBottomSeeWxTv == null || mBottomSeeWxIconView == null) {
            return;
        }

        if (mFromPage == FromPage.WECHAT_DETAIL_V30) {
            // 变成一个看微信按钮
            mBottomSeeWxLayout.setVisibility(View.VISIBLE);

            mBottomSeeWxIconView.setImageResource(R.drawable.shared_action_wx_icon_selector);
            mBottomSeeWxTv.setText(WwUtil.getString(R.string.wechat_friend_see_wx));

            mBottomSeeWxTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doBackClicked();
                }
            });
        } else {
            mBottomSeeWxLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTPFEvent(String topic, int msgCode, int arg1, int arg2, Object messageData) {
        super.onTPFEvent(topic, msgCode, arg1, arg2, messageData);

        WwLog.d(TAG, "onTPFEvent", "topic", topic, "msgCode", msgCode);

        // Data-changed code 1 redraws the card; corp-name-update code 100 redraws the list rows.
        if (topic.equals("event_data_changed") && msgCode == 1) {
            updateSummaryView();
        } else if(TextUtils.equals("event_topic_corp_name_update", topic) &&
                msgCode == 100) {
            if(mDetailListAdapter != null) {
                mDetailListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 填充用户信息
     */
    protected UserInfo fillUserInfo(UserInfo userInfo) {
        // Returns the same object it receives, after IUser.fillUserInfo completes it from
        // mOldUser.
        if (userInfo == null) {
            return userInfo;
        }

            MK.service(IUser.class).fillUserInfo(mOldUser, userInfo.mUser);

            if(userInfo.mUser != null) {
                WwUser.User tInfo = userInfo.mUser.getInfo();
                if(tInfo != null) {
                    // Scene type 1 with a positive id supplies addContactRoomId; otherwise a group
                    // source conversation supplies its remote id, and if neither applies the field
                    // keeps its value.
                    if (mUserSceneType != null && 1 == mUserSceneType.getSceneType() && mUserSceneType.getId() > 0) {
                        tInfo.addContactRoomId = mUserSceneType.getId();

                        WwLog.d(TAG, "fillUserInfo UserSceneType addContactRoomId", tInfo.addContactRoomId);
                    } else {
                        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(mFromConvID);

                        if (conversationItem != null && conversationItem.isGroup()) {
                            tInfo.addContactRoomId = conversationItem.getRemoteId();

                            WwLog.d(TAG, "fillUserInfo conversationItem addContactRoomId", tInfo.addContactRoomId);
                        }
                    }
                }

                // The edited info is written back to the user.
                userInfo.mUser.setInfo(tInfo);
            }

        return userInfo;
    }

    private void updateUserInfo(UserInfo userInfo, String at) {
        // The main place where mUserInfo changes; the at argument appears only in logs.
        mUserInfo = fillUserInfo(userInfo);

        if (mUserInfo == null) {
            return;
        }

        // 使用缓存中的部门信息
        ConversationEngineDefine.UserAbstract abs = ConversationEngine.getInstance().getUserAbstractFromCache(userInfo.getRemoteId());
        // The cached abstract's department list replaces the fresh one when both users have info.
        if (abs != null && abs.getUser() != null && abs.getUser().getInfo() != null && userInfo.mUser != null && userInfo.mUser.getInfo() != null) {
            userInfo.mUser.getInfo().userDeptInfoList = abs.getUser().getInfo().userDeptInfoList;
        }

        WwLog.w(TAG, "updateUserInfo, at ", at, "mUserInfo", mUserInfo.toString());

        // Puts mDeptId's department first.
        mUserInfo.sortDepartmentList(mDeptId);

        // 如果ticket为空，那么刷新扩展信息
        if (mUserInfo.mUser.getInfo().ticket.length == 0) {
            // An empty ticket triggers RefreshExtraUserInfo; mUser and its info must be non-null
            // at this point.
            mUserInfo.mUser = ContactService.getService().RefreshExtraUserInfo(mUserInfo.mUser);
        }

        // The invitor row and department chains reload on every update.
        updateInvitorInfo();

        updateDeptChains(at);
    }

    private void updateDeptChains(String at) {
        if (mUserInfo == null) {
            return;
        }

        WwLog.log(4, TAG, "updateDeptChains at " + at);

        // Reads mUser, not mUserInfo.mUser; the callback replaces both department lists and
        // refreshes the list.
        DepartmentManager.getInstance().GetUserDeptsChain((User) mUser, (List<UserInfo.DepartNameInfo> circleCorpDeptInfoList, List<UserInfo.DepartNameInfo> groupCorpDeptInfoList) -> {
            mCircleCorpDeptInfoList = circleCorpDeptInfoList;
            mGroupCorpDeptInfoList = groupCorpDeptInfoList;
            updateListAdapter();
        });
    }

    private void doBindWx() {
        EnterpriseService.getInstance().localDoBindWeixin(this, new ICommonLoginCallback() {
            @Override
            public void onLogin(int err_code, int changeCount, int codeType, String errorMsg) {
                if(err_code == 0) {
                    AccountHelper.updateWxInfo();

                    continueUserOperation();
                } else {
                    if(com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(errorMsg)) {
                        ToastUtil.showLongToastAtMainThread(R.string.bind_fail);
                    } else {
                        ToastUtil.showLongToastAtMainThread(errorMsg);
                    }
                }
            }
        });
    }

    private void goEditUserName() {
        Intent intent = new Intent(this, UserInfoEditActivity.class);
        intent.putExtra("extra_key_edit_type", 5);
        intent.putExtra("extra_key_edit_mobile", mSelfUserInfo.mMobile);
        intent.putExtra("extra_key_edit_phone", mSelfUserInfo.mPhone);
        intent.putExtra("extra_key_edit_email", mSelfUserInfo.mEmail);
        intent.putExtra("extra_key_edit_gender", mSelfUserInfo.mGender);
        intent.putExtra("extra_key_edit_name", mSelfUserInfo.mName);

        startActivityForResult(intent, RequestCode.REQUEST_CODE_TO_EDIT_USER_INFO);
    }

    /**
     * Records the add statistic for types 1 to 3, then opens add-verify only once self info has a
     * user.
     */
    private void continueUserOperation() {
        WwLog.d(TAG, "continueUserOperation()", mUserContactAttribute, mSelfUserInfo.mUser == null ? true : false);

        if (mFriendTypeCome == 1 || mFriendTypeCome == 2 ||
                mFriendTypeCome == 3) {
            StatisticsUtil.addCommonRecordByVid(78502730, "ExternalContact_new_profile_add", 1);
        }

        if (mSelfUserInfo.mUser == null) {
            return;
        }

        navAddVerifyForResult(mUserInfo.mUser);
    }

    /**
     * The DataHolder stored under extra_key_result_data_holder, or null.
     */
    private static ContactDetailSettingActivity.DataHolder getResultDataHolder(Intent data) {
        if (data == null) {
            return null;
        }
        return (ContactDetailSettingActivity.DataHolder) data.getSerializableExtra("extra_key_result_data_holder");
    }

    private static boolean hasModification(Intent data) {
        ContactDetailSettingActivity.DataHolder result = getResultDataHolder(data);
        return result != null ? result.mHasModification : false;
    }

    /**
     * Applies star and favourite when the settings page returned them; null values mean unchanged.
     */
    private void onSetting(Intent data) {
        if (data == null) {
            return;
        }
        ContactDetailSettingActivity.DataHolder result = getResultDataHolder(data);
        if (result != null && result.mIsVip != null) {
            onSetImportantContact(result.mIsVip);
        }

        if (result != null && result.mIsFavorite != null) {
            FriendsAddManager.setFavoriteContact(mUserInfo, result.mIsFavorite);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WwLog.d(TAG, "onActivityResult", "requestCode", requestCode, "resultCode", resultCode);

        super.onActivityResult(requestCode, resultCode, data);

        // A delete from the edit screen closes the page when the result data confirms it.
        if (requestCode == RequestCode.REQUEST_CODE_CONTACT_EDIT && resultCode == ResultCode.RESULT_CODE_DELETE) {
            if (ContactDetailSettingHelper.isEditDelete(data)) {
                finish();
            }
        } else if (RequestCode.REQUEST_CODE_FROM_ADD_VERIFY == requestCode && RESULT_OK == resultCode && data != null) {
            // 0 toasts that the friend exists and refreshes self and then the page; 203 shows the
            // permission dialog, with the server text when given; 204 shows the removed dialog.
            int errorCode = FriendAddVerifyActivity.parseVerifyResult(data);

            WwLog.d(TAG, "onActivityResult", "REQUEST_CODE_FROM_ADD_VERIFY", errorCode);

            switch (errorCode) {
                case 0:
                    ToastUtil.showLongToastAtMainThread(R.string.external_friend_exist);

                    forceRefreshSelfUserInfo(new Runnable() {
                        @Override
                        public void run() {
                            refreshView();
                        }
                    });
                    break;

                case 203: {
                    String msg = WwUtil.getString(R.string.other_side_add_friend_no_permission_tips);

                    String parseVerifyResultErrorMsg = FriendAddVerifyActivity.parseVerifyResultErrorMsg(data);
                    if (!com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(parseVerifyResultErrorMsg)) {
                        msg = parseVerifyResultErrorMsg;
                    }

                    FriendsAddManager.showOtherSideAddPermissionDialog(this, msg);
                }
                break;

                case 204:
                    FriendsAddManager.showOtherSideRemovedDialog(this, mUserId);
                    break;

                default:
                    break;
            }
        } else if (10001 == requestCode) {

            // Request code 10001 with data reloads self info and then retries
            // continueUserOperation.
            if (null != data) {
                forceRefreshSelfUserInfo(new Runnable() {
                    @Override
                    public void run() {
                        continueUserOperation();
                    }
                });
            }
        } else if(RequestCode.REQUEST_CODE_EDIT_REMARK == requestCode) {
            if(resultCode == Activity.RESULT_OK) {
                forceRefreshUserInfo();
            }
        } else if (RequestCode.REQUEST_CODE_SETTING == requestCode) {
            // Settings result 1 deletes; 2 applies star and favourite and refreshes the user when
            // anything was modified.
            switch (resultCode) {
                case 1:
                    onDelete();
                    break;

                case 2:
                    onSetting(data);
                    if (hasModification(data)) {
                        forceRefreshUserInfo();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Uses scene type 7; the callback runs even when the refreshed self info is null.
     */
    private void forceRefreshSelfUserInfo(final Runnable callback) {
        if(mSelfUserInfo == null || mSelfUserInfo.mUser == null) {
            return;
        }

        UserInfo.getUserInfoFromUser(mSelfUserInfo.mUser, new UserInfo.IUserInfoUpdate() {
            @Override
            public void onUserInfoUpdate(User user, UserInfo userInfo) {
                mSelfUserInfo = userInfo;

                if(mSelfUserInfo != null) {
                    WwLog.w(TAG, "forceRefreshSelfUserInfo()", mSelfUserInfo);
                }

                if(callback != null) {
                    callback.run();
                }
            }
        }, new UserSceneType(7, 0L));
    }

    /**
     * Refreshes extras, updates from the synchronous return value, then again in the callback,
     * where the observer is re-attached and the page refreshed.
     */
    private void forceRefreshUserInfo() {
        if(mUserInfo == null || mUserInfo.mUser == null) {
            return;
        }

        mUserInfo.mUser = ContactService.getService().RefreshExtraUserInfo(mUserInfo.mUser);

        updateUserInfo(UserInfo.getUserInfoFromUser(mUserInfo.mUser, new UserInfo.IUserInfoUpdate() {
            @Override
            public void onUserInfoUpdate(User user, UserInfo userInfo) {
                updateUserInfo(userInfo, "forceRefreshUserInfo.onUserInfoUpdate");
                setUserObserver(true);

                refreshView();
            }
        }, mUserSceneType), "forceRefreshUserInfo");
    }

    /**
     * Gates in order: user validity, out-friend validity, corp permission, then network. An async
     * check follows, where 0 shows the accept animation and 10006 the token verify dialog.
     */
    private void doPassApply() {
        if(mUserInfo == null) {
            return;
        }

        if(!FriendsAddManager.checkUserValidity(this, mUserInfo.mUser, null)) {
            return;
        }

        if(!FriendsAddManager.checkOutFriendValidity(this, mUserInfo.mUser, null)) {
            return;
        }

        // 当前企业不允许添加外部联系人
        if (!EnterpriseManagerEngine.isCorpAllowOutFriend()) {
            ToastUtil.showToast(R.string.self_add_friend_no_permission_tips, Toast.LENGTH_LONG);
            return;
        }

        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showToast(R.string.wording_no_network_text, Toast.LENGTH_SHORT);
            return;
        }

        FriendsAddManager.checkAcceptApplicationValidity(this, mUserInfo.mUser, new FriendsAddManager.ICheckContactValidityCallback() {
            @Override
            public void onCheckContactValidity(int errCode) {
                switch (errCode) {
                    case 0:
                        getAcceptApplicationView(true).show();
                        break;

                    case 10006:
                        TokenVerifyJumper.showTokenVerifyDialog(ContactDetailActivity.this);
                        break;

                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onBackClick() {
        // Back first closes the accept animation when it is showing.
        if (ViewUtil.isViewVisible(getAcceptApplicationView(false))) {
            getAcceptApplicationView(false).close();
        } else {
            super.onBackClick();
        }
    }

    @Override
    public void onFriendsAddEidt() {
        // Reloads the self card in the accept view after an edit there.
        updateBusinessCard();
    }

    private void refreshChatRights() {
        // isDepartmentHidden inside the log also refreshes mIsDepartmentHidden before refreshView.
        WwLog.d(TAG, "refreshChatRights", "mIsDepartmentHidden", isDepartmentHidden());

        refreshView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bottom_invite_name:
                handleInvitorNameClicked(0);
                break;
            case R.id.bottom_invite_name2:
                handleInvitorNameClicked(1);
                break;
            default:
                break;
        }
    }

    /**
     * Index 0 opens the invitor when one is set; otherwise the index picks a recommending friend
     * from the invite list, if that entry exists and is positive.
     */
    private void handleInvitorNameClicked(int indexParam) {
        if (null != mUserInfo) {
            if (indexParam == 0 && mUserInfo.getInvitorVid()>0) {
                UserManager.getUserByIdWithScene(new long[]{mUserInfo.getInvitorVid()}, 4,
                        0L, new IGetUserByIdCallback() {
                            @Override
                            public void onResult(int i, User[] users) {
                                if (i == 0 && users != null && users.length > 0)
                                {
                                    ContactDetailActivity.start(ContactDetailActivity.this, users[0], -1L);
                                }
                            }
                        });
            } else
            {
                List<Long> vids = mUserInfo.getInviteVidList();
                mUserInfo.isMoreInviteVids();

                WwLog.d(TAG, "handleInvitorNameClicked()", vids == null ? "null" : vids.size());

                if (vids != null && vids.size()>0 && vids.size() > indexParam)
                {
                    long vid = vids.get(indexParam);
                    if (vid > 0)
                    {
                        UserManager.getUserByIdWithScene(new long[]{vid}, 4,
                                0L, new IGetUserByIdCallback() {
                                    @Override
                                    public void onResult(int i, User[] users) {
                                        if (i == 0 && users.length > 0)
                                        {
                                            ContactDetailActivity.start(ContactDetailActivity.this, users[0], -1L);
                                        }
                                    }
                                });
                    }
                }
            }
        }
    }

    /**
     * Styles the unit row like a Wx friend's: no arrow, friend icon on the left, nothing on the
     * right.
     */
    protected final void doSetWechatStyleSubTitle3() {
        mBriefInfoCardView.setUnitArrowVisibility(false);

        mBriefInfoCardView.setUnitLeftDrawable(R.drawable.icon_wechat_friend);
        mBriefInfoCardView.setUnitRightDrawable(0);
    }

    /**
     * Only own-corp users can have hidden departments. They are hidden when the organisation
     * display is limited, or when the user is hidden and not a favourite. For example, no limit
     * with a hidden favourite gives false, and no limit with a hidden non-favourite gives true.
     */
    protected boolean isDepartmentHidden() {
        if (mUserInfo != null) {
            boolean isCurrentCorpInfo = EnterpriseManagerEngine.isSelfCorp(mUserInfo.getCorpId());
            if (!isCurrentCorpInfo) {
                mIsDepartmentHidden = false;
            } else {
                //尝试缓存部门信息
                mUserInfo.getUserDepartmentFullInfoFromCache();

                ProfileSettings settings = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings();

                boolean isLimitDisplayOrganization = DepartmentService.getDepartmentService().IsLimitDisplayOrganization();
                boolean isUserHidden = DepartmentService.getDepartmentService().IsUserHiddenInArch(mUserInfo.mUser);

                boolean isFavoritePrevail = settings.isContactFavorite(UserInfo.getFlagSaasVid(mUserInfo)); //本地判断

                // Once the network has answered, its flag replaces the local arch check; until
                // then each call with a local hidden flag starts a network query.
                if (hasGetUserHiddenByNetwork) {
                    isUserHidden = isUserHiddenByNetwork;
                } else if (isUserHidden) {
                    //从网络再确认一次是否隐藏
                    ContactManager.checkUserHiddern(
                            new long[]{mUserInfo.mUser.getInfo().remoteId},
                            (errorCode, vids) -> {
                                if (errorCode == 0) {
                                    hasGetUserHiddenByNetwork = true;

                                    // isUserHiddenByNetwork starts true and turns false only when
                                    // the first returned vid is this user.
                                    if (vids != null && vids.length > 0 && vids[0] == mUserInfo.mUser.getInfo().remoteId) {
                                        isUserHiddenByNetwork = false;
                                    }
                                }
                            }
                    );
                }

                WwLog.d(TAG, "refreshChatRights, ",
                        "IsLimitDisplayOrganization:", isLimitDisplayOrganization,
                        "IsUserHiddenInArch", isUserHidden,
                        "hasGetUserHiddenByNetwork", hasGetUserHiddenByNetwork,
                        "isUserHiddenByNetwork", isUserHiddenByNetwork,
                        "isContactFavorite", isFavoritePrevail,
                        "refreshChatRights departments size", mUserInfo.getDepartmentInfoSize());

                mIsDepartmentHidden = !(!DepartmentService.getDepartmentService().IsLimitDisplayOrganization() && (!isUserHidden || isFavoritePrevail));
            }

            WwLog.log(4, TAG, "refreshChatRights", "mIsDepartmentHidden", mIsDepartmentHidden);
        }

        return mIsDepartmentHidden;
    }

    /**
     * Set after the first successful network answer and kept for the page's life.
     */
    private boolean hasGetUserHiddenByNetwork = false;
    private boolean isUserHiddenByNetwork = true;

    /**
     * Static circle-corp check for any User, used before mUserInfo exists; false without a
     * profile.
     */
    private static boolean isCurrentUserCircleCorpUser(User user) {
        if (user != null && AccountUtil.isProfileExist()) {
            boolean isCircleUser = CorpGroupService.getService().IsExistInGroup(user);

            WwLog.d(TAG, "isCurrentUserCircleCorpUser()", user.getRemoteId(), isCircleUser);

            return isCircleUser;
        }

        return false;
    }

    /**
     * Same check on mUserInfo's user; false without a user or profile.
     */
    protected boolean isCurrentUserCircleCorpUser() {
        if (mUserInfo != null && AccountUtil.isProfileExist()) {
            boolean isCircleUser = CorpGroupService.getService().IsExistInGroup(mUserInfo.mUser);

            Log.d(TAG, "isCurrentUserCircleCorpUser()", mUserInfo.getRemoteId(), isCircleUser);

            return isCircleUser;
        }

        return false;
    }

    private void setUserObserver(boolean enable) {
        // Removing first keeps at most one registration, as several paths register again.
        if (mUserInfo != null && mUserInfo.mUser != null) {
            mUserInfo.mUser.RemoveObserver(mUserObserver);
            if (enable) {
                mUserInfo.mUser.AddObserver(mUserObserver);
            }
        }
    }

    /**
     * On a property change it rebuilds mUserInfo synchronously and again in the callback,
     * re-attaching the observer after each so it stays on the current user object.
     */
    private IUserObserver mUserObserver = new IUserObserver() {
        @Override
        public void onPropertyChanged(User user) {
            WwLog.d(TAG, "onPropertyChanged", (user != null ? user.getInfo() : "null"));
            updateUserInfo(UserInfo.getUserInfoFromUser(user, new UserInfo.IUserInfoUpdate() {
                @Override
                public void onUserInfoUpdate(User user, UserInfo userInfo) {
                    updateUserInfo(userInfo, "onPropertyChanged.onUserInfoUpdate");
                    setUserObserver(true);
                    refreshView();
                }
            }), "onPropertyChanged");
            setUserObserver(true);
        }

        @Override
        public void onOnlineStatusChange(User user, int status) {

        }
    };

    /**
     * null counts as not the same corp.
     */
    protected boolean isSameCorp(User user) {
        return user != null ? ConversationEngineDefine.UserAbstract.isSameCorp(user) : false;
    }

    @Deprecated
    protected void configQusIconView() {

    }

    /**
     * Background hook returning 0 here; getBriefInfoCardBackgroundResource returns its value.
     */
    protected int getBackgroundResource () { return 0; }

    /**
     * Hook letting subclasses replace the cached user; returns it unchanged here.
     */
    protected User getCacheUser(User cacheUser) {
        return cacheUser;
    }

    /**
     * Hook checked by configListFooterButton1 for attributes 1 and 3; false here, so the add
     * button stays enabled.
     */
    protected boolean isAddContactButtonDisabled() {
        return false;
    }
}
