package com.tencent.wework.contact.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.veltevio.wxwork.R;
import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.moai.platform.osslog.OSSLOG_UnitOrganization;
import com.tencent.moai.platform.osslog.OSSLogWwlocalPerformance;
import com.tencent.pb.collectionfile.view.CollectionFileListLoadMoreView;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.CommonGuideActivity;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.ArrayUtil;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ThirdSharedUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WaterMaskProcesser;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.CustomDialogItemData;
import com.tencent.wework.common.views.CustomInputDialog;
import com.tencent.wework.common.views.DropdownMenu;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.web.multiWindows.MultiWindows;
import com.tencent.wework.common.web.zipApp.ZipAppManager;
import com.tencent.wework.contact.model.ContactDataHelper;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.DepartmentManager;
import com.tencent.wework.contact.model.FavoriteDataHelper;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.views.ContactIndexTitleView;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.enterprisemgr.utils.EnterpriseUtils;
import com.tencent.wework.friends.controller.FriendsAddActivity;
import com.tencent.wework.friends.controller.FriendsAddMenuActivity;
import com.tencent.wework.friends.controller.OutFriendListActivity;
import com.tencent.wework.friends.model.FriendsAddManager;
import com.tencent.wework.friends.model.FriendsSearchDataHelper;
import com.tencent.wework.launch.ConnectReceiver;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.login.saas.LoginSaasManager;
import com.tencent.wework.login.saas.LoginSaasParm;
import com.tencent.wework.msg.controller.GroupSavedListActivity;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.GroupSettingEngine;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.namecard.controller.NameCardListActivity;
import com.tencent.wework.setting.model.AppItemData;
import com.tencent.wework.setting.model.RelaxModeManager;
import com.tencent.weworklocal.common.utils.AccountUtil;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback;
import com.tencent.weworklocal.foundation.callback.IDepartmentManagerCallback;
import com.tencent.weworklocal.foundation.callback.IGetChildDepartmentsCallback;
import com.tencent.weworklocal.foundation.callback.IGetCorpInviteContentCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.ContactService;
import com.tencent.weworklocal.foundation.logic.CorpGroupService;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.logic.ProfileSettings;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.model.DomainInfo;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi;
import com.tencent.weworklocal.foundation.model.pb.WwUser;
import com.tencent.weworklocal.foundation.notification.INotificationObserver;
import com.tencent.weworklocal.foundation.notification.NotificationInfo;
import com.tencent.weworklocal.foundation.notification.WeworkNotificationListener;
import com.tencent.weworklocal.foundation.observer.IContactServiceObserver;
import com.tencent.weworklocal.foundation.observer.IDepartmentObserver;
import com.tencent.weworklocal.foundation.observer.IDepartmentServiceObserver;
import com.tencent.weworklocal.foundation.observer.IGroupCorpServiceObserverObserver;
import com.tencent.weworklocal.friends.model.FriendDataHelper;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import moai.oss.KvDefine;

/**
 * Implements the ContactDataHelper callback itself, so the first page of every department load
 * requested by getContactData arrives in onGetContactAndDepartments; later pages use a separate
 * anonymous callback in getContactDataSub. Also serves as the top bar's click and double-click
 * listener and the list's item-click listener.
 */
