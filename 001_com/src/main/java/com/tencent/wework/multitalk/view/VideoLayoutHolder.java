/*
 * Holds the state of one video cell in a call grid. A cell that is not the large video can be
 * dragged inside its parent, at least 8 dp from the parent's edges. On release it slides
 * horizontally to the nearer of the left and right edges and reports its final position to the
 * voip SDK. If the touch was a confirmed single tap, it also asks the SDK to make this member the
 * large video. updateMemberState refreshes the member id, drag listener, rounded-corner clipping
 * and visibility, and the factory inflates cells and refills their video from the SDK's cached
 * frame.
 */
package com.tencent.wework.multitalk.view;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.common.primitives.Ints;
import com.veltevio.wxwork.R;
import com.tencent.mm.plugin.voip.video.OpenGlView;
import com.tencent.wecall.talkroom.model.TalkRoomContext;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.multitalk.model.IVoipSdkApi;
import com.tencent.wework.multitalk.model.VoipSdkFactory;
import com.tencent.weworklocal.foundation.model.pb.WwPvmerge;
import com.tencent.xcast.GLSingleVideoView;

import java.util.Set;

import opengl.GLTextureView;

/**
 * 每一个RelativeLayout的Tag都指向一个独立的Holder，用来存放有状态的控件。
 */
public class VideoLayoutHolder extends BaseVideoLayoutHolder
{
    private long mVid;
    private final View mView;
    private final GestureDetector mGesture;
    private final int mIndex;

    private PointF mDownPos = new PointF(); //上一次触摸事件的手指位置
    private PointF mMoveDelta = new PointF(); //上一次触摸位置与这次移动事件位置之间的差值
    private Point smallVideoPos = new Point(); /// 小视窗口的位置


