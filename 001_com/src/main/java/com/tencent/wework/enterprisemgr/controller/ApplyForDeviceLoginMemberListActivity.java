/*
 * Shows a paged list of device-login requests and lets an admin approve them. Loading runs through
 * mHandler: a request message calls requestData, and the engine callback parses each protobuf row
 * into mDataList. The callback then posts a refresh message, which pushes the list into the
 * adapter and switches between the list and the empty view. Scrolling to the bottom asks for the
 * next page, using the last entry's ctime as the cursor. A five-second timer hides the footer
 * spinner if no answer comes. Approving a row calls the engine, then on the UI thread marks
 * matching rows with state 4 and refreshes.
 */
package com.tencent.wework.enterprisemgr.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.EmptyView;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.ContactDetailActivity;
import com.tencent.wework.login.controller.LocalLoginEngine;
import com.tencent.wework.msg.views.MessageListLoadMoreView;
import com.tencent.weworklocal.foundation.callback.IApplyDeviceListCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultWithMessageCallback;
import com.tencent.weworklocal.foundation.model.pb.Common;

import java.util.ArrayList;
import java.util.List;

import org.wwchromium.base.ThreadUtils;

public class ApplyForDeviceLoginMemberListActivity
        extends SuperActivity
        implements AdapterView.OnItemClickListener
        , SuperListView.IOnOverScrolledListener
        , TopBarView.IOnButtonClickedListener
        , ApplyForDeviceLoginMemberListAdapter.ItemPassClickListener {
    private final static String TAG = "ApplyForDeviceLoginMemberListActivity";

    /**
     * Message codes handled by mHandler. Every sender removes pending messages of the same code
     * before sending, so at most one of each kind waits in the queue.
     */
    public static class MsgCode {
        public static final int MSG_CODE_DATA_REFRESH = 0x0100;
        public static final int MSG_CODE_DATA_REQUEST = 0x0101;
        public static final int MSG_CODE_DATA_MORE_REQUEST = 0x0102;
        public static final int MSG_CODE_REMOVE_LOAD_MORE_VIEW = 0x0103;
    }

    private TopBarView mTopBarView = null;
    private SuperListView mMemberListView = null;
    private MessageListLoadMoreView mBottomMoreView = null;
    private EmptyView mListMaskView = null;

    private ApplyForDeviceLoginMemberListAdapter mMemberListAdapter = null;

    /**
     * Loaded requests in server order. The adapter receives this list on each refresh. The engine
     * callback, removeSameData and updateLocalEntity all modify it in place.
     */
    private List<Common.ReqStateInfo> mDataList = new ArrayList<>();

    /**
     * Starts true so the first scroll to the bottom can page. It is cleared when the server
     * reports the end or returns a short page.
     */
    private boolean mHasMoreData = true;

    /**
     * Built without a Looper, so it dispatches on the looper of the thread that constructs the
     * activity. Refreshes, requests and the footer timeout all go through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MsgCode.MSG_CODE_DATA_REFRESH:
                    if (null != mMemberListAdapter) {
                        mMemberListAdapter.updateDataList(mDataList);
                    }

                    WwLog.log(4, TAG, "MSG_CODE_DATA_REFRESH list.size:" + mDataList.size());

                    refreshView();
                    break;
                case MsgCode.MSG_CODE_DATA_REQUEST:
                    requestData(0);
                    break;
                case MsgCode.MSG_CODE_DATA_MORE_REQUEST:
                    // Paging cursor: the ctime of the last loaded entry is passed to requestData,
                    // where any non-zero value means "load more".
                    long lastCtime = mDataList.get(mDataList.size() - 1).ctime;
                    requestData(lastCtime);
                    break;
                case MsgCode.MSG_CODE_REMOVE_LOAD_MORE_VIEW:
                    resetMoreDataLoad();
                    break;
            }
        }
    };


    public static void start(final Context context) {
        // A null context falls back to the application context, so the intent can still be built
        // and started.
        Context contextToUse = context != null ? context : WwUtil.APPLICATION_CONTEXT;
        final Intent intent = new Intent(contextToUse, ApplyForDeviceLoginMemberListActivity.class);
        WwUtil.startActivitySafely(contextToUse, intent);
    }

    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        super.initLayout(layoutInflater);

        setContentView(R.layout.sdk_apply_for_join_member_list_activity_layout);
        return null;
    }

    @Override
    public void bindView() {
        super.bindView();

        mTopBarView = (TopBarView) findViewById(com.tencent.wework.enterprisemgr.R.id.top_bar_view);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, com.tencent.wework.enterprisemgr.R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, com.tencent.wework.enterprisemgr.R.string.enterprise_apply_device_login);
        mTopBarView.setOnButtonClickedListener(this);

        mMemberListView = (SuperListView) findViewById(R.id.member_list);
        mBottomMoreView = new MessageListLoadMoreView(this);
        ViewUtil.adjustViewWH(mMemberListView, mBottomMoreView, -1, -2);

        mListMaskView = (EmptyView) findViewById(R.id.list_mask_view);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        mMemberListAdapter = new ApplyForDeviceLoginMemberListAdapter(this);
        mMemberListAdapter.setItemPassClickListener(this);
        mDataList.clear();

        // The first load is queued as a handler message rather than run directly here.
        doRequestData();
    }

    private void requestData(long timestamp) {
        // A timestamp of 0 marks the first page: it shows a full-screen progress and, when the
        // result arrives, replaces mDataList. Any other value shows the footer spinner and appends
        // to the list.
        boolean isFirstLoad = (timestamp == 0);

        WwLog.log(4, TAG, "requestData start  isFirstLoad " + isFirstLoad);

        if (isFirstLoad) {
            showProgress(null);
        } else {
            mBottomMoreView.setProgress(true);
        }

        // Asks the engine for a page of 20 entries starting from timestamp.
        LocalLoginEngine.getCheckDeviceState(timestamp, 20, new IApplyDeviceListCallback() {
            @Override
            public void onResult(int errorCode, boolean isEnd, final byte[][] data) {
                if (isFirstLoad) {
                    dismissProgress();
                    mDataList.clear();
                } else {
                    // A more-load answer cancels the five-second fallback set in onMoreDataLoad
                    // and hides the footer itself.
                    mHandler.removeMessages(MsgCode.MSG_CODE_REMOVE_LOAD_MORE_VIEW);
                    resetMoreDataLoad();
                }

                // On failure a refresh is still posted, so the adapter and empty view match the
                // list, which is already empty after a failed first load.
                if (errorCode != 0) {
                    WwLog.log(4, TAG, "requestData errorCode :" + errorCode);
                    sendRefreshMessage();

                    ToastUtil.showToast(com.tencent.wework.enterprisemgr.R.string.message_list_load_data_failed, Toast.LENGTH_SHORT);
                    return;
                }

                if (data == null) {
                    WwLog.log(4, TAG, "requestData data is null :");
                    sendRefreshMessage();

                    ToastUtil.showToast(com.tencent.wework.enterprisemgr.R.string.message_list_load_data_failed, Toast.LENGTH_SHORT);
                    return;
                }

                // A page shorter than 20 also ends paging even when isEnd is false. For example,
                // isEnd false with 13 rows gives mHasMoreData false.
                mHasMoreData = !isEnd;
                if (data.length < 20) {
                    mHasMoreData = false;
                }

                WwLog.log(4, TAG, "requestData isEnd :" + isEnd + " mHasMoreData: " + mHasMoreData + " request data.length:" + data.length);

                notifyDataPrepared(data);
            }
        });
    }

    private void notifyDataPrepared(byte[][] bytes) {
        if (bytes == null || bytes.length < 1) {
            WwLog.log(4, TAG, "requestData end, data null or length = 0."
                    + "  data is null : " + (bytes == null));
            sendRefreshMessage();
            return;
        }

        final List<Common.ReqStateInfo> list = new ArrayList<>();
        // Rows that fail to parse are logged and skipped, so the list can be shorter than bytes.
        for (int i = 0; i < bytes.length; i++) {
            try {
                list.add(Common.ReqStateInfo.parseFrom(bytes[i]));
            } catch (Exception e) {
                WwLog.log(6, TAG, "ReqStateInfo data parseFrom error.");

            }
        }

        // Overlap is trimmed before appending; otherwise an entry returned at the end of one page
        // and the start of the next would appear twice.
        removeSameData(list);
        mDataList.addAll(list);
        sendRefreshMessage();
    }

    // Drops trailing entries of the current list that the newly loaded page repeats
    private void removeSameData(List<Common.ReqStateInfo> data) {
        // Example: current ids [7, 8] and new page [8, 9]. The 8 matches the last entry and is
        // dropped from mDataList. Next, 9 is compared with 7, fails, and the loop stops. addAll
        // then gives [7, 8, 9].
        for (int i = 0; i < data.size(); i++) {
            boolean isSame = checkLastDataIsSame(data.get(i));
            if (!isSame) {
                break;
            }

            mDataList.remove(mDataList.remove(mDataList.size() - 1));
        }
    }

    private boolean checkLastDataIsSame(Common.ReqStateInfo item) {
        if (mDataList.size() < 1) {
            return false;
        }

        // Two entries count as the same by id alone; no other field is compared.
        if (mDataList.get(mDataList.size() - 1).id != item.id) {
            return false;
        }

        return true;
    }

    private void sendRefreshMessage() {
        // Dropping a pending refresh first collapses several quick results into one adapter
        // update.
        mHandler.removeMessages(MsgCode.MSG_CODE_DATA_REFRESH);
        mHandler.sendEmptyMessage(MsgCode.MSG_CODE_DATA_REFRESH);
    }

    @Override
    public void initView() {
        super.initView();

        initMemberListView();
    }

    private void initMemberListView() {
        // The footer starts hidden and takes no height until a more-load sets its progress.
        mBottomMoreView.setMinimumHeight(0);
        mBottomMoreView.setVisible(false);

        mMemberListView.setAdapter(mMemberListAdapter);
        mMemberListView.setOnItemClickListener(this);
        mMemberListView.addFooterView(mBottomMoreView);
        mMemberListView.setVerticalScrollBarEnabled(true);
        mMemberListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView scrollView, int scrollState) {
                // Fires when scrolling stops with the last row, footer included, in view. A list
                // with no rows never triggers paging.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && scrollView.getLastVisiblePosition() == scrollView.getCount() - 1) {
                    if (scrollView.getCount() <= 0) {
                        return;
                    }

                    if (mHasMoreData) {
                        onMoreDataLoad();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView scrollView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void onMoreDataLoad() {
        if (mHasMoreData) {
            mHandler.removeMessages(MsgCode.MSG_CODE_REMOVE_LOAD_MORE_VIEW);
            // If no answer comes within 5000 ms, MSG_CODE_REMOVE_LOAD_MORE_VIEW hides the footer.
            // The request callback cancels this message when it arrives.
            mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_REMOVE_LOAD_MORE_VIEW, 5000);

            doRequestMoreData();
        }
    }

    private void resetMoreDataLoad() {
        mBottomMoreView.setVisible(false);
    }

    @Override
    public void refreshView() {
        super.refreshView();

        // An empty adapter swaps the list for the empty-state view, and any rows swap it back.
        if (mMemberListAdapter.getCount() == 0) {
            mListMaskView.setVisibility(View.VISIBLE);
            mMemberListView.setVisibility(View.GONE);
        } else {
            mListMaskView.setVisibility(View.GONE);
            mMemberListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void doRequestData() {
        mHandler.removeMessages(MsgCode.MSG_CODE_DATA_REQUEST);
        mHandler.sendEmptyMessage(MsgCode.MSG_CODE_DATA_REQUEST);
    }

    private void doRequestMoreData() {
        mHandler.removeMessages(MsgCode.MSG_CODE_DATA_MORE_REQUEST);
        mHandler.sendEmptyMessage(MsgCode.MSG_CODE_DATA_MORE_REQUEST);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void doBackClicked() {
        finish();
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonType) {
        if (buttonType == TopBarView.ButtonID.LEFT_BUTTON1) {
            doBackClicked();
            return;
        }
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Positions the adapter cannot resolve to an item are logged and ignored.
        Common.ReqStateInfo data = mMemberListAdapter.getItem(i);
        if (null == data) {
            WwLog.e(TAG, "data null in pos:", i);
            return;
        }

        // Opens the requesting member's contact detail, identified by reqVid.
        ContactDetailActivity.start(this, 11, 0, data.reqVid);
    }

    @Override
    public void onItemPassBtnClick(View view, Common.ReqStateInfo data) {
        // The pass button always approves, since status is passed as true.
        adminCheckDevice(true, data);
    }

    private void adminCheckDevice(boolean status, Common.ReqStateInfo requestStateInfo) {
        showProgress(null);
        // The result is handed to runOnUiThread, so mDataList and the views are only changed on
        // the UI thread.
        LocalLoginEngine.adminCheckDevice(status, requestStateInfo.id, requestStateInfo.reqVid, new ICommonResultWithMessageCallback() {
            @Override
            public void onResult(final int errorCode, final String errorMessage) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(errorCode == 0) {
                            updateLocalEntity(requestStateInfo);
                            sendRefreshMessage();
                        }

                        // checkEnd runs on both outcomes, so the progress shown above is always
                        // dismissed and a toast is always shown.
                        checkEnd(errorCode,errorMessage);
                    }
                });

            }
        });
    }

    private void checkEnd(int errorCode, String errorMessage) {
        dismissProgress();
        if (errorCode != 0) {
            WwLog.log(4, TAG, "adminCheckDevice errorCode:" + errorCode + " errorMessage:" + errorMessage);
            // An empty or null server message falls back to the generic failure string.
            ToastUtil.showToast(StringUtil.isNullOrEmpty(errorMessage) ? WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.common_process_failed) : errorMessage, Toast.LENGTH_SHORT);
        } else {
            ToastUtil.showToast(com.tencent.wework.enterprisemgr.R.string.common_process_success, Toast.LENGTH_SHORT);
        }
    }

    private void updateLocalEntity(Common.ReqStateInfo requestStateInfo) {
        // The approved row is marked state 4 first, even when its devId is empty and the loop
        // below is skipped.
        requestStateInfo.state = 4;
        String editDevId = StringUtil.utf8String(requestStateInfo.devId);

        if (StringUtil.isNullOrEmpty(editDevId)) {
            return;
        }

        WwLog.log(4, TAG, "updateLocalEntity editDevId:" + editDevId);

        // Other rows still in state 0 whose devId, decoded as UTF-8, equals the approved one also
        // get state 4. Null rows and rows with an empty devId are skipped.
        for (int i = 0; i < mDataList.size(); i++) {
            Common.ReqStateInfo tmpInfo = mDataList.get(i);
            if(tmpInfo == null) {
                continue;
            }

            if(tmpInfo.state != 0) {
                continue;
            }

            String stateInfoDevId = StringUtil.utf8String(tmpInfo.devId);
            if(StringUtil.isNullOrEmpty(stateInfoDevId)) {
                continue;
            }

            WwLog.log(4, TAG, "updateLocalEntity stateInfoDevId:" + stateInfoDevId);

            if(editDevId.equals(stateInfoDevId)) {
                tmpInfo.state = 4;
            }
        }
    }
}
