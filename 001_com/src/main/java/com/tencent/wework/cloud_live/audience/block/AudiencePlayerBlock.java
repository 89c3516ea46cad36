/*
 * Hosts the audience's video surfaces beneath the activity's content. At creation it inserts a CDN
 * player view and a TRTC video layout into the window's decor view, and it keeps the TRTC layout
 * sized to the content area as that area moves. Two whiteboard events switch between them.
 * ENTER_CDN_ROOM hides the TRTC layout, shows the CDN view and starts CDN play from the engine's
 * room id and URL response. SWITCH_TO_TRTC_PLAY reverses the visibility and switches the engine
 * back. Both handlers use the views created in insertTRTCVideoLayout.
 */
package com.tencent.wework.cloud_live.audience.block;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.wework.cloud_live.audience.LiveAudienceConstants;
import com.tencent.wework.cloud_live.audience.LiveAudienceRoomEngine;
import com.tencent.wework.cloud_live.audience.views.CdnCloudVideoView;
import com.tencent.wework.cloud_live.trtc.widget.videolayout.TRTCVideoLayoutManager;
import com.tencent.wework.common.block.BaseUiBlock;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.model.pb.GroupliveCgi;

import org.jetbrains.annotations.NotNull;

public class AudiencePlayerBlock extends BaseUiBlock {
    private static final String TAG = "AudiencePlayerBlock";
    protected CdnCloudVideoView mCdnLayout;
    protected TRTCVideoLayoutManager mTRTCVideoLayout;

    public AudiencePlayerBlock(int layoutResLD) {
        super(layoutResLD);
    }

    @Override
    public void onCreate(@NotNull View contentView) {
        super.onCreate(contentView);
        insertTRTCVideoLayout();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        getWhiteBoard().with(LiveAudienceConstants.ENTER_CDN_ROOM, ITXLivePlayListener.class).observe(this::enterCdnRoom);
        getWhiteBoard().with(LiveAudienceConstants.SWITCH_TO_TRTC_PLAY).observe(o -> switch2TrtcPlay());
    }

    private void switch2TrtcPlay() {
        mTRTCVideoLayout.setVisibility(View.VISIBLE);
        mCdnLayout.setVisibility(View.GONE);
        LiveAudienceRoomEngine.getInstance().switch2TrtcPlay();
    }

    private void enterCdnRoom(ITXLivePlayListener listener) {
        mTRTCVideoLayout.setVisibility(View.GONE);
        mCdnLayout.setVisibility(View.VISIBLE);
        long roomId = LiveAudienceRoomEngine.getInstance().getRoomId();
        GroupliveCgi.GetNativeLivingUrlRsp mGetNativeLivingUrlRsp = LiveAudienceRoomEngine.getInstance().getGetNativeLivingUrlRsp();
        // The views are switched even when there is no URL response, but CDN play is started only
        // when one exists.
        if (mGetNativeLivingUrlRsp != null) {
            LiveAudienceRoomEngine.getInstance().doCdnPlay(roomId, mGetNativeLivingUrlRsp.info, mCdnLayout.getCloudVideoView(), listener);
        }
    }

    private void insertTRTCVideoLayout() {
        Window window = getActivity().getWindow();
        // Without a window no views or child block are created, and the fields stay at their
        // defaults.
        if (window == null) {
            return;
        }
        final ViewGroup decorView = (ViewGroup) window.getDecorView();
        final ViewGroup contentLayout = (ViewGroup) decorView.findViewById(android.R.id.content);

        mCdnLayout = new CdnCloudVideoView(getContext());
        mCdnLayout.setVisibility(View.GONE);
        // Both views are added at index 0, so the TRTC layout added later ends at index 0 and the
        // CDN view moves to index 1. The CDN view therefore draws above the TRTC layout, and the
        // content draws above both.
        decorView.addView(mCdnLayout, 0);

        mTRTCVideoLayout = new TRTCVideoLayoutManager(getActivity());
        ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mTRTCVideoLayout.setLayoutParams(lp);
        mTRTCVideoLayout.setConversationId(LiveAudienceRoomEngine.getInstance().getConversationId());
        mTRTCVideoLayout.setPortrait(isFixedOrientationPortrait());
        mTRTCVideoLayout.updateTRTCVideoLayoutHeight();
        decorView.addView(mTRTCVideoLayout, 0);

        if (contentLayout != null) {
            contentLayout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                // The layout is updated only when the content bounds actually change, and it is
                // skipped while the keyboard-rise flag is set.
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    if (getWhiteBoard().getValue(LiveAudienceConstants.ON_KEY_BOARD_RISE, Boolean.class)) {
                        // 键盘弹起时不处理
                        return;
                    }

                    Log.devLog(TAG, "onLayoutChange: contentLayout addOnLayoutChangeListener", left, top, right, bottom);
                    Log.devLog(TAG, "onLayoutChange: decor &&& ", decorView.getLeft(), decorView.getTop(), decorView.getRight(), decorView.getBottom());
                    Log.devLog(TAG, "onLayoutChange: screen &&& ", WwUtil.getScreenWidth(), WwUtil.getScreenHeight(), contentLayout.getWidth(), contentLayout.getHeight());

                    mTRTCVideoLayout.setLeft(left);
                    mTRTCVideoLayout.setTop(top);
                    mTRTCVideoLayout.getLayoutParams().width = contentLayout.getWidth();
                    // The layout extends past the content by the status bar height; a content
                    // height of 1800 with a 72-pixel status bar gives 1872.
                    mTRTCVideoLayout.getLayoutParams().height = contentLayout.getHeight() + WwUtil.getStatusBarHeight();
                    mTRTCVideoLayout.requestLayout();
                }
            });
        }
        // The layout block is added only after the layout exists, so it is never attached when the
        // window was null.
        addBlock(new TrtcAudienceLayoutBlock(mTRTCVideoLayout));
    }

    private boolean isFixedOrientationPortrait() {
        // Square or landscape screens count as not portrait; for example, 1080x2340 gives true and
        // 2340x1080 gives false.
        return WwUtil.getScreenHeight() > WwUtil.getScreenWidth();
    }
}