    private boolean tapConfirmed = false;
    /**
     * The gesture detector sees every event first, so onSingleTapConfirmed can set tapConfirmed.
     * Returning true keeps the rest of the gesture coming to this listener.
     */
    private final View.OnTouchListener onTouch = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            mGesture.onTouchEvent(event);
            switch (event.getAction() & MotionEvent.ACTION_MASK)
            {
                case MotionEvent.ACTION_DOWN:
                    tapConfirmed = false;
                    //每一次事件发生的瞬间，先把上次的偏移值归0，避免上一次移动的偏移值影响了这次事件
                    mMoveDelta.set(0, 0);
                    // Raw screen coordinates are used because the view itself moves during the
                    // drag, which would shift view-relative positions.
                    mDownPos.set(event.getRawX(), event.getRawY());
                    break;

                case MotionEvent.ACTION_MOVE:
                    // The delta is taken from the previous event, not the down point. Storing the
                    // new position lets each move apply only its own increment.
                    mMoveDelta.set(event.getRawX() - mDownPos.x, event.getRawY() - mDownPos.y);
                    mDownPos.set(event.getRawX(), event.getRawY());
                    offset();
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Cancel is handled like release, so an interrupted drag still snaps to an
                    // edge.
                    postAnimToEdge();
                    break;
            }
            return true;
        }
    };

    private Rect parentRect = new Rect(); //操作layout的parent的Rect
    private Rect childRect = new Rect(); //操作的layout自己在屏幕中的Rect
    private Rect edgeDelta = new Rect(); //各边保存着parentRect与自己对应边的差值（parent减去自己）
    private final int EdgeMargin = WwUtil.dip2px(8);
    /**
     * Reused scratch array for postAnimToEdge, indexed by EDGE_LEFT and EDGE_RIGHT.
     */
    private int[] edges = new int[2];

    private static final int EDGE_LEFT = 0;
    private static final int EDGE_RIGHT = 1;
    /**
     * Works out how far each child edge may move before it meets the parent's visible rectangle,
     * inset by EdgeMargin. For a child inside that area, the left and top deltas are zero or
     * negative, and the right and bottom deltas are zero or positive.
     */
    private void genEdgeDelta()
    {
        ((View)mView.getParent()).getGlobalVisibleRect(parentRect);
        mView.getGlobalVisibleRect(childRect);
        parentRect.inset(EdgeMargin, EdgeMargin);
        edgeDelta.left = parentRect.left - childRect.left;
        edgeDelta.top  = parentRect.top  - childRect.top;
        edgeDelta.right= parentRect.right- childRect.right;
        edgeDelta.bottom= parentRect.bottom- childRect.bottom;
    }
    private Runnable animEndAction = new Runnable() {
        @Override
        public void run() {
            // xBy animates translationX. Here the translation is folded into the layout position
            // and reset to zero, so getLeft reflects where the cell ended before it is reported.
            mView.offsetLeftAndRight((int)mView.getTranslationX());
            mView.setTranslationX(0);
            smallVideoPos.set(mView.getLeft(), mView.getTop());
            VoipSdkFactory.getVoipSdkapi().setSmallVideoPos(smallVideoPos);

            // The tap flag set during the gesture is only acted on once the slide has finished.
            if (tapConfirmed) {
                VoipSdkFactory.getVoipSdkapi().setLargeVideo(mVid);
            }
        }
    };
    private void postAnimToEdge()
    {
        genEdgeDelta();
        ViewPropertyAnimator anim = null;
        // Example: a left delta of -42 and a right delta of 72 compare as 42 and 72, so the cell
        // slides 42 px left. indexOf returns the first minimum, so a tie goes to the left edge,
        // and the vertical position stays where the drag left it.
        edges[EDGE_LEFT] = Math.abs(edgeDelta.left);
        edges[EDGE_RIGHT] = Math.abs(edgeDelta.right);
        int at = Ints.indexOf(edges, Ints.min(edges));
        switch(at)
        {
            case -1: break;
            case EDGE_LEFT:
                anim = mView.animate().xBy(edgeDelta.left);
                break;
            case EDGE_RIGHT:
                anim = mView.animate().xBy(edgeDelta.right);
                break;
        }
        if(anim == null) { return; }
        anim.withEndAction(animEndAction);
        anim.start();
    }

    private void offset()
    {
        genEdgeDelta();
        // Each axis is clamped against the edge it moves toward. With an inset parent left of 8
        // and a child left of 50, delta.left is -42, so a move of -60 becomes -42. With a right
        // delta of 72, a move of +100 becomes 72.
        if(mMoveDelta.x >= 0)
        {
            mMoveDelta.x = Math.min(edgeDelta.right, mMoveDelta.x);
        }
        else
        {
            mMoveDelta.x = Math.max(edgeDelta.left, mMoveDelta.x);
        }

        if(mMoveDelta.y >= 0)
        {
            mMoveDelta.y = Math.min(edgeDelta.bottom, mMoveDelta.y);
        }
        else
        {
            mMoveDelta.y = Math.max(edgeDelta.top, mMoveDelta.y);
        }
        // These offsets move the layout position directly, while the snap animation works through
        // translation.
        mView.offsetLeftAndRight((int)mMoveDelta.x);
        mView.offsetTopAndBottom((int)mMoveDelta.y);
    }

    @Override
    public long memberId() {
        return mVid;
    }

    @Override
	public ImageView avatarView() {
		return NullImageView();
	}

    @Override
    public void updateMemberInfo(WwPvmerge.PVMergeMember pvSysMember, boolean displayName) {
        //没有名字控件就不需要补充信息
    }

    @Override
    public void updateMemberState(long vid, int state, boolean withVideo, Set<Long> subscriptionList, boolean send1CapStream, boolean send2CapStream) {
        mVid = vid;

        // mVid is assigned first because isLargeVideo compares it with the SDK's large-video id.
        boolean isLargeVideo = isLargeVideo();
        setOnTouchListener(isLargeVideo);
        setOutlineProvider(isLargeVideo);

        // In single-voice mode the cell is hidden. Otherwise, a GONE cell is shown again, and an
        // INVISIBLE one is left as it is.
        if(VoipSdkFactory.getVoipSdkapi().isSingleVoiceType()) {
            if(mView != null) {
                mView.setVisibility(View.GONE);
            }
        } else if(mView != null && mView.getVisibility() == View.GONE) {
            mView.setVisibility(View.VISIBLE);
        }
    }

    private boolean isLargeVideo() {
        IVoipSdkApi api = VoipSdkFactory.getVoipSdkapi();

        long vidOfLargeVideo = api.vidOfLargeVideo();

        //如果没有大视频，则视频位置为0的作为大视频
        if (0 == vidOfLargeVideo) {
            return 0 == mIndex;
        }

        return mVid == vidOfLargeVideo;
    }

    private void setOnTouchListener(boolean isLargeVideo) {
        // The large cell gets no touch listener, so it cannot be dragged.
        if (isLargeVideo) {
            mView.setOnTouchListener(null);
        }
        else {
            mView.setOnTouchListener(onTouch);
        }
    }

    private RuoundCornerViewOutlineProvider outlineProvider = null;

    @SuppressLint("NewApi")
    private void setOutlineProvider(boolean isLargeVideo) {
        //API21 之前没有OutlineProvider
        if (WwUtil.getSDKVersion() < 21) {
            // Outline APIs exist only from API 21, so older devices keep square corners.
            return;
        }

        View videoView = glVideoView();

        if (videoView == null) {
            return;
        }

        if (isLargeVideo) {
            videoView.setOutlineProvider(null);
            videoView.setClipToOutline(false);
            mView.setOutlineProvider(null);
            mView.setClipToOutline(false);
        }
        else {
            // One provider with a 4 dp radius is made lazily and reused, and it clips both the
            // video view and its container.
            if (outlineProvider == null) {
                outlineProvider = new RuoundCornerViewOutlineProvider(WwUtil.dip2px(4));
            }

            videoView.setOutlineProvider(outlineProvider);
            videoView.setClipToOutline(true);
            mView.setOutlineProvider(outlineProvider);
            mView.setClipToOutline(true);
        }
    }

    @Override
    public void disable() {

    }

    @Override
    public void setOnExchangeCaptureListener(View.OnClickListener listener) {

    }

    @Override
    public Animator toastShowExchangeCamera(boolean show, long clickPressDispatchPeriod) {
        return null;
    }

    VideoLayoutHolder(RelativeLayout view, final int index)
    {
        mView = view;
        mGesture = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                tapConfirmed = true;
                return true;
            }
        });
        mIndex = index;
        // Runs before the factory assigns mVid, so until updateMemberState the result can be true
        // only through the index-0 rule when the SDK has no large video.
        setOnTouchListener(isLargeVideo());
    }

    static public class Factory implements IVoipLayoutHolder.Factory
    {
        @Override
        public RelativeLayout inflateLayout(Context context, long vid, int index, int limit, TalkRoomContext.VideoDecodeInfo decodeInfo)
        {
            RelativeLayout view = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.voip_video_cell_layout, null);
            final VideoLayoutHolder holder = new VideoLayoutHolder(view, index);
            holder.mVid = vid;
            OpenGlView videoView = (OpenGlView) view.findViewById(R.id.voip_cell_video);
            holder.init(videoView, vid);
            holder.onBindGLVideoView2((GLSingleVideoView)view.findViewById(R.id.voip_cell_video2));
            view.setTag(holder);
            // When the texture surface becomes available, the cell is refilled with the SDK's
            // cached frame for its current member. A zero vid or the null SDK instance skips this.
            videoView.setSurfaceTextureWatcher(new GLTextureView.SurfaceTextureWatcher() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                    try {
                        if (0L == holder.mVid) {
                            return;
                        }

                        IVoipSdkApi api = VoipSdkFactory.getVoipSdkapi();
                        if (VoipSdkFactory.VoipSdkNull == api) {
                            return;
                        }

                        TalkRoomContext.VideoDecodeInfo cachedDecodeInfo = api.getCachedVideoFrame(holder.mVid);
                        holder.initVideoFrame(cachedDecodeInfo);
                    } catch (Throwable err) {
                    }
                }
            });

            return view;
        }

        @Override
        public boolean isRecycled(RelativeLayout view, int index, int n)
        {
            // Returns true when the view's tag is not a VideoLayoutHolder, or when reading it
            // throws, meaning the view must be obtained again.
            boolean reObtain = false;
            try{
                Object tag = view.getTag();
                reObtain = !(tag instanceof VideoLayoutHolder);
            }
            catch (Exception e){reObtain = true;}
            return reObtain;
        }
    }
}
