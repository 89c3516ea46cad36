/*
 * Fills the inviter card of a call: avatar, name, a blurred copy of the avatar as background, and
 * a mask over it. updateView picks the other member for an outgoing call and the inviter
 * otherwise, then loads the avatar asynchronously with this object as the callback. onCallBack
 * then blurs the loaded bitmap into the background and sets the mask alpha. For a callee outside
 * single voice or video calls, every part of the card is hidden. On each layout change, bindView
 * also publishes the avatar's on-screen top as ILayoutManager.SINGLE_MODE_MARGIN_TOP.
 */
package com.tencent.wework.multitalk.viewmodel;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.paintpad.graphics.ImageProcess;
import com.tencent.wework.common.imgcache.ICallBackListener;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WeworkViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.layout.ILayoutManager;
import com.tencent.wework.multitalk.model.IVoipSdkApi;
import com.tencent.wework.multitalk.model.VoipSdkStub;
import com.tencent.wework.multitalk.util.VoipUtil;
import com.tencent.wework.multitalk.view.IVoipLayoutHolder;
import com.tencent.weworklocal.foundation.model.pb.WwPvmerge;

public class VoipInviterViewModel implements ICallBackListener, IVoipViewModel<ViewGroup> {
    private static final String TAG = "VoipInviterViewModel";

    private IVoipSdkApi mSdkApi;
    private boolean mCallee;

    private ImageView mBackView;
    private View mForeMaskView;
    private PhotoImageView mAvatarView;
    private TextView mNameView;
    private TextView mNameTailView;

    private int mBackImageHash;
    private boolean mHasBlurBack = false;
    /**
     * True only when the API is a VoipSdkStub of type 3; it switches to the mocked member and the
     * open-talk avatar path.
     */
    private boolean mIsHWOpenTalk;
    public VoipInviterViewModel(IVoipSdkApi sdkApi, boolean callee) {
        mSdkApi = sdkApi;
        mCallee = callee;
        mIsHWOpenTalk = false;
        if (mSdkApi instanceof VoipSdkStub) {
            mIsHWOpenTalk = ((VoipSdkStub)mSdkApi).getType() == 3;
        }
    }

