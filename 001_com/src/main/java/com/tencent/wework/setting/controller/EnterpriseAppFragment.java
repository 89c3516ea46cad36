/*
 * Drives the workbench screen that lists enterprise apps in either a linear list or a square grid,
 * optionally topped by a banner carousel. Corp configuration from the current profile decides the
 * layout and the banner URLs. EnterpriseAppMainHelper holds the app data and the edit mode, and
 * calls back into refreshView, which binds the helper's list to the current adapter.
 * Notifications, event-center topics and activity results all end by reloading helper data or
 * rebuilding the adapter. initView depends on bindView having found the views and on initData
 * having loaded the banner lists, and onDestroy removes every listener that initData and initView
 * added.
 */
package com.tencent.wework.setting.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.controller.CommonGuideActivity;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.model.CommonCallbacks;
import com.tencent.wework.common.utils.ClickFilter;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwSetting;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.EmptyView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.common.web.multiWindows.MultiWindows;
import com.tencent.wework.common.web.zipApp.ZipAppManager;
import com.tencent.wework.enterprise.controller.EnterpriseAppInfoActivity;
import com.tencent.wework.enterprise.controller.EnterpriseAppSearchActivity;
import com.tencent.wework.enterprise.mail.controller.MailRecvMsgListActivity;
import com.tencent.wework.launch.WwMainActivity;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.namecard.model.NameCardManager;
import com.tencent.wework.setting.R;
import com.tencent.wework.setting.model.AnnouncementDataManager;
import com.tencent.wework.setting.model.AppItemData;
import com.tencent.wework.setting.model.EnterpriseAppBaseHelper;
import com.tencent.wework.setting.model.EnterpriseAppMainHelper;
import com.tencent.wework.setting.model.IAnnounceItem;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.wework.setting.views.CommonItemButton;
import com.tencent.wework.setting.views.EnterpriseMoreAppItemView;
import com.tencent.wework.statistics.SS;
import com.tencent.weworklocal.commom.recyclerview.RecyclerViewNoBugGridLayoutManager;
import com.tencent.weworklocal.commom.recyclerview.RecyclerViewNoBugLinearLayoutManager;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.Profile;
import com.tencent.weworklocal.foundation.logic.VcardrecognizeService;
import com.tencent.weworklocal.foundation.model.BusinessCard;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Corpinfo;
import com.tencent.weworklocal.foundation.notification.INotificationObserver;
import com.tencent.weworklocal.foundation.notification.NotificationInfo;
import com.tencent.weworklocal.foundation.notification.WeworkNotificationListener;
import com.tencent.weworklocal.foundation.observer.IVcardrecognizeServiceObserver;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.List;

import moai.oss.KvDefine;

/**
 * Receives callbacks from the top bar, the adapter (item, banner, settings and edit events), the
 * helper's data-changed interface, the notification listener and the business-card service, and
 * routes each to a data reload or a view refresh.
 */
