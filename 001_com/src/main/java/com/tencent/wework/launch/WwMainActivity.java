/*
 * Hosts the app's root screen: a bottom tab bar whose tabs (messages, contacts framework,
 * settings, an optional workbench and an optional H5 tab app) each map to one lazily created
 * fragment held in mFragments and tagged with its slot number, plus a splash fragment under tag
 * "5". Start-up runs initData, which registers events and receivers, then initView, which shows
 * either the splash or initMainView; finishSplash later calls initMainView as well. Workbench and
 * tab-app content come from corp configuration and app-detail lookups. They are shown as online
 * pages or as offline zip apps downloaded in the background, and are swapped in when the download
 * event arrives. Conversation and department sync observers drive a simulated loading-progress
 * dialog, and a contact multi-select mode lets the user move members to other departments.
 */
package com.tencent.wework.launch;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.veltevio.wxwork.R;
import com.tencent.moai.platform.osslog.OSSLOG_UnitOrganization;
import com.tencent.pb.common.util.ProxySettings;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.contact.model.Contact;
import com.tencent.pb.contact.model.ContactLoaderManager;
import com.tencent.pb.contact.model.IOnLoadContactListener;
import com.tencent.pb.pstn.util.PstnDialBackNumsUtil;
import com.tencent.proxy.ProxyNative;
import com.tencent.qmui.util.QMUIDisplayHelper;
import com.tencent.tpf.event.EventCenter;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.controller.imageloader.WwImgLoaderManager;
import com.tencent.wework.common.controller.imageloader.glide.GlideImgLoader;
import com.tencent.wework.common.controller.swipeback.SwipeBackFragmentWeaver;
import com.tencent.wework.common.controller.swipeback.SwipeBackGlobalConfig;
import com.tencent.wework.common.controller.swipeback.dynamic.ISwipeBackMultiPage;
import com.tencent.wework.common.controller.swipeback.widget.SwipeBackForground;
import com.tencent.wework.common.model.CommonCallbacks;
import com.tencent.wework.common.model.FontEngine;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.model.OpenApiEngineKey;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.AutoStartUtil;
import com.tencent.wework.common.utils.BaseActivityLifecycle;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwNetworkUtils;
import com.tencent.wework.common.utils.WwNotification;
import com.tencent.wework.common.utils.WwRedPointSetting;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.MainBottomTabView;
import com.tencent.wework.common.views.SlideMenu;
import com.tencent.wework.common.views.SwitchTab;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.WWProgressDialog;
import com.tencent.wework.common.views.floatwindow.FloatWindowUtils;
import com.tencent.wework.common.web.JsWebFragment;
import com.tencent.wework.common.web.multiWindows.MultiWindows;
import com.tencent.wework.common.web.zipApp.ZipAppManager;
import com.tencent.wework.common.web.zipApp.ZipAppUpdateFragment;
import com.tencent.wework.contact.controller.ContactListFragment;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.CommonSelectDataSourceHelper;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.DepartmentManager;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.views.CommonMultiContactSelectHListView;
import com.tencent.wework.contact.views.ICommonMultiContactSelectView;
import com.tencent.wework.contact.views.IMultiSelectItemCallBack;
import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr;
import com.tencent.wework.enterprisemgr.controller.EnterpriseListNotifyFragment;
import com.tencent.wework.login.controller.LocalLoginEngine;
import com.tencent.wework.login.controller.LoginSplashFragment;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.login.saas.LoginSaasHelper;
import com.tencent.wework.login.saas.LoginSaasManager;
import com.tencent.wework.msg.controller.ConversationListFragment;
import com.tencent.wework.msg.controller.MessageListActivity;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.push.WwPushManager;
import com.tencent.wework.receiver.WwNetworkHandler;
import com.tencent.wework.setting.TabAppFragment;
import com.tencent.wework.setting.controller.EnterpriseAppFragment;
import com.tencent.wework.setting.controller.EnterpriseAppH5Fragment;
import com.tencent.wework.setting.controller.LoadingFragment;
import com.tencent.wework.setting.controller.MainSettingFragment;
import com.tencent.wework.setting.controller.SettingGestureActivity;
import com.tencent.wework.setting.model.AppItemData;
import com.tencent.wework.setting.model.GesturePasswordManager;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.wework.setting.utils.SharedPreferenceUtil;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.Callback1;
import com.tencent.weworklocal.foundation.callback.GetAppDetailListCallback;
import com.tencent.weworklocal.foundation.callback.IDepartmentManagerCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.ContactService;
import com.tencent.weworklocal.foundation.logic.CorpGroupService;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.logic.MessageEncryptUtil;
import com.tencent.weworklocal.foundation.logic.ServiceManager;
import com.tencent.weworklocal.foundation.logic.SyncDepartmentState;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Corpinfo;
import com.tencent.weworklocal.foundation.model.pb.GraySwtichKeys;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi;
import com.tencent.weworklocal.foundation.observer.IContactServiceObserver;
import com.tencent.weworklocal.foundation.observer.IConversationListObserver;
import com.tencent.weworklocal.foundation.observer.IDepartmentServiceObserver;
import com.tencent.weworklocal.friends.model.FriendDataHelper;
import com.tencent.weworklocal.login.model.AccountHelper;
import com.tencent.weworklocal.report.ApiReportIPCReceiver;

import java.util.ArrayList;
import java.util.List;

import moai.oss.KvDefine;

import org.wwchromium.base.ThreadUtils;

/**
 * Acts as the listener for most collaborators. Tab switches arrive through
 * SwitchTab.ISwitchListener, fragment requests through commonCallback, event-center topics through
 * onTPFEvent, and slide-menu gestures and contact selection through their own interfaces.
 * Workbench app lookups arrive through onFetchAppInfo.
 */
