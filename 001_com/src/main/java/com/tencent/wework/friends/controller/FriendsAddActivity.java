/*
 * Shows a list of contacts that can be added as friends, chosen by an integer friend type taken
 * from the launching intent, and lets the user open a contact's details, send an add request,
 * accept an application or delete a friend. initData reads the intent extras, builds the adapter,
 * registers a contact-service observer and calls updateData. updateData starts a service sync and
 * an async list query, and the results arrive in mMatchedContactListCallback, which indexes the
 * list, loads it into the adapter and updates the empty view. A main-thread Handler debounces
 * three things: phone-contact upload, reloads after login events, and the continuation of a
 * row-button operation. mOperUser and mOptType are set by the row-button listener and read later
 * by doContinueUserOperation and by the accept-application view callbacks, so they must be set
 * before those run.
 */
package com.tencent.wework.friends.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.moai.platform.osslog.OSSLOG_CloudServiceOutContact;
import com.tencent.pb.common.util.ListUtils;
import com.tencent.pb.contact.model.Contact;
import com.tencent.pb.contact.model.ContactLoaderManager;
import com.tencent.pb.contact.model.IOnLoadContactListener;
import com.tencent.tpf.event.EventCenter;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.EmptyView;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.ContactDetailActivity;
import com.tencent.wework.contact.controller.DepartmentSearchActivity;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.friends.model.FriendsAddManager;
import com.tencent.wework.friends.model.FriendsSearchDataHelper;
import com.tencent.wework.friends.views.FriendsAddAcceptApplicationAnimationView;
import com.tencent.wework.friends.views.FriendsAddListHeaderView;
import com.tencent.wework.friends.views.FriendsAddSearchBar;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.wxtoken.util.TokenVerifyJumper;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonLoginCallback;
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback;
import com.tencent.weworklocal.foundation.logic.ContactService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.observer.IContactServiceObserver;
import com.tencent.weworklocal.foundation.utils.CloudServiceUtil;
import com.tencent.weworklocal.friends.model.FriendDataHelper;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Takes list clicks, contact-loader results, top bar clicks, accept-view callbacks and user-info
 * updates, so all of these sources call back into this one activity instance.
 */
public class FriendsAddActivity extends SuperActivity implements AdapterView.OnItemClickListener, IOnLoadContactListener, TopBarView.IOnButtonClickedListener, FriendsAddAcceptApplicationAnimationView.IFriendsAddAcceptApplicationCallback, UserInfo.IUserInfoUpdate {

    public static final String TAG = "FriendsAddActivity";

    /**
     * Intent extra names; initData reads the friend type (default 0) and the enter type (default
     * ENTER_TYPE_NONE) from them.
     */
    public static class ExtraKey {
        /** 显示的联系人类型 */
        public static final String EXTRA_KEY_FRIEND_TYPE = "extra_key_friend_type";
        /** 进入联系人方式 */
        public static final String EXTRA_KEY_ENTER_TYPE = "extra_key_enter_type";
        /** 搜索关键字 */
        public static final String EXTRA_KEY_SEARCH_KEY = "extra_key_search_key";

    }

    /**
     * REQUEST_CODE_FROM_ADD_VERIFY is matched in onActivityResult, where the verify page's result
     * code picks a dialog.
     */
    public static class RequestCode {
        public static final int REQUEST_CODE_FROM_ADD_VERIFY = 1;
        public static final int TO_EDIT_USER_INFO = 2;
    }

    /**
     * Message codes handled by mHandler. Each delayed sender removes pending copies of its code
     * before sending, so repeated requests within the delay collapse into one run.
     */
    public static class MsgCode {
        public static final int MSG_CODE_PHONE_CONTACT_SYNC = 100;
        public static final int MSG_CODE_PHONE_CONTACT_ALLOW_UPLOAD = 101;
        public static final int MSG_CODE_CONTINUE_USER_OPERATION = 102;
        public static final int MSG_CODE_UPDATE_DATA = 103;
    }

    /**
     * Enter types are passed to the adapter and to the verify page for friend type 1, and
     * navContactDetail compares the value with 2.
     */
    public interface EnterType {
        public static final int ENTER_TYPE_NONE = 0;
        public static final int ENTER_TYPE_CONTACT_LIST = 1;
        public static final int ENTER_TYPE_NEW_CONTACT_LIST = 2;
        public static final int ENTER_TYPE_ADD_CONTACT = 3; // 添加新好友联系人
    }

    /**
     * Event names registered with the event center in onStart and unregistered in onStop;
     * onTPFEvent reacts to this name.
     */
    private String[] mEventMsg = new String[] {
            "wework.login.event"
    };

    protected TopBarView mTopBarView;
    private FriendsAddAcceptApplicationAnimationView mAcceptApplicationView;
    protected SuperListView mFriendList;
    protected FriendsAddListAdapter mListAdapter = null;
    /**
     * Read from the intent in initData with a default of 0; it selects the list requested, the
     * title, the header kind and a branch in most methods below.
     */
    protected int mFriendType = 0;
    protected String mTitle = "";
    /**
     * When true, callbacks whose key differs from mSearchKey are dropped, and A-Z indexing and the
     * search bar are skipped.
     */
    protected boolean mIsSearchMode = false;
    protected String mSearchKey = "";

    protected EmptyView mEmptyView;
    protected FriendsAddSearchBar mSearchEditView;
    protected FriendsAddListHeaderView mFriendsAddListWechatHeaderView;

    private Context mContext = null;
    /**
     * Set to true in initData. When it is false and the friend type is 2, updateData and
     * refreshData return early and no loading progress is shown.
     */
    private boolean mAllowUploadPhone = true;
    /**
     * Boxed so that null means no stored result. It is filled when the accept view is still
     * visible as the pass-apply result arrives, and it is reported and cleared in
     * onFriendsAddCancel.
     */
    private Integer mOnPassFriendApplyErrorCode = null;
    private String mOnPassFriendApplyErrorMsg = null;

    /**
     * Stored boxed and unboxed wherever it is compared; it is set from getIntExtra, which returns
     * a primitive, so it stays non-null.
     */
    private Integer mEnterType = EnterType.ENTER_TYPE_NONE;

    /**
     * Size of the last non-empty list received for the header; a nonzero value keeps the list
     * visible in updateEmptyView.
     */
    private int mWechatFriendCount = 0;
    /**
     * Last list from mMatchedContactListCallback, empty or not. It is null until the first
     * callback, and refreshData and checkNetworkAvilable pass it to the adapter as it is.
     */
    private List<ContactItem> mContactList = null;

