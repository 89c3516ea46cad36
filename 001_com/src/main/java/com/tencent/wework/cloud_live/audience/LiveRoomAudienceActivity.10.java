package com.tencent.wework.cloud_live.audience;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.veltevio.wxwork.R;
import com.tencent.android.support.util.Log;
import com.tencent.android.support.util.StringUtil;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.wework.cloud_live.cloudlive.views.CloudLiveSalesWxappTipsView;
import com.tencent.wework.cloud_live.helper.LiveAbilityHelper;
import com.tencent.wework.cloud_live.liveappointment.utils.LiveSalesUtils;
import com.tencent.wework.cloud_live.trtc.listener.ILiveNotifyMessageListener;
import com.tencent.wework.cloud_live.trtc.listener.ILiveShowDialog;
import com.tencent.wework.cloud_live.trtc.listener.ILiveShowListener;
import com.tencent.wework.cloud_live.trtc.sdkadapter.TRTCCloudManager;
import com.tencent.wework.cloud_live.trtc.sdkadapter.TRTCCloudManagerListener;
import com.tencent.wework.cloud_live.trtc.utils.LiveTimer;
import com.tencent.wework.cloud_live.trtc.utils.LivingUtil;
import com.tencent.wework.cloud_live.trtc.widget.barrage.BarrageLayout;
import com.tencent.wework.common.block.BaseBlockActvity;
import com.tencent.wework.common.controller.swipeback.widget.SwipeBackAttribute;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.foundation.logic.GroupLiveService;
import com.tencent.wework.foundation.model.pb.Externalpay;
import com.tencent.wework.foundation.model.pb.GroupliveCgi;
import com.tencent.wework.foundation.model.pb.ProductAlbum;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.namecard.api.ScreenSwitchUtils;
import com.tencent.wework.statistics.SS;

/**
 * Audience-side live room screen. It polls the room's online state through handler message 100,
 * pulls comments through message 102, and switches between live, paused, ended, warning and
 * no-permission views according to the polled livingStatus.
 */
@SwipeBackAttribute(1)
public class LiveRoomAudienceActivity extends BaseBlockActvity implements ITXLivePlayListener, ILiveNotifyMessageListener, ILiveShowDialog, ILiveShowListener, TRTCCloudManager.IView, TRTCCloudManagerListener, LiveTimer.ITimerCallback, TopBarView.IOnButtonClickedListener, ScreenSwitchUtils.SensorListener {

    protected TextView mStateTxt;
    protected TextView mSignTxt;
    protected CloudLiveSalesWxappTipsView mSalesNewTipsView;

    private ViewGroup pauseLayout;
    private ViewGroup noPermLayout;

    protected int mPageMode = 0;

    private RelativeLayout mRoomCommentsClosedTips;
    private TextView mRoomCommentsClosedTipsInnerLabel;
    private TextView mEtFake;
    private ImageView mCommentEntranceImg;

    private BarrageLayout mBarrageLayout;

    protected long mConversationId = 0;
    protected boolean isRoleAnchor = false;
    protected GroupliveCgi.GetNativeLivingUrlRsp mGetNativeLivingUrlRsp = new GroupliveCgi.GetNativeLivingUrlRsp();
    private GroupliveCgi.GetLivingOnlineRsp mOnlineRsp;
    private boolean isSwipeToInvisible = false;//视图是否已被滑动隐藏
    private boolean isForbiddenComments = false;//房间是否处于禁言状态，解除禁言后在弹幕中提示

    // 检查房间在线信息的时间间隔（秒），默认5s
    private int lastDelay = 5;

    private long currentShowCommodityId = 0;

    /**
     * This is compared with the server's maxSeq to decide whether newer comments exist.
     */
    private long mCommentStartSeq = 0;
    private boolean isCommentRequesting = false;

