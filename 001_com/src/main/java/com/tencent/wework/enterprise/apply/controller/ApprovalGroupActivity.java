/*
 * Lists the approval entries a user can open: built-in apps from the cached corp config, custom
 * apps fetched from the workflow service, and an add entry for enterprise admins. initView renders
 * the local apps first and then requests the custom list asynchronously; both paths rebuild one
 * merged list in updateApprovalView and hand it to the adapter. Web URLs for the two built-in apps
 * arrive through the observer callbacks and are re-requested in onResume while still empty. A taps
 * throttle, a demo-experience banner with a three-second slow-network timeout, and a layout switch
 * between grid and list adapters complete the screen.
 */
package com.tencent.wework.enterprise.apply.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.CommonGuideActivity;
import com.tencent.wework.common.controller.CommonGuideActivity.DetailItem;
import com.tencent.wework.common.controller.CommonGuideActivity.InitDataHolder;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.common.views.EmptyViewStub;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.enterprise.apply.controller.ApprovalGroupAdapter.AddItem;
import com.tencent.wework.enterprise.apply.controller.ApprovalGroupAdapter.AppDataItem;
import com.tencent.wework.enterprise.apply.controller.ApprovalGroupAdapter.CommDataItem;
import com.tencent.wework.enterprise.apply.controller.ApprovalGroupAdapter.DataItem;
import com.tencent.wework.enterprise.apply.model.WorkflowApplys;
import com.tencent.wework.enterprise.apply.model.WorkflowEngine;
import com.tencent.wework.msg.controller.MessageListActivity;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.IGetApplyListCallback;
import com.tencent.weworklocal.foundation.callback.SendAppDemoExperienceCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.WorkflowApplyMockService;
import com.tencent.weworklocal.foundation.logic.WorkflowApplyService;
import com.tencent.weworklocal.foundation.model.pb.Corpinfo;
import com.tencent.weworklocal.foundation.model.pb.WwWorkflow;
import com.tencent.weworklocal.foundation.observer.IWorkflowServiceObserver;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as top bar listener, adapter item listener and workflow service observer; the observer is
 * registered in initData and removed in onDestroy.
 */