    /**
     * Private and never assigned in this class, so every buildAzIndex call here receives null for
     * the titles.
     */
    private String[] mIndexTitles = null;

    private UserInfo mUserInfo = null;
    private EventCenter mEventCenter = null;
    /**
     * Created with no Looper argument, so it binds to the looper of the thread that builds the
     * activity, the main thread, and each message below runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MsgCode.MSG_CODE_PHONE_CONTACT_SYNC:
                    // 上传手机通讯录
                    syncPhoneContact();
                    break;
                case MsgCode.MSG_CODE_PHONE_CONTACT_ALLOW_UPLOAD:
                    // 允许上传手机通讯录后刷新
                    updateData();
                    // For type 2, refreshData takes its own branch and ignores this flag; for
                    // other types, false means the phone contact map is not pushed to the adapter.
                    refreshData(mFriendType == 2);
                    break;
                case MsgCode.MSG_CODE_CONTINUE_USER_OPERATION:
                    doContinueUserOperation();
                    break;
                case MsgCode.MSG_CODE_UPDATE_DATA:
                    // 登录态变化后刷新数据
                    updateData();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Receives the type-1 list and uses it only to fill the header on the type-5 page. On a
     * non-zero error code the header keeps its previous count and avatars.
     */
    private FriendDataHelper.IMatchedContactListCallback mWechatFriendListCallback = new FriendDataHelper.IMatchedContactListCallback() {
        @Override
        public void onGetMatchedContactList(int errorCode, List<ContactItem> contactList, int contactType, String searchKey,
                boolean isSearchMode) {
            WwLog.d(TAG, "mWechatFriendListCallback", "onGetMatchedContactList",
                    "errorCode", errorCode, "mFriendType", mFriendType,
                    "contactList sizes", WwUtil.getSize(contactList));
            if (errorCode == 0) {
                updateFriendsAddListWechatHeaderView(contactList);
            }
        }
    };

    // 推荐联系人获取结果回调
    protected FriendDataHelper.IMatchedContactListCallback mMatchedContactListCallback = new FriendDataHelper.IMatchedContactListCallback() {
        @Override
        public void onGetMatchedContactList(int errorCode, List<ContactItem> contactList, int contactType, String searchKey,
                boolean isSearchMode) {
            WwLog.d(TAG, "mMatchedContactListCallback -> onGetMatchedContactList:", errorCode, (contactList == null ? 0 : contactList.size()), " contact_type: ", contactType, mFriendType,
                    " searchKey: ", searchKey, " isSearchMode: ", mIsSearchMode, " isHavePhoneContact: ", isSearchMode);

            // A null list is replaced by an empty one so the size checks and adapter updates below
            // need no null handling.
            if (contactList == null) {
                contactList = new ArrayList<ContactItem>();
            }

            // With the cloud service open, an empty result and a non-empty key, one special item
            // (id -200008) is appended. Clicking it runs a network search for mSearchKey in
            // onItemClick.
            if (CloudServiceUtil.isCouldServiceOpen() && ListUtils.isEmpty(contactList)) {
                if (StringUtil.getStringLength(searchKey) > 0) {
                    ContactItem contactItem = new ContactItem(-200008, 1, WwUtil.getString(R.string.friends_search_prefix_phone_or_mail, mSearchKey));
                    contactItem.setSpecialItemDefaultResIdResId(R.drawable.icon_contact_item_friend_search);
                    contactList.add(contactItem);
                }
            }

            // Progress is settled before the stale-key check. A non-empty list dismisses it at
            // once; an empty list dismisses it only when the service is no longer calculating
            // recommendations.
            hideLoadingProgress(contactList.size() > 0);

            try {
                // Drops results for a key other than the current one, so a slow earlier query
                // cannot overwrite a newer one. For example, with "ab" typed and then "abc", a
                // late "ab" result returns here before mContactList is touched.
                if (mIsSearchMode && !StringUtil.isStringsEqual(searchKey, mSearchKey)) {
                    WwLog.w(TAG, "onGetMatchedContactList searchKey is not same searchKey", searchKey, " mSearchKey: ", mSearchKey);
                    return;
                }

                if (errorCode == 0 && contactList != null && contactList.size() > 0) {

                    for (ContactItem item : contactList) {
                        WwLog.w(TAG, "item getExtraContactAttribute ", item.getExtraContactAttribute());
                    }

                    // The search bar is shown only outside search mode, and updateSearchBar hides
                    // it for type 5 anyway.
                    updateSearchBar(!mIsSearchMode);
                    // 搜索页面不需要添加字母排序
                    if (mFriendType != 5 && !mIsSearchMode) {
                        // Lists outside search mode are A-Z indexed, except for type 5, before
                        // they reach the adapter.
                        FriendsAddManager.buildAzIndex(contactList, mFriendType, null, mIndexTitles);
                    }
                    mListAdapter.updateData(contactList);
                } else {
                    // A non-zero error code or an empty list both hide the search bar and clear
                    // the adapter.
                    updateSearchBar(false);
                    mListAdapter.updateData(new ArrayList<ContactItem>());
                }

                // Kept even when it is empty, so updateEmptyView and later refreshData calls see
                // the empty state.
                mContactList = contactList;

                // Pushes mContactList into the adapter again; for type 2 this also attaches the
                // phone contact map and re-indexes it with that map.
                refreshData(isSearchMode);

                refreshView();

                // With isSync false, types 1 to 3 show the empty view only after recommendation
                // calculation ends.
                updateEmptyView(false);
            } catch (Exception e) {
                WwLog.w(TAG, "onGetMatchedContactList: ", e);
            }
        }
    };

    /**
     * Registered in initData and removed in onDestroy, in both places only when a login profile
     * exists.
     */
    IContactServiceObserver mContactServiceObserver = new IContactServiceObserver() {

        @Override
        public void OnApplyUnReadCountChanged(int unreadCount) {
            WwLog.d(TAG, "mContactServiceObserver -> OnApplyUnReadCountChanged:", unreadCount);
        }

        @Override
        public void OnSyncContactFinish(int contact_type, boolean isSuccess) {
            // Ignores sync events for other types, except that a type-1 event also counts for a
            // type-5 page. For example, a type-5 page continues on contact_type 1 and returns on
            // contact_type 2.
            if (!(mFriendType == contact_type || (contact_type == 1 && mFriendType == 5))) {
                return;
            }
            WwLog.d(TAG, "mContactServiceObserver -> OnSyncContactFinish:", contact_type, isSuccess);

            // A type-1 page with bind status 2 shows a permission dialog and stops, so its list is
            // not reloaded.
            if (mFriendType == 1 && 2 == FriendsAddManager.getWechatBindStatus()) {
                FriendsAddManager.showNoWechatFriendsPermissionDialog(FriendsAddActivity.this);
                return;
            }

            // On success both the main list and, for type 5, the header list are queried again. On
            // failure only the progress is settled, and it is dismissed only if calculation has
            // ended.
            if (isSuccess) {
                updateContactData();
                // 更新微信好友列表
                fetchWechatFriendList();
            } else {
                hideLoadingProgress(false);
            }
        }

        @Override
        public void OnContactListUnradCountChanged(int contact_type, int unread_count, int contact_count) {

        }
    };