public class WwMainActivity extends SuperActivity implements View.OnClickListener, FragmentManager.OnBackStackChangedListener, IOnLoadContactListener, ISwipeBackMultiPage, CommonCallbacks.ICallback, IUIInitialization, SlideMenu.OnSlideMenuInteractionListener, SwitchTab.ISwitchListener, TopBarView.IOnButtonClickedListener, ContactListFragment.IContactListFragmentSelectCallback, IMultiSelectItemCallBack, HongbaoLauncherView.OnHongbaoLauncherEndListener, OpenApiEngine.IFetchAppInfoCallback, WwNetworkHandler.NetworkListener {
    /**
     * Delay before doDebugLoading re-checks workbench data. The debug loading flag is cleared 800
     * ms later, at 5800 ms, so the re-check still runs while the flag forces a cache miss.
     */
    private static final long DEBUG_LOADING_WORKBENCH_DATE_DELAY = 5000;
    /**
     * Slot count. mFragments, showFragment, resumeFragment and resetFragment all work with five
     * slots indexed by BottomTabIndex values 0 to 4.
     */
    public static final int FRAGMENT_COUNT = 5;
    private static final long HUAWEI_PUSH_CLICK_DELAY = 1500;
    /**
     * Tag number of the splash fragment. Because it is one past the last slot, its tag "5" cannot
     * collide with the tab fragment tags "0" to "4".
     */
    public static final int SPLASH = 5;
    private static final long SYNC_CORP_APP_DELAY = 2000;
    /**
     * Tab count that checkTabMode compares mUiCount with, using the literal 3. The message,
     * framework and setting tabs are the three that initBottomTab always adds.
     */
    public static final int TAB_BASE_COUNT = 3;
    private static final String TAG = "WwMainActivity";
    /**
     * Values of mWorkbenchDataType in the domain-config path. 0 means the workbench app is not
     * checked yet and a LoadingFragment is shown. 1 means it was found valid and the H5 workbench
     * is shown. 2 means it is invalid and the native EnterpriseAppFragment is shown.
     */
    private static final int WORKBRNCH_DATA_TYPE_INVALID = 2;
    private static final int WORKBRNCH_DATA_TYPE_UNCHECK = 0;
    private static final int WORKBRNCH_DATA_TYPE_VALID = 1;
    /**
     * Maps a loop counter to a BottomTabIndex value. resetFragment walks counters 0 to 4 through
     * it, and since the array is a permutation of 0 to 4, every slot tag is visited once.
     */
    private static int[] MAIN_TAB_INDEX_ARRAY = {0, 1, 3, 2, 4};
    /**
     * Topics this activity subscribes to in registEvent and drops with the same array in
     * unregistEvent; onTPFEvent branches on these names.
     */
    private String[] mEvent = new String[]{"wework.login.event", "event_topic_conversation_list_updata", "event_topic_use_sliding_menu_update", "left_available_store_event", "even_corp_info_changed", "even_fetch_corp_info", "even_switch_account", "debug_show_workbench_data_loading_event", "event_topic_show_hide_tab", "handle_auth_msg_finish", "EVENT_TOPIC_ZIPAPP_DOWNLOAD", "event_topic_env_update"};
    private SwitchTab mBottomTab = null;
    private EventCenter mEventCenter = null;
    private HongbaoLauncherView mHongbaoLauncher = null;
    private ICommonMultiContactSelectView mMultiSelectView = null;
    private TextView mBottomMoveToView = null;
    private boolean mIsHideBottomBar = false;
    /**
     * Static, so shared by every instance of the activity. showFragment sets it to the window URI
     * of the offline H5 tab app or the offline workbench app when either tab is shown, and leaves
     * it unchanged for other tabs.
     */
    public static MultiWindows.WindowUri mWindowUri;
    private MultiWindows.WindowUri mWorkbenchAppWindowUri = null;
    private AppItemData mWorkbenchAppItemData;
    /**
     * Set true in onTPFEvent when a download event's file id matches mWorkbenchAppItemData.
     * initEnterpriseAppFragment shows the offline app only once this is true and otherwise shows a
     * ZipAppUpdateFragment. Volatile so that a write on one thread is seen by readers on another.
     */
    private volatile boolean mWorkbenchAppHasDownload = false;
    /**
     * Set when the workbench download finishes while another tab is current. onTabChanged then
     * drops the cached workbench fragment so showFragment builds a fresh one, and clears this
     * flag.
     */
    private volatile boolean mWorkbenchNeedUpdate = false;
    private MultiWindows.WindowUri mTabAppWindowUri = null;
    private AppItemData mTabAppItemData;
    /**
     * Tab-app counterpart of mWorkbenchAppHasDownload, with one difference: initH5AppTabFragment
     * resets it to false after building the offline fragment, so it is consumed by a single build.
     */
    private volatile boolean mTabAppDownloaded = false;
    /**
     * Tab-app counterpart of mWorkbenchNeedUpdate, consumed the same way in onTabChanged.
     */
    private volatile boolean mTabAppNeedUpdate = false;
    private int mWorkbenchDataType = 0;
    /**
     * Indexed by BottomTabIndex value, not by display position. A null slot means the fragment is
     * created on the next showFragment for that index.
     */
    private SuperFragment[] mFragments = new SuperFragment[5];
    private WWProgressDialog mProress = null;
    /**
     * Contacts chosen in multi-select mode. Their ids become the user list of doBatchMoveMember,
     * and the list is cleared whenever select mode turns on or off.
     */
    private ArrayList<ContactItem> mSelectedList = new ArrayList();
    /**
     * Makes onResume send account message 22 only once for the life of this activity.
     */
    private boolean isNotifyCloseLoginWindow = false;
    private ApiReportIPCReceiver mApiReportIPCReceiver = new ApiReportIPCReceiver();
    private View mMainBottomTab = null;
    private View mRootView;
    private View mContainerView;
    private Fragment mContent;
    /**
     * Created in initData. showFragment registers the message fragment here, and the conversation
     * sync observer calls doCallbacks with op code 101, so initData has to run before either path.
     */
    private CommonCallbacks mUICallbacks;
    /**
     * Only the unread-count change does work here: it refreshes the framework tab's red point. The
     * apply-count and sync-finish callbacks are empty.
     */
    private IContactServiceObserver mContactServiceObserver = new IContactServiceObserver() {
        @Override
        public void OnApplyUnReadCountChanged(int applyUnReadCount) {
        }

        @Override
        public void OnContactListUnradCountChanged(int contactListType, int listUnreadCount, int totalUnreadCount) {
            WwMainActivity.this.updateTabFrameworkRedPoint();
        }

        @Override
        public void OnSyncContactFinish(int modifiedCount, boolean partnerListChanged) {
        }
    };
    /**
     * Tri-state cache of a per-user red-point flag. It is null until updateSettingTabRedPoint
     * first reads it from ConfigFactory, and login event 1 resets it to null so the new user's
     * value is read again.
     */
    private Boolean mShowRedPointOnceRealName = null;
    private WwLoginKeys.TabAppDataInfo mWorkbenchAppInfo;
    private WwLoginKeys.TabAppDataInfo mTabAppInfo;
    private MainBottomTabView workbenchBottomTabView;
    private boolean mIsBottomConfigInDomain;
    /**
     * Receives the login user's info asynchronously, from initBottomTab and from the login event,
     * and forwards it to updateSettingTabRedPoint.
     */
    UserInfo.IUserInfoUpdate mAsycUserInfoUpdateCallback = new UserInfo.IUserInfoUpdate() {
        @Override
        public void onUserInfoUpdate(User user, UserInfo userInfo) {
            WwMainActivity.this.updateSettingTabRedPoint(userInfo);
        }
    };
    /**
     * Number of tabs currently shown. It stays zero until initBottomTab first runs, which is why
     * checkTabMode skips zero and getDefaultFocusTab bounds-checks against it.
     */
    private int mUiCount;
    /**
     * Creation timestamp; onCreate logs it and initMainView logs the time elapsed since it.
     */
    private long startUpTime = System.currentTimeMillis();
    /**
     * BottomTabIndex values in display order; position i in this list is tab view i in the
     * SwitchTab.
     */
    private List<Integer> mMainTabList;
    /**
     * Only connectivity-change broadcasts pass the action check. When the network is up again the
     * native proxy is reset; a disconnect is only logged.
     */
    private BroadcastReceiver mMainBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            WwLog.w(WwMainActivity.TAG, "mMainBroadcastReceiver onReceive start");
            String action = intent.getAction();
            if (action == null || !action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                return;
            }
            boolean isConnected = WwNetworkUtils.isNetworkConnected();
            WwLog.log(4, WwMainActivity.TAG, "onNetworkChanged connected:" + isConnected);
            if (isConnected) {
                ProxyNative.getInstance().reset();
            }
            WwLog.w(WwMainActivity.TAG, "mMainBroadcastReceiver onReceive end");
        }
    };
    /**
     * Lets the first unread-count update (conversation list topic, code 100) trigger
     * preloadConversationContact once per activity instance.
     */
    private boolean isFirstPreload = true;
    /**
     * Posted 200 ms after an account-switch event, with any pending post removed first, so a burst
     * of events causes a single rebuild.
     */
    Runnable mSwitchAccountTask = new Runnable() {
        public void run() {
            WwMainActivity.this.forceSwitchAccountUpdateCorpInfo();
        }
    };
    /**
     * Debounced the same way for corp info events. After corpChange it refreshes the external
     * contact folder when the cloud service for outside contacts is open.
     */
    Runnable mCorpChangeTask = new Runnable() {
        public void run() {
            WwMainActivity.this.corpChange();
            WwMainActivity.this.updateExternalConverge();
        }
    };
    private IConversationListObserver mConvListObserver = new IConversationListObserver() {
        @Override
        public void OnReloadConvsProperty() {
        }

        // Conversation sync states as numbers. A move to 1 closes the loading dialog as complete.
        // A move from 3 to 4 closes it as failed and offers a reload. A move to 3 leaves it
        // running. Whatever the state, the registered UI callbacks get op 101 so the message list
        // can refresh its empty-state guide.
        @Override
        public void OnSyncStateChanged(int oldState, int newState) {
            WwLog.log(4, WwMainActivity.TAG, "convSyncState, oldState: " + oldState + ", newState: " + newState);
            if (newState != 3) {
                if (newState == 1) {
                    WwMainActivity.this.stopUpdateDataLoadingProcess();
                    WwMainActivity.this.dissmissDataLoadingProgress(true);
                } else if (newState == 4 && oldState == 3) {
                    WwMainActivity.this.stopUpdateDataLoadingProcess();
                    WwMainActivity.this.dissmissDataLoadingProgress(false);
                    WwMainActivity.this.showReSyncDialog(true);
                }
            }
            WwMainActivity.this.mUICallbacks.doCallbacks(101, 0, 0, null, null);
        }

        // Any arrival of conversations counts as data being ready, so the progress ticks stop and
        // the dialog closes as complete.
        @Override
        public void onAddConversations(Conversation[] conversations) {
            WwLog.d(WwMainActivity.TAG, "onAddConversations");
            WwMainActivity.this.stopUpdateDataLoadingProcess();
            WwMainActivity.this.dissmissDataLoadingProgress(true);
        }

        @Override
        public void onExitConversation(Conversation conversation) {
            WwLog.d(WwMainActivity.TAG, "onExitConversation");
        }
    };
    private IDepartmentServiceObserver mDeptServiceObserver = new IDepartmentServiceObserver() {
        @Override
        public void OnSyncStateTempChanged(SyncDepartmentState oldState, SyncDepartmentState newState) {
            // A temporary change to state 3 broadcasts the same department-update event that a
            // regular change to 3 does.
            if (newState.state == 3) {
                WwUtil.getEventCenter().dispatchEvent("event_topic_department_updata", 110, 0, 0, null);
            }
        }

        @Override
        public void OnSyncStateChanged(SyncDepartmentState oldState, SyncDepartmentState newState) {
            WwLog.i(WwMainActivity.TAG, "deptSyncState", Integer.valueOf(oldState.state), Integer.valueOf(newState.state), Long.valueOf(newState.now), Long.valueOf(newState.total));
            // State 1 opens the loading dialog and state 3 broadcasts a department update. A move
            // from 1 to 4 records a failure, clears the conversation-initializing flag, closes the
            // dialog as failed and offers a department reload.
            if (newState.state == 1) {
                WwMainActivity.this.checkShowDataLoading();
            } else if (newState.state == 3) {
                WwUtil.getEventCenter().dispatchEvent("event_topic_department_updata", 110, 0, 0, null);
            } else if (oldState.state == 1 && newState.state == 4) {
                StatisticsUtil.addCommonRecordByVid(78502210, "get_organization_structure_fail", 1);
                ConversationEngine.getInstance().setConversationInitializing(false);
                WwMainActivity.this.stopUpdateDataLoadingProcess();
                WwMainActivity.this.dissmissDataLoadingProgress(false);
                WwMainActivity.this.showReSyncDialog(false);
            }
            // Independent of the state above, a complete sync (now equals total, and total is
            // positive) records success and preloads contact and recent-contact data. When total
            // is 0, nothing is preloaded.
            if (newState.now == newState.total && newState.total > 0) {
                StatisticsUtil.addCommonRecordByVid(78502210, "get_organization_structure_success", 1);
                WwMainActivity.this.checkContactDataPreload(true);
                CommonSelectDataSourceHelper.checkAndPreLoadRecentContacts();
            }
        }

        @Override
        public void OnUserPropertyChanged(long vid) {
            // Re-broadcasts the changed user's id so views showing that user can update.
            WwUtil.getEventCenter().dispatchEvent("event_topic_user_property_updata", 0, 0, 0, Long.valueOf(vid));
        }
    };
    /**
     * All delayed work of this activity is posted to this main-thread handler, so doCleartask can
     * cancel it with one removeCallbacksAndMessages(null) call.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private int mLoadingProgress = 0;
    /**
     * Tick interval of the simulated loading progress, in milliseconds.
     */
    private int UPDATE_LOADING_PROGRESS_TIME = 150;
    /**
     * One tick of the simulated progress. If conversation sync already reports state 1, the dialog
     * closes as complete. Otherwise the value grows and the tick reschedules itself until it
     * reaches 100. Example: at 97 a step of 4 gives 101, so no new tick is posted, the value is
     * clamped to 99, and 99 stays on screen until a sync callback dismisses the dialog.
     */
    Runnable mUpdateLoadingTask = new Runnable() {
        public void run() {
            if (Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService().GetSyncState() == 1) {
                WwMainActivity.this.dissmissDataLoadingProgress(true);
                return;
            }
            // advance the fake progress by a random step of 1..5
            WwMainActivity.this.mLoadingProgress += ((int) (Math.random() * 5.0d)) + 1;
            if (WwMainActivity.this.mLoadingProgress < 100) {
                WwMainActivity.this.updateLoadingProcess();
            }
            WwMainActivity wwMainActivity = WwMainActivity.this;
            // Clamping to 99 keeps 100 for dissmissLoadingWithDelay, which shows it just before
            // closing.
            wwMainActivity.mLoadingProgress = Math.min(wwMainActivity.mLoadingProgress, 99);
            WwMainActivity.this.showDataLoadingProgress(WwMainActivity.this.mLoadingProgress);
        }
    };
    /**
     * Runs 50 ms after the completed progress shows 100. It closes the dialog and makes the
     * message tab content visible again, since showDataLoadingProgress hid it. When message
     * encryption is on, it also schedules a push message sync three seconds later.
     */
    Runnable mDissmissLoadingTask = new Runnable() {
        public void run() {
            if (WwMainActivity.this.mProress != null) {
                try {
                    WwMainActivity.this.mProress.dismiss();
                } catch (Exception e) {
                    WwLog.w(WwMainActivity.TAG, "dismiss ", e);
                }
                WwMainActivity.this.mProress = null;
                if (WwMainActivity.this.mFragments[BottomTabIndex.MESSAGE_TAB] != null) {
                    WwMainActivity.this.mFragments[BottomTabIndex.MESSAGE_TAB].showFragmentContent(true);
                }
            }
            if (MessageEncryptUtil.IsEncryptEnable()) {
                Threads.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        WwPushManager.syncMessage();
                    }
                }, 3000L);
            }
        }
    };
    private SlideMenu mSlideMenu;
    private boolean mSelectContactMode = false;
    private Fragment mSlideMenuFragment;
    /**
     * Pushes locally loaded phone contacts to the server; handlePhoneContact posts it with a 50 ms
     * debounce.
     */
    Runnable mUploadLocalPhoneTask = new Runnable() {
        public void run() {
            ContactLoaderManager.getLoaderManager().syncToServer();
        }
    };

    /**
     * Intent extra keys read by onNewIntent and by the launch-intent handling in
     * getHWPushIntentData.
     */
    public static class ExtraKey {
        public static final String EXTRA_KEY_CONVERSATIONLIST = "extra_key_conversation_list";
        public static final String EXTRA_KEY_CONVERSATION_ID = "extra_key_conversation_id";
        public static final String EXTRA_KEY_CREATE_CONVERSATION = "extra_key_create_conversation";
        public static final String EXTRA_KEY_FROM_WEWORK = "extra_key_from_wework";
        public static final String EXTRA_KEY_MAIN_TAB_INDEX = "extra_key_main_tab_index";
        public static final String EXTRA_KEY_SAAS_CONVERSATION_ID = "extra_key_saas_conversation_id";
    }

    /**
     * Tab identities. Each value is a slot in mFragments, the fragment's tag, and the tab index
     * that SwitchTab reports in onTabChanged and takes in showRedPoint; mMainTabList decides their
     * display order.
     */
    public static final class BottomTabIndex {
        public static final int APP_TAB = 3;
        public static final int FRAMEWORK_TAB = 1;
        public static final int H5_APP_TAB = 4;
        public static final int MESSAGE_TAB = 0;
        public static final int SETTING_TAB = 2;
    }

    public static class RequestCode {
        public static final int REQUEST_CODE_FOR_DISMISS_CORP = 300;
    }

    /**
     * Op codes handled by commonCallback; 101 is also what the conversation observer sends to
     * fragments through mUICallbacks.
     */
    public static class UIOpCode {
        public static final int OP_CODE_ALPHA_BOTTOM_TAB = 103;
        public static final int OP_CODE_FINISH_SPLASH = 102;
        public static final int OP_CODE_HIDE_BOTTOM_TAB = 100;
        public static final int OP_CODE_REFRESH_CONVERSATION_LIST_EMPTY_GUIDE_VIEW = 101;
    }

    private boolean isInternetMode() {
        return IEnterpriseMgr.get().isCurrentCorpInternetIndustry();
    }

    /**
     * Rebuilds the whole tab bar from scratch. The message, framework and setting tabs are always
     * listed, the workbench tab when the setting engine allows it, and the H5 tab app at its
     * configured position when mTabAppInfo is set. Example: with the workbench shown the list is
     * [0, 1, 3, 2]. A configured H5 position of 2 gives [0, 1, 4, 3, 2], while an out-of-range
     * position such as 9 falls back to size - 1 and gives [0, 1, 3, 4, 2].
     */
    private void initBottomTab() {
        try {
            if (this.mMainTabList == null) {
                this.mMainTabList = new ArrayList();
            } else {
                this.mMainTabList.clear();
            }
            // Old tab views go before the new array is set, because this method runs again after
            // app info and corp changes.
            this.mBottomTab.removeAllViews();
            this.mMainTabList.add(BottomTabIndex.MESSAGE_TAB);
            this.mMainTabList.add(BottomTabIndex.FRAMEWORK_TAB);
            if (SettingEngine.getInstance().isShowWorkbencgTab()) {
                this.mMainTabList.add(BottomTabIndex.APP_TAB);
            }
            this.mMainTabList.add(BottomTabIndex.SETTING_TAB);
            int h5AppIndex = -1;
            if (this.mTabAppInfo != null) {
                h5AppIndex = getTabH5AppIndex();
                // A position equal to the list size passes this check and appends the tab at the
                // end.
                if (h5AppIndex < 0 || h5AppIndex > this.mMainTabList.size()) {
                    h5AppIndex = this.mMainTabList.size() - 1;
                }
                this.mMainTabList.add(h5AppIndex, BottomTabIndex.H5_APP_TAB);
            }
            // Back-stack entries are dropped, and fragments the FragmentManager restored under
            // tags "0" to "4" are put back into mFragments before the tab views and selection are
            // set.
            clearFragmentBackStack();
            resumeFragment();
            this.mBottomTab.addSwitchListener(this);
            this.mUiCount = this.mMainTabList.size();
            WwLog.i(TAG, "initBottomTab showTabApp: ", Boolean.valueOf(this.mTabAppInfo != null), " showH5WorkbencgTab: ", Boolean.valueOf(this.mWorkbenchAppInfo != null), " mUiCount:", Integer.valueOf(this.mUiCount), " tabH5AppIndex:", Integer.valueOf(h5AppIndex), " run");
            MainBottomTabView[] mainBottomTabViewArr = new MainBottomTabView[this.mUiCount];
            MainBottomTabView mainBottomTabView = null;
            for (int i = 0; i < this.mMainTabList.size(); i++) {
                switch (this.mMainTabList.get(i).intValue()) {
                    case BottomTabIndex.MESSAGE_TAB:
                        mainBottomTabView = getMessageTab();
                        break;
                    case BottomTabIndex.FRAMEWORK_TAB:
                        mainBottomTabView = getFrameWorkTab();
                        break;
                    case BottomTabIndex.SETTING_TAB:
                        mainBottomTabView = getSettingTab();
                        break;
                    case BottomTabIndex.APP_TAB:
                        mainBottomTabView = getAppListTab();
                        break;
                    case BottomTabIndex.H5_APP_TAB:
                        mainBottomTabView = getH5AppTab();
                        break;
                    default:
                        break;
                }
                if (mainBottomTabView != null) {
                    mainBottomTabViewArr[i] = mainBottomTabView;
                }
            }
            // Focus defaults to the configured tab position. When a fragment is already shown and
            // its slot is still listed, the rebuilt bar keeps that tab selected instead.
            int defaultFocusTab = getDefaultFocusTab();
            if (this.mCurrentFragment != null) {
                int currentFragmentIndex = getCurrentFragmentIndex();
                if (this.mMainTabList.contains(Integer.valueOf(currentFragmentIndex))) {
                    defaultFocusTab = this.mMainTabList.indexOf(Integer.valueOf(currentFragmentIndex));
                }
            }
            WwLog.w(TAG, "show showTabViewIndex is : " + defaultFocusTab);
            // The second argument is a BottomTabIndex value looked up from the position, whereas
            // the view array and setSelected use display positions.
            this.mBottomTab.setTabView(mainBottomTabViewArr, this.mMainTabList.get(defaultFocusTab).intValue());
            mainBottomTabViewArr[defaultFocusTab].setSelected(true);
            updateTabIcon();
            initTabRedPoint();
            // Fetches the login user's info; the result reaches updateSettingTabRedPoint through
            // mAsycUserInfoUpdateCallback.
            UserInfo.getUserInfoFromUser(AccountHelper.getLoginUser(), this.mAsycUserInfoUpdateCallback, null);
            // On the first build this creates the contact fragment hidden so its data loads early;
            // later builds ask that fragment to preload.
            checkContactDataPreload(false);
        } catch (Throwable th) {
            WwLog.w(TAG, "initBottomTab: ", th);
        }
    }

    /**
     * With the domain bottom-tab configuration the H5 tab position comes from its own setting.
     * initBottomTab clamps whatever is returned.
     */
    private int getTabH5AppIndex() {
        if (this.mIsBottomConfigInDomain) {
            return SettingEngine.getInstance().getWw170TabAppIndex();
        }
        return SettingEngine.getInstance().getTabH5AppIndex();
    }

    /**
     * Finds the slot of mCurrentFragment by identity. Returns -1 when nothing is shown or when the
     * current fragment is no longer held in any slot.
     */
    private int getCurrentFragmentIndex() {
        int i = 0;
        while (true) {
            SuperFragment[] superFragmentArr = this.mFragments;
            if (i >= superFragmentArr.length) {
                return -1;
            }
            if (superFragmentArr[i] == this.mCurrentFragment) {
                return i;
            }
            i++;
        }
    }

    public SuperFragment getCurrentFragment() {
        return this.mCurrentFragment;
    }

    /**
     * Seeds all tab red points. The message tab gets the unread count and the framework tab the
     * recommendation count. The workbench and H5 tabs get -1 when their red-point key is flagged,
     * else 0.
     */
    private void initTabRedPoint() {
        this.mBottomTab.showRedPoint(0, ConversationEngine.getInstance().getUnreadMsgCount());
        updateTabFrameworkRedPoint();
        if (this.mWorkbenchAppInfo != null) {
            this.mBottomTab.showRedPoint(3, SettingEngine.getInstance().isShowItemRedOnlyJudge("rp.application") ? -1 : 0);
        }
        if (this.mTabAppInfo != null) {
            this.mBottomTab.showRedPoint(4, SettingEngine.getInstance().isShowItemRedOnlyJudge("rp.tab.app") ? -1 : 0);
        }
    }

    /**
     * Sums the new-recommendation counts of categories 5 and 1 when new contacts are shown, else
     * returns 0.
     */
    private int getNewRecommendNum() {
        if (EnterpriseManagerEngine.isShowNewContact()) {
            return FriendDataHelper.getNewRecommendNum(5) + FriendDataHelper.getNewRecommendNum(1);
        }
        return 0;
    }

    private MainBottomTabView getMessageTab() {
        MainBottomTabView mainBottomTabView = new MainBottomTabView(this);
        mainBottomTabView.setTabIndex(BottomTabIndex.MESSAGE_TAB);
        mainBottomTabView.setImage(R.drawable.main_bottom_message_tab);
        mainBottomTabView.setTitle(WwUtil.getString(R.string.main_bottom_tab_message));
        return mainBottomTabView;
    }

    /**
     * Has no image or title yet; updateTabIcon fills in both after the bar is set.
     */
    private MainBottomTabView getFrameWorkTab() {
        MainBottomTabView mainBottomTabView = new MainBottomTabView(this);
        mainBottomTabView.setTabIndex(BottomTabIndex.FRAMEWORK_TAB);
        return mainBottomTabView;
    }

    /**
     * The title falls back to empty when the tab title is blank. Remote icons are used only when
     * both the selected and default URLs are non-blank; otherwise the bundled drawable is used.
     * With mTabAppInfo null, only the empty title is set.
     */
    private MainBottomTabView getH5AppTab() {
        MainBottomTabView mainBottomTabView = new MainBottomTabView(this);
        mainBottomTabView.setTabIndex(BottomTabIndex.H5_APP_TAB);
        String title = "";
        WwLoginKeys.TabAppDataInfo tabAppDataInfo = this.mTabAppInfo;
        if (tabAppDataInfo != null) {
            String tabTitle = TextUtil.newUTF8String(tabAppDataInfo.tabTitle);
            if (!StringUtil.isNullOrEmptyWithTrim(tabTitle)) {
                title = tabTitle;
            }
            String selectedIconUrl = TextUtil.newUTF8String(this.mTabAppInfo.iconSelectedUrl);
            String defaultIconUrl = TextUtil.newUTF8String(this.mTabAppInfo.iconDefaultUrl);
            if (StringUtil.isNullOrEmptyWithTrim(selectedIconUrl) || StringUtil.isNullOrEmptyWithTrim(defaultIconUrl)) {
                mainBottomTabView.setImage(R.drawable.main_bottom_h5_app_tab);
            } else {
                mainBottomTabView.updateImage(selectedIconUrl, R.drawable.svg_switch_bar_h5_app_selected, defaultIconUrl, R.drawable.svg_switch_bar_h5_app);
            }
        }
        mainBottomTabView.setTitle(title);
        return mainBottomTabView;
    }

    /**
     * Uses the default workbench title unless the workbench info has a non-blank tab title. The
     * view is kept in workbenchBottomTabView so later title updates can reach it without
     * rebuilding the bar.
     */
    private MainBottomTabView getAppListTab() {
        String title = WwUtil.getString(R.string.main_bottom_tab_app);
        MainBottomTabView mainBottomTabView = new MainBottomTabView(this);
        mainBottomTabView.setTabIndex(BottomTabIndex.APP_TAB);
        mainBottomTabView.setImage(R.drawable.main_bottom_app_tab);
        WwLoginKeys.TabAppDataInfo tabAppDataInfo = this.mWorkbenchAppInfo;
        if (tabAppDataInfo != null) {
            String tabTitle = TextUtil.newUTF8String(tabAppDataInfo.tabTitle);
            if (!StringUtil.isNullOrEmptyWithTrim(tabTitle)) {
                title = tabTitle;
            }
        }
        mainBottomTabView.setTitle(title);
        this.workbenchBottomTabView = mainBottomTabView;
        return mainBottomTabView;
    }

    private MainBottomTabView getSettingTab() {
        MainBottomTabView mainBottomTabView = new MainBottomTabView(this);
        mainBottomTabView.setTabIndex(BottomTabIndex.SETTING_TAB);
        mainBottomTabView.setImage(R.drawable.main_bottom_setting_tab);
        mainBottomTabView.setTitle(WwUtil.getString(R.string.main_bottom_tab_setting));
        return mainBottomTabView;
    }

    /**
     * Looks up the display position of the framework tab and gives that view its image and contact
     * title. If the tab is missing or its view is not available, nothing changes.
     */
    private void updateTabIcon() {
        int frameworkTabPosition = -1;
        int i = 0;
        while (true) {
            if (i >= this.mMainTabList.size()) {
                break;
            } else if (BottomTabIndex.FRAMEWORK_TAB == this.mMainTabList.get(i).intValue()) {
                frameworkTabPosition = i;
                break;
            } else {
                i++;
            }
        }
        if (this.mBottomTab != null && frameworkTabPosition >= 0 && this.mBottomTab.getTabView(frameworkTabPosition) != null) {
            try {
                WwLog.d(TAG, "updateTabIcon()");
                this.mBottomTab.getTabView(frameworkTabPosition).setImage(R.drawable.main_bottom_framework_tab);
                // i equals frameworkTabPosition here, because the loop breaks at the match.
                this.mBottomTab.getTabView(i).setTitle(WwUtil.getString(R.string.main_bottom_tab_contact));
            } catch (Throwable th) {
                WwLog.w(TAG, "updateTabIcon: ", th);
            }
        }
    }

    /**
     * Acts only on the logged-in user's info. The flag is read from ConfigFactory once and cached
     * in mShowRedPointOnceRealName; when it is not set, the user's real-name and mobile state is
     * logged. Any exception is logged and ignored.
     */
    private void updateSettingTabRedPoint(UserInfo userInfo) {
        try {
            if (userInfo == null || userInfo.mId != AccountHelper.getLoginUserId()) {
                return;
            }
            if (this.mShowRedPointOnceRealName == null) {
                this.mShowRedPointOnceRealName = Boolean.valueOf(ConfigFactory.isRedPointReadWithUid("key_setting_show_red_point_once_real_name"));
            }
            if (!Boolean.TRUE.equals(this.mShowRedPointOnceRealName)) {
                WwLog.d(TAG, "updateSettingTabRedPoint", "isUserRealName", Boolean.valueOf(userInfo.isUserRealName()), "isUserMobileValid", Boolean.valueOf(userInfo.isUserMobileValid()));
            }
        } catch (Throwable th) {
            WwLog.w(TAG, "updateSettingTabRedPoint: ", th);
        }
    }

    /**
     * Removes a fragment synchronously when possible. If the immediate commit throws, an
     * asynchronous commit is tried, and a second failure is ignored.
     */
    private void removeFragment(SuperFragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.remove(fragment);
        try {
            ft.commitNowAllowingStateLoss();
        } catch (Throwable th) {
            try {
                ft.commitAllowingStateLoss();
            } catch (Throwable th2) {
            }
        }
    }

    // Shows the tab fragment at index (creating it if needed) and hides all others; returns the shown fragment.
    public SuperFragment showFragment(int index) {
        // Works in one transaction over all five slots, so only the requested slot ends up
        // visible. Out-of-range indexes log and return null without touching the manager. Callers
        // such as onTabChanged and updateFragment store the returned fragment as mCurrentFragment.
        SuperFragment fragment = null;
        if (index < 0 || index >= 5) {
            WwLog.w(TAG, "showFragment", Integer.valueOf(index));
            return null;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < 5; i++) {
            SuperFragment f = this.mFragments[i];
            // The slide-menu fragment is shown for the message tab. For any other tab, with a
            // slide menu present, the menu is closed, its fragment hidden and sliding disabled.
            // This runs inside the loop, so the same steps repeat for each slot.
            if (this.mSlideMenu == null || index == BottomTabIndex.MESSAGE_TAB) {
                if (index == BottomTabIndex.MESSAGE_TAB) {
                    if (this.mSlideMenuFragment != null) {
                        ft.show(this.mSlideMenuFragment);
                    }
                }
            } else {
                this.mSlideMenu.closeMenu();
                if (this.mSlideMenuFragment != null) {
                    ft.hide(this.mSlideMenuFragment);
                }
                this.mSlideMenu.setEnableSlideMenu(false);
            }
            // Only the requested slot is created on demand; other empty slots stay null.
            if (f == null && i == index) {
                WwLog.w(TAG, "showFragment", "fragment is null : ", Integer.valueOf(index));
                if (index == BottomTabIndex.MESSAGE_TAB) {
                    f = new ConversationListFragment();
                    f.addCallback(this);
                    f.addSlideMenuCallback(this);
                } else if (index == BottomTabIndex.FRAMEWORK_TAB) {
                    f = new ContactListFragment(this);
                } else if (index == BottomTabIndex.SETTING_TAB) {
                    f = new MainSettingFragment();
                } else if (index == BottomTabIndex.APP_TAB) {
                    f = initEnterpriseAppFragment();
                } else if (index == BottomTabIndex.H5_APP_TAB) {
                    f = initH5AppTabFragment();
                }
                this.mFragments[i] = f;
                // The tag is the slot number, which resumeFragment and checkContactDataPreload
                // rely on to find the fragment again.
                String key = i + "";
                WwLog.w(TAG, "showFragment", "add fragment : ", Integer.valueOf(index), key);
                try {
                    Fragment fragmentFindByTag = getSupportFragmentManager().findFragmentByTag(key);
                    WwLog.w(TAG, "showFragment", "fragment.isAdded : ", Boolean.valueOf(f.isAdded()), "fragmentFindByTag : ", fragmentFindByTag, "fragment class : ", f.getClass());
                    // Three cases. A new fragment whose tag is free is added. A new fragment whose
                    // tag is held by a different fragment, such as an old one left after
                    // onTabChanged cleared the slot, replaces it. Otherwise nothing is added and
                    // the state is logged.
                    if (!f.isAdded() && fragmentFindByTag == null) {
                        ft.add(R.id.fragment_container, f, key);
                        WwLog.w(TAG, "showFragment", "add fragment only");
                    } else {
                        if (!f.isAdded() && fragmentFindByTag != null && !f.equals(fragmentFindByTag)) {
                            ft.remove(fragmentFindByTag);
                            ft.add(R.id.fragment_container, f, key);
                            WwLog.w(TAG, "showFragment", "remove fragmentFindByTag and add fragment");
                        }
                        WwLog.e(TAG, "showFragment", "add fragment err", Boolean.valueOf(f.isAdded()), fragmentFindByTag);
                    }
                } catch (Exception e) {
                    WwLog.e(TAG, "showFragment", "add fragment err", e.getMessage());
                }
            }
            if (i == index) {
                fragment = f;
            }
            // SuperFragment.showFragment and hideFragment tell the fragment its visibility
            // alongside the transaction. A failure for one slot is logged and the loop goes on.
            if (f != null) {
                try {
                    if (index == i) {
                        ft.show(f);
                        f.showFragment();
                    } else {
                        ft.hide(f);
                        f.hideFragment();
                    }
                } catch (Throwable e2) {
                    WwLog.w(TAG, "showFragment index: ", Integer.valueOf(index), e2);
                }
            }
        }
        hideSplashFragment(ft);
        // Stacked fragments are shown only with the framework tab.
        boolean showStackFragment = BottomTabIndex.FRAMEWORK_TAB == index;
        showStackFragment(ft, showStackFragment);
        // Tries an immediate commit so the fragment is visible at once, and falls back to a
        // scheduled commit if that throws.
        try {
            ft.commitNowAllowingStateLoss();
        } catch (Throwable th) {
            WwLog.e(TAG, "showFragment commitNowAllowingStateLoss failed", th);
            try {
                ft.commitAllowingStateLoss();
            } catch (Throwable th2) {
                WwLog.e(TAG, "showFragment commitAllowingStateLoss failed", th2);
            }
        }
        if (index == BottomTabIndex.H5_APP_TAB) {
            mWindowUri = this.mTabAppWindowUri;
        } else if (index == BottomTabIndex.APP_TAB) {
            mWindowUri = this.mWorkbenchAppWindowUri;
        }
        // The message fragment is registered after every switch so that op codes sent through
        // mUICallbacks reach it.
        this.mUICallbacks.add(this.mFragments[BottomTabIndex.MESSAGE_TAB]);
        return fragment;
    }

    /**
     * Builds the H5 tab-app fragment in one of three forms. It is an online TabAppFragment from
     * the tab info's name, URL and id; a ZipAppUpdateFragment while the offline package is not yet
     * downloaded; or a TabAppFragment on the offline bundle once it is. With mTabAppInfo null it
     * returns a TabAppFragment with an empty title and URL and app id 0.
     */
    private SuperFragment initH5AppTabFragment() {
        WwLog.w(TAG, "initH5AppTabFragment  mTabAppInfo is ok : " + (this.mTabAppInfo != null) + " mTabAppItemData is ok : " + (this.mTabAppItemData != null));
        String title = "";
        String contentUrl = "";
        long appId = 0;
        TabAppFragment tabAppFragment = new TabAppFragment();
        if (this.mTabAppInfo == null) {
            WwLog.e(TAG, "initH5AppTabFragment mTabAppInfo is null");
            tabAppFragment.setArguments(TabAppFragment.obtainBundle(title, contentUrl, appId));
        } else {
            AppItemData appItemData = this.mTabAppItemData;
            // An offline file id that is empty or "0" means the app has no offline package. The
            // same test is used for the workbench and in fetchAppInfo.
            if (appItemData == null || appItemData.offlineAppFileid.isEmpty() || this.mTabAppItemData.offlineAppFileid.equals("0")) {
                WwLog.i(TAG, "show H5AppTab online");
                title = com.tencent.android.support.util.StringUtil.utf8String(this.mTabAppInfo.appName);
                contentUrl = com.tencent.android.support.util.StringUtil.utf8String(this.mTabAppInfo.contentUrl);
                appId = this.mTabAppInfo.appId;
                // Pages under this fixed URL prefix get an empty title.
                if (contentUrl.startsWith("https://mp.weixin.qq.com")) {
                    title = "";
                }
                tabAppFragment.setArguments(TabAppFragment.obtainBundle(title, contentUrl, appId));
            } else {
                WwLog.i(TAG, "show H5AppTab offline app, has download : ", Boolean.valueOf(this.mTabAppDownloaded));
                if (!this.mTabAppDownloaded) {
                    ZipAppUpdateFragment updateFragment = new ZipAppUpdateFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("AppItemData", this.mTabAppItemData);
                    bundle.putString(ZipAppUpdateFragment.ZIPAPP_UPDATE_TOPBAR_TITLE, TextUtil.newUTF8String(this.mTabAppInfo.tabTitle));
                    updateFragment.setArguments(bundle);
                    return updateFragment;
                }
                // The downloaded flag is consumed here, so a later rebuild shows the update
                // fragment again until another download event sets it.
                this.mTabAppDownloaded = false;
                // When obtainOfflineBundle returns null, the fragment keeps no arguments and the
                // window URI stays unchanged.
                Bundle offlineBundle = MultiWindows.INSTANCE.obtainOfflineBundle(this.mTabAppItemData, this);
                if (offlineBundle != null) {
                    tabAppFragment.setArguments(offlineBundle);
                    this.mTabAppWindowUri = (MultiWindows.WindowUri) offlineBundle.getParcelable("WindowUri");
                }
            }
        }
        return tabAppFragment;
    }

    /**
     * Chooses the workbench fragment. Example with the domain config: data type 0 with workbench
     * info present returns a LoadingFragment, and type 2 or no workbench info returns the native
     * EnterpriseAppFragment. Type 1 needs mWorkbenchAppItemData, waiting with a LoadingFragment
     * until fetchAppInfo stores it, then builds an online or offline H5 fragment. Without the
     * domain config the type is ignored and only the info and item data matter.
     */
    private SuperFragment initEnterpriseAppFragment() {
        WwLog.w(TAG, "initEnterpriseAppFragment mIsBottomConfigInDomain:" + this.mIsBottomConfigInDomain + " mWorkbenchDataType:" + this.mWorkbenchDataType + " mWorkbenchAppInfo is ok:" + (this.mWorkbenchAppInfo != null));
        if (this.mIsBottomConfigInDomain && this.mWorkbenchDataType == 0 && this.mWorkbenchAppInfo != null) {
            WwLog.w(TAG, "show LoadingFragment");
            return new LoadingFragment();
        } else if (this.mWorkbenchAppInfo == null || (this.mIsBottomConfigInDomain && this.mWorkbenchDataType == 2)) {
            WwLog.w(TAG, "show EnterpriseAppFragment");
            SuperFragment fragment = new EnterpriseAppFragment();
            fragment.addCallback(this);
            return fragment;
        } else if (this.mWorkbenchAppItemData == null) {
            WwLog.w(TAG, "mWorkbenchAppItemData is null, wait, show LoadingFragment");
            return new LoadingFragment();
        } else {
            EnterpriseAppH5Fragment h5Fragment = new EnterpriseAppH5Fragment();
            AppItemData appItemData = this.mWorkbenchAppItemData;
            // appItemData cannot be null here, since the previous branch returned, so only the
            // file id decides online or offline.
            if (appItemData == null || appItemData.offlineAppFileid.isEmpty() || this.mWorkbenchAppItemData.offlineAppFileid.equals("0")) {
                WwLog.w(TAG, "show EnterpriseAppH5Fragment online app");
                String newAppName = com.tencent.android.support.util.StringUtil.utf8String(this.mWorkbenchAppInfo.appName);
                String newContentUrl = com.tencent.android.support.util.StringUtil.utf8String(this.mWorkbenchAppInfo.contentUrl);
                if (newContentUrl.startsWith("https://mp.weixin.qq.com")) {
                    newAppName = "";
                }
                h5Fragment.setArguments(JsWebFragment.obtainBundle(newAppName, newContentUrl, this.mWorkbenchAppInfo.appId));
            } else {
                WwLog.i(TAG, "show EnterpriseAppH5Fragment offline app, has download : ", Boolean.valueOf(this.mWorkbenchAppHasDownload));
                // Unlike the tab app's flag, this downloaded flag is not reset after use.
                if (!this.mWorkbenchAppHasDownload) {
                    ZipAppUpdateFragment updateFragment = new ZipAppUpdateFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("AppItemData", this.mWorkbenchAppItemData);
                    bundle.putString(ZipAppUpdateFragment.ZIPAPP_UPDATE_TOPBAR_TITLE, TextUtil.newUTF8String(this.mWorkbenchAppInfo.tabTitle));
                    updateFragment.setArguments(bundle);
                    return updateFragment;
                }
                Bundle offlineBundle = MultiWindows.INSTANCE.obtainOfflineBundle(this.mWorkbenchAppItemData, this);
                if (offlineBundle != null) {
                    h5Fragment.setArguments(offlineBundle);
                    this.mWorkbenchAppWindowUri = (MultiWindows.WindowUri) offlineBundle.getParcelable("WindowUri");
                }
            }
            return h5Fragment;
        }
    }

    /**
     * After the activity is recreated, the FragmentManager restores fragments under tags "0" to
     * "4". This puts them back into their slots and re-attaches the slide-menu callback, so
     * showFragment reuses them instead of adding duplicates.
     */
    private void resumeFragment() {
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < 5; i++) {
            SuperFragment fragment = (SuperFragment) fm.findFragmentByTag(i + "");
            if (fragment != null) {
                WwLog.w(TAG, "resumeFragment ", Integer.valueOf(i));
                fragment.addSlideMenuCallback(this);
                this.mFragments[i] = fragment;
            }
        }
    }

    /**
     * Gaining focus records the time the activity became visible and preloads recent contacts.
     * Every focus change is also forwarded to a splash fragment found under tag "5".
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            BaseActivityLifecycle.setActivityShowSystemTimeMillis();
            CommonSelectDataSourceHelper.checkAndPreLoadRecentContacts();
        }
        LoginSplashFragment fragment = (LoginSplashFragment) getSupportFragmentManager().findFragmentByTag("5");
        if (fragment != null) {
            fragment.onWindowFocusChanged(hasFocus);
        }
        WwLog.d(TAG, "WwMainActivty onWindowFocusChanged hasFocus: ", Boolean.valueOf(hasFocus));
    }

    /**
     * Runs the login check on the launch intent, sets the theme and entry animation, and enables
     * receiving notices while the app is off. When a gesture password reset is pending for a
     * logged-in user, the flag is cleared before the setup screen opens, so that screen opens
     * once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        WwLog.log(4, TAG, "startupOptimize create time: " + this.startUpTime);
        super.onCreate(savedInstanceState);
        LoginSaasHelper.checkLoginIfNeed(this, getIntent());
        setTheme(moai.ocr.R.style.AppTheme);
        overridePendingTransition(R.anim.alpha_in_400, R.anim.alpha_no_change_400);
        this.mBackFromDesk = true;
        if (this.mMainTabList == null) {
            this.mMainTabList = new ArrayList();
        }
        SettingEngine.getInstance().setRcvNewNoticeWhenAppOff(true);
        if (WwUtil.isLogined() && SharedPreferenceUtil.isGesturePswReset()) {
            SharedPreferenceUtil.setGesturePswReset(false);
            SettingGestureActivity.setupGesturePassword(this);
        }
        WwNotification.createCustomSoundNotificationChannel();
    }

    public boolean isAppFragmentSelected() {
        return this.mCurrentFragment instanceof EnterpriseAppFragment;
    }

    public boolean isH5AppFragmentSelected() {
        return this.mCurrentFragment instanceof JsWebFragment;
    }

    public boolean isConversationListFragmentSelected() {
        return this.mCurrentFragment instanceof ConversationListFragment;
    }

    /**
     * Recolors the top bar for the current tab: message and contact lists use the main color; the
     * app list, settings and zip-app update pages use the default color; any other fragment keeps
     * its own. Red points, tab mode and sync state are then refreshed inside one try, so one
     * failure skips the rest of that group.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.mCurrentFragment != null && this.mCurrentFragment.getTopBar() != null) {
            if ((this.mCurrentFragment instanceof ConversationListFragment) || (this.mCurrentFragment instanceof ContactListFragment)) {
                this.mCurrentFragment.getTopBar().setCustomColorAndStatusBar(getWindow(), WwUtil.getColor(com.tencent.R.color.custom_color_topbar_main));
            } else if ((this.mCurrentFragment instanceof EnterpriseAppFragment) || (this.mCurrentFragment instanceof MainSettingFragment) || (this.mCurrentFragment instanceof ZipAppUpdateFragment)) {
                this.mCurrentFragment.getTopBar().setCustomColorAndStatusBar(getWindow(), WwUtil.getColor(com.tencent.R.color.custom_color_topbar_default));
            }
        }
        try {
            updateSettingTabState();
            updateTabIcon();
            updateTabAPPRedPoint();
            updateTabH5APPRedPoint();
            updateTabSettingRedPoint();
            updateTabFrameworkRedPoint();
            checkTabMode();
            checkSyncStateAfterLogin();
        } catch (Throwable th) {
            WwLog.log(5, TAG, "onResume failed", th);
        }
        PstnDialBackNumsUtil.checkWritebackPstnDialBackContact();
        if (!this.isNotifyCloseLoginWindow) {
            AccountHelper.notifyAccountMsg(22, -1);
            this.isNotifyCloseLoginWindow = true;
        }
        // Three seconds after each resume, the floating window gets its first-run info. This
        // happens only when the gray switch is on, the gesture password has passed and the tab bar
        // has been built. doCleartask removes the post if the activity is destroyed first.
        this.mHandler.postDelayed(() -> {
            if (GraySwtichKeys.getGetInfoFromFloatingWindowVal() && GesturePasswordManager.getInstance().isGesturePwdPassed()) {
                List<Integer> list = this.mMainTabList;
                if (list != null && list.size() > 0) {
                    FloatWindowUtils.getInstance().setFirstRunFloatInfo();
                }
            }
        }, 3000);
    }

    /**
     * Notifies a main tab change only when exactly three tabs are shown, that is, when neither the
     * workbench nor the H5 tab app is present.
     */
    private void checkTabMode() {
        if (this.mUiCount != 0) {
            WwLog.d(TAG, "checkTabMode mUiCount: ", Integer.valueOf(this.mUiCount));
            if (this.mUiCount == 3) {
                SettingEngine.notifyMainTabChange();
            }
        }
    }

    /**
     * Shows the workbench tab's red point from the rp.application key, using -1 when it is
     * flagged.
     */
    private void updateTabAPPRedPoint() {
        SwitchTab switchTab = this.mBottomTab;
        if (switchTab != null) {
            switchTab.showRedPoint(3, SettingEngine.getInstance().isShowItemRed("rp.application") ? -1 : 0);
        }
    }

    /**
     * When the H5 tab is already selected, a flagged red point is marked read at once instead of
     * being shown.
     */
    private void updateTabH5APPRedPoint() {
        if (this.mBottomTab != null && this.mTabAppInfo != null) {
            boolean isShowRed = SettingEngine.getInstance().isShowItemRed("rp.tab.app");
            if (this.mBottomTab.getSelectedTab() == 4 && isShowRed) {
                markRedRead("rp.tab.app");
                isShowRed = false;
            }
            this.mBottomTab.showRedPoint(4, isShowRed ? -1 : 0);
        }
    }

    /**
     * Clears the temporary important-message unread count before the superclass onStart, then
     * rebuilds the contact cache and counts the start for the auto-start guide.
     */
    @Override
    public void onStart() {
        ConversationEngine.getInstance().setTempImportantMsgUnreadCount(false);
        super.onStart();
        ContactLoaderManager.buildCache(false);
        checkToShowAutoStartDialog();
    }

    @Override
    public void refreshRedPoint() {
        updateTabSettingRedPoint();
        updateTabH5APPRedPoint();
        updateTabFrameworkRedPoint();
    }

    private void updateTabFrameworkRedPoint() {
        SwitchTab switchTab = this.mBottomTab;
        if (switchTab != null) {
            switchTab.showRedPoint(1, getNewRecommendNum());
        }
    }

    /**
     * Leaves the settings tab alone while it is selected. Otherwise it shows -1 or clears the
     * point according to the ME_BY_VERSION flag, which onTabChanged clears when settings is
     * opened.
     */
    private void updateTabSettingRedPoint() {
        SwitchTab switchTab = this.mBottomTab;
        if (switchTab == null || switchTab.getSelectedTab() == 2) {
            return;
        }
        if (WwRedPointSetting.ME_BY_VERSION.get().booleanValue()) {
            this.mBottomTab.showRedPoint(2, -1);
        } else {
            this.mBottomTab.showRedPoint(2, 0);
        }
    }

    /**
     * Counts foreground starts; the stored count starts at 1 by default. Example: the first start
     * reads 1, shows nothing and stores 2. The next start reads 2 and, if the pop-up flag is still
     * false, shows the guide and stores 3. Guide pictures are prepared on every start while that
     * flag is false.
     */
    private void checkToShowAutoStartDialog() {
        int autoStartTimes = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getInt("auto_start_app_foreground_times", 1);
        boolean popupGuidTimes = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getBoolean("auto_start_popup_times", false);
        if (!popupGuidTimes) {
            AutoStartUtil.prepareAutoStartGuidePics();
        }
        if (autoStartTimes >= 2 && !popupGuidTimes) {
            Threads.runOnMainThread(new Runnable() {
                public void run() {
                    AutoStartUtil.showAutoStartSettingGuide(WwMainActivity.this);
                }
            });
        }
        ConfigFactory.getInstance().getCommonConfig_SingleProcess().setInt("auto_start_app_foreground_times", autoStartTimes + 1);
    }

    /**
     * Registers events, then creates mUICallbacks, which showFragment and the conversation
     * observer need. It also checks storage, fetches user info with an empty callback and
     * registers the broadcast receivers. Conversation-id handling for the launch intent is delayed
     * by 1500 ms.
     */
    @Override
    public void initData(Context context, AttributeSet attrs) {
        registEvent();
        this.mUICallbacks = new CommonCallbacks();
        checkAvailableStore();
        AccountHelper.getLoginUserInfo(new UserInfo.IUserInfoUpdate() {
            @Override
            public void onUserInfoUpdate(User user, UserInfo userInfo) {
            }
        }, true);
        registerReceiver();
        Threads.runOnMainThread(new Runnable() {
            public void run() {
                WwMainActivity.this.getHWPushIntentData(WwMainActivity.this.getIntent());
            }
        }, 1500);
    }

    /**
     * Opens the conversation named by the conversation-id extra: the id is parsed as a long remote
     * id and mapped to a local conversation. A missing or non-numeric id throws in parseLong and
     * is only logged, and an unknown id opens nothing.
     */
    private void getHWPushIntentData(Intent intent) {
        Bundle bundle;
        if (intent != null && (bundle = intent.getExtras()) != null && bundle.keySet().contains(ExtraKey.EXTRA_KEY_CONVERSATION_ID)) {
            String conversationId = bundle.getString(ExtraKey.EXTRA_KEY_CONVERSATION_ID);
            try {
                long conId = Long.parseLong(conversationId);
                ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItemByRemoteId(conId);
                if (conversationItem != null) {
                    startActivity(MessageListActivity.getStartIntent(conversationItem.getId()));
                }
            } catch (Exception e) {
                Log.i(TAG, "push conversationId is null");
            }
        }
    }

    /**
     * Registers the connectivity receiver and the API report receiver; any failure during
     * registration is swallowed.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        try {
            registerReceiver(this.mMainBroadcastReceiver, intentFilter);
            registerReceiver(this.mApiReportIPCReceiver, new IntentFilter("com.tencent.weworklocal.report.apireport"));
        } catch (Throwable th) {
        }
    }

    /**
     * Unregisters both receivers; any exception is swallowed.
     */
    private void unRegisterReceiver() {
        try {
            unregisterReceiver(this.mMainBroadcastReceiver);
            unregisterReceiver(this.mApiReportIPCReceiver);
        } catch (Throwable th) {
        }
    }

    /**
     * The static flag makes the storage check run once per process start, on the first initData.
     */
    private void checkAvailableStore() {
        if (WwApplication.sIsAppStartCheckAvailableStore && !FileUtil.isAvailableStoreOk()) {
            SettingEngine.notifyAvailableStoreWaringEvent();
        }
        WwApplication.sIsAppStartCheckAvailableStore = false;
    }

    /**
     * In compatible mode the root view gets a top margin equal to the status bar height.
     */
    public void adjustSystemStatusBar() {
        if (adjustSystemStatusBarInCompatibleMode()) {
            ViewUtil.adjustMargin(this.mRootView, -1, WwUtil.getStatusBarHeight(), -1, -1);
        }
    }

    /**
     * The layout is set here directly, so null is returned and the caller has nothing to inflate.
     */
    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        setContentView(R.layout.ww_activity_main);
        setIgnoreStatusBar(R.id.main_activity_root_layout);
        return null;
    }

    /**
     * Finds all views and wires their listeners. The launcher view is visible only when
     * isShowSplash() returns true.
     */
    @Override
    public void bindView() {
        this.mRootView = findViewById(R.id.main_activity_root_layout);
        this.mBottomTab = (SwitchTab) findViewById(R.id.switch_tab);
        this.mMultiSelectView = (ICommonMultiContactSelectView) findViewById(R.id.multi_select_view);
        this.mBottomMoveToView = (TextView) findViewById(R.id.bottom_move_to_view);
        this.mHongbaoLauncher = (HongbaoLauncherView) findViewById(R.id.hongbao_launcher);
        this.mHongbaoLauncher.setListener(this);
        this.mBottomMoveToView.setOnClickListener(this);
        this.mMainBottomTab = findViewById(R.id.main_bottom_tab);
        this.mContainerView = findViewById(R.id.fragment_container);
        this.mSlideMenu = (SlideMenu) findViewById(R.id.slide_menu);
        this.mSlideMenu.mSlideMenuInteractionListener = this;
        if (isShowSplash()) {
            this.mHongbaoLauncher.setVisibility(View.VISIBLE);
        } else {
            this.mHongbaoLauncher.setVisibility(View.GONE);
        }
        WwLog.log(0, "", "");
    }

    /**
     * Two specific Build.MODEL values skip the splash and go straight to the main view.
     */
    private boolean isDisableSplashDevices() {
        if (Build.MODEL.equals("ONEPLUS A6000")) {
            return true;
        }
        return Build.MODEL.equals("BLA-AL00");
    }

    /**
     * Grand-login users get the splash when the application allows it. While the splash shows, the
     * root and container views ignore system windows and the status bar is hidden; initMainView
     * undoes this at its end.
     */
    @Override
    public void initView() {
        if (AccountHelper.isGrandLogin() && WwApplication.showAppSplash()) {
            if (isDisableSplashDevices()) {
                initMainView();
            } else {
                initSplashFragment();
                this.mRootView.setFitsSystemWindows(false);
                this.mContainerView.setFitsSystemWindows(false);
                QMUIDisplayHelper.showStatusBar(this, false);
            }
        } else {
            initMainView();
        }
    }

    /**
     * Creates the slide-menu fragment at most once, and only when the slide menu exists and
     * sliding is enabled.
     */
    public void setupSlideMenu() {
        Fragment fragment = this.mSlideMenuFragment;
        if (fragment != null) {
            return;
        }
        if (this.mSlideMenu == null || !this.mSlideMenu.getEnableSlideMenu()) {
            return;
        }
        this.mSlideMenuFragment = EnterpriseListNotifyFragment.Companion.newInstance(this);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.multi_corp_menu, this.mSlideMenuFragment);
        ft.show(this.mSlideMenuFragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * When sliding has been disabled, the fragment is hidden and the reference dropped, so a later
     * enable creates a new one through setupSlideMenu.
     */
    private void removeSlideMenu() {
        if (this.mSlideMenuFragment == null) {
            return;
        }
        if (this.mSlideMenu != null && !this.mSlideMenu.getEnableSlideMenu()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.hide(this.mSlideMenuFragment);
            ft.commitAllowingStateLoss();
            this.mSlideMenuFragment = null;
        }
    }

    @Override
    public void onOpenMenuClick() {
        if (this.mSlideMenu != null) {
            Log.d(TAG, "open SlideMenu");
            this.mSlideMenu.openMenu();
        }
    }

    @Override
    public void onCloseMenuClick() {
        if (this.mSlideMenu != null) {
            Log.d(TAG, "close SlideMenu");
            this.mSlideMenu.closeMenu();
        }
    }

    @Override
    public boolean isOpenSlideMenu() {
        SlideMenu slideMenu = this.mSlideMenu;
        if (slideMenu != null) {
            return slideMenu.isOpened();
        }
        return false;
    }

    @Override
    public boolean canOpenSlideMenu() {
        return isConversationListFragmentSelected();
    }

    /**
     * Enabling adds the menu fragment if it is missing; disabling hides it.
     */
    @Override
    public void onSetSlideMenuEnable(boolean enable) {
        if (this.mSlideMenu != null) {
            this.mSlideMenu.setEnableSlideMenu(enable);
            if (enable) {
                setupSlideMenu();
            } else {
                removeSlideMenu();
            }
        }
    }

    /**
     * Showing an existing menu fragment also re-sends the sync-state and conversation update
     * events. Without an existing fragment, one is created instead.
     */
    @Override
    public void onShowSlideMenuFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (this.mSlideMenuFragment != null) {
            ft.show(this.mSlideMenuFragment);
            ft.commitNowAllowingStateLoss();
            WwUtil.getEventCenter().dispatchEvent("event_topic_conversaton_sync_state_changed", 123, 0, 0, null);
            WwUtil.getEventCenter().dispatchEvent("event_topic_conversation_updata", 133, 0, 0, null);
            return;
        }
        setupSlideMenu();
    }

    @Override
    public void onHideSlideMenuFragment() {
        WwUtil.getEventCenter().dispatchEvent("event_topic_conversation_updata", 133, 0, 0, null);
    }

    /**
     * Clears the switch-corp button red point on the current top bar, then shows or creates the
     * menu fragment like onShowSlideMenuFragment does, but without sending the events.
     */
    @Override
    public void onRefreshFragment() {
        Log.d(TAG, "onRefreshFragment");
        if (!(this.mCurrentFragment == null || this.mCurrentFragment.getTopBar() == null)) {
            this.mCurrentFragment.getTopBar().showButtonRedPoint(TopBarView.ButtonID.SWITCH_CORP_BUTTON, false);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (this.mSlideMenuFragment != null) {
            ft.show(this.mSlideMenuFragment);
            ft.commitNowAllowingStateLoss();
            return;
        }
        setupSlideMenu();
    }

    /**
     * Removes any splash left by the manager or by a previous call, then adds a new one under tag
     * "5". The tab bar stays hidden until finishSplash runs.
     */
    private void initSplashFragment() {
        WwLog.log(4, TAG, "initSplashFragment");
        checkSplashFragmentExist();
        if (this.loginSplashFragment != null) {
            removeSplashFragment();
            this.loginSplashFragment = null;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        this.loginSplashFragment = new LoginSplashFragment();
        this.loginSplashFragment.addCallback(this);
        ft.add(R.id.fragment_container, this.loginSplashFragment, "5");
        ft.show(this.loginSplashFragment);
        this.loginSplashFragment.showFragment();
        ft.commitAllowingStateLoss();
        this.mBottomTab.setVisibility(View.GONE);
    }

    public Fragment getCurFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * A splash restored under tag "5" after recreation is hidden and removed, so only the fresh
     * one remains.
     */
    private void checkSplashFragmentExist() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("5");
        if (fragment != null) {
            WwLog.log(4, TAG, "find splash fragment exist:", fragment);
        }
        if (fragment instanceof LoginSplashFragment) {
            LoginSplashFragment splashFragment = (LoginSplashFragment) fragment;
            WwLog.log(4, TAG, "prepare hide and remove existed splash fragment");
            try {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.hide(splashFragment);
                splashFragment.hideFragment();
                ft.remove(splashFragment);
                ft.commitAllowingStateLoss();
            } catch (Exception e) {
                WwLog.log(6, TAG, "hide existed splash fragment exception", e);
            }
        }
    }

    /**
     * Mirrors the domain bottom-tab flag into WwConfig. When the flag is set, it reads the
     * workbench info and, if enabled, the tab-app info, and starts their app info fetches for
     * slots 3 and 4. The fetches are asynchronous, so initBottomTab runs before their results
     * arrive.
     */
    private void initDomainConfig() {
        this.mIsBottomConfigInDomain = SettingEngine.isSupportWw170BottomTabConfig();
        WwConfig.IS_BOTTOM_CONFIG_IN_DOMAIN = this.mIsBottomConfigInDomain;
        WwLog.log(4, TAG, "mIsBottomConfigInDomain :" + this.mIsBottomConfigInDomain);
        if (this.mIsBottomConfigInDomain) {
            this.mWorkbenchAppInfo = SettingEngine.getInstance().getWw170Workbench();
            WwLoginKeys.TabAppDataInfo tabAppDataInfo = this.mWorkbenchAppInfo;
            if (tabAppDataInfo != null) {
                fetchAppInfo(tabAppDataInfo.appId, 3);
            }
            boolean isShowTabapp = SettingEngine.getInstance().isSupportWw170ShowTabapp();
            if (isShowTabapp) {
                this.mTabAppInfo = SettingEngine.getInstance().getWw170TabApp();
                WwLoginKeys.TabAppDataInfo tabAppDataInfo2 = this.mTabAppInfo;
                if (tabAppDataInfo2 != null) {
                    fetchAppInfo(tabAppDataInfo2.appId, 4);
                }
            }
            WwLog.log(4, TAG, "isShowTabapp=" + isShowTabapp + ", ww170Workbench=" + (this.mWorkbenchAppInfo != null) + ", ww170TabApp=" + (this.mTabAppInfo != null));
        }
    }

    /**
     * Ignores ids of zero or below. A fetched app is stored by slot, 3 for the workbench and 4 for
     * the tab app. When its offline file id is neither empty nor "0", the zip package download
     * starts. A null result is only logged.
     */
    private void fetchAppInfo(long appId, final int index) {
        if (appId <= 0) {
            WwLog.d(TAG, "appid error : ", Long.valueOf(appId));
        } else {
            OpenApiEngine.fetchAppInfoByAppId(appId, new OpenApiEngine.IFetchAppInfoCallback() {
                @Override
                public void onFetchAppInfo(AppItemData appItemData) {
                    if (appItemData != null) {
                        WwLog.w(WwMainActivity.TAG, "fetchAppInfo success, BottomTabIndex : ", Integer.valueOf(index));
                        int i = index;
                        if (i == 3) {
                            WwMainActivity.this.mWorkbenchAppItemData = appItemData;
                        } else if (i == 4) {
                            WwMainActivity.this.mTabAppItemData = appItemData;
                        }
                        if (!appItemData.offlineAppFileid.isEmpty() && !appItemData.offlineAppFileid.equals("0")) {
                            WwLog.i(WwMainActivity.TAG, "is a offline zipapp, index : ", Integer.valueOf(index));
                            WwMainActivity.this.downloadOfflineApp(appItemData);
                        }
                    } else {
                        WwLog.e(WwMainActivity.TAG, "fetchAppInfoByAppId fail, return null appInfo");
                    }
                }
            });
        }
    }

    /**
     * Each call downloads on a new thread. Completion arrives as an EVENT_TOPIC_ZIPAPP_DOWNLOAD
     * event, which onTPFEvent matches by file id.
     */
    public void downloadOfflineApp(final AppItemData appItemData) {
        WwLog.i(TAG, "downloadOfflineApp, agentId : ", Long.valueOf(appItemData.appOpenId), appItemData.appName);
        new Thread(new Runnable() {
            public void run() {
                ZipAppManager.INSTANCE.downloadOfflineApp(appItemData);
            }
        }).start();
    }

    /**
     * Builds the main screen. It is called after the splash, directly from initView, and on
     * account switch. The tab bar is built once from current data; with the domain config it is
     * rebuilt again after cached app details decide whether the tab app stays and which workbench
     * fragment to use.
     */
    private void initMainView() {
        ViewUtil.setViewVisibility(this.mBottomTab, true);
        initMultiSelectView();
        initDomainConfig();
        initBottomTab();
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        adjustSystemStatusBar();
        WwLog.log(4, TAG, "startupOptimize resumed time: " + System.currentTimeMillis() + ", cost:" + (System.currentTimeMillis() - this.startUpTime));
        if (this.mIsBottomConfigInDomain) {
            Callback1<Boolean> callback = new Callback1<Boolean>() {
                public void onResult(Boolean data) {
                    // An uncached or invalid tab app is dropped, so the rebuilt bar omits its tab.
                    // An uncached or invalid workbench is then checked over the network.
                    boolean isTabH5Available = WwMainActivity.this.checkTabAppDataAvailableByCache(WwMainActivity.this.mTabAppInfo);
                    if (!isTabH5Available) {
                        WwMainActivity.this.mTabAppInfo = null;
                    }
                    boolean isWorkbenchAppAvailable = WwMainActivity.this.checkWorkbenchAppDataByCache();
                    WwLog.i(WwMainActivity.TAG, "initMainView isTabH5Available :" + isTabH5Available + ", isWorkbenchAppAvailable:" + isWorkbenchAppAvailable);
                    if (!isWorkbenchAppAvailable) {
                        WwMainActivity.this.checkWorkbenchAppDataByNetwork();
                    }
                    WwMainActivity wwMainActivity = WwMainActivity.this;
                    ViewUtil.setViewVisibility(wwMainActivity.mBottomTab, true);
                    WwMainActivity.this.initBottomTab();
                }
            };
            // Without a tab app there is nothing to load from the database, so the callback runs
            // synchronously.
            if (this.mTabAppInfo == null) {
                callback.onResult(true);
            } else {
                fetchCorpAppDetailListFromDBToCache(this.mTabAppInfo, callback);
            }
        } else {
            // Without the domain config, both apps come from the corp info through native app
            // lookups, whose callbacks update the tab when the app has changed.
            UpdateH5AppItem();
            UpdateWorkbenchAppItem();
        }
        setupSlideMenu();
        syncCorpAppDetail();
        LocalLoginEngine.reportInstallAndUpdateClientLog();
        LocalLoginEngine.reportNetStatusClientLog();
        // Restores the system-window fitting and status bar that initView turned off for the
        // splash.
        this.mRootView.setFitsSystemWindows(true);
        this.mContainerView.setFitsSystemWindows(true);
        QMUIDisplayHelper.showStatusBar(this, true);
    }

    private void initNavigationBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, com.tencent.R.color.black));
        }
    }

    /**
     * Scene 114 matches the scene that updateItemSelect passes to indexOfItem.
     */
    private void initMultiSelectView() {
        this.mMultiSelectView.setConfirmBtnText(R.string.step_next, R.string.step_next_count);
        this.mMultiSelectView.setMultiSelectCallback(this);
        this.mMultiSelectView.setSelectSence(114);
        this.mMultiSelectView.addContactList(this.mSelectedList);
    }

    /**
     * When the launcher animation ends, the sync state is checked, which may open the loading
     * dialog.
     */
    @Override
    public void onEnd() {
        checkSyncStateAfterLogin();
    }

    /**
     * newIndex is a BottomTabIndex value. lastIndex is -1 for the first selection, which skips
     * click reporting at the end.
     */
    @Override
    public void onTabChanged(int lastIndex, int newIndex) {
        int type;
        long id;
        WwLog.d(TAG, "onTabChanged", Integer.valueOf(lastIndex), Integer.valueOf(newIndex));
        WwLog.log(4, TAG, "onTabChanged, whether need to update app, index : " + newIndex + ", mWorkbenchNeedUpdate : " + this.mWorkbenchNeedUpdate + ", mTabAppNeedUpdate : " + this.mTabAppNeedUpdate);
        // A pending offline update drops the cached fragment from its slot. showFragment then
        // finds the old fragment by its tag and replaces it with a freshly built one.
        if (newIndex == BottomTabIndex.APP_TAB && this.mWorkbenchNeedUpdate) {
            this.mFragments[newIndex] = null;
            this.mWorkbenchNeedUpdate = false;
        } else if (newIndex == BottomTabIndex.H5_APP_TAB && this.mTabAppNeedUpdate) {
            this.mFragments[newIndex] = null;
            this.mTabAppNeedUpdate = false;
        }
        this.mCurrentFragment = showFragment(newIndex);
        if (WwUtil.USE_WHITE_UI) {
            setLightStatusBarTextColor();
        }
        updateWaterMask();
        // Opening settings clears its red point and marks its once-only red-point flags as read.
        if (BottomTabIndex.SETTING_TAB == newIndex && this.mBottomTab.getRedPointCnt(newIndex) < 0) {
            this.mBottomTab.showRedPoint(BottomTabIndex.SETTING_TAB, 0);
        }
        if (BottomTabIndex.SETTING_TAB == newIndex) {
            ConfigFactory.markRedPointReadWithUid("key_setting_show_red_point_once_real_name");
            ConfigFactory.clearRedPointStateWithGid("key_setting_tab_need_show_red");
            WwRedPointSetting.ME_BY_VERSION.set(false);
        }
        if (BottomTabIndex.APP_TAB == newIndex) {
            SettingEngine.getInstance().setItemRedClicked("rp.application");
            this.mBottomTab.showRedPoint(BottomTabIndex.APP_TAB, 0);
            MainBottomTabView mainBottomTabView = this.workbenchBottomTabView;
            // The top color is refreshed only when the H5 workbench is in use.
            if (!(mainBottomTabView == null || this.mWorkbenchAppInfo == null || !SettingEngine.getInstance().isSupportH5Workbench())) {
                refreshJsWebFragmentTopColor();
            }
            KvDefine.WORK_TAB_CLICK.report();
        }
        if (BottomTabIndex.H5_APP_TAB == newIndex) {
            SettingEngine.getInstance().setItemRedClicked("rp.tab.app");
            this.mBottomTab.showRedPoint(BottomTabIndex.H5_APP_TAB, 0);
            refreshJsWebFragmentTopColor();
        }
        // Offers to match phone contacts on a framework-tab visit when recommendation is enabled
        // and the user has neither seen nor allowed the upload. The seen flag is stored before the
        // dialog opens, so it appears once whatever the answer. Confirming allows the upload and
        // starts the local phone sync.
        boolean isRecommendFriendFromWeChatEnable = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().getBool("KEY_BOOL_RECOMMEND_FROM_WECHAT_PHONE");
        ConfigFactory.getInstance();
        boolean shouldShowUploadContactPhoneTab = ConfigFactory.isShowUploadContactPhoneFromTabClickWithVid();
        ConfigFactory.getInstance();
        boolean isAllowUploadContactPhone = ConfigFactory.isAllowUploadContactPhoneWithVid();
        if (WwConfig.IS_ENABLE_RECOMMEND_FRIEND && isRecommendFriendFromWeChatEnable && !shouldShowUploadContactPhoneTab && !isAllowUploadContactPhone && BottomTabIndex.FRAMEWORK_TAB == newIndex) {
            ConfigFactory.getInstance();
            ConfigFactory.setShowUploadContactPhoneTabClickWithVid(true);
            DialogUtil.showCommonDialogNoCancelOutside(this, WwUtil.getString(R.string.match_phone_contact), WwUtil.getString(R.string.match_phone_contact_dialog_content), WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_NEGATIVE:
                            StatisticsUtil.addCommonRecordByVid(78502730, "ExternalContact_contact_enter_upload_cancel", 1);
                            return;
                        case DialogInterface.BUTTON_POSITIVE:
                            StatisticsUtil.addCommonRecordByVid(78502730, "ExternalContact_contact_enter_upload_confirm", 1);
                            ConfigFactory.getInstance();
                            ConfigFactory.setAllowUploadContactPhoneWithVid(true);
                            WwMainActivity.this.handleSyncLocalPhone();
                            return;
                        default:
                            return;
                    }
                }
            });
        }
        if (lastIndex != -1) {
            switch (newIndex) {
                case BottomTabIndex.MESSAGE_TAB:
                    OSSLOG_UnitOrganization.INSTANCE.appMessageListViewTabClick().report();
                    LocalLoginEngine.reportTabClick(65545);
                    return;
                case BottomTabIndex.FRAMEWORK_TAB:
                    UserManager.syncDepartment();
                    CorpGroupService.getService().SyncCorpGroupList();
                    OSSLOG_UnitOrganization.INSTANCE.appOrganizationTabClick().report();
                    LocalLoginEngine.reportTabClick(65546);
                    return;
                case BottomTabIndex.SETTING_TAB:
                    WwRedPointSetting.ME_BY_VERSION.set(false);
                    if (this.mCurrentFragment instanceof MainSettingFragment) {
                        ((MainSettingFragment) this.mCurrentFragment).refreshRedPointWithReport();
                    }
                    OSSLOG_UnitOrganization.INSTANCE.appSelfTabClick().report();
                    return;
                case BottomTabIndex.APP_TAB:
                    // Reports type 0 for the native app list, and type 1 with the workbench app id
                    // for any other workbench fragment.
                    type = 0;
                    id = 0;
                    if (!(this.mCurrentFragment instanceof EnterpriseAppFragment)) {
                        if (this.mWorkbenchAppInfo != null) {
                            id = this.mWorkbenchAppInfo.appId;
                        }
                        type = 1;
                    }
                    LocalLoginEngine.reportWorkbenchClick(type, id);
                    OSSLOG_UnitOrganization.INSTANCE.appWorkbenchTabClick().report();
                    if (isAppFragmentSelected()) {
                        ((EnterpriseAppFragment) this.mCurrentFragment).syncFavoriteAppList();
                    }
                    return;
                case BottomTabIndex.H5_APP_TAB:
                    LocalLoginEngine.reportTabAppClick(this.mTabAppInfo != null ? this.mTabAppInfo.appId : 0);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Recolors the top of the web page for its current URL when the current fragment is a
     * JsWebFragment.
     */
    private void refreshJsWebFragmentTopColor() {
        if (this.mCurrentFragment instanceof JsWebFragment) {
            WwLog.d(TAG, "refreshJsWebFragmentTopColor");
            JsWebFragment jsWebFragment = (JsWebFragment) this.mCurrentFragment;
            jsWebFragment.updatePageColor(true, jsWebFragment.getCurrentWebUrl());
        }
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int id) {
        Log.i("jdoe", "onTopBarViewButtonClicked buttonID " + id);
    }

    public boolean isShowWorkbencgTab() {
        return SettingEngine.getInstance().isShowWorkbencgTab();
    }

    public Corpinfo.TabAppInfo getTabApInfo() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getCorpInfo().tabapp;
    }

    /**
     * Non-domain path for the H5 tab app. A null lookup result drops a shown tab and rebuilds the
     * bar. A changed app is copied into mTabAppInfo with the corp config's tab title and the bar
     * is rebuilt; then an online app replaces slot 4 while an offline app starts downloading. An
     * unchanged app does nothing.
     */
    private void UpdateH5AppItem() {
        boolean isShowTabapp = SettingEngine.getInstance().isShowTabApp();
        WwLog.log(4, TAG, "isShowTabapp is:" + isShowTabapp);
        if (isShowTabapp) {
            final Corpinfo.TabAppInfo tabAppInfo = getTabApInfo();
            WwLog.log(4, TAG, "tabAppInfo is null :", Boolean.valueOf(tabAppInfo == null));
            if (tabAppInfo != null) {
                OpenApiEngine.getAppInfoFromNative(tabAppInfo.appid, new OpenApiEngine.IFetchAppInfoCallback() {
                    @Override
                    public void onFetchAppInfo(AppItemData appInfo) {
                        WwLog.i(WwMainActivity.TAG, "UpdateH5AppItem on fetch app info finish");
                        if (appInfo == null) {
                            if (WwMainActivity.this.mTabAppInfo != null) {
                                WwMainActivity.this.mTabAppInfo = null;
                                WwMainActivity.this.mTabAppItemData = null;
                                WwMainActivity.this.mTabAppDownloaded = false;
                                WwMainActivity.this.mTabAppNeedUpdate = false;
                                WwMainActivity.this.initBottomTab();
                            }
                        } else if (!WwMainActivity.this.isAppEquals(WwMainActivity.this.mTabAppInfo, appInfo)) {
                            if (WwMainActivity.this.mTabAppInfo == null) {
                                WwMainActivity.this.mTabAppInfo = new WwLoginKeys.TabAppDataInfo();
                            }
                            WwMainActivity.this.copyAppItemData(appInfo, WwMainActivity.this.mTabAppInfo);
                            WwMainActivity.this.mTabAppInfo.tabTitle = tabAppInfo.tabTitle;
                            WwMainActivity.this.initBottomTab();
                            WwMainActivity.this.mTabAppItemData = appInfo;
                            if (appInfo.offlineAppFileid.isEmpty() || appInfo.offlineAppFileid.equals("0")) {
                                WwMainActivity.this.updateFragment(4);
                            } else {
                                WwMainActivity.this.downloadOfflineApp(appInfo);
                            }
                        } else {
                            WwLog.i(WwMainActivity.TAG, "h5 tab app not change,no need init bottom tab");
                        }
                    }
                });
            }
        }
    }

    /**
     * Apps match on id, name and content URL. A null on either side counts as a change, so the
     * first fetch always updates.
     */
    private boolean isAppEquals(WwLoginKeys.TabAppDataInfo tabAppDataInfo, AppItemData appItemData) {
        if (tabAppDataInfo == null || appItemData == null) {
            return false;
        }
        return tabAppDataInfo.appId == appItemData.openId && StringUtil.nullSafeString(com.tencent.android.support.util.StringUtil.utf8String(tabAppDataInfo.appName)).equals(StringUtil.nullSafeString(appItemData.appName)) && StringUtil.nullSafeString(com.tencent.android.support.util.StringUtil.utf8String(tabAppDataInfo.contentUrl)).equals(StringUtil.nullSafeString(appItemData.contentUri));
    }

    /**
     * Copies the id, name and URL only; the tab title comes from the corp configuration, which
     * callers set afterwards.
     */
    public void copyAppItemData(AppItemData appInfo, WwLoginKeys.TabAppDataInfo tabInfo) {
        tabInfo.appId = appInfo.openId;
        tabInfo.appName = com.tencent.android.support.util.StringUtil.utf8Bytes(appInfo.appName);
        tabInfo.contentUrl = com.tencent.android.support.util.StringUtil.utf8Bytes(appInfo.contentUri);
    }

    /**
     * The activity itself is the callback, so the result arrives in onFetchAppInfo.
     */
    private void UpdateWorkbenchAppItem() {
        Corpinfo.TabAppInfo workbenchConfig = getWorkbenchAppInfo();
        WwLog.i(TAG, "workbenchConfig is null:", Boolean.valueOf(workbenchConfig == null));
        if (workbenchConfig != null) {
            OpenApiEngine.getAppInfoFromNative(workbenchConfig.appid, this);
        }
    }

    public Corpinfo.TabAppInfo getWorkbenchAppInfo() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getCorpInfo().workbench;
    }

    /**
     * Workbench counterpart of the H5 handling in UpdateH5AppItem. A null result drops the
     * workbench and rebuilds the bar, and an unchanged app is ignored. A changed app updates the
     * tab title and red points in place, then either replaces slot 3 (online) or starts the
     * download (offline).
     */
    @Override
    public void onFetchAppInfo(AppItemData appInfo) {
        WwLog.i(TAG, "on fetch app info finish");
        if (appInfo == null) {
            if (this.mWorkbenchAppInfo != null) {
                this.mWorkbenchAppInfo = null;
                this.mWorkbenchAppItemData = null;
                this.mWorkbenchAppHasDownload = false;
                this.mWorkbenchNeedUpdate = false;
                initBottomTab();
            }
            return;
        }
        WwLog.i(TAG, "onFetchAppInfo", appInfo.toString());
        if (isAppEquals(this.mWorkbenchAppInfo, appInfo)) {
            WwLog.i(TAG, "workbench app not change,no need init bottom tab");
            return;
        }
        if (this.mWorkbenchAppInfo == null) {
            this.mWorkbenchAppInfo = new WwLoginKeys.TabAppDataInfo();
        }
        copyAppItemData(appInfo, this.mWorkbenchAppInfo);
        Corpinfo.TabAppInfo workbenchConfig = getWorkbenchAppInfo();
        if (workbenchConfig != null) {
            this.mWorkbenchAppInfo.tabTitle = workbenchConfig.tabTitle;
        }
        updateWorkbenchBottomTabView();
        initTabRedPoint();
        this.mWorkbenchAppItemData = appInfo;
        if (appInfo.offlineAppFileid.isEmpty() || appInfo.offlineAppFileid.equals("0")) {
            updateFragment(3);
        } else {
            downloadOfflineApp(appInfo);
        }
    }

    /**
     * Used once the workbench is known to be valid: refreshes the title, rebuilds slot 3 so
     * initEnterpriseAppFragment picks the H5 form, and reseeds the red points.
     */
    private void updateWorkbenchH5Fragment() {
        updateWorkbenchBottomTabView();
        updateFragment(3);
        initTabRedPoint();
    }

    /**
     * Used when the workbench is invalid: restores the default title and rebuilds slot 3 as the
     * native list.
     */
    private void updateEnterpriseAppFragment() {
        String title = WwUtil.getString(R.string.main_bottom_tab_app);
        MainBottomTabView mainBottomTabView = this.workbenchBottomTabView;
        if (mainBottomTabView != null) {
            mainBottomTabView.setTitle(title);
        }
        updateFragment(3);
    }

    /**
     * Drops the slot's fragment, rebuilds it at once if that tab is on screen, and only then
     * removes the old fragment, so the visible tab gets its replacement first. An off-screen tab
     * is rebuilt on its next showFragment. Indexes beyond the array are ignored.
     */
    private void updateFragment(int showFragmentIndex) {
        SuperFragment[] superFragmentArr = this.mFragments;
        if (superFragmentArr != null && superFragmentArr.length >= showFragmentIndex + 1) {
            SuperFragment oldFragment = superFragmentArr[showFragmentIndex];
            int currentIndex = getCurrentFragmentIndex();
            WwLog.i(TAG, "updateFragment currentIndex :" + currentIndex + " up index:" + showFragmentIndex);
            this.mFragments[showFragmentIndex] = null;
            if (currentIndex == showFragmentIndex) {
                this.mCurrentFragment = showFragment(showFragmentIndex);
            }
            if (oldFragment != null) {
                removeFragment(oldFragment);
            }
        }
    }

    /**
     * Sets the workbench title to its non-blank tab title, or to the default, when both the tab
     * view and the info exist.
     */
    private void updateWorkbenchBottomTabView() {
        WwLog.i(TAG, "updateWorkbenchBottomTabView , is workbench app null:", Boolean.valueOf(this.mWorkbenchAppInfo == null));
        MainBottomTabView mainBottomTabView = this.workbenchBottomTabView;
        if (mainBottomTabView != null && this.mWorkbenchAppInfo != null) {
            String title = WwUtil.getString(R.string.main_bottom_tab_app);
            String newTitle = TextUtil.newUTF8String(this.mWorkbenchAppInfo.tabTitle);
            this.workbenchBottomTabView.setTitle(!StringUtil.isNullOrEmptyWithTrim(newTitle) ? newTitle : title);
        }
    }

    /**
     * Returns a display position, not a BottomTabIndex. The configured focus tab is used when it
     * lies within 0 to mUiCount - 1; otherwise WwConfig.MOBILE_FOCUS_TAB is read as 1-based.
     * Example: with 4 tabs, a configured -1 and MOBILE_FOCUS_TAB 2 give position 1; if both are
     * out of range, the result is 0.
     */
    private int getDefaultFocusTab() {
        int mobileFocusTab;
        if (this.mIsBottomConfigInDomain) {
            mobileFocusTab = SettingEngine.getInstance().getWw170MobileFocusTab();
        } else {
            mobileFocusTab = SettingEngine.getInstance().getMobileFocusTab();
        }
        if (mobileFocusTab >= 0 && mobileFocusTab < this.mUiCount) {
            return mobileFocusTab;
        }
        if (WwConfig.MOBILE_FOCUS_TAB > 0 && WwConfig.MOBILE_FOCUS_TAB <= this.mUiCount) {
            return WwConfig.MOBILE_FOCUS_TAB - 1;
        }
        return 0;
    }

    /**
     * Loads app details into the cache if needed, checks the workbench there, and falls back to
     * the network when the cache gives no valid answer.
     */
    private void checkWorkbenchAppData() {
        WwLoginKeys.TabAppDataInfo tabAppDataInfo = this.mWorkbenchAppInfo;
        if (tabAppDataInfo == null) {
            WwLog.i(TAG, "checkWorkbenchAppData dataInfo is null.");
            return;
        }
        fetchCorpAppDetailListFromDBToCache(tabAppDataInfo, new Callback1<Boolean>() {
            public void onResult(Boolean data) {
                if (!WwMainActivity.this.checkWorkbenchAppDataByCache()) {
                    WwMainActivity.this.checkWorkbenchAppDataByNetwork();
                }
            }
        });
    }

    /**
     * If the cache already holds a valid entry, the callback runs at once with true. Otherwise all
     * corp app details are loaded from the database and the callback runs on the UI thread with
     * true only for error code 0. An invalid cached entry also triggers the load, because the
     * check tests validity rather than presence.
     */
    private void fetchCorpAppDetailListFromDBToCache(WwLoginKeys.TabAppDataInfo tabAppInfo, final Callback1<Boolean> callback) {
        if (isAppDataInCacheFromDB(tabAppInfo)) {
            WwLog.i(TAG, "fetchCorpAppDetailListFromDBToCache has cache");
            callback.onResult(true);
            return;
        }
        OpenApiEngine.FetchAllCorpAppDetailListFromDBToCache(new GetAppDetailListCallback() {
            @Override
            public void onResult(final int errorCode, byte[][] bytes) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    public void run() {
                        WwLog.i(WwMainActivity.TAG, "fetchCorpAppDetailListFromDBToCache errorCode:" + errorCode);
                        callback.onResult(Boolean.valueOf(errorCode == 0));
                    }
                });
            }
        });
    }

    private boolean isAppDataInCacheFromDB(WwLoginKeys.TabAppDataInfo tabAppInfo) {
        if (tabAppInfo == null) {
            return false;
        }
        return checkTabAppDataAvailableByCache(tabAppInfo);
    }

    /**
     * Returns true only for a valid cached workbench, and then switches to the H5 fragment. A
     * cached but invalid app sets type 2 and switches to the native list. No info, no cached
     * detail or the debug flag all return false without changing the type.
     */
    private boolean checkWorkbenchAppDataByCache() {
        if (this.mWorkbenchAppInfo == null || WwConfig.SHOW_WORKBENCH_DATA_LOADING) {
            return false;
        }
        WwOpenapi.WSNewCorpAppDetail detail = OpenApiEngine.getAppDetailInfoFromCache(this.mWorkbenchAppInfo.appId);
        if (detail == null) {
            WwLog.i(TAG, "checkWorkbenchAppDataByCache detail is null ");
            return false;
        }
        boolean valid = isAppValid(detail);
        if (isAppValid(detail)) {
            this.mWorkbenchDataType = 1;
            updateWorkbenchH5Fragment();
        } else {
            this.mWorkbenchDataType = 2;
            updateEnterpriseAppFragment();
        }
        WwLog.i(TAG, "checkWorkbenchAppDataByCache isAppValid:" + valid + ", mWorkbenchDataType:" + this.mWorkbenchDataType);
        return valid;
    }

    private boolean checkTabAppDataAvailableByCache(WwLoginKeys.TabAppDataInfo tabInfo) {
        if (tabInfo == null) {
            return false;
        }
        WwOpenapi.WSNewCorpAppDetail appDetail = OpenApiEngine.getAppDetailInfoFromCache(tabInfo.appId);
        if (appDetail == null) {
            WwLog.i(TAG, "checkTabAppDataAvailableByCache detail is null ");
            return false;
        }
        boolean valid = isAppValid(appDetail);
        WwLog.i(TAG, "checkTabAppDataAvailableByCache isAppValid:" + valid);
        return valid;
    }

    /**
     * Valid means a non-zero app id, status 0 and the app open; null is invalid.
     */
    private boolean isAppValid(WwOpenapi.WSNewCorpAppDetail appDetail) {
        if (appDetail == null || appDetail.appId == 0 || appDetail.stat != 0 || !appDetail.appOpen) {
            return false;
        }
        return true;
    }

    /**
     * Network lookup of the workbench: error code 0 with a valid app selects the H5 workbench, and
     * anything else selects the native list.
     */
    private void checkWorkbenchAppDataByNetwork() {
        if (this.mWorkbenchAppInfo != null) {
            WwLog.i(TAG, "checkWorkbenchAppDataByNetwork start.");
            OpenApiEngine.getOneCorpAppDetailByAppId(this.mWorkbenchAppInfo.appId, new OpenApiEngineKey.IGetOneAppDetailListCallback() {
                @Override
                public void onGetOneAppDetailList(int errorCode, WwOpenapi.WSNewCorpAppDetail appDetail) {
                    boolean isAppValid = WwMainActivity.this.isAppValid(appDetail);
                    WwLog.log(4, WwMainActivity.TAG, "checkWorkbenchAppDataByNetwork errorCode:" + errorCode + ", isAppValid:" + isAppValid);
                    if (errorCode == 0 && isAppValid) {
                        WwMainActivity.this.mWorkbenchDataType = 1;
                        WwMainActivity.this.updateWorkbenchH5Fragment();
                        return;
                    }
                    WwMainActivity.this.mWorkbenchDataType = 2;
                    WwMainActivity.this.updateEnterpriseAppFragment();
                }
            });
        }
    }

    /**
     * Debug path triggered by an event. It sets type 0 and drops the workbench fragment so the
     * next show displays a LoadingFragment, re-checks after 5000 ms, and clears the flag at 5800
     * ms. Because the flag is still set at 5000 ms, the cache check returns false and the network
     * lookup decides.
     */
    private void doDebugLoading() {
        WwLog.i(TAG, "doDebugLoading start.");
        WwConfig.SHOW_WORKBENCH_DATA_LOADING = true;
        this.mWorkbenchDataType = 0;
        SuperFragment fragment = this.mFragments[BottomTabIndex.APP_TAB];
        this.mFragments[BottomTabIndex.APP_TAB] = null;
        if (fragment != null) {
            removeFragment(fragment);
        }
        this.mHandler.postDelayed(new Runnable() {
            public void run() {
                WwMainActivity.this.checkWorkbenchAppData();
            }
        }, DEBUG_LOADING_WORKBENCH_DATE_DELAY);
        this.mHandler.postDelayed(new Runnable() {
            public void run() {
                WwLog.i(WwMainActivity.TAG, "doDebugLoading end.");
                WwConfig.SHOW_WORKBENCH_DATA_LOADING = false;
            }
        }, 5800);
    }

    /**
     * Re-broadcasts the current font level whenever the configuration changes.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WwLog.i(TAG, "onConfigurationChanged start.", newConfig);
        WwUtil.getEventCenter().dispatchEvent("event_topic_font_level_changed", 100, FontEngine.getInstance().getFontLevel(), 0, Integer.valueOf(0));
    }

    /**
     * Corp app details are synced 2000 ms after the main view is built.
     */
    private void syncCorpAppDetail() {
        this.mHandler.postDelayed(new Runnable() {
            public void run() {
                WwLog.i(WwMainActivity.TAG, "syncCorpAppDetail start.");
                OpenApiEngine.syncCorpAppDetail();
            }
        }, 2000);
    }

    private boolean isBlackboardMode() {
        return false;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public boolean isRootActvity() {
        return true;
    }

    @Override
    public int getTopBarBackgroundColor() {
        return 0;
    }

    /**
     * On stop, the badge is refreshed and the unread count reported; the report happens only while
     * a current profile exists.
     */
    @Override
    public void onStop() {
        super.onStop();
        WwLog.i(TAG, "onStop");
        hideDrawer();
        ConversationEngine.getInstance().refreshBadge();
        if (Application.getInstance().GetProfileManager().checkCurrentProfileExist()) {
            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService().ReportUnreadCount();
        }
    }

    public void hideDrawer() {
    }

    @Override
    public boolean isNeedClearActivityTask() {
        return true;
    }

    /**
     * Shows or hides the move-to button and then updates whether it is enabled.
     */
    public void updateMultiSelectViewShow(boolean isShow) {
        if (isShow) {
            this.mBottomMoveToView.setVisibility(View.VISIBLE);
        } else {
            this.mBottomMoveToView.setVisibility(View.GONE);
        }
        updateMultiSelectViewState();
    }

    /**
     * The move-to button is enabled only when at least one contact is selected.
     */
    private void updateMultiSelectViewState() {
        ArrayList<ContactItem> arrayList = this.mSelectedList;
        boolean hasSelected = arrayList != null && arrayList.size() > 0;
        this.mBottomMoveToView.setEnabled(hasSelected);
    }

    public void updateBottomTabShow(boolean show) {
        if (show) {
            this.mBottomTab.setVisibility(View.VISIBLE);
        } else {
            this.mBottomTab.setVisibility(View.GONE);
        }
    }

    /**
     * A contact removed from the selection strip is unselected in the list as well, and a shown
     * contact list is redrawn so it appears unchecked.
     */
    @Override
    public void onMultiSelectViewItemRemoved(ContactItem item) {
        updateItemSelect(item, false);
        updateMultiSelectViewShow(true);
        if (this.mCurrentFragment instanceof ContactListFragment) {
            this.mCurrentFragment.notifyDataSetChanged();
        }
    }

    /**
     * Being offline in select mode shows a no-network dialog instead of opening the department
     * picker.
     */
    @Override
    public void onMultiViewSelectedDone() {
        if (this.mSelectContactMode && !NetworkUtil.isNetworkConnected()) {
            WwLog.w(TAG, "onMultiViewSelectedDone true: no network");
            DialogUtil.showCommonDialogNoCancelOutside(this, null, WwUtil.getString(R.string.wording_no_network_text), WwUtil.getString(R.string.common_ok), null, null);
            return;
        }
        checkAndTransferContact();
    }

    public boolean isContactItemSelected(ContactItem contactItem) {
        return contactItem != null && ContactItem.contains(this.mSelectedList, contactItem, false);
    }

    /**
     * Adds, replaces or removes a contact in mSelectedList. indexOfItem returning -2 skips the
     * change. An index inside the list replaces that entry in place; any other index appends the
     * item unless it is already present.
     */
    public void updateItemSelect(ContactItem contactItem, boolean isSelected) {
        if (contactItem != null && this.mSelectedList != null) {
            if (isSelected) {
                int index = CommonMultiContactSelectHListView.indexOfItem(114, this.mSelectedList, contactItem);
                if (index == -2) {
                    return;
                }
                if (index < 0 || index >= this.mSelectedList.size()) {
                    if (!this.mSelectedList.contains(contactItem)) {
                        this.mSelectedList.add(contactItem);
                    }
                } else {
                    // replace the item at index with the new one
                    this.mSelectedList.add(index, contactItem);
                    // Example: [A, B, C] with index 1 and new item B' becomes [A, B', B, C] after
                    // the add, and removing position 2 leaves [A, B', C].
                    this.mSelectedList.remove(index + 1);
                }
            } else {
                ContactItem.remove(this.mSelectedList, contactItem, false);
            }
            updateMultiSelectViewState();
        }
    }

    @Override
    public void onFragmentSelectChange(ContactListFragment fragment, ContactItem item, boolean isChecked) {
        handleContactItemSelectChange(item, isChecked, true);
    }

    @Override
    public void onMultiSelectCountChanged(int count) {
    }

    /**
     * Entering or leaving select mode starts with an empty selection in both the list and the
     * strip. Entering swaps the tab bar for the move-to button, and leaving swaps it back.
     */
    @Override
    public void onFragmentSelectModeState(boolean isSelectmode) {
        ArrayList<ContactItem> arrayList = this.mSelectedList;
        if (arrayList != null) {
            arrayList.clear();
        }
        ICommonMultiContactSelectView iCommonMultiContactSelectView = this.mMultiSelectView;
        if (iCommonMultiContactSelectView != null) {
            iCommonMultiContactSelectView.clearContact();
        }
        this.mSelectContactMode = isSelectmode;
        if (isSelectmode) {
            updateMultiSelectViewShow(true);
            updateBottomTabShow(false);
            return;
        }
        updateMultiSelectViewShow(false);
        updateBottomTabShow(true);
    }

    @Override
    public void onFragmentBatchSelectChange(ContactListFragment fragment, List<ContactItem> list, boolean isChecked) {
    }

    /**
     * Keeps the selection strip and mSelectedList in step: the view is updated first, then the
     * list.
     */
    private void handleContactItemSelectChange(ContactItem item, boolean isChecked, boolean isAutoSetUseStableMode) {
        if (this.mMultiSelectView != null) {
            if (isChecked) {
                this.mMultiSelectView.addContact(item, isAutoSetUseStableMode);
            } else {
                this.mMultiSelectView.removeContact(item);
            }
            updateMultiSelectViewShow(true);
        }
        updateItemSelect(item, isChecked);
    }

    private void checkAndTransferContact() {
        transferSelectedContact();
    }

    /**
     * Opens the department picker with request code 113; onActivityResult hands its result to
     * onSelectDepartmentResult.
     */
    private void transferSelectedContact() {
        SelectFactory.openDepartmentSelectForBatchMoveMember(this, 113, null, null);
    }

    /**
     * While the H5 tab app's web fragment is current, it receives every result first. Otherwise
     * 113 with RESULT_OK moves members, and 300 with RESULT_OK may show login when the corp was
     * dismissed. Code 1 goes to the app list fragment when that fragment is selected.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (isH5AppFragmentSelected()) {
            ((JsWebFragment) this.mCurrentFragment).onActivityResult(requestCode, resultCode, data);
        } else if (113 == requestCode && -1 == resultCode) {
            onSelectDepartmentResult(data);
        } else if (300 == requestCode && -1 == resultCode) {
            if (data != null && data.getBooleanExtra("dismiss_corp", false)) {
                WwGlobalEvent.checkAndShowLogin(this);
            }
        } else if (requestCode == 1) {
            if (isAppFragmentSelected()) {
                ((EnterpriseAppFragment) this.mCurrentFragment).onActivityResult(requestCode, resultCode, data);
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Collects the chosen departments' ids and the selected contacts' ids into arrays. An empty or
     * null result does nothing, and any exception is logged.
     */
    private void onSelectDepartmentResult(Intent data) {
        if (data == null) {
            WwLog.w(TAG, "onSelectDepartmentResult null");
            return;
        }
        try {
            ContactItem[] result = SelectFactory.getSelectedResultFromIntent(data);
            WwLog.w(TAG, "onSelectDepartmentResult size=", Integer.valueOf(result == null ? 0 : result.length));
            if (result != null) {
                if (result.length != 0) {
                    long[] targetDepartmentIds = new long[result.length];
                    for (int i = 0; i < result.length; i++) {
                        targetDepartmentIds[i] = result[i].getItemId();
                    }
                    long[] userIds = new long[this.mSelectedList.size()];
                    for (int i = 0; i < this.mSelectedList.size(); i++) {
                        userIds[i] = this.mSelectedList.get(i).getItemId();
                    }
                    doBatchMoveMember(userIds, targetDepartmentIds);
                }
            }
        } catch (Exception e) {
            WwLog.w(TAG, "onSelectDepartmentResult err: ", e);
        }
    }

    /**
     * Checks the network, shows a progress dialog and asks the department service to move all the
     * users to all the target departments. Success records a statistic and asks a shown contact
     * list to refresh its selection; failure shows a toast.
     */
    private void doBatchMoveMember(long[] userIds, long[] targetDepartmentIds) {
        if (userIds != null && targetDepartmentIds != null) {
            if (!NetworkUtil.isNetworkConnected()) {
                WwLog.w(TAG, "doBatchMoveMember true: no network");
                DialogUtil.showCommonDialogNoCancelOutside(this, null, WwUtil.getString(R.string.wording_no_network_text), WwUtil.getString(R.string.common_ok), null, null);
                return;
            }
            WwLog.d(TAG, "doBatchMoveMember():", Integer.valueOf(userIds.length), Integer.valueOf(targetDepartmentIds.length));
            DialogUtil.showProgress(this, WwUtil.getString(R.string.progressing));
            DepartmentService.getDepartmentService().batchMoveMember(userIds, targetDepartmentIds, new IDepartmentManagerCallback() {
                @Override
                public void onResult(int code) {
                    WwLog.d(WwMainActivity.TAG, "doBatchMoveMember() --> onResult()", Integer.valueOf(code));
                    DialogUtil.dissmissProgress(WwMainActivity.this);
                    if (code == 0) {
                        StatisticsUtil.addCommonRecordByVid(78502577, "contact_moveMember_save", 1);
                        if (WwMainActivity.this.mCurrentFragment == null || !(WwMainActivity.this.mCurrentFragment instanceof ContactListFragment)) {
                            return;
                        }
                        WwUtil.getEventCenter().dispatchEvent("topic_refresh_select", 0, 0, 0, null);
                        return;
                    }
                    ToastUtil.showLongToastAtMainThread(R.string.batch_move_member_failed);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bottom_move_to_view) {
            doMoveTo();
        }
    }

    /**
     * An empty selection shows a toast. Otherwise the picker opens, unless the activity is in
     * select mode while offline.
     */
    private void doMoveTo() {
        ArrayList<ContactItem> arrayList = this.mSelectedList;
        if (arrayList == null || arrayList.size() <= 0) {
            ToastUtil.showLongToastAtMainThread(R.string.move_need_select_contact);
        } else if (!this.mSelectContactMode || NetworkUtil.isNetworkConnected()) {
            checkAndTransferContact();
        } else {
            WwLog.w(TAG, "doMoveTo() true: no network");
            DialogUtil.showCommonDialogNoCancelOutside(this, null, WwUtil.getString(R.string.wording_no_network_text), WwUtil.getString(R.string.common_ok), null, null);
        }
    }

    /**
     * Watermark visibility follows the tab-app fragment's own flag; other fragments get no
     * watermark.
     */
    @Override
    public boolean shouldShowWaterMask() {
        if (this.mCurrentFragment instanceof TabAppFragment) {
            return ((TabAppFragment) this.mCurrentFragment).mOpenWaterMask;
        }
        return false;
    }

    /**
     * A double tap on the message tab sends code 108 on the conversation list topic.
     */
    @Override
    public void onTabDoubleTaped(int tabIndex) {
        WwLog.d(TAG, "onTabDoubleTaped", Integer.valueOf(tabIndex));
        if (tabIndex == 0) {
            WwUtil.getEventCenter().dispatchEvent("event_topic_conversation_list_updata", 108, 0, 0, null);
        }
    }

    /**
     * Repeating a tap on the framework tab clears the back stack when the top fragment is a
     * contact list whose isHomeOnBackClicked() returns false.
     */
    @Override
    public void onTabRepeatedTaped(int tabIndex) {
        if (BottomTabIndex.FRAMEWORK_TAB == tabIndex) {
            SuperFragment currentFragment = getTopFragment();
            if ((currentFragment instanceof ContactListFragment) && !currentFragment.isHomeOnBackClicked()) {
                clearFragmentBackStack();
            }
        }
    }

    /**
     * Restarting the post collapses several loader callbacks within 50 ms into one upload.
     */
    private void handlePhoneContact() {
        this.mHandler.removeCallbacks(this.mUploadLocalPhoneTask);
        this.mHandler.postDelayed(this.mUploadLocalPhoneTask, 50);
    }

    /**
     * Only the two contact loaders trigger an upload, and only when parsing was requested or
     * contacts came back.
     */
    @Override
    public void onLoadContacFinished(int loaderId, List<Contact> contactList, boolean parseContacts) {
        WwLog.d(TAG, "onLoadContacFinished: ", Integer.valueOf(loaderId), Boolean.valueOf(parseContacts), contactList == null ? "null" : Integer.valueOf(contactList.size()));
        boolean isEmpty = contactList == null || contactList.size() <= 0;
        if (parseContacts || !isEmpty) {
            if (loaderId == R.id.contact_cache_loader_id || loaderId == R.id.contact_loader_id) {
                handlePhoneContact();
            }
        }
    }

    /**
     * Swipe-back multi-page handling applies only to contact list fragments. Multi-page is always
     * on unless swipe-back is enabled for the contact tab. A back press on such a fragment pops
     * the back stack instead of reaching the fragment's own handler, and errors while creating the
     * foreground are ignored.
     */
    @Override
    public void onMultiPageConfiguration(SwipeBackFragmentWeaver weaver) {
        boolean onBackEnable = SwipeBackGlobalConfig.isContactListTabEnabled();
        final SwipeBackFragmentWeaver.Filter filter = new SwipeBackFragmentWeaver.Filter() {
            @Override
            public boolean accept(Fragment fragment) {
                if (fragment == null) {
                    return false;
                }
                if (fragment instanceof ContactListFragment) {
                    return true;
                }
                return false;
            }
        };
        weaver.setFragmentFilter(filter);
        if (onBackEnable) {
            weaver.setMultiPageAlways(false);
        } else {
            weaver.setMultiPageAlways(true);
        }
        setOnInterruptFragmentOnBackClickListener(new SuperActivity.IOnInterruptFragmentOnBackClickListener() {
            @Override
            public boolean onInterruptFragmentOnBackClick(SuperFragment fragment) {
                if (!filter.accept(fragment)) {
                    return false;
                }
                WwMainActivity.this.getSupportFragmentManager().popBackStack();
                return true;
            }
        });
        try {
            weaver.getSwipeBackForground(this);
        } catch (Exception e) {
        }
    }

    /**
     * Buffers reused by onMultiPageSwipeStart so that each swipe does not allocate new ones.
     */
    int[] tabInWinPos = new int[2];
    Rect shadowDecorInsets = new Rect();

    /**
     * Limits the swipe shadow to the area above the tab bar: the bottom inset is the foreground's
     * bottom minus the tab's top on screen. Example: a bottom of 2000 and a tab top of 1850 give
     * an inset of 150. A foreground bottom of 0 or less uses the screen height instead.
     */
    @Override
    public void onMultiPageSwipeStart(SwipeBackFragmentWeaver weaver) {
        try {
            SwipeBackForground backForground = weaver.getSwipeBackForground(this);
            int bottom = backForground.getBottom();
            this.mBottomTab.getLocationOnScreen(this.tabInWinPos);
            if (bottom <= 0) {
                bottom = WwUtil.getScreenHeight();
            }
            this.shadowDecorInsets.bottom = bottom - this.tabInWinPos[1];
            backForground.setInsets(this.shadowDecorInsets);
        } catch (Exception e) {
        }
    }

    /**
     * The contact observer is added only when a profile exists; login event 1 adds it again later.
     */
    private void registEvent() {
        if (this.mEventCenter == null) {
            this.mEventCenter = WwUtil.getEventCenter();
        }
        this.mEventCenter.registerEventListener(this, this.mEvent);
        if (AccountHelper.isProfileExist()) {
            ContactService.getService().addContactServiceObserver(this.mContactServiceObserver);
        }
        WwNetworkHandler.getInstance().registerNetworkListener(this);
    }

    /**
     * The network listener is removed separately, in onDestroy.
     */
    private void unregistEvent() {
        EventCenter eventCenter = this.mEventCenter;
        if (eventCenter != null) {
            eventCenter.unregisterEventListener(this.mEvent, this);
        }
        if (AccountHelper.isProfileExist()) {
            ContactService.getService().removeContactServiceObserver(this.mContactServiceObserver);
        }
    }

    @Override
    public void onNetworkChanged(boolean isConnected) {
    }

    /**
     * On account switch, resets departments and the workbench info, rebuilds the main view, then
     * rebuilds the tab bar with empty fragment slots.
     */
    private void forceSwitchAccountUpdateCorpInfo() {
        DepartmentManager.reset();
        this.mWorkbenchAppInfo = null;
        initMainView();
        refreshBottomTabCount();
    }

    /**
     * Starts over with five empty slots, removes the fragments the manager still holds, and builds
     * the bar again.
     */
    private void refreshBottomTabCount() {
        SwitchTab switchTab = this.mBottomTab;
        if (switchTab != null) {
            switchTab.removeAllViews();
            this.mFragments = new SuperFragment[5];
            this.mBottomTab.reInitSelectedTab();
            resetFragment();
            initBottomTab();
        }
    }

    /**
     * Removes every SuperFragment held under tags "0" to "4" in one transaction, falling back to a
     * scheduled commit if the immediate one throws.
     */
    private void resetFragment() {
        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            FragmentManager fm = getSupportFragmentManager();
            for (int i = 0; i < 5; i++) {
                int index = tabIndexToBottomTabIndex(i);
                Fragment fragment = fm.findFragmentByTag(index + "");
                if (fragment != null && (fragment instanceof SuperFragment)) {
                    Log.i(TAG, "resetFragment index:" + i + ",tabIndex:" + index);
                    ft.remove(fragment);
                }
            }
            try {
                ft.commitNowAllowingStateLoss();
            } catch (Throwable th) {
                WwLog.e(TAG, "showFragment commitNowAllowingStateLoss failed", th.getMessage());
                try {
                    ft.commitAllowingStateLoss();
                } catch (Throwable th2) {
                    WwLog.e(TAG, "showFragment commitAllowingStateLoss failed", th2.getMessage());
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "resumeFragment", e);
        }
    }

    private void updateExternalConverge() {
        if (EnterpriseManagerEngine.isCloudServiceOpenOutContact()) {
            LoginSaasManager.updateExteranlFolder(null);
        }
    }

    /**
     * Negative or out-of-range indexes give -1. Example: 2 maps to 3, the workbench slot.
     */
    private int tabIndexToBottomTabIndex(int tabIndex) {
        if (tabIndex < 0) {
            return -1;
        }
        try {
            return MAIN_TAB_INDEX_ARRAY[tabIndex];
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Reacts to corp info changes under the non-domain configuration, once the bar exists; the
     * workbench and the tab app are handled separately. If support changed, a newly supported app
     * is looked up, and one no longer supported is dropped and the bar rebuilt. If both old and
     * new corp support the app, it is looked up again to catch changes.
     */
    private void corpChange() {
        if (this.mMainTabList.size() < 1) {
            WwLog.i(TAG, "bottomTab no init.");
            return;
        }
        if (this.mIsBottomConfigInDomain) {
            return;
        }
        boolean isCurrentShowH5Workbench = this.mWorkbenchAppInfo != null;
        boolean newCorpIsShowH5Workbench = SettingEngine.getInstance().isSupportH5Workbench();
        boolean isCurrentShowH5app = this.mTabAppInfo != null;
        boolean newCorpIsSupportH5App = SettingEngine.getInstance().isShowTabApp();
        WwLog.i(TAG, "corpChange isCurrentShowH5Workbench:" + isCurrentShowH5Workbench + " newCorpIsShowH5Workbench:" + newCorpIsShowH5Workbench + " isCurrentShowH5app:" + isCurrentShowH5app + " newCorpIsSupportH5App:" + newCorpIsSupportH5App);
        if (isCurrentShowH5Workbench != newCorpIsShowH5Workbench) {
            if (newCorpIsShowH5Workbench) {
                UpdateWorkbenchAppItem();
            } else {
                SuperFragment oldFragment = this.mFragments[BottomTabIndex.APP_TAB];
                if (oldFragment != null && (oldFragment instanceof EnterpriseAppH5Fragment)) {
                    removeFragment(oldFragment);
                    this.mFragments[BottomTabIndex.APP_TAB] = null;
                }
                this.mWorkbenchAppInfo = null;
                this.mWorkbenchAppItemData = null;
                initBottomTab();
            }
        } else if (isCurrentShowH5Workbench && newCorpIsShowH5Workbench) {
            UpdateWorkbenchAppItem();
        }
        if (isCurrentShowH5app != newCorpIsSupportH5App) {
            UpdateH5AppItem();
            if (!newCorpIsSupportH5App) {
                this.mTabAppInfo = null;
                this.mTabAppItemData = null;
                initBottomTab();
            }
        } else if (isCurrentShowH5app && newCorpIsSupportH5App) {
            UpdateH5AppItem();
        }
    }

    @Override
    public void onTPFEvent(String topic, int what, int arg1, int arg2, Object obj) {
        WwLog.d(TAG, "WwMainActivity onTPFEvent topic:", topic, " msgCode: ", Integer.valueOf(what));
        // The superclass handles each topic first, then this method dispatches the subscribed
        // ones.
        super.onTPFEvent(topic, what, arg1, arg2, obj);
        if (TextUtils.equals(topic, "event_topic_conversation_list_updata")) {
            // Code 100 updates the message tab count and refreshes the badge when the count
            // reaches zero. The first such update also preloads conversation avatars.
            if (what == 100) {
                if (this.mBottomTab != null) {
                    int unReadCount = ConversationEngine.getInstance().getUnreadMsgCount();
                    WwLog.log(4, TAG, "unReadCount: " + unReadCount);
                    this.mBottomTab.showRedPoint(0, unReadCount);
                    if (unReadCount == 0) {
                        ConversationEngine.getInstance().refreshBadge();
                    }
                }
                if (this.isFirstPreload) {
                    this.isFirstPreload = false;
                    preloadConversationContact();
                }
            }
        } else if (!TextUtils.equals(topic, "event_topic_use_sliding_menu_update")) {
            if (TextUtils.equals(topic, "wework.login.event")) {
                // Login codes 1 and 14 refresh the contact and setting fragments and the framework
                // icon. Code 1 also resets the real-name cache, re-adds the contact observer when
                // a profile exists, and rechecks the sync state.
                if (what == 1 || what == 14) {
                    WwLog.d(TAG, "WwMainActivity onTPFEvent msgCode: ", Integer.valueOf(what));
                    SuperFragment contactFragment = this.mFragments[BottomTabIndex.FRAMEWORK_TAB];
                    if (contactFragment != null) {
                        ((ContactListFragment) contactFragment).forceReLoadRootData();
                    }
                    SuperFragment settingFragment = this.mFragments[BottomTabIndex.SETTING_TAB];
                    if (settingFragment != null) {
                        ((MainSettingFragment) settingFragment).updateItemState();
                    }
                    updateTabIcon();
                    if (what == 1) {
                        this.mShowRedPointOnceRealName = null;
                        updateSettingTabRedPoint(AccountHelper.getLoginUserInfo(this.mAsycUserInfoUpdateCallback));
                        updateTabFrameworkRedPoint();
                        if (AccountHelper.isProfileExist()) {
                            ContactService.getService().addContactServiceObserver(this.mContactServiceObserver);
                        }
                        checkSyncStateAfterLogin();
                    }
                } else if (what == 11) {
                    updateSettingTabState();
                } else if (what == 17) {
                    Activity topActivity = WwActivityManager.getInstance().getTopActivity();
                    if (topActivity != null) {
                        Log.d(TAG, "gytest show thirdpart UI begin");
                        WwGlobalEvent.showThirdPartAuthActivity(topActivity, true);
                    }
                }
            } else if (TextUtils.equals(topic, "even_corp_info_changed") || TextUtils.equals(topic, "even_fetch_corp_info")) {
                // Corp info events are debounced by 200 ms into mCorpChangeTask.
                WwLog.i(TAG, "corpChange in :" + topic);
                this.mHandler.removeCallbacks(this.mCorpChangeTask);
                this.mHandler.postDelayed(this.mCorpChangeTask, 200);
            } else if (TextUtils.equals(topic, "debug_show_workbench_data_loading_event")) {
                doDebugLoading();
            } else if (TextUtils.equals(topic, "even_switch_account")) {
                this.mHandler.removeCallbacks(this.mSwitchAccountTask);
                this.mHandler.postDelayed(this.mSwitchAccountTask, 200);
            } else if (TextUtils.equals(topic, "event_topic_show_hide_tab")) {
                // Code 0 shows the main bottom tab container and code 1 hides it.
                switch (what) {
                    case 0:
                        if (this.mMainBottomTab != null) {
                            this.mMainBottomTab.setVisibility(View.VISIBLE);
                            WwLog.i(TAG, "JSFuncShowTab showTab");
                            return;
                        }
                        return;
                    case 1:
                        if (this.mMainBottomTab != null) {
                            this.mMainBottomTab.setVisibility(View.GONE);
                            WwLog.i(TAG, "JSFuncHideTab hideTab");
                            return;
                        }
                        return;
                    default:
                        return;
                }
            } else if (TextUtils.equals(topic, "handle_auth_msg_finish")) {
                // Code 0 sends the task to the back once authorization handling has finished.
                if (what == 0) {
                    moveTaskToBack(true);
                }
            } else if (TextUtils.equals(topic, "event_topic_env_update")) {
                WwLog.i(TAG, "event_topic_env_update", Integer.valueOf(what), Integer.valueOf(arg1));
                if (what == 1) {
                    // Code 1 points the proxy at the local loopback host, on the port given in
                    // arg1.
                    ProxySettings.setProxy(this, "127.0.0.1", arg1);
                }
            } else if (TextUtils.equals(topic, "EVENT_TOPIC_ZIPAPP_DOWNLOAD")) {
                WwLog.i(TAG, "onTPFEvent topic : ", topic, " msgCode : ", Integer.valueOf(what), " obj == null ? ", Boolean.valueOf(obj == null));
                // Download results arrive as a Bundle with errorCode and fileId, and only code 1
                // with error 0 is handled. The file id selects the workbench or the tab app. If
                // that tab is on screen, its fragment is rebuilt at once on the UI thread;
                // otherwise the need-update flag waits for onTabChanged.
                if (!(obj instanceof Bundle)) {
                    WwLog.i(TAG, "onTPFEvent obj data error");
                } else if (what == 1) {
                    Bundle dataBundle = (Bundle) obj;
                    int errorCode = dataBundle.getInt("errorCode");
                    String fileId = dataBundle.getString("fileId");
                    WwLog.i(TAG, "downloadOfflineApp errorCode : ", Integer.valueOf(errorCode), " fileId : ", fileId);
                    if (errorCode == 0) {
                        int up_tab = BottomTabIndex.H5_APP_TAB;
                        final int currentIndex = getCurrentFragmentIndex();
                        AppItemData appItemData = this.mWorkbenchAppItemData;
                        if (appItemData != null && appItemData.offlineAppFileid.equals(fileId)) {
                            this.mWorkbenchAppHasDownload = true;
                            if (BottomTabIndex.APP_TAB != currentIndex) {
                                this.mWorkbenchNeedUpdate = true;
                                WwLog.i(TAG, "not in current fragment, wait to update fragment, mWorkbenchNeedUpdate : ", Boolean.valueOf(this.mWorkbenchNeedUpdate));
                            }
                            up_tab = BottomTabIndex.APP_TAB;
                        } else {
                            AppItemData appItemData2 = this.mTabAppItemData;
                            if (appItemData2 == null || !appItemData2.offlineAppFileid.equals(fileId)) {
                                WwLog.e(TAG, "not match. mWorkbenchAppItemData fileId : ", this.mWorkbenchAppItemData == null ? "null" : this.mWorkbenchAppItemData.offlineAppFileid, "mTabAppItemData fileId : ", this.mTabAppItemData == null ? "null" : this.mTabAppItemData.offlineAppFileid);
                                return;
                            }
                            this.mTabAppDownloaded = true;
                            if (BottomTabIndex.H5_APP_TAB != currentIndex) {
                                this.mTabAppNeedUpdate = true;
                                WwLog.i(TAG, "not in current fragment, wait to update fragment, mTabAppDownloaded : ", Boolean.valueOf(this.mTabAppDownloaded));
                            }
                        }
                        // currentIndex was read before the flags were set, and it equals up_tab
                        // here, so updateFragment rebuilds the matched slot.
                        if (getCurrentFragmentIndex() == up_tab) {
                            WwLog.i(TAG, "in current fragment, update right now");
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    WwMainActivity.this.updateFragment(currentIndex);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Requests the cached contact loader and listens for its result, and also schedules one upload
     * straight away.
     */
    private void handleSyncLocalPhone() {
        ContactLoaderManager.getLoaderManager().requestLoad(R.id.contact_cache_loader_id, null);
        ContactLoaderManager.getLoaderManager().addOnLoadContactListener(this);
        handlePhoneContact();
    }

    /**
     * Warms the image cache with up to nine avatar URLs per conversation, stopping at the first
     * non-HTTP or empty URL. Conversations with exactly one avatar pass 4 to the loader, and the
     * others pass 1.
     */
    private void preloadConversationContact() {
        List<ConversationItem> convsList = ConversationEngine.getInstance().getSortedConversationList();
        for (ConversationItem item : convsList) {
            List<String> photoUrlList = item.getPhotoUrlList();
            int photoUrlSize = photoUrlList.size();
            boolean isSingleMessage = false;
            if (1 == photoUrlSize) {
                isSingleMessage = true;
            }
            for (int i = 0; i < 9 && i < photoUrlList.size(); i++) {
                String photoUrl = photoUrlList.get(i);
                if (!StringUtil.isHttpSchema(photoUrl) || TextUtils.isEmpty(photoUrl)) {
                    break;
                }
                ((GlideImgLoader) WwImgLoaderManager.getInstance()).loadContactImage(WwUtil.APPLICATION_CONTEXT, photoUrl, -1, isSingleMessage ? 4 : 1, null);
            }
        }
    }

    /**
     * Shows the settings red point when that tab is not selected and the version flag is set.
     * Unlike updateTabSettingRedPoint, it never clears the point.
     */
    private void updateSettingTabState() {
        SwitchTab switchTab = this.mBottomTab;
        if (switchTab != null && switchTab.getSelectedTab() != 2 && WwRedPointSetting.ME_BY_VERSION.get().booleanValue()) {
            this.mBottomTab.showRedPoint(2, -1);
        }
    }

    /**
     * For the back key, a fragment that handles it stops processing here, and an open slide menu
     * is closed. Otherwise the task goes to the background when the back stack is empty, the top
     * fragment is home, or the selected tab index is not 1. Remaining cases go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isSlideMenuOpened;
        boolean needFinishActivity;
        // Keys other than back go to the superclass.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            isSlideMenuOpened = false;
            needFinishActivity = false;
        } else {
            int backStateCount = getSupportFragmentManager().getBackStackEntryCount();
            boolean stopQuit = isCurrentFragmentHandleBackKey();
            boolean isRoot = isHomeOnTopFragment();
            boolean notOnMessageTab = this.mBottomTab.getSelectedTab() != 1;
            if (stopQuit) {
                return true;
            }
            needFinishActivity = backStateCount == 0 || isRoot || notOnMessageTab;
            FloatWindowUtils.getInstance().dismissExpandLayout();
            if (this.mSlideMenu == null || this.mSlideMenuFragment == null || !this.mSlideMenu.isOpened()) {
                isSlideMenuOpened = false;
            } else {
                isSlideMenuOpened = true;
            }
        }
        if (isSlideMenuOpened) {
            this.mSlideMenu.closeMenu();
            return true;
        } else if (!needFinishActivity) {
            return super.onKeyDown(keyCode, event);
        } else {
            // If moving the task back returns false or throws, the home screen is opened instead,
            // so back never finishes this activity.
            this.mBackToFinish = true;
            try {
                if (!moveTaskToBack(false)) {
                    WwUtil.goToHomePage(this);
                }
            } catch (Throwable th) {
                WwUtil.goToHomePage(this);
                WwLog.w(TAG, "onKeyDown moveTaskToBack: ", th);
            }
            return true;
        }
    }

    /**
     * Tears down the receivers, topics, data-loading observers and pending handler work, then
     * destroys the proxy service and removes the network listener before the superclass runs.
     */
    @Override
    public void onDestroy() {
        unRegisterReceiver();
        unregistEvent();
        removeDataLoadingObserver();
        doCleartask();
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetProxySrvice().destroy();
        WwNetworkHandler.getInstance().unregisterNetworkListener(this);
        super.onDestroy();
    }

    /**
     * Cancels every post on mHandler, including loading ticks and delayed dismissals, and closes
     * any progress dialog.
     */
    private void doCleartask() {
        Handler handler = this.mHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (this.mProress != null) {
            try {
                this.mProress.dismiss();
            } catch (Exception e) {
                WwLog.e(TAG, "");
            } finally {
                this.mProress = null;
            }
        }
    }

    /**
     * Op 100 shows the tab bar when intArg1 is 0 and hides it otherwise. Op 102 ends the splash
     * unless a gesture password screen was shown. Op 103 enables the bar for a non-zero intArg1;
     * when disabled, tabs are dimmed to alpha 0.5 and the background masked. Op 101 and unknown
     * codes are ignored.
     */
    @Override
    public void commonCallback(int opCode, int intArg1, int intArg2, String strArg1, Object objArg1) {
        boolean isEnable;
        switch (opCode) {
            case 100:
                ViewUtil.setViewVisibility(this.mBottomTab, intArg1 == 0);
                return;
            case 101:
            default:
                return;
            case 102:
                boolean didShow = GesturePasswordManager.getInstance().onActivityStarted(this);
                WwLog.d(TAG, "OP_CODE_FINISH_SPLASH", Boolean.valueOf(didShow));
                if (!didShow) {
                    finishSplash();
                    return;
                }
                return;
            case 103:
                isEnable = intArg1 != 0;
                float alpha = isEnable ? 1.0f : 0.5f;
                for (int i = 0; i < this.mMainTabList.size(); i++) {
                    ViewUtil.setAlphaCompat((View) this.mBottomTab.getTabView(i), alpha);
                }
                ViewUtil.setViewEnable(this.mBottomTab, isEnable);
                if (isEnable) {
                    this.mBottomTab.setBackground(getResources().getDrawable(R.drawable.common_bottom_tab_bg));
                    return;
                } else {
                    this.mBottomTab.setBackgroundColor(getResources().getColor(R.color.maskview_bg));
                    return;
                }
        }
    }

    /**
     * Does nothing after destroy or when no splash exists. Otherwise it marks the splash shown,
     * restores the window background and status bar, removes the splash, builds the main view and
     * refreshes red points. It then posts the same delayed floating-window check as onResume.
     */
    public void finishSplash() {
        if (isDestroyed()) {
            WwLog.log(4, TAG, "activity destroyed, not finishSplash");
            return;
        }
        WwLog.log(4, TAG, "finishSplash");
        if (((SuperFragment) getSupportFragmentManager().findFragmentByTag("5")) == null) {
            Log.i(TAG, "SPLASH fragment is null");
            return;
        }
        WwApplication.setAppSplashShowed();
        getWindow().setBackgroundDrawable(new ColorDrawable(WwUtil.getColor(R.color.top_bar_bacground_color)));
        adjustSystemStatusBar(null, Integer.valueOf(WwUtil.getColor(com.tencent.R.color.custom_color_topbar_main)), false);
        removeSplashFragment();
        initMainView();
        refreshRedPoint();
        this.mHandler.postDelayed(() -> {
            if (GraySwtichKeys.getGetInfoFromFloatingWindowVal() && GesturePasswordManager.getInstance().isGesturePwdPassed()) {
                List<Integer> list = this.mMainTabList;
                if (list != null && list.size() > 0) {
                    FloatWindowUtils.getInstance().setFirstRunFloatInfo();
                }
            }
        }, 3000);
    }

    /**
     * Hides and removes the splash in one scheduled transaction.
     */
    private void removeSplashFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        hideSplashFragment(ft);
        LoginSplashFragment loginSplashFragment2 = this.loginSplashFragment;
        if (loginSplashFragment2 != null) {
            ft.remove(loginSplashFragment2);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * A failure to hide is logged, so the caller's transaction can still be committed.
     */
    private void hideSplashFragment(FragmentTransaction ft) {
        try {
            if (this.loginSplashFragment != null) {
                WwLog.log(4, TAG, "hideSplashFragment");
                ft.hide(this.loginSplashFragment);
                this.loginSplashFragment.hideFragment();
            }
        } catch (Throwable th) {
            WwLog.w(TAG, "hide loginSplashFragment", th);
        }
    }

    /**
     * Keeps the tab bar hidden only while mIsHideBottomBar is set and the back stack is non-empty.
     * With the flag false, as it starts, the bar is made visible on every change.
     */
    @Override
    public void onBackStackChanged() {
        int backStateCount = getSupportFragmentManager().getBackStackEntryCount();
        if (this.mIsHideBottomBar) {
            this.mIsHideBottomBar = backStateCount != 0;
        }
        SwitchTab switchTab = this.mBottomTab;
        if (switchTab != null) {
            switchTab.setVisibility(this.mIsHideBottomBar ? View.GONE : View.VISIBLE);
        }
    }

    private LoginSplashFragment loginSplashFragment;

    /**
     * Re-runs the login check and stores the new intent. Launches from the conversation list go to
     * the default focus tab; other launches go to the tab in EXTRA_KEY_MAIN_TAB_INDEX, defaulting
     * to the one already selected.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            LoginSaasHelper.checkLoginIfNeed(this, intent);
            setIntent(intent);
            int selectedTab = 0;
            boolean isFromConvsList = intent.getBooleanExtra(ExtraKey.EXTRA_KEY_CONVERSATIONLIST, false) || intent.getBooleanExtra(ExtraKey.EXTRA_KEY_CREATE_CONVERSATION, false);
            if (!isFromConvsList) {
                if (this.mBottomTab != null) {
                    selectedTab = this.mBottomTab.getSelectedTab();
                }
                int finalSelectedTab = intent.getIntExtra(ExtraKey.EXTRA_KEY_MAIN_TAB_INDEX, selectedTab);
                WwLog.log(4, TAG, "getSelectedTab: " + this.mBottomTab.getSelectedTab() + ", selectedTab: " + finalSelectedTab);
                initSelectdTab(finalSelectedTab);
            } else {
                int defaultFocusTab = getDefaultFocusTab();
                // getDefaultFocusTab returns a position, which is converted here to a
                // BottomTabIndex. Example: list [0, 1, 3, 2] and position 2 select tab 3.
                initSelectdTab(defaultFocusTab < this.mMainTabList.size() ? this.mMainTabList.get(defaultFocusTab).intValue() : defaultFocusTab);
            }
            checkSyncStateAfterLogin();
            this.mBackFromDesk = true;
        }
    }

    /**
     * Selects the tab only when it differs, avoiding a redundant tab change.
     */
    private void initSelectdTab(int selectedTab) {
        SwitchTab switchTab = this.mBottomTab;
        if (switchTab != null && switchTab.getSelectedTab() != selectedTab) {
            this.mBottomTab.setSelectedTab(selectedTab);
        }
    }

    /**
     * The first call adds a hidden contact fragment under tag "1" so its data loads early; later
     * calls ask the existing fragment to preload. isFirst is only logged.
     */
    private void checkContactDataPreload(boolean isFirst) {
        WwLog.d(TAG, "checkContactDataPreload isFirst: ", Boolean.valueOf(isFirst));
        SuperFragment[] superFragmentArr = this.mFragments;
        if (superFragmentArr != null && superFragmentArr.length > 1) {
            SuperFragment fragment = superFragmentArr[1];
            if (fragment == null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ContactListFragment contactListFragment = new ContactListFragment(this);
                this.mFragments[1] = contactListFragment;
                ft.add(R.id.fragment_container, contactListFragment, "1");
                ft.hide(contactListFragment);
                ft.commitAllowingStateLoss();
                return;
            }
            fragment.preLoadData();
        }
    }

    /**
     * Stops the simulated progress ticks.
     */
    private void stopUpdateDataLoadingProcess() {
        this.mHandler.removeCallbacks(this.mUpdateLoadingTask);
    }

    /**
     * Schedules the next simulated progress tick.
     */
    private void updateLoadingProcess() {
        this.mHandler.postDelayed(this.mUpdateLoadingTask, (long) this.UPDATE_LOADING_PROGRESS_TIME);
    }

    /**
     * Observers are added only when a profile exists; removeDataLoadingObserver detaches both in
     * onDestroy.
     */
    private void addDataLoadingObserver() {
        if (!AccountHelper.isProfileExist()) {
            WwLog.d(TAG, "addDataLoadingObserver false");
            return;
        }
        ServiceManager servicesManager = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager();
        WwLog.d(TAG, "addDataLoadingObserver true");
        ConversationEngine.getInstance().addConversationListObserver(this.mConvListObserver);
        servicesManager.GetDepartmentService().AddObserver(this.mDeptServiceObserver);
    }

    private void removeDataLoadingObserver() {
        if (!AccountHelper.isProfileExist()) {
            WwLog.d(TAG, "removeDataLoadingObserver false");
            return;
        }
        ServiceManager servicesManager = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager();
        WwLog.d(TAG, "removeDataLoadingObserver true");
        ConversationEngine.getInstance().removeConversationListObserver(this.mConvListObserver);
        servicesManager.GetDepartmentService().RemoveObserver(this.mDeptServiceObserver);
    }

    /**
     * Skipped unless the user is fully logged in. Conversation state 4 offers a reload. State 3,
     * or a conversation engine that is still initializing, opens the loading dialog; otherwise
     * login loading is reported finished. The observers are then attached to follow further state
     * changes.
     */
    private void checkSyncStateAfterLogin() {
        boolean isDeptLoading;
        if (!AccountHelper.isGrandLogin() || !AccountHelper.isCurrentProfileLogin()) {
            WwLog.d(TAG, "checkSyncStateAfterLogin", "return");
            return;
        }
        ServiceManager servicesManager = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager();
        int convSyncState = servicesManager.GetConversationService().GetSyncState();
        WwLog.i(TAG, "checkSyncStateAfterLogin syncState convState:" + convSyncState + ", deptState: " + servicesManager.GetDepartmentService().GetSyncState());
        if (convSyncState == 4) {
            showReSyncDialog(true);
        } else {
            if (convSyncState == 3) {
                isDeptLoading = true;
            } else {
                isDeptLoading = false;
            }
            boolean conversationInitializing = ConversationEngine.getInstance().isConversationInitializing();
            WwLog.i(TAG, "checkSyncStateAfterLogin showDataLoading:" + isDeptLoading + ", isConversationInitializing:" + conversationInitializing);
            if (isDeptLoading || conversationInitializing) {
                checkShowDataLoading();
            } else {
                AccountHelper.onLoginLoadFinished();
            }
        }
        addDataLoadingObserver();
    }

    /**
     * Closes any other dialog first, and opens the progress only if none is showing.
     */
    private void checkShowDataLoading() {
        dissmissDialog();
        if (this.mProress == null) {
            showDataLoadingProgress(0);
        }
    }

    /**
     * Suppressed while a splash exists. The first call creates the dialog, resets progress to 0,
     * hides the message content and starts ticking. Every call then shows the dialog if needed and
     * sets the percentage text.
     */
    private void showDataLoadingProgress(int progress) {
        if (!(((SuperFragment) getSupportFragmentManager().findFragmentByTag("5")) == null)) {
            return;
        }
        if (this.mProress == null) {
            this.mProress = WWProgressDialog.getProgressDialog(this, null, null);
            this.mLoadingProgress = 0;
            if (this.mFragments[0] != null) {
                this.mFragments[0].showFragmentContent(false);
            }
            updateLoadingProcess();
        }
        try {
            if (!this.mProress.isShowing()) {
                WwLog.d(TAG, "showDataLoadingProgress");
                this.mProress.show();
            }
        } catch (Exception e) {
            WwLog.w(TAG, "show ", e);
        }
        this.mProress.setMessage(WwUtil.getString(R.string.common_data_loading, Integer.valueOf(progress)));
    }

    /**
     * When complete, refreshes the login user's info, shows 100 before closing 50 ms later, and
     * reports loading finished. When failed, closes the dialog at once.
     */
    private void dissmissDataLoadingProgress(boolean isComplete) {
        WwLog.i(TAG, "dissmissDataLoadingProgress mProress: ", this.mProress, " loadFinished", Boolean.valueOf(isComplete), " vid: ", AccountHelper.getVid());
        if (this.mProress != null) {
            if (isComplete) {
                AccountHelper.updateLoginUserInfo(null);
                dissmissLoadingWithDelay();
            } else {
                try {
                    this.mProress.dismiss();
                } catch (Exception e) {
                    WwLog.w(TAG, "dismiss ", e);
                }
                this.mProress = null;
            }
        }
        if (isComplete) {
            AccountHelper.onLoginLoadFinished();
        }
    }

    /**
     * Shows 100 first, so the dialog ends on a full value before mDissmissLoadingTask closes it.
     */
    private void dissmissLoadingWithDelay() {
        showDataLoadingProgress(100);
        this.mHandler.removeCallbacks(this.mDissmissLoadingTask);
        this.mHandler.postDelayed(this.mDissmissLoadingTask, 50);
    }

    /**
     * Clears the initializing flag. Only when offline does it show a reload dialog, whose confirm
     * button refetches the session list (reloadConv) or resyncs departments, then reopens the
     * loading dialog. When online, nothing is shown.
     */
    private void showReSyncDialog(final boolean reloadConv) {
        WwLog.log(4, TAG, "showReSyncDialog reloadConv: " + reloadConv + " vid: " + AccountHelper.getVid());
        ConversationEngine.getInstance().setConversationInitializing(false);
        if (!NetworkUtil.isNetworkConnected()) {
            this.mDialog = DialogUtil.showCommonDialog(this, null, null, WwUtil.getString(R.string.wording_no_network_text), 32767, WwUtil.getString(R.string.reload_data), WwUtil.getString(R.string.common_cancel), false, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        ServiceManager servicesManager = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager();
                        if (reloadConv) {
                            servicesManager.GetConversationService().FetchSessionList(null);
                        } else {
                            DepartmentManager.getInstance().SyncDepartment(true);
                        }
                        WwMainActivity.this.checkShowDataLoading();
                    }
                }
            });
        }
    }

    @Override
    public void refreshView() {
    }

    @Override
    public void updateData() {
    }
}
