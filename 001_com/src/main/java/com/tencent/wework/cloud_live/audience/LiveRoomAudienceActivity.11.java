package com.tencent.wework.cloud_live.audience;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import com.veltevio.wxwork.R;
import com.tencent.android.support.util.Log;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.wework.cloud_live.audience.views.LiveAudienceCommentEditor;
import com.tencent.wework.cloud_live.helper.LiveAbilityHelper;
import com.tencent.wework.cloud_live.helper.LiveWordHelper;
import com.tencent.wework.cloud_live.trtc.LiveVideoEngine;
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
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.EmojiInputLayout;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.foundation.callback.GetEmailTypeCallback;
import com.tencent.wework.foundation.logic.GroupLiveService;
import com.tencent.wework.foundation.model.pb.GroupliveCgi;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.namecard.api.ScreenSwitchUtils;
import java.util.ArrayList;
import java.util.List;

@SwipeBackAttribute(1)
public class LiveRoomAudienceActivity extends BaseBlockActvity
        implements ITXLivePlayListener, ILiveNotifyMessageListener, ILiveShowDialog, ILiveShowListener,
        TRTCCloudManager.IView, TRTCCloudManagerListener, LiveTimer.ITimerCallback, TopBarView.IOnButtonClickedListener,
        ScreenSwitchUtils.SensorListener {
    protected long roomId;
    protected ViewGroup mRoomToolLayout;
    protected TopBarView mTopBarView;
    protected TextView audienceSaleBubbleTipsTv;
    private boolean shouldJustFinish = false;
    protected int mPageMode = 0;
    private boolean isFloatMode = false;
    private boolean isFirstCommentRequest = true;//是否是首次获取评论
    private BarrageLayout mBarrageLayout;
    private boolean mShowNormalKeyboard = false;
    private boolean mShowEmojiPanelKeyboard = false;
    private LiveAudienceCommentEditor mCommentEditor;
    private EmojiInputLayout mEmojiInputRootView;
    private List<String> mLocalAddedComments = new ArrayList<>();
    private TextView mEtFake;
    private EditText mPostEntry;
    private ImageView mCommentEntranceImg;
    private ImageView mBtnMore;
    protected GroupliveCgi.GetNativeLivingUrlRsp mGetNativeLivingUrlRsp = new GroupliveCgi.GetNativeLivingUrlRsp();
    private long mCommentStartSeq = 0L;
    private GroupliveCgi.GetLivingOnlineRsp mOnlineRsp;
    private boolean isCommentRequesting = false;

    /**
     * 从 mCommentStartSeq 开始拉取评论，服务端还有更多时继续拉取下一页。
     */
    private void requestCommentList() {
        long livingId = LiveAudienceRoomEngine.getInstance().getLivingId();
        Log.w("LiveRoomAudienceActivity", "requestCommentList()", livingId, mCommentStartSeq, isCommentRequesting);
        if (isCommentRequesting) {
            return;
        }

        isCommentRequesting = true;
        GroupliveCgi.GetCommentListReq req = new GroupliveCgi.GetCommentListReq();
        req.startSeq = mCommentStartSeq;
        req.livingId = livingId;
        req.isVisitor = true;
        req.groupId = mGetNativeLivingUrlRsp.info.groupId;
        GroupLiveService.getGroupLiveService().GetComments(req, new GroupLiveService.IGetCommentListRspCallback() {
            @Override
            public void onResult(int errorCode, String errorMsg, GroupliveCgi.GetCommentListRsp rsp) {
                Log.w("LiveRoomAudienceActivity", "requestCommentList()->GetComments()->onResult:", errorCode, errorMsg, rsp == null ? "null" : Integer.valueOf(WwUtil.getLength(rsp.comments)));
                if (errorCode != 0 || rsp == null) {
                    isCommentRequesting = false;
                    return;
                }

                // The next request starts from the server's maxTravelSeq, so pages are not fetched
                // again. An error leaves mCommentStartSeq unchanged, and the same range is asked
                // for next time.
                mCommentStartSeq = rsp.maxTravelSeq;
                // With two or fewer barrages shown, the list is replaced and scrolled to the end.
                // With three or more, the new comments are appended and the scroll position is
                // kept.
                if (mBarrageLayout.getDisplayBarrageCount() <= 2) {
                    isFirstCommentRequest = false;
                    mBarrageLayout.setCommentData(filterOutLocalAddedComments(rsp.comments));
                    mBarrageLayout.setScrollToLast();
                } else {
                    mBarrageLayout.appendComments(filterOutLocalAddedComments(rsp.comments));
                }

                if (WwUtil.getLength(rsp.comments) > 0) {
                    if (LiveAudienceRoomEngine.getInstance().checkHasLivingSalesInfo()) {
                        long maxSeq = LiveAudienceRoomEngine.getInstance().getCommentNewTipsSeq();
                        GroupliveCgi.LivingComment newestComment = null;
                        boolean needPopSales = false;
                        // Only comments with seq above the stored tips seq are considered, and
                        // only types 1, 2 and 3. The last match in array order wins, which may not
                        // be the one with the highest seq.
                        for (GroupliveCgi.LivingComment comment : rsp.comments) {
                            if (comment.seq > maxSeq) {
                                if (comment.commentType == 3L
                                        || comment.commentType == 2L
                                        || comment.commentType == 1L) {
                                    if (comment.commentType == 3L
                                            || comment.commentType == 2L) {
                                        needPopSales = true;
                                    }
                                    newestComment = comment;
                                }
                            }
                        }

                        if (newestComment != null) {
                            // Any pending 104 is dropped before a new one is queued 2000 ms later,
                            // so at most one is waiting at a time.
                            mHandler.removeMessages(104);
                            // Type 1 shows the sender's name inside a formatted string. Types 2
                            // and 3 show the comment text, and only those two set needPopSales.
                            if (newestComment.commentType == 1L) {
                                String name = StringUtil.getStringFromUTF8Chars(newestComment.name);
                                // The name is shortened with a limit of 10 and an ellipsis mark.
                                // If shortening throws, the full decoded name is kept.
                                try {
                                    name = StringUtil.getEllopticalName(StringUtil.getStringFromUTF8Chars(newestComment.name), 10, R.string.common_ellipsis_mark);
                                } catch (Exception e) {
                                    name = StringUtil.getStringFromUTF8Chars(newestComment.name);
                                }
                                audienceSaleBubbleTipsTv.setText(WwUtil.getString(R.string.cloud_live_audience_comming, name));
                            } else if (newestComment.commentType == 2L) {
                                audienceSaleBubbleTipsTv.setText(StringUtil.getStringFromUTF8Chars(newestComment.comment));
                            } else if (newestComment.commentType == 3L) {
                                audienceSaleBubbleTipsTv.setText(StringUtil.getStringFromUTF8Chars(newestComment.comment));
                            }

                            audienceSaleBubbleTipsTv.setVisibility(View.VISIBLE);
                            Animation audienceEnterShow = AnimationUtils.loadAnimation(LiveRoomAudienceActivity.this, R.anim.audience_enter_show);
                            audienceSaleBubbleTipsTv.startAnimation(audienceEnterShow);
                            // Storing the shown comment's seq keeps the same comment from raising
                            // the bubble again on a later page or request.
                            LiveAudienceRoomEngine.getInstance().setCommentNewTipsSeq(newestComment.seq);
                            mHandler.sendEmptyMessageDelayed(104, 2000L);

                            // The sales event is sent once per response, however many type 2 or 3
                            // comments it holds.
                            if (needPopSales) {
                                WwUtil.getEventCenter().dispatchEvent("event_topic_sales_product_clicked", 0, 0, 0, null);
                            }
                        }
                    }
                }

                // isCommentRequesting stays set while the server reports more pages. It is cleared
                // only here on the last page, or on an error result.
                if (rsp.hasMore) {
                    mHandler.sendEmptyMessageDelayed(102, 200L);
                } else {
                    isCommentRequesting = false;
                }
            }
        });
    }

    /**
     * Drops server copies of comments that sendComment already showed locally, so they do not
     * appear twice. Null or empty input is returned unchanged.
     */
    private GroupliveCgi.LivingComment[] filterOutLocalAddedComments(GroupliveCgi.LivingComment[] comments) {
        if (comments == null || comments.length == 0) {
            return comments;
        }

        List<GroupliveCgi.LivingComment> newComments = new ArrayList<>();
        final long CURRENT_USER_ID = IAccount.get().getVid();
        for (GroupliveCgi.LivingComment comment : comments) {
            String commentContent = StringUtil.getStringFromUTF8ByteString(comment.comment);
            // Each entry in mLocalAddedComments hides at most one server comment, and only one
            // from the current user with the same text. The entry is then removed, so sending the
            // same text twice needs two echoes to clear both.
            if (comment.userId == CURRENT_USER_ID && mLocalAddedComments.contains(commentContent)) {
                mLocalAddedComments.remove(commentContent);
            } else {
                newComments.add(comment);
            }
        }

        return newComments.toArray(new GroupliveCgi.LivingComment[0]);
    }

    @Override
    public void onTPFEvent(String topic, int arg1, int arg2, int arg3, Object obj) {
        super.onTPFEvent(topic, arg1, arg2, arg3, obj);
        Log.d("LiveRoomAudienceActivity", "onTPFEvent()", topic, arg1, arg2, arg3);
        // While shouldJustFinish is set, moving to the background never opens the float window.
        // Page modes other than 0, 2 and 3 do not open it either.
        if (TextUtils.equals(topic, "event_topic_enter_backgroud")) {
            if (shouldJustFinish) {
                return;
            }
            if (mPageMode == 0
                    || mPageMode == 2
                    || mPageMode == 3) {
                Log.d("LiveRoomAudienceActivity", "onTPFEvent: doShowFloatWindow", mPageMode);
                doShowFloatWindow();
            }
        } else if (TextUtils.equals(topic, "event_topic_cloud_live_online_info_changed")) {
            // Only arg1 == 1 re-checks the forbidden state. Other values of arg1 are ignored.
            if (arg1 == 1) {
                onForbiddenMemberChanged();
            }
        } else if (TextUtils.equals(topic, "EVENT_TOPIC_FINISH")) {
            // Both the main and screen-share remote videos are marked unavailable before the
            // activity finishes. isFloatMode is set first as well.
            LiveVideoEngine.RemoteUser mainUser = LiveAudienceRoomEngine.getInstance().getMainUser();
            if (mainUser != null) {
                LiveAudienceRoomEngine.getInstance().remoteUserVideoUnavailable(mainUser.userId, mainUser.streamType);
            }
            LiveVideoEngine.RemoteUser shareScreenUser = LiveAudienceRoomEngine.getInstance().getShareScreenUser();
            if (shareScreenUser != null) {
                LiveAudienceRoomEngine.getInstance().remoteUserVideoUnavailable(shareScreenUser.userId, shareScreenUser.streamType);
            }

            Log.d("LiveRoomAudienceActivity", "EVENT_TOPIC_FINISH");
            this.isFloatMode = true;
            finish();
        }
    }

    private void onForbiddenMemberChanged() {
        // A forbidden user has the barrage layout hidden. Otherwise the shown comments are
        // refreshed for the new forbidden list.
        if (LiveAudienceRoomEngine.getInstance().isMemberForbiddenComment(IAccount.get().getCurrentVid())) {
            mBarrageLayout.setBarrageLayoutGone();
        } else {
            mBarrageLayout.refreshCommentsAfterForbiddenChanged();
        }
    }

    protected void refreshPostCommentView() {
        // The views are assigned during setup, so calls made earlier return without changes.
        if (mEtFake == null || mPostEntry == null || mCommentEditor == null) {
            return;
        }
        // The sales hint takes priority over the class or normal hint in all four entry views.
        if (LivingUtil.checkHasLivingSalesInfo(LiveAudienceRoomEngine.getInstance().getLivingConfig())) {
            mEtFake.setText(WwUtil.getString(R.string.cloud_live_audience_comment_hint_for_sales));
            mEtFake.setHint(WwUtil.getString(R.string.cloud_live_audience_comment_hint_for_sales));
            mPostEntry.setHint(WwUtil.getString(R.string.cloud_live_audience_comment_hint_for_sales));
            mCommentEditor.getEditor().setHint(WwUtil.getString(R.string.cloud_live_audience_comment_hint_for_sales));
        } else {
            mEtFake.setText(getCommentHint());
            mEtFake.setHint(getCommentHint());
            mPostEntry.setHint(getCommentHint());
            mCommentEditor.getEditor().setHint(getCommentHint());
        }
    }

    private String getCommentHint() {
        if (LiveAbilityHelper.isClassCategory(false)) {
            return LiveWordHelper.getTeacherNamedWord(false, R.string.cloud_live_speak_2_teacher);
        } else {
            return WwUtil.getString(R.string.cloud_live_remark_hint);
        }
    }

    private void initPostCommentView() {
        mEtFake = findViewById(R.id.audienceRemarkEtFake);
        // mPostEntry is always hidden here. Either the image entrance or the fake text entry is
        // shown, depending on the call category.
        mPostEntry.setVisibility(View.GONE);

        if (LiveAbilityHelper.isSmallOrNormalCallCategory(false)) {
            mCommentEntranceImg.setVisibility(View.VISIBLE);
            mEtFake.setVisibility(View.GONE);
        } else {
            mCommentEntranceImg.setVisibility(View.GONE);
            mEtFake.setVisibility(View.VISIBLE);
        }

        mEtFake.setHintTextColor(WwUtil.getColor(R.color.color_66ffffff_alpha_40));

        mEtFake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleCommentEntranceClick();
            }
        });
        mCommentEntranceImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleCommentEntranceClick();
            }
        });

        mCommentEditor.setEditorListener(new LiveAudienceCommentEditor.EditorListener() {
            @Override
            public void requireCompose(@Nullable CharSequence input) {
                Log.d("LiveRoomAudienceActivity", "requireCompose", input);
                // After a send, both inputs are hidden and the editor collapses, whether or not
                // the text was empty.
                sendComment(input);
                mEmojiInputRootView.hideSoftInput();
                mEmojiInputRootView.hideEmojiInput();
                onKeyBoardRise(false);
            }

            @Override
            public void requireShowKeyboard(boolean clickEditText) {
                return;
            }

            @Override
            public void requireShowEmojiPanel(@Nullable EditText editText, boolean show) {
            }

            @Override
            public boolean isInputLegal(@Nullable String s) {
                return true;
            }
        });

        mEmojiInputRootView.setInputText(mCommentEditor.getEditor());
        mEmojiInputRootView.setKeyBordListener(new EmojiInputLayout.OnInputStateChangeListener() {
            @Override
            public void onSoftInputStateChange(boolean isShow) {
                Log.d("LiveRoomAudienceActivity", "onSoftInputStateChange: ", isShow);
                mShowNormalKeyboard = isShow;
                updateEmojiPanel();
            }

            @Override
            public void onEmojiInputStateChange(boolean isShow) {
                Log.d("LiveRoomAudienceActivity", "onEmojiInputStateChange: ", isShow);
                mShowEmojiPanelKeyboard = isShow;
                updateEmojiPanel();
                // When the emoji panel closes, focus returns to the editor so typing can continue.
                if (!mShowEmojiPanelKeyboard) {
                    mCommentEditor.getEditor().requestFocus();
                }
            }
        });
    }


    private void handleCommentEntranceClick() {
        // A forbidden user gets a dialog instead of the keyboard. With no online response yet,
        // commenting is allowed.
        if (mOnlineRsp != null && mOnlineRsp.selfForbidComment) {
            showForbiddenChangedDialog("", WwUtil.getString(R.string.cloud_live_audience_forbidden_comment_dialog_content));
            return;
        }

        onKeyBoardRise(true);
        mEmojiInputRootView.showSoftInput();
        // The editor is clicked and focused 500 ms after the soft input is requested, not at once.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mCommentEditor.getEditor().performClick();
                mCommentEditor.getEditor().requestFocus();

            }
        }, 500L);
    }

    private void updateEmojiPanel() {
        // If either input is still open, the editor stays up. Only when both are closed does it
        // collapse, and the unsent draft is copied into the fake entry.
        if (mShowEmojiPanelKeyboard || mShowNormalKeyboard) {
            onKeyBoardRise(true);
        } else {
            onKeyBoardRise(false);
            mEtFake.setText(mCommentEditor.getInput());
        }
    }

    private void onKeyBoardRise(boolean showEpmjiPanel) {
        Log.d("LiveRoomAudienceActivity", "#####onKeyBoardRise: ", showEpmjiPanel);
        if (showEpmjiPanel) {
            ViewUtil.setViewVisible(mCommentEditor);
            ViewUtil.setViewGone(mRoomToolLayout);
        } else {
            ViewUtil.setViewGone(mCommentEditor);
            checkAndShowRoomToolLayout();
        }
        // The raised state is published on the whiteboard under ON_KEY_BOARD_RISE each time it
        // changes, including when it collapses.
        getWhiteBoard().putValue(LiveAudienceConstants.ON_KEY_BOARD_RISE, Boolean.valueOf(showEpmjiPanel));
    }

    /**
     * 如果此时键盘没有显示，并且评论编辑框已隐藏，那么就显示工具栏。
     */
    private void checkAndShowRoomToolLayout() {
        Log.d("LiveRoomAudienceActivity", "checkAndShowRoomToolLayout()", mPageMode, mShowNormalKeyboard, mShowEmojiPanelKeyboard);
        // The tool bar comes back only in page modes 2 and 3, and only when no keyboard or emoji
        // panel is open and the editor is gone.
        if ((mPageMode == 3
                || mPageMode == 2
        ) && !mShowNormalKeyboard && !mShowEmojiPanelKeyboard
                && mCommentEditor.getVisibility() == View.GONE) {
            ViewUtil.setViewVisible(mRoomToolLayout);
            updateSalesBtn();
            refreshPostCommentView();
            mTopBarView.setBackgroundColor(WwUtil.getColor(com.tenpay.R.color.transparent));
        }
    }

    private void sendComment(CharSequence input) {
        // Null or empty input sends nothing and adds nothing locally.
        if (input == null) {
            return;
        }

        final String commentContent = input.toString();
        if (StringUtil.isNullOrEmpty(commentContent)) {
            return;
        }

        GroupLiveService.getGroupLiveService().SendComment(roomId, commentContent, new GetEmailTypeCallback() {
            @Override
            public void onResult(int retCode, int lastSendIntervalMs, String msg) {
                Log.d("LiveRoomAudienceActivity", "SendComment", retCode, lastSendIntervalMs, msg);
                //发言太快时第二个返回值为 -3；
                if (lastSendIntervalMs == -3) {
                    // If the server gives no message, a local text is used instead.
                    String errorMsg = StringUtil.isNullOrEmpty(msg) ? WwUtil.getString(R.string.cloud_live_comments_send_feq) : msg;
                    BaseDialogUtil.showCommonDialog(LiveRoomAudienceActivity.this, errorMsg, null, WwUtil.getString(R.string.common_sure), null);
                } else {
                    //本地第一时间添加评论信息
                    mLocalAddedComments.add(commentContent);
                    if (mBarrageLayout.getDisplayBarrageCount() <= 2) {
                        isFirstCommentRequest = false;
                        mBarrageLayout.setCommentData(new GroupliveCgi.LivingComment[]{buildLocalComment(commentContent)});
                    } else {
                        mBarrageLayout.appendComments(new GroupliveCgi.LivingComment[]{buildLocalComment(commentContent)});
                    }
                    mBarrageLayout.setScrollToLast();
                    if (retCode != 0) {
                        ToastUtil.showToast(msg, Toast.LENGTH_LONG);
                    }
                }
            }
        });
    }

    private GroupliveCgi.LivingComment buildLocalComment(String commentContent) {
        GroupliveCgi.LivingComment comment = new GroupliveCgi.LivingComment();
        comment.userId = IAccount.get().getVid();
        comment.comment = StringUtil.getUTF8CharsFromString(commentContent);
        comment.name = StringUtil.getUTF8CharsFromString(IAccount.get().getLoginUserName());
        comment.userType = 1;
        // The local seq is one above the value the engine reports for this user.
        comment.seq = LiveAudienceRoomEngine.getInstance().getForbiddenMemberCommentSeq(comment.userId) + 1L;
        return comment;
    }


    private void initBtnMore() {
        mBtnMore.setImageResource(R.drawable.cloud_live_more);
        mBtnMore.setOnClickListener(v -> {
            // Small calls use their own more-button handler. All other categories share
            // onMoreBtnClick.
            if (LiveAbilityHelper.isSmallCallCategory(false)) {
                onSmallClassMoreBtnClick();
            } else {
                onMoreBtnClick();
            }
        });
    }
}