    // 用户操作
    private User mOperUser = null; // 操作的用户
    /**
     * Values handled by doContinueUserOperation: 1 and 3 open the verify page, 100 starts the
     * accept-application flow, and any other value does nothing.
     */
    private int mOptType = 0; // 操作类型
    /** 更新用户 */
    private UserInfo.IUserInfoUpdate mUserInfoUpdateCallback = new UserInfo.IUserInfoUpdate() {

        @Override
        public void onUserInfoUpdate(User user, UserInfo userInfo) {

        }
    };

    /**
     * Stores the operation type and user before any async step, because doContinueUserOperation
     * and the accept-view callbacks read these fields later.
     */
    FriendsAddListAdapter.IOperationBtnClickListener mOperationBtnClickListener = new FriendsAddListAdapter.IOperationBtnClickListener() {

        @Override
        public void onOperationBtnClick(int position, int operationType, final ContactItem item) {
            mOptType = operationType;
            mOperUser = item.getUser();
            // Records a statistic only for types 5, 1 and 2.
            if (mFriendType == 5 || mFriendType == 1 || mFriendType == 2) {
                StatisticsUtil.addCommonRecordByVid(78502730, "ExternalContact_new_list_add", 1);
            }
            // For type 5 the user's full info is fetched first behind a waiting dialog. The
            // callback swaps mOperUser for the returned user and schedules the continuation
            // through the handler. Other types continue at once with the row's own user.
            if (mFriendType == 5) {
                showProgress(WwUtil.getString(R.string.common_waiting), 800);
                UserInfo.getUserInfoFromUser(item.getUser(), new UserInfo.IUserInfoUpdate() {
                    @Override
                    public void onUserInfoUpdate(User user, UserInfo userInfo) {
                        dismissProgress();
                        mOperUser = user;
                        continueUserOperation();
                    }
                }, new UserSceneType(2, 0L));
            } else {
                doContinueUserOperation();
            }
        }
    };