public class EnterpriseAppFragment extends SuperFragment
        implements CommonCallbacks.ICallback, TopBarView.IOnButtonClickedListener, TopBarView.IOnTopBarDoubleClickedListener, UserInfo.IUserInfoUpdate, EnterpriseAppBaseAdapter.OnBannerClickListener, EnterpriseAppBaseAdapter.OnClickAppSettingListener, EnterpriseAppBaseAdapter.OnItemClickListener, EnterpriseAppBaseAdapter.OnItemListEditListener, EnterpriseAppBaseHelper.IEnterpriseAppData, INotificationObserver, IVcardrecognizeServiceObserver {
    /**
     * Values read from the KEY_TYPE argument: 1 shows the normal list with banner and favorites, 2
     * shows the hidden-app list and puts the helper in mode 2.
     */
    public static final int TYPE_HIDDEN_APP_LIST = 2;
    public static final int TYPE_NORMAL_APP_LIST = 1;
    public static final String KEY_TYPE = "key_type";
    /**
     * Request codes for startActivityForResult; onActivityResult tells them apart together with
     * REQUEST_CODE_OPEN_APP_GUIDE.
     */
    public static final int REQUEST_CODE_EDIT_APP = 2;
    public static final int REQUEST_CODE_MAIL = 1;
    public static final String EVENT_UPDATE_FAVORITE_APP = "event_update_favorite_app";
    public static final String EVENT_UPDATE_FAVORITE_APP_SETTING = "event_update_favorite_app_setting";

    /**
     * Delay that doRefreshView waits on the main thread before calling syncAppList.
     */
    public static final long DELAYED_TIME = 200; // millis
    private static final String TAG = "EnterpriseAppFragment";
    /**
     * Topics registered in initView and unregistered in onDestroy; onTPFEvent handles each of the
     * three separately.
     */
    private static final String EVENT_TOPIC[] = new String[]{"wework.login.event", EVENT_UPDATE_FAVORITE_APP, EVENT_UPDATE_FAVORITE_APP_SETTING};
    private static final int REQUEST_CODE_OPEN_APP_GUIDE = 1000;
    /**
     * Boolean extra the favorite-app settings screen returns; when true, onActivityResult shows
     * the one-time guide dialog.
     */
    public static final String KEY_SHOW_OPEN_APP_GUIDE = "key_show_open_app_guide";
    /**
     * Makes refreshView report the total app count only once for each fragment instance, however
     * many times the list refreshes.
     */
    public boolean isAllAppTotalReported = false;
    private ViewGroup mRootView;
    private Context mContext;
    private WeworkNotificationListener mWeworkNotificationListener = null;
    private RecyclerView mAppRecyclerView;
    private RelativeLayout mBackGround;
    private EnterpriseAppBaseAdapter mAppRecyclerAdapter;
    /**
     * Stays TYPE_NORMAL_APP_LIST unless the arguments carry KEY_TYPE.
     */
    private int mType = TYPE_NORMAL_APP_LIST;
    private boolean isAdmin = false;
    private UserInfo mUserInfo = null;

    private EmptyView mAppBlankView;
    private EnterpriseAppMainHelper mEnterpriseAppMainHelper;

    /**
     * True selects the grid adapter and false the linear one; corp config sets it, and the debug
     * double-click on the top bar flips it.
     */
    private boolean mIsAppSquare = false;
    /**
     * Parallel lists: index i of the jump list is the target for banner image i, so
     * updateEnterpriseData always clears and fills them together.
     */
    protected List<String> mBannerUrlList = new ArrayList<>();
    protected List<String> mBannerJumpUrlList = new ArrayList<>();

    /**
     * Throttles app launches in onItemClick; folding and unfolding items happen before this check,
     * so they are not throttled.
     */
    private ClickFilter clickFilter = new ClickFilter();

    /**
     * Reads the current profile's corp config and rebuilds the banner lists; rebind=true asks the
     * profile to refresh its corp info, while false uses what the profile already holds. Nothing
     * changes when no profile exists.
     */
    private void updateEnterpriseData(boolean rebind) {
        if (AccountHelper.isProfileExist()) {
            Profile profile = Application.getInstance().GetProfileManager().GetCurrentProfile();
            Corpinfo.CorpConfig corpConfig;
            if (rebind) {
                corpConfig = profile.refreshCorpInfo();
            } else {
                corpConfig = profile.getCorpInfo();
            }
            this.isAdmin = corpConfig.id != 1;
            this.mIsAppSquare = corpConfig.isWorkbenchSquared;
            // Banner precedence: a non-empty bannerUrl array gives one entry per element, for
            // example three elements give three images and three jump targets in the same order.
            if (corpConfig.bannerUrl != null && corpConfig.bannerUrl.length != 0) {
                mBannerUrlList.clear();
                mBannerJumpUrlList.clear();
                for (Corpinfo.BannerUrl bannerUrl : corpConfig.bannerUrl) {
                    mBannerUrlList.add(StringUtil.utf8String(bannerUrl.bannerPhotoUrl));
                    mBannerJumpUrlList.add(StringUtil.utf8String(bannerUrl.bannerJumpUrl));
                }
            } else if (corpConfig.bannerPhotoUrl.length > 0) {
                mBannerUrlList.clear();
                mBannerJumpUrlList.clear();
                mBannerUrlList.add(StringUtil.utf8String(corpConfig.bannerPhotoUrl));
                mBannerJumpUrlList.add(StringUtil.utf8String(corpConfig.bannerJumpUrl));
            } else {
                mBannerUrlList.clear();
                mBannerJumpUrlList.clear();
            }
        }
    }

    /**
     * Leaving the screen stops the carousel, clears the application red point, drops out of edit
     * mode so nothing stays half-edited, and asks for an app sync.
     */
    @Override
    public void onPause() {
        super.onPause();

        mAppRecyclerAdapter.stopBannerAutoPlay();
        markRedRead("rp.application");
        cancelEditMode();
        syncAppList();
    }

    /**
     * Caches the logged-in user and asks the department service for the email type of that user's
     * address. Any exception, including a missing user, is only logged, so a failure here never
     * blocks the screen.
     */
    @Override
    public void updateData() {
        try {
            mUserInfo = AccountHelper.getLoginUserInfo(this);
            Profile profile = Application.getInstance().GetProfileManager().GetCurrentProfile();
            profile.getServiceManager().GetDepartmentService().GetEmailType(mUserInfo.mEmail, null);
        } catch (Exception e) {
            WwLog.log(Log.WARN, TAG, "updateData failed", e);
        }
    }

    /**
     * Re-applies the top bar color, reloads banner data from the cached corp config, and redraws
     * every row. The recycled pool is cleared so no stale view holder is reused.
     */
    @Override
    public void showFragment() {
        getTopBar().setCustomColorAndStatusBar(getActivity().getWindow(), WwUtil.getColor(R.color.custom_color_topbar_default));
        updateEnterpriseData(false);
        updateData();
        if (mAppRecyclerAdapter != null) {
            mAppRecyclerView.getRecycledViewPool().clear();
            mAppRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs before the views exist: syncs the hidden-app config once, subscribes to notification
     * type 24 (handled in onObserve), reads the list type and loads corp data with a forced
     * refresh.
     */
    @Override
    public void initData(Context context, AttributeSet attributeSet) {
        WwLog.log(Log.WARN, TAG, "initData start");
        super.initData(context, attributeSet);
        EnterpriseAppLogic.INSTANCE.syncHiddenConfigOnce();

        mWeworkNotificationListener = new WeworkNotificationListener();
        mWeworkNotificationListener.addObserver(24, this);
        Bundle arg = getArguments();
        if (arg != null) {
            mType = arg.getInt(KEY_TYPE, TYPE_NORMAL_APP_LIST);
        }
        mContext = context;
        updateEnterpriseData(true);
        WwLog.log(Log.WARN, TAG, "initData finish");
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // The root is inflated without a parent; bindView and initView look up all child views
        // from mRootView.
        mRootView = (ViewGroup) inflater.inflate(com.veltevio.wxwork.R.layout.enterprise_app_main_layout, null);
        return mRootView;
    }

    @Override
    public void bindView() {
        WwLog.log(Log.WARN, TAG, "bindView start");

        setTopBar((TopBarView) mRootView.findViewById(com.tencent.qmui.R.id.top_bar_view));

        mAppRecyclerView = mRootView.findViewById(com.veltevio.wxwork.R.id.app_recycler_view);
        mAppBlankView = (EmptyView) mRootView.findViewById(com.veltevio.wxwork.R.id.app_blank_view);
        mBackGround = mRootView.findViewById(com.veltevio.wxwork.R.id.content_root);

        WwLog.log(Log.WARN, TAG, "bindView finish");
    }

    /**
     * Configures the top bar, creates the adapter through updateAppItemGroupPresent, and builds
     * the helper. The helper is only told about the banner for the normal list, before its first
     * updateData call.
     */
    @Override
    public void initView() {
        WwLog.log(Log.WARN, TAG, "initView start");

        // A back button appears when the fragment is hosted below another screen; as the root, it
        // gets a search button that opens EnterpriseAppSearchActivity.
        if (!isRootActivity()) {
            getTopBar().setButton(TopBarView.ButtonID.LEFT_BUTTON1, com.veltevio.wxwork.R.drawable.svg_topbar_icon_back, null);
        } else {
            getTopBar().setButton(TopBarView.ButtonID.RIGHT_BUTTON1, com.veltevio.wxwork.R.drawable.svg_topbar_icon_search, 0);
        }

        CommonItemButton commonItemButton = new CommonItemButton(getActivity());
        commonItemButton.setText(getString(R.string.enterprise_show_or_hide));
        commonItemButton.showDivider(true, true);
        new EnterpriseMoreAppItemView(getActivity());

        getTopBar().setOnButtonClickedListener(this);
        getTopBar().setOnDoubleClickedListener(this);
        getTopBar().setCustomColorAndStatusBar(getActivity().getWindow(), WwUtil.getColor(R.color.custom_color_topbar_default));
        // Removing the item animator means that notifyDataSetChanged redraws rows without animated
        // moves.
        mAppRecyclerView.setItemAnimator(null);
        updateAppItemGroupPresent();
        updateData();

        mEnterpriseAppMainHelper = new EnterpriseAppMainHelper(this);
        if (mType == TYPE_NORMAL_APP_LIST) {
            mEnterpriseAppMainHelper.setHasBanner(!mBannerUrlList.isEmpty());
        }

        // updateData is called with false here, while event-driven reloads such as login or a
        // favorites change pass true.
        mEnterpriseAppMainHelper.updateData(false);

        // Helper mode 0 is the normal browsing mode and mode 2 is the hidden-list mode; mode 1 is
        // the edit mode entered from onEditButtonClicked.
        if (mType == TYPE_NORMAL_APP_LIST) {
            getTopBar().setButton(TopBarView.ButtonID.MIDDLE_BUTTON1, 0, R.string.setting_enterprise_app);
            mEnterpriseAppMainHelper.setMode(0);
        } else if (mType == TYPE_HIDDEN_APP_LIST) {
            getTopBar().setButton(TopBarView.ButtonID.MIDDLE_BUTTON1, 0, com.veltevio.wxwork.R.string.setting_enterprise_more_app);
            mEnterpriseAppMainHelper.setMode(2);
        }

        // These registrations are matched one for one by the removals in onDestroy.
        OpenApiEngine.getInstance().addCallback(this);
        VcardrecognizeService.getService().AddObserver(this);
        WwUtil.getEventCenter().registerEventListener(this, EVENT_TOPIC);
        WwLog.log(Log.WARN, TAG, "initView finish");
    }

    /**
     * Reports the red points and then forces a full rebind; the recycled pool is cleared first so
     * that badges are not drawn from old holders.
     */
    @Override
    public void refreshRedPoint() {
        mAppRecyclerAdapter.reportRedPoint();
        mAppRecyclerView.getRecycledViewPool().clear();
        mAppRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * The banner carousel only runs while the fragment is visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {
            mAppRecyclerAdapter.stopBannerAutoPlay();
        } else {
            mAppRecyclerAdapter.startBannerAutoPlay();
        }
    }

    /**
     * Posts syncAppList to the main thread after DELAYED_TIME, 200 ms.
     */
    private void doRefreshView() {
        WwLog.log(Log.INFO, TAG, "doRefreshView ");
        Runnable task = () -> syncAppList();
        ThreadUtils.runOnMainThread(task, DELAYED_TIME);
    }

    /**
     * Resumes the banner, re-reports red points, redraws all rows, then fetches announcements and
     * asks for an app sync.
     */
    @Override
    public void onResume() {
        WwLog.log(Log.WARN, TAG, "onResume start");
        super.onResume();

        mAppRecyclerAdapter.resumeBannerView();
        mAppRecyclerAdapter.reportRedPoint();
        mAppRecyclerView.getRecycledViewPool().clear();
        mAppRecyclerAdapter.notifyDataSetChanged();

        updateAnnouncementData();
        syncAppList();
        WwLog.log(Log.WARN, TAG, "onResume finish");
    }

    /**
     * LEFT_BUTTON1 exists only when the fragment is not the root, and RIGHT_BUTTON1 only when it
     * is, so each button has a single meaning.
     */
    @Override
    public void onTopBarViewButtonClicked(View topbarView, int buttonId) {
        switch (buttonId) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                finish();
                break;

            case TopBarView.ButtonID.RIGHT_BUTTON1:
                openAppSearch();
                break;

        }

    }

    private void openAppSearch() {
        Intent intent = new Intent(getActivity(), EnterpriseAppSearchActivity.class);
        intent.putExtra("popupAnimation", true);
        startActivity(intent);
    }

    /**
     * Gets the helper's current list. On the first call it reports the total app count outside
     * groups. An empty list shows the blank view instead of the list. Otherwise favorites may be
     * put in front and the list is bound to the adapter.
     */
    @Override
    public void refreshView() {
        List<AppItemData> list = mEnterpriseAppMainHelper.getDataList();

        //全局统计数据回调
        if (!isAllAppTotalReported) {
            int weitemcstAppCount = mEnterpriseAppMainHelper.getAllAppWithoutGroup().size();
            KvDefine.ORDINARY_APP_TOTAL.report(new double[]{weitemcstAppCount});
            isAllAppTotalReported = true;
        }

        // Returns before the favorites step, so an empty main list shows the blank view even when
        // favorite apps exist.
        if (WwUtil.isEmpty(list)) {
            ViewUtil.setViewGone(mAppRecyclerView);
            ViewUtil.setViewVisible(mAppBlankView);
            return;
        }
        if (isShowFavoriteApp()) {
            WwLog.d(TAG, "refreshView isShowFavoriteApp true");
            getFavoriteApp(list);
        }
        ViewUtil.setViewGone(mAppBlankView);
        ViewUtil.setViewVisible(mAppRecyclerView);
        mAppRecyclerAdapter.bindData(list);
    }

    /**
     * Both the global delegate switch and the user's favorite-app setting must be on.
     */
    private boolean isShowFavoriteApp() {
        if (!WwUtil.IWWUTIL_DELEGATE.ww253ShowCommonApp()) {
            return false;
        }
        return SettingEngine.isShowFavoriteApp();
    }

    /**
     * Modifies the passed list in place: with favorites F1,F2 and apps A,B it becomes [title, F1,
     * F2, A, B]. The title row has item type 15, which the grid spans across the full row. With no
     * favorites the list is left unchanged.
     */
    private void getFavoriteApp(List<AppItemData> list) {
        List<AppItemData> favoriteAppList = mEnterpriseAppMainHelper.getFavoriteAppList();
        if (favoriteAppList != null && favoriteAppList.size() > 0) {
            list.addAll(0, favoriteAppList);
            AppItemData appItemDataTitle = new AppItemData();
            appItemDataTitle.itemType = 15;
            appItemDataTitle.appName = WwUtil.getString(com.veltevio.wxwork.R.string.setting_favorite_app_item_title);
            list.add(0, appItemDataTitle);
        }
    }

    /**
     * Returning false lets the host handle back normally when not editing; true keeps the key here
     * so that onBackKeyEvent can end edit mode instead.
     */
    @Override
    public boolean handleBackKeyClicked() {
        if (isHomeOnBackClicked()) {
            return false;
        }
        return true;
    }

    @Override
    public void onBackKeyEvent() {
        if (isHomeOnBackClicked()) {
            super.onBackClick();
        } else {
            onEditButtonClicked();
        }
    }

    /**
     * Mode 0 shows the app title in LEFT_BUTTON2, mode 1 clears both left buttons, and any other
     * mode shows the title and clears the right search button.
     */
    private void updateTopBar(int mode) {
        switch (mode) {
            case 0:
                getTopBar().setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, WwUtil.getString(R.string.setting_enterprise_app));
                break;
            case 1:
                getTopBar().setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, 0);
                getTopBar().setButton(TopBarView.ButtonID.LEFT_BUTTON3, 0, 0);
                break;
            default:
                getTopBar().setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, WwUtil.getString(R.string.setting_enterprise_app));
                getTopBar().setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, 0);
                break;
        }
    }

    /**
     * Builds the red-point key from the business type: bussinessId 10000 with appId 77 gives
     * rp.application.third.77, 20000 uses the openapi prefix, and any other id ignores appId, so
     * 10005 gives rp.application.normal.10005.
     */
    private void setItemRedClicked(int bussinessId, long appId) {
        switch (bussinessId) {
            case EnterpriseAppType.TYPE_THRID_PARTY:
                SettingEngine.getInstance().setItemRedClicked("rp.application.third." + appId);
                break;
            case EnterpriseAppType.TYPE_OPEN_API:
                SettingEngine.getInstance().setItemRedClicked("rp.application.openapi." + appId);
                break;
            default:
                SettingEngine.getInstance().setItemRedClicked("rp.application.normal." + bussinessId);
                break;
        }
    }

    /**
     * Sets the unread business-card count and its color on the first item whose app id equals
     * 10039, then redraws. It does nothing when the adapter or the list is not ready, or when no
     * such item is present.
     */
    private void updateNameCard() {
        if (mAppRecyclerAdapter == null) {
            return;
        }
        List<AppItemData> list = mEnterpriseAppMainHelper.getDataList();
        if (list == null) {
            return;
        }
        for (AppItemData data : list) {
            if (data.getAppId() != 10039L) {
                continue;
            }
            data.setCount(NameCardManager.getInstance().getWallNameCardUnreadCount());
            data.setCountColor(WwUtil.getColor(com.veltevio.wxwork.R.color.nc_blue_1));
            mAppRecyclerView.getRecycledViewPool().clear();
            mAppRecyclerAdapter.notifyDataSetChanged();
            return;
        }
    }

    /**
     * Requests received announcements starting from offset 0 with no filters or callback.
     */
    private void updateAnnouncementData() {
        AnnouncementDataManager.getInstance().getMoreAnnounceData(IAnnounceItem.AnnounceDataType.ANNOUNCE_DATA_RECEIVED, 0L, null, null);
    }

    /**
     * Resets the adapter and the helper to mode 0 and detaches the edit listener, then posts
     * opcode 100 with arg1 0 for the new mode.
     */
    private void doCancelEditMode() {
        mAppRecyclerAdapter.setAppListEditListener(null);
        mEnterpriseAppMainHelper.setMode(0);
        mAppRecyclerAdapter.setMode(0);
        doCallback(100, 0, 0, null, null);
    }

    /**
     * Only leaves edit mode when the helper is in mode 1, so calling it in mode 0 or 2 changes
     * nothing.
     */
    private void cancelEditMode() {
        if (1 == mEnterpriseAppMainHelper.getMode()) {
            doCancelEditMode();
        }
    }

    /**
     * Toggles between mode 0 and mode 1. Entering edit mode stops the banner and attaches this
     * fragment as edit listener before both modes switch. Leaving restarts the banner. Mode 2
     * ignores the toggle.
     */
    private void onEditButtonClicked() {
        switch (mEnterpriseAppMainHelper.getMode()) {
            case 0:
                mAppRecyclerAdapter.stopBannerAutoPlay();
                mAppRecyclerAdapter.setAppListEditListener(this);
                mAppRecyclerAdapter.setMode(1);
                mEnterpriseAppMainHelper.setMode(1);
                doCallback(100, 1, 0, null, null);
                break;
            case 1:
                doCancelEditMode();
                mAppRecyclerAdapter.startBannerAutoPlay();
                break;
            default:
                break;
        }
    }

    private CommonGuideActivity.InitDataHolder buildCommonGuidePageInitDataHolder() {
        CommonGuideActivity.InitDataHolder initDataHolder = new CommonGuideActivity.InitDataHolder();
        initDataHolder.mTopbarTitle = WwUtil.getString(com.veltevio.wxwork.R.string.announcement);
        initDataHolder.mIconResId = com.veltevio.wxwork.R.drawable.announcement_guide_icon;
        initDataHolder.mTipsWording = WwUtil.getString(R.string.announce_to_server_publish);
        initDataHolder.mUrlStr = WwUtil.getString(com.veltevio.wxwork.R.string.enterprisemgr_batch_import_tips_url);
        return initDataHolder;
    }

    @Override
    public void onUserInfoUpdate(User user, UserInfo userInfo) {
        mUserInfo = AccountHelper.getLoginUserInfo(null);
    }

    /**
     * Mail success opens the received-mail list. Returning from app editing reloads the helper and
     * redraws. The favorites settings screen may ask for the guide dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_MAIL: {
                if (resultCode == Activity.RESULT_OK) {
                    MailRecvMsgListActivity.startMailRecvMsgListActivity();
                }
                break;
            }
            case REQUEST_CODE_EDIT_APP:
                mEnterpriseAppMainHelper.refreshData();
                refreshView();
                break;

            case REQUEST_CODE_OPEN_APP_GUIDE:
                // Requires RESULT_OK and the KEY_SHOW_OPEN_APP_GUIDE extra set to true; any other
                // result shows nothing.
                if (resultCode == Activity.RESULT_OK && data.getBooleanExtra(KEY_SHOW_OPEN_APP_GUIDE, false)) {
                    showOpenAppGuideDialog();
                }
                break;
            default:
                break;
        }
    }

    private void showOpenAppGuideDialog() {
        DialogUtil.showCommonDialog(mContext, null, WwUtil.getString(com.veltevio.wxwork.R.string.enterprise_app_open_favorite_app_guide_wording), WwUtil.getString(com.veltevio.wxwork.R.string.common_I_know), null);
    }

    /**
     * Business-id markers: items with bussinessId 10000 identify themselves by thirdappid and
     * items with 20000 by openId, in the red-point keys and the hide/show dialog.
     */
    @Deprecated
    public static class EnterpriseAppType {
        public static final int TYPE_OPEN_API = 20000;
        public static final int TYPE_THRID_PARTY = 10000;

        public EnterpriseAppType() {
        }
    }

    /**
     * Undoes the registrations made in initData and initView; the null checks cover a destroy that
     * happens before those methods have run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        WwUtil.getEventCenter().unregisterEventListener(EVENT_TOPIC, this);

        OpenApiEngine.getInstance().removeCallback(this);
        if (mWeworkNotificationListener != null) {
            mWeworkNotificationListener.removeObserver(24, this);
        }
        VcardrecognizeService.getService().RemoveObserver(this);
        if (mAppRecyclerAdapter != null) {
            mAppRecyclerAdapter.cleanrCacheExpand();
        }
    }

    /**
     * Handles notification type 24 by reloading corp config, then either rebuilding the adapter or
     * only swapping the banner URLs, and finally reloading helper data.
     */
    @Override
    public void onObserve(int type, NotificationInfo notificationInfo) {
        Log.i(TAG, "EnterpriseAppFragment.onObserve type: " + type);
        // Both old values are captured before updateEnterpriseData, which clears and refills
        // mBannerUrlList in place.
        boolean oldAdapterType = mIsAppSquare;
        // 复制一份旧列表，updateEnterpriseData会原地修改mBannerUrlList
        List<String> oldBannerUrlList = new ArrayList<>(mBannerUrlList);
        updateEnterpriseData(true);
        Log.i(TAG, "EnterpriseAppFragment.onObserve new adapterType IsAppSquare : " + this.mIsAppSquare);
        // True only when the banner appears or disappears: old empty and new with two URLs gives
        // true, while two URLs becoming three gives false, because then only the URLs change and
        // not the header row.
        boolean bannerChanged = oldBannerUrlList.isEmpty() && mBannerUrlList.isEmpty() ? false
                : !oldBannerUrlList.isEmpty() && !mBannerUrlList.isEmpty() ? false : true;
        if (mType == TYPE_NORMAL_APP_LIST) {
            mEnterpriseAppMainHelper.setHasBanner(!mBannerUrlList.isEmpty());
        }
        // A layout switch or a header added or removed needs a new adapter; otherwise the current
        // adapter only gets the new URLs.
        if (oldAdapterType != mIsAppSquare || bannerChanged) {
            updateAppItemGroupPresent();
        } else {
            mAppRecyclerAdapter.setBannerUrlList(mBannerUrlList);
        }

        mEnterpriseAppMainHelper.updateData(false);
    }

    /**
     * Only the unread-count change matters here; the business-card add, delete, sync-state and
     * total-count callbacks are deliberately empty.
     */
    @Override
    public void OnVCardUnReadCountChanged(int i, int i2) {
        updateNameCard();
        refreshView();
    }

    @Override
    public void OnAddBusinessCards(BusinessCard[] businessCardArr) {
    }

    @Override
    public void OnDeleteBusinessCards(BusinessCard[] businessCardArr) {
    }

    @Override
    public void OnSyncStateChanged(int i, int i2) {
    }

    @Override
    public void OnVCardTotalCountChanged(int i, int i2) {
    }

    /**
     * Recomputes which red-point keys may show from the helper's fresh list before redrawing, so
     * the badges match the bound items.
     */
    @Override
    public void onEnterpriseAppDataChanged(boolean appNotice) {
        WwLog.log(Log.INFO, TAG, "onEnterpriseAppDataChanged, changed: " + appNotice);
        refreshShowRedPointItems(mEnterpriseAppMainHelper.getDataList());
        refreshView();
    }

    /**
     * Stores the helper's favorite display type in the settings before redrawing, so that
     * isShowFavoriteApp reads the new value.
     */
    @Override
    public void onEnterpriseFavoriteAppChanged() {
        SettingEngine.setFavoriteAppShowType(mEnterpriseAppMainHelper.getFavoriteAppShowType());
        refreshView();
    }

    /**
     * Collects the red-point keys of the listed apps. The array is sized to the whole list but
     * only matching items fill it: third-party 42, normal 10005 and an item with id 5 give
     * [rp.application.third.42, rp.application.normal.10005, null].
     */
    private void refreshShowRedPointItems(List<AppItemData> itemDatas) {
        if (itemDatas == null) {
            return;
        }
        String[] targets = new String[itemDatas.size()];

        int i = 0;
        for (AppItemData itemData : itemDatas) {
            if (itemData.bussinessId == EnterpriseAppType.TYPE_THRID_PARTY) {
                targets[i++] = "rp.application.third." + itemData.thirdappid;
            } else if (itemData.bussinessId == EnterpriseAppType.TYPE_OPEN_API) {
                targets[i++] = "rp.application.openapi." + itemData.openId;
            } else if (itemData.bussinessId > 10000 && itemData.bussinessId < 12000) {
                targets[i++] = "rp.application.normal." + itemData.bussinessId;
            }
        }

        mSuperSettingCanShowRedItem = targets;
    }

    /**
     * 仅在应用页签被选中时才同步应用列表
     */
    private void syncAppList() {
        // A host other than WwMainActivity never triggers the sync.
        FragmentActivity activity = getActivity();
        if (activity instanceof WwMainActivity) {
            WwMainActivity wwMainActivity = (WwMainActivity) activity;
            if (wwMainActivity.isAppFragmentSelected()) {
                OpenApiEngine.syncCorpAppDetail();
            }
        }
    }

    /**
     * 仅在应用页签被选中时才同步常用应用列表
     */
    public void syncFavoriteAppList() {
        FragmentActivity activity = getActivity();
        if (activity instanceof WwMainActivity) {
            WwMainActivity wwMainActivity = (WwMainActivity) activity;
            if (wwMainActivity.isAppFragmentSelected() && mEnterpriseAppMainHelper != null) {
                mEnterpriseAppMainHelper.refreshFavoriteAppData();
            }
        }
    }

    /**
     * Opcode 100 is the code that the edit-mode toggles post, and it makes the helper reload
     * without forcing; every other opcode is only logged.
     */
    @Override
    public void commonCallback(int opCode, int arg1, int arg2, String str, Object object) {
        super.commonCallback(opCode, arg1, arg2, str, object);
        WwLog.log(Log.INFO, TAG, "commonCallback, opCode: " + opCode + ", arg1: " + arg1 + ", arg2: " + arg2 + ", str: " + str + ", object: " + object);
        switch (opCode) {
            case 100:
                mEnterpriseAppMainHelper.updateData(false);
                break;
            default:
                break;
        }
    }

    /**
     * Login event 1 and a favorites update make the helper reload with true; a favorites-setting
     * change only redraws from the current data.
     */
    @Override
    public void onTPFEvent(String topic, int event, int arg1, int arg2, Object obj) {
        super.onTPFEvent(topic, event, arg1, arg2, obj);
        if (TextUtils.equals(topic, "wework.login.event")) {
            if (event == 1) {
                mEnterpriseAppMainHelper.updateData(true);
            }
        } else if (TextUtils.equals(topic, EnterpriseAppFragment.EVENT_UPDATE_FAVORITE_APP)) {
            mEnterpriseAppMainHelper.updateData(true);
        } else if (TextUtils.equals(topic, EnterpriseAppFragment.EVENT_UPDATE_FAVORITE_APP_SETTING)) {
            refreshView();
        }
    }

    /**
     * Back leaves the screen only when the helper is not editing.
     */
    @Override
    public boolean isHomeOnBackClicked() {
        return !mEnterpriseAppMainHelper.isEditing();
    }

    /**
     * Opens favorite-app settings for a result, so that REQUEST_CODE_OPEN_APP_GUIDE can show the
     * guide dialog on return.
     */
    @Override
    public void onClickAppSetting() {
        KvDefine.WORK_TAB_COMMON_APP_SET.report();
        Intent intent = new Intent(getActivity(), SettingFavoriteAppActivity.class);
        intent.putExtra("from_type_key", 1);
        startActivityForResult(intent, REQUEST_CODE_OPEN_APP_GUIDE);
    }

    /**
     * Checks run in order: null or editing, then an empty name (toast), then an offline zip app
     * (opened as a widget), then fold/unfold rows, then the click filter, then closed apps (info
     * page). Only an open app reaches the click reports and the launch.
     */
    @Override
    public void onItemClick(int section, int row, View view, View rdPint, AppItemData obj) {

        if (obj == null || mEnterpriseAppMainHelper.isEditing()) {
            WwLog.w(TAG, "onItemClick err", obj, mEnterpriseAppMainHelper.isEditing());
            return;
        }

        //判断appname是否为空
        if (TextUtils.isEmpty(obj.appName)) {
            WwLog.i(TAG, "appName is empty");
            ToastUtil.showToast("应用名称为空", Toast.LENGTH_SHORT);
            return;
        }

        // 如果是离线应用，直接拉起离线应用
        if (obj.isOpenApi() && !TextUtils.isEmpty(obj.offlineAppFileid)) {
            WwLog.i(TAG, "onItemClick, is a offline zipapp");
            String targetUrl = "";
            MultiWindows.WindowExtra windowExtra = ZipAppManager.INSTANCE.getWindowExtra(String.valueOf(obj.appOpenId), targetUrl);
            MultiWindows.INSTANCE.checkUpdateAndStartWidget(obj, windowExtra, getActivity());
            return;
        }

        WwLog.log(Log.INFO, TAG, "onItemClick, AppItemData: " + obj);

        // A fold row with openOrHideId 1001 expands and one with 1002 collapses; the method does
        // not return here, so the checks below still run for that row.
        if (obj.itemType == 1000) {
            if (obj.openOrHideId == 1001) {
                mAppRecyclerAdapter.showMoreItemData(obj);
                KvDefine.UNFOLD_CLICK.report();
            } else if (obj.openOrHideId == 1002) {
                mAppRecyclerAdapter.showDefItemData(obj);
                KvDefine.CLOSE_UP_CLICK.report();
            }

        }

        if (!clickFilter.canClick()) {
            WwLog.w(TAG, "onItemClick canclick false");
            return;
        }

        // An app that is not open goes to its info page instead of being launched.
        if (!obj.isOpen) {
            EnterpriseAppInfoActivity.open(getActivity(), obj);
            return;
        }

        // 应用的点击上报
        if (obj.itemType == 16) { // 常用应用
            KvDefine.WORK_TAB_COMMON_APP_CLICK.report();
        } else if (obj.itemType == 0) { // 普通应用
            KvDefine.WORK_TAB_ORDINARY_APP_CLICK.report();
        }

        // 统计数据上报
        if (obj.itemType == 16) {
            // 常用应用
            SS.addCommonRecordCount(SS.EmCountReportItem.WORK_TAB_COMMON_APP_CLICK, 1);
        } else if (obj.itemType == 0) {
            // 普通应用
            SS.addCommonRecordCount(SS.EmCountReportItem.WORK_TAB_ORDINARY_APP_CLICK, 1);
        }

        // Reached only for open apps that passed the click filter, after type 16 (favorite) or
        // type 0 (normal) clicks are counted.
        OpenApiEngine.openEnterpriseApp(getActivity(), obj);
    }

    /**
     * Offers a one-entry dialog to hide the app (normal list) or show it (hidden list). It always
     * returns true to consume the long click, even for null or hidden items, which get no dialog.
     */
    @Override
    public boolean onItemLongClick(int section, int row, View view, View rdPoint, AppItemData obj) {
        if (obj == null || obj.isHidden()) {
            return true;
        }
        // Resolves the id to store: bussinessId 20000 uses openId, 10000 uses thirdappid, for
        // example 77, and any other value is used as it is.
        long appId = obj.bussinessId;
        if (appId == EnterpriseAppType.TYPE_OPEN_API) {
            appId = obj.openId;
        } else if (appId == EnterpriseAppType.TYPE_THRID_PARTY) {
            appId = obj.thirdappid;
        }
        int titleResId = R.string.enterprise_app_hidden_app;
        if (mType == TYPE_NORMAL_APP_LIST) {
        } else if (mType == TYPE_HIDDEN_APP_LIST) {
            titleResId = R.string.enterprise_app_show_app;
        }
        List<String> titles = new ArrayList<>();
        titles.add(getString(titleResId));
        long finalAppId = appId;
        // Only index 0 exists. The first hide also shows a one-time tip and clears the first-hide
        // flag, and both list types redraw afterwards.
        DialogUtil.showCommonListDialog(getActivity(), null, titles, (dialogInterface, i) -> {
            if (i == 0) {
                if (mType == TYPE_NORMAL_APP_LIST) {
                    EnterpriseAppLogic.INSTANCE.setHidden(finalAppId, true);
                    if (EnterpriseAppLogic.INSTANCE.isFirstHiddenApp()) {
                        EnterpriseAppLogic.INSTANCE.setIsFirstHiddenApp(false);
                        DialogUtil.showCommonDialog(getContext(), null, getString(com.veltevio.wxwork.R.string.enterprise_app_first_hide_tip), getString(com.veltevio.wxwork.R.string.common_sure), null);
                    }
                } else if (mType == TYPE_HIDDEN_APP_LIST) {
                    EnterpriseAppLogic.INSTANCE.setHidden(finalAppId, false);
                }
                refreshView();
            }
        });
        return true;
    }

    @Override
    public void onItemCheck(int section, int row, View view, View rdPint, AppItemData obj) {

    }

    /**
     * Ignores out-of-range positions and empty jump URLs; the carousel stops before the web page
     * opens.
     */
    @Override
    public void onBannerClick(int pos, View view) {
        if (pos < 0 || pos >= mBannerJumpUrlList.size()) {
            return;
        }

        String url = mBannerJumpUrlList.get(pos);
        if (!TextUtils.isEmpty(url)) {
            mAppRecyclerAdapter.stopBannerAutoPlay();
            JsWebActivity.startWebActivityForCommon(getActivity(), "", url);
        }
    }

    /**
     * Any edit of the list reloads the helper with true, whatever the edit type or modify flag.
     */
    @Override
    public void onItemListEdit(int type, boolean modify) {
        mEnterpriseAppMainHelper.updateData(true);
    }

    /**
     * Builds the adapter for the current layout and attaches it. Square with a grid adapter
     * already in place keeps that adapter; non-square always creates a new linear adapter and
     * resets the backgrounds. The banner header is added only for the normal list with URLs,
     * before setAdapter, and listeners are attached last.
     */
    private void updateAppItemGroupPresent() {
        WwLog.log(Log.INFO, TAG, "updateAppItemGroupPresent, isAppSquare: " + mIsAppSquare);
        // Changing to grid also sets the span count for the current orientation and installs the
        // grid layout manager.
        if (mIsAppSquare && !(mAppRecyclerAdapter instanceof EnterpriseAppGridAdapter)) {
            Log.d(TAG, "updateAppItemGroupPresent change to grid");
            //方形内容
            mAppRecyclerAdapter = new EnterpriseAppGridAdapter(mContext);
            mAppRecyclerAdapter.setIsSquare(mIsAppSquare);
            ((EnterpriseAppGridAdapter) mAppRecyclerAdapter).changeSquareSpanCountByOrientation(mContext.getResources().getConfiguration().orientation);
            setGridLayoutManager();
        } else if (!mIsAppSquare) {
            //默认多条线性
            Log.d(TAG, "updateAppItemGroupPresent change to linear");
            mBackGround.setBackgroundColor(WwUtil.getColor(com.veltevio.wxwork.R.color.common_background_color));
            mAppRecyclerView.setBackgroundColor(WwUtil.getColor(com.veltevio.wxwork.R.color.common_background_color));
            mAppRecyclerAdapter = new EnterpriseAppLinearAdapter(mContext); //默认样式
            mAppRecyclerAdapter.setIsSquare(mIsAppSquare);
            mAppRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(mContext));
        }

        // The hidden-app list never shows the banner, even when the corp has banner URLs.
        if (!mBannerUrlList.isEmpty() && mType == TYPE_NORMAL_APP_LIST) {
            mAppRecyclerAdapter.addHeaderView();
            mAppRecyclerAdapter.setBannerUrlList(mBannerUrlList);
        }

        mAppRecyclerView.setAdapter(mAppRecyclerAdapter);

        mAppRecyclerAdapter.setOnItemClickListener(this);
        mAppRecyclerAdapter.setOnBannerClickListener(this);
        mAppRecyclerAdapter.setOnClickAppSettingListener(this);
    }

    /**
     * Only when DEBUG_MODE is on, a double click flips between grid and linear, rebuilds the
     * adapter and redraws.
     */
    @Override
    public void onTopBarDoubleClicked() {
        // 通过双击topbar切换app大方格列表
        if (WwSetting.DEBUG_MODE.get()) {
            WwLog.log(Log.INFO, TAG, "change mode, old: " + mIsAppSquare + ", new: " + !mIsAppSquare);
            mIsAppSquare = !mIsAppSquare;
            updateAppItemGroupPresent();
            refreshView();
        }
    }

    /**
     * Only the grid depends on orientation: it recomputes the span count, rebuilds the layout
     * manager and redraws. The linear list only gets the default handling.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        if (mAppRecyclerAdapter instanceof EnterpriseAppGridAdapter) {
            ((EnterpriseAppGridAdapter) mAppRecyclerAdapter).changeSquareSpanCountByOrientation(configuration.orientation);
            mAppRecyclerAdapter.onConfigurationChanged(configuration);
            setGridLayoutManager();
            updateAppItemGroupPresent();
            refreshView();
        }

        super.onConfigurationChanged(configuration);
    }

    /**
     * Lays out the grid with SQUARE_SPAN_COUNT columns: app cells (types 0, 6, 16, 1000) take one
     * column, while headers, titles such as type 15, and type 100 take the whole row.
     */
    private void setGridLayoutManager() {
        RecyclerViewNoBugGridLayoutManager layoutManager = new RecyclerViewNoBugGridLayoutManager(mContext, EnterpriseAppGridAdapter.SQUARE_SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The span depends on the adapter currently held in the field when layout runs,
                // not on the adapter in place when this lookup was built.
                int itemType = mAppRecyclerAdapter.getItemViewType(position);
                switch (itemType) {
                    case 0:
                    case 6:
                    case 16:
                    case 1000:
                        return 1;

                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 15:
                        return EnterpriseAppGridAdapter.SQUARE_SPAN_COUNT;

                    case 100:
                        return EnterpriseAppGridAdapter.SQUARE_SPAN_COUNT;
                }
                return -1;
            }

        });
        mAppRecyclerView.setLayoutManager(layoutManager);
    }

}
