package com.tencent.wework.cloud_live.audience;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.veltevio.wxwork.R;
import com.tencent.android.support.util.DateTimeUtil;
import com.tencent.android.support.util.Log;
import com.tencent.android.support.util.StringUtil;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.wework.cloud_live.cloudlive.views.CloudLiveSalesWxappTipsView;
import com.tencent.wework.cloud_live.helper.CloudLiveContactAdminHelper;
import com.tencent.wework.cloud_live.helper.LiveAbilityHelper;
import com.tencent.wework.cloud_live.helper.LiveWordHelper;
import com.tencent.wework.cloud_live.liveappointment.utils.LiveAppointmentUtil;
import com.tencent.wework.cloud_live.notification.LiveRoomNotificationManager;
import com.tencent.wework.cloud_live.trtc.LiveVideoEngine;
import com.tencent.wework.cloud_live.trtc.listener.ILiveNotifyMessageListener;
import com.tencent.wework.cloud_live.trtc.listener.ILiveShowDialog;
import com.tencent.wework.cloud_live.trtc.listener.ILiveShowListener;
import com.tencent.wework.cloud_live.trtc.sdkadapter.TRTCCloudManager;
import com.tencent.wework.cloud_live.trtc.sdkadapter.TRTCCloudManagerListener;
import com.tencent.wework.cloud_live.trtc.utils.LiveTimer;
import com.tencent.wework.cloud_live.trtc.utils.LivingUtil;
import com.tencent.wework.cloud_live.trtc.widget.floating.FloatLiveWindowManager;
import com.tencent.wework.common.block.BaseBlockActvity;
import com.tencent.wework.common.controller.swipeback.widget.SwipeBackAttribute;
import com.tencent.wework.common.utils.BaseWeworkStringUtil;
import com.tencent.wework.common.utils.DrawableMode;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.web.JsWebLauncher;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.foundation.model.pb.GroupliveCgi;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.namecard.api.ScreenSwitchUtils;
import com.tencent.wework.statistics.SS;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.IGetUserCallback;
import com.tencent.weworklocal.foundation.model.User;
import java.util.Locale;