    /**
     * Requests the room's online state once. Every branch either reschedules message 100 or clears
     * it, except statuses 4 to 8. Those return after showing the warning page and touch no message
     * here.
     */
    private void checkLivingOnlineInfo() {
        Log.w("LiveRoomAudienceActivity", "checkLivingOnlineInfo()", LiveAudienceRoomEngine.getInstance().getLivingId());
        GroupliveCgi.GetLivingOnlineReq req = new GroupliveCgi.GetLivingOnlineReq();
        req.corpid = IAccount.get().getCorpId();
        req.id = IAccount.get().getVid();
        req.livingid = LiveAudienceRoomEngine.getInstance().getLivingId();
        req.livingStatus = 1;
        req.isWatcher = true;
        GroupLiveService.getGroupLiveService().GetLivingOnline(req, new GroupLiveService.IGetLiveOnlineRspCallback() {
            @Override
            public void onResult(int code, String msg, final GroupliveCgi.GetLivingOnlineRsp rsp) {
                Log.w("LiveRoomAudienceActivity", "checkLivingOnlineInfo()->GetLivingOnline()->onResult:", code, msg, rsp != null);
                if (code == 0) {
                    if (rsp != null) {
                        Log.w("LiveRoomAudienceActivity", "checkLivingOnlineInfo()->GetLivingOnline()->onResult:", rsp.delaysec, rsp.total, rsp.selfForbidComment, rsp.selfKickOff, WwUtil.getLength(rsp.watchers), rsp.maxSeq, rsp.livingStatus, rsp.currentShowCommodityId);
                        getWhiteBoard().putValue(LiveAudienceConstants.UPDATE_ONLINE_RSP, rsp);

                        // 说明自己的禁言状态已经发生了变化
                        if (mOnlineRsp != null && mOnlineRsp.selfForbidComment != rsp.selfForbidComment) {
                            int resId = R.string.cloud_live_audience_allow_comment_dialog_title;
                            if (rsp.selfForbidComment) {
                                resId = 0;
                            }

                            // A toast appears only when the user's own comment ban is lifted.
                            // Being banned is reported through the tips bar further down instead.
                            if (!rsp.selfForbidComment) {
                                ToastUtil.showLongToastAtMainThread(resId);
                            }
                        }

                        // This posts the big-video and sign-in info held in mOnlineRsp before it
                        // is overwritten, so these keys carry the previous response's values. The
                        // first poll posts neither.
                        if (mOnlineRsp != null) {
                            if (mOnlineRsp.micBigVideoInfo != null) {
                                Log.d("LiveRoomAudienceActivity", "### GetLivingOnline: SWITCH_TO_BIG_VIDEO ", StringUtil.utf8String(mOnlineRsp.micBigVideoInfo.sdkUserid));
                            }
                            getWhiteBoard().putValue(LiveAudienceConstants.SWITCH_TO_BIG_VIDEO, mOnlineRsp.micBigVideoInfo);

                            getWhiteBoard().putValue(LiveAudienceConstants.SIGN_IN_START, mOnlineRsp.signinInfo);
                        }
                        mOnlineRsp = rsp;

                        LiveAudienceRoomEngine.getInstance().setTalkOnlineRsp(rsp);

                        // Statuses 4 to 8 all end on the warning page with the server's status
                        // text. Nothing below runs for them, including the comment pull.
                        if (rsp.livingStatus == 4 || rsp.livingStatus == 5 || rsp.livingStatus == 6 || rsp.livingStatus == 7 || rsp.livingStatus == 8) {
                            showWarnPage(com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(rsp.livingStatusText));
                            return;
                        }

                        // In page mode 1 polling stops entirely, whatever status the server
                        // reports.
                        if (mPageMode == 1) {
                            mHandler.removeMessages(100);
                            return;
                        }

                        if (rsp.livingStatus == 1) {
                            // This keeps the server's interval so failed polls retry at the same
                            // pace. For example, delaysec 5 gives a 5000 ms delay.
                            lastDelay = mOnlineRsp.delaysec;
                            mHandler.removeMessages(100);
                            mHandler.sendEmptyMessageDelayed(100, mOnlineRsp.delaysec * 1000);

                            //设置为正在直播模式
                            mPageMode = 3;

                            updateLivingInfoText();

                            pauseLayout.setVisibility(View.GONE);
                            noPermLayout.setVisibility(View.GONE);

                            checkAndShowRoomToolLayout();

                            currentShowCommodityId = rsp.currentShowCommodityId;

                            // 处理窗口显示更新
                            onSalesNewTipsStateChanged();

                            // A room-wide ban is checked before the user's own ban, so it takes
                            // precedence when both are set.
                            if (mOnlineRsp.forbiddenComment) {
                                // 表示房间禁言了
                                Log.d("LiveRoomAudienceActivity", "forbiddenComment true");
                                // This flag makes the "comments reopened" line appear in the
                                // barrage exactly once, when a later poll finds the room ban
                                // lifted.
                                isForbiddenComments = true;
                                mBarrageLayout.setBarrageLayoutGone();
                                mEtFake.setVisibility(View.GONE);
                                mCommentEntranceImg.setVisibility(View.GONE);
                                mRoomCommentsClosedTipsInnerLabel.setText(R.string.cloud_live_room_comments_closed);
                                mRoomCommentsClosedTips.setVisibility(View.VISIBLE);

                                mRoomCommentsClosedTips.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        BaseDialogUtil.showCommonDialog(LiveRoomAudienceActivity.this,
                                                "", WwUtil.getString(R.string.cloud_live_close_comments_tips),
                                                WwUtil.getString(R.string.common_I_know), null, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                                            dialog.dismiss();
                                                        }
                                                    }
                                                });
                                    }
                                });

                            } else if (mOnlineRsp.selfForbidComment) {
                                // 表示自己被禁言
                                Log.d("LiveRoomAudienceActivity", "selfForbidComment true");

                                mEtFake.setVisibility(View.GONE);
                                mCommentEntranceImg.setVisibility(View.GONE);
                                mRoomCommentsClosedTipsInnerLabel.setText(R.string.cloud_live_room_comments_forbidden);
                                mRoomCommentsClosedTips.setVisibility(View.VISIBLE);

                                mRoomCommentsClosedTips.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showForbiddenChangedDialog("", WwUtil.getString(R.string.cloud_live_audience_forbidden_comment_dialog_content));
                                    }
                                });
                            } else {
                                Log.d("LiveRoomAudienceActivity", "forbiddenComment false");
                                if (LiveAbilityHelper.isSmallOrNormalCallCategory(false)) {
                                    mCommentEntranceImg.setVisibility(View.VISIBLE);
                                    mEtFake.setVisibility(View.GONE);
                                } else {
                                    mCommentEntranceImg.setVisibility(View.GONE);
                                    mEtFake.setVisibility(View.VISIBLE);
                                }

                                mRoomCommentsClosedTips.setVisibility(View.GONE);
                                // A barrage the user swiped away stays hidden even when comments
                                // are allowed.
                                if (!isSwipeToInvisible) {
                                    mBarrageLayout.setVisibility(View.VISIBLE);
                                }

                                // This runs only on the first poll after a room-wide ban, then
                                // clears the flag so the notice is not repeated.
                                if (isForbiddenComments) {
                                    isForbiddenComments = false;
                                    mBarrageLayout.appendComments(StringUtil.utf8String(mGetNativeLivingUrlRsp.creatorProfile.name), WwUtil.getString(R.string.cloud_live_open_room_comments_tips));
                                }
                            }
                        }

                        // This pulls comments only when the server has newer ones than the local
                        // start sequence and no pull is in flight. It runs for statuses 1, 2, 3
                        // and 999 alike.
                        if (mOnlineRsp.maxSeq > mCommentStartSeq && !isCommentRequesting) {
                            // 拉取评论的消息
                            mHandler.sendEmptyMessageDelayed(102, 200L);
                        }

                        // While paused, the room keeps polling at the server's interval so it can
                        // notice a resume.
                        if (rsp.livingStatus == 3) {
                            //直播暂停了
                            showPauseMode();
                            mHandler.removeMessages(100);
                            mHandler.sendEmptyMessageDelayed(100, mOnlineRsp.delaysec * 1000);
                        } else if (rsp.livingStatus == 2) {
                            //下播
                            mHandler.removeMessages(100);
                            //隐藏暂停和无权限页面
                            pauseLayout.setVisibility(View.GONE);
                            noPermLayout.setVisibility(View.GONE);
                            getLiveInfo();
                        } else if (rsp.livingStatus == 999) {
                            //无权限
                            showNoPermMode();
                            mHandler.removeMessages(100);
                        }
                    } else {
                        // A successful call with no body is retried like a failed call.
                        liveCheckForException();
                    }
                } else {
                    liveCheckForException();
                }
            }
        });
    }

    /**
     * Shows the pushed-product tip only when a commodity is being shown (id > 0), the views are
     * not swiped away, and sales info exists. In every other case the view is hidden.
     */
    private void onSalesNewTipsStateChanged() {
        int liveStatus = LiveAudienceRoomEngine.getInstance().getLiveStatus();
        final GroupliveCgi.LivingConfig livingConfig = LiveAudienceRoomEngine.getInstance().getLivingConfig();

        Log.d("LiveRoomAudienceActivity", "onSalesNewTipsStateChanged()", isSwipeToInvisible, liveStatus, currentShowCommodityId);
        if (mSalesNewTipsView == null) {
            return;
        }

        if (currentShowCommodityId > 0 && !isSwipeToInvisible) {
            if (LivingUtil.checkHasLivingSalesInfo(livingConfig)) {

                // infoType 1 is a product with file and payment info, and 2 is a mini-program
                // page. Any other type hides the tip.
                if (livingConfig.salesMetaInfo.infoType == 1) {
                    GroupliveCgi.LivingSalesInfoInfo livingSalesInfoInfo2 =
                            LiveAudienceRoomEngine.getInstance().getLivingSalesInfoInfo2();
                    // 文件信息
                    final ProductAlbum.ProductPictureAlbumDetail detail =
                            LivingUtil.getPushedSalesFileInfoById(currentShowCommodityId, livingSalesInfoInfo2);
                    // 支付信息
                    Externalpay.SpPayProjectInfo pushedSalesPayInfoById =
                            LivingUtil.getPushedSalesPayInfoById(currentShowCommodityId, livingSalesInfoInfo2);
                    if (pushedSalesPayInfoById != null) {
                        // The amount is in cents. For example, 1999 becomes "¥19.99".
                        String priceStr = "¥" + String.format("%.2f", pushedSalesPayInfoById.amount / 100f);
                        mSalesNewTipsView.setProductPrice(priceStr);
                        mSalesNewTipsView.setProductDesc(com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(pushedSalesPayInfoById.comment.words));
                    }

                    // This is set from the detail alone, even when the item turns out to have no
                    // files below.
                    mSalesNewTipsView.setHasDetail(detail != null);

                    if (detail != null) {
                        ProductAlbum.ProductPictureAlbumItem item = detail.item;
                        if (item != null && WwUtil.getLength(item.files) > 0) {
                            mSalesNewTipsView.showProductContainer();
                            mSalesNewTipsView.setProductItemDesc(com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(item.decription));
                            // 主播不显示购买按钮
                            mSalesNewTipsView.setPayBtnShow(!isRoleAnchor);

                            mSalesNewTipsView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LiveSalesUtils.jumpToProduct(LiveRoomAudienceActivity.this, detail);
                                }
                            });
                        }
                    } else {
                        mSalesNewTipsView.setOnClickListener(null);
                    }
                    mSalesNewTipsView.setVisibility(View.VISIBLE);
                } else if (livingConfig.salesMetaInfo.infoType == 2) {
                    // 小程序信息
                    final GroupliveCgi.WxaAppInfo wxaAppInfo =
                            LivingUtil.getPushedSalesWxaInfoById(currentShowCommodityId,
                                    LiveAudienceRoomEngine.getInstance().getLivingSalesInfoInfo2());
                    if (wxaAppInfo != null) {
                        mSalesNewTipsView.showWxappContainer();
                        mSalesNewTipsView.setDesc(com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(wxaAppInfo.pageName));
                        mSalesNewTipsView.setVisibility(View.VISIBLE);

                        mSalesNewTipsView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // This records the mall click before jumping to the mini-program.
                                SS.addCommonRecordById(79505701, "glive_viewer_clickmall", livingConfig.livingId, "1");
                                LiveSalesUtils.jumpToWxApp(LiveRoomAudienceActivity.this, wxaAppInfo);
                            }
                        });
                    }
                } else {
                    mSalesNewTipsView.setVisibility(View.GONE);
                }
            } else {
                mSalesNewTipsView.setVisibility(View.GONE);
            }
        } else {
            mSalesNewTipsView.setVisibility(View.GONE);
        }
    }

    /**
     * An information-only dialog. Its single button relies on the dialog's default dismissal.
     */
    private void showForbiddenChangedDialog(String title, String content) {
        BaseDialogUtil.showCommonDialog(this,
                title, content, WwUtil.getString(R.string.common_I_know), "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
    }

    /**
     * This reads mOnlineRsp, so it must only be called after a response has been stored. When the
     * views are swiped away nothing is updated.
     */
    private void updateLivingInfoText() {
        if (!isSwipeToInvisible) {
            mSignTxt.setVisibility(View.VISIBLE);
            // Sales rooms show the accumulated viewer count. Other rooms show the current online
            // total.
            if (LiveAudienceRoomEngine.getInstance().checkHasLivingSalesInfo()) {
                mSignTxt.setText(WwUtil.getString(R.string.cloud_live_living_total_watch_number1, mOnlineRsp.accumulativeCount));
            } else {
                mSignTxt.setText(WwUtil.getString(R.string.cloud_live_living_watch_number1, mOnlineRsp.total));
            }

            mStateTxt.setVisibility(View.VISIBLE);
            // The wording depends on the room category: small or normal call, corporate training,
            // or a plain live broadcast.
            if (LiveAbilityHelper.isSmallOrNormalCallCategory(false)) {
                mStateTxt.setText(WwUtil.getString(R.string.cloud_live_course_is_living, StringUtil.utf8String(mGetNativeLivingUrlRsp.creatorProfile.name)));
            } else if (LiveAbilityHelper.isCorpTraining(false)) {
                mStateTxt.setText(WwUtil.getString(R.string.cloud_live_train_is_living, StringUtil.utf8String(mGetNativeLivingUrlRsp.creatorProfile.name)));
            } else {
                mStateTxt.setText(WwUtil.getString(R.string.video_live_is_living, StringUtil.utf8String(mGetNativeLivingUrlRsp.creatorProfile.name)));
            }
        }
    }

    /**
     * This retries after the last interval the server gave, which is 5 seconds until a live
     * response has supplied one.
     */
    private void liveCheckForException() {
        mHandler.removeMessages(100);
        mHandler.sendEmptyMessageDelayed(100, lastDelay * 1000);
    }

    /**
     * This returns the conversation's remote id when the item is known locally, and otherwise
     * falls back to mConversationId.
     */
    protected long getConversationIdSure(long conversationId) {
        ConversationItem item = ConversationEngine.getInstance().getConversationItem(conversationId);
        return item != null ? item.getRemoteId() : mConversationId;
    }
}
