/*
 * Shows the other party's head image, blurred, behind the call screen, and sets how opaque a mask
 * view above it is. bindView finds both views in the container and calls updateView, which asks
 * VoipButtonConstraints whether the background should be gone. If it should not, updateView
 * requests the image from ImageCacheEngine; the result, whether returned at once or delivered
 * later through onCallBack, is blurred into the back view. The cached URL, bitmap hash and blur
 * flag are shared by these calls and reset only when a different back view is bound.
 */
package com.tencent.wework.multitalk.viewmodel;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.paintpad.graphics.ImageProcess;
import com.tencent.wework.common.controller.imageloader.ImageCacheEngine;
import com.tencent.wework.common.imgcache.ICallBackListener;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.model.IVoipSdkApi;
import com.tencent.weworklocal.foundation.model.pb.WwPvmerge;

public class VoipBackgroundViewModel implements ICallBackListener, IVoipViewModel<ViewGroup> {

    private static final String TAG = "VoipBackgroundViewModel";

    private IVoipSdkApi mSdkApi;
    private ImageView mBackView;
    private View mForeMaskView;

    //缓存图片信息
    private String mReqUrl;
    /**
     * Hash of the last bitmap that was blurred into the back view; zero means none yet.
     */
    private int mBackImageHash;
    private boolean mHasBlurBack = false;

    /**
     * Every rule maps to GONE, so the background hides when the call's flag has any of these bits.
     * A connected 1v1 audio call matches none of them, gets UNKNOWN and stays visible.
     */
    private final VoipButtonConstraints constraints;

    public VoipBackgroundViewModel(IVoipSdkApi sdkApi) {
        mSdkApi = sdkApi;
        constraints = new VoipButtonConstraints();
        constraints.addRule(VoipButtonConstraints.VOIP_ROOM_TYPE_MULTI, VoipButtonConstraints.UIState.GONE);
        constraints.addRule(VoipButtonConstraints.VOIP_TALK_TYPE_VIDEO, VoipButtonConstraints.UIState.GONE);
        constraints.addRule(VoipButtonConstraints.VOIP_CALL_HOLD, VoipButtonConstraints.UIState.GONE);
        constraints.addRule(VoipButtonConstraints.VOIP_CALL_SUB_STATE_SHARE, VoipButtonConstraints.UIState.GONE);
        constraints.addRule(VoipButtonConstraints.VOIP_CALL_IN, VoipButtonConstraints.UIState.GONE);
        constraints.addRule(VoipButtonConstraints.VOIP_CALL_OUT, VoipButtonConstraints.UIState.GONE);
    }

    @Override
    public void bindView(ViewGroup viewGroup) {
        if (viewGroup == null) {
            return;
        }
        ImageView background = (ImageView) viewGroup.findViewById(R.id.voip_back);
        // A different ImageView holds none of the cached image, so clearing the URL and hash
        // forces a fresh request and blur for it. Rebinding the same view keeps the cache and
        // skips a reload.
        if (mBackView != background) {
            mReqUrl = "";
            mHasBlurBack = false;
            mBackImageHash = 0;
            mBackView = background;
        }
        mForeMaskView = viewGroup.findViewById(R.id.voip_fore_mask);
        updateView();
    }

    @Override
    public void updateView() {
        // Returning before the request means nothing is loaded while hidden. The URL cache is left
        // as it was, so a later visible update still fetches the image.
        if (constraints.check(mSdkApi) == VoipButtonConstraints.UIState.GONE) {
            ViewUtil.setViewGone(mBackView);
            ViewUtil.setViewGone(mForeMaskView);
            return;
        } else {
            ViewUtil.setViewVisible(mBackView);
            ViewUtil.setViewVisible(mForeMaskView);
        }

        reqeustBackground();
        updateForground(mHasBlurBack || hasVideo());
    }

    @Override
    public void onVoipEvent(VoipEvent event) {
        if (VoipEvent.STATE_MEMBER_CHANGE == event) {
            updateView();
        }
    }

    @Override
    public void onCallBack(Object key, int index, BitmapDrawable bmpDrawable) {
        updateBackground(bmpDrawable);
        updateForground(mHasBlurBack || hasVideo());
    }

    private boolean hasVideo() {
        return mSdkApi.isSingleVideoType();
    }

    private void reqeustBackground() {
        if (mBackView == null) {
            return;
        }

        WwPvmerge.PVMergeMember member = mSdkApi.getOtherMember();
        if (member == null) {
            return;
        }
        // mReqUrl is stored before the load completes, so repeated updateView calls for the same
        // member make one request only. A member whose URL changes triggers one new load; a null
        // member leaves the cache unchanged.
        if (!TextUtil.equalsString(mReqUrl, member.headurl)) {
            mReqUrl = member.headurl;
            BitmapDrawable bgDrawable = ImageCacheEngine.getSingleInstance().loadImage(member.headurl, 3, this);
            if (bgDrawable != null) {
                // Applied here when the engine returns a drawable at once; a later load arrives
                // through onCallBack.
                onCallBack(member.headurl, 0, bgDrawable);
            }
        }
    }

    private void updateForground(boolean hasVideo) {
        if (mForeMaskView == null) {
            return;
        }
        // An alpha of 0.8 lets a fifth of the blurred background show through the mask; 1.0 hides
        // it completely.
        if (hasVideo) {
            mForeMaskView.setAlpha(0.8f);
        } else {
            mForeMaskView.setAlpha(1.0f);
        }
    }

    private void updateBackground(BitmapDrawable drawable) {
        if (drawable == null) {
            return;
        }
        if (mBackView == null) {
            return;
        }
        Bitmap srcBitmap = drawable.getBitmap();
        if (srcBitmap == null) {
            return;
        }

        int bitmapHash = srcBitmap.hashCode();
        // Skips blurring again when the same bitmap is delivered twice, for example once at once
        // and once through the callback.
        if (mBackImageHash == bitmapHash) {
            return;
        }

        // A recycled bitmap is ignored without recording its hash, so a later valid delivery of a
        // bitmap with that hash is still applied.
        if (!srcBitmap.isRecycled()) {
            mBackImageHash = bitmapHash;
            Bitmap blurBitmap;
            try {
                blurBitmap = ImageProcess.blur(srcBitmap, 50);
            } catch (Exception e) {
                // If blurring throws, the unblurred source is shown instead, and mHasBlurBack is
                // still set, so the mask becomes partly see-through either way.
                blurBitmap = srcBitmap;
            }

            mBackView.setImageBitmap(blurBitmap);
            mHasBlurBack = true;
        }
    }
}
