/*
 * Shows the signed-in user's yearly red envelope history on one screen with two tabs, received and
 * sent, each with its own paged list, offsets, totals and loading flags. initData reads the
 * profile, builds the year list and starts both queries through requestRedEnvData. Each reply
 * appends its page, stores the server's next offset, totals and end flag, then redraws the header
 * and list for the tab that mDataType selects. Picking a year bumps mRequestGeneration and
 * restarts both queries, so late replies to an older request are dropped. Scrolling to the bottom
 * loads the next page of the current tab, and tapping a row fetches its detail and opens a detail
 * screen or an error dialog in onResult.
 */
package com.tencent.wework.enterprise.redenvelopes.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.pb.emoji.model.SubCoreEmoji;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.EmptyView;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.enterprise.redenvelopes.model.RedEnvelopeDataHelper;
import com.tencent.wework.enterprise.redenvelopes.view.RedEnvelopReceiverListView;
import com.tencent.wework.enterprise.redenvelopes.view.RedEnvelopePersonalFloatView;
import com.tencent.wework.enterprise.redenvelopes.view.RedEnvelopePersonalHeaderView;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.launch.WwActivityManager;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.views.MessageListLoadMoreView;
import com.tencent.weworklocal.foundation.callback.ILogoutCallback;
import com.tencent.weworklocal.foundation.callback.IRedEnvelopesQueryDetailCallBack;
import com.tencent.weworklocal.foundation.callback.IRedEnvelopesQueryRecordCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.RedEnvelopesService;
import com.tencent.weworklocal.foundation.model.RedEnvelopesQueryDetailResult;
import com.tencent.weworklocal.foundation.model.RedEnvelopesQueryRecordResult;
import com.tencent.weworklocal.foundation.model.RedEnvelopesRecvInfo;
import com.tencent.weworklocal.foundation.model.RedEnvelopesSendInfo;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwRedenvelopes;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Acts as its own handler callback, list click and overscroll listener, top bar and tab listener,
 * adapter load observer and detail query callback, so every event path ends in a method of this
 * class.
 */