    private View.OnClickListener mHeaderInviteClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showBindWxGuideDialog(FriendsAddActivity.this);
        }
    };

    // 搜索栏触摸监听器
    private View.OnTouchListener mSearchFieldTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            WwLog.d(TAG, "initSearchView onTouch: ", event.getAction());
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (mFriendType == 7) {
                    onSearchDepartment();
                } else if (mFriendType == 5) {
                    FriendsSearchDataHelper.startContactSearchActivity(FriendsAddActivity.this, "", -2);
                } else {
                    FriendsSearchDataHelper.startContactSearchActivity(FriendsAddActivity.this, "", mFriendType);
                }
            }
            // Returning true consumes every touch event, including moves and ups, so the bar
            // itself never takes focus or input.
            return true;
        }
    };

    @Override
    public void onStart() {
        super.onStart();

        // The event center is fetched once and then reused. Registration here pairs with the
        // unregistration in onStop, so events are received only while the activity is started.
        if (mEventCenter == null) {
            mEventCenter = WwUtil.getEventCenter();
        }

        mEventCenter.registerEventListener(this, mEventMsg);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mEventCenter != null) {
            mEventCenter.unregisterEventListener(mEventMsg, FriendsAddActivity.this);
        }
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // Sets the content view directly and returns null instead of returning an inflated view.
        setContentView(R.layout.friends_add_layout);
        return null;
    }

    @Override
    public void bindView() {
        // These ids come from R classes of other modules, so each must still exist in
        // friends_add_layout, or the later calls on these fields will fail with null.
        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mFriendList = (SuperListView) findViewById(R.id.friends_list);
        mEmptyView = (EmptyView) findViewById(com.tencent.wework.qydisk.R.id.empty_view);
    }

    private boolean isEnterType(int enterType) {
        // mEnterType is unboxed for the comparison.
        return mEnterType == enterType;
    }

    private FriendsAddAcceptApplicationAnimationView getAcceptApplicationView(boolean create) {
        // The stub is inflated only when create is true. With false, the method returns null until
        // the view has been inflated once, so callers passing false must handle null.
        if (mAcceptApplicationView == null && create) {
            mAcceptApplicationView = (FriendsAddAcceptApplicationAnimationView) ViewUtil.findViewFromViewStub(getWindow().getDecorView(),
                    R.id.vs_friends_add_accept_application_animation_view,
                    R.id.friends_add_accept_application_animation_view);

        }
        return mAcceptApplicationView;
    }

    public void updateSearchBar(final boolean isShow) {
        // Pages without a search bar (type 5) make this a no-op.
        if (mSearchEditView == null) {
            return;
        }
        // The visibility change is posted with Threads.runOnMainThread so the view is touched on
        // the UI thread; type 5 always ends hidden.
        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    WwLog.d(TAG, "onGetMatchedContactList updateSearchBar ", isShow);
                    if (isShow) {
                        if (mFriendType != 5) {
                            mSearchEditView.setVisibility(View.VISIBLE);
                        } else {
                            mSearchEditView.setVisibility(View.GONE);
                        }
                    } else {
                        mSearchEditView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    WwLog.e(TAG, "updateSearchBar error");
                }
            }
        });
    }

    @Override
    public void initView() {
        // The title must be computed before initTopView puts mTitle on the top bar.
        initTopViewTitle();
        initTopView();
        initSearchView();
        initFriendList();
        refreshView();
    }

    @Override
    public void refreshView() {
        super.refreshView();
    }

    private void updateFriendsAddListWechatHeaderView(int contactCount, List<String> imageUri) {
        // Does nothing when no header was created, that is, on pages other than type 5 or when the
        // feature flag is off.
        if (mFriendsAddListWechatHeaderView == null) {
            return;
        }
        mFriendsAddListWechatHeaderView.setUnreadCount(contactCount);
        mFriendsAddListWechatHeaderView.setPhotoImage(imageUri);
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void initSearchView() {
        // Type 5 gets an optional header row whose ContactItem (id -200012) onItemClick routes to
        // onAccessWxFriend. Every other type gets the search bar as a header with no item.
        if (mFriendType == 5) {
            // 微信好友入口功能开启则展示
            if (WwConfig.IS_ENABLE_RECOMMEND_FRIEND) {
                mFriendsAddListWechatHeaderView = new FriendsAddListHeaderView(this);
                mFriendsAddListWechatHeaderView.setBackgroundColor(getResources().getColor(R.color.common_background_color));
                mFriendsAddListWechatHeaderView.setLeftIcon("", R.drawable.icon_new_friend_list_wechat);
                mFriendsAddListWechatHeaderView.setTitle(WwUtil.getString(R.string.friends_add_wechat_friend));
                mFriendsAddListWechatHeaderView.setRightIcon("", R.drawable.setting_next_normal);
                ContactItem item = new ContactItem(-200012, 4);
                mFriendList.addHeaderView(mFriendsAddListWechatHeaderView, item, true);
            }
        } else {
            mSearchEditView = new FriendsAddSearchBar(this);
            mSearchEditView.setOnTouchListener(mSearchFieldTouchListener);
            mFriendList.addHeaderView(mSearchEditView, null, false);
        }
    }

    private void onSearchDepartment() {
        Intent intent = new Intent(this, DepartmentSearchActivity.class);
        // The popupAnimation extra is passed along to the department search page.
        intent.putExtra("popupAnimation", true);
        startActivity(intent);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        // mFriendList is used below, so bindView must already have run.
        super.initData(context, attrs);

        mContext = context;

        mFriendType = getIntent().getIntExtra(ExtraKey.EXTRA_KEY_FRIEND_TYPE, 0);
        mEnterType = getIntent().getIntExtra(ExtraKey.EXTRA_KEY_ENTER_TYPE, EnterType.ENTER_TYPE_NONE);

        // Login user info is loaded here so initTopViewTitle can build the type-7 title from it.
        mUserInfo = AccountHelper.getLoginUserInfo(FriendsAddActivity.this, true);

        mListAdapter = new FriendsAddListAdapter(mContext);
        mListAdapter.setEnterType(mEnterType);
        mListAdapter.setIOperationBtnClickListener(mOperationBtnClickListener);
        mAllowUploadPhone = true;

        // Resets the adapter to non-search mode.
        setSearchMode();

        mFriendList.setOnItemClickListener(this);

        // Removing before adding keeps the observer registered at most once, even if initData runs
        // again.
        if (AccountHelper.isProfileExist()) {
            ContactService.getService().removeContactServiceObserver(mContactServiceObserver);
            ContactService.getService().addContactServiceObserver(mContactServiceObserver);
        }

        updateData();

        // 显示加载进度
        if (!(mFriendType == 2 && !mAllowUploadPhone)) {
            if (checkNetworkAvilable()) {
                showLoadingProgress();
            }
        }
    }

    @Override
    public void updateData() {
        super.updateData();

        // Also used by the handler after login events, so this guard applies to those reloads too.
        if (!mAllowUploadPhone && mFriendType == 2) {
            return;
        }
        // The list query runs for every type. Type 2 also syncs its recommendations, preloads
        // phone contacts, listens for loader results and schedules an upload; types 1 and 5 both
        // sync the type-1 recommendations; type 7 syncs its own; other types only query.
        updateContactData();

        if (mFriendType == 2) {
            ContactService.getService().syncRecommendList(mFriendType);
            // 预先加载手机联系人
            preLoadContactsList();

            ContactLoaderManager.getLoaderManager().addOnLoadContactListener(this);

            handlePhoneContact();
        } else {
            if (mFriendType == 1 || mFriendType == 5) {
                ContactService.getService().syncRecommendList(1);
            }
            else if (mFriendType == 7) {
                ContactService.getService().syncRecommendList(mFriendType);
            }
        }
    }

    private void handlePhoneContact() {
        // 延迟同步手机联系人
        mHandler.removeMessages(MsgCode.MSG_CODE_PHONE_CONTACT_SYNC);
        mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_PHONE_CONTACT_SYNC, 500);
    }

    private void updateContactData() {
        // Uses the current search key with search mode off.
        updateContactData(mSearchKey, false);
    }

    protected void updateContactData(final String searchKey, boolean isSearchMode) {
        // Only mFriendType and the callback reach the helper, and the result always arrives in
        // mMatchedContactListCallback.
        FriendDataHelper.getMatchedContactList(mFriendType, mMatchedContactListCallback);
    }

    private void updateFriendsAddListWechatHeaderView(List<ContactItem> contactItems) {
        WwLog.d(TAG, "updateFriendsAddListWechatHeaderView", WwUtil.getSize(contactItems));

        // An empty list returns early, so the header keeps its old count and avatars.
        if (WwUtil.isEmpty(contactItems)) {
            return;
        }

        mWechatFriendCount = WwUtil.getSize(contactItems);
        updateEmptyView(false);

        // Avatar budget = min(new recommendation count for type 1, 3). For example, a count of 5
        // with 4 unread items gives 3 avatars and a header count of 5; a count of 0 gives no
        // avatars.
        int wechatFriendNum = ContactService.getService().getNewRecommendNum(1);
        WwLog.d(TAG, "updateFriendsAddListWechatHeaderView", "unreadCount",
                wechatFriendNum);
        // 最多展示3个未读头像
        int maxPicNum = Math.min(
                wechatFriendNum,
                3);

        List<String> imageUri = new ArrayList<String>();
        // Indexing runs before the loop, so avatars are taken in whatever order buildAzIndex
        // leaves the list.
        FriendsAddManager.buildAzIndex(contactItems, 1, null, mIndexTitles);
        for (ContactItem item : contactItems) {
            if (item == null) {
                continue;
            }

            // Only items whose application is unread use up the budget, and the loop stops once
            // the budget reaches zero.
            if (!item.isExtraContactApplyHasRead()) {
                if (maxPicNum <= 0) {
                    break;
                }
                maxPicNum--;
                if (maxPicNum >= 0) {
                    imageUri.add(item.getContactImageUrl());
                }
            }

        }
        updateFriendsAddListWechatHeaderView(wechatFriendNum, imageUri);
    }

    /**
     * Only the type-5 page has the header that this list feeds. It is called from onResume and
     * after a successful sync.
     */
    protected final void fetchWechatFriendList() {
        // 获取微信好友
        if (mFriendType == 5) {
            FriendDataHelper.getMatchedContactList(1, mWechatFriendListCallback);
        }
    }

    protected void showLoadingProgress() {
        WwLog.d(TAG, "showLoadingProgress isRecommendCalculating",
                ContactService.getService().isRecommendCalculating(mFriendType));
        // A cancelable progress dialog appears only for types 1, 2 and 3, and only while the
        // service reports that recommendations for this type are still being calculated.
        if ((mFriendType == 2 || mFriendType == 3
                || mFriendType == 1)
                && (ContactService.getService().isRecommendCalculating(
                        mFriendType))) {
            showProgress(WwUtil.getString(R.string.login_waiting)).setCancelable(true);
        }
    }

    protected void hideLoadingProgress(boolean hasResult) {
        WwLog.d(TAG, "hideLoadingProgress isRecommendCalculating",
                ContactService.getService().isRecommendCalculating(mFriendType), hasResult);
        // For types 1 to 3 the dialog is dismissed once there is a result or calculation has
        // ended. For example, type 2 with an empty result while still calculating keeps it. Other
        // types never dismiss here.
        if ((mFriendType == 2 || mFriendType == 3
                || mFriendType == 1)
                && (hasResult || !ContactService.getService().isRecommendCalculating(mFriendType))) {
            WwLog.d(TAG, "hideLoadingProgress");
            dismissProgress();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the observer and clears the new-recommendation count before super.onDestroy,
        // guarded by the same profile check as the registration.
        if (AccountHelper.isProfileExist()) {
            ContactService.getService().removeContactServiceObserver(mContactServiceObserver);
            ContactService.getService().clearNewRecommendNum(mFriendType);
        }

        super.onDestroy();
    }

    protected void initTopViewTitle() {
        // Types without a case keep the default empty title. Type 7 falls back to a fixed string
        // when there is no user info or the masked short name is empty.
        switch (mFriendType) {
            case 2:
                mTitle = WwUtil.getString(R.string.friends_mobile_add);
                break;
            case 3:
                mTitle = WwUtil.getString(R.string.friends_mail_add);
                break;
            case 1:
                mTitle = WwUtil.getString(R.string.friends_wx_add);
                break;
            case 1000:
                mTitle = WwUtil.getString(R.string.friends_history_add);
                break;
            case 5:
                mTitle = WwUtil.getString(R.string.friends_add_new);
                break;
            case 7:
                if (mUserInfo != null) {
                    mTitle = EnterpriseManagerEngine.getMaskedCorpShortName(mUserInfo.mUser);
                }
                if (StringUtil.isNullOrEmpty(mTitle)) {
                    mTitle = WwUtil.getString(R.string.contact_list_header_workmate);
                }
                break;
            default:
                break;
        }
    }

    protected void initTopView() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
        // The right button appears only on the type-5 page, and only when the corporation allows
        // outside friends.
        if (5 == mFriendType && EnterpriseManagerEngine.isCorpAllowOutFriend()) {
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON0, 0, WwUtil.getString(R.string.friends_topbar));
        }
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, mTitle);
        mTopBarView.setOnButtonClickedListener(this);
    }

    private void initFriendList() {
        mFriendList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long-click positions include header rows, so the header count is subtracted. For
                // example, with one header, position 3 maps to adapter item 2; header rows and
                // rows without a user consume the press and do nothing.
                int pPosition = position - mFriendList.getHeaderViewsCount();
                if (pPosition < 0) {
                    return true;
                }

                ContactItem item = mListAdapter.getItem(pPosition);
                if (item == null || item.getUser() == null) {
                    return true;
                }

                showMoreOperationList(item.getUser());
                return true;
            }
        });

        // The adapter is set only once, so calling this again keeps the current adapter.
        if (mFriendList.getAdapter() == null) {
            mFriendList.setAdapter(mListAdapter);
        }
    }

    protected void setSearchMode() {
        if (mListAdapter != null) {
            mListAdapter.updateSearchMode(false);
        }
    }

    protected void showMoreOperationList(final User user) {
        // Only type-5 rows offer the menu, which has a single delete entry.
        if (mFriendType != 5) {
            return;
        }

        final DialogUtil.MoreOperationListData data = new DialogUtil.MoreOperationListData();
        data.put(WwUtil.getString(R.string.delete), new Runnable() {
            @Override
            public void run() {
                if (AccountHelper.isProfileExist()) {
                    // Sends OperateContact with operation 5 for the user. Success reloads the
                    // list; failure is only logged.
                    ContactService.getService().OperateContact(5, "", user, new ICommonStringCallback() {

                        @Override
                        public void onResult(int result, String errMsg) {
                            if (result == 0) {
                                updateContactData();
                            } else {
                                WwLog.d(TAG, "do delete friend->onResult:", result, errMsg);
                            }
                        }
                    });
                }
            }
        });

        DialogUtil.showCommonListDialog(this, null, data.getTitleList(), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog's index is mapped back to the runnable registered under the same
                // title.
                data.doOperation(which);
            }
        });
    }

    protected void updateEmptyView(boolean isSync, boolean isSearch) {
        // The empty state applies only off the type-5 page, with no header friends and no
        // contacts. The empty view starts INVISIBLE, so it keeps its layout space while
        // calculation runs.
        if (mFriendType != 5
                && mWechatFriendCount == 0 && WwUtil.isEmpty(mContactList)) {
            mEmptyView.setVisibility(View.INVISIBLE);
            if (mFriendType == 2
                    || mFriendType == 3
                    || mFriendType == 1) {
                if (mFriendType == 1) {
                    mEmptyView.setDescText(WwUtil.getString(R.string.friends_add_no_wechat_friend));
                }
                // For types 1 to 3 it becomes visible once calculation has ended, or at once when
                // isSync is true, as on the offline path.
                if (!ContactService.getService().isRecommendCalculating(
                        mFriendType) || isSync) {
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            } else {
                // Other types show it only when a search key is present.
                if (TextUtils.isEmpty(mSearchKey)) {
                    mEmptyView.setVisibility(View.GONE);
                } else {
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            }
            mFriendList.setVisibility(View.GONE);
        } else {
            mFriendList.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }

        // The no-result text replaces the description only when the view ended up visible and
        // isSearch is true.
        if (ViewUtil.isViewVisible(mEmptyView) && isSearch) {
            mEmptyView.setDescText(WwUtil.getString(R.string.common_search_no_result));
        }
    }

    protected void updateEmptyView(boolean isSync) {
        updateEmptyView(isSync, false);
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonId) {
        // RIGHT_BUTTON0 opens the add menu and records a statistic; LEFT_BUTTON1 hides the
        // keyboard and finishes; other buttons are ignored.
        if (buttonId == TopBarView.ButtonID.RIGHT_BUTTON0) {
            startActivity(new Intent(this, FriendsAddMenuActivity.class));
            StatisticsUtil.addCommonRecordByVid(78502730, "ExternalContact_add_enter", 1);
            return;
        }
        if (buttonId == TopBarView.ButtonID.LEFT_BUTTON1) {
            WwUtil.hideSoftInput(FriendsAddActivity.this);
            finish();
        }
    }

    private boolean checkNetworkAvilable() {
        // When offline, whatever mContactList holds (null before the first result) is shown, and
        // the empty view is forced with isSync true even while calculation runs. The false return
        // tells initData to skip the progress dialog.
        if (!NetworkUtil.isNetworkConnected()) {
            updateSearchBar(false);
            mListAdapter.updateData(mContactList);

            refreshData(mAllowUploadPhone && mFriendType == 2);

            updateEmptyView(true);
            return false;
        }
        return true;
    }

    private void preLoadContactsList() {
        WwLog.d(TAG, "preLoadContactsList()");

        ContactLoaderManager ctm = ContactLoaderManager.getLoaderManager();
        // The load result arrives in onLoadContacFinished, which schedules the upload for this
        // loader id.
        ctm.requestLoad(R.id.contact_cache_loader_id, null);
    }

    private void syncPhoneContact() {
        WwLog.d(TAG, "syncPhoneContact()");
        ContactLoaderManager ctm = ContactLoaderManager.getLoaderManager();
        // After the upload request, the type-2 list is refreshed with the current phone contact
        // map.
        ctm.syncToServer();

        refreshData(mFriendType == 2);
    }

    @Override
    public void onResume() {
        super.onResume();

        WwUtil.hideSoftInput(FriendsAddActivity.this);

        // Re-applies the cached list on each resume; for type 2 only when upload is allowed.
        refreshData(mAllowUploadPhone && mFriendType == 2);

        // Passing null means nothing extra runs after the refresh.
        forceRefreshUserInfo(null);
        if (mAcceptApplicationView != null) {
            AccountHelper.getLoginUserInfo(new UserInfo.IUserInfoUpdate() {
                @Override
                public void onUserInfoUpdate(User user, final UserInfo userInfo) {
                    // The update is posted to the main looper so the accept view is touched on the
                    // UI thread, whichever thread delivers the callback.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            mAcceptApplicationView.updateSelfView(userInfo);
                        }
                    });
                }
            }, true);
        }
        fetchWechatFriendList();
    }

    private void refreshData(boolean isSearch) {
        // Type 2 always attaches the phone contact map, and outside search mode it rebuilds the
        // index with that map before updating the adapter. Other types attach the map only when
        // isSearch is true.
        if (mFriendType == 2) {
            if (!mAllowUploadPhone) {
                return;
            }
            List<ContactItem> contacts = mContactList;
            HashMap<String, Contact> phoneContactMap = ContactLoaderManager.getLoaderManager().getPhoneContactMap();
            // 建立搜索的Contact的索引
            if (!mIsSearchMode) {
                FriendsAddManager.buildAzIndex(contacts, mFriendType, phoneContactMap, mIndexTitles);
            }
            mListAdapter.updatePhone2ContactData(phoneContactMap);
            mListAdapter.updateData(contacts);
        } else {
            if (isSearch) {
                HashMap<String, Contact> phoneContactMap = ContactLoaderManager.getLoaderManager().getPhoneContactMap();
                mListAdapter.updatePhone2ContactData(phoneContactMap);
            }
            mListAdapter.updateData(mContactList);
        }
    }

    private void showFriendAddAcceptView(boolean isShow, User user) {
        // When offline, a toast is shown and visibility is left unchanged, for hiding as well as
        // for showing.
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showToast(R.string.wording_no_network_text, Toast.LENGTH_SHORT);
            return;
        }

        // The stub is inflated on demand only when showing. If the visibility helper returns true,
        // the view gets this callback, both users' info (the applicant is mOperUser) and show();
        // otherwise an inflated view has its animation reset.
        if (ViewUtil.setViewVisibility(getAcceptApplicationView(isShow), isShow)) {
            FriendsAddAcceptApplicationAnimationView acceptApplicationView = getAcceptApplicationView(isShow);
            acceptApplicationView.setCallback(this);
            acceptApplicationView.updateSelfView(AccountHelper.getLoginUserInfo(null));
            acceptApplicationView.updateApplyView(UserInfo.getUserInfoFromUser(mOperUser, null));
            acceptApplicationView.show();
        } else {
            if (getAcceptApplicationView(false) != null) {
                getAcceptApplicationView(false).resetAnimation();
            }
        }
    }

    private void onPassFriendApplyResult(int errorCode, String errorMsg, final User user) {
        // A zero code shows nothing. Non-zero codes show a permission dialog when the corporation
        // disallows outside friends, and otherwise go to the shared exception handler.
        if (errorCode != 0) {
            if (!EnterpriseManagerEngine.isCorpAllowOutFriend()) {
                DialogUtil.showCommonDialog(this, null, WwUtil.getString(R.string.self_add_friend_no_permission_tips),
                        WwUtil.getString(R.string.common_ok), null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    dialog.dismiss();
                                }
                            }
                        });
            } else {
                FriendsAddManager.onPassApplyFriendAddException(FriendsAddActivity.this, errorCode, errorMsg, user);
            }
        }
    }

    private boolean doPassFriendApply(final User user) {
        // Any failed check returns false, and onFriendsAddAccept then hides the accept view.
        if (!FriendsAddManager.checkUserValidity(this, user, null)) {
            return false;
        }

        if (!FriendsAddManager.checkOutFriendValidity(this, user, null)) {
            return false;
        }

        if (!EnterpriseManagerEngine.isCorpAllowOutFriend()) {
            DialogUtil.showCommonDialog(this, null, WwUtil.getString(R.string.self_add_friend_no_permission_tips),
                    WwUtil.getString(R.string.common_ok), null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                dialog.dismiss();
                            }

                        }
                    });
            return false;
        }

        WwLog.d(TAG, "doPassFriendApply", "user id:", ConversationEngineDefine.UserAbstract.getUserId(user));
        if (AccountHelper.isProfileExist()) {
            // Sends OperateContact with operation 2. The result either waits for
            // onFriendsAddCancel, if the accept view is still visible, or is reported at once and
            // the view is hidden.
            ContactService.getService().OperateContact(2, "", user, new ICommonStringCallback() {

                @Override
                public void onResult(int result, String errMsg) {
                    WwLog.d(TAG, "doPassFriendApply()->onResult:", result, errMsg);
                    dismissProgress();
                    if (ViewUtil.isViewVisible(getAcceptApplicationView(false))) {
                        mOnPassFriendApplyErrorCode = result;
                        mOnPassFriendApplyErrorMsg = errMsg;
                    } else {
                        onPassFriendApplyResult(result, errMsg, user);
                        showFriendAddAcceptView(false, null);
                    }

                    // On success the adapter redraws so rows show the updated state.
                    if (result == 0) {
                        mListAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
        // Returns true once the checks pass, whether or not a request was sent.
        return true;
    }

    private void navAddVerifyForResult(User user) {
        if (user == null) {
            return;
        }

        // Each friend type passes its own fixed argument set to the verify page; type 1 also
        // passes the enter type.
        switch (mFriendType) {
            case 5:
                FriendAddVerifyActivity.start(
                        mContext,
                        user,
                        1,
                        1);
                break;
            case 7:
                FriendAddVerifyActivity.start(
                        mContext,
                        user,
                        5,
                        1);
                break;
            case 1:
                FriendAddVerifyActivity.start(
                        mContext,
                        user,
                        2,
                        0,
                        1,
                        mEnterType.intValue());
                break;
            case 2:
                FriendAddVerifyActivity.start(
                        mContext,
                        user,
                        3,
                        1);
                break;
            default:
                FriendAddVerifyActivity.start(
                        mContext,
                        user,
                        0,
                        1);
                break;
        }

        // 延迟刷新列表
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mListAdapter.notifyDataSetChanged();
            }
        }, 2000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WwLog.d(TAG, "onActivityResult", "requestCode", requestCode, "resultCode", resultCode);
        switch (requestCode) {
            case RequestCode.REQUEST_CODE_FROM_ADD_VERIFY:
                if (resultCode == Activity.RESULT_OK) {
                    int verifyCode = FriendAddVerifyActivity.getVerifyCode(data);
                    long userId = FriendAddVerifyActivity.getUserId(data);
                    // Code 203 shows a permission dialog, using the returned error message when it
                    // is non-empty and a default text otherwise. Code 204 shows a removed dialog
                    // for the returned user id.
                    switch (verifyCode) {
                        case 203:
                            String message = WwUtil.getString(R.string.other_side_add_friend_no_permission_tips);
                            {
                                String errorMsg = FriendAddVerifyActivity.getVerifyErrorMsg(data);
                                if (!StringUtil.isNullOrEmpty(errorMsg)) {
                                    message = errorMsg;
                                }
                                FriendsAddManager.showOtherSideAddPermissionDialog(mContext, message);
                            }
                            break;
                        case 204:
                            FriendsAddManager.showOtherSideRemovedDialog(this, userId);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 10001:
                // A null data intent returns without reloading the login info.
                if (data == null) {
                    return;
                }
                mUserInfo = AccountHelper.getLoginUserInfo(FriendsAddActivity.this, true);
                break;
            default:

                break;
        }
    }

    private void doContinueUserOperation() {
        WwLog.d(TAG, "doContinueUserOperation()", mOptType, mOperUser == null);
        // The corporation permission check comes first, so no operation runs when outside friends
        // are disallowed.
        if (!EnterpriseManagerEngine.isCorpAllowOutFriend()) {
            DialogUtil.showCommonDialog(this, null, WwUtil.getString(R.string.self_add_friend_no_permission_tips),
                    WwUtil.getString(R.string.common_ok), null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                dialog.dismiss();
                            }

                        }
                    });
            return;
        }

        if (mOperUser == null) {
            return;
        }
        switch (mOptType) {
            case 1:
            case 3:
                navAddVerifyForResult(mOperUser);
                break;
            case 100:
                // 加好友提示
                FriendsAddManager.checkAcceptApplicationValidity(
                        FriendsAddActivity.this, mOperUser,
                        new FriendsAddManager.ICheckContactValidityCallback() {
                            @Override
                            public void onCheckContactValidity(int errorCode) {
                                // Codes 0 and 202 open the accept view, 10006 opens the token
                                // verification dialog, and other codes do nothing.
                                switch (errorCode) {
                                    case 0:
                                    case 202:
                                        showFriendAddAcceptView(true, mOperUser);
                                        break;
                                    case 10006:
                                        TokenVerifyJumper.showTokenVerifyDialog(FriendsAddActivity.this);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                break;
            default:
                break;
        }

    }

    private void continueUserOperation() {
        WwLog.d(TAG, "continueUserOperation");

        // 去重，避免重复执行
        mHandler.removeMessages(MsgCode.MSG_CODE_CONTINUE_USER_OPERATION);
        mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_CONTINUE_USER_OPERATION, 100);
    }

    private void onAccessWxFriend() {
        StatisticsUtil.addCommonRecordByVid(78502730, "ExternalContact_new_weixin_enter", 1);
        FriendsAddManager.seeWxFriend(this, false, 2);
    }

    @Override
    public void onItemClick(AdapterView<?> listView, View itemView, int position, long id) {
        // Position is passed straight to the list's adapter, which is how the header's ContactItem
        // (id -200012) reaches the last branch.
        ContactItem item = (ContactItem) listView.getAdapter().getItem(position);
        if (item == null) {
            return;
        }
        // Type-1 rows open the detail page with arguments chosen by the row's own friend type;
        // unknown types pass 0 and a null scene.
        if (item.mType == 1) {

            switch (item.getFriendType()) {
                case 5:
                    navContactDetail(item.mUser, 1,
                            new UserSceneType(2, 0L));

                    break;
                case 1:
                    navContactDetail(item.mUser, 2,
                            new UserSceneType(6, 0L));
                    break;
                case 2:
                    navContactDetail(item.mUser, 3,
                            new UserSceneType(5, 0L));
                    break;
                case 7:
                    navContactDetail(item.mUser, 5,
                            new UserSceneType(4, 0L));
                    break;
                default:
                    navContactDetail(item.mUser, 0, null);
                    break;
            }
        } else if (item.mType == 4 &&
                (item.getItemId() == -200008L
                        || item.isSearchGongAnAppNode() || item.isSearchSaasNode()
                        )) {
            FriendsSearchDataHelper.searchNetworkContactByNodeIdWithCheck(this, mSearchKey, item.getNodeId());
            OSSLOG_CloudServiceOutContact.INSTANCE.add_external_user_in_search().report();
        } else if (item.mType == 4 &&
                item.getItemId() == -200011L) {
            showBindWxGuideDialog(this);
        } else if (item.mType == 4 &&
                item.getItemId() == -200012L) {
            WwLog.d(TAG, "onItemClick", "CONTACT_SPECIAL_USER_ACTION_ITEM_ID_ADD_WX_FRIEND");
            onAccessWxFriend();
        }
    }

    // IOnLoadContactListener method start
    @Override
    public void onLoadContacFinished(int loader_id, List<Contact> list, boolean is_done) {
        boolean isEmptyList = (list == null || list.size() <= 0);
        WwLog.d(TAG, "onLoadContacFinished: ", loader_id, is_done, list == null ? "null" : list.size());
        // A finished empty load dismisses the progress and still goes on to schedule the upload; a
        // partial empty load is ignored.
        if (is_done && isEmptyList) {
            hideLoadingProgress(true);
        }

        if (!is_done && isEmptyList) {
            return;
        }

        // Only the cache loader and the full loader trigger the debounced upload.
        if (loader_id == R.id.contact_cache_loader_id || loader_id == R.id.contact_loader_id) {
            handlePhoneContact();
        }
    }

    private void navContactDetail(User user, int type, UserSceneType scene) {
        // The flag is true only for enter type 2, and -1 is always passed in the position before
        // it.
        ContactDetailActivity.startByFriendType(FriendsAddActivity.this, user, type, -1, 2 == mEnterType.intValue(), scene);
    }

    @Override
    public void onUserInfoUpdate(User user, UserInfo userInfo) {
        if (userInfo != null) {
            WwLog.w(TAG, "onUserInfoUpdate", userInfo);
        }
        // Replaces mUserInfo even with null; the log line only runs for non-null info.
        mUserInfo = userInfo;
    }

    private void forceRefreshUserInfo(final Runnable run) {
        // Skipped when there is no cached user to refresh from.
        if (mUserInfo == null || mUserInfo.mUser == null) {
            return;
        }
        // mUserInfo takes the synchronous return value now and is replaced again when the callback
        // delivers fresh info; run executes after that replacement.
        mUserInfo = UserInfo.getUserInfoFromUser(mUserInfo.mUser, new UserInfo.IUserInfoUpdate() {

            @Override
            public void onUserInfoUpdate(User user, UserInfo userInfo) {
                mUserInfo = userInfo;
                if (mUserInfo != null) {
                    WwLog.w(TAG, "forceRefreshUserInfo()", userInfo);
                }
                if (run != null) {
                    run.run();
                }
            }
        }, new UserSceneType(7, 0L));
    }

    @Override
    public void finish() {
        super.finish();
        WwLog.d(TAG, "finish");

        // Clears the new-recommendation count on finish as well as in onDestroy; both paths check
        // the profile first.
        if (AccountHelper.isProfileExist()) {
            ContactService.getService().clearNewRecommendNum(mFriendType);
        }
    }

    // brief IFriendsAddAcceptApplicationCallback method start
    @Override
    public void onFriendsAddAccept() {
        // A stored result from an earlier request is discarded before a new request starts.
        mOnPassFriendApplyErrorCode = null;
        if (!doPassFriendApply(mOperUser)) {
            showFriendAddAcceptView(false, null);
        }
    }

    @Override
    public void onFriendsAddCancel() {
        // Reports a result held back while the accept view was visible, then clears both fields so
        // it is reported only once.
        if (mOnPassFriendApplyErrorCode != null) {
            onPassFriendApplyResult(mOnPassFriendApplyErrorCode,
                    mOnPassFriendApplyErrorMsg, mOperUser);
        }
        mOnPassFriendApplyErrorCode = null;
        mOnPassFriendApplyErrorMsg = null;
    }

    @Override
    public void onBackClick() {
        // Back closes the accept view first and leaves the activity only when that view is not
        // visible.
        if (ViewUtil.isViewVisible(getAcceptApplicationView(false))) {
            getAcceptApplicationView(false).close();
        } else {
            super.onBackClick();
        }
    }

    @Override
    public void onFriendsAddEidt() {
        // Refreshes both the self and applicant panels only while the view is visible, for example
        // after the user edits their info.
        if (ViewUtil.isViewVisible(getAcceptApplicationView(false))) {
            getAcceptApplicationView(false).updateSelfView(AccountHelper.getLoginUserInfo(null));
            getAcceptApplicationView(false).updateApplyView(UserInfo.getUserInfoFromUser(mOperUser, null));
        }
    }
    // brief IFriendsAddAcceptApplicationCallback method end

    public void showBindWxGuideDialog(final Context context) {
        DialogUtil.showCommonDialog(context, WwUtil.getString(R.string.bing_wx_dialog_title), WwUtil.getString(R.string.bing_wx_dialog_content),
                WwUtil.getString(R.string.common_auth), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button starts binding. On success a toast is shown and
                        // account info is updated; a failure shows the returned message, or a
                        // default text when it is empty.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            EnterpriseService.getInstance().localDoBindWeixin(context, new ICommonLoginCallback() {
                                @Override
                                public void onLogin(int errorCode, int totalCount, int succCount, String errorMsg) {
                                    if (errorCode == 0) {
                                        ToastUtil.showLongToastAtMainThread(WwUtil.getString(R.string.login_tips_wx_auth_succ));
                                        AccountHelper.updateWxInfo();
                                    } else {
                                        if (StringUtil.isNullOrEmpty(errorMsg)) {
                                            ToastUtil.showLongToastAtMainThread(R.string.login_tips_wx_auth_fail);
                                        } else {
                                            ToastUtil.showLongToastAtMainThread(errorMsg);
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * 监听登录态变化, 延迟刷新数据
     */
    @Override
    public void onTPFEvent(String event, int event_type, int arg1, int arg2, Object obj) {
        super.onTPFEvent(event, event_type, arg1, arg2, obj);
        // Only event type 15 of this name reloads. Removing the pending message first collapses a
        // burst of events into one updateData 500 ms after the last.
        if (TextUtils.equals("wework.login.event", event)
                && event_type == 15) {
            mHandler.removeMessages(MsgCode.MSG_CODE_UPDATE_DATA);
            mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_UPDATE_DATA, 500);
        }

    }
}