public class ApprovalGroupActivity extends SuperActivity
        implements TopBarView.IOnButtonClickedListener, ApprovalGroupAdapter.OnItemClickListener, IWorkflowServiceObserver {
    private static final String TAG = "ApprovalGroupActivity";
    /**
     * Column count passed to GridLayoutManager when the grid layout is chosen in doMore.
     */
    private static final int NUM_OF_ROW = 3;

    /**
     * All view references filled by bindView; every method touching mViews assumes bindView has
     * already run.
     */
    private ViewHolder mViews = new ViewHolder();
    /**
     * Shared state for the screen: the lists behind the adapter, fetched URLs and the slow-network
     * flag, all written from UI callbacks and service callbacks.
     */
    private ApprovalData mData = new ApprovalData();
    /**
     * Receives the custom app list as serialized bytes, parses them into CommAppListRsp, stores
     * the create link and raw array, and rebuilds mCommList before re-rendering.
     */
    private IGetApplyListCallback mGetApplyListCallback = new IGetApplyListCallback() {

        @Override
        public void onResult(boolean success, byte[] data) {
            WwLog.d(TAG, "mGetApplyListCallback", success);

            try {
                // A late response after the activity is closing is dropped so no views are touched
                // after teardown.
                if (ApprovalGroupActivity.this.isFinishing() || ApprovalGroupActivity.this.isDestroyed()) {
                    return;
                }
                // On failure the previous mCommList and create link stay as they were, so the
                // screen keeps showing the last good data.
                if (!success) {
                    return;
                }
                // An unparsable payload is logged and ignored, leaving state unchanged, just like
                // the failure case above.
                WwWorkflow.CommAppListRsp rsp = null;
                try {
                    rsp = WwWorkflow.CommAppListRsp.parseFrom(data);
                } catch (Exception e) {
                    WwLog.e(TAG, e);
                    return;
                }

                mData.mCreateTemplateLink = rsp.createCommLink;
                mData.mCommAppList = rsp.list;

                WwLog.d(TAG, "mGetApplyListCallback", mData.mCreateTemplateLink,
                        mData.mCommAppList == null ? 0 : mData.mCommAppList.length);

                // mCommList is rebuilt from scratch on each response, so repeated fetches never
                // duplicate entries; null array slots are skipped.
                mData.mCommList.clear();
                if (mData.mCommAppList != null) {
                    for (WwWorkflow.CommAppList item : mData.mCommAppList) {
                        if (item != null) {
                            CommDataItem dataItem = new CommDataItem(item);
                            mData.mCommList.add(dataItem);
                        }
                    }
                }
                // Re-merges app, custom and add items so the new custom list appears together with
                // the already loaded built-in apps.
                updateApprovalView();
            } catch (Exception e) {

            }

        }
    };

    /**
     * Banner tap handler: records the banner-click statistic, then starts the demo experience.
     */
    private View.OnClickListener mExperiencClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.SPGuideBannerClick, 3);
            doExperience();
        }
    };

    /**
     * Created on the activity's thread, so mShowWeakNetworkTips runs on the UI thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Fires only if SendAppDemoExperience has not answered within three seconds; it hides
     * progress, shows the no-network dialog and marks the request as timed out.
     */
    private Runnable mShowWeakNetworkTips = new Runnable() {

        @Override
        public void run() {
            dismissProgress();
            DialogUtil.showCommonDialog(ApprovalGroupActivity.this, WwUtil.getString(R.string.workflow_apply_experience_no_network), null, WwUtil.getString(R.string.common_sure), null);
            // Setting inWeakNet makes the later service result return early, so the user never
            // gets the dialog and a navigation for the same tap.
            mData.inWeakNet = true;
        }
    };

    /**
     * uptimeMillis before which web pages may not be opened; 0 lets the next tap through at once.
     */
    private long mOpenUrlAllowedTimeMiilis = 0;

    /**
     * Builds the launch intent; with a null param no type extra is written and initData keeps the
     * default type of 0.
     */
    public static Intent obtainIntent(Context context, ApprovalParam param) {
        Intent intent = new Intent(context, ApprovalGroupActivity.class);

        if (param != null) {
            intent.putExtra(ApprovalParam.EXTRA_KEY_TYPE, param.type);
        }

        return intent;
    }

    /**
     * Launch parameters; only type travels through the intent.
     */
    public static class ApprovalParam {
        public static final String EXTRA_KEY_TYPE = "extra_key_type";

        public int type;
    }

    /**
     * Extends ApprovalParam so the parsed type sits beside the data lists. mMergeList is the
     * single list bound to the adapter and is rebuilt from mApplyList and mCommList on every
     * update.
     */
    static class ApprovalData extends ApprovalParam {
        ApprovalGroupAdapter mAdapter = null;
        List<DataItem> mApplyList = null;
        List<DataItem> mCommList = null;
        List<DataItem> mMergeList = null;
        String mApplyExpenceUrl = null;
        String mApplyLeaveUrl = null;

        String mCreateTemplateLink = null;
        WwWorkflow.CommAppList[] mCommAppList = null;
        /**
         * True once the three-second timer has fired for the current experience request;
         * doExperience resets it before each request.
         */
        boolean inWeakNet = false;
    }

    /**
     * Cache of views found in bindView.
     */
    static class ViewHolder {
        TopBarView topBarView;
        RecyclerView recyclerView;
        EmptyViewStub emptyView;
        RelativeLayout guideView;
        TextView experienceTv;
        TextView wordingTv;
    }

    /**
     * Runs before the views exist: reads the type extra, creates the default list adapter and the
     * three empty lists, and registers as workflow observer so URL callbacks can arrive.
     */
    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        if (getIntent() != null) {
            // getIntExtra falls back to the current mData.type, so a missing extra leaves the
            // field unchanged.
            mData.type = getIntent().getIntExtra(ApprovalParam.EXTRA_KEY_TYPE, mData.type);
        }

        mData.mAdapter = new ApprovalGroupLinearAdapter(this);
        mData.mApplyList = new ArrayList<>();
        mData.mCommList = new ArrayList<>();
        mData.mMergeList = new ArrayList<>();

        // Registration here is paired with RemoveWorkflowServiceObserver in onDestroy.
        WorkflowApplyService.getService().AddWorkflowServiceObserver(this);
    }

    /**
     * Sets the content view directly and returns null instead of an inflated view.
     */
    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        setContentView(R.layout.activitiy_approval_group_layout);
        return null;
    }

    /**
     * Looks up all views and configures the empty state; must run before initView, which reads
     * every mViews field.
     */
    @Override
    public void bindView() {

        mViews.topBarView = (TopBarView) findViewById(R.id.topbar);
        mViews.recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The empty view id comes from another module's R class.
        mViews.emptyView = (EmptyViewStub) findViewById(com.tencent.wework.qydisk.R.id.empty_view);
        mViews.emptyView.switchStyle(EmptyViewStub.EMPTY_VIEW_STYLE_NORMAL);
        mViews.emptyView.setImageResource(EmptyViewStub.EMPTY_VIEW_ID_ICON, R.drawable.icon_approval_empty)
                .setText(EmptyViewStub.EMPTY_VIEW_ID_DESC, R.string.workflow_apply_approval_empty);
        mViews.guideView = (RelativeLayout) findViewById(R.id.guide);
        mViews.experienceTv = (TextView) findViewById(R.id.experience);
        mViews.wordingTv = (TextView) findViewById(R.id.wording);
    }

    /**
     * Order matters: the recycler and empty view must be set up before updateApprovalAppList calls
     * updateApprovalView, which toggles their visibility and binds the adapter.
     */
    @Override
    public void initView() {
        initTopBarView();
        initRecyclerView();
        initEmptyView();
        initGuideView();
        initWordingView();

        // false reads the cached corp config, so local entries render without waiting for the
        // network.
        updateApprovalAppList(false);

        // Async; results come back through mGetApplyListCallback and trigger another merge.
        updateCommAppList();
    }

    private void initTopBarView() {
        mViews.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mViews.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.workflow_apply_approval);
        mViews.topBarView.setOnButtonClickedListener(this);
    }

    /**
     * Default layout is a vertical list, matching the linear adapter created in initData; doMore
     * can swap both.
     */
    private void initRecyclerView() {
        mViews.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mViews.recyclerView.setItemAnimator(new DefaultItemAnimator());
        mViews.recyclerView.setAdapter(mData.mAdapter);
        mData.mAdapter.setOnItemClickListener(this);
    }

    /**
     * Starts in the empty state; updateApprovalView flips to the list once any item exists.
     */
    private void initEmptyView() {
        mViews.recyclerView.setVisibility(View.GONE);
        mViews.emptyView.show();
    }

    /**
     * The banner shows only for the enterprise creator whose experience flag for type 1 is still 0
     * and when the engine allows the banner; otherwise it is hidden.
     */
    private void initGuideView() {
        WorkflowEngine.getInstance().setShowApplyBanner(true);

        mViews.guideView.setOnClickListener(mExperiencClickListener);

        if (AccountHelper.isCurrentUserEnterpriseCreator() &&
                WorkflowEngine.getInstance().GetAppDemoExperienceFlag(1) == 0 &&
                WorkflowEngine.getInstance().isShowApplyBanner()) {
            mViews.guideView.setVisibility(View.VISIBLE);
            // The banner-show statistic is counted only when the real conditions pass, not when
            // the dev flag below forces it visible.
            StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.SPGuideBannerShow, 3);
        } else {
            mViews.guideView.setVisibility(View.GONE);
        }
        // 测试代码
        if (WorkflowApplys.DEV_APPLY_GUIDE_SHOW) {
            // Overrides the decision above whenever the dev flag is set.
            mViews.guideView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The wording view is visible only for enterprise admins.
     */
    private void initWordingView() {
        if (EnterpriseManagerEngine.isCurrentEnterpriseAdmin()) {
            mViews.wordingTv.setVisibility(View.VISIBLE);
        } else {
            mViews.wordingTv.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds mMergeList in fixed order: built-in apps, then custom apps, then the optional add
     * item. Example: 2 built-in apps, 3 custom apps, and an admin with a create link give 6 rows
     * with the add item last.
     */
    private void updateApprovalView() {
        mData.mMergeList.clear();
        mData.mMergeList.addAll(mData.mApplyList);
        mData.mMergeList.addAll(mData.mCommList);
        // The add entry needs both a non-empty create link from the server and admin rights;
        // before the custom list arrives the link is null and no add item appears.
        if (!StringUtil.isNullOrEmpty(mData.mCreateTemplateLink) && EnterpriseManagerEngine.isCurrentEnterpriseAdmin()) {
            AddItem addItem = new AddItem(WwUtil.getDrawable(R.drawable.approval_add_icon));
            mData.mMergeList.add(addItem);
        }
        // With zero merged items the list hides and the empty view shows; otherwise the reverse.
        if (mData.mMergeList == null || mData.mMergeList.size() == 0) {
            mViews.recyclerView.setVisibility(View.GONE);
            mViews.emptyView.show();
        } else {
            mViews.recyclerView.setVisibility(View.VISIBLE);
            mViews.emptyView.hide();
        }

        // Binds the same list instance every time; mMergeList is cleared and refilled in place
        // rather than replaced.
        mData.mAdapter.bindData(mData.mMergeList);
    }

    /**
     * Reports the demo experience to the service and, on success, hides the banner and opens the
     * related conversation.
     */
    private void doExperience() {
        // Without a connection the same no-network dialog shows immediately and no request or
        // timer is started.
        if (!NetworkUtil.isNetworkConnected()) {
            DialogUtil.showCommonDialog(this, WwUtil.getString(R.string.workflow_apply_experience_no_network), null, WwUtil.getString(R.string.common_sure), null);
            return;
        }

        mData.inWeakNet = false;
        // Starts the three-second timeout; both the result callback and onDestroy cancel it.
        mHandler.postDelayed(mShowWeakNetworkTips, 3000);

        WorkflowApplyService.getService().SendAppDemoExperience(1, new SendAppDemoExperienceCallback() {

            @Override
            public void onResult(boolean success) {
                WwLog.d(TAG, "doExpericen", success);

                dismissProgress();
                mHandler.removeCallbacks(mShowWeakNetworkTips);

                // If the timeout already fired, the late result is ignored, so the flag is neither
                // set nor cleared.
                if (mData.inWeakNet) {
                    return;
                }

                // Success stores flag 1, which keeps the banner hidden on later visits, since
                // initGuideView shows it only while the flag is 0.
                if (success) {
                    WorkflowEngine.getInstance().SetAppDemoExperienceFlag(1, 1);
                    mViews.guideView.setVisibility(View.GONE);

                    doSeeApply();
                } else {
                    // Failure stores 0, so the banner stays eligible to appear next time.
                    WorkflowEngine.getInstance().SetAppDemoExperienceFlag(1, 0);
                }
            }
        });
    }

    /**
     * Opens the conversation with remote id 10017, creating it first when no local item exists.
     */
    private void doSeeApply() {
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItemByRemoteId(10017L);
        if (conversationItem != null) {
            MessageListActivity.startActivityByConversation(conversationItem.getLocalId(), true);
        } else {
            WwLog.e(TAG, "doSeeApply", "conversationItem == null");

            // Creation is asynchronous; the conversation opens from the callback using the vid it
            // returns.
            ConversationEngine.createSpecialConversation(3, 10017L,
                    new ConversationEngineDefine.IConversationCreateCallBack() {
                        @Override
                        public void onCreateConverResult(int topModule, long vid) {
                            // A non-zero topModule is logged as an error code and nothing is
                            // opened.
                            if (topModule != 0) {
                                WwLog.w(TAG, "createSpecialConversation errorcode=", topModule);
                                return;
                            }
                            MessageListActivity.startActivityByConversation(vid, false);
                        }
                    });
        }
    }

    /**
     * true asks the current profile to refresh corp info, false returns the cached copy; either
     * may be null.
     */
    private Corpinfo.CorpConfig getCorpInfo(boolean fromNetWork) {
        return fromNetWork ? Application.getInstance().GetProfileManager().GetCurrentProfile().refreshCorpInfo() :
                Application.getInstance().GetProfileManager().GetCurrentProfile().getCorpInfo();
    }

    /**
     * Rebuilds mApplyList from the corp config's default apps. Only businessIds 10018 and 10019
     * map to entries, using the leave and expense icons and titles; other ids are skipped.
     */
    private void updateApprovalAppList(boolean refresh) {
        // A missing config or default-app array returns before clearing, so the previous built-in
        // entries stay and no re-render happens.
        if (getCorpInfo(refresh) == null) {
            return;
        }
        Corpinfo.DefaultApplication[] defaultApplications = getCorpInfo(refresh).defaultApp;
        if (defaultApplications == null) {
            return;
        }

        mData.mApplyList.clear();
        WwLog.d(TAG, "updateApprovalAppList", "defaultApplications", WwUtil.getSize(defaultApplications));
        for (Corpinfo.DefaultApplication app : defaultApplications) {

            // An app is listed when appState equals 1 or showState is true; with neither it is
            // left out.
            boolean isOpen = app.appState == 1;
            boolean isShow = app.showState;

            AppDataItem dataItem = null;
            switch (app.businessId) {
                case 10018:
                    dataItem = new AppDataItem(10018,
                            WwUtil.getDrawable(R.drawable.icon_approval_leave),
                            WwUtil.getString(R.string.workflow_apply_vocation_title));
                    break;
                case 10019:
                    dataItem = new AppDataItem(10019,
                            WwUtil.getDrawable(R.drawable.icon_approval_expense),
                            WwUtil.getString(R.string.workflow_apply_expense_title));
                    break;
                default:
                    break;
            }

            if (dataItem != null) {
                // List.remove drops the first element equal to dataItem by its equals, and the new
                // item is then appended at the end.
                if (isOpen || isShow) {
                    mData.mApplyList.remove(dataItem);
                    mData.mApplyList.add(dataItem);
                    WwLog.d(TAG, "updateLocalAppList businessId: ", dataItem.mBusinessId, " isOpen: ", isOpen,
                            " isShow: ", isShow, "appName", dataItem.mName);
                }
            }
        }
        // Re-merges so built-in changes show alongside any custom items already loaded.
        updateApprovalView();
    }

    /**
     * The dev mock flag switches the request to the mock service; both deliver to the same
     * callback.
     */
    private void updateCommAppList() {

        if (WorkflowApplys.DEV_IS_USE_MOCK) {
            WorkflowApplyMockService.getService().GetApplyList(mGetApplyListCallback);
        } else {
            WorkflowApplyService.getService().GetApplyList(mGetApplyListCallback);
        }
    }

    /**
     * Records the add statistic and opens the common guide page of type 4 with the holder built
     * below.
     */
    private void onAddItemClick() {
        StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.SPOtherAdd, 1);
        WwUtil.startActivitySafely(this, CommonGuideActivity.obtainIntent(this, 4,
                buildCommonGuidePageInitDataHolder()));
    }

    /**
     * Fills the guide page: title, icon, tips wording, link text and three detail rows, each
     * pairing an image with a text.
     */
    private InitDataHolder buildCommonGuidePageInitDataHolder() {
        InitDataHolder holder = new InitDataHolder();

        holder.mTopbarTitle = WwUtil.getString(R.string.workflow_apply_comm_add);
        holder.mIconResId = R.drawable.comm_apply_guide_icon;
        holder.mTipsWording = WwUtil.getString(R.string.workflow_apply_comm_add_wording);
        holder.mUrlStr = WwUtil.getString(R.string.enterprisemgr_batch_import_tips_url);
        holder.mItems = new DetailItem[]{
                new DetailItem(R.drawable.comm_apply_guide_detial1, WwUtil.getString(R.string.workflow_apply_comm_add_detail1)),
                new DetailItem(R.drawable.comm_apply_guide_detial2, WwUtil.getString(R.string.workflow_apply_comm_add_detail2)),
                new DetailItem(R.drawable.comm_apply_guide_detial3, WwUtil.getString(R.string.workflow_apply_comm_add_detail3))
        };

        return holder;
    }

    /**
     * Throttles web launches to one per three seconds. Example: a tap at uptime 10000 sets the
     * gate to 13000, so a tap at 12000 is dropped and one at 13000 opens.
     */
    private void startWebActivityForWorkflow(String url, int type, String historyUrl) {
        long curTimeMillis = SystemClock.uptimeMillis();
        // uptimeMillis is used because it never jumps with wall-clock changes.
        if (curTimeMillis < mOpenUrlAllowedTimeMiilis) {
            return;
        }

        mOpenUrlAllowedTimeMiilis = curTimeMillis + 3000L;
        JsWebActivity.startWebActivityForWorkflow(null, url, type, historyUrl);
    }

    /**
     * Offers two layouts in a list dialog: item id 1 builds the grid adapter with NUM_OF_ROW
     * columns, item id 2 the vertical linear adapter.
     */
    private void doMore() {
        List<DialogListData> items = new ArrayList<>();
        items.add(new DialogListData("九宫格", 1));
        items.add(new DialogListData("列表", 2));

        DialogUtil.showListDialog(ApprovalGroupActivity.this, null, items, new CustomListDialog.IListDialogItemClickLisener() {

            @Override
            public void onListItemClick(DialogListData data) {
                if (data == null) {
                    return;
                }

                // Any other id keeps the current adapter, which is then reattached below.
                switch (data.mItemId) {
                    case 1:
                        mData.mAdapter = new ApprovalGroupGridAdapter(ApprovalGroupActivity.this);
                        mViews.recyclerView.setLayoutManager(new GridLayoutManager(ApprovalGroupActivity.this, NUM_OF_ROW));
                        break;
                    case 2:
                        mData.mAdapter = new ApprovalGroupLinearAdapter(ApprovalGroupActivity.this);
                        mViews.recyclerView.setLayoutManager(new LinearLayoutManager(ApprovalGroupActivity.this, LinearLayoutManager.VERTICAL, false));
                        break;
                }

                // The new adapter starts empty, so it is attached, given the click listener, and
                // refilled from the current lists via updateApprovalView.
                mViews.recyclerView.setAdapter(mData.mAdapter);
                mData.mAdapter.setOnItemClickListener(ApprovalGroupActivity.this);
                updateApprovalView();
            }
        });
    }

    /**
     * Re-requests each built-in app URL while it is still empty; answers arrive through
     * OnAllLeaveInfoDataChanged and OnAllExpensesInfoDataChanged.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (TextUtils.isEmpty(mData.mApplyExpenceUrl)) {
            WorkflowApplyService.getService().GetAllExpensesInfo();
        }

        if (TextUtils.isEmpty(mData.mApplyLeaveUrl)) {
            WorkflowApplyService.getService().GetAllLeaveInfo();
        }

        // Resetting the gate lets the first tap after returning open a page immediately, even
        // within three seconds of the last one.
        mOpenUrlAllowedTimeMiilis = 0;
    }

    /**
     * LEFT_BUTTON1 closes the screen and RIGHT_BUTTON1 opens the layout chooser; other buttons do
     * nothing.
     */
    @Override
    public void onTopBarViewButtonClicked(View v, int action) {
        switch (action) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                finish();
                break;
            case TopBarView.ButtonID.RIGHT_BUTTON1:
                doMore();
                break;
            default:
                break;
        }
    }

    /**
     * gvPos selects the handler: 2 for custom items, 1 for the add item, 0 for built-in apps, each
     * checked with instanceof before casting.
     */
    @Override
    public void onItemClick(int gvPos, int cvPos, View view, View childView, DataItem item) {
        WwLog.d(TAG, "onItemClick", gvPos, cvPos);
        switch (gvPos) {
            case 2:
                if (item instanceof CommDataItem) {
                    CommDataItem commDataItem = (CommDataItem) item;

                    // eventType 1 and 2 count as leave and expense entries; values strictly
                    // between 100 and 10000000 count as other entries, so 150 counts and 100
                    // counts nothing.
                    if (commDataItem.mCommAppList.eventType == 1) {
                        StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.AskLeaveEntryCnt, 1);
                    } else if (commDataItem.mCommAppList.eventType == 2) {
                        StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.AskExpenseEntryCnt, 1);
                    } else if (commDataItem.mCommAppList.eventType > 100 && commDataItem.mCommAppList.eventType < 10000000) {
                        StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.SPOtherEnter, 1);
                    }

                    WwLog.d(TAG, "onItemClick", "create", commDataItem.mCommAppList.createUrl, "history", commDataItem.mCommAppList.myapplylistUrl);
                    // A custom item without a create URL is logged and ignored; the history URL is
                    // passed along as given, possibly null.
                    if (StringUtil.isNullOrEmpty(commDataItem.mCommAppList.createUrl)) {
                        return;
                    }

                    startWebActivityForWorkflow(commDataItem.mCommAppList.createUrl, 3, commDataItem.mCommAppList.myapplylistUrl);
                }
                break;
            case 1:
                onAddItemClick();
                break;
            case 0:
                // Built-in apps open only once their URL has arrived from the observer; until then
                // the tap is logged and dropped, and the statistic is not counted.
                if (item instanceof AppDataItem) {
                    switch (((AppDataItem) item).mBusinessId) {
                        case 10018:
                            if (StringUtil.isNullOrEmpty(mData.mApplyLeaveUrl)) {
                                WwLog.e(TAG, "onItemClick", "mData.mApplyLeaveUrl isNullOrEmpty");
                                return;
                            }

                            StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.AskLeaveEntryCnt, 1);
                            startWebActivityForWorkflow(mData.mApplyLeaveUrl, 1, null);
                            break;
                        case 10019:
                            if (StringUtil.isNullOrEmpty(mData.mApplyExpenceUrl)) {
                                WwLog.e(TAG, "onItemClick", "mData.mApplyExpenceUrl isNullOrEmpty");
                                return;
                            }

                            StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.AskExpenseEntryCnt, 1);
                            startWebActivityForWorkflow(mData.mApplyExpenceUrl, 2, null);
                            break;
                        default:
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Long presses are not consumed.
     */
    @Override
    public boolean onItemLongClick(int gvPos, int cvPos, View view, View childView, DataItem item) {
        return false;
    }

    // ====================================== implements IWorkflowServiceObserver ===================================================

    @Override
    public void OnAllLeaveInfoDataChanged(boolean isSuc, byte[] rawData, int errorcode, String applyLeaveUrl, String errormsg) {
        // Stores the URL as delivered, even when isSuc is false; onResume re-requests while it is
        // empty.
        WwLog.d(TAG, "OnAllLeaveInfoDataChanged", applyLeaveUrl);
        mData.mApplyLeaveUrl = applyLeaveUrl;
    }

    @Override
    public void OnAllExpensesInfoDataChanged(boolean isSuc, byte[] rawData, int errorcode, String applyExpenceUrl, String errormsg) {
        // Same rule as for the leave URL: stored as delivered and re-requested in onResume while
        // empty.
        WwLog.d(TAG, "OnAllExpensesInfoDataChanged", applyExpenceUrl);
        mData.mApplyExpenceUrl = applyExpenceUrl;
    }

    /**
     * Unregisters the observer and cancels a pending timeout before super.onDestroy, so neither
     * touches this activity after teardown.
     */
    @Override
    public void onDestroy() {
        WorkflowApplyService.getService().RemoveWorkflowServiceObserver(this);
        mHandler.removeCallbacks(mShowWeakNetworkTips);
        super.onDestroy();
    }
}