public class RedEnvelopePersonalStatisticsActivity extends SuperActivity
        implements Handler.Callback, AdapterView.OnItemClickListener, SuperListView.IOnOverScrolledListener,
        TopBarView.IOnButtonClickedListener, RedEnvelopeStatisticsListAdapter.IDataLoadObserver,
        RedEnvelopePersonalFloatView.RedEnvelopePersonalFloatViewListener, UserInfo.IUserInfoUpdate, IRedEnvelopesQueryDetailCallBack {
    private static final String TAG = "RedEnvelopePersonalStatisticsActivity";
    /**
     * Shared formatter that always prints two decimals, so an amount of 5 is shown as 5.00.
     */
    private static final DecimalFormat formatter = new DecimalFormat("0.00");
    private Context mContext;
    private RedEnvelopReceiverListView mListView;
    private RedEnvelopePersonalHeaderView mHeaderView;
    private RedEnvelopePersonalFloatView mSwitchView;
    private EmptyView mListEmptyView;
    private RedEnvelopeStatisticsListAdapter mListAdapter;
    private MessageListLoadMoreView mFooterMoreView;
    private TopBarView mTopBarView;
    private String mWxAccount;
    private String mUserName;
    private Handler mHandler = null;
    /**
     * Set once a paging request has been issued and cleared only by resetMoreDataLoad. While it is
     * set, requestMoreData issues nothing, so repeated scroll events cannot stack page requests.
     */
    private boolean mLoading = false;
    /**
     * Array snapshot of mReceiveInfoList that is rebuilt after every reply and handed to the
     * adapter; it stays null until the first successful receive reply.
     */
    private RedEnvelopesRecvInfo[] mReceiveInfoArray;
    /**
     * Accumulates every received page for the current year. requestRedEnvData clears it, and each
     * successful reply appends to it.
     */
    private ArrayList<RedEnvelopesRecvInfo> mReceiveInfoList;
    private RedEnvelopesSendInfo[] mSendInfoArray;
    private ArrayList<RedEnvelopesSendInfo> mSendInfoList;
    /**
     * Offset for the next receive page. Each reply overwrites it with the offset from the server
     * rather than adding the page size locally.
     */
    private int mReceiveOffSet = 0;
    private int mSendOffSet = 0;
    private boolean isReceiveEnd = false;
    private boolean isSendEnd = false;
    /**
     * Cleared only when a query fails and set again when the next query starts. doDataLoadFail
     * shows the error view only when both this and isSendDataLoaded are false.
     */
    private boolean isRcvDataLoaded = true;
    private boolean isSendDataLoaded = true;
    private boolean isShowInvite = false;

    private int mDataType; // 0 is receive, 1 is send
    private int mRcvTotalNum;
    private int mSendTotalNum;
    private double mRcvTotalAmount;
    private double mSendTotalAmount;
    private String mCurrentYear;
    private int mYearIndex;
    private ArrayList<String> mYearList;
    /**
     * True from requestRedEnvData until the receive reply arrives. checkProgress shows the spinner
     * only for the flag of the tab on screen.
     */
    private boolean isRcvDataLoading = false;
    private boolean isSendDataLoading = false;
    /**
     * Bumped on each full reload. Each query captures the value, and its reply is dropped if the
     * value has changed since then.
     */
    private int mRequestGeneration = 0;

    //red envelop detail
    private long mItemSendId;
    private String mItemRedEnveTicket;
    /**
     * Lower bound of the year list; initYearList offers every year from this one up to the current
     * year.
     */
    private int oldestYear = 2017;

    public static class RequestCode {
        /**
         * Request code used by both detail screens that are opened for a result.
         */
        public static final int REQUEST_CODE_QUERY_DETAIL = 0x101;
    }

    /**
     * The year must be set before initYearList, which looks it up to get mYearIndex. It must also
     * be set before requestRedEnvData, whose queries send mCurrentYear.
     */
    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        mHandler = new Handler(Looper.getMainLooper(), this);
        mContext = context;
        mReceiveOffSet = 0;
        mSendOffSet = 0;
        isReceiveEnd = false;
        isSendEnd = false;
        // Starts on the receive tab; onSelectedView is the only other place that changes this.
        mDataType = 0;
        // A failure anywhere in the profile chain is only logged, which leaves mUserName null for
        // the header.
        try {
            final User loginUser = Application.getInstance().GetProfileManager()
                    .GetCurrentProfile().getServiceManager().GetDepartmentService().LoginUser();
            final UserInfo loginUserInfo = UserInfo.getUserInfoFromUser(loginUser, this, new UserSceneType(7, 0L));
            updatePersonalInfo(loginUserInfo);
        } catch (Exception e) {
            Log.e(TAG, "initData", e);
        }

        // The lists must exist before requestRedEnvData, which clears them and whose replies
        // append to them.
        mReceiveInfoList = new ArrayList<>();
        mSendInfoList = new ArrayList<>();

        // The current year is taken in the GMT+8 zone rather than the device zone, and
        // initYearList uses the same zone so that the year is always in the list.
        Time time = new Time("GMT+8");
        time.setToNow();
        final int year = time.year;
        mCurrentYear = String.valueOf(year);
        initYearList();

        requestRedEnvData();
    }

    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        // The layout is applied here directly, so null is returned instead of an inflated view.
        setContentView(R.layout.red_envelope_personal_statistics_layout);
        return null;
    }

    @Override
    public void bindView() {
        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mSwitchView = (RedEnvelopePersonalFloatView) findViewById(R.id.red_envelope_float_view);
        mListView = (RedEnvelopReceiverListView) findViewById(R.id.red_envelope_list);
        mListEmptyView = (EmptyView) findViewById(R.id.red_envelope_list_empty_view);
        mFooterMoreView = new MessageListLoadMoreView(this);
        // The -1 and -2 arguments are the platform's MATCH_PARENT and WRAP_CONTENT layout values.
        ViewUtil.adjustViewWH(mListView, mFooterMoreView, -1, -2);
    }

    /**
     * Order matters: initListView calls updateListView, which looks up a divider inside
     * mHeaderView, so the header has to be built first.
     */
    @Override
    public void initView() {
        initTopBarView();
        initSwitchView();
        initHeaderView();
        initFooterView();
        initListView();
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int id) {
        switch (id) {
            case TopBarView.ButtonID.LEFT_BUTTON1: {
                doBackClicked();
                break;
            }
            case TopBarView.ButtonID.RIGHT_BUTTON1: {
                doMoreClicked();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onUserInfoUpdate(User user, UserInfo userInfo) {
        if (userInfo != null) {
            updatePersonalInfo(userInfo);
        }
    }

    @Override
    public void onSelectedView(int position) {
        // Position 0 selects received data and any other position selects sent data. Only
        // switching to sent records a statistic.
        if (position == 0) { //receive
            mDataType = 0;
        } else { //send
            mDataType = 1;
            StatisticsUtil.addCommonRecordByVid(78502492, "c_hb_history_changetab", 1);
        }
        // Reapplies the spinner for the newly shown tab, since the other tab's query may still be
        // running.
        checkProgress();
        updateView();
    }

    @Override
    public void onYearSelectClicked() {
        doMoreClicked();
    }

    private void initTopBarView() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.top_bar_back_yellow, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.red_envelope_personal_statistics_title);
        // The year button appears only when there is more than one year to choose from. mYearList
        // must already be built by initYearList, or this throws.
        if (mYearList.size() > 1) {
            updateTopBarYear();
        }

        mTopBarView.setBackgroundColor(WwUtil.getColor(R.color.red_envelope_rank_topbar_bg_color));
        adjustSystemStatusBar(null, WwUtil.getColor(R.color.red_envelope_rank_topbar_bg_color));

        mTopBarView.setLeftButtonBackground(R.drawable.top_bar_button_stateful_red_color);
        mTopBarView.setRightButtonBackground(R.drawable.top_bar_button_stateful_red_color);
        mTopBarView.setTitleColor(WwUtil.getResource().getColor(R.color.red_envelope_topbar_yellow_color));
        mTopBarView.setOnButtonClickedListener(this);
    }

    private void initSwitchView() {
        mSwitchView.setFloatViewListener(this);
    }

    private void initHeaderView() {
        mHeaderView = new RedEnvelopePersonalHeaderView(this);
        // Only mUserName is used here; mWxAccount is filled in but never read by the header.
        mHeaderView.setBindInfo(mUserName);
        updateHeaderView();
        mListView.addHeaderView(mHeaderView, null, false);
    }

    /**
     * Fills the header from the totals of the selected tab. Amounts were already divided by 100 in
     * the query reply, so a stored 123.45 is shown as 123.45 through the two-decimal formatter.
     */
    private void updateHeaderView(){
        if (mDataType == 0) {//receive
            mHeaderView.setBindInfo(mUserName);
            mHeaderView.setTotalSumAndNumText(
                    String.format(WwUtil.getString(R.string.red_envelope_sum),
                            formatter.format(mRcvTotalAmount)),
                    String.format(WwUtil.getString(R.string.red_envelope_personal_total_num),
                            mRcvTotalNum));
            // The bind line is shown only on the receive tab; the send tab hides it after
            // setSendInfo.
            mHeaderView.showBindInfo(true);
        } else { //send
            mHeaderView.setSendInfo(mUserName);
            mHeaderView.setTotalSumAndNumText(
                    String.format(WwUtil.getString(R.string.red_envelope_sum),
                            formatter.format(mSendTotalAmount)),
                    String.format(WwUtil.getString(R.string.red_envelope_personal_total_num),
                            mSendTotalNum));
            mHeaderView.showBindInfo(false);
        }
    }

    /**
     * The footer starts hidden and with no minimum height. onOverScrolled shows it and
     * resetMoreDataLoad hides it again.
     */
    private void initFooterView() {
        mFooterMoreView.setMinimumHeight(0);
        mFooterMoreView.setVisible(false);
        mListView.addFooterView(mFooterMoreView);
    }

    /**
     * The adapter reports back to this class through onLoadFinish, which schedules the footer
     * reset.
     */
    private void initListView() {
        mListAdapter = new RedEnvelopeStatisticsListAdapter(this);
        mListAdapter.setDataLoadObserver(this);
        mListView.setAdapter(mListAdapter);
        updateListView();
        mListView.setOnItemClickListener(this);
        mListView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Log.v(TAG, "onScrollStateChanged", scrollState, view.getFirstVisiblePosition(), view.getLastVisiblePosition(), view.getCount());
                // The list count includes the header and footer views, so it is positive even
                // before any data arrives.
                if (view.getCount() <= 0) {
                    return;
                }

                // Paging stops for a tab once its end flag from the server is set.
                if (mDataType == 0) {//receivedata
                    if (isReceiveEnd) {
                        return;
                    }
                }
                if (mDataType == 1) { //senddata
                    if (isSendEnd) {
                        return;
                    }
                }

                // Loads the next page only when scrolling stops with the last row, the footer, in
                // view. With a header, 10 rows and a footer the count is 12, so this needs the
                // last visible position to be 11.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    onMoreDataLoad();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void onMoreDataLoad() {
        Log.d(TAG, "onMoreDataLoad");
        mFooterMoreView.setProgress(true);
        requestMoreData();
    }

    /**
     * Only the tab on screen is paged. mLoading is set after the call, and the failure and stale
     * paths of both replies clear it again through resetMoreDataLoad.
     */
    private void requestMoreData() {
        if (!mLoading) {
            if (mDataType == 0) {
                requestRecvRedEnvData();
            } else {
                requestSendRedEnvData();
            }
            mLoading = true;
        }
    }

    private void resetMoreDataLoad() {
        mFooterMoreView.setVisible(false);
        mLoading = false;
    }

    /**
     * Passes the array of the selected tab to the adapter. Before any reply the array is null, and
     * an empty adapter hides the divider under the header.
     */
    private void updateListView() {
        // receive data
        if (mDataType == 0) {
            mListAdapter.updateReceiveInfo(mReceiveInfoArray);
        } else {// send data
            mListAdapter.updateSendInfo(mSendInfoArray);
        }

        if (mListAdapter.getCount() < 1) {
            mHeaderView.findViewById(R.id.red_envelope_personal_bottom_divider).setVisibility(View.GONE);
        } else {
            mHeaderView.findViewById(R.id.red_envelope_personal_bottom_divider).setVisibility(View.VISIBLE);
        }
    }


    /**
     * A null UserInfo leaves both names unchanged. Otherwise both names are read from
     * AccountHelper rather than from the UserInfo passed in.
     */
    private void updatePersonalInfo(UserInfo loginUserInfo) {
        if (loginUserInfo == null) {
            return;
        }

        mWxAccount = AccountHelper.getWxNickName();
        mUserName = AccountHelper.getLoginUserName();
    }

    /**
     * Redraws the header, list and year label for the current tab and year. Each query reply calls
     * this.
     */
    private void updateView(){
        updateHeaderView();
        updateListView();
        mSwitchView.setYearSelectText(String.format(
                WwUtil.getString(R.string.red_envelope_personal_year), mCurrentYear));
    }

    private void updateTopBarYear(){
        // Button 8 shows the selected year; tapping it opens the year dialog.
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, mCurrentYear);
    }

    private void doBackClicked() {
        finish();
    }

    /**
     * Opens a single-choice list of years with the current index checked. The chosen index goes to
     * onYearSelected.
     */
    private void doMoreClicked() {
        DialogUtil.showCommonListCheckDialog(mContext, null, mYearList, true,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onYearSelected(which);
                    }
                }, mYearIndex);
    }

    /**
     * Rejects an index past the end of the list. Because years are distinct, mYearIndex ends up
     * equal to which.
     */
    private void onYearSelected(int which) {
        if (which > mYearList.size()-1) {
            return;
        }
        mCurrentYear = mYearList.get(which);
        mYearIndex = mYearList.indexOf(mCurrentYear);
        updateTopBarYear();

        // Offsets go back to zero so that the new year starts from its first page.
        // requestRedEnvData also clears both lists and invalidates replies still in flight.
        mReceiveOffSet = 0;
        mSendOffSet = 0;
        requestRedEnvData();
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        Log.d(TAG, "onOverScrolled");
        // Reveals the loading footer whenever the list is pulled past its edge.
        mFooterMoreView.setVisible(true);
    }

    /**
     * Only the footer reset message is acted on. Returning false leaves the message to any default
     * handling.
     */
    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case MsgCode.MSG_CODE_REMOVE_LOAD_MORE_VIEW: {
                resetMoreDataLoad();
                break;
            }
            default:
                break;
        }
        return false;
    }

    /**
     * Queries received records, passing 2 as the record kind, for mCurrentYear from
     * mReceiveOffSet. The same method serves the first load and later pages.
     */
    private void requestRecvRedEnvData() {
        // Starts optimistic so that an earlier failure does not count toward showing the error
        // view while this query is still pending.
        isRcvDataLoaded = true;
        final int generation = mRequestGeneration;
        RedEnvelopesService.getService().queryHongBaoRecordByYear(2, mCurrentYear, mReceiveOffSet, new IRedEnvelopesQueryRecordCallback() {
            @Override
            public void onResult(boolean success, int errorCode, RedEnvelopesQueryRecordResult result) {
                // A reply captured under an older generation belongs to a previous year selection.
                // It is discarded, and only the paging state is reset.
                if (generation != mRequestGeneration) {
                    resetMoreDataLoad();
                    return;
                }
                isRcvDataLoading = false;
                checkProgress();
                if (success && result != null) {
                    final RedEnvelopesRecvInfo[] receiveInfo = result.getReceiveInfoList();
                    if (receiveInfo != null) {
                        for (RedEnvelopesRecvInfo info : receiveInfo) {
                            mReceiveInfoList.add(info);
                        }
                    }
                    // Rebuilds the whole array from the accumulated list so that the adapter
                    // always receives every page so far, not just the newest one.
                    mReceiveInfoArray = new RedEnvelopesRecvInfo[mReceiveInfoList.size()];
                    mReceiveInfoList.toArray(mReceiveInfoArray);

                    mReceiveOffSet = result.getInfo().offset;
                    mRcvTotalNum = result.getInfo().totalnum;
                    // The server total is divided by 100 for display, so 12345 becomes 123.45.
                    mRcvTotalAmount = (double) result.getInfo().totalamount / 100;
                    // An end flag of 1 stops the scroll listener from asking for more receive
                    // pages.
                    isReceiveEnd = (result.getInfo().endflag == 1);
                    mListView.setVisibility(View.VISIBLE);
                    mListEmptyView.setVisibility(View.GONE);
                    updateView();
                    isRcvDataLoaded = true;
                } else {
                    // Marks this side as failed. doDataLoadFail replaces the list with the error
                    // view only when the send side has failed too.
                    isRcvDataLoaded = false;
                    resetMoreDataLoad();
                    doDataLoadFail();
                }
            }
        });
    }

    /**
     * Mirrors requestRecvRedEnvData for sent records, passing 1 as the record kind and using the
     * send offset, list, totals and end flag.
     */
    private void requestSendRedEnvData() {
        isSendDataLoaded = true;
        final int generation = mRequestGeneration;
        RedEnvelopesService.getService().queryHongBaoRecordByYear(1, mCurrentYear, mSendOffSet, new IRedEnvelopesQueryRecordCallback() {
            @Override
            public void onResult(boolean success, int errorCode, RedEnvelopesQueryRecordResult result) {
                if (generation != mRequestGeneration) {
                    resetMoreDataLoad();
                    return;
                }
                isSendDataLoading = false;
                checkProgress();
                if (success && result != null) {
                    final RedEnvelopesSendInfo[] sendInfo = result.getSendInfoList();
                    if (sendInfo != null) {
                        for (RedEnvelopesSendInfo info : sendInfo) {
                            mSendInfoList.add(info);
                        }
                    }
                    mSendInfoArray = new RedEnvelopesSendInfo[mSendInfoList.size()];
                    mSendInfoList.toArray(mSendInfoArray);

                    mSendOffSet = result.getInfo().offset;
                    mSendTotalNum = result.getInfo().totalnum;
                    mSendTotalAmount = (double) result.getInfo().totalamount / 100;
                    isSendEnd = (result.getInfo().endflag == 1);
                    mListView.setVisibility(View.VISIBLE);
                    mListEmptyView.setVisibility(View.GONE);
                    updateView();
                    isSendDataLoaded = true;
                } else {
                    isSendDataLoaded = false;
                    resetMoreDataLoad();
                    doDataLoadFail();
                }
            }
        });
    }

    /**
     * Shows a spinner that onResult dismisses. Items of type 4 use queryLishiDetail with arguments
     * 0 and 2, and all other types use queryHongBaoDetail. Both reply to this activity's onResult.
     */
    private void onShowRedEnvDetail(long vid, String redEnvId, String redEnvTicket, int type) {
        showProgress(WwUtil.getString(R.string.login_waiting));
        this.mItemSendId = vid;
        this.mItemRedEnveTicket = redEnvTicket;
        if (type == 4) {
            RedEnvelopesService.getService().queryLishiDetail(redEnvId, redEnvTicket, 0, 2, RedEnvelopePersonalStatisticsActivity.this);
        } else {
            RedEnvelopesService.getService().queryHongBaoDetail(redEnvId, redEnvTicket, RedEnvelopePersonalStatisticsActivity.this);
        }
    }
    
    /**
     * A full reload of both tabs. The generation bump must come first so that replies to requests
     * made before the clear cannot append to the emptied lists.
     */
    private void requestRedEnvData() {
        mRequestGeneration++;
        mReceiveInfoList.clear();
        mSendInfoList.clear();
        // Both loading flags are set before either query starts, so checkProgress shows the
        // spinner whichever tab is on screen.
        isRcvDataLoading = true;
        isSendDataLoading = true;
        checkProgress();
        requestRecvRedEnvData();
        requestSendRedEnvData();
    }

    private void doDataLoadFail(){
        if(!isRcvDataLoaded && !isSendDataLoaded){
            mListEmptyView.setEmptyImage(getResources().getDrawable(R.drawable.red_env_empty_icon));
            mListEmptyView.setDescText(getResources().getString(R.string.red_envelope_data_load_fail_text));
            mListEmptyView.setDescColor(getResources().getColor(R.color.common_text_color_with_white_background_light));
            mListEmptyView.setEmptyBackgrundColor(R.color.red_envelope_detail_bg_color);
            mListView.setVisibility(View.GONE);
            mListEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the years in ascending order. If the current year is two past oldestYear, the loop
     * adds the current year first and oldestYear last, the reverse puts oldestYear first, and
     * mYearIndex for the current year becomes 2.
     */
    private void initYearList() {
        Time time = new Time("GMT+8");
        time.setToNow();
        int year = time.year;
        mYearList = new ArrayList<>();
        for (; year >= oldestYear; --year) {
            mYearList.add(String.valueOf(year));
        }

        Collections.reverse(mYearList);
        mYearIndex = mYearList.indexOf(mCurrentYear);
    }

    /**
     * Message codes for mHandler. handleMessage acts only on MSG_CODE_REMOVE_LOAD_MORE_VIEW.
     */
    static final class MsgCode {
        public static final int MSG_CODE_REMOVE_LOAD_MORE_VIEW = 0x10;
        public static final int MSG_CODE_CLEAR_MESSAGE_FLAG = 0x11;
        public static final int MSG_CODE_SCROLL_TO_BOTTOM = 0x12;

        private MsgCode() {
        }
    }

    /**
     * Detail query reply. It always dismisses the spinner first, then opens a detail screen on
     * success or picks an error path by error code.
     */
    @Override
    public void onResult(boolean success, int errorCode, RedEnvelopesQueryDetailResult result) {
        dismissProgress();
        Log.d(TAG, "queryHongBaoDetail " , success, errorCode);
        boolean isReceiver = false;
        if (result != null && result.getReceiveInfoList() != null) {
            for (int i = 0; i < result.getReceiveInfoList().length; i++) {
                long vid = result.getReceiveInfoList()[i].getInfo().vid;
                if (!isReceiver && vid == AccountHelper.getVid()) {
                    isReceiver = true;
                }
            }
        }

        // A reply whose hongbaotype is 4 opens LishiDetailActivity. Any other type opens
        // RedEnvelopeDetailActivity, with a scene chosen from the parsed client metadata.
        if (success && result != null && result.getInfo() != null) {
            StatisticsUtil.addCommonRecordByVid(78502492, "c_hb_history_hbdetail", 1);
            if (result.getInfo().hongbaotype == 4) {
                LishiDetailActivity.openRedEnvelopeDetailForResult(this, RequestCode.REQUEST_CODE_QUERY_DETAIL, result,
                        mItemSendId, mItemRedEnveTicket, false, true, false,  new UserSceneType(11, 0L));
            } else {
                WwRedenvelopes.HongBaoClientMeta clientMeta = null;
                // A parse failure is only logged; clientMeta then stays null and the fallback
                // scene below is used.
                try {
                    clientMeta = WwRedenvelopes.HongBaoClientMeta.parseFrom(result.getInfo().clientmetadata);
                } catch (Exception e) {
                    Log.e(TAG, "HongBaoClientMeta parse error");
                }
                // A positive conversation id gives a scene built from the conversation type and
                // id. Otherwise the scene is built from type 16 and the red envelope id.
                if (clientMeta != null && clientMeta.convId > 0) {
                    RedEnvelopeDetailActivity.openRedEnvelopeDetailForResult(this, RequestCode.REQUEST_CODE_QUERY_DETAIL, result, mItemSendId, mItemRedEnveTicket, false, true, isShowInvite,
                            UserManager.converToSceneType(clientMeta.convType, clientMeta.convId));
                } else {
                    RedEnvelopeDetailActivity.openRedEnvelopeDetailForResult(this, RequestCode.REQUEST_CODE_QUERY_DETAIL, result, mItemSendId, mItemRedEnveTicket, false, true, isShowInvite,
                            new UserSceneType(16, result.getInfo().hongbaoid));
                }
            }
        } else if (errorCode == -1900014) {
            RedEnvelopeDataHelper.showDialogWhenTicketValid(mContext);
        } else if (errorCode == -1900015 && result != null && result.getInfo() != null && !StringUtil.isNullOrEmpty(StringUtil.getStringFromUTF8ByteString(result.getInfo().errmsg))) {
            RedEnvelopeDataHelper.showDialogWhenRickControlError(mContext,
                    StringUtil.getStringFromUTF8ByteString(result.getInfo().errmsg));
        } else if (errorCode == -1900005) {
            DialogUtil.showCommonDialog(mContext,
                    WwUtil.getString(R.string.red_envelop_rebind_wx_before_collect), null,
                    WwUtil.getString(R.string.red_envelop_to_re_login),
                    WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE: {
                                    // Only the positive button logs out; cancel just closes the
                                    // dialog.
                                    onLogout();
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    });
        } else if (errorCode == -1900018) {
            DialogUtil.showCommonDialog(this,
                    WwUtil.getString(R.string.red_envelop_wx_account_banned_tips), null,
                    WwUtil.getString(R.string.common_sure), null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Neither button takes any action here beyond what the dialog does on
                            // its own click.
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE: {
                                    break;
                                }
                                case DialogInterface.BUTTON_NEGATIVE: {
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    });
        } else {
            ToastUtil.showToast(R.string.red_envelope_get_detail_fail, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header view, so the row position is shifted down by one to index the
        // adapter. A null item is logged and ignored.
        RedEnvelopeStatisticsListAdapter.RedEnvData data = (RedEnvelopeStatisticsListAdapter.RedEnvData) mListAdapter.getItem(position - 1);
        if (data == null) {
            Log.e(TAG, "data null in pos:", position);
            return;
        }
        // The row's isGlobal flag is stored so that onResult can pass it to
        // RedEnvelopeDetailActivity.
        isShowInvite = data.isGlobal;
        //sendId, keyId, ticket
        onShowRedEnvDetail(data.vid, data.redEnvId, data.redEnvTicket, data.redEnvType);
    }

    private void onLogout() {
        EnterpriseService.doLogout(new ILogoutCallback() {
            @Override
            public void onLogout() {
                // Runs once logout completes: it closes every activity, resets cached state and
                // then opens the login screen from this activity.
                WwActivityManager.getInstance().clearAllActivities();
                // 清空表情管理器的缓存信息
                SubCoreEmoji.getEmojiManager().forceRefreshEmojis();
                AccountHelper.notifyAccountMsg(2, -1);
                WeworkUtil.startLoginActivity(RedEnvelopePersonalStatisticsActivity.this, false);
            }
        });
    }

    /**
     * Shows or hides the shared spinner from the loading flag of the tab on screen only. A reply
     * for the hidden tab can therefore dismiss a spinner only if this tab has already finished.
     */
    private void checkProgress(){
        if (mDataType == 0) {//receivedata
            if ( isRcvDataLoading) {
                showProgress(WwUtil.getString(R.string.red_envelope_data_loading));
            } else {
                dismissProgress();
            }
        } else { //senddata
            if ( isSendDataLoading) {
                showProgress(WwUtil.getString(R.string.red_envelope_data_loading));
            } else {
                dismissProgress();
            }
        }
    }

    @Override
    public void onLoadStart() {}

    /**
     * Removing pending copies before sending keeps at most one queued footer reset, however many
     * times the adapter reports a finished load.
     */
    @Override
    public void onLoadFinish(int position) {
        ToastUtil.showDebugToast("onLoadFinish", 1);
        Log.d(TAG, "onLoadFinish");
        mHandler.removeMessages(MsgCode.MSG_CODE_REMOVE_LOAD_MORE_VIEW);
        mHandler.sendEmptyMessage(MsgCode.MSG_CODE_REMOVE_LOAD_MORE_VIEW);
    }
}
