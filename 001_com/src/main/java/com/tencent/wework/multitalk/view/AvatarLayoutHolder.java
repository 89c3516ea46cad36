/*
 * Builds and repaints one member's cell in the call grid. The static inflate helpers create the
 * cell layout and find its child views. They store the holder as the layout's tag, which
 * AvatarLayoutHolderFactory reads back. updateMemberInfo then sets the avatar and name, and
 * updateMemberState redraws the overlays from the member's state flags, the set of talking ids and
 * doc mode. Avatar loads go through imageAsyncLoad, which keeps the last requested URL in
 * loadingUrl so that repeats are skipped and late results for older URLs are dropped. Toast
 * animators are kept in mAnimSet and cancelled when the layout detaches from its window.
 */
package com.tencent.wework.multitalk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;
import com.veltevio.wxwork.R;
import com.tencent.mm.plugin.voip.video.OpenGlView;
import com.tencent.wecall.talkroom.model.TalkRoomContext;
import com.tencent.wecomponent.MK;
import com.tencent.wework.common.controller.imageloader.WwImgLoaderManager;
import com.tencent.wework.common.controller.imageloader.glide.NotHandleLoadFailedListener;
import com.tencent.wework.common.imgcache.ICallBackListener;
import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.MaskedImageView;
import com.tencent.wework.common.views.MeasureSpecExactlyLayout;
import com.tencent.wework.common.views.WaitingDotView;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.wework.multitalk.model.VoipSdkFactory;
import com.tencent.wework.multitalk.util.VoipWordingUtil;
import com.tencent.weworklocal.foundation.model.pb.WwPvmerge;
import com.tencent.xcast.GLSingleVideoView;

import java.util.Set;

/**
 * Subclasses change the hold-on handling and the talking indicator by overriding the protected
 * hooks that updateMemberState calls: isHoldOn, onUpdateHoldOnState, getHoldOnWording and
 * onUpdateTalkingView.
 */
public class AvatarLayoutHolder extends BaseVideoLayoutHolder {

    private static final String TAG = "AvatarLayoutHolder";
    protected ImageView talkingView;
    protected TextView nameView;
    protected TextView stateView;
    protected MaskedImageView avatarView;
    private View maskView;
    private View textMask;
    private WaitingDotView waitingView;
    private MeasureSpecExactlyLayout avatarLayout;
    private ImageView recallView;
    /**
     * The member shown in this cell. It is set during inflation and compared with the account's
     * own vid to allow the camera toast only on the user's own cell.
     */
    public long vid;
    private static final int DOC_SIZE_DEFAULT = WwUtil.dip2px(8);
    private static final int DOC_SIZE_SMALL = WwUtil.dip2px(6);

    private ImageView sharemask;

    /**
     * The recall button is hidden only when the SDK reports the recall as accepted; on false it
     * stays visible so the user can tap again.
     */
    private View.OnClickListener recallCallback = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (VoipSdkFactory.getVoipSdkapi().recallMember(vid)) {
                recallView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * updateMemberState sets currTalkTimeMillis to the current uptime. If the member is in the
     * talking set, it also pushes lastTalkTimeMillis to now plus keepTalkTimeMillis. Example:
     * talking at 5000 gives last=6000; an update at 5500 without talking still shows the indicator
     * (5500 < 6000 fails the hide test); an update at 6200 hides it.
     */
    protected long lastTalkTimeMillis = 0;
    protected long currTalkTimeMillis = 0;
    protected long keepTalkTimeMillis = 1000;

    private float alphaEndValue = -1;

    /**
     * Running animators keyed by the view id they drive; the shown code only uses
     * R.id.voip_mem_state.
     */
    private SparseArray<Animator> mAnimSet = new SparseArray<>();

    private MeasureSpecExactlyLayout.IOnSizeChangedListener mOnSizeChangedListener = new MeasureSpecExactlyLayout.IOnSizeChangedListener() {
        @Override
        public void onSizeChanged(int w, int h) {
        }
    };

    public void setSingleMode() {
        if(avatarLayout != null) {
            avatarLayout.setOnSizeChangedListener(mOnSizeChangedListener);
        }
    }

    /**
     * Inflates with no parent, so the root element's layout_* attributes are not applied and the
     * caller must supply layout params.
     */
    public static RelativeLayout inflateAvatarLayout(Context context, long memberId, int accessMode, TalkRoomContext.VideoDecodeInfo videoDecodeInfo) {
        final RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.voip_grid_cell_layout, null);
        return inflateAvatarLayoutInternal(layout, memberId, accessMode, videoDecodeInfo);
    }