    @Override
    public void bindView(ViewGroup view) {
        mBackView = view.findViewById(R.id.voip_back);
        mForeMaskView = view.findViewById(R.id.voip_fore_mask);
        mAvatarView = view.findViewById(R.id.voip_inviter_avatar);
        mNameView = view.findViewById(R.id.voip_inviter_name);
        mNameTailView = view.findViewById(R.id.voip_inviter_name_tail);

        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                mAvatarView.getLocationInWindow(pos);
                // A zero y is ignored, so an unplaced avatar does not overwrite the shared margin.
                // For example, an avatar at y 300 under a 75 px status bar stores 225.
                if (pos[1] != 0) {
                    ILayoutManager.SINGLE_MODE_MARGIN_TOP = pos[1] - WwUtil.getStatusBarHeight();
                }
            }
        });
        updateView();
    }

    /**
     * Reused buffer for getLocationInWindow, so a layout pass needs no new array; as a field
     * initializer, it exists before bindView runs.
     */
    private int[] pos = new int[2];

    @Override
    public void updateView() {
        // A callee in a call that is neither single video nor single voice sees none of the card,
        // and nothing else is updated.
        if (mCallee && !(mSdkApi.isSingleVideoType() || mSdkApi.isSingleVoiceType())) {
            ViewUtil.setViewGone(mBackView);
            ViewUtil.setViewGone(mForeMaskView);
            ViewUtil.setViewGone(mAvatarView);
            ViewUtil.setViewGone(mNameView);
            ViewUtil.setViewGone(mNameTailView);
            return;
        }
        boolean isOutCall = mSdkApi.isOutCall();
        WwPvmerge.PVMergeMember inviter = isOutCall ? mSdkApi.getOtherMember() : mSdkApi.getInviter();
        if (mIsHWOpenTalk) {
            inviter = VoipUtil.mockHWOpenTalkUser(inviter);
        }
        // With no member, the views keep what they last showed.
        if (inviter == null) {
            WwLog.w(TAG, "inviter is null, isOutCall: " + isOutCall);
            return ;
        }
        WwLog.d(TAG, "isOutCall: " + isOutCall 
                + " mIsHWOpenTalk: " + mIsHWOpenTalk + " vid: " + inviter.vid + " conVid: " + inviter.convid);
        if (mAvatarView != null) {
            if (mIsHWOpenTalk) {
                updateAvatarViewForOpenTalk(inviter);
            } else {
                WeworkViewUtil.imageAsyncLoad(mAvatarView, inviter.headurl, this);
            }
        }
        if (mNameView != null) {
            IVoipLayoutHolder.Util.setDisplayName(mNameView, mNameTailView, inviter, false);
        }
        // The mask alpha is 0.8 once a blurred background exists or the call is single video, and
        // 1 otherwise.
        updateForground(mHasBlurBack || hasVideo());
    }

    @Override
    public void onVoipEvent(VoipEvent eventType) {
        if (VoipEvent.STATE_MEMBER_CHANGE == eventType) {
            updateView();
        }
    }

    private void updateAvatarViewForOpenTalk(WwPvmerge.PVMergeMember inviter) {
        // android.resource URIs are loaded synchronously and passed straight to onCallBack, so the
        // background blurs just as after an async load. Any exception, including a drawable that
        // is not a BitmapDrawable, leaves the avatar unchanged.
        if (inviter.headurl != null && inviter.headurl.startsWith(ContentResolver.SCHEME_ANDROID_RESOURCE)) {
            try {
                BitmapDrawable resDrawable = (BitmapDrawable) ViewUtil.getDrawableFromUri(WwUtil.getResource(), inviter.headurl);
                if (resDrawable != null) {
                    mAvatarView.setImageDrawable(resDrawable);
                    onCallBack(inviter.headurl, 0, resDrawable);
                }
            } catch (Exception e) {
            }
        } else if (TextUtil.isNullOrEmptyWithTrim(inviter.headurl)) {
            clearAvatarViewForOpenTalk();
        } else {
            WeworkViewUtil.imageAsyncLoad(mAvatarView, inviter.headurl, this);
        }
    }

    private void clearAvatarViewForOpenTalk() {
        BitmapDrawable defaultAvatar = (BitmapDrawable) WwUtil.getResource().getDrawable(R.drawable.contact_avatar_default);
        if (defaultAvatar != null) {
            mAvatarView.setImageDrawable(defaultAvatar);
        }
        // Clearing the background and its hash lets the next loaded image be blurred, even if it
        // matches the earlier one.
        mBackView.setImageDrawable(null);
        mBackImageHash = 0;
        mHasBlurBack = false;
        updateForground(hasVideo());
    }

    @Override
    public void onCallBack(Object passvalue, int ret, BitmapDrawable bitmapDrawable) {
        // passvalue and ret are not read; a null drawable leaves the background alone, but the
        // mask is still refreshed.
        updateBackground(bitmapDrawable);
        updateForground(mHasBlurBack || hasVideo());
    }

    private boolean hasVideo() {
        return mSdkApi.isSingleVideoType();
    }

    private void updateForground(boolean hasVideo) {
        if (mForeMaskView == null) {
            return ;
        }
        if (hasVideo) {
            mForeMaskView.setAlpha(0.8f);
        } else {
            mForeMaskView.setAlpha(1f);
        }
    }

    private static final int BACK_BLUR_RADIUS = 50;

    private void updateBackground(BitmapDrawable bitmapDrawable) {
        if (bitmapDrawable == null) {
            return;
        }

        if (mBackView == null) {
            return;
        }
        Bitmap bitmap = bitmapDrawable.getBitmap();
        if (bitmap == null) {
            return ;
        }

        int bitmapHash = bitmap.hashCode();
        // A matching hash means this bitmap was already blurred, so the work is skipped; a
        // recycled bitmap is never drawn.
        if (mBackImageHash == bitmapHash) {

            return ;
        } else if (bitmap.isRecycled()) {

            return ;
        }
        // The hash is stored before blurring, so the same bitmap is not retried after a failed
        // blur.
        mBackImageHash = bitmapHash;

        try {
            bitmap = ImageProcess.blur(bitmap, BACK_BLUR_RADIUS);
        } catch (Exception e) {

        }
        // If blur threw, the unblurred bitmap is shown and still counts as a blurred background.
        mBackView.setImageBitmap(bitmap);
        mHasBlurBack = true;
    }
}
