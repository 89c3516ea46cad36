/*
 * Shows the user's leave applications in a list and opens their web pages on tap. onCreate
 * registers the screen as a workflow service observer and gives the adapter an empty list, and
 * onResume asks the service for all leave info while no apply URL is known. The service answers
 * through OnAllLeaveInfoDataChanged, which parses the bytes, refills mDatas and posts
 * MSG_TYPE_REFRESH_DATA so the Handler pushes the list to the adapter and toggles the empty view.
 * Web pages opened from the list and the apply button go through startWebActivityForWorkflow,
 * which drops repeats within three seconds, and onDestroy unregisters the observer.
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

public class ApplyVocationActivity extends SuperActivity
    implements
        TopBarView.IOnButtonClickedListener,
        IWorkflowServiceObserver {
    public final static String TAG = "ApplyVocationActivity";
    /**
     * Id given to the single dropdown item and matched against the row id in the dropdown
     * listener.
     */
    public static final int TOP_BAR_APPLY_TO_JUDGE = 1;
    public static final int MSG_TYPE_REFRESH_DATA = 1;
    private ScrollListView mListView = null;
    private TopBarView mTopbar = null;
    private EmptyView mEmptyView = null;
    private TextView mApplyBtn = null;
    private ApplyInfoVocationAdapter mAdapter = null;
    private DropdownMenu mDropdownMenu = null;
    private ArrayList<WwWorkflow.ScLeaveInfo> mDatas = null;
    /**
     * URL from the last leave-info callback that parsed; while it is empty, each onResume requests
     * the data again, and the apply button opens it.
     */
    private String mWillDoUrl = "";
    /**
     * Created without a Looper, so it binds to the thread that constructs the activity and runs
     * the list swap there. After the first refresh the adapter holds the same list object as
     * mDatas, so the callback's clear and add already change the adapter's data, and this message
     * then updates the empty view and redraws.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TYPE_REFRESH_DATA && mAdapter != null) {
                int visible;
                // An empty list shows the empty view and a non-empty one hides it.
                visible = mDatas.size() > 0 ? View.GONE : View.VISIBLE;
                ViewUtil.setViewVisibility(mEmptyView, visible);
                mAdapter.setData(mDatas);
                mAdapter.notifyDataSetChanged();
            }
        };
    };

    /**
     * Uptime in milliseconds before which web launches are refused; 0 lets the next tap through at
     * once.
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
        // Once a callback has stored a non-empty URL, later resumes skip the fetch; a callback
        // with an empty URL keeps it fetching on each resume.
        if (TextUtils.isEmpty(mWillDoUrl)) {
            WorkflowApplyService.getService().GetAllLeaveInfo();

        }

        // Clearing the throttle means a tap right after returning from a web page is not swallowed
        // by the three-second window.
        mOpenUrlAllowedTimeMiilis = 0;
    }

    private void prepareData() {
        WorkflowApplyService.getService().AddWorkflowServiceObserver(this);
        mAdapter = new ApplyInfoVocationAdapter(this);
        // The adapter needs a non-null list before the ListView first calls getCount, which initUI
        // leads to by setting the adapter.
        mAdapter.setData(new ArrayList<WwWorkflow.ScLeaveInfo>());
    }

    private void getfakeDatas() {
        ArrayList<WwWorkflow.ScLeaveInfo> datas = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            WwWorkflow.ScLeaveInfo info = new WwWorkflow.ScLeaveInfo();
            info.applyTime = (int) (System.currentTimeMillis() / 1000);
            info.leaveStartTime = (int) (System.currentTimeMillis() / 1000);
            info.leaveEndTime = (int) (System.currentTimeMillis() / 1000);
            info.leaveType = 1;
            info.link = "www.baidu.com";
            info.totalTime = 1;
            info.spStatus = 2;
            datas.add(info);
        }
        mDatas = datas;
        mHandler.sendEmptyMessage(MSG_TYPE_REFRESH_DATA);
    }

    private void initUI() {
        mListView = (ScrollListView) findViewById(R.id.apply_list);
        mTopbar = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON1,
            R.drawable.svg_topbar_icon_back, 0);
        mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0,
            R.string.workflow_apply_vocation_title);
        mTopbar.setOnButtonClickedListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
                // Row positions include header views, so the header count is subtracted to get the
                // adapter index. getItem returns null for any index past the list, and the null
                // check below then returns without opening anything.
                if (position - mListView.getHeaderViewsCount() > mAdapter.getCount()
                    || (position - mListView.getHeaderViewsCount() < 0)) {
                    return;
                }
                WwWorkflow.ScLeaveInfo data = (WwWorkflow.ScLeaveInfo) mAdapter.getItem((position - mListView.getHeaderViewsCount()));
                if (data == null) {
                    return;
                }
                WwLog.d(TAG, "setOnItemClickListener itemlink", data.link);
                StatisticsUtil.addCommonRecordCount(
                    StatisticsUtil.EmCountReportItem.AskLeaveRecordClickCnt, 1);
                startWebActivityForWorkflow(data.link);
            }
        });
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mEmptyView = (EmptyView) findViewById(com.tencent.wework.qydisk.R.id.empty_view);
        mEmptyView.setDescText(WwUtil.getString(R.string.workflow_apply_vocation_log_empty));
        mEmptyView.setEmptyImage(WwUtil
            .getDrawable(R.drawable.icon_leave_empty));

        mApplyBtn = (TextView) findViewById(R.id.apply_btn);
        // Starts hidden; when tapped it opens mWillDoUrl through the same throttled launcher as
        // the list rows.
        mApplyBtn.setVisibility(View.GONE);
        CharSequence text = QMUISpanHelper.generateSideIconText(true,
            QMUIDisplayHelper.dp2px(this, 12),
            getResources()
                .getString(
                    R.string.workflow_apply_want_leave),
            ContextCompat
                .getDrawable(this, R.drawable.icon_approval_creat));
        mApplyBtn.setText(text);
        mApplyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticsUtil.addCommonRecordCount(
                    StatisticsUtil.EmCountReportItem.AskLeaveClickCnt, 1);
                startWebActivityForWorkflow(mWillDoUrl);
            }
        });
    }

    private void startWebActivityForWorkflow(String url) {
        long curTimeMillis = SystemClock.uptimeMillis();
        // 3000ms内不重复打开
        if (curTimeMillis < mOpenUrlAllowedTimeMiilis) {
            return;
        }
        // For a tap at uptime 10000 the next launch is allowed from 13000, so a second tap at
        // 12000 is dropped; uptimeMillis cannot jump with wall-clock changes.
        mOpenUrlAllowedTimeMiilis = curTimeMillis + 3000;
        JsWebActivity.startWebActivityForWorkflow(null, url, 0, null);
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ApplyVocationActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onTopBarViewButtonClicked(View rightButtonView, int buttonId) {
        switch (buttonId) {
            // The left back icon closes the screen; RIGHT_BUTTON1 opens the dropdown anchored at
            // the clicked button view.
            case TopBarView.ButtonID.LEFT_BUTTON1:
                finish();
                break;
            case TopBarView.ButtonID.RIGHT_BUTTON1:
                doMore(rightButtonView);
                break;
            default:
                break;
        }
    }

    /**
     * The menu and its listener are created on the first call only, but the single audit item list
     * is rebuilt and set on every call.
     */
    private void initDropdownMenuOnce() {
        if (mDropdownMenu == null) {
            mDropdownMenu = new DropdownMenu(this,
                getResources()
                    .getDimensionPixelSize(R.dimen.dropdown_view_width));
            mDropdownMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                    int dropDownItemId = (int) id;
                    switch (dropDownItemId) {
                        case TOP_BAR_APPLY_TO_JUDGE:
                            onGotoAudit();
                            break;
                    }
                }

            });
        }
        List<DropdownMenu.ItemData> roles = new ArrayList<>();
        roles.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_forwarding_item,
            WwUtil.getString(R.string.workflow_apply_audit),
            TOP_BAR_APPLY_TO_JUDGE));
        mDropdownMenu.setData(roles);
    }

    protected void onGotoAudit() {
        ApplyAuditActivity.start(this,1);
    }

    private void doMore(View rightButtonView) {
        initDropdownMenuOnce();
        mDropdownMenu.show(rightButtonView);
    }

    @Override
    public void OnAllLeaveInfoDataChanged(boolean isSuccess,
        byte[] allLeaveInfoData, int allLeaveVersion, String iWillDoUrl,
        String myApplyUrl) {
        WwLog.d(TAG, "OnAllLeaveInfoDataChanged datasize",
            allLeaveInfoData == null ? "null"
                : allLeaveInfoData.length,
            "version", allLeaveVersion, "iwilldo_link", iWillDoUrl,
            "myapply_link", myApplyUrl);
        // isSuccess is not consulted; a parse exception or a null result returns early, leaving
        // the current list and mWillDoUrl as they were.
        WwWorkflow.LeaveInfo info = null;
        try {
            info = WwWorkflow.LeaveInfo.parseFrom(allLeaveInfoData);
        }
        catch (Exception e) {
            WwLog.w(TAG,
                "OnAllLeaveInfoDataChanged parse allinfo failed",
                e);
        }
        if (info == null) {
            WwLog.w(TAG,
                "OnAllLeaveInfoDataChanged parse allinfo null");
            return;
        }
        // Reusing the list keeps the adapter's reference, set on the previous refresh, pointing at
        // the new records.
        if (null != mDatas) {
            mDatas.clear();
        } else {
            mDatas = new ArrayList<>();
        }
        for (WwWorkflow.ScLeaveInfo scLeaveInfo : info.leaveInfo) {
            mDatas.add(scLeaveInfo);
        }
        mHandler.sendEmptyMessage(MSG_TYPE_REFRESH_DATA);
        // Stored for the apply button and for the onResume check; the Handler does not read it.
        mWillDoUrl = iWillDoUrl;
    }

    @Override
    public void OnAllExpensesInfoDataChanged(boolean isSuccess,
        byte[] allExpensesInfoData, int allExpensesVersion,
        String iWillDoUrl, String myApplyUrl) {
        // Only logs; the expense data is not used by this screen.
        WwLog.d(TAG, "OnAllLeaveInfoDataChanged datasize",
            allExpensesInfoData == null ? "null"
                : allExpensesInfoData.length,
            "version", allExpensesVersion, "iwilldo_link",
            iWillDoUrl, "myapply_link", myApplyUrl);
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops service callbacks from reaching a destroyed
        // activity and its Handler.
        WorkflowApplyService.getService().RemoveWorkflowServiceObserver(this);
        super.onDestroy();
    }

}