    /**
     * Inflates against the parent without attaching, so the XML layout params are resolved from
     * the parent type while the caller still adds the view itself.
     */
    public static RelativeLayout inflateAvatarLayout(@NonNull ViewGroup parent, long memberId, int accessMode, TalkRoomContext.VideoDecodeInfo videoDecodeInfo) {
        final RelativeLayout layout = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.voip_grid_cell_layout, parent, false);
        return inflateAvatarLayoutInternal(layout, memberId, accessMode, videoDecodeInfo);
    }

    public static RelativeLayout inflateAvatarLayoutInternal(RelativeLayout layout, long memberId, int accessMode, TalkRoomContext.VideoDecodeInfo videoDecodeInfo) {
        AvatarLayoutHolder holder = new AvatarLayoutHolder();
        return inflateAvatarLayoutInternal(holder, layout, memberId, accessMode, videoDecodeInfo);
    }

    /**
     * The layout must be a MeasureSpecExactlyLayout and must contain every looked-up id; otherwise
     * the cast or the first use of a null view throws. The detach listener is registered first so
     * that a detach always reaches onDestroyHolder. The tag is set before initVideoFrame, and all
     * views are bound before it runs.
     */
    public static RelativeLayout inflateAvatarLayoutInternal(@NonNull AvatarLayoutHolder holder, RelativeLayout layout, long memberId, int accessMode, TalkRoomContext.VideoDecodeInfo videoDecodeInfo) {
        holder.avatarLayout = (MeasureSpecExactlyLayout) layout;
        holder.avatarLayout.addOnAttachStateChangeListener(holder.mOnAttachStateListener);
        Log.d(TAG, "inflateAvatarLayout", memberId, accessMode);

        holder.init((OpenGlView) layout.findViewById(R.id.voip_cell_video), memberId);
        holder.onBindGLVideoView2((GLSingleVideoView) layout.findViewById(R.id.voip_cell_video2));
        holder.avatarView = (MaskedImageView) layout.findViewById(R.id.voip_cell_avatar);
        holder.avatarView.setMaskType(3);
        holder.avatarView.setDrawingCacheEnabled(true);

        holder.maskView = layout.findViewById(R.id.voip_cell_mask);
        holder.textMask = layout.findViewById(R.id.voip_text_mask);
        holder.nameView = (TextView) layout.findViewById(R.id.voip_cell_name);
        holder.talkingView = (ImageView) layout.findViewById(R.id.voip_cell_talking);
        holder.waitingView = (WaitingDotView) layout.findViewById(R.id.voip_waiting);
        holder.stateView = (TextView) layout.findViewById(R.id.voip_mem_state);

        holder.sharemask = (ImageView) layout.findViewById(R.id.voip_sharedoc_mask);
        holder.recallView = (ImageView) layout.findViewById(R.id.voip_recall);
        holder.recallView.setOnClickListener(holder.recallCallback);

        // The tag is how AvatarLayoutHolderFactory.isRecycled finds the holder type of a reused
        // layout.
        layout.setTag(holder);
        holder.vid = memberId;

        holder.initVideoFrame(videoDecodeInfo);
        return layout;
    }

    /**
     * Cancels every stored animator and empties the map. A failure is only logged, so a detach
     * never throws out of the listener.
     */
    private void onDestroyHolder() {
        try {
            final int count = mAnimSet.size();
            for (int i = 0; i != count; ++i) {
                final Animator animator = mAnimSet.valueAt(i);
                if (animator != null) animator.cancel();
            }
            mAnimSet.clear();
        } catch (Exception e) {
            Log.w(TAG, "onDestroyHolder mAnimSet err:", e.getMessage());
        }
    }

    /**
     * Runs only on the user's own cell and returns null for others. If a toast is already running,
     * it returns that animator instead of starting a second one.
     */
    @Override
    public Animator toastShowExchangeCamera(final boolean displayDoc, long startDelay) {
        if (vid != MK.service(IAccount.class).getVid()) {
            Log.w(TAG, "toastShowExchangeCamera bad vid: ", vid, MK.service(IAccount.class).getVid());
            return null;
        }
        Animator animator = mAnimSet.get(R.id.voip_mem_state);
        if (animator != null && animator.isRunning()) {
            Log.w(TAG, "toastShowExchangeCamera anim running");
            return animator;
        }
        animator = ToastAnimator.createToastAnimator(stateView, startDelay, 500, 1700, 300);
        // The text is set in onAnimationStart rather than before start(), so nothing appears
        // during startDelay. onAnimationEnd blanks it again.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                stateView.setText(displayDoc ? (R.string.voip_state_exchange_camera_share) : (R.string.voip_state_exchange_camera));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                stateView.setText("");
            }
        });
        // Storing the animator lets the next call detect that it is running, and lets
        // onDestroyHolder cancel it on detach.
        mAnimSet.put(R.id.voip_mem_state, animator);
        animator.start();
        return animator;
    }

    @Override
    public void setOnExchangeCaptureListener(View.OnClickListener listener) {
        // The whole cell acts as the click target.
        avatarLayout.setOnClickListener(listener);
    }

    @Override
    public long memberId() {
        return vid;
    }

    @Override
    public ImageView avatarView() {
        return avatarView;
    }

    @Override
    public void disable() {
        // keepSpace is false, so the indicator is GONE rather than INVISIBLE and frees its space.
        onUpdateTalkingView(talkingView, false, false, false);
        waitingView.stopAnim();
        waitingView.setVisibility(View.GONE);
    }

    @Override
    public void updateMemberInfo(WwPvmerge.PVMergeMember memberInfo, boolean isDisplayName) {
        // A null memberInfo leaves both the current avatar and the current name in place.
        if (memberInfo == null) {
            Log.w(TAG, "updateMemberInfo null memInfo: ", vid);
            return;
        }
        //更新头像
        Log.w(TAG, "updateMemberInfo displayName:", isDisplayName, "memInfo.headurl", memberInfo.headurl);
        // The avatar is requested even when names are hidden. imageAsyncLoad skips the request if
        // the URL matches the previous one.
        imageAsyncLoad(this, memberInfo.headurl);

        //更新名字
        if (isDisplayName) {
            nameView.setText(IVoipLayoutHolder.Util.getDisplayName(memberInfo, false));
        } else {
            nameView.setText("");
        }
    }

    /**
     * The last avatar URL requested for this holder. Starting from "" means the first real URL
     * always triggers a load.
     */
    String loadingUrl = "";

    /**
     * A null drawable or null bitmap returns silently, keeping whatever image is already shown.
     */
    private static void setPhotoImageView(AvatarLayoutHolder holder, BitmapDrawable drawable, boolean isLargePhoto) {
        if (drawable == null) {
            return;
        }
        Bitmap bk = drawable.getBitmap();
        if (bk == null) {
            return;
        }
        Log.d(TAG, "imageAsyncLoad setPhotoImageView: ", bk.getWidth(), bk.getHeight());

        if (isLargePhoto) {
            holder.avatarView.setImageDrawable(drawable);
            return;
        }
        holder.avatarView.setImageDrawable(drawable);
    }

    /**
     * The URL is stored before the load starts, so the callback can tell whether a newer request
     * has replaced it. Example: request A, then B; if A finishes last, its bitmap is ignored
     * because loadingUrl is B.
     */
    public static void imageAsyncLoad(final AvatarLayoutHolder holder, String url) {
        if (holder.loadingUrl.equals(url)) {
            return;
        }
        holder.loadingUrl = url;
        WwImgLoaderManager.getInstance().loadImage(
                WwUtil.APPLICATION_CONTEXT,
                url,
                -1,
                true,
                new NotHandleLoadFailedListener<Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                        if (url.equals(holder.loadingUrl)) {
                            setPhotoImageView(holder, new BitmapDrawable(resource), true);
                        }
                        // Returning false lets Glide go on to notify its target as usual.
                        return false;
                    }
                });
    }

    /**
     * A hidden cell keeps its background in mSavedBgDrawable, switches to rounded corners and
     * hides every overlay, returning before the try block. A visible cell restores that background
     * and turns rounded corners off. It then resolves its state in order: own cell; then flag 2,
     * the flag-16 transfer or waiting dots; then, only when renderVideo is set, hang-up (flag 4);
     * then hold-on.
     */
    @Override
    public void updateMemberState(long memberId, int flag, boolean renderVideo, final Set<Long> talkingIds, final boolean displayDoc, final boolean isHidden) {
        if (isHidden) {
            Drawable bkDrawable = avatarView.getBackground();
            if (bkDrawable != null) mSavedBgDrawable = bkDrawable;
            avatarView.setBackgroundDrawable(null);
            avatarView.setUncolored(false);
            avatarView.setRoundedCornerMode(true, AVATAR_ROUNDED_CORNER_RADIUS);

            maskView.setVisibility(View.GONE);
            textMask.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
            onUpdateTalkingView(talkingView, false, false, false);
            waitingView.setVisibility(View.GONE);
            stateView.setText("");

            sharemask.setVisibility(View.GONE);
            recallView.setVisibility(View.GONE);
            return;
        }

        Drawable savedDrawable = mSavedBgDrawable;
        if (savedDrawable != null) avatarView.setBackgroundDrawable(mSavedBgDrawable);
        textMask.setVisibility(View.VISIBLE);
        nameView.setVisibility(View.VISIBLE);
        avatarView.setRoundedCornerMode(false, 0);

        try {
            // Whether recall was showing is read before the button is hidden. This lets a hung-up
            // member who was already offered recall keep it below.
            boolean isRecallVisible = ViewUtil.isViewVisible(recallView);
            ViewUtil.setViewVisibility(recallView, View.GONE);

            currTalkTimeMillis = SystemClock.uptimeMillis();
            if (talkingIds != null && talkingIds.contains(memberId)) {
                lastTalkTimeMillis = currTalkTimeMillis + keepTalkTimeMillis;
            }

            if (displayDoc) {
                stateView.setTextSize(11);
            } else {
                stateView.setTextSize(12);
            }
            // Enables the indicator; its actual visibility is then decided by the timestamps set
            // just above.
            onUpdateTalkingView(talkingView, true, true, displayDoc);

            // On the user's own cell, the mask, the waiting dots and the state text are always
            // cleared. The early return skips the hang-up and hold checks, but the finally block
            // still runs.
            if (memberId == AccountUtil.getVid()) {
                maskView.setVisibility(View.GONE);
                waitingView.stopAnim();
                waitingView.setVisibility(View.GONE);
                stateView.setText("");
                return;
            }

            // 是否转PSTN
            boolean rxToPstn = VoipCallState.containsFlag(flag, 16);

            // With flag 2, the overlays are cleared. Without it, the transfer flag shows the
            // transfer wording, and otherwise the mask appears with animated waiting dots that are
            // smaller in doc mode (6dp padding vs 10dp).
            if (VoipCallState.containsFlag(flag, 2)) {
                maskView.setVisibility(View.GONE);
                waitingView.stopAnim();
                waitingView.setVisibility(View.GONE);
                stateView.setText("");
            } else {

                if (rxToPstn) {
                    onUpdateTalkingView(talkingView, false, true, displayDoc);
                    waitingView.stopAnim();
                    waitingView.setVisibility(View.GONE);
                    avatarView.setVisibility(View.VISIBLE);
                    maskView.setVisibility(View.VISIBLE);
                    String text = displayDoc
                            ? WwUtil.getString(VoipWordingUtil.autoMapping(R.string.voip_state_end_call_remote_trans_pstn_share))
                            : WwUtil.getString(VoipWordingUtil.autoMapping(R.string.voip_state_end_call_remote_trans_pstn));
                    stateView.setText(text);
                } else {
                    maskView.setVisibility(View.VISIBLE);
                    waitingView.setDotPadding(displayDoc ? WwUtil.dip2px(6) : WwUtil.dip2px(10));
                    waitingView.setDotSize(displayDoc ? DOC_SIZE_SMALL : DOC_SIZE_DEFAULT);
                    waitingView.playAnim();
                    waitingView.setVisibility(View.VISIBLE);
                    stateView.setText("");
                }
            }

            // Without renderVideo, the hang-up and hold-on states are never applied, so the state
            // set above stays.
            if (!renderVideo) {
                return;
            }

            // 挂断后状态
            if (VoipCallState.containsFlag(flag, 4)) {
                // 断开通话
                onUpdateTalkingView(talkingView, false, true, displayDoc);
                waitingView.setVisibility(View.GONE);
                waitingView.stopAnim();
                // Recall is offered again if it was showing. Otherwise a known exit reason is
                // shown and kept, and if there is none, recall is offered only to history members.
                if (isRecallVisible) {
                    enableRecall(displayDoc);
                } else {
                    // 异常断开
                    if (inflateExitReason(stateView, memberId, flag, false)) {
                        return;
                    }
                    // 主动断开 （是否历史人员
                    if (VoipSdkFactory.getVoipSdkapi().isHistoryMember(memberId)) {
                        enableRecall(displayDoc);
                    }
                    stateView.setText("");
                }
                return;
            }
            // Hold-on is checked only after the hang-up branch has had its chance to return.
            if (!isHoldOn(memberId, flag)) return;
            onUpdateHoldOnState(displayDoc);
        } finally {
            // The finally block covers every early return inside the try. Outside doc mode,
            // sharemask is left as it was.
            if (displayDoc) {
                sharemask.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Reuses the transfer layout: talking indicator INVISIBLE, dots stopped, mask shown, and
     * hold-on wording set and made visible.
     */
    protected void onUpdateHoldOnState(final boolean displayDoc) {
        onUpdateTalkingView(talkingView, false, true, displayDoc);
        waitingView.stopAnim();
        waitingView.setVisibility(View.GONE);
        avatarView.setVisibility(View.VISIBLE);
        maskView.setVisibility(View.VISIBLE);
        stateView.setText(getHoldOnWording(displayDoc));
        stateView.setVisibility(View.VISIBLE);
    }

    /**
     * memberId is unused here; subclasses overriding the hook receive it.
     */
    protected boolean isHoldOn(long memberId, int flag) {
        return VoipCallState.containsFlag(flag, 8);
    }

    // 对方把电话转移到外线时的状态文案
    protected String getHoldOnWording(boolean displayDoc) {
        return displayDoc
                ? WwUtil.getString(VoipWordingUtil.autoMapping(R.string.voip_state_end_call_remote_trans_phone_share))
                : WwUtil.getString(VoipWordingUtil.autoMapping(R.string.voip_state_end_call_remote_trans_phone));
    }

    // 始终作用于本 holder 的 talkingView，传入的 view 不使用
    protected void onUpdateTalkingView(ImageView view, boolean enable, boolean keepSpace, final boolean displayDoc) {
        if (talkingView == null) return;
        if (!enable) {
            talkingView.setVisibility(keepSpace ? View.INVISIBLE : View.GONE);
            return;
        }
        talkingView.setVisibility(View.VISIBLE);
        talkingView.setImageResource(displayDoc ? R.drawable.voip_sharedoc_talkview : R.drawable.voip_voice_icon);
        talkingView.setVisibility(lastTalkTimeMillis < currTalkTimeMillis ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * 【异常断开原因】 2048: 老版本, 4096: 对方离线 8192: 认证过程中失败, 256: 对方拒绝, 1024: 对方无应答, 512: 对方忙
     *
     * @param stateView  状态视图
     * @param memberId    成员id
     * @param flag 成员状态标志
     * @return false: 异常断开原因设置失败
     */
    public static boolean inflateExitReason(final TextView stateView, final long memberId, int flag, boolean force) {
        String reason = null;
        if (VoipCallState.containsFlag(flag, 2048)) {
            // 对方当前是老版本号
            reason = WwUtil.getString(VoipWordingUtil.autoMapping(R.string.voip_state_remote_old_version));
        } else if (VoipCallState.containsFlag(flag, 4096)) {
            // 对方不在线
            reason = WwUtil.getString(VoipWordingUtil.autoMapping(R.string.voip_state_end_call_remote_offline));
        } else if (VoipCallState.containsFlag(flag, 8192)) {
            // 认证过程中失败
            reason = WwUtil.getString(VoipWordingUtil.autoMapping(R.string.voip_state_end_call_remote_check_fail_ForMulti));
        } else if (VoipCallState.containsFlag(flag, 256)) {
            reason = WwUtil.getString(VoipWordingUtil.autoMapping(R.string.voip_state_end_call_remote_reject));
        } else if (VoipCallState.containsFlag(flag, 1024)) {
            reason = WwUtil.getString(VoipWordingUtil.autoMapping(R.string.voip_state_end_call_remote_no_answer));
        } else if (VoipCallState.containsFlag(flag, 512)) {
            reason = WwUtil.getString(VoipWordingUtil.autoMapping(R.string.voip_state_end_call_remote_busy));
        }

        boolean ret = reason != null && VoipCallState.containsFlag(flag, 65280) && (force || VoipSdkFactory.getVoipSdkapi().willRemoveMember(memberId));
        if (ret) stateView.setText(reason);
        return ret;
    }

    /**
     * Restores full alpha on the avatar and re-enables the button and its listener, so recall
     * works whatever state the button was left in. The icon size follows doc mode.
     */
    private void enableRecall(final boolean displayDoc) {
        avatarView.setVisibility(View.VISIBLE);
        avatarView.setAlpha(1);
        maskView.setVisibility(View.VISIBLE);
        stateView.setText("");
        recallView.setImageResource(displayDoc ? R.drawable.voip_recall_small : R.drawable.voip_recall_large);
        recallView.setEnabled(true);
        recallView.setOnClickListener(recallCallback);
        ViewUtil.setViewVisibility(recallView, View.VISIBLE);
    }

    /**
     * Both callbacks apply the delivered drawable directly. Unlike imageAsyncLoad's listener, they
     * do not check loadingUrl.
     */
    ICallBackListener loadLargeAvatarCallback = new ICallBackListener() {
        @Override
        public void onCallBack(Object obj, int type, BitmapDrawable bobj) {
            Log.w(TAG, "imageAsyncLoad onCallBack TYPE_SMALL: ", vid);
            setPhotoImageView(AvatarLayoutHolder.this, bobj, true);
        }
    };  //加载大头像完毕后的回调

    ICallBackListener loadSmallAvatarCallback = new ICallBackListener() {
        @Override
        public void onCallBack(Object obj, int type, BitmapDrawable bobj) {
            Log.w(TAG, "imageAsyncLoad onCallBack TYPE_MIDDLE: ", vid);
            setPhotoImageView(AvatarLayoutHolder.this, bobj, false);
        }
    };  //加载小头像完毕后的回调

    /**
     * Saved only when non-null while the cell is hidden, and put back on the next visible
     * updateMemberState.
     */
    private Drawable mSavedBgDrawable;

    private static final int AVATAR_ROUNDED_CORNER_RADIUS = WwUtil.dip2px(8);

    /**
     * Only detaching has an effect: it cancels the stored animators. Attaching again does not
     * restart them.
     */
    private View.OnAttachStateChangeListener mOnAttachStateListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {

        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            onDestroyHolder();
        }
    };

}