public class ContactListFragment extends SuperFragment implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        TopBarView.IOnButtonClickedListener,
        TopBarView.IOnTopBarDoubleClickedListener,
        ContactDataHelper.IGetContactAndDepartmentsCallback {

    private static final String TAG = "ContactListFragment";
    /**
     * Registered in initData and unregistered in onDestroy with this same array, and matched by
     * string in onTPFEvent; three of these strings equal the EventTopic constants, so a topic
     * renamed in one place must be renamed in the other.
     */
    private static final String[] EVENT_TOPICS = {"event_topic_department_updata", "topic_refresh_root_force",
            "topic_refresh_select", "topic_refresh_delete", "event_topic_font_level_changed"};

    private final static int REQUEST_CODE_FROM_NORMAL = 1;
    /**
     * Request code for opening a contact's detail from the important folder; onActivityResult uses
     * it to pop the folder when the detail screen emptied the star list.
     */
    private final static int REQUEST_CODE_FROM_IMPORTANT = 2;
    /**
     * Request code for the multi-select screen opened by handleAddImportantContact; only a
     * RESULT_OK reply replaces the star list.
     */
    private static final int REQUEST_SELECT_MULTI_IMPORTANT_CONTACT = 108;
    /**
     * Bit flags combined with OR for filterGeneralData. Because they are distinct bits (1 and 2),
     * the mask 3 keeps both user and department rows, while 1 or 2 alone keeps only one kind.
     */
    private static final int GENARAL_DATA_FILTER_TYPE_DEPARTMENT = 1;
    private static final int GENARAL_DATA_FILTER_TYPE_USER = 2;
    /**
     * Action of the local broadcast sent by sendDepartmentEvent. Every live
     * FavoriteDepartmentBroadcastReceiver, including this fragment's own, answers it by calling
     * onResume.
     */
    private static final String RECEIVER_ADD_FAVORITE_DEPARTMENT = "receiver_add_favorite_department";

    private Context mContext = null;

    private EnterpriseEntity mSelectedEnterpriseEntity = null;
    private SuperListView mContactListView = null;
    private ContactListAdapter mContactListAdapter = null;

    /**
     * Null until a department is known. A root load with a null department that returns a single
     * department row adopts that row's department here through setDept, and reloadRootDepartment
     * clears it again to re-query the root.
     */
    Department mCurrentDept = null;
    /**
     * Depth handed down by the parent fragment; getNextDepartmentDeep falls back to it when the
     * cached department map does not contain mCurrentDept.
     */
    private int mDepartmentDeep = 0;
    /**
     * Names of the ancestor departments; navDepartment copies this list and appends the current
     * department's name before giving it to the child.
     */
    private ArrayList<String> mParentDepartmentPath;

    private View mNoRightsView = null;
    private View mNoRightsHeader = null;
    private View mNoRightsHeaderDivider = null;
    private ImageView mNoRightsIcon = null;
    TextView mNoRightsTips = null;
    private TextView mFooterView = null;
    private RelativeLayout mFooterAddView = null;
    private TextView mFooterAddViewBtn = null;
    private CollectionFileListLoadMoreView mFooterLoadMore = null;

    protected ContactIndexTitleView mIndexView = null;
    protected TextView mIndexDialog = null;

    private ProgressBar mProgressBar = null;

    protected String[] mIndexTitles = null;
    /**
     * Milliseconds between lifting a finger from the index bar and hiding the letter dialog.
     */
    private final int INDEX_TITLE_DIALOG_SHOW_TIME = 200;
    /**
     * Limit for the centred root title: a title of 10 or more characters is cut to 10 minus the
     * ellipsis length and the ellipsis is appended, so with a one-character mark a 14-character
     * title becomes 9 characters plus the mark.
     */
    private final int MAX_MIDDLE_TITLE_LENGTH = 10;
    private boolean mIsTouchedIndex = false;
    /**
     * Static, so it is shared by all instances: the parent stores the click time when a department
     * row is tapped, and the child clears it after logging the open time when IS_PERFORMANCE_TEST
     * is set.
     */
    private static long mOnClickDepatementStartTime;

    /**
     * Every row the adapter shows, including folder rows and group-corp rows. The handlers replace
     * it with a new list instead of editing it, and most rebuild paths start from it.
     */
    private List<ContactItem> mContactList = null;
    private List<ContactItem> mCircleCorpList = null;  // 企业群数据
    private List<ContactItem> mGroupCorpList = null;
    /**
     * Set by the parent in navDepartment: 3 when the tapped row has subtype 3, 4 for group-corp
     * rows, otherwise the parent's own value, or 1 when the parent's value was 0. It steers
     * isRootDepartment, the dropdown menu and the empty views.
     */
    int mFromType;
    private boolean mIsForceReLoad = false;
    private TextView mUserCountTips;
    /**
     * Number of user ids reported by the last load (added up across pages).
     * checkNeedShowBatchMoveMemberItem offers batch move only when it is above zero.
     */
    private int mUserCount = 0;
    private TextView mRetryTips;
    private DropdownMenu mDropdownMenu = null;
    protected IContactListFragmentSelectCallback mSelectCallback = null;
    /**
     * Rows counted in the last load, or 0 when display is limited or a custom contact app is
     * configured. getContactData resets it to 0; page loads add to it; the add-colleague footer
     * needs it below 20.
     */
    private int mListCount = 0;
    /**
     * One of the Type constants. It picks the loader in getContactData, the top-bar layout, the
     * long-press actions and whether folder rows are added at the root.
     */
    private int mType = 0;
    /**
     * True when the last page came back full (1000 or more rows), which is how the code guesses
     * that more rows exist; isShowLoadMore also needs the loaded user count to be 5000 or less.
     */
    private boolean mHasMoreData = false;
    /**
     * Set by tryToLoadMoreData and cleared by both result handlers, so repeated over-scroll events
     * send only one page request at a time.
     */
    private boolean mIsRequestPeding = false;
    /**
     * Static start time for the load-time report, set at the end of initData; a newer fragment's
     * initData resets it for every instance.
     */
    private static long sStartLoadTime = 0;
    /**
     * Becomes true once hasFinishLoadedDepartments reports the first finished load, and no shown
     * code clears it; updateNoRightsView uses it to choose between a loading state and an empty
     * state.
     */
    private boolean mHasLoaded = false;


    /**
     * True when the load callback delivered null for the department, the rows and the ids
     * together; onGetContactAndDepartments then shows the retry state instead of the list.
     */
    private boolean mIs100wLoadFail = false;

    /**
     * Progress text shown inside the big-architecture loading message when not empty; while empty
     * and the sync state is not 5, the plain loading text is used.
     */
    String m100wLoadingProcess = "";


    /**
     * First row of a root reply that had one or two rows. In government or cross-deploy mode
     * isRootDepartment compares mCurrentDept's id with this item's id.
     */
    private ContactItem mUnitModeRootItem = null;  // 政务版入口: 根节点部门
    /**
     * Second row of a two-row root reply in government or cross-deploy mode. It is labelled with
     * the "more" section text and appended to the root list; its department's userCount feeds the
     * root footer total.
     */
    private ContactItem mMoreItem = null;  // 政务版入口: 更多

    /**
     * Listener and observer for profile notifications 15 and 10007, created in initView and
     * removed in onDestroy.
     */
    private WeworkNotificationListener mProfileSettingNotificationListener = null;
    private INotificationObserver mProfileSettingNotificationObserver = null;

    /**
     * Recreated in initView after the previous instance is unregistered, so repeated initView
     * calls do not stack receivers.
     */
    private FavoriteDepartmentBroadcastReceiver mFavoriteDepartmentReceiver = null;

    /**
     * Progress derived from the sync status by getSyncDepartmentProgress; 0 means no progress to
     * show, and any other value replaces the top-bar title with the progress text.
     */
    private int mSyncProgress = 0; // [0, 100]
    /**
     * One-shot flag: set when progress moves from 0 to a non-zero value and consumed by
     * showArchSyncDialog.
     */
    private boolean mShouldShowArchSyncDialog = false;

    /**
     * Added in initData (except for the important folder) and in forceReLoadRootData, and removed
     * in onDestroy.
     */
    private IContactServiceObserver mContactServiceObserver = new IContactServiceObserver() {

        @Override
        public void OnApplyUnReadCountChanged(int count) {
            if (null != mContactListAdapter) {
                mContactListAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void OnSyncContactFinish(int result, boolean syncManual) {
            WwLog.d(TAG, "mContactServiceObserver->OnSyncContactFinish()", result, syncManual);
            // Only syncs started by the user reload the list; the reload is not forced full, so
            // getContactData keeps the number of users already paged in.
            if (syncManual) {
                getContactData(true, false);
            }
        }

        @Override
        public void OnContactListUnradCountChanged(int type, int count, int status) {
            WwLog.d(TAG, "mContactServiceObserver->OnContactListUnradCountChanged()", type, count, status);

            // Only this exact combination of type, count and status reloads the list; other
            // unread-count changes leave it as it is.
            if (type == 7 && count == 0 && status > 0) {
                getContactData(true, false);
            }
        }
    };

    /**
     * Added at the end of initView and removed in onDestroyView.
     */
    private IDepartmentServiceObserver mDeptServiceObserver = new IDepartmentServiceObserver() {

        @Override
        public void OnDepartmentSyncFinish(int nResult, boolean bRoleChange) {
            WwLog.d(TAG, "mDeptServiceObserver->OnDepartmentSyncFinish()", nResult, bRoleChange, isRootDepartment(), getDeptState());
            // The top bar depends on the sync state: getDropdownItems offers nothing while the
            // state is 1, which hides the more button.
            updateTopBar();
        }

        @Override
        public void OnDepartmentSyncFinishV2(int nResult, boolean bRoleChange, int oldState, int newState) {
            OnDepartmentSyncFinish(nResult, bRoleChange);

            // A drop from a state above 3 down to 3 triggers a full reload; updateNoRightsView
            // only shows the list when the state is 3. Every other transition just refreshes the
            // top bar through the call above.
            if (newState == 3 && oldState > 3) {
                getContactData(true, true);
            }
        }
    };

    /**
     * Makes updateListAndDepartment report the load time at most once per fragment instance.
     */
    private boolean hasReportedThisDepartment = false;

    /**
     * One shared Runnable, so each post of the refresh passes the same callback object to
     * replaceCallbackOnMainThreadAfterAnimation.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshView();
        }
    };

    /**
     * Posted by the index bar's touch-up to hide the letter dialog after
     * INDEX_TITLE_DIALOG_SHOW_TIME, and removed on touch-down so the dialog stays up while a
     * finger is on the bar.
     */
    private RemoveWindow mRemoveWindow = new RemoveWindow();

    /**
     * 0 for normal browsing, 1 for the batch-move selection mode. handleBatchMoveMember sets it,
     * resetSelectListNormal clears it, and navDepartment passes it to child fragments.
     */
    private int mListType = 0;

    /**
     * Registered on mCurrentDept through setDepartmentObserver; member and sub-department changes
     * reach the rebuild methods through it.
     */
    IDepartmentObserver mDepartmentObserver = new DepartmentChangedDelegate(this);

    /**
     * Registered in initData only for the root of the main list; a change in the cached group root
     * list rebuilds the group-corp rows.
     */
    private IGroupCorpServiceObserverObserver mGroupCorpServiceObserver = new IGroupCorpServiceObserverObserver() {
        @Override
        public void OnCorpGroupRootListChanged() {
            Log.d(TAG, "mGroupCorpServiceObserver --> OnCorpGroupRootListChanged()");
            getGroupCorpDataList();
        }
    };

    /**
     * Fragments need a public no-argument constructor so the system can re-create them; an
     * instance made this way has no select callback until setOnSelectChangeCallBack is called.
     */
    public ContactListFragment() {
    }

    /**
     * Values passed through this constructor are lost if the system re-creates the fragment with
     * the no-argument constructor, hence the lint suppression.
     */
    @SuppressLint("ValidFragment")
    public ContactListFragment(IContactListFragmentSelectCallback callback) {
        setOnSelectChangeCallBack(callback);
    }

    /**
     * Must be called before initData runs, because initData chooses observers and the first loader
     * by mType.
     */
    public void setTye(int type) {
        mType = type;
    }

    public void setOnSelectChangeCallBack(IContactListFragmentSelectCallback callback) {
        mSelectCallback = callback;
    }

    /**
     * Also registers mDepartmentObserver on the department; setDepartmentObserver removes it
     * first, so calling this twice with the same department does not register it twice.
     */
    public void setDept(Department dept) {
        mCurrentDept = dept;
        // 设置监听
        setDepartmentObserver(true);
    }

    /**
     * Forwarded to the adapter only if it already exists; a value set earlier is applied when
     * initData creates the adapter.
     */
    public void setFromType(int fromType) {
        mFromType = fromType;
        if (mContactListAdapter != null) {
            mContactListAdapter.setFromType(mFromType);
        }
    }

    /**
     * Copies the entries so later changes to the caller's list do not show up here; null leaves
     * the current path unchanged.
     */
    public void setParentDepartmentPath(List<String> path) {
        if (path != null) {
            if (mParentDepartmentPath == null) {
                mParentDepartmentPath = new ArrayList<String>();
            }

            mParentDepartmentPath.clear();
            mParentDepartmentPath.addAll(path);
        }
    }

    public void setDepartmentDeep(int deep) {
        mDepartmentDeep = deep;
    }

    /**
     * Decides whether this fragment shows the top of the directory. Fragments opened from another
     * (mFromType above 0 and not 2) never count as root unless mType is the member-manager or
     * framework page. A group-corp fragment (mFromType 4) with a department is not root either. In
     * government or cross-deploy mode with both a department and a unit root item, root means the
     * same remote id. Otherwise the department's parent id decides.
     */
    private boolean isRootDepartment() {
        boolean isRootDepartment = false;

        if (mFromType > 0 && mFromType != 2 && mType != Type.TYPE_MEMEBER_MANAGER_PAGE && mType != Type.TYPE_FRAMEWORK_SHOW_PAGE) {
            isRootDepartment = false;
        } else if (mCurrentDept != null && mFromType == 4) {
            isRootDepartment = false;
        } else if (WwUtil.IWWUTIL_DELEGATE.ww247EnableGovernmentOrCrossdeploy()
                && mCurrentDept != null && mUnitModeRootItem != null) {
            isRootDepartment = (mCurrentDept.getRemoteId() == mUnitModeRootItem.getItemId());
        } else {
            // Example: mFromType 0 with no department gives -1, so the expression below is
            // !(false) and the result is true. A department whose parent id is 5, outside
            // government mode, gives !(true && true && true), which is false.
            long parentRemoteId = (mCurrentDept == null) ? -1 : mCurrentDept.getInfo().parentDepartmentRemoteId;
            isRootDepartment = !(mCurrentDept != null && parentRemoteId > 0
                    && !(WwUtil.IWWUTIL_DELEGATE.ww247EnableGovernmentOrCrossdeploy() && mUnitModeRootItem == null));
        }

        WwLog.i(TAG, "isRootDepartment", isRootDepartment);

        return isRootDepartment;
    }

    /**
     * Counts ContactListFragment instances in the fragment manager and stops at two; returns true
     * only when fewer than two are present, and false when there is no fragment manager.
     */
    private boolean unitModeRootDepartment() {
        if (getFragmentManager() == null) {
            return false;
        }

        boolean isUnitModeRootDepartment = false;
        int fragmengCount = 0;

        for (Fragment fragment : getFragmentManager().getFragments()) {
            if (fragment instanceof ContactListFragment) {
                fragmengCount++;
            }
            if (fragmengCount >= 2) {
                isUnitModeRootDepartment = false;
                break;
            }
        }

        if (fragmengCount < 2) {
            isUnitModeRootDepartment = true;
        }

        return isUnitModeRootDepartment;
    }

    /**
     * Rebuilds the top bar for the current mode. Selection mode has its own layout; otherwise the
     * buttons depend on mType. For the main list, the title is the department name, replaced by
     * sync progress when that is above zero.
     */
    private void updateTopBar() {
        TopBarView topbar = getTopBar();

        if (null == topbar) {
            return;
        }

        // Selection mode (mListType 1) uses the cancel-only layout and skips the per-type buttons.
        if (mListType == 1) {
            updateMoveMemberTopbar();
            return;
        }

        switch (mType) {
            case Type.TYPE_DEPARTMENT_AND_USER: {
                String deptName = (mCurrentDept != null) ? mCurrentDept.getInfo().name : null;
                if (StringUtil.isNullOrEmpty(deptName)) {
                    deptName = WwUtil.getString(R.string.main_bottom_tab_contact);
                }

                // Progress overrides the department name: with mSyncProgress 70 the title becomes
                // the progress string formatted with 70.
                if (mSyncProgress > 0) {
                    deptName = String.format(WwUtil.getString(R.string.contact_sync_progress), mSyncProgress);
                    WwLog.log(3, TAG, "updateTopBar: " + deptName + ", mSyncProgress: " + mSyncProgress);
                }

                // Below the root the back arrow and the name sit on the left; at the root there is
                // no back arrow and the title is centred.
                if (!isRootDepartment()) {
                    topbar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
                    topbar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, deptName);
                } else {
                    // A title already 10 or more characters long is kept but truncated; a shorter
                    // one is replaced by deptName. For example, a 12-character title with a
                    // one-character ellipsis becomes its first 9 characters plus the mark.
                    String titleStr = topbar.getButton(TopBarView.ButtonID.MIDDLE_BUTTON1).getText().toString();
                    if (titleStr != null && titleStr.length() >= MAX_MIDDLE_TITLE_LENGTH) {
                        titleStr = titleStr.substring(0, MAX_MIDDLE_TITLE_LENGTH - WwUtil.getString(R.string.common_ellipsis_mark).length()) + WwUtil.getString(R.string.common_ellipsis_mark);
                    } else {
                        titleStr = deptName;
                    }
                    topbar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, 0, null);
                    topbar.setButton(TopBarView.ButtonID.MIDDLE_BUTTON1, -1, titleStr);
                }
                topbar.setButton(TopBarView.ButtonID.RIGHT_BUTTON2, R.drawable.svg_topbar_icon_search, null);
                // The more button appears only when the dropdown would have entries;
                // getDropdownItems depends on mType, mFromType, the sync state and the user's
                // invite and admin rights.
                if (getDropdownItems().size() > 0) {
                    topbar.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.top_bar_btn_more, null);
                } else {
                    topbar.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, null);
                }

                // Clears RIGHT_BUTTON3, which selection mode uses as its cancel button.
                topbar.setButton(TopBarView.ButtonID.RIGHT_BUTTON3, 0, null);
                if (mCurrentDept != null) {
                    // The cross-deploy tag is shown only when the department service asks for it.
                    // Its left padding copies LEFT_BUTTON2's so the tag lines up under the
                    // department name.
                    boolean isShowEntranceTag = DepartmentService.getDepartmentService().IsNeedShowCrossDeployDepartmentTag(mCurrentDept.getRemoteId());
                    if (isShowEntranceTag) {
                        topbar.setButton(TopBarView.ButtonID.SUB_TITLE_BUTTON, 0, R.string.cross_deploy_tag);
                        TextView tv = topbar.getButton(TopBarView.ButtonID.SUB_TITLE_BUTTON);
                        tv.setPadding(topbar.getButton(TopBarView.ButtonID.LEFT_BUTTON2).getPaddingLeft(), tv.getPaddingTop(), tv.getPaddingRight(), tv.getPaddingBottom());
                    }
                }
            }
            break;
            case Type.TYPE_OUTFRIEND_FOLDER: {
                String outFriendContactStr = WwUtil.getString(R.string.contact_list_out_friend_contact);
                topbar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
                topbar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, outFriendContactStr);
                // The add button appears only when the corp allows external friends; clicks on
                // RIGHT_BUTTON0 in this folder go to handleInviteEnterpriseMember(true).
                if (EnterpriseManagerEngine.isCorpAllowOutFriend()) {
                    topbar.setButton(TopBarView.ButtonID.RIGHT_BUTTON0, 0, WwUtil.getString(R.string.common_add));
                }
                topbar.setButton(TopBarView.ButtonID.RIGHT_BUTTON2, R.drawable.svg_topbar_icon_search, null);
                topbar.setButton(TopBarView.ButtonID.RIGHT_BUTTON3, 0, null);

            }
            break;
            case Type.TYPE_IMPORTANT_FOLDER: {
                String importantString = WwUtil.getString(R.string.message_specail_contact);
                topbar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
                topbar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, importantString);
                topbar.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, 0);
                // In the important folder RIGHT_BUTTON3 opens the multi-select for important
                // contacts (see onTopBarViewButtonClicked).
                topbar.setButton(TopBarView.ButtonID.RIGHT_BUTTON3, 0, WwUtil.getString(R.string.add_important_contact));
            }
            break;
            case Type.TYPE_FAVORITE_FOLDER: {
                String favoriteContactStr = WwUtil.getString(R.string.contact_list_favorite_contact_entry);
                topbar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
                topbar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, favoriteContactStr);
            }
            break;
        }
    }

    /**
     * Read fresh from the current profile on every call. Callers compare it with literal states: 1
     * hides the more menu and ignores RIGHT_BUTTON1, 3 lets the list show, and 5 changes the
     * loading text.
     */
    private int getDeptState() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().
                getServiceManager().GetDepartmentService().GetSyncState();
    }

    /**
     * Selection-mode bar: no back arrow or right icons, a cancel button, and the "select" title on
     * the left.
     */
    private void updateMoveMemberTopbar() {
        String SelectString = WwUtil.getString(R.string.contact_select);
        TopBarView topBarView = getTopBar();
        topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, 0, 0);
        topBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON3, 0, R.string.common_cancel);
        topBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, 0);
        topBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON2, 0, 0);
        topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, SelectString);
    }

    /**
     * Order matters: the adapter must exist before updateDataForInit pushes data into it, and
     * mType, mFromType and mCurrentDept must already be set, because the observer and loading
     * choices below read them.
     */
    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        mContext = context;
        mSelectedEnterpriseEntity = EnterpriseService.getInstance().getCurrentEnterpriseEntity();

        mContactListAdapter = new ContactListAdapter(getActivity());
        mContactListAdapter.setFromType(mFromType);

        WwUtil.getEventCenter().registerEventListener(this, EVENT_TOPICS);

        // Starts the first load with forceFull set, so the first page asks for 1000 rows.
        updateDataForInit();

        // 如果有用户登录, 设置ContactService监听器
        if (AccountHelper.isProfileExist()) {
            // The important folder does not listen to contact-service changes; every other type
            // reloads on manual syncs and on the unread-count case handled by the observer.
            if (mType != Type.TYPE_IMPORTANT_FOLDER) {
                ContactService.getService().addContactServiceObserver(mContactServiceObserver);
                if (isRootDepartment()) {
                    // Only the root asks the contact service to sync recommendation list 7.
                    ContactService.getService().syncRecommendList(7);
                }
            }
        }

        if (AccountUtil.isProfileExist()) {
            if (mType == Type.TYPE_DEPARTMENT_AND_USER && isRootDepartment()) {
                // Only the root of the main list shows group-corp rows, so only it listens for
                // changes in the group root list.
                CorpGroupService.getService().addObserver(mGroupCorpServiceObserver);
            }
        }

        refreshGroupAndCircleCorpList();

        WwLog.i(TAG, "initData 开始加载根节点");
        // Taken after the first load was requested; the callback may arrive later, and
        // updateListAndDepartment measures from this time.
        sStartLoadTime = System.currentTimeMillis();
    }

    /**
     * 显示或刷新群和企业群
     */
    private void refreshGroupAndCircleCorpList() {
        // At the root of the main list, this always rebuilds the group-corp rows from the cache.
        // The stored time is only moved forward when the last refresh is more than a day old: 10
        // hours ago keeps it, 30 hours ago sets it to now. The stored time does not gate
        // getGroupCorpDataList here.
        long lastTime = ConfigFactory.getLastRefreshCircleCorpTimeByVid();

        WwLog.d(TAG, "refreshGroupAndCircleCorpList()", isRootDepartment(), lastTime);

        if (mType == Type.TYPE_DEPARTMENT_AND_USER && isRootDepartment()) {
            getGroupCorpDataList(); // 获取群组联系人数据
            long now = System.currentTimeMillis();

            // 一天内曾刷新过则不更新刷新时间
            if (lastTime > 0 && now - lastTime <= 1 * 24 * 60 * 60 * 1000) {
                WwLog.d(TAG, "refreshGroupAndCircleCorpList() out of time", now);
            } else {
                ConfigFactory.setLastRefreshCircleCorpTimeByVid(now);

            }
        }
    }

    /**
     * Pushes whatever list is held (null for a new fragment) into the adapter before requesting
     * fresh data with forceFull, then asks the search helper to refresh its contact nodes.
     */
    private void updateDataForInit() {
        WwLog.i(TAG, "updateDataContactList start", getClass().getName());
        mContactListAdapter.setListType(mListType);
        updateListAndDepartment(mContactList, mCurrentDept);
        getContactData(true, true);
        FriendsSearchDataHelper.refreshContactNodes();
    }

    private boolean hasWaterMask() {
        // The watermark needs both the corp setting and the main department list; folders never
        // get it.
        return EnterpriseManagerEngine.isContactWatermarkEnabled() && mType == Type.TYPE_DEPARTMENT_AND_USER;
    }

    private void updateWaterMask() {
        if (hasWaterMask()) {
            mContactListView.setWaterMask(WaterMaskProcesser.getTextWaterMarkSeq());
        } else {
            // The cast selects the CharSequence[][] overload of setWaterMask for the null
            // argument.
            mContactListView.setWaterMask((CharSequence[][]) null);
        }
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        super.initLayout(inflater);
        // Inflated without a parent; bindView looks up every child view from this mRootView.
        mRootView = inflater.inflate(R.layout.contact_list_layout, null);

        return mRootView;
    }

    /**
     * Runs after initLayout, because every lookup here uses mRootView; initView then relies on
     * these fields being set.
     */
    @Override
    public void bindView() {
        super.bindView();

        this.setTopBar((TopBarView) mRootView.findViewById(com.tencent.qmui.R.id.top_bar_view));
        getTopBar().setOnButtonClickedListener(this);

        mContactListView = (SuperListView) mRootView.findViewById(R.id.contact_list);

        mIndexView = (ContactIndexTitleView) mRootView.findViewById(R.id.index_list);

        mIndexDialog = (TextView) mRootView.findViewById(R.id.index_dialog);

        // 无权限通讯录部门
        mNoRightsView = mRootView.findViewById(R.id.no_rights_body);
        mNoRightsHeader = mRootView.findViewById(R.id.no_rights_item_header);
        mNoRightsHeaderDivider = mRootView.findViewById(R.id.no_rights_item_header_divider);
        mNoRightsIcon = (ImageView) mRootView.findViewById(R.id.no_rights_icon);
        mNoRightsTips = (TextView) mRootView.findViewById(R.id.no_rights_tips);

        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.no_rights_tips_loading);
        mUserCountTips = (TextView) mRootView.findViewById(R.id.user_count_tips);
        mRetryTips = (TextView) mRootView.findViewById(R.id.retry);
    }

    /**
     * Removes the department observer and drops the footer references, so the next initView
     * creates new footers for the new list view. It also removes the department-service observer
     * added in initView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setDepartmentObserver(false);
        uninitFootView();

        Application.getInstance().GetProfileManager().GetCurrentProfile().
                getServiceManager().GetDepartmentService().RemoveObserver(mDeptServiceObserver);
    }

    @Override
    public void initView() {
        super.initView();

        getTopBar().setOnButtonClickedListener(this);

        getTopBar().setCustomColorAndStatusBar(getActivity().getWindow(), WwUtil.getColor(com.tencent.R.color.custom_color_topbar_main));

        // A multi-click on the top bar asks for confirmation, then forces a department sync: first
        // the progress reset, then a forced SyncDepartment.
        getTopBar().setOnButtonMultiClickedListener((v) -> DialogUtil.showCommonDialogNoCancelOutside(getActivity(), null,
                WwUtil.getString(R.string.contact_force_sync_tips),
                WwUtil.getString(R.string.common_ok),
                WwUtil.getString(R.string.common_cancel), (dialog, which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        DepartmentService.getDepartmentService().ForceSyncDepartmentProgress();
                        DepartmentManager.getInstance().SyncDepartment(true);
                    }
                }));

        // 初始化列表数据
        initListFooter();
        mContactListView.setAdapter(mContactListAdapter);

        mContactListView.setOnItemClickListener(this);

        mContactListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Presses on header rows are consumed without opening anything; the long press
                // always returns true, so no click follows it.
                if (position - mContactListView.getHeaderViewsCount() < 0) {
                    return true;
                }

                ContactItem item = (ContactItem) mContactListAdapter.getItem(position);
                if (item == null) {
                    return true;
                }

                showMoreOperationList(item);

                return true;
            }
        });

        getTopBar().setOnDoubleClickedListener(this);

        mRetryTips.setOnClickListener(this);

        mIndexView.setOnIndexTouchLisener(mIndexTitleLisener);
        // mIndexTitles may still be null here; updateIndexView hides the bar when there are no
        // titles.
        mIndexView.updateIndexTitle(mIndexTitles);

        updateInviteView();

        // Unregisters the receiver left by a previous initView, so only one receiver per fragment
        // listens for the favorite-department broadcast.
        if (mFavoriteDepartmentReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mFavoriteDepartmentReceiver);
        }
        mFavoriteDepartmentReceiver = new FavoriteDepartmentBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(RECEIVER_ADD_FAVORITE_DEPARTMENT);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mFavoriteDepartmentReceiver, filter);

        mProfileSettingNotificationListener = new WeworkNotificationListener();
        mProfileSettingNotificationObserver = new INotificationObserver() {
            @Override
            public void onObserve(int type, NotificationInfo info) {
                WwLog.log(4, TAG, "onObserve, type: " + type + ", info: " + info);
                // Notification 15 triggers a plain refresh; 10007 carries an Integer sync status
                // in its detail, handled by handleSyncStatusNotification.
                switch (type) {
                    case 15:
                        refreshView();
                        break;
                    case 10007:
                        handleSyncStatusNotification(info);
                        break;
                }
            }
        };
        mProfileSettingNotificationListener.addObserver(
                15,
                mProfileSettingNotificationObserver);
        mProfileSettingNotificationListener.addObserver(
                10007,
                mProfileSettingNotificationObserver);

        // Over-scrolling past the end is the main way later pages are requested;
        // forceListViewSetSelection is the other.
        mContactListView.setOnOverScrolledListener(new SuperListView.IOnOverScrolledListener() {
            @Override
            public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
                tryToLoadMoreData();
            }
        });

        // Paired with the RemoveObserver in onDestroyView; setDepartmentObserver then makes sure
        // the current department's observer is attached.
        Application.getInstance().GetProfileManager().GetCurrentProfile().
                getServiceManager().GetDepartmentService().AddObserver(mDeptServiceObserver);
        setDepartmentObserver(true);
    }

    /**
     * Turns a sync notification into top-bar progress. The status comes from the notification
     * detail when it is an Integer, otherwise 0, and getSyncDepartmentProgress maps it, for
     * example status 1 to 70 and status 6 to 100. The first non-zero status arms the one-shot
     * dialog. After two seconds the dialog is shown if the fragment is visible, and a finished
     * sync resets progress to 0 so the normal title comes back.
     */
    private void handleSyncStatusNotification(NotificationInfo info) {
        int status = 0;
        if (null != info && info.getDetail() instanceof Integer) {
            status = (Integer) info.getDetail();
        }
        if (mSyncProgress == 0 && status != 0) {
            mShouldShowArchSyncDialog = true;
        }

        mSyncProgress = getSyncDepartmentProgress(status);
        // Runs two seconds later on the main thread: progress 100 is shown for that time before
        // being reset.
        Threads.runOnMainThread(() -> {
            if (isVisible()) {
                showArchSyncDialog();
            }
            if (mSyncProgress == 100) {
                mSyncProgress = 0;
                updateTopBar();
            }
        }, 2000);

        // Updates the bar at once with the new progress, before the delayed block runs.
        updateTopBar();
        WwLog.log(4, TAG, "NOTIFICATION_ARCH_SYNC_STATUS info: " + info + ", progress: " + mSyncProgress + ", status: " + status);
    }

    /**
     * Asks for the next page only when isShowLoadMore allows it and no page request is pending;
     * the flag is cleared by whichever result handler runs next.
     */
    private void tryToLoadMoreData() {

        if (isShowLoadMore() && !mIsRequestPeding) {
            mIsRequestPeding = true;
            showListLoadMoreView();
            getContactDataSub();
        }
    }

    /**
     * Builds the long-press actions for the current folder type: remove external friend, remove
     * important contact, or unfavorite a user or department. For the main department list no
     * action is added, so no dialog appears.
     */
    protected void showMoreOperationList(ContactItem item) {
        if (item == null) {
            return;
        }


        final User user = item.getUser();
        final Department department = item.getDepartment();

        if (user == null && department == null) {
            return;
        }

        final ProfileSettings profileSettings = Application.getInstance()
                .GetProfileManager()
                .GetCurrentProfile()
                .getSettings();

        DialogUtil.MoreOperationListData operationListData = new DialogUtil.MoreOperationListData();
        switch (mType) {
            case Type.TYPE_OUTFRIEND_FOLDER: {
                if (null != user) {
                    operationListData.put(WwUtil.getString(R.string.remove_outer_friends), new Runnable() {
                        @Override
                        public void run() {
                            showDeleteFriendDialog(user);
                        }
                    });
                }
            }
            break;
            case Type.TYPE_IMPORTANT_FOLDER: {
                if (null != user) {
                    operationListData.put(WwUtil.getString(R.string.remove_important_contact), new Runnable() {
                        @Override
                        public void run() {
                            // Unstars by the SaaS-flagged vid. If that empties the star list, the
                            // folder closes itself and the reload below is skipped.
                            profileSettings.setContactUnStar(UserInfo.getFlagSaasVid(user));
                            if (judgeToForceFinishImportantFragment()) {
                                return;
                            }
                            updateData();
                        }
                    });
                }
            }
            break;

            case Type.TYPE_FAVORITE_FOLDER: {
                operationListData.put(WwUtil.getString(R.string.contact_list_unfavorite), new Runnable() {
                    @Override
                    public void run() {
                        if (user != null) {
                            long vid = UserInfo.getFlagSaasVid(user);
                            profileSettings.setContactUnFavorite(vid);
                        }
                        if (department != null) {
                            profileSettings.setDepartmentUnFavorite(department.getRemoteId());
                        }

                        // 取消收藏需要通知到收藏部门名称的fragment更新界面
                        sendDepartmentEvent();
                        Toast.makeText(getActivity(), R.string.contact_list_had_unfavorite_department, Toast.LENGTH_SHORT).show();

                        if (judgeToForceFinishFavoriteFragment()) {
                            return;
                        }

                        updateData();
                    }
                });
            }
            break;
        }
        // No applicable action, for example a department row in the important folder, means no
        // dialog.
        if (operationListData.getTitleList().size() == 0) {
            return;
        }

        DialogUtil.showCommonListDialog(mContext, null, operationListData.getTitleList(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The index the user tapped matches the order in which the actions were put, so it
                // runs that action's Runnable.
                operationListData.doOperation(which);
            }
        });
    }

    private void sendDepartmentEvent() {
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(RECEIVER_ADD_FAVORITE_DEPARTMENT));
    }

    private void showDeleteFriendDialog(final User user) {
        // Confirmation text built from the user's display name; the delete runs only after the
        // positive button and only while a profile exists.
        String msg = String.format(WwUtil.getString(R.string.friends_add_delete_in_detail), user.getDisplayName());

        DialogUtil.showCommonDialog(getContext(), msg, null, WwUtil.getString(R.string.friends_add_delete_in_detail_confirm), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which != DialogInterface.BUTTON_POSITIVE) {
                    return;
                }

                if (AccountHelper.isProfileExist() == false) {
                    return;
                }

                // Operation 4 on the contact service; the callback treats result code 0 as success
                // and anything else as failure.
                ContactService.getService().OperateContact(4, "", user, new ICommonStringCallback() {
                    @Override
                    public void onResult(int resultCode, String resultString) {
                        if (resultCode != 0) {
                            ToastUtil.showToast(R.string.friends_add_delete_fail, Toast.LENGTH_LONG);
                        } else {
                            StatisticsUtil.addCommonRecordByVid(78502730, "ExternalContact_delete", 1);
                            // Clears the important-contact flag for the removed user before
                            // reloading the folder.
                            FriendsAddManager.setImportantContact(user.getRemoteId(), false);
                            updateData();
                        }
                        WwLog.e(TAG, "do delete friend->onResult:", resultCode, resultString);
                    }
                });
            }
        });
    }

    // 显示更多
    private void showListLoadMoreView() {
        if (mFooterAddView != null) {
            mFooterAddView.setVisibility(View.GONE);
        }
        if (mFooterView != null) {
            mFooterView.setVisibility(View.GONE);
        }
        if (mFooterLoadMore != null) {
            mFooterLoadMore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the three footers once each, in list order: the add-colleague row, the member-count
     * text and the loading indicator. Each is wrapped in a LinearLayout that carries the item
     * background. updateListFooterView then decides which of them are visible.
     */
    private void initListFooter() {
        // add 按钮
        if (mFooterAddView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            mFooterAddView = (RelativeLayout) inflater.inflate(R.layout.contact_list_friend_add_item, null);
            if (null != mFooterAddView) {
                mFooterAddViewBtn = (TextView) mFooterAddView.findViewById(R.id.tv_add);
            }

            LinearLayout parent = new LinearLayout(getActivity());
            parent.addView(mFooterAddView);
            parent.setBackgroundResource(com.tencent.R.drawable.common_item_background_color);
            mContactListView.addFooterView(parent);
        }

        if (mFooterView == null) {
            mFooterView = new ConfigurableTextView(mContext);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            mFooterView.setLayoutParams(params);
            mFooterView.setGravity(Gravity.CENTER);
            mFooterView.setPadding(0, WwUtil.dip2px(15), 0, WwUtil.dip2px(15));
            mFooterView.setTextColor(WwUtil.getColor(R.color.common_gray_text_color));
            mFooterView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WwUtil.getDimen(R.dimen.contact_list_detail_text_size));

            LinearLayout parent = new LinearLayout(getActivity());
            parent.setBackgroundResource(com.tencent.R.drawable.common_item_background_color);
            parent.addView(mFooterView);
            mContactListView.addFooterView(parent);
        }

        if (mFooterLoadMore == null) {
            mFooterLoadMore = new CollectionFileListLoadMoreView(getActivity());
            mFooterLoadMore.setVisibility(View.VISIBLE);
            mFooterLoadMore.setTextSize(TypedValue.COMPLEX_UNIT_PX, WwUtil.getDimen(R.dimen.message_item_text_size));
            mFooterLoadMore.setProgress(true);
            mFooterLoadMore.setTextContent(R.string.collection_item_loading);

            LinearLayout parent = new LinearLayout(getActivity());
            parent.addView(mFooterLoadMore);
            parent.setBackgroundResource(com.tencent.R.drawable.common_item_background_color);
            // Passing false as the third argument makes the loading row unselectable, so taps on
            // it are not delivered as item clicks.
            mContactListView.addFooterView(parent, null, false);
        }

        updateListFooterView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The root reloads its data on every resume; other departments only re-render the list they
     * already hold, after any transition animation.
     */
    @Override
    public void onResume() {
        super.onResume();

        updateWaterMask();
        reloadRootDepartment();

        // reloadRootDepartment has already refreshed the root, so only non-root fragments post the
        // refresh task.
        if (!isRootDepartment()) {
            replaceCallbackOnMainThreadAfterAnimation(refreshTask);
        }
    }

    /**
     * Shown again from the back stack or a tab switch: reloads the root, shows a pending sync
     * dialog and re-applies the top-bar colours.
     */
    @Override
    public void showFragment() {
        super.showFragment();

        reloadRootDepartment();

        showArchSyncDialog();

        getTopBar().setCustomColorAndStatusBar(getActivity().getWindow(), WwUtil.getColor(com.tencent.R.color.custom_color_topbar_main));
    }

    /**
     * Consumes the flag even when the two-second reset has already set progress back to 0, in
     * which case no dialog is shown.
     */
    private void showArchSyncDialog() {
        if (mShouldShowArchSyncDialog) {
            mShouldShowArchSyncDialog = false;
            if (mSyncProgress != 0) { // mSyncProgress在2s后完成置为0
                DialogUtil.showCommonDialogNoCancelOutside(getActivity(),
                        null, WwUtil.getString(R.string.contact_sync_tips),
                        WwUtil.getString(R.string.common_ok), null, null);
            }
        }
    }

    // 重新加载根部门数据
    private void reloadRootDepartment() {
        if (isRootDepartment()) {
            WwLog.i(TAG, "reloadRootDepartment isRootDepartment");
            mCurrentDept = null;
            getContactData(true, true);   // 根部门, 重新加载数据
            mSelectedEnterpriseEntity = EnterpriseService.getInstance().getCurrentEnterpriseEntity();
            updateInviteView();
        }
    }

    /**
     * Pushes the list and department into the adapter, then reports the load time once per
     * fragment, and only when the list is non-empty and a department is known. Example:
     * sStartLoadTime at 1,000 ms and data arriving at 1,850 ms gives 850 ms, sent as 0.85 s to the
     * KV report.
     */
    private void updateListAndDepartment(List<ContactItem> contactList, Department dept) {
        if (null != mContactListAdapter) {
            mContactListAdapter.updateDataList(contactList);
            mContactListAdapter.updateListDept(dept);

            long loadTime = System.currentTimeMillis() - sStartLoadTime;
            if (contactList != null && contactList.size() > 0
                    && !hasReportedThisDepartment
                    && dept != null) {
                String useWal = Application.getInstance().GetProfileManager()
                        .getCorpInfoStringValueByKey("use_wal");
                WwLog.log(4, TAG, "report_department_load_time: " + loadTime
                        + ", isRootDepartment: " + isRootDepartment()
                        + ", remoteId: " + dept.getRemoteId()
                        + ", use_wal: " + useWal
                        + ", contactSize: " + contactList.size());
                if (isRootDepartment()) {
                    // 根节点加载时间只上报一次
                    if (!ConfigFactory.getInstance().getCommonConfig_SingleProcess().getBoolean("key_report_root_department_load_time", false)) {
                        ConfigFactory.getInstance().getCommonConfig_SingleProcess().setBoolean("key_report_root_department_load_time", true);
                        OSSLogWwlocalPerformance.report_root_department_load_time(loadTime, dept.getRemoteId() + ";" + useWal);
                    }
                } else {
                    OSSLogWwlocalPerformance.report_sub_department_load_time(loadTime, dept.getRemoteId() + ";" + useWal);
                }
                reportOpenPageCostKv(loadTime);
                hasReportedThisDepartment = true;
            }
        }
    }

    /**
     * Converts milliseconds to seconds and picks the KV entry by the corp's use_wal value,
     * compared without regard to case with "true". If that value is null, toLowerCase throws, the
     * catch logs it and nothing is reported.
     */
    private void reportOpenPageCostKv(double loadTime) {
        double loadTimeInSec = loadTime / 1000.0;
        double[] data = new double[]{loadTimeInSec};

        try {
            String useWal = Application.getInstance().GetProfileManager().getCorpInfoStringValueByKey("use_wal");
            String configUseWal = useWal.toLowerCase();
            if (configUseWal.equals("true")) {
                KvDefine.USE_WAL_OPEN_PAGE_COST.report(data);
            } else {
                KvDefine.NOT_USE_WAL_OPEN_PAGE_COST.report(data);
            }
        } catch (Throwable throwable) {
            WwLog.log(4, TAG, "", throwable);
        }

    }

    @Override
    public void refreshView() {
        super.refreshView();

        // Load callbacks can arrive after the fragment is detached; without this check the view
        // updates below would touch views that no longer belong to a live fragment.
        if (!isAdded()) {
            return;
        }

        updateTopBar();

        if (mContactListAdapter != null) {
            // Index titles are handed to the adapter first; getFirstIndexItemPosition later uses
            // them to jump to a letter.
            mContactListAdapter.updateIndexList(mIndexTitles);
            updateListAndDepartment(mContactList, mCurrentDept);
            mContactListAdapter.setType(mType);
            mContactListAdapter.setBackgroundTransparentEnabled(hasWaterMask());
            updateWaterMask();
            int size = mContactListAdapter.mDataList.size();
            android.util.Log.i(TAG, "refreshView, size: " + size + ", " + ((size != 0) ? mContactListAdapter.mDataList.get(0) : ""));
            // Schedules the online-status and holiday lookups for the users now in the adapter.
            refreshWorkCondition();
        }

        // The empty view and the footer read mContactList and the adapter, so they run after the
        // adapter update.
        updateNoRightsView();
        updateListFooterView();
        updateIndexView();

        if (mRootView != null) {
            // Puts the root background back to full opacity.
            mRootView.getBackground().setAlpha(255);
        }
    }

    /**
     * A request that is already queued is replaced by one 1.2 s from now, so a burst of refreshes
     * ends in a single delayed lookup. Otherwise, when online status is supported, one lookup runs
     * now and a second one 1.2 s later.
     */
    private void refreshWorkCondition() {
        if (mHandler.hasMessages(MsgCode.MSG_UPDATE_WORK_CONDITION)) {
            mHandler.removeMessages(MsgCode.MSG_UPDATE_WORK_CONDITION);
            mHandler.sendEmptyMessageDelayed(MsgCode.MSG_UPDATE_WORK_CONDITION, 1200);
        } else if (UserManager.isSupportOnlineStatus()) {
            mHandler.sendEmptyMessage(MsgCode.MSG_UPDATE_WORK_CONDITION);
            mHandler.sendEmptyMessageDelayed(MsgCode.MSG_UPDATE_WORK_CONDITION, 1200);
        }
    }

    /**
     * Chooses between the list and the empty, no-rights or loading view from the row count, the
     * folder type, the load state and the sync state. The final block at the end sets the list's
     * visibility from the sync state for every path that did not return early.
     */
    private void updateNoRightsView() {
        if (mNoRightsView == null) {
            return;
        }

        // For the main list the count comes from the adapter's body rows; if that is 0, the size
        // of mContactList is used instead.
        int count = 0;
        if (mContactListAdapter != null && mType == Type.TYPE_DEPARTMENT_AND_USER) {
            List<ContactItem> dataList = mContactListAdapter.getBodyContactLtist();
            count = (dataList == null) ? 0 : dataList.size();
        }

        if (0 == count && mContactList != null) {
            count = mContactList.size();
        }

        boolean isAllspecialcontact = isAllSpechialContactItems(mContactList);
        int contactSize = (mContactList == null) ? 0 : mContactList.size();
        int deptState = getDeptState();

        WwLog.log(4, TAG, "updateNoRightsView" +
                ", IsLimitDisplayOrganization: " + DepartmentService.getDepartmentService().IsLimitDisplayOrganization() +
                ", type: " + mType +
                ", contactSize: " + contactSize +
                " isAllSpecialContactItem:" + isAllspecialcontact +
                ",deptState:" + deptState +
                ",mHasLoaded:" + mHasLoaded +
                ",count:" + count +
                ",ismListCountUninit:" + ismListCountUninit() +
                ",isLoginCorp:" + isLoginCorp() +
                ",mFromType:" + mFromType
        );

        // Early exit showing only the list: there are rows (or mListCount is -1), the department
        // is not the login corp's, and the list holds more than the special folder rows.
        if ((count > 0
                || ismListCountUninit())
                && (!(isLoginCorp() || isAllspecialcontact))) {
            mNoRightsView.setVisibility(View.GONE);
            mContactListView.setVisibility(View.VISIBLE);

            return;
        }

        // A group-corp department flagged as forbidden shows the forbidden-corp empty state with
        // the enterprise icon.
        if (mFromType == 4 && mCurrentDept != null && mCurrentDept.getInfo().isGroupForbidAccess) {// 禁止访问企业群
            mNoRightsHeader.setVisibility(View.GONE);
            mNoRightsHeaderDivider.setVisibility(View.GONE);
            mNoRightsTips.setText(R.string.contact_list_empty_for_group_corp_forbidden);
            mNoRightsIcon.setImageResource(R.drawable.icon_enterprise_empty);
            mNoRightsIcon.setVisibility(View.VISIBLE);
            mNoRightsView.setVisibility(View.VISIBLE);
        } else if (checkIsLimitDisplayOrganization()) {
            // 通讯录展示部门受限
            ViewGroup.LayoutParams lp = mContactListView.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mContactListView.setLayoutParams(lp);
            ViewUtil.setViewVisibility(mProgressBar, View.GONE);
            mNoRightsHeader.setVisibility(View.VISIBLE);
            mNoRightsHeaderDivider.setVisibility(View.VISIBLE);
            mNoRightsIcon.setVisibility(View.GONE);
            mNoRightsTips.setText(R.string.contact_list_empty_for_forbidden);
            mNoRightsView.setVisibility(View.VISIBLE);
        } else {
            // A non-empty list made only of special folder rows means the real rows are still
            // missing: a loading state until the load finishes, hidden once loaded with sync state
            // 3, and loading again in any other case.
            if (mContactList != null && mContactList.size() != 0) {
                if (isAllspecialcontact) {
                    if (mType != Type.TYPE_IMPORTANT_FOLDER && mType != Type.TYPE_OUTFRIEND_FOLDER &&
                            mType != Type.TYPE_FAVORITE_FOLDER && !mHasLoaded) {
                        ViewGroup.LayoutParams lp = mContactListView.getLayoutParams();
                        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        mContactListView.setLayoutParams(lp);
                        mNoRightsHeader.setVisibility(View.GONE);
                        mNoRightsHeaderDivider.setVisibility(View.GONE);
                        mNoRightsIcon.setVisibility(View.VISIBLE);
                        mNoRightsView.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.VISIBLE);
                        // Plain loading text unless the sync state is 5 or progress text exists;
                        // in those cases the big-architecture message includes
                        // m100wLoadingProcess.
                        if (deptState != 5 && StringUtil.isNullOrEmpty(m100wLoadingProcess)) {
                            mNoRightsTips.setText(R.string.contact_list_loading);
                        } else {
                            mNoRightsTips.setText(WwUtil.getString(R.string.contact_list_big_arch_loading, m100wLoadingProcess));
                        }
                    } else if (mHasLoaded && deptState == 3) {
                        mNoRightsView.setVisibility(View.GONE);
                    } else {
                        mNoRightsHeader.setVisibility(View.GONE);
                        mNoRightsHeaderDivider.setVisibility(View.GONE);
                        mNoRightsIcon.setVisibility(View.VISIBLE);
                        mNoRightsView.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.VISIBLE);
                        mNoRightsTips.setText(R.string.contact_list_loading);
                    }
                } else {
                    if (isAllSpechialContactItems(mContactList)) {
                        if (mType == Type.TYPE_IMPORTANT_FOLDER || mType == Type.TYPE_OUTFRIEND_FOLDER ||
                                mType == Type.TYPE_FAVORITE_FOLDER || mHasLoaded) {
                            mNoRightsView.setVisibility(View.GONE);
                            ViewUtil.setViewVisibility(mProgressBar, View.GONE);
                        } else {
                            ViewUtil.setViewVisibility(mProgressBar, View.VISIBLE);
                            mNoRightsTips.setText(R.string.contact_list_loading);
                        }
                    } else {
                        mNoRightsView.setVisibility(View.GONE);
                        ViewUtil.setViewVisibility(mProgressBar, View.GONE);
                    }
                }
            } else {
                // Empty list: each folder has its own icon and text. The main list shows the
                // no-rights text once loaded and not in sync state 5, and a loading state
                // otherwise.
                if (mType == Type.TYPE_IMPORTANT_FOLDER) {
                    mNoRightsIcon.setImageResource(R.drawable.icon_important_contacts_empty);
                    mNoRightsTips.setText(R.string.important_friends_no_member);
                    ViewUtil.setViewVisibility(mProgressBar, View.GONE);
                } else if (mType == Type.TYPE_OUTFRIEND_FOLDER) {
                    mNoRightsIcon.setImageResource(R.drawable.icon_department_no_member);
                    mNoRightsTips.setText(R.string.friends_add_no_member);
                    ViewUtil.setViewVisibility(mProgressBar, View.GONE);
                } else if (mType == Type.TYPE_FAVORITE_FOLDER) {
                    mNoRightsIcon.setImageResource(R.drawable.icon_department_no_member);
                    mNoRightsTips.setText(R.string.contact_list_empty_no_contact);
                    ViewUtil.setViewVisibility(mProgressBar, View.GONE);
                } else {
                    mNoRightsIcon.setImageResource(R.drawable.icon_department_no_member);
                    if (mHasLoaded && deptState != 5) {
                        mNoRightsTips.setText(R.string.contact_list_empty_no_rights);
                        ViewUtil.setViewVisibility(mProgressBar, View.GONE);
                    } else {
                        mProgressBar.setVisibility(View.VISIBLE);
                        if (deptState != 5 && StringUtil.isNullOrEmpty(m100wLoadingProcess)) {
                            mNoRightsTips.setText(R.string.contact_list_loading);
                        } else {
                            mNoRightsTips.setText(WwUtil.getString(R.string.contact_list_big_arch_loading, m100wLoadingProcess));
                        }
                    }
                }
                mNoRightsHeader.setVisibility(View.GONE);
                mNoRightsHeaderDivider.setVisibility(View.GONE);
                mNoRightsIcon.setVisibility(View.VISIBLE);
                mNoRightsView.setVisibility(View.VISIBLE);
            }
        }

        // The list itself is visible only in sync state 3 and only when count is above 0, whatever
        // the branches above did.
        if (deptState == 3) {
            mContactListView.setVisibility((count == 0) ? View.GONE : View.VISIBLE);
        } else {
            mContactListView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true for null or empty lists and for lists made only of the five listed folder ids.
     * For example, rows with ids -200009 and -1112 return true, and adding one department row
     * makes it false.
     */
    private boolean isAllSpechialContactItems(List<ContactItem> contactItems) {
        if (contactItems == null || contactItems.size() == 0) {
            return true;
        }
        for (ContactItem item : contactItems) {
            if ((item.getItemId() != -200009L && // 同事
                    item.getItemId() != -1112L && // 收藏
                    item.getItemId() != -200015L && // 群聊
                    item.getItemId() != -200006L && // 新的朋友
                    item.getItemId() != -200007L // 外部联系人
            )) {
                return false;
            }
        }
        return true;
    }

    // 判断是否是登录租户
    private boolean isLoginCorp() {
        return mCurrentDept != null
                && mCurrentDept.getInfo() != null
                && mCurrentDept.getInfo().extras != null
                && mCurrentDept.getInfo().extras.corpId == AccountHelper.getLoginUser().getCorpId();
    }

    /**
     * True only when mListCount is -1.
     */
    public boolean ismListCountUninit() {
        return mListCount == -1;
    }

    // 展示部门是否受限
    private boolean checkIsLimitDisplayOrganization() {
        if ((mFromType == 3 ||
                mFromType == 4) &&
                !isLoginCorp()) {
            return false;
        }

        boolean isLimitDisplayOrganization =
                (DepartmentService.getDepartmentService().IsLimitDisplayOrganization() && mType == Type.TYPE_DEPARTMENT_AND_USER)
                        && !hasImportantUser();
        WwLog.w(TAG, "checkIsLimitDisplayOrganization()", isLimitDisplayOrganization);
        return isLimitDisplayOrganization;
    }

    /**
     * Fills the count footer. The favorite folder shows its own count string. The footer is hidden
     * when the corp hides counts or only folder rows exist. Otherwise the total appears when
     * display is not limited and the count is above 1, with a root prefix when group corps exist
     * and a note once more than 5000 users are loaded.
     */
    private void doUpdateFootView() {
        if (mFooterView == null) {
            return;
        }
        if (mType == Type.TYPE_FAVORITE_FOLDER) {
            mFooterView.setText(FavoriteDataHelper.getFavoriteCountString(mContactList));
            return;
        }
        int count = getCurrentDepartmentUserCount();

        if (EnterpriseManagerEngine.isHideContactCount()) { // 隐藏总人数
            mFooterView.setVisibility(View.GONE);
            return;
        }

        if (isAllSpechialContactItems(mContactList)) {
            mFooterView.setVisibility(View.GONE);
        } else if (!checkIsLimitDisplayOrHasCustomContact() && count > 1) {
            mFooterView.setVisibility(View.VISIBLE);
            SpannableStringBuilder textSpannableStringBuilder = new SpannableStringBuilder();
            if (mFromType == 0) {
                if (isRootDepartment() && hasGroupAndCircleCorp() && mType == Type.TYPE_DEPARTMENT_AND_USER) {
                    textSpannableStringBuilder.append(WwUtil.getString(R.string.contact_total_root_department_prefix));
                }

            }

            textSpannableStringBuilder.append(WwUtil.getString(R.string.contact_department_totoal, count));
            // The text is only replaced while the list has rows; otherwise the footer keeps its
            // previous text.
            if (mContactList != null && mContactList.size() != 0) {
                mFooterView.setText(textSpannableStringBuilder);
                ViewUtil.setViewVisibility(mUserCountTips, View.GONE);
            }

            // Above 5000 loaded users the warning is appended on a second line; isShowLoadMore
            // uses the same limit to stop further pages.
            if (mContactListAdapter != null && mContactListAdapter.getUsersContactList() != null && mContactListAdapter.getUsersContactList().size() > 5000) {
                textSpannableStringBuilder.append(WwUtil.getString(R.string.load_contact_fregment_over_max));
                mFooterView.setMaxLines(2);
                mFooterView.setText(textSpannableStringBuilder);
            }
        } else {
            mFooterView.setVisibility(View.GONE);
        }
    }

    /**
     * Starts from mListCount, prefers the current department's userCount, and at the root in
     * government or cross-deploy mode uses the "more" item's department count.
     */
    private int getCurrentDepartmentUserCount() {
        int count = mListCount;
        if (mCurrentDept != null) {
            count = mCurrentDept.getInfo().userCount;
        }
        if (WwUtil.IWWUTIL_DELEGATE.ww247EnableGovernmentOrCrossdeploy() && isRootDepartment()) {
            if (mMoreItem != null && (mMoreItem.getDepartment() != null)) {
                count = mMoreItem.getDepartment().getInfo().userCount;
            }
        }
        return count;
    }

    /**
     * 更新底边栏信息（显示部门人数）
     */
    private void updateListFooterView() {
        if (mFooterView != null) {
            doUpdateFootView();
        }

        if (mFooterAddView != null) {
            doUpdateFooterAddView();
        }
        if (mFooterLoadMore != null) {
            mFooterLoadMore.setVisibility(View.GONE);
        }
    }

    /**
     * Drops the footer references so initListFooter builds new footers for the next list view.
     */
    private void uninitFootView() {
        if (mFooterView != null) {
            mFooterView = null;
        }

        if (mFooterLoadMore != null) {
            mFooterLoadMore = null;
        }

        if (mFooterAddView != null) {
            mFooterAddView = null;
        }
    }

    /**
     * Shown only outside local deployments, at the root of the main list, with fewer than 20 rows
     * and when the corp allows new members. For example, 12 rows show the add row and 20 rows hide
     * it.
     */
    private void doUpdateFooterAddView() {
        if (mFooterAddView == null) {
            return;
        }
        boolean isShowAddFriend = (!WwConfig.IS_LOCAL_DEPLOY && !WwConfig.IS_ENTERPRISE_LOCAL_BETA) && mType == Type.TYPE_DEPARTMENT_AND_USER && mListCount < 20 && isIsAllowNewMem() && isRootDepartment();
        if (isShowAddFriend) {
            mFooterAddView.setVisibility(View.VISIBLE);
            if (mFooterAddViewBtn != null) {
                mFooterAddViewBtn.setText(R.string.workmate_add_item_text);
            }

            mFooterAddView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsUtil.addCommonRecordByVid(78502868, "invite_addrlist_bottom_click", 1);
                    ThirdSharedUtils.showInviteDialog(EnterpriseService.getInstance().getCurrentEnterpriseEntity(),
                            getActivity(),
                            5,
                            3);
                }
            });
        } else {
            mFooterAddView.setVisibility(View.GONE);
        }
    }

    /**
     * Skips the load when rows are already held; otherwise the load is forced full.
     */
    @Override
    public void preLoadData() {
        if (mContactList != null && mContactList.size() > 0) {
            return;
        }
        getContactData(true, true);
    }

    /**
     * 强制重新加载根部门数据
     */
    public void forceReLoadRootData() {
        if (AccountHelper.isProfileExist()) {
            ContactService.getService().addContactServiceObserver(mContactServiceObserver);
        }

        mCurrentDept = null;    // 根部门
        reloadRootDepartment();
    }

    /**
     * Resets the row count and loads by type: the three folders have their own loaders, and
     * everything else pages department rows and users starting at 0. For the main list a non-full
     * reload keeps the loaded size: with 2,300 users paged in, pageSize becomes 2,300 so the list
     * does not shrink back to 1000; a full reload asks for 1000.
     */
    private void getContactData(boolean isFordce, boolean forceFull) {
        mListCount = 0;

        if (mType == Type.TYPE_IMPORTANT_FOLDER) {
            makeImportantContactData();
        } else if (mType == Type.TYPE_FAVORITE_FOLDER) {
            makeFavoriteData();
        } else if (mType == Type.TYPE_OUTFRIEND_FOLDER) {

            makeOutFriendtData(4);
        } else {

            StatisticsUtil.addSpeedCheckPoint("Show_Organization");
            // 已加载更多时, 按已加载的用户数重新拉取
            int pageSize = 1000;
            if (!forceFull && mContactListAdapter != null &&
                    mContactListAdapter.getUsersContactList() != null
                    && mContactListAdapter.getUsersContactList().size() > 1000) {
                pageSize = mContactListAdapter.getUsersContactList().size();
            }
            ContactDataHelper.getContactDepartmentsSub(mCurrentDept, this, 0, pageSize, true);
        }
    }

    /**
     * Requests the next 1000 users of the current department, starting after the largest user
     * headID already held; the results are appended by handleContactAndDepartmentSubGot.
     */
    private void getContactDataSub() {
        long startid = getCurrentMaxId();
        ContactDataHelper.getSubDepartmentUsers(mCurrentDept, new ContactDataHelper.IGetContactAndDepartmentsCallback() {
            @Override
            public void onGetContactAndDepartments(Department taget, List<ContactItem> resultList, long[] userIds) {
                WwLog.i(TAG, "getContactDataSub onGetContactAndDepartments dept id:", taget == null ? "null" : Long.valueOf(taget.getRemoteId()));
                handleContactAndDepartmentSubGot(taget, resultList, userIds);
            }
        }, startid, 1000);
    }

    /**
     * Largest headID among user rows (mType 1): for ids 5, 17 and 9 it returns 17. With no user
     * rows or no list it returns 0.
     */
    private long getCurrentMaxId() {
        long start = 0;
        if (mContactList != null) {
            for (ContactItem item : mContactList) {
                if (item.mType == 1) {
                    long id = item.getContactExtraInfo().headID;
                    if (id > start) {
                        start = id;
                    }
                }
            }
        }
        return start;
    }

    /**
     * Resolves the starred ids into users with scene 12, drops any user who is no longer in the
     * own corp, a friend or a group member, sorts A–Z and hands the rows over with a null
     * department. That null matches the folder's own null mCurrentDept in
     * handleContactAndDepartmentGot.
     */
    private void makeImportantContactData() {
        long[] userIds = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().getContactStarList();
        final List<ContactItem> resultList = new ArrayList<ContactItem>();
        UserManager.getUserByIdWithScene(userIds, 12, 0, new IGetUserByIdCallback() {
            @Override
            public void onResult(int resultCode, User[] users) {
                try {
                    if (null != users) {
                        for (User user : users) {
                            // 过滤掉已被删除的好友
                            if (EnterpriseManagerEngine.isSelfCorp(user.getInfo().corpid) ||
                                    EnterpriseManagerEngine.isFriend(user.getInfo().remoteId) ||
                                    CorpGroupService.getService().IsExistInGroup(user)) {
                                resultList.add(new ContactItem(1, user, false, false));
                            } else {
                                WwLog.w(TAG, "makeImportantContactData has deleted friend ", user.getInfo().remoteId);
                            }
                        }
                    }

                    List<ContactItem> itemList = GroupSettingEngine.sortByAZComparator(resultList);
                    handleContactAndDepartmentGot(null, itemList, userIds);
                } catch (Throwable t) {
                    WwLog.w(TAG, "GetUserById: ", t);
                }
            }
        });
    }

    /**
     * All paths end in addFavoriteDepartmentData, which adds favorite departments and calls the
     * common handler. Favorite users are resolved and sorted A–Z first when the feature is on and
     * ids exist.
     */
    private void makeFavoriteData() {
        final ArrayList<ContactItem> favoriteItems = new ArrayList<>();
        if (!WwUtil.IWWUTIL_DELEGATE.isShowFavoriteContact()) {
            addFavoriteDepartmentData(favoriteItems, new long[0]);
            return;
        }
        final long[] userIds = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().getFavoriteCollectList();
        if (ArrayUtil.isEmpty(userIds)) {
            addFavoriteDepartmentData(favoriteItems, userIds);
            return;
        }
        // 展示收藏联系人
        UserManager.getUserByIdWithScene(userIds, 12, 0, new IGetUserByIdCallback() {
            @Override
            public void onResult(int resultCode, User[] users) {
                try {
                    ArrayList<ContactItem> items = new ArrayList<>();
                    if (null != users) {
                        for (User user : users) {
                            items.add(new ContactItem(1, user, false, false));
                        }
                    }
                    favoriteItems.addAll(GroupSettingEngine.sortByAZComparator(items));
                    addFavoriteDepartmentData(favoriteItems, userIds);
                } catch (Throwable t) {
                    WwLog.w(TAG, "GetUserById: ", t);
                }
            }
        }, true);
    }

    /**
     * Department rows are added only when display is not limited, the favorite-department feature
     * is on and favorite ids exist; otherwise the users alone go to the handler.
     */
    private void addFavoriteDepartmentData(final ArrayList<ContactItem> favoriteItems, final long[] userIds) {
        if (mType == Type.TYPE_FAVORITE_FOLDER && DepartmentService.getDepartmentService().IsLimitDisplayOrganization()) {
            handleContactAndDepartmentGot(null, favoriteItems, userIds);
            return;
        }

        if (!WwUtil.IWWUTIL_DELEGATE.isShowFavoriteDepartment()) {
            handleContactAndDepartmentGot(null, favoriteItems, userIds);
            return;
        }

        // 展示收藏部门
        long[] departIds = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().getFavoriteDepartments();
        if (ArrayUtil.isEmpty(departIds)) {
            handleContactAndDepartmentGot(null, favoriteItems, userIds);
            return;
        }

        WwLog.d(TAG, "addFavoriteDepartmentData getDepartmentsByIds departIds=" + Arrays.toString(departIds));

        DepartmentManager.getInstance().getDepartmentsFromSvrByDeptIds(favoriteItems, userIds, departIds, new DepartmentManager.IGetDepartmentsFromSvrByDeptIdsCallback() {
            @Override
            public void onContactAndDepartmentGot(List<ContactItem> resultList, long[] ids) {
                // Passes on the favorite user ids captured above rather than the ids returned by
                // the callback.
                handleContactAndDepartmentGot(null, resultList, userIds);
            }
        });

    }

    // 添加外部匹配到的通讯录联系人
    FriendDataHelper.IMatchedContactListCallback mMatchedContactListCallback = new FriendDataHelper.IMatchedContactListCallback() {
        @Override
        public void onGetMatchedContactList(int detailCode, List<ContactItem> matchedUserList, int logicType, String logicParam, boolean forceEquals) {
            WwLog.d(TAG, "mMatchedContactListCallback -> onGetMatchedContactList:", detailCode, logicType, matchedUserList.size());
            if (detailCode == 0) {
                handleContactAndDepartmentGot(null, matchedUserList, null);
            }
        }
    };

    /**
     * Requests matched contacts with logic type 4; the result arrives in
     * mMatchedContactListCallback.
     */
    private void makeOutFriendtData(final int logicType) {
        FriendDataHelper.getMatchedContactList(logicType, mMatchedContactListCallback);

    }

    /**
     * 重新加载联系人列表,根据当前部门
     */
    @Override
    public void updateData() {
        WwLog.d(TAG, "updateDataContactList start", getClass().getName());
        mContactListAdapter.setListType(mListType);
        updateListAndDepartment(mContactList, mCurrentDept);
        getContactData(true, false);    // 非强制
    }

    /**
     * Positions from the ListView include header rows, so the header count is subtracted before
     * looking up the item. In selection mode only user rows toggle and the select callback is
     * told. Otherwise the row's type and id choose the target: user detail, a sub-department, or
     * one of the folder and entry rows.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        position = position - mContactListView.getHeaderViewsCount();
        final ContactItem item = (ContactItem) mContactListAdapter.getItem(position);
        if (null == item) {
            WwLog.e(TAG, "data null in pos:", position);
            return;
        }

        if (mListType == 1) {
            if (item.mType != 1) {
                return;
            }
            // Toggles the selection state the adapter holds for this position and reports the new
            // state.
            boolean isSelected = mContactListAdapter.isItemSelected(position);
            mContactListAdapter.selectItem(position, !isSelected);
            if (mSelectCallback != null) {
                mSelectCallback.onFragmentSelectChange(this, item, !isSelected);
            }
        } else {
            if (item.mType == 1) {
                // 点击联系人
                if (mType == Type.TYPE_IMPORTANT_FOLDER) {
                    navContactDetailForResult(item.mUser);
                } else {
                    navContactDetail(item.mUser);
                }
            } else if (item.mType == 2) {
                // 点击部门
                mOnClickDepatementStartTime = System.currentTimeMillis();
                navDepartment(item, true);
            } else if (item.mType == 4 && item.getItemId() == -200004L) {
                // 邀请企业成员
                handleInviteEnterpriseMember(false);
            } else if (item.mType == 4 && item.getItemId() == -1110L) {
                // 点击重要联系人
                navContactImportantFolder();
            } else if (item.mType == 4 && item.getItemId() == -1112L) {
                // 点击收藏
                navContactFavoriteFolder();
            } else if (item.mType == 4 && item.getItemId() == -200006L) {
                // 点击新的朋友
                navContactNewFriendFolder();
            } else if (item.mType == 4 && item.getItemId() == -200007L) {
                // 点击外部联系人
                navContactOutFriendFolder();
            } else if (item.mType == 4 && item.getItemId() == -200009L) {
                navContactWorkmateFolder();
            } else if (item.mType == 4 && item.getItemId() == -200013L) {
                // 点击名片
                getActivity().startActivity(NameCardListActivity.obtainIntent(getActivity(), new NameCardListActivity.Param()));
            } else if (item.mType == 4 && item.getItemId() == -200015L) {
                navSavedGroupConvFolderWithCheck(); // 群聊会话
            } else if (item.mType == 4 && item.getItemId() == -200042L) {
                navContactProfessionalFoler(item);
            }

            // Any normal click clears the recommendation count of type 7.
            clearVirtualCorpWorkMateNewCount();
        }

        // Department rows tapped at the root are reported: the "more" item with its own event, any
        // other department as a main-unit click.
        if (item.mDepartment != null && isRootDepartment()) {
            if (item.equals(mMoreItem)) {
                OSSLOG_UnitOrganization.INSTANCE.organizationMoreRootNodeClick().report();
            } else {
                OSSLOG_UnitOrganization.INSTANCE.organizationMainUnitNodeClick().report();
            }
        }
    }

    /**
     * Opens the detail for a result, so that when it closes onActivityResult can pop the important
     * folder if the star list became empty. Users who fail FriendsAddManager's validity check are
     * not opened.
     */
    private void navContactDetailForResult(User user) {
        if (user == null) {
            return;
        }

        // -1 is passed when there is no current department.
        long deptId = mCurrentDept == null ? -1 : mCurrentDept.getInfo().remoteId;
        if (!FriendsAddManager.checkUserValidity(getActivity(), user, null)) {
            return;
        }

        Intent intent = new Intent(getActivity(), ContactDetailActivity.class);
        intent.putExtra("extra_key_user_info", user);
        intent.putExtra("extra_key_dept_id", deptId);
        startActivityForResult(intent, REQUEST_CODE_FROM_IMPORTANT);
    }

    private void navContactDetail(User user) {
        long deptId = mCurrentDept == null ? -1 : mCurrentDept.getInfo().remoteId;
        ContactDetailActivity.start(getActivity(), user, deptId);
    }

    private void navContactImportantFolder() {

        ContactListFragment fragment = new ContactListFragment();
        fragment.setTye(Type.TYPE_IMPORTANT_FOLDER);
        // Replaces the current fragment in container1 and adds the change to the back stack.
        replaceFragment(fragment, R.id.fragment_container1, true);
    }

    private void navContactFavoriteFolder() {
        // A SaaS login check is needed only when some favorites are SaaS users; a failed login
        // leaves the user on this page.
        if (FavoriteDataHelper.hasFavoriteSaasUser()) {
            LoginSaasManager.getInstance().checkSaasLoginWithSence(getActivity(), 1000, new LoginSaasManager.ISaasLoginCallback() {
                @Override
                public void onResult(int loginCode, int loginType, String loginMsg, LoginSaasParm loginParams) {
                    if (loginCode != 0) {
                        return;
                    }
                    doNavContactFavoriteFolder();
                }
            });
        } else {
            doNavContactFavoriteFolder();
        }
    }

    private void doNavContactFavoriteFolder() {
        ContactListFragment fragment = new ContactListFragment();
        fragment.setTye(Type.TYPE_FAVORITE_FOLDER);
        // Added on top of this fragment rather than replacing it, unlike the important and
        // external-friend folders.
        addFragment(fragment, R.id.fragment_container1);
    }

    private void navContactOutFriendFolder() {
        LoginSaasManager.getInstance().checkSaasLoginWithSence(getContext(), 1000, new LoginSaasManager.ISaasLoginCallback() {
            @Override
            public void onResult(int loginCode, int loginType, String loginMsg, LoginSaasParm loginParams) {
                if (loginCode != 0) {
                    WwLog.log(4, TAG, "navContactOutFriendFolder, code: " + loginCode + ", type: " + loginType + ", msg: " + loginMsg);
                    return;
                }
                navContactOutFriendFolderAfterLoginSaas();
            }
        });
    }

    /**
     * Stops when offline. Otherwise it clears the WeChat tip flag, starts a friend-list sync, then
     * opens either the grouped activity or a folder fragment, depending on the debug flag.
     */
    private void navContactOutFriendFolderAfterLoginSaas() {
        if (ConnectReceiver.checkOffline(getActivity(), R.string.offline_lookup_friend)) {
            return;
        }
        ConfigFactory.setShowOutFriendItemSupportWechatTipsWithVid(false);
        EnterpriseManagerEngine.getSingleInstance().syncFriendContactList();

        if (EnterpriseManagerEngine.sDebugIsOutFriendGrouped) {
            WwUtil.startActivitySafely(getActivity(), OutFriendListActivity.obtainIntent(getActivity(), 1, 0L, ""));
        } else {
            ContactListFragment fragment = new ContactListFragment();
            fragment.setTye(Type.TYPE_OUTFRIEND_FOLDER);
            replaceFragment(fragment, R.id.fragment_container1, true);
        }
    }

    private void navContactWorkmateFolder() {
        Intent intent = new Intent(getActivity(), FriendsAddActivity.class);
        intent.putExtra("extra_key_friend_type", 7);
        getActivity().startActivity(intent);
    }

    private void navContactNewFriendFolder() {
        LoginSaasManager.getInstance().checkSaasLoginWithSence(getContext(), 1000, new LoginSaasManager.ISaasLoginCallback() {
            @Override
            public void onResult(int loginCode, int loginType, String loginMsg, LoginSaasParm loginParams) {
                if (loginCode != 0) {
                    return;
                }
                navContactNewFriendFolderAfterSaasLogin();
            }
        });
    }

    /**
     * Opens the professional contact app: as an offline package when it has a file id that is
     * neither empty nor "0", otherwise through the enterprise app opener.
     */
    private void navContactProfessionalFoler(ContactItem item) {
        if (item == null || item.mAppItemData == null) {
            WwLog.e(TAG, "Professional contact, contactItem is null or appItemData is null");
            return;
        }

        AppItemData appItemData = item.mAppItemData;
        if (!appItemData.offlineAppFileid.isEmpty() && !appItemData.offlineAppFileid.equals("0")) {
            MultiWindows.WindowExtra windowExtra = ZipAppManager.INSTANCE.getWindowExtra(String.valueOf(appItemData.appOpenId), "");

            MultiWindows.INSTANCE.checkUpdateAndStartWidget(appItemData, windowExtra, getActivity());
        } else {
            OpenApiEngine.openEnterpriseApp(getActivity(), appItemData);
        }
    }

    private void navContactNewFriendFolderAfterSaasLogin() {
        Intent intent = new Intent(getActivity(), FriendsAddActivity.class);
        intent.putExtra("extra_key_friend_type", 5);
        getActivity().startActivity(intent);
    }

    /**
     * SaaS login is required only when all four conditions hold; otherwise the saved group list
     * opens directly.
     */
    private void navSavedGroupConvFolderWithCheck() {
        if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService() && EnterpriseManagerEngine.isCloudServiceOpenOutContact() && ProfileSettings.getService().hasSaasCollectConversation() && !LoginSaasManager.isSaasRealLogin()) {
            LoginSaasManager.getInstance().checkSaasLoginWithSence(mContext, 1001, new LoginSaasManager.ISaasLoginCallback() {
                @Override
                public void onResult(int loginCode, int loginType, String loginMsg, LoginSaasParm loginParams) {
                    if (loginCode != 0) {
                        return;
                    }
                    navSavedGroupConvFolder();
                }
            });
        } else {
            navSavedGroupConvFolder();
        }

    }

    private void navSavedGroupConvFolder() {
        Intent intent = GroupSavedListActivity.obtainIntent(getActivity());
        getActivity().startActivity(intent);
    }

    /**
     * Opens a child fragment for the tapped department row. Rows for the current department are
     * ignored, while group-corp rows (subtype 10, or any row on a virtual-group framework page)
     * first pass the corp authentication check. The child gets the select callback if the activity
     * implements it, a fromType, the ancestor path, a depth, the list type and a page type, and is
     * added to container1.
     */
    private void navDepartment(ContactItem item, boolean isForward) {
        if (item == null || item.mType != 2) {
            return;
        }
        Department dept = item.getDepartment();
        long itemDeptId = dept == null ? -1 : dept.getInfo().remoteId;
        long currentDeptId = mCurrentDept == null ? -1 : mCurrentDept.getInfo().remoteId;
        boolean isGroupCorp = (mType == Type.TYPE_FRAMEWORK_SHOW_PAGE && mCurrentDept != null && mCurrentDept.getInfo() != null && mCurrentDept.getInfo().isVirtualGroupDepartment);
        if (isGroupCorp || item.getSubType() == 10) {
            if (EnterpriseManagerEngine.isForbiddenToEnterDepartmentForNotCorpAuthed(getActivity())) {
                return;
            }
        } else {
            if (itemDeptId == currentDeptId) {
                return;
            }
        }

        ContactListFragment fragment = newDepartmentFragment((getActivity() instanceof IContactListFragmentSelectCallback) ? (IContactListFragmentSelectCallback) getActivity() : null);

        if (item.getSubType() == 3) {
            // 收藏部门
            fragment.setFromType(3);
        } else if (isGroupCorp || item.getSubType() == 10) {
            fragment.setFromType(4);
        } else {
            // Example: a parent with mFromType 0 gives its child 1; a parent with 3 passes 3 on.
            int fromType = (mFromType == 0) ? 1 : mFromType;
            fragment.setFromType(fromType);
        }

        fragment.setDept(dept);

        // Example: a parent path [Head Office] with the current department "Sales" gives the child
        // [Head Office, Sales].
        List<String> departPath = new ArrayList<String>();
        if (mParentDepartmentPath != null) {
            departPath.addAll(mParentDepartmentPath);
        }

        if (mCurrentDept != null && mCurrentDept.getInfo() != null) {
            departPath.add(mCurrentDept.getInfo().name);
        }

        WwLog.w(TAG, "navDepartment departmentPath", departPath);

        fragment.setParentDepartmentPath(departPath);
        fragment.setDepartmentDeep(getNextDepartmentDeep());

        fragment.setListType(mListType);

        int type = 0;
        // Only the member-manager and framework-show pages keep their type in children; every
        // other parent opens children as the main list type 0.
        if (mType == Type.TYPE_MEMEBER_MANAGER_PAGE || mType == Type.TYPE_FRAMEWORK_SHOW_PAGE) {
            type = mType;
        }
        fragment.setTye(type);

        addFragment(fragment, R.id.fragment_container1);
    }

    /**
     * Protected so subclasses can return their own fragment type for sub-departments.
     */
    protected ContactListFragment newDepartmentFragment(IContactListFragmentSelectCallback callback) {
        return new ContactListFragment(callback);
    }

    /**
     * 获取当前部门的层级
     */
    private int getDepartmentDeep() {
        int deep = -1;

        Map<Long, List<Department>> departments = EnterpriseManagerEngine.getSingleInstance().getLogicUserDeptMapCache(false);
        for (Long key : departments.keySet()) {
            int index = 0;
            List<Department> depts = departments.get(key);
            if ((index = depts.indexOf(mCurrentDept)) >= 0) {
                deep = depts.size() - index;
            }
        }
        return deep;
    }

    /**
     * 获取下一层级的层深
     */
    private int getNextDepartmentDeep() {
        int deep = getDepartmentDeep();
        if (deep < 0 && mDepartmentDeep > 0) {
            deep = mDepartmentDeep + 1;
        } else {
            deep++;
        }
        return (deep < 0) ? 0 : deep;
    }

    public void backRootDepart() {
        navDepartment(null, false);
    }

    /**
     * RIGHT_BUTTON1 is ignored in sync state 1, the same state in which the dropdown has no
     * entries. RIGHT_BUTTON3 adds important contacts in that folder and otherwise leaves selection
     * mode when mListType is 1.
     */
    @Override
    public void onTopBarViewButtonClicked(View button, int id) {
        switch (id) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                onBackClicked();
                break;
            case TopBarView.ButtonID.RIGHT_BUTTON1:
                if (getDeptState() != 1) {
                    doMore(button);
                }
                break;
            case TopBarView.ButtonID.RIGHT_BUTTON3:
                if (mType == Type.TYPE_IMPORTANT_FOLDER) {
                    handleAddImportantContact();
                } else {
                    if (isNormalListType()) {
                        resetSelectListNormal();
                    }
                }
                break;
            case TopBarView.ButtonID.RIGHT_BUTTON0:
                if (mType == Type.TYPE_OUTFRIEND_FOLDER) {
                    handleInviteEnterpriseMember(true);
                }
                break;

            case TopBarView.ButtonID.RIGHT_BUTTON2:
                onSearchClicked();
                break;
            default:
                break;
        }
    }

    private void handleVirtualCorpInviteWorkmateClicked() {


        CustomDialogItemData dialogData = new CustomDialogItemData();
        dialogData.put(WwUtil.getString(R.string.contact_list_invite_workmate_via_wechat), new Runnable() {
            @Override
            public void run() {
                inviteWorkmateFromWechat();
            }
        });

        DialogUtil.showCommonListDialog(getActivity(), null, dialogData);
    }

    /**
     * Fetches invite content with type 8; on success it is sent to WeChat when installed,
     * otherwise the install prompt is shown. Failures are only logged.
     */
    private void inviteWorkmateFromWechat() {
        EnterpriseService.getInstance().getInviteContent(8, 0, new IGetCorpInviteContentCallback() {
            @Override
            public void onResult(int resultCode, String inviteUrl, String inviteTitle, String inviteContent, String imgUrl) {
                WwLog.d(TAG, "inviteWorkmateFromWechat()", resultCode, "inviteUrl", inviteUrl,
                        "inviteTitle", inviteTitle, "inviteContent", inviteContent, "imageUrl", imgUrl);
                if (resultCode == 0) {
                    if (WXSDKEngine.getSingleInstance().isWXInstalled()) {
                        WXSDKEngine.getSingleInstance().sendMsgToWX(inviteUrl, inviteTitle, inviteContent, null, false, null);
                    } else {
                        WXSDKEngine.getSingleInstance().showWxInstallDialog(getActivity());
                    }
                }
            }
        });
    }

    // 选择 重要联系人
    private void handleAddImportantContact() {
        // Opens the multi-select with the current star list pre-selected; the result comes back
        // under REQUEST_SELECT_MULTI_IMPORTANT_CONTACT.
        StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.REST_FOR_ADDS, 1);
        SelectFactory.openImportantContactMultiSelFromFragment(this, REQUEST_SELECT_MULTI_IMPORTANT_CONTACT, Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().getContactStarList(), null);
    }

    // 是否处于批量移动成员的选择模式
    private boolean isNormalListType() {
        return mListType == 1;
    }

    /**
     * Leaves selection mode: the adapter goes back to normal rows, the parent is told to show its
     * bottom tab, and the refresh restores the normal top bar.
     */
    public void resetSelectListNormal() {
        mListType = 0;
        mContactListAdapter.setListType(mListType);
        updateParentActivityBottomTabVisible(true);
        refreshView();

    }

    // 更新底边栏是否隐藏
    private void updateParentActivityBottomTabVisible(boolean isVisible) {
        if (mSelectCallback != null) {
            mSelectCallback.onFragmentSelectModeState(!isVisible);
        }
    }

    /**
     * In a root activity, fragments other than the home root pop the back stack; the home root and
     * fragments in other activities use the base back handling. Any exception is logged rather
     * than rethrown.
     */
    private void onBackClicked() {
        try {
            if (isRootActivity() && !isHomeOnBackClicked()) {
                getFragmentManager().popBackStack();
            } else {
                super.onBackClick();
            }
        } catch (Throwable throwable) {
            WwLog.w(TAG, "onBackClicked ", throwable);
        }
    }


    @Override
    public boolean isHomeOnBackClicked() {
        // Only the root of the main list counts as home, so back there is left to the base class.
        return isRootDepartment() && mType == Type.TYPE_DEPARTMENT_AND_USER;
    }

    // 在多个部门中选出用户的主部门
    private Department getUserMainDepartment(User user, List<UserInfo.DepartNameInfo> departNameInfos) {
        if (departNameInfos == null || departNameInfos.size() == 0 || user == null) {
            return null;
        }
        WwUser.UserDepartmentInfo[] userDepartmentInfos = user.getInfo().userDeptInfoList;
        if (userDepartmentInfos == null || userDepartmentInfos.length == 0) {
            return departNameInfos.get(0).getDept();
        }
        long flag = 0x10L;
        long mainId = 0;
        for (WwUser.UserDepartmentInfo departmentInfo : userDepartmentInfos) {
            if ((departmentInfo.attr & flag) == flag) {
                mainId = departmentInfo.partyid;
                break;
            }
        }

        Department resDepartment = departNameInfos.get(0).getDept();
        for (UserInfo.DepartNameInfo info : departNameInfos) {
            if (info.getDept().getInfo().remoteId == userDepartmentInfos[0].partyid) {
                resDepartment = info.getDept();
            }
        }
        return resDepartment;
    }

    private void onSearchClicked() {
        // The extra asks the search activity for its popup animation.
        Intent intent = new Intent(getActivity(), DepartmentSearchActivity.class);
        intent.putExtra("popupAnimation", true);
        startActivity(intent);
    }

    @Override
    public void onTopBarDoubleClicked() {
        // Scrolls to the first row after the headers, and only when the list has rows beyond them.
        if (mContactListView.getCount() > mContactListView.getHeaderViewsCount()) {
            mContactListView.setSelection(mContactListView.getHeaderViewsCount());
        }
    }

    @Override
    public void onConfigChanged() {
        if (mContactListAdapter != null) {
            mContactListAdapter.notifyDataSetChanged();
        }
    }

    private void openFriendAddMemberPage() {
        EnterpriseManagerEngine.clearShowAddFriendRedPoint();
        Intent intent = new Intent(getActivity(), FriendsAddMenuActivity.class);
        getActivity().startActivity(intent);
        StatisticsUtil.addCommonRecordByVid(78502730, "ExternalContact_add_enter", 1);
    }

    /**
     * In the external-friend folder of a corp that allows external friends, this clears red point
     * 8 and opens the add menu; everywhere else it shows the invite dialog, with source 2 from the
     * external-friend path and 3 otherwise.
     */
    private void handleInviteEnterpriseMember(boolean isFromOutFriend) {
        int inviteFrom = isFromOutFriend ? 2 : 3;

        if (mType == Type.TYPE_OUTFRIEND_FOLDER
                && EnterpriseManagerEngine.isCorpAllowOutFriend()) {
            getTopBar().showButtonRedPoint(8, false);
            openFriendAddMemberPage();
        } else {
            ThirdSharedUtils.showInviteDialog(EnterpriseService.getInstance().getCurrentEnterpriseEntity(), getActivity(), 2, inviteFrom);
        }
    }

    @Override
    public void onClick(View v) {
        // Retry puts back the loading state and hides the retry link before a full reload.
        if (v.getId() == R.id.retry) {
            ViewUtil.setViewVisibility(mProgressBar, View.VISIBLE);
            mNoRightsTips.setText(R.string.contact_list_loading);
            ViewUtil.setViewVisibility(mRetryTips, View.GONE);
            getContactData(true, true);
        }
    }

    /**
     * 回调,返回联系人的通讯录内容
     */
    @Override
    public void onGetContactAndDepartments(
            Department taget,
            List<ContactItem> resultList,
            long[] userIds) {

        // Receives the first page of a load. A government-mode placeholder is ignored, and an
        // all-null reply shows the retry state. Otherwise it marks the first finished load and
        // passes everything to handleContactAndDepartmentGot.
        WwLog.log(4, TAG, "onGetContactAndDepartments dept id:"
                + ((taget == null) ? "null" : (Object) Long.valueOf(taget.getRemoteId()))
                + ",resultList: " + ((resultList == null) ? 0 : resultList.size())
                + ",userIds: " + ((userIds == null) ? 0 : userIds.length)
                + ",getDeptState():" + getDeptState());
        // In government or cross-deploy mode, a root reply for department id 0 arriving before
        // sync state 3 is dropped; the sync observer reloads fully when the state drops to 3.
        if (WwUtil.IWWUTIL_DELEGATE.ww247EnableGovernmentOrCrossdeploy() && isRootDepartment() && taget != null && taget.getRemoteId() == 0
                && 3 != getDeptState()) {
            WwLog.log(4, TAG, "onGetContactAndDepartments todo");
            return;
        }
        // A reply with no department, no rows and no ids means the load failed; the list is left
        // alone and the tip turns into the failure text with a retry link.
        mIs100wLoadFail = (taget == null && resultList == null && userIds == null);
        // 加载失败, 显示重试
        if (mIs100wLoadFail) {
            WwLog.w(TAG, "onGetContactAndDepartments mIs100wLoadFail");
            mNoRightsTips.setText(R.string.contact_list_fail_tips);
            ViewUtil.setViewVisibility(mProgressBar, View.GONE);
            ViewUtil.setViewVisibility(mRetryTips, View.VISIBLE);
            return;
        }
        if (hasFinishLoadedDepartments(resultList)) {
            mHasLoaded = true;
        }
        handleContactAndDepartmentGot(taget, resultList, userIds);
    }

    /**
     * True only for the first qualifying reply: not loaded yet, the reply does not start with a
     * root department row, and the sync state is neither 0 nor 5.
     */
    private boolean hasFinishLoadedDepartments(List<ContactItem> resultList) {
        int deptState = getDeptState();
        boolean isRootDepartment = isRootDepartment(resultList);

        boolean hasFinishLoadedDepartments = !mHasLoaded
                && !isRootDepartment
                && deptState != 0
                && deptState != 5;

        WwLog.i(TAG, "hasFinishLoadedDepartments deptState: " + deptState
                + ", mHasLoaded: " + mHasLoaded
                + ", isRootDepartment: " + isRootDepartment
                + ", hasFinishLoadedDepartments: " + hasFinishLoadedDepartments);

        return hasFinishLoadedDepartments;
    }
    /**
     * The reply is for the root when its first row is a department whose parent id is 0; an empty
     * or null reply returns false.
     */
    private boolean isRootDepartment(List<ContactItem> resultList) {
        if (resultList != null && resultList.size() > 0) {
            ContactItem item = resultList.get(0);
            return item.mType == 2 &&
                    item.getDepartment() != null &&
                    item.getDepartment().getInfo() != null &&
                    item.getDepartment().getInfo().parentDepartmentRemoteId == 0;
        }
        return false;
    }

    /**
     * More pages are offered only after a full page and while at most 5000 users are loaded: 5000
     * still allows a request, 5001 does not.
     */
    private boolean isShowLoadMore() {
        if (!mHasMoreData) {
            return false;
        }

        if (mContactListAdapter != null && mContactListAdapter.getUsersContactList() != null && mContactListAdapter.getUsersContactList().size() <= 5000) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Appends a later page. The reply is used only if its department is the very same object as
     * mCurrentDept (the first-page handler also accepts an equal remote id). Counts are added up,
     * and a lone root row is adopted as the department. The new rows are appended after the
     * adapter's current body rows, the index, folders and group rows are rebuilt, and the view is
     * refreshed at once.
     */
    private void handleContactAndDepartmentSubGot(
            Department department,
            List<ContactItem> resultList,
            long[] userIds) {
        try {

            boolean isLimitDisplayOrHasCustomContact = checkIsLimitDisplayOrHasCustomContact();

            // A full page of 1000 rows suggests more remain; a shorter page ends the paging.
            mHasMoreData = resultList != null && resultList.size() >= 1000;

            mIsRequestPeding = false;

            if (department == mCurrentDept) {
                // Rows are not counted and not appended when display is limited or a custom
                // contact app is configured.
                int listCount = (resultList != null && !isLimitDisplayOrHasCustomContact) ? resultList.size() : 0;
                mListCount = mListCount + listCount;

                int deptCount = (userIds == null) ? 0 : userIds.length;
                mUserCount = mUserCount + deptCount;

                boolean handleFlg = false;
                // 只返回一个部门时, 该部门即根部门
                if (mCurrentDept == null && resultList != null
                        && resultList.size() == 1) {
                    WwLog.i(TAG, "handleContactAndDepartmentSubGot hit root");
                    ContactItem rootItem = resultList.get(0);
                    if (rootItem.mDepartment != null) {
                        setDept(rootItem.mDepartment);
                        getContactData(true, true);
                        handleFlg = true;
                    }
                }

                if (!handleFlg) {
                    ArrayList<ContactItem> tmpResultList = new ArrayList<ContactItem>();
                    tmpResultList.addAll(mContactListAdapter.getBodyContactLtist());
                    if (!isLimitDisplayOrHasCustomContact) {
                        tmpResultList.addAll(resultList);
                    }
                    buildAzIndex(tmpResultList);

                    handleListHeaderFolder(tmpResultList);
                    handleGroupCorpFolder(tmpResultList);

                    mContactList = tmpResultList;
                    WwLog.i(TAG, "handleContactAndDepartmentSubGot set mContactList size=" + mContactList.size());
                    refreshView();

                    if (WwConfig.IS_PERFORMANCE_TEST && mOnClickDepatementStartTime != 0) {
                        String nameRPT = (mCurrentDept != null && mCurrentDept.getInfo() != null) ? mCurrentDept.getInfo().name : "";
                        WwLog.d(TAG, "PERFORMANCE open department time: ", (System.currentTimeMillis() - mOnClickDepatementStartTime), " deptName: ", nameRPT);
                        mOnClickDepatementStartTime = 0;
                    }
                }
            }

        } catch (Throwable throwable) {
            WwLog.w(TAG, "handleContactAndDepartmentGot: ", throwable);
        }
    }

    /**
     * At the root, builds the header folder rows in a fixed order: colleagues, favorites, group
     * chats, new friends, external friends and the professional contact app, each added only if
     * its condition holds. They are inserted at the front as one block, so their order is kept
     * above the department rows.
     */
    private void handleListHeaderFolder(ArrayList<ContactItem> tmpResultList) {

        if (isRootDepartment()) {
            ArrayList<ContactItem> listHeaderList = new ArrayList<ContactItem>();

            if (mType == Type.TYPE_DEPARTMENT_AND_USER) {
                if (EnterpriseManagerEngine.isShowWorkmate()) { // 同事
                    listHeaderList.add(new ContactItem(-200009, 0));
                }
            }

            if (mType == Type.TYPE_DEPARTMENT_AND_USER) {
                makeFavoriteFolder(listHeaderList);
            }

            if (mType == Type.TYPE_DEPARTMENT_AND_USER) {
                configGroupConvFolder(listHeaderList); // 群会话文件夹
            }

            boolean hasNewFriendFolder = false;
            if (mType == Type.TYPE_DEPARTMENT_AND_USER && EnterpriseManagerEngine.isShowNewContact()) { // 新的朋友
                ContactItem newFriendItem = new ContactItem(-200006, 0);
                // The new-friends row carries the external-contact section title, so the section
                // header appears above it.
                newFriendItem.mSectionIndex = WwUtil.getString(R.string.contact_list_out_friend_contact);
                listHeaderList.add(newFriendItem);
                hasNewFriendFolder = true;
            }

            if (mType == Type.TYPE_DEPARTMENT_AND_USER && EnterpriseManagerEngine.isShowOutFriendInMainView()) { // 外部联系人
                ContactItem outFriendItem = new ContactItem(-200007, 0);
                if (!hasNewFriendFolder) {
                    // 避免新的朋友和外部联系人的sectionIndex重复
                    outFriendItem.mSectionIndex = WwUtil.getString(R.string.contact_list_out_friend_contact);
                }
                listHeaderList.add(outFriendItem);
            }

            // 职场联系人
            if (mType == Type.TYPE_DEPARTMENT_AND_USER) {
                configProfessionalContactFolder(listHeaderList);
            }

            tmpResultList.addAll(0, listHeaderList);
        }
    }

    /**
     * Main result handler for first pages and rebuilds. It sets the row count, accepts only
     * replies for the current department (same object or same remote id) and refreshes that
     * department's info. It may adopt a root department from a one- or two-row reply and reload;
     * otherwise it builds the final row list and posts the refresh after any running animation.
     */
    private void handleContactAndDepartmentGot(
            Department department,
            List<ContactItem> resultList,
            long[] userIds) {

        WwLog.i(TAG, "handleContactAndDepartmentGot start");
        try {
            boolean isLimitDisplayOrHasCustomContact = checkIsLimitDisplayOrHasCustomContact();

            // Example: 37 rows with unrestricted display gives 37; the same reply with limited
            // display or a custom contact app gives 0.
            mListCount = (resultList != null && !isLimitDisplayOrHasCustomContact) ? resultList.size() : 0;

            mIsRequestPeding = false;
            mHasMoreData = resultList != null && resultList.size() >= 1000;  // 每页最多返回1000条, 满页时还有更多数据

            if (department == mCurrentDept || isSameRemoteId(department, mCurrentDept)) {
                if (department != null) {    //获取部门返回之后强制刷新一次
                    department.forceRefreshInfo();
                }

                if (userIds != null) {
                    mUserCount = userIds.length;
                } else {
                    mUserCount = 0;
                }

                boolean handleFlg = false;
                // With no department known, a single row (outside the favorite folder, where one
                // favorite must be shown as a row) is the root department: it becomes mCurrentDept
                // and a full reload of its contents starts, so this reply itself is not displayed.
                if (mCurrentDept == null && resultList != null && resultList.size() == 1 && mType != Type.TYPE_FAVORITE_FOLDER) {

                    WwLog.i(TAG, "handleContactAndDepartmentGot root dept ret");

                    ContactItem rootItem = resultList.get(0);
                    mUnitModeRootItem = resultList.get(0);
                    mMoreItem = null;
                    if (rootItem.mDepartment != null) {
                        setDept(rootItem.mDepartment);
                        getContactData(true, true);
                        handleFlg = true;
                    }
                }

                // In government or cross-deploy mode a two-row root reply holds the unit root and
                // a "more" item: the root is adopted and reloaded, and the second row is kept and
                // labelled for the list.
                if (!handleFlg && WwUtil.IWWUTIL_DELEGATE.ww247EnableGovernmentOrCrossdeploy() && mCurrentDept == null && resultList != null
                        && resultList.size() == 2 && mType != Type.TYPE_FAVORITE_FOLDER
                        && mType != Type.TYPE_IMPORTANT_FOLDER) {
                    WwLog.i(TAG, "handleContactAndDepartmentGot unit logic");

                    ContactItem rootItem = resultList.get(0);
                    mUnitModeRootItem = resultList.get(0);
                    mMoreItem = resultList.get(1);
                    mMoreItem.mSectionIndex = WwUtil.getString(R.string.contact_department_more);

                    if (rootItem.mDepartment != null) {
                        setDept(rootItem.mDepartment);
                        getContactData(true, true);
                        handleFlg = true;
                    }
                }
                if (!handleFlg) {
                    ArrayList<ContactItem> tmpResultList = new ArrayList<ContactItem>();

                    // Limited display or a custom contact app drops the reply's rows, leaving only
                    // the folder, group-corp and "more" rows.
                    if (!isLimitDisplayOrHasCustomContact) {
                        tmpResultList.addAll(resultList); // 部门节点
                    }

                    // 政务版根部门下追加"更多"项
                    if (!checkHasCustomContact()
                            && WwUtil.IWWUTIL_DELEGATE.ww247EnableGovernmentOrCrossdeploy()
                            && isRootDepartment()
                            && mMoreItem != null && !tmpResultList.contains(mMoreItem)) {
                        tmpResultList.add(mMoreItem);
                    }

                    buildAzIndex(tmpResultList);
                    handleListHeaderFolder(tmpResultList); // 处理文件夹
                    handleGroupCorpFolder(tmpResultList); // 处理群组信息
                    mContactList = tmpResultList;

                    WwLog.i(TAG, "handleContactAndDepartmentGot set mContactList size=" + mContactList.size());

                    // Posted rather than called directly, so the list is redrawn after any running
                    // fragment animation.
                    replaceCallbackOnMainThreadAfterAnimation(refreshTask);

                    if (WwConfig.IS_PERFORMANCE_TEST && mOnClickDepatementStartTime != 0) {
                        String nameRPT = (mCurrentDept != null && mCurrentDept.getInfo() != null) ? mCurrentDept.getInfo().name : "";
                        WwLog.d(TAG, "PERFORMANCE open department time: ", (System.currentTimeMillis() - mOnClickDepatementStartTime), " deptName: ", nameRPT);
                        mOnClickDepatementStartTime = 0;
                    }
                }
            }
        } catch (Throwable t) {
            WwLog.w(TAG, "handleContactAndDepartmentGot: ", t);
        }
    }

    /**
     * False when either side is null; two null departments match only through the caller's
     * reference comparison.
     */
    private boolean isSameRemoteId(Department dept1, Department dept2) {
        if (dept1 != null && dept2 != null) {
            return dept1.getRemoteId() == dept2.getRemoteId();
        }
        return false;
    }

    private boolean isIsAllowNewMem() {

        return EnterpriseManagerEngine.isCurrentCorpAllowNewMember();
    }

    /**
     * Counts starred contacts; without a profile the result is 0.
     */
    private int geImportantUserCount() {
        if (AccountHelper.isProfileExist()) {
            long[] userIds = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().getContactStarList();
            return WwUtil.getLength(userIds);
        }
        return 0;
    }

    private boolean hasImportantUser() {
        return geImportantUserCount() > 0;
    }

    /**
     * Inserts the important-folder row at the front only when at least one contact is starred.
     */
    private void makeImportantFolder(List<ContactItem> resultList) {
        if (resultList == null) {
            return;
        }

        long[] userIds = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().getContactStarList();
        if (userIds != null && userIds.length > 0) {
            resultList.add(0, new ContactItem(-1110, 0));
        }
    }

    /**
     * Appended only when FavoriteDataHelper reports a favorite folder.
     */
    private void makeFavoriteFolder(List<ContactItem> resultList) {
        if (resultList == null) {
            return;
        }

        if (!FavoriteDataHelper.hasFavoriteFolder()) {
            return;
        }

        resultList.add(new ContactItem(-1112, 0));
    }

    /**
     * Counts user rows (mType 1). With fewer than 20 no index is built and the titles are cleared.
     * Otherwise the already-sorted check runs first, and only if it fails are the rows regrouped
     * by letter. For example, 19 users hide the index bar, while 25 users in letter order keep
     * their order and gain titles.
     */
    private void buildAzIndex(List<ContactItem> resultList) {
        if (resultList == null || resultList.size() <= 0) {
            return;
        }

        int realDeptCount = 0;
        for (int i = 0, len = resultList.size(); i < len; ++i) {
            ContactItem item = resultList.get(i);
            if (item == null) {
                continue;
            }
            if (item.mType == 1) {
                realDeptCount++;
            }
        }

        try {
            if (realDeptCount < 20) {
                setIndexTitles(null);
            } else if (!noSortBuildAZIndex(resultList)) {
                sortAndBuildAZIndex(resultList);
            }
        } catch (Exception e) {
            WwLog.log(5, TAG, "nova", e);
        } finally {
            // Runs even after an exception. With fewer than 20 user rows, or when the first row is
            // a leader, the first row at the root gets a section label: the department label (or
            // the current department's name in government mode) for the main list, the
            // external-contact label for that folder, and an empty string for any other type.
            if ((resultList.size() > 0 && realDeptCount < 20) || ContactDataHelper.isLeader(resultList.get(0), mCurrentDept) > 0) {
                if (isRootDepartment()) {
                    String indexString = "";
                    switch (mType) {
                        case Type.TYPE_DEPARTMENT_AND_USER:
                            indexString = WwUtil.IWWUTIL_DELEGATE.ww247EnableGovernmentOrCrossdeploy()
                                    ? (mCurrentDept != null ? mCurrentDept.getInfo().name : WwUtil.getString(R.string.contact_department))
                                    : WwUtil.getString(R.string.contact_department);
                            break;
                        case Type.TYPE_OUTFRIEND_FOLDER:
                            indexString = WwUtil.getString(R.string.contact_list_out_friend_contact);
                            break;
                    }
                    resultList.get(0).mSectionIndex = indexString;
                }
            }
        }
    }

    /**
     * Jumps to the position and, if the last visible row is at or past the number of users loaded
     * so far, requests the next page, so jumping to a late letter also pulls in more rows.
     */
    protected void forceListViewSetSelection(int position) {
        if (mContactListView == null) {
            return;
        }

        mContactListView.setSelection(position);
        if (mContactListAdapter != null && mContactListAdapter.getUsersContactList() != null && mContactListView.getLastVisiblePosition() >= mContactListAdapter.getUsersContactList().size()) {
            tryToLoadMoreData();
        }
    }


    /**
     * Shows the letter in the dialog and jumps to the first row the adapter records for it.
     */
    protected void handleLetterSelect(String letter) {
        if (mContactListView == null) {
            return;
        }

        if (mIndexDialog != null) {
            mIndexDialog.setText(letter);
        }
        int position = mContactListAdapter.getFirstIndexItemPosition(letter);
        forceListViewSetSelection(position);
    }

    /**
     * Letter hints appear only while the index bar itself is visible.
     */
    protected void showIndexTitleDialog() {
        // 索引栏不可见时不显示索引提示
        if (mIndexView.getVisibility() != View.VISIBLE) {
            return;
        }
        if (mIndexDialog != null) {
            mIndexDialog.setVisibility(View.VISIBLE);
        }
    }

    protected void hideIndexTitleDialog() {
        mIndexDialog.setVisibility(View.GONE);
    }

    public void setIndexTitles(String[] titles) {
        mIndexTitles = titles;
    }

    /**
     * No titles hides the bar; otherwise the bar is refilled and shown.
     */
    public void updateIndexView() {
        if (mIndexView == null) {
            return;
        }
        if (mIndexTitles == null || mIndexTitles.length <= 0) {
            mIndexView.setVisibility(View.GONE);
        } else {
            mIndexView.updateIndexTitle(mIndexTitles);
            mIndexView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The menu is built once, but its entries are refreshed on every open, so it follows the
     * current department and permissions.
     */
    private void doMore(View view) {
        initDropdownMenuOnce();
        mDropdownMenu.show(view);
    }

    private void initDropdownMenuOnce() {
        if (mDropdownMenu == null) {
            mDropdownMenu = new DropdownMenu(getActivity(), WwUtil.getDimen(R.dimen.contact_list_dropdown_view_width));
            mDropdownMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    WwLog.v(TAG, "onItemClick", position, id);
                    // The id is the action id given to each ItemData in getDropdownItems; invite
                    // and add-friend share one handler, called with the external-friend flag set.
                    switch ((int) id) {
                        case MenuActionIds.MENU_ACTION_ID_ADD_DEPARTMENT:
                            handleAddDepartment();
                            break;

                        case MenuActionIds.MENU_ACTION_ID_MODIFY_DEPARTMENT_NAME:
                            handleModifyDepartmentName();
                            break;

                        case MenuActionIds.MENU_ACTION_ID_BATCH_MOVE_MEMBER:
                            handleBatchMoveMember();
                            break;

                        case MenuActionIds.MENU_ACTION_ID_DELETE:
                            handleDeleteDepartment();
                            break;

                        case MenuActionIds.MENU_ACTION_ID_INVITE:
                        case MenuActionIds.MENU_ACTION_ID_ADD_FRIEND:
                            handleInviteEnterpriseMember(true);
                            break;

                        case MenuActionIds.MENU_ACTION_ID_MANAGE:
                            handleEnterpriseManage();
                            break;

                        case MenuActionIds.MENU_ACTION_ID_FAVORITE_DEPARTMENT:
                            FavoriteDataHelper.favoriteDepartment(mCurrentDept);
                            // 收藏部门需要通知到企业通讯录首页更新界面
                            sendDepartmentEvent();
                            // Confirms at once; the list itself is refreshed by the broadcast sent
                            // just before.
                            Toast.makeText(getActivity(), R.string.contact_list_had_favorite_department, Toast.LENGTH_SHORT).show();
                            break;

                        case MenuActionIds.MENU_ACTION_ID_UNFAVORITE_DEPARTMENT:
                            FavoriteDataHelper.unfavoriteDepartment(mCurrentDept);
                            // 取消收藏需要通知到收藏部门名称的fragment更新界面
                            sendDepartmentEvent();
                            Toast.makeText(getActivity(), R.string.contact_list_had_unfavorite_department, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        List<DropdownMenu.ItemData> items = getDropdownItems();

        mDropdownMenu.setData(items);
    }

    /**
     * Entries exist only for the main list outside favorite and group-corp pages (mFromType 3 or
     * 4) and outside sync state 1. Invite depends on a profile setting, manage on admin rights
     * plus corp and server conditions, and favorite or unfavorite is offered below the root. An
     * empty result hides the more button in updateTopBar.
     */
    private List<DropdownMenu.ItemData> getDropdownItems() {
        List<DropdownMenu.ItemData> items = new ArrayList<DropdownMenu.ItemData>();

        if (mType == Type.TYPE_DEPARTMENT_AND_USER && mFromType != 3 && mFromType != 4 && getDeptState() != 1) {

            if (allowInvite()) {
                // 邀请
                items.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_add, WwUtil.getString(R.string.enterprise_mgr_item_invite), MenuActionIds.MENU_ACTION_ID_ADD_FRIEND));
            }

            // 管理功能只有企业的管理员才拥有
            if (AccountHelper.isCurrentUserEnterpriseAdmin()) {
                if ((!EnterpriseManagerEngine.isCurrentCorpCreatedFromApp() || EnterpriseManagerEngine.isCurrentCorpAuthLicence()) &&
                        (DomainInfo.get().serverSetid == 0 || DomainInfo.get().serverSetid == 1) &&
                        WwUtil.IWWUTIL_DELEGATE.ww245AddressBookManage()

                ) {
                    items.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_manage_item, WwUtil.getString(R.string.enterprise_mgr_item_manage), MenuActionIds.MENU_ACTION_ID_MANAGE));
                }
            }

            if (WwUtil.IWWUTIL_DELEGATE.isShowFavoriteDepartment() && !isRootDepartment()) {
                // 收藏部门和取消收藏部门选项只能显示一种
                if (FavoriteDataHelper.isDepartmentFavorite(mCurrentDept)) {
                    items.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_unfavorite_department, WwUtil.getString(R.string.contact_list_unfavorite_department), MenuActionIds.MENU_ACTION_ID_UNFAVORITE_DEPARTMENT));
                } else {
                    items.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_favorite_department, WwUtil.getString(R.string.contact_list_favorite_department), MenuActionIds.MENU_ACTION_ID_FAVORITE_DEPARTMENT));
                }
            }
        }
        return items;
    }

    private boolean checkNeedShowBatchMoveMemberItem() {
        // Batch move is offered only when the last load reported at least one user id.
        boolean bRet = (mUserCount > 0);
        WwLog.d(TAG, "checkNeedShowBatchMoveMemberItem():", mUserCount);
        return bRet;
    }

    private boolean checkNeedShowDeleteDepartmentItem() {
        if (mContactListAdapter == null) {
            return false;
        }

        WwLog.d(TAG, "checkShowDeleteDepartmentItem()", mContactListAdapter.getCount());

        // Delete is offered only when the adapter has no rows at all.
        boolean bRet = (mContactListAdapter.getCount() <= 0);

        return bRet;
    }

    /**
     * Enters selection mode: the adapter shows selectable rows, the parent hides its bottom tab,
     * and the refresh makes updateTopBar switch to the selection layout.
     */
    private void handleBatchMoveMember() {
        WwLog.d(TAG, "handleBatchMoveMember()");

        StatisticsUtil.addCommonRecordByVid(78502577, "contact_moveMember_click", 1);

        mListType = 1;
        mContactListAdapter.setListType(mListType);

        updateParentActivityBottomTabVisible(false);

        refreshView();
    }

    /**
     * Meant for a child fragment before it is shown, so it opens in the same selection mode as its
     * parent.
     */
    public void setListType(int type) {
        mListType = type;
    }

    /**
     * Opens a text dialog pre-filled with the current department's name. Empty input closes the
     * dialog with no change; an invalid name shows a toast and keeps the dialog open (false); a
     * valid name is submitted.
     */
    private void handleModifyDepartmentName() {
        WwLog.d(TAG, "handleModifyDepartmentName()");

        StatisticsUtil.addCommonRecordByVid(78502577, "contact_editParty_click", 1);
        DialogUtil.showInputDialog(getActivity(),
                WwUtil.getString(R.string.enterprise_mgr_item_modify_department_name),
                null,
                WwUtil.getString(R.string.common_ok),
                WwUtil.getString(R.string.common_cancel),
                WwUtil.getString(R.string.enterprise_mgr_input_department_name_please),
                mCurrentDept.getInfo().name,
                InputType.TYPE_CLASS_TEXT,
                new CustomInputDialog.IPosButtonClickLisener() {
                    @Override
                    public boolean onInputFinish(boolean isEmpty, String name) {
                        if (isEmpty) {
                            return true;
                        }
                        if (checkDepartmentNameInvalid(name, true)) {
                            return false;
                        }
                        doModifyDepartmentName(name);
                        return true;
                    }
                });
    }

    /**
     * Checks the name again (with a dialog this time) and the network, then asks the department
     * service for operation 2 on the current department with the new name; a failure or success
     * toast follows on the main thread.
     */
    private void doModifyDepartmentName(String name) {
        WwLog.d(TAG, "doModifyDepartmentName():", name, mCurrentDept.getInfo().name, mCurrentDept.getInfo().remoteId);
        if (checkDepartmentNameInvalid(name, false)) {
            return;
        }

        if (!NetworkUtil.isNetworkConnected()) {
            WwLog.w(TAG, "doModifyDepartmentName Exception: no network");
            DialogUtil.showCommonDialogNoCancelOutside(getActivity(),
                    null, WwUtil.getString(R.string.wording_no_network_text),
                    WwUtil.getString(R.string.common_ok),
                    null, null);
            return;
        }

        DepartmentService.getDepartmentService().managerDepartment(
                2,
                mCurrentDept.getInfo().remoteId,
                name,
                0,
                new IDepartmentManagerCallback() {
                    @Override
                    public void onResult(int resultCode) {
                        WwLog.d(TAG, "doModifyDepartmentName() --> onResult()", resultCode);
                        if (resultCode != 0) {
                            ToastUtil.showLongToastAtMainThread(R.string.modify_department_name_failed);
                        } else {
                            StatisticsUtil.addCommonRecordByVid(78502577, "contact_editParty_save", 1);
                            ToastUtil.showLongToastAtMainThread(R.string.modify_department_name_succ);
                        }
                    }
                });
    }

    private void handleAddMember() {
        WwLog.d(TAG, "handleAddMember()");

        Intent it = new Intent(getActivity(), ContactEditActivity.class);
        getActivity().startActivity(it);
    }

    private void handleAddDepartment() {
        WwLog.d(TAG, "handleAddDepartment()");

        StatisticsUtil.addCommonRecordByVid(78502577, "contact_addParty_click", 1);

        DialogUtil.showInputDialog(getActivity(),
                WwUtil.getString(R.string.enterprise_mgr_item_add_department),
                null,
                WwUtil.getString(R.string.common_ok),
                WwUtil.getString(R.string.common_cancel),
                WwUtil.getString(R.string.enterprise_mgr_input_department_name_please),
                InputType.TYPE_CLASS_TEXT,
                new CustomInputDialog.IPosButtonClickLisener() {
                    @Override
                    public boolean onInputFinish(boolean isEmpty, String name) {
                        if (isEmpty) {
                            return true;
                        }
                        if (checkDepartmentNameInvalid(name, true)) {
                            return false;
                        }
                        doAddDepartment(name);
                        return true;
                    }
                });
    }

    /**
     * Same checks as renaming, then operation 1 with the new name under the current department, or
     * under parent 0 when none is known.
     */
    private void doAddDepartment(String name) {

        if (checkDepartmentNameInvalid(name, false)) {
            return;
        }

        if (!NetworkUtil.isNetworkConnected()) {
            WwLog.w(TAG, "doAddDepartment Exception: no network");
            DialogUtil.showCommonDialogNoCancelOutside(getActivity(),
                    null, WwUtil.getString(R.string.wording_no_network_text),
                    WwUtil.getString(R.string.common_ok),
                    null, null);
            return;
        }


        long deptId = (mCurrentDept == null) ? 0 : mCurrentDept.getInfo().remoteId;
        DepartmentService.getDepartmentService().managerDepartment(
                1,
                0,
                name,
                deptId,
                new IDepartmentManagerCallback() {
                    @Override
                    public void onResult(int resultCode) {
                        WwLog.d(TAG, "doAddDepartment() --> onResult()", resultCode);
                        if (resultCode != 0) {
                            ToastUtil.showLongToastAtMainThread(R.string.add_department_failed);
                        } else {
                            StatisticsUtil.addCommonRecordByVid(78502577, "contact_addParty_save", 1);

                            ToastUtil.showLongToastAtMainThread(R.string.add_department_succ);
                        }
                    }
                });
    }

    /**
     * A name is invalid when empty, longer than 128 characters (129 fails, 128 passes), or equal
     * to a sub-department name already listed. The show flag picks a toast (used while the dialog
     * is open) or a dialog (used when submitting).
     */
    private boolean checkDepartmentNameInvalid(String name, boolean show) {
        if (StringUtil.isNullOrEmpty(name)) {
            WwLog.w(TAG, "checkDepartmentNameInvalid Warning: empty name!");
            if (show) {
                ToastUtil.showLongToastAtMainThread(R.string.department_modify_failed_by_empty_name);
            } else {
                DialogUtil.showCommonDialog(getActivity(),
                        null, WwUtil.getString(R.string.department_modify_failed_by_empty_name),
                        WwUtil.getString(R.string.common_ok),
                        null);
            }
            return true;
        }
        if (name.length() > 128) {
            WwLog.w(TAG, "checkDepartmentNameInvalid Warning: name out length!");
            if (show) {
                ToastUtil.showLongToastAtMainThread(R.string.department_modify_failed_by_outlength_name);
            } else {
                DialogUtil.showCommonDialog(getActivity(),
                        null, WwUtil.getString(R.string.department_modify_failed_by_outlength_name),
                        WwUtil.getString(R.string.common_ok),
                        null);
            }
            return true;
        }

        if (checkDuplicateName(name)) {
            WwLog.w(TAG, "checkDepartmentNameInvalid Warning: name Duplicate!");
            if (show) {
                ToastUtil.showLongToastAtMainThread(R.string.department_modify_failed_by_duplicate_name);
            } else {
                DialogUtil.showCommonDialog(getActivity(),
                        null, WwUtil.getString(R.string.department_modify_failed_by_duplicate_name),
                        WwUtil.getString(R.string.common_ok),
                        null);
            }
            return true;
        }

        return false;
    }

    /**
     * Compares the name exactly with the main text of every department row currently held; users
     * and folder rows are ignored, and a null list never counts as a duplicate.
     */
    private boolean checkDuplicateName(String name) {
        if (mContactList == null) {
            return false;
        }

        WwLog.d(TAG, "checkDuplicateName() contactSize=", mContactList.size());
        for (ContactItem item : mContactList) {
            if (item.mType == 2 &&
                    StringUtil.isStringsEqual(name, item.getContactListMainText().toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the id and name before the dialog opens, so the department to delete is the one shown
     * at that moment.
     */
    private void handleDeleteDepartment() {
        if (mCurrentDept == null || mCurrentDept.getInfo() == null) {
            WwLog.w(TAG, "Exception handleDeleteDepartment(). mCurrentDept == null!");
            return;
        }

        final long deptId = mCurrentDept.getInfo().remoteId;
        final String name = mCurrentDept.getInfo().name;
        WwLog.d(TAG, "handleDeleteDepartment()", deptId, name);

        DialogUtil.showCommonDialog(getActivity(),
                WwUtil.getString(R.string.department_delete_confirm_dialog_title),
                WwUtil.getString(R.string.department_delete_confirm_dialog_content, name),
                WwUtil.getString(R.string.common_ok),
                WwUtil.getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            doDeleteDepartment(deptId);
                        }
                    }
                });
    }

    /**
     * Ids of 0 or below are refused. On success the fragment goes back a level, then fires the
     * refresh-delete topic twice, 500 ms and 1000 ms after the result, so the parent re-reads its
     * department even if the first read is early.
     */
    private void doDeleteDepartment(long deptId) {
        WwLog.d(TAG, "doDeleteDepartment()", deptId);

        if (deptId <= 0) {
            WwLog.w(TAG, "Exception handleDeleteDepartment(). departmentId <= 0!", deptId);
            return;
        }

        if (!NetworkUtil.isNetworkConnected()) {
            WwLog.w(TAG, "doDeleteDepartment Exception: no network");
            DialogUtil.showCommonDialogNoCancelOutside(getActivity(),
                    null, WwUtil.getString(R.string.wording_no_network_text),
                    WwUtil.getString(R.string.common_ok),
                    null, null);
            return;
        }

        DepartmentService.getDepartmentService().managerDepartment(
                3,
                deptId,
                null,
                0,
                new IDepartmentManagerCallback() {
                    @Override
                    public void onResult(int resultCode) {
                        WwLog.d(TAG, "doDeleteDepartment() --> onResult()", resultCode);
                        if (resultCode != 0) {
                            ToastUtil.showLongToastAtMainThread(R.string.delete_department_failed);
                        } else {
                            StatisticsUtil.addCommonRecordByVid(78502577, "contact_deletParty_save", 1);
                            ToastUtil.showLongToastAtMainThread(R.string.delete_department_succ);
                            onBackClicked(); //  退到上层部门
                            // 延时通知刷新, 500ms后再通知一次
                            Threads.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    WwUtil.getEventCenter().dispatchEvent(EventTopic.EVENT_TOPIC_REFRESH_DELETE, 0, 0, 0, null);
                                    Threads.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            WwUtil.getEventCenter().dispatchEvent(EventTopic.EVENT_TOPIC_REFRESH_DELETE, 0, 0, 0, null);
                                        }
                                    }, 500);
                                }
                            }, 500);
                        }
                    }
                });
    }


    /**
     * Builds the manage list in display order: add and rename always, batch move when users were
     * loaded, delete when the department is empty, and the batch-import guide last. It stops early
     * when EnterpriseUtils blocks changes.
     */
    private void handleEnterpriseManage() {
        if (EnterpriseUtils.shouldInterruptEnterpriseModify(getActivity())) {
            return;
        }

        KvDefine.ADDRESS_BOOK_MANAGE_CLICK.report();

        CustomDialogItemData dialogData = new CustomDialogItemData();
        dialogData.put(WwUtil.getString(R.string.enterprise_mgr_item_add_department), new Runnable() {
            @Override
            public void run() {
                handleAddDepartment();
            }
        });

        dialogData.put(WwUtil.getString(R.string.enterprise_mgr_item_modify_department_name), new Runnable() {
            @Override
            public void run() {
                handleModifyDepartmentName();
            }
        });


        if (checkNeedShowBatchMoveMemberItem()) {
            dialogData.put(WwUtil.getString(R.string.enterprise_mgr_item_batch_move_member), new Runnable() {
                @Override
                public void run() {
                    handleBatchMoveMember();
                }
            });
        }
        if (checkNeedShowDeleteDepartmentItem()) {
            dialogData.put(WwUtil.getString(R.string.enterprise_mgr_item_delte_department), new Runnable() {
                @Override
                public void run() {
                    handleDeleteDepartment();
                }
            });
        }

        dialogData.put(WwUtil.getString(R.string.enterprise_mgr_item_batch_add), new Runnable() {
            @Override
            public void run() {
                StatisticsUtil.addCommonRecordByVid(78502868, "contact_import_click", 1);
                Intent intent = CommonGuideActivity.obtainIntent(getContext(), 1, buildCommonGuidePageInitDataHolder());
                WwUtil.startActivitySafely(getContext(), intent);
            }
        });

        DialogUtil.showCommonListDialog(getActivity(), null, dialogData);
    }

    /**
     * Fills the batch-import guide page. Local deployments get three items without the email
     * import; all others get four.
     */
    private CommonGuideActivity.InitDataHolder buildCommonGuidePageInitDataHolder() {
        CommonGuideActivity.InitDataHolder holder = new CommonGuideActivity.InitDataHolder();
        holder.mTopbarTitle = WwUtil.getString(R.string.enterprise_mgr_item_batch_add);
        holder.mIconResId = R.drawable.access_address_list;
        holder.mTipsWording = WwUtil.getString(R.string.access_enterprise_server_address_list);
        holder.mUrlStr = WwUtil.getString(R.string.enterprisemgr_batch_import_tips_url);

        if (WwConfig.IS_LOCAL_DEPLOY || WwConfig.IS_ENTERPRISE_LOCAL_BETA) {   // 本地部署不显示邮件导入入口
            CommonGuideActivity.DetailItem[] detailItems = {
                    new CommonGuideActivity.DetailItem(R.drawable.excel_import, WwUtil.getString(R.string.enterprisemgr_batch_import_descrition_1)),
                    new CommonGuideActivity.DetailItem(R.drawable.quick_edit, WwUtil.getString(R.string.enterprisemgr_batch_import_descrition_3)),
                    new CommonGuideActivity.DetailItem(R.drawable.manul_invite, WwUtil.getString(R.string.enterprisemgr_batch_import_descrition_4)),
            };
            holder.mItems = detailItems;
        } else {
            CommonGuideActivity.DetailItem[] detailItems = {
                    new CommonGuideActivity.DetailItem(R.drawable.excel_import, WwUtil.getString(R.string.enterprisemgr_batch_import_descrition_1)),
                    new CommonGuideActivity.DetailItem(R.drawable.email_import, WwUtil.getString(R.string.enterprisemgr_batch_import_descrition_2)),
                    new CommonGuideActivity.DetailItem(R.drawable.quick_edit, WwUtil.getString(R.string.enterprisemgr_batch_import_descrition_3)),
                    new CommonGuideActivity.DetailItem(R.drawable.manul_invite, WwUtil.getString(R.string.enterprisemgr_batch_import_descrition_4)),
            };
            holder.mItems = detailItems;
        }
        return holder;
    }

    /**
     * Removes the contact observer and clears the count of type 7 while a profile exists, then
     * unregisters the event topics, the favorite broadcast receiver and both profile notification
     * observers.
     */
    @Override
    public void onDestroy() {
        if (AccountHelper.isProfileExist()) {
            ContactService.getService().removeContactServiceObserver(mContactServiceObserver);
            clearVirtualCorpWorkMateNewCount();
        }

        WwUtil.getEventCenter().unregisterEventListener(EVENT_TOPICS, this);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mFavoriteDepartmentReceiver);

        if (null != mProfileSettingNotificationListener) {
            mProfileSettingNotificationListener.removeObserver(15, mProfileSettingNotificationObserver);
            mProfileSettingNotificationListener.removeObserver(10007, mProfileSettingNotificationObserver);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Department-update codes 110 and 119 re-read the current department, except that an empty
     * root on code 110 reloads the root instead. The forced refresh topic reloads only while no
     * department is set; the select topic leaves selection mode; the delete topic re-reads the
     * department; the font-level change redraws rows.
     */
    @Override
    public void onTPFEvent(String topic, int msgCode, int param1, int param2, Object arg) {
        super.onTPFEvent(topic, msgCode, param1, param2, arg);
        WwLog.i(TAG, "fragment onTPFEvent topic " + topic + " msgCode " + msgCode);
        if (TextUtils.equals(topic, "event_topic_department_updata")) {
            if (msgCode == 110 || msgCode == 119) {
                if (isRootDepartment() && msgCode == 110) {
                    if (mContactList == null || mContactList.size() == 0) {
                        reloadRootDepartment();
                        return;
                    }
                }
                updateCurrentDepartment();
            }
        } else if (TextUtils.equals(topic, EventTopic.EVENT_TOPIC_REFRESH)) {
            if (mCurrentDept == null) {
                forceReLoadRootData();
            }
        } else if (TextUtils.equals(topic, EventTopic.EVENT_TOPIC_REFRESH_SELECT)) {
            resetSelectListNormal();
        } else if (TextUtils.equals(topic, EventTopic.EVENT_TOPIC_REFRESH_DELETE)) {
            updateCurrentDepartment();
        } else if (TextUtils.equals(topic, "event_topic_font_level_changed")) {
            mContactListView.invalidateViews();
        }
    }


    /**
     * Fetches a fresh Department for the current id and, on success, adopts it and reloads;
     * failures leave the list as it is. With no department it runs onResume, which reloads when
     * this is the root.
     */
    private void updateCurrentDepartment() {
        WwLog.d(TAG, "updateCurrentDepartment()", mCurrentDept != null);
        if (mCurrentDept != null) {
            long[] ids = new long[]{mCurrentDept.getInfo().remoteId};
            DepartmentService.getDepartmentService().getDepartmentsByIds(ids, new IGetChildDepartmentsCallback() {
                @Override
                public void onResult(int resultCode, Department[] array) {
                    WwLog.d(TAG, "updateCurrentDepartment()->getDepartmentsByIds():", resultCode, (array != null) ? array.length : 0);
                    if (resultCode == 0 && array != null && array.length > 0) {
                        setDept(array[0]);
                        updateData();
                    }
                }
            });
        } else {
            onResume();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (mContactListAdapter != null) {
            mContactListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps the user rows and replaces every department row with the new departments, then
     * rebuilds through the main handler. Example: 3 users and 2 old departments plus 4 new
     * departments give 3 users followed by 4 departments, with an id array of length 3.
     */
    private void onDepartmentListUpdated(Department[] departments) {
        List<ContactItem> newContactList = new ArrayList<ContactItem>();
        long[] userIds = null;

        if (mContactList != null) {
            int size = 0;
            for (ContactItem item : mContactList) {
                if (item.mType == 1) {
                    size++;
                }
            }
            userIds = new long[size];

            size = 0;
            for (ContactItem item : mContactList) {
                if (item.mType == 1) {
                    newContactList.add(item);
                    userIds[size] = item.getItemId();
                    size++;
                }
            }
        }

        if (departments != null) {
            for (Department dept : departments) {
                newContactList.add(new ContactItem(2, dept, false));
            }
        }

        handleContactAndDepartmentGot(mCurrentDept, newContactList, userIds);
    }

    /**
     * The counterpart for member changes: new user rows first, then the existing department rows,
     * with ids taken from each user's remote id.
     */
    public void onContactListUpdated(User[] users) {
        final List<ContactItem> newContactList = new ArrayList<ContactItem>();
        long[] userIds = null;

        if (users != null) {
            userIds = new long[users.length];
            int index = 0;
            for (User user : users) {
                newContactList.add(new ContactItem(1, user, false));
                userIds[index] = user.getInfo().remoteId;
                ++index;
            }
        }

        if (mContactList != null) {
            for (ContactItem item : mContactList) {
                if (item.mType == 2) {
                    newContactList.add(item);
                }
            }
        }

        handleContactAndDepartmentGot(mCurrentDept, newContactList, userIds);
    }

    /**
     * 设置部门观察者
     */
    private void setDepartmentObserver(boolean isRegister) {
        if (mCurrentDept != null) {
            if (isRegister) {
                // 先移除再添加, 避免重复注册
                mCurrentDept.RemoveObserver(mDepartmentObserver);
                mCurrentDept.AddObserver(mDepartmentObserver);
            } else {
                mCurrentDept.RemoveObserver(mDepartmentObserver);
            }
        }
    }

    /**
     * In the important folder with no starred contacts left, it dispatches department update 119
     * and goes back, then returns true so the caller skips its reload; all other cases return
     * false.
     */
    public boolean judgeToForceFinishImportantFragment() {
        if (mType != Type.TYPE_IMPORTANT_FOLDER) {
            return false;
        }

        long[] userIds = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().getContactStarList();
        if (userIds == null || userIds.length <= 0) {
            WwUtil.getEventCenter().dispatchEvent("event_topic_department_updata", 119, 0, 0, null);
            onBackClicked();
            return true;
        }
        return false;
    }

    /**
     * Same as the important-folder check, but closes the favorite folder once FavoriteDataHelper
     * reports no favorite folder.
     */
    public boolean judgeToForceFinishFavoriteFragment() {
        if (mType != Type.TYPE_FAVORITE_FOLDER) {
            return false;
        }
        if (!FavoriteDataHelper.hasFavoriteFolder()) {
            WwUtil.getEventCenter().dispatchEvent("event_topic_department_updata", 119, 0, 0, null);
            onBackClicked();
            return true;
        }
        return false;
    }

    /**
     * A return from a contact opened in the important folder may have emptied it; a confirmed
     * multi-select replaces the whole star list with the chosen users' SaaS-flagged vids, so three
     * chosen users give a star list of three.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FROM_IMPORTANT) {
            judgeToForceFinishImportantFragment();
        } else if (requestCode == REQUEST_SELECT_MULTI_IMPORTANT_CONTACT) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            ContactItem resultContacts[] = SelectFactory.getSelectedResultFromIntent(data);
            if (resultContacts != null) {
                long[] peseronVids = new long[resultContacts.length];
                int index = 0;
                for (ContactItem item : resultContacts) {
                    User user = item.getUser();
                    peseronVids[index++] = UserInfo.getFlagSaasVid(user);
                }

                Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().setContactStars(peseronVids);
            }
        }
    }

    /**
     * Checks whether the rows are already in index order while labelling sections. Department rows
     * count as '#', leaders are skipped, and any letter after '＊' or '#', or a letter lower than
     * the previous one, returns false. Example: A, A, C, # gives titles A, C, #, while A, C, B
     * fails at B. Labels set before a failure stay on those items.
     */
    private boolean noSortBuildAZIndex(List<ContactItem> result) {
        if (result == null || result.size() == 0) {
            WwLog.d(TAG, "noSortBuildAZIndex resultList is null or empty");
            return true;
        }

        List<String> titles = new ArrayList<String>();
        List<ContactItem> contacts = new ArrayList<ContactItem>();

        char currentChar = ' '; // 当前的拼音首位
        String currentSection = null;

        for (int i = 0; i < result.size(); ++i) {
            ContactItem item = result.get(i);
            if (item == null) {
                continue;
            }
            char pinyinChar = ' ';

            if (item.mType == 2) {
                pinyinChar = '#';
            } else {
                if (ContactDataHelper.isLeader(item, mCurrentDept) > 0) {   // 领导
                    continue;
                } else {
                    pinyinChar = ContactDataHelper.getContactItemIndexChar(item);
                }
            }

            if (pinyinChar != currentChar) {
                if (pinyinChar == '＊' || pinyinChar == '#') {
                    currentSection = String.valueOf(pinyinChar);
                    currentChar = pinyinChar;
                } else if (currentChar == '＊' || currentChar == '#') { // 之后出现字母, 说明未排序
                    return false;
                } else if (currentChar - pinyinChar > 0) {
                    return false;
                } else {
                    currentSection = String.valueOf(pinyinChar);
                    currentChar = pinyinChar;
                }
            } else {
                // Rows after the first of a run get no new section label and add no title.
                currentSection = null;
            }

            if (item.mSectionIndex == null) {
                item.mSectionIndex = currentSection;
            }
            contacts.add(item);
            if (currentSection != null) {
                titles.add(currentSection);
            }
        }

        setIndexTitles(titles.toArray(new String[titles.size()]));
        return true;
    }

    /**
     * Regroups rows into 28 buckets: A–Z at indexes 0–25, '＊' at 26 and '#' at 27. Leaders go
     * first, then each non-empty bucket in order, its first row labelled and its title recorded.
     * Example: C, A, #, C gives A, C, C, # with titles A, C, #. The list is cleared and refilled
     * in place, so it must be mutable.
     */
    private void sortAndBuildAZIndex(List<ContactItem> result) {
        if (result == null || result.size() == 0) {
            WwLog.d(TAG, "sortAndBuildAZIndex resultList is null or empty");
            return;
        }

        List<String> titles = new ArrayList<String>();
        List<ContactItem> leaderFolders = new ArrayList<ContactItem>();

        // 0-25 +(＊)+(#)
        List<List<ContactItem>> sortDatas = new ArrayList<List<ContactItem>>();
        for (int i = 0; i < 28; ++i) {
            sortDatas.add(new ArrayList<ContactItem>());
        }

        for (int i = 0; i < result.size(); ++i) {
            ContactItem item = result.get(i);
            if (ContactDataHelper.isLeader(item, mCurrentDept) > 0) {   // 领导
                leaderFolders.add(item);
                continue;
            }

            int pinyinChar = ContactDataHelper.getContactItemIndexChar(item);
            if (pinyinChar == '#') {
                sortDatas.get(27).add(item);
            } else if (pinyinChar == '＊') {
                sortDatas.get(26).add(item);
            } else {
                // 65 is 'A', so 'C' lands in bucket 2.
                pinyinChar -= 65;
                sortDatas.get(pinyinChar).add(item); //A-Z
            }
        }

        result.clear();
        result.addAll(leaderFolders); // 领导处理

        for (int index = 0; index < 28; ++index) {
            List<ContactItem> list = sortDatas.get(index);
            if (list.isEmpty()) {
                continue;
            }

            String sectionIndex = null;
            if (index < 26) { //A-Z
                sectionIndex = String.valueOf((char) (index + 65));
                list.get(0).mSectionIndex = sectionIndex;
            } else if (index == 26) {
                sectionIndex = String.valueOf('＊');
                list.get(0).mSectionIndex = sectionIndex;
            } else {
                sectionIndex = String.valueOf('#');
                // In the favorite folder the department bucket is sorted by FavoriteDataHelper,
                // and an existing label on its first row is kept.
                if (mType == Type.TYPE_FAVORITE_FOLDER) {
                    FavoriteDataHelper.sortDepartmentItems(list);
                }
                if (TextUtil.isNullOrEmptyWithoutTrim(list.get(0).mSectionIndex)) {
                    list.get(0).mSectionIndex = sectionIndex;
                }
            }

            titles.add(sectionIndex);
            result.addAll(list);
        }

        setIndexTitles(titles.toArray(new String[titles.size()]));
    }

    /**
     * Adds the professional contact row only when a cached app detail with a positive open id
     * exists. Its section label is the corp's short name, or the full name when the short one is
     * empty, and the app data lets a tap open the app.
     */
    private void configProfessionalContactFolder(ArrayList<ContactItem> listHeaderList) {
        // 专业联系人-自定义联系人
        if (listHeaderList == null) {
            return;
        }

        WwOpenapi.WSNewCorpAppDetail newCorpAppDetail = getProfessionalContactApp();
        if (newCorpAppDetail == null || newCorpAppDetail.appOpenId <= 0) {
            return;
        }

        ContactItem item = new ContactItem(-200042, 0);
        // 显示字母使用当前单位的名字
        String contactFolderTitle = EnterpriseManagerEngine.getCurrentCorpShortName();
        item.mSectionIndex = StringUtil.isEmpty(contactFolderTitle) ? EnterpriseManagerEngine.getCurrentCorpFullName() : contactFolderTitle;

        AppItemData appItemData = OpenApiEngine.getAppItemDataFromDetail(newCorpAppDetail);
        if (appItemData != null) {
            item.mAppItemData = appItemData;  // 用于点击打开企业应用
            item.setSpecialItemTitle(appItemData.appName);
        }
        listHeaderList.add(item);
    }

    /**
     * Requires domain info with a contact profile whose agent id is above 0, then parses the
     * cached app detail for that agent; a parse failure is logged and gives null.
     */
    private WwOpenapi.WSNewCorpAppDetail getProfessionalContactApp() {
        WwOpenapi.WSNewCorpAppDetail newCorpAppDetail = null;
        WwLoginKeys.DomainsInfo domainInfo = DomainInfo.get();
        WwLoginKeys.LocalGlobalProfile contactProfile = domainInfo == null ? null : domainInfo.contactProfile;
        if (contactProfile != null && contactProfile.agentId > 0) {
            byte[] newOneCorpAppDetailBytes =
                    Application
                            .getInstance()
                            .GetProfileManager()
                            .GetCurrentProfile()
                            .getServiceManager()
                            .getOpenApiService()
                            .GetCachedNewOneCorpAppDetailByAgentId(contactProfile.agentId);

            try {
                newCorpAppDetail = WwOpenapi.WSNewCorpAppDetail.parseFrom(newOneCorpAppDetailBytes);
            } catch (Exception e) {
                WwLog.i(TAG, "getProfessionalContactFolder failed ", e.getMessage());
            }
        }
        return newCorpAppDetail;
    }

    /**
     * True only for the main list with a configured app; in that case the department and user rows
     * from the reply are dropped in favour of the app's entry.
     */
    private boolean checkHasCustomContact() {
        WwOpenapi.WSNewCorpAppDetail newCorpAppDetail = getProfessionalContactApp();
        return newCorpAppDetail != null && newCorpAppDetail.appOpenId > 0 && mType == Type.TYPE_DEPARTMENT_AND_USER;
    }

    private boolean checkIsLimitDisplayOrHasCustomContact() {
        return checkHasCustomContact() || checkIsLimitDisplayOrganization();
    }

    private void configGroupConvFolder(ArrayList<ContactItem> listHeaderList) {
        if (listHeaderList == null) {
            return;
        }
        if (!ConversationEngine.getInstance().hasCollectionConvFolder()) {
            return;
        }
        listHeaderList.add(new ContactItem(-200015, 0));
    }

    private boolean allowInvite() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().getBool("KEY_BOOL_ALLOW_INVITE");
    }

    private boolean hasGroupAndCircleCorp() {
        if (!AccountUtil.isProfileExist()) {
            return false;
        }
        // True when the cached group root list has at least one entry; false without a profile.
        boolean hasGroupCorp = WwUtil.getLength(CorpGroupService.getService().GetCachedGroupRootList()) > 0;
        return hasGroupCorp;
    }

    /**
     * Turns the cached group roots into department rows with subtype 10, which navDepartment
     * treats as group corps. The first row gets the group-corp section label. The stored list is
     * then merged into the current rows. An empty cache clears the stored list and returns without
     * rebuilding.
     */
    private void getGroupCorpDataList() {
        if (!AccountUtil.isProfileExist()) {
            return;
        }
        Department[] departments = CorpGroupService.getService().GetCachedGroupRootList();
        WwLog.d(TAG, "getGroupCorpDataList()", (departments == null) ? "null" : Integer.valueOf(departments.length));
        if (departments == null || departments.length <= 0) {
            mGroupCorpList = null;
            return;
        }
        List<ContactItem> resultList = new ArrayList<ContactItem>();
        for (Department dept : departments) {
            ContactItem item = new ContactItem(2, dept, false);
            item.setSubType(10);
            resultList.add(item);
        }

        if (resultList.size() > 0) {
            resultList.get(0).mSectionIndex = WwUtil.getString(R.string.contact_list_group_corp_contact);
        }

        mGroupCorpList = resultList;

        onGroupCorpListUpdated();
    }

    private void handleGroupCorpFolder(List<ContactItem> tmpResultList) {
        // Group-corp rows belong only at the root of the main list, where they are appended after
        // everything else.
        if (mType != Type.TYPE_DEPARTMENT_AND_USER || !isRootDepartment()) {
            return;
        }

        WwLog.d(TAG, "handleGroupCorpFolder()",
                (tmpResultList == null) ? "null" : Integer.valueOf(tmpResultList.size()),
                (mCircleCorpList == null) ? "null" : Integer.valueOf(mCircleCorpList.size()));

        if (mGroupCorpList != null && mGroupCorpList.size() > 0 && tmpResultList != null) {
            tmpResultList.addAll(mGroupCorpList);
        }

    }

    /**
     * 过滤出部门组织架构数据
     */
    private static void filterGeneralData(List<ContactItem> srcList, List<ContactItem> retList, Set<Long> exsit,
                                          int filterType) {
        if (srcList == null || retList == null) {
            Log.w(TAG, "filterGeneralData args invalid");
            return;
        }
        // Keeps user rows except subtypes 5 and 11, and department rows except subtypes 3 and 10,
        // as selected by the mask; every other row is dropped. Because group-corp rows carry
        // subtype 10 and folder rows carry other types, a rebuild can add both again without
        // duplicates. Only user ids are recorded in the set.
        for (ContactItem item : srcList) {
            if (item.mType == 1
                    && item.getSubType() != 5
                    && item.getSubType() != 11
                    && (filterType & GENARAL_DATA_FILTER_TYPE_USER) > 0) {
                retList.add(item);
                if (exsit != null) {
                    exsit.add(item.getItemId());
                }
            } else if (item.mType == 2
                    && item.getSubType() != 3
                    && item.getSubType() != 10
                    && (filterType & GENARAL_DATA_FILTER_TYPE_DEPARTMENT) > 0) {
                retList.add(item);
            }
        }
    }

    private void onCircleCorpListUpdated() {
        Log.d(TAG, "onCircleCorpListUpdated()", mType, isRootDepartment(),
                (mCircleCorpList == null) ? "null" : Integer.valueOf(mCircleCorpList.size()));

        if (mType != Type.TYPE_DEPARTMENT_AND_USER || !isRootDepartment()) {
            return;
        }

        Set<Long> exsitIds = new HashSet<Long>();
        List<ContactItem> newList = new ArrayList<ContactItem>();
        filterGeneralData(mContactList, newList, exsitIds,
                (GENARAL_DATA_FILTER_TYPE_USER | GENARAL_DATA_FILTER_TYPE_DEPARTMENT));

        long[] contactIds = WwUtil.toLongArray(exsitIds);
        handleContactAndDepartmentGot(mCurrentDept, newList, contactIds);
    }

    /**
     * At the root of the main list, strips the current rows down to plain users and departments
     * and runs them through the main handler, which adds the folder rows and the new group-corp
     * rows again.
     */
    private void onGroupCorpListUpdated() {
        WwLog.d(TAG, "onGroupCorpListUpdated()", mType, isRootDepartment(), WwUtil.getSize(mGroupCorpList));

        if (mType != Type.TYPE_DEPARTMENT_AND_USER || !isRootDepartment()) {
            return;
        }

        Set<Long> exsitIds = new HashSet<Long>();
        List<ContactItem> newList = new ArrayList<ContactItem>();
        filterGeneralData(mContactList, newList, exsitIds,
                (GENARAL_DATA_FILTER_TYPE_USER | GENARAL_DATA_FILTER_TYPE_DEPARTMENT));

        long[] contactIds = WwUtil.toLongArray(exsitIds);
        handleContactAndDepartmentGot(mCurrentDept, newList, contactIds);
    }

    private void clearVirtualCorpWorkMateNewCount() {
        // Type 7 is the workmate count shown as the red point on row -200009.
        ContactService.getService().clearNewRecommendNum(7);
    }

    /**
     * Maps a sync status to a percentage: 1 to 70, 2 to 75, 3 to 78, 4 to 80, 5 to 90 and 6 to
     * 100; any other status gives 0, which means no progress is shown.
     */
    private int getSyncDepartmentProgress(int status) {
        int syncProgress;
        switch (status) {

            case 1:
                syncProgress = 70;
                break;
            case 2:
                syncProgress = 75;
                break;
            case 3:
                syncProgress = 78;
                break;
            case 4:
                syncProgress = 80;
                break;
            case 5:
                syncProgress = 90;
                break;
            case 6:
                syncProgress = 100;
                break;
            default:
                syncProgress = 0;
        }
        return syncProgress;
    }

    /**
     * Re-evaluates the add-colleague footer after the enterprise entity or row count changes.
     */
    public void updateInviteView() {
        if (mFooterAddView != null) {
            doUpdateFooterAddView();
        }
    }

    // Define handler codes
    public static class MsgCode {
        public static final int MSG_UPDATE_SELECT_LETTER = 100;
        public static final int MSG_AUTO_SHOW_ADD_MEMBER_DIALOG = 101;
        public static final int MSG_UPDATE_DATA = 102;
        public static final int MSG_UPDATE_WORK_CONDITION = 103;
        public static final int MSG_UPDATE_CUSTOMER_FOLDER = 104;
    }
    // Define event topics subscribed
    public static class EventTopic {
        public static final String EVENT_TOPIC_REFRESH = "topic_refresh_root_force";
        public static final String EVENT_TOPIC_REFRESH_SELECT = "topic_refresh_select";
        public static final String EVENT_TOPIC_REFRESH_DELETE = "topic_refresh_delete";
    }


    /**
     * 监听当前部门的成员与子部门变化
     */
    class DepartmentChangedDelegate implements IDepartmentObserver {
        /**
         * Set by the constructor and setter; the callbacks below act on the enclosing fragment
         * instead.
         */
        private SuperFragment mFragment = null;

        public DepartmentChangedDelegate(SuperFragment fragment) {
            mFragment = fragment;
        }

        public void setFragment(SuperFragment fragment) {
            mFragment = fragment;
        }

        @Override
        public void onPropertyChanged(Department department) {
        }

        @Override
        public void onMembersChanged(User[] users) {
            WwLog.d(TAG, "onMembersChanged()", (mCurrentDept != null) ? mCurrentDept.getChildDepartmentsCount() : 0, (users != null) ? users.length : 0);
            // A member change rebuilds the list from the new users plus the existing department
            // rows.
            onContactListUpdated(users);
        }

        @Override
        public void onChildsDepartmentChanged(long[] ids) {
            // Only ids come with the notification, so the departments are fetched first; on
            // failure the list stays unchanged and the error is logged.
            DepartmentService.getDepartmentService().getDepartmentsByIds(ids, new IGetChildDepartmentsCallback() {
                @Override
                public void onResult(int resultCode, Department[] array) {
                    if (resultCode == 0) {
                        onDepartmentListUpdated(array);
                    } else {
                        WwLog.w(TAG, "onChildsDepartmentChanged Error: ", resultCode);
                    }
                }
            });
        }
    }

    final class RemoveWindow implements Runnable {
        private RemoveWindow() {
        }

        @Override
        public void run() {
            // Posted with a delay after the index bar is released, hiding the letter dialog.
            hideIndexTitleDialog();
        }
    }

    /**
     * Action ids given to DropdownMenu.ItemData; the menu's click listener switches on them as the
     * item id.
     */
    final class MenuActionIds {

        public static final int MENU_ACTION_ID_ADD_MEMBER = 0;
        public static final int MENU_ACTION_ID_ADD_DEPARTMENT = 1;
        public static final int MENU_ACTION_ID_MODIFY_DEPARTMENT_NAME = 2;
        public static final int MENU_ACTION_ID_BATCH_MOVE_MEMBER = 3;
        public static final int MENU_ACTION_ID_DELETE = 4;
        public static final int MENU_ACTION_ID_ADD_FRIEND = 5;
        public static final int MENU_ACTION_ID_INVITE = 6;
        public static final int MENU_ACTION_ID_MANAGE = 7;
        public static final int MENU_ACTION_ID_FAVORITE_DEPARTMENT = 8;
        public static final int MENU_ACTION_ID_UNFAVORITE_DEPARTMENT = 9;

        private MenuActionIds() {
        }
    }

    /**
     * Page types stored in mType; getContactData, updateTopBar, the long-press actions and the
     * empty views branch on them.
     */
    public static class Type {
        public static final int TYPE_DEPARTMENT_AND_USER = 0;
        public static final int TYPE_OUTFRIEND_FOLDER = 1;
        public static final int TYPE_IMPORTANT_FOLDER = 2;
        public static final int TYPE_FAVORITE_FOLDER = 3;
        public static final int TYPE_MEMEBER_MANAGER_PAGE = 4;
        public static final int TYPE_VIP_MEMBER_FOLDER = 5;
        public static final int TYPE_CIRCLE_CORP_FOLDER = 6;
        public static final int TYPE_FRAMEWORK_SHOW_PAGE = 7;
        public static final int TYPE_STAR_FOLDER = 8;
    }

    /**
     * The shown code calls onFragmentSelectChange when a row is toggled in selection mode and
     * onFragmentSelectModeState when selection mode starts or ends.
     */
    public interface IContactListFragmentSelectCallback {
        void onFragmentSelectChange(ContactListFragment fragment, ContactItem item, boolean isSelect);

        void onFragmentBatchSelectChange(ContactListFragment fragment, List<ContactItem> itemList, boolean isSelect);

        void onFragmentSelectModeState(boolean isSelectMode);
    }

    public class FavoriteDepartmentBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            WwLog.w(TAG, "FavoriteDepartmentBroadcastReceiver onReceive start");
            // Runs the resume path, so a root fragment reloads and others re-render when a
            // department is favorited or unfavorited anywhere.
            onResume();
            WwLog.w(TAG, "FavoriteDepartmentBroadcastReceiver onReceive end");
        }
    }

    private ContactIndexTitleView.OnIndexTouchingChangeLisener mIndexTitleLisener = new ContactIndexTitleView.OnIndexTouchingChangeLisener() {
        @Override
        public void onTouchingIndexChanged(int pos, String title) {
            // "%" jumps without showing the letter dialog; every other title shows the dialog
            // first.
            if ("%".equals(title)) {
                handleLetterSelect("%");
            } else {
                showIndexTitleDialog();
                handleLetterSelect(title);
            }
        }

        @Override
        public void onTouchUp() {
            mIsTouchedIndex = false;
            // Any pending hide is removed before a new one is posted, so only one hide waits at a
            // time.
            mHandler.removeCallbacks(mRemoveWindow);
            mHandler.postDelayed(mRemoveWindow, INDEX_TITLE_DIALOG_SHOW_TIME);
        }

        @Override
        public void onTouchDown() {
            // Cancels a pending hide so the dialog stays up while a finger is on the bar.
            mHandler.removeCallbacks(mRemoveWindow);
            mIsTouchedIndex = true;
        }
    };

    /**
     * Created with the no-argument Handler constructor, so messages run on the thread that built
     * the fragment, normally the main thread. The online-status and holiday requests use the users
     * the adapter holds when the message runs, not when it was sent.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MsgCode.MSG_UPDATE_WORK_CONDITION: {
                    Collection<User> userList = UserManager.toUsers(mContactListAdapter.getUsersContactList());
                    UserManager.getInstance().requestOnlineStatus(userList);

                    RelaxModeManager.getInstance().batchFetchHolidayInfo(userList);
                }
                break;

            }
        }
    };
}
