/*
 * Lists the user's expense records and opens workflow web pages from them. onCreate registers this
 * activity as a workflow service observer and installs an empty adapter before building the views,
 * and onResume asks the service for all expense info only while no will-do link is known. The
 * service callback parses the returned bytes into mDatas, stores the link and posts a refresh
 * message, so the handler updates the empty view and the adapter. Item taps and the apply button
 * both go through a three-second open throttle, the top bar menu leads to the audit screen, and
 * onDestroy removes the observer.
 */
package com.tencent.wework.enterprise.apply.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.veltevio.wxwork.R;
import com.tencent.qmui.util.QMUIDisplayHelper;
import com.tencent.qmui.util.QMUISpanHelper;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.DropdownMenu;
import com.tencent.wework.common.views.EmptyView;
import com.tencent.wework.common.views.ScrollListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.weworklocal.foundation.logic.WorkflowApplyService;
import com.tencent.weworklocal.foundation.model.pb.WwWorkflow;
import com.tencent.weworklocal.foundation.observer.IWorkflowServiceObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请报销
 */
public class ApplyExpenceActivity extends SuperActivity implements TopBarView.IOnButtonClickedListener,
        IWorkflowServiceObserver {
    public static final String TAG = "ApplyExpenceActivity";

    /**
     * Item id given to the dropdown entry; the menu listener compares the clicked id with it to
     * open the audit screen.
     */
    public static final int TOP_BAR_APPLY_TO_JUDGE = 1;
    /**
     * Message code handled by mHandler to push mDatas into the adapter and update the empty view.
     */
    public static final int MSG_TYPE_REFRESH_DATA = 1;

    private ScrollListView mListView = null;
    private TopBarView mTopbar = null;
    private EmptyView mEmptyView = null;
    private TextView mApplyBtn = null;

    private ApplyInfoExpenseAdapter mAdapter = null;
    private DropdownMenu mDropdownMenu = null;

    /**
     * Stays null until the service callback fills it, and the handler reads its size, so a refresh
     * message should only be posted after it is set.
     */
    private ArrayList<WwWorkflow.ScExpensesInfo> mDatas = null;
    /**
     * Link used to create a new expense, taken from the service callback; while it is empty,
     * onResume keeps requesting data.
     */
    private String mWillDoUrl = "";

    /**
     * This handler is created with the thread's default looper when the activity is constructed,
     * so refresh work runs on that thread even when it is posted from elsewhere.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TYPE_REFRESH_DATA:
                    if (null != mAdapter) {
                        // Only the adapter is null-checked here; this relies on mDatas having been
                        // filled before the message was posted.
                        int size = mDatas.size();

                        int emptyViewVisibility = View.GONE;

                        // An empty list shows the empty view, and any entries hide it.
                        if (size > 0) {
                            emptyViewVisibility = View.GONE;
                        } else {
                            emptyViewVisibility = View.VISIBLE;
                        }

                        ViewUtil.setViewVisibility(mEmptyView, emptyViewVisibility);

                        // The adapter now holds this same list object, so later clear-and-refill
                        // steps in the callback reach it once it is notified.
                        mAdapter.setData(mDatas);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Uptime in milliseconds before which startWebActivityForWorkflow ignores calls; 0 allows
     * opening right away.
     */
    private long mOpenUrlAllowedTimeMiilis = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_activity_layout);
        prepareData();
        initUI();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Data is fetched again on each resume until a will-do link has arrived.
        if (TextUtils.isEmpty(mWillDoUrl)) {
            // 获取信息
            WorkflowApplyService.getService().GetAllExpensesInfo();
        }
        // 是否可以再次打开Url
        mOpenUrlAllowedTimeMiilis = 0;
    }

    /**
     * This runs before initUI so the adapter exists when the list view receives it. Starting the
     * adapter with an empty list lets getCount work before any data arrives.
     */
    private void prepareData() {
        // 注册服务通知
        WorkflowApplyService.getService().AddWorkflowServiceObserver(this);
        mAdapter = new ApplyInfoExpenseAdapter(this);
        ArrayList<WwWorkflow.ScExpensesInfo> datas = new ArrayList<>();
        mAdapter.setData(datas);
    }

    private void getfakeDatas() {
        ArrayList<WwWorkflow.ScExpensesInfo> datas = new ArrayList<>();

        for (int i = 0; i < 20; i++) {
            WwWorkflow.ScExpensesInfo info = new WwWorkflow.ScExpensesInfo();
            info.exTime = (int) (System.currentTimeMillis() / 1000);
            info.exType = 1;
            info.exLink = "www.sohu.com";
            info.exMoney = 1000;
            info.exStatus = 1;

            datas.add(info);
        }

        mDatas = datas;

        mHandler.sendEmptyMessage(MSG_TYPE_REFRESH_DATA);
    }

    private void initUI() {
        mListView = (ScrollListView) this.findViewById(R.id.apply_list);
        mTopbar = (TopBarView) this.findViewById(com.tencent.qmui.R.id.top_bar_view);
        mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);

        mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.workflow_apply_expense_title);

        mTopbar.setOnButtonClickedListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // List positions are one ahead of adapter rows, so position 1 maps to index 0 and
                // position 0 gives -1, which is rejected. A realPos equal to getCount passes this
                // check, but getItem returns null for it and the next check stops it.
                int realPos = position - 1;
                if (realPos > mAdapter.getCount() || realPos < 0) {
                    return;
                }

                WwWorkflow.ScExpensesInfo item = (WwWorkflow.ScExpensesInfo) mAdapter.getItem(realPos);
                if (null == item) {
                    return;
                }

                WwLog.d(TAG, "setOnItemClickListener itemlink", item.exLink);

                // Counts each record tap for statistics before the page is opened.
                StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.AskExpenseRecordClickCnt, 1);

                startWebActivityForWorkflow(item.exLink);
            }
        });

        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mEmptyView = (EmptyView) findViewById(com.tencent.wework.qydisk.R.id.empty_view);

        mEmptyView.setDescText(WwUtil.getString(R.string.workflow_apply_expense_log_empty));
        mEmptyView.setEmptyImage(WwUtil.getDrawable(R.drawable.icon_expense_empty));

        mApplyBtn = (TextView) findViewById(R.id.apply_btn);
        // The button stays hidden, but its label and click handler are still prepared below.
        mApplyBtn.setVisibility(View.GONE);

        // Builds the button label as text combined with a side icon, with 12 dp converted to
        // pixels for this screen's density.
        CharSequence addSchedule = QMUISpanHelper.generateSideIconText(
                true,
                QMUIDisplayHelper.dp2px(this, 12),
                getResources().getString(R.string.workflow_apply_want_expense),
                ContextCompat.getDrawable(this, R.drawable.icon_approval_creat));
        mApplyBtn.setText(addSchedule);

        mApplyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.AskExpenseClickCnt, 1);

                // Uses the latest will-do link, which is still the empty string before the first
                // callback.
                startWebActivityForWorkflow(mWillDoUrl);
            }
        });
    }

    /**
     * The throttle works like this: a call at uptime 10000 ms sets the next allowed time to 13000,
     * so calls up to 12999 are dropped. onResume resets the limit to 0, so returning from the web
     * page allows an immediate reopen. uptimeMillis does not count deep sleep.
     */
    private void startWebActivityForWorkflow(String url) {
        // 3秒内不重复打开
        long totalSecond = SystemClock.uptimeMillis();
        if (totalSecond < mOpenUrlAllowedTimeMiilis) {
            return;
        }
        mOpenUrlAllowedTimeMiilis = totalSecond + 3000;
        JsWebActivity.startWebActivityForWorkflow(null, url, 0, null);
    }

    /**
     * 页面启动器
     *
     * @param context 上下文
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, ApplyExpenceActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int button) {
        switch (button) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                finish();
                break;
            case TopBarView.ButtonID.RIGHT_BUTTON1:
                doMore(view);
                break;
            default:
                break;
        }
    }

    /**
     * The menu and its listener are created once, but the item list is rebuilt and set on every
     * call.
     */
    private void initDropdownMenuOnce() {
        if (null == mDropdownMenu) {
            int width = getResources().getDimensionPixelSize(R.dimen.dropdown_view_width);
            mDropdownMenu = new DropdownMenu(this, width);

            mDropdownMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    int idInt = (int) id;

                    if (idInt == TOP_BAR_APPLY_TO_JUDGE) {
                        onGotoAudit();
                    }
                }
            });
        }

        List<DropdownMenu.ItemData> datas = new ArrayList<>();
        datas.add(
                new DropdownMenu.ItemData(R.drawable.drop_down_list_forwarding_item
                        , WwUtil.getString(R.string.workflow_apply_audit), TOP_BAR_APPLY_TO_JUDGE));

        mDropdownMenu.setData(datas);
    }

    /**
     * 点击审核时的回调
     */
    protected void onGotoAudit() {
        // Opens the audit screen with type 2, which passes its positive-type check.
        ApplyAuditActivity.start(this, ApplyAuditActivity.APPLY_AUDIT_EXPENSE);
    }

    /**
     * 右上角菜单
     */
    private void doMore(View view) {
        // 初始化菜单
        initDropdownMenuOnce();
        mDropdownMenu.show(view);
    }

    /**
     * Success is judged by parsing result, not by res. If parsing throws or yields null, mDatas
     * and mWillDoUrl stay unchanged and no refresh is sent.
     */
    @Override
    public void OnAllExpensesInfoDataChanged(boolean res, byte[] result
            , int Version, String iwilldo_link, String myapply_link) {
        WwLog.d(TAG, "OnAllExpensesInfoDataChanged datasize"
                , (null == result) ? "null" : Integer.valueOf(result.length)
                , "version", Integer.valueOf(Version)
                , "iwilldo_link", iwilldo_link
                , "myapply_link", myapply_link
        );

        WwWorkflow.ExpensesInfo allinfo = null;
        try {
            allinfo = WwWorkflow.ExpensesInfo.parseFrom(result);
        } catch (Exception e) {
            WwLog.w(TAG, "OnAllLeaveInfoDataChanged parse allinfo failed", e);
        }
        if (null == allinfo) {
            WwLog.w(TAG, "OnAllLeaveInfoDataChanged parse allinfo null");
            return;
        }

        // The existing list is reused so the adapter, which holds the same reference after a
        // refresh, sees the new contents.
        if (null != mDatas) {
            mDatas.clear();
        } else {
            mDatas = new ArrayList<>();
        }

        WwWorkflow.ScExpensesInfo[] expenses = allinfo.expensesInfo;
        for (WwWorkflow.ScExpensesInfo item : expenses) {
            mDatas.add(item);
        }

        // 刷新视图
        mHandler.sendEmptyMessage(MSG_TYPE_REFRESH_DATA);

        // The link is stored after the refresh is posted; a non-empty link stops further fetches
        // in onResume, while an empty one keeps them going.
        mWillDoUrl = iwilldo_link;
    }

    /**
     * This screen shows expenses only, so leave updates are ignored.
     */
    @Override
    public void OnAllLeaveInfoDataChanged(boolean res, byte[] result
            , int Version, String iwilldo_link, String myapply_link) {

    }


    /**
     * Balances the observer registration made in prepareData.
     */
    @Override
    public void onDestroy() {
        // 取消注册服务通知
        WorkflowApplyService.getService().RemoveWorkflowServiceObserver(this);
        super.onDestroy();
    }
}