@SwipeBackAttribute(1)
public class LiveRoomAudienceActivity extends BaseBlockActvity implements
        ITXLivePlayListener, ILiveNotifyMessageListener, ILiveShowDialog, ILiveShowListener, TRTCCloudManager.IView, TRTCCloudManagerListener, LiveTimer.ITimerCallback,
        TopBarView.IOnButtonClickedListener, ScreenSwitchUtils.SensorListener {

    protected TopBarView mTopBarView;
    // *********** 主界面 ***********
    protected ViewGroup mRoomToolLayout;
    protected GroupliveCgi.LivingConfig livingConfig;
    protected GroupliveCgi.GetNativeLivingUrlRsp mGetNativeLivingUrlRsp = new GroupliveCgi.GetNativeLivingUrlRsp();
    protected CloudLiveSalesWxappTipsView mSalesNewTipsView;
    protected ViewGroup mLiveSalesInfoLayout;
    // 直播间带货信息
    protected TextView endSalesEndInfoValueLine20Tv;
    protected TextView endSalesEndInfoValueLine21Tv;
    protected TextView endSalesEndInfoValueLine22Tv;
    protected TextView endSalesEndInfoLabelLine20Tv;
    protected TextView endSalesEndInfoLabelLine21Tv;
    protected TextView endSalesEndInfoLabelLine22Tv;
    protected ViewGroup mLiveSalesShareInfoLayout;
    // 直播间分享信息
    protected TextView endSalesEndShareInfoValueLine10Tv;
    protected TextView endSalesEndShareInfoValueLine11Tv;
    protected TextView endSalesEndShareInfoValueLine12Tv;
    protected TextView audienceSalesInfoSummaryTv;
    protected ViewGroup audienceSalesListLayout;

    private ViewGroup endLayout;
    // endlayout
    private ConfigurableTextView endText;
    private TextView liveInfoLabel;
    private TextView liveDurationTimeLabel;
    private TextView liveAudienceCountLabel;
    private TextView audienceEndLiveTitleTxt;
    private TextView audienceEndLiveHostTxt;
    private TextView audienceEndLiveStartTxt;
    private TextView audienceEndLiveDurationTxt;
    private TextView audienceEndLiveAudienceTxt;
    private TextView audienceEndLiveCommentTxt;
    private ViewGroup audienceEndStatisticLayout;
    private ImageView audienceEndStatisticLayoutRightIcon;
    private TextView replyBtn;
    private TextView replyBtnWait;
    private TextView replyBtnFailed;
    private TextView replyBtnFailed_sub;

    private boolean isFloatMode = false;
    private boolean hasShowEnd = false;

    protected int mPageMode = 0;

    protected String sdkUserId;
    protected String userId;

    protected long roomId;

    /**
     * Moves playback into a floating window: stops the remote main and share-screen video here,
     * hands the living id and user to the float manager, then finishes this activity.
     */
    public void doShowFloatWindow() {
        LiveVideoEngine.RemoteUser mainUser = LiveAudienceRoomEngine.getInstance().getMainUser();
        // Either remote user may be absent; each stream is stopped only when present.
        if (mainUser != null) {
            // 先关闭远端大流
            LiveAudienceRoomEngine.getInstance().remoteUserVideoUnavailable(mainUser.userId, mainUser.streamType);
        }
        LiveVideoEngine.RemoteUser shareScreenUser = LiveAudienceRoomEngine.getInstance().getShareScreenUser();
        if (shareScreenUser != null){
            // 先关闭远端辅流
            LiveAudienceRoomEngine.getInstance().remoteUserVideoUnavailable(shareScreenUser.userId, shareScreenUser.streamType);
        }

        Log.d("LiveRoomAudienceActivity", "doShowFloatWindow: ");
        FloatLiveWindowManager.Companion.getInstance().showFloatWindow(LiveAudienceRoomEngine.getInstance().getLivingId(),
                sdkUserId, false);
        // Set before finish(), so lifecycle callbacks that follow the finish already read float
        // mode as true.
        isFloatMode = true;
        finish();

        final LiveRoomAudienceActivity myContext = this;
        // The notification is posted half a second after finish(), so the lambda keeps this
        // already-finishing activity as its context until it runs.
        ThreadUtils.sHandler.postDelayed(() -> LiveRoomNotificationManager.showWatchLiveNotification(myContext), 500L);
    }

    /**
     * Switches the page to its end state: leaves the room, hides live controls and fills the end
     * summary. It does not check hasShowEnd, so each call exits the room again.
     */
    protected void showEndMode() {
        hasShowEnd = true;
        // Page mode 4 marks the end page.
        mPageMode = 4;

        // Clears three top-bar button slots so no live action stays on the end page.
        mTopBarView.setButton(1, 0, 0);
        mTopBarView.setButton(16, 0, 0);
        mTopBarView.setButton(2, 0, 0);
        mTopBarView.setBackgroundColor(WwUtil.getColor(R.color.common_light_black_text_color));

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The mic is turned off while still in the room, before exitRoom().
        turnOffMic(sdkUserId);

        exitRoom();

        updateMainLayoutMargin();

        mRoomToolLayout.setVisibility(View.GONE);

        mSalesNewTipsView.setVisibility(View.GONE);

        endLayout.setVisibility(View.VISIBLE);

        // The response starts as an empty object, so it is never null here unless reassigned, but
        // info may still be null; then this whole block is skipped and the end layout keeps its
        // defaults.
        if (mGetNativeLivingUrlRsp != null && mGetNativeLivingUrlRsp.info != null) {
            final String title = StringUtil.utf8String(mGetNativeLivingUrlRsp.info.theme);
            audienceEndLiveTitleTxt.setText(title);
            // Labels change only for the course and training categories; other categories keep the
            // layout's default texts.
            if (LiveAbilityHelper.isSmallOrNormalCallCategory(false)){
                endText.setText(WwUtil.getString(R.string.cloud_live_course_class_over));
                liveInfoLabel.setText(WwUtil.getString(R.string.cloud_live_course_statistics_title));
                liveDurationTimeLabel.setText(LiveWordHelper.getClassWord(false, R.string.cloud_live_course_duration_time));
                liveAudienceCountLabel.setText(LiveWordHelper.getGoClassWord(false, R.string.cloud_live_course_student_number));
            } else if (LiveAbilityHelper.isCorpTraining(false)){
                endText.setText(WwUtil.getString(R.string.cloud_live_corp_train_over));
                liveInfoLabel.setText(WwUtil.getString(R.string.cloud_live_train_statistics_title));
                liveDurationTimeLabel.setText(LiveWordHelper.getClassWord(false, R.string.cloud_live_course_duration_time));
                liveAudienceCountLabel.setText(LiveWordHelper.getGoClassWord(false, R.string.cloud_live_course_student_number));
            }

            // The host label is chosen inside the callback, so it only appears after the user
            // lookup returns, with the same category order as the labels above.
            UserManager.getUserByIdWithScene(mGetNativeLivingUrlRsp.info.vid, 4, 0L, new IGetUserCallback() {
                @Override
                public void onResult(int errorCode, User user) {
                    if (LiveAbilityHelper.isSmallOrNormalCallCategory(false)){
                        audienceEndLiveHostTxt.setText(WwUtil.getString(R.string.cloud_live_host_teacher, " " + user.getDisplayName()));
                    } else if (LiveAbilityHelper.isCorpTraining(false)) {
                        audienceEndLiveHostTxt.setText(WwUtil.getString(R.string.cloud_live_host_trainer, " " + user.getDisplayName()));
                    } else {
                        audienceEndLiveHostTxt.setText(WwUtil.getString(R.string.cloud_live_host, " " + user.getDisplayName()));
                    }
                }
            });

            //保存回放 且生成成功
            if (mGetNativeLivingUrlRsp.info.saveReplay == 1 && mGetNativeLivingUrlRsp.replayAddr != null && mGetNativeLivingUrlRsp.replayAddr.length > 0) {

                if (LiveAbilityHelper.isSmallOrNormalCallCategory(false)){
                    replyBtn.setText(WwUtil.getString(R.string.cloud_live_course_view_reply));
                } else if (LiveAbilityHelper.isCorpTraining(false)){
                    replyBtn.setText(WwUtil.getString(R.string.cloud_live_train_view_reply));
                } else {
                    replyBtn.setText(WwUtil.getString(R.string.cloud_live_view_reply));
                }
                Drawable drawable = DrawableMode.INSTANCE.createBgDrawableWithDarkMode(LiveRoomAudienceActivity.this, R.drawable.white_button_background);
                replyBtn.setBackground(drawable);
                replyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JsWebLauncher.Param param = new JsWebLauncher.Param();

                        // Only the host passes the living id to the web page; viewers open the
                        // replay URL alone.
                        if (mGetNativeLivingUrlRsp.info.vid == IAccount.get().getCurrentVid()) {
                            param.livingId = String.valueOf(roomId);
                        }
                        param.hideCollect = false;
                        param.urlString = StringUtil.utf8String(mGetNativeLivingUrlRsp.replayAddr);
                        param.shouldHideTopBarWhenLandscape = true;

                        Intent intent = JsWebLauncher.obtainIntent(LiveRoomAudienceActivity.this, param);
                        WwUtil.startActivitySafely(LiveRoomAudienceActivity.this, intent);
                    }
                });
            } else if (mGetNativeLivingUrlRsp.info.saveReplay == 1 && (mGetNativeLivingUrlRsp.replayAddr == null || mGetNativeLivingUrlRsp.replayAddr.length == 0)) {

                replyBtn.setVisibility(View.GONE);
                replyBtnWait.setVisibility(View.VISIBLE);
                // Category 0 and category 3 have their own waiting texts; every other category
                // gets the class text.
                if (mGetNativeLivingUrlRsp.info.liveCategory == 0){
                    replyBtnWait.setText(WwUtil.getString(R.string.cloud_live_reply_generating_wait));
                } else if (mGetNativeLivingUrlRsp.info.liveCategory == 3){
                    replyBtnWait.setText(WwUtil.getString(R.string.cloud_live_train_goback_hint));
                } else {
                    replyBtnWait.setText(WwUtil.getString(R.string.cloud_live_class_goback_hint));
                }

            } else {
                replyBtn.setVisibility(View.GONE);
            }

            // This check runs after the replay branches above, so a failed replay overrides the
            // normal, waiting or hidden button state; keep it after them.
            if (mGetNativeLivingUrlRsp.replayStatus == 11) {
                replyBtn.setVisibility(View.GONE);
                replyBtnWait.setVisibility(View.GONE);
                replyBtnFailed.setVisibility(View.VISIBLE);
                replyBtnFailed_sub.setVisibility(View.VISIBLE);
                // Dividing by 1.0 first forces floating-point math, so the byte count is not
                // truncated by integer division; 1,500,000 bytes gives 1.4305... MB.
                Double fsize = mGetNativeLivingUrlRsp.replaySize / 1.0 / 1024 / 1024;
                // 保留两位小数，固定使用点作为小数分隔符以便解析
                fsize = Double.parseDouble(String.format(Locale.US, "%.2f", fsize));
                // The host sees the size hint; an admin host gets a plain hint, and any other host
                // can tap to pick an admin to contact. Viewers get no sub line.
                if (mGetNativeLivingUrlRsp.info.vid == IAccount.get().getCurrentVid()) {
                    SS.addCommonRecordByVid(79505701, "live_result_with_playbackfail_anchorclick", 1);
                    replyBtnFailed.setText(WwUtil.getString(R.string.cloud_live_reply_open_failed_contact_admin, fsize));
                    if (EnterpriseManagerEngine.isCurrentEnterpriseAdmin()) {
                        replyBtnFailed_sub.setText(WwUtil.getString(R.string.cloud_live_login_backend_to_expansion));
                        replyBtnFailed_sub.setTextColor(WwUtil.getColor(R.color.BK60));
                    } else {
                        replyBtnFailed_sub.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                CloudLiveContactAdminHelper.openSelectAdminList(
                                        LiveRoomAudienceActivity.this,
                                        WwUtil.getString(R.string.cloud_live_contact_admin_ask_space_msg)
                                );
                                SS.addCommonRecordByVid(79505701, "live_contact_dilatation_click", 1);
                            }
                        });
                    }
                } else {
                    replyBtnFailed_sub.setVisibility(View.GONE);
                    replyBtnFailed.setText(WwUtil.getString(R.string.cloud_live_reply_open_failed_contact_admin, fsize));
                }
            }
        }

        if (mGetNativeLivingUrlRsp != null && mGetNativeLivingUrlRsp.statinfo != null) {
            audienceEndLiveDurationTxt.setText(DateTimeUtil.getDuration(mGetNativeLivingUrlRsp.statinfo.liveEnd - mGetNativeLivingUrlRsp.statinfo.liveStart));
            // Both timestamps are in seconds and are multiplied by 1000L into long milliseconds;
            // 1,600,000,000 * 1000 would overflow an int.
            audienceEndLiveStartTxt.setText(DateTimeUtil.timestamp2string("MM月dd日 EEE HH:mm", mGetNativeLivingUrlRsp.statinfo.liveStart * 1000L) + " - " + DateTimeUtil.timestamp2string("HH:mm", mGetNativeLivingUrlRsp.statinfo.liveEnd * 1000L));
            // This local copy of info hides the livingConfig field, so the click listeners below
            // read the response's info, not the field.
            final GroupliveCgi.LivingConfig livingConfig = mGetNativeLivingUrlRsp.info;

            updateSignIn();

            // Rooms with sales info show the accumulative viewer count; others show the peak
            // online count.
            if (LivingUtil.checkHasLivingSalesInfo(livingConfig)) {
                audienceEndLiveAudienceTxt.setText(WwUtil.getString(R.string.cloud_live_viewer_accumulative_count_label, mGetNativeLivingUrlRsp.statinfo.accumulativeCount));
            } else {
                audienceEndLiveAudienceTxt.setText(WwUtil.getString(R.string.cloud_live_watch_number, String.valueOf(mGetNativeLivingUrlRsp.statinfo.maxOnlinenums)));
            }
            audienceEndLiveCommentTxt.setText(WwUtil.getString(R.string.cloud_live_comment_count_label, mGetNativeLivingUrlRsp.commentCount));

            // 仅当数据正常且为主播身份时进入详情页
            if (mGetNativeLivingUrlRsp.info != null &&
                    mGetNativeLivingUrlRsp.info.vid == IAccount.get().getCurrentVid()) {
                audienceEndStatisticLayout.setOnClickListener(v -> {
                    LiveAppointmentUtil.INSTANCE.jumpToLiveWatchDetailPage(
                            LiveRoomAudienceActivity.this,
                            mGetNativeLivingUrlRsp.info.livingId);
                });
                audienceEndStatisticLayoutRightIcon.setVisibility(View.VISIBLE);


                if (LivingUtil.checkHasLivingSalesInfo(livingConfig)  && mGetNativeLivingUrlRsp.statinfo.salesStatisticsInfo != null) {
                    // infoType 1 shows payment figures in three rows; any other type shows click
                    // figures in two rows and blanks the third.
                    if (livingConfig.salesMetaInfo.infoType == 1) {
                        endSalesEndInfoLabelLine20Tv.setText(R.string.cloud_live_sales_money_count);
                        endSalesEndInfoValueLine20Tv.setText(WwUtil.getString(R.string.cloud_live_sales_money_count_desc,
                                BaseWeworkStringUtil.formatAmount(mGetNativeLivingUrlRsp.statinfo.salesStatisticsInfo.payAmount / 100f)));
                        endSalesEndInfoLabelLine21Tv.setText(R.string.cloud_live_sales_pay_count);
                        endSalesEndInfoValueLine21Tv.setText(WwUtil.getString(R.string.cloud_live_sales_pay_count_desc,
                                mGetNativeLivingUrlRsp.statinfo.salesStatisticsInfo.payCnt));
                        endSalesEndInfoLabelLine22Tv.setText(R.string.cloud_live_sales_pay_mem_count);
                        endSalesEndInfoValueLine22Tv.setText(WwUtil.getString(R.string.cloud_live_sales_member_count_desc,
                                mGetNativeLivingUrlRsp.statinfo.salesStatisticsInfo.payMemCnt));
                    } else {
                        endSalesEndInfoLabelLine20Tv.setText(R.string.cloud_live_sales_app_list_show);
                        endSalesEndInfoValueLine20Tv.setText(WwUtil.getString(R.string.cloud_live_sales_click_count_desc,
                                mGetNativeLivingUrlRsp.statinfo.salesStatisticsInfo.appClickCnt));
                        endSalesEndInfoLabelLine21Tv.setText(R.string.cloud_live_sales_app_item_clicked);
                        endSalesEndInfoValueLine21Tv.setText(WwUtil.getString(R.string.cloud_live_sales_member_count_desc,
                                mGetNativeLivingUrlRsp.statinfo.salesStatisticsInfo.appClickMemCnt));
                        endSalesEndInfoLabelLine22Tv.setText("");
                        endSalesEndInfoValueLine22Tv.setText("");
                    }

                    mLiveSalesInfoLayout.setVisibility(View.VISIBLE);
                    mLiveSalesInfoLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 直播带货数据详情点击
                            SS.addCommonRecordById(79505701, "glive_goods_detail_click", livingConfig.livingId, "1");
                            // This uses the engine's livingId, while the statistics click above
                            // uses the response's info.livingId.
                            LiveAppointmentUtil.INSTANCE.jumpToLiveSalesStatPage(LiveRoomAudienceActivity.this,
                                    LiveAudienceRoomEngine.getInstance().getLivingId());
                        }
                    });
                } else {
                    mLiveSalesInfoLayout.setVisibility(View.GONE);
                }

                // Only the visible state is set here; when there are no sales statistics, the
                // share layout keeps whatever visibility it had.
                if (LivingUtil.checkHasLivingSalesInfo(livingConfig) && mGetNativeLivingUrlRsp.statinfo.salesStatisticsInfo != null) {
                    // 直播分享数据展示
                    endSalesEndShareInfoValueLine10Tv.setText(WwUtil.getString(R.string.cloud_live_sales_member_count_desc,
                            mGetNativeLivingUrlRsp.statinfo.salesStatisticsInfo.inviteShareMemCnt));
                    endSalesEndShareInfoValueLine11Tv.setText(WwUtil.getString(R.string.cloud_live_sales_member_count_desc,
                            mGetNativeLivingUrlRsp.statinfo.salesStatisticsInfo.sharedMemCnt));
                    endSalesEndShareInfoValueLine12Tv.setText(WwUtil.getString(R.string.cloud_live_sales_click_count_desc,
                            mGetNativeLivingUrlRsp.statinfo.salesStatisticsInfo.watchCntFromInvite));

                    mLiveSalesShareInfoLayout.setVisibility(View.VISIBLE);
                    mLiveSalesShareInfoLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 直播分享数据详情点击
                            LiveAppointmentUtil.INSTANCE.jumpToLiveShareStatPage(LiveRoomAudienceActivity.this,
                                    LiveAudienceRoomEngine.getInstance().getLivingId());
                        }
                    });
                }

            } else {
                // Viewers of a sales room get the commodity list instead of the host statistics.
                if (LivingUtil.checkHasLivingSalesInfo(livingConfig)) {
                    mLiveSalesInfoLayout.setVisibility(View.GONE);
                    audienceSalesInfoSummaryTv.setText(WwUtil.getString(
                            R.string.cloud_live_sales_create_summary_wxapp_with_count, livingConfig.salesMetaInfo.commodityCount));
                    audienceSalesListLayout.setVisibility(View.VISIBLE);
                    audienceSalesListLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            onSalesBtnClick(livingConfig);
                        }
                    });
                }
            }
        }

        // Dialogs are dismissed last, after every end-page view has been filled.
        dismissDialogs();
    }

}
