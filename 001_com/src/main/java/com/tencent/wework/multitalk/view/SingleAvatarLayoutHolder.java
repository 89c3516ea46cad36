/*
 * Binds one call member's avatar cell. inflateAvatarLayout wires the video, avatar and name views
 * into a holder stored as the view's tag, and updateMemberInfo fills in the name and starts avatar
 * loading. Loading asks the image cache for a small and a large image of one URL. Callbacks tied
 * to that URL drop results once a newer URL has started, and after the large image is shown, a
 * small one no longer replaces it. Member state, disabling and camera exchange do nothing in this
 * cell.
 */
package com.tencent.wework.multitalk.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.veltevio.wxwork.R;
import com.tencent.mm.plugin.voip.video.OpenGlView;
import com.tencent.wecall.talkroom.model.TalkRoomContext;
import com.tencent.wework.common.controller.imageloader.ImageCacheEngine;
import com.tencent.wework.common.imgcache.ICallBackListener;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.views.MaskedImageView;
import com.tencent.weworklocal.foundation.model.pb.WwPvmerge;

import java.util.Set;

public class SingleAvatarLayoutHolder extends BaseVideoLayoutHolder {
    public long vid;

    public MaskedImageView avatarView;

    public TextView nameView;
    public TextView nameTailView;

    private static final String TAG = "SingleAvatarLayoutHolder";

    /**
     * Other code reaches the holder through the view's tag. vid is set, and initVideoFrame runs,
     * only after the child views are bound.
     */
    public static RelativeLayout inflateAvatarLayout(Context context, long vid, int index, TalkRoomContext.VideoDecodeInfo decodeInfo) {
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.voip_single_cell_layout, null);
        SingleAvatarLayoutHolder holder = new SingleAvatarLayoutHolder();
        holder.init((OpenGlView)view.findViewById(R.id.voip_cell_video), vid);
        holder.avatarView = (MaskedImageView) view.findViewById(R.id.voip_cell_avatar);
        holder.avatarView.setDrawingCacheEnabled(true);
        holder.nameView = (TextView) view.findViewById(R.id.voip_cell_name);
        holder.nameTailView = (TextView) view.findViewById(R.id.voip_cell_name_tail);
        view.setTag(holder);
        holder.vid = vid;
        holder.initVideoFrame(decodeInfo);
        return view;
    }

    @Override
    public void updateMemberState(long vid, int networkState, boolean isVideoContent, Set<Long> subscriptionList, boolean send1CapStream, boolean send2CapStream) {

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
    public void updateMemberInfo(WwPvmerge.PVMergeMember pvSysMember, boolean showName) {
        // A null member leaves the cell unchanged.
        if(pvSysMember == null) {
            return;
        }

        WwLog.d(TAG, "displayName: " + showName + " vid: " + pvSysMember.vid + " conVid: " + pvSysMember.convid);

        imageAsyncLoad(this, pvSysMember.headurl);

        if(showName) {
            IVoipLayoutHolder.Util.setDisplayName(nameView, nameTailView, pvSysMember, false);
        }
        else {
            nameView.setText("");
        }
    }

    /**
     * URL of the avatar currently loading. imageAsyncLoad compares new URLs against it, and the
     * callbacks compare their own URL against it, so responses for older URLs are ignored.
     */
    String loadingUrl = "";

    /**
     * Whether the large image for the current URL has been shown.
     */
    boolean largeAvatarShown = false;

    /**
     * Applies the drawable unless it or its bitmap is missing, or unless it is a small image
     * arriving after the large one. For example, if the large image arrives first it sets the
     * flag, and the later small callback then returns without touching the view.
     */
    private static void setPhotoImageView(SingleAvatarLayoutHolder holder, BitmapDrawable bitmap, boolean isLargePhoto) {

        if (bitmap == null) {
            return;
        }

        if (bitmap.getBitmap() == null) {
            return;
        }

        if (!isLargePhoto && holder.largeAvatarShown) {
            return;
        }
        if (isLargePhoto) {
            holder.largeAvatarShown = true;
        }

        holder.avatarView.setImageDrawable(bitmap);
    }

    static public void imageAsyncLoad(SingleAvatarLayoutHolder holder, String logoUrl) {
        //确认url是否变化
        if(holder.loadingUrl.equals(logoUrl)) {
            // Returning early keeps repeated member refreshes from restarting loading for the same
            // avatar.
            return;
        }
        holder.loadingUrl = logoUrl;
        holder.largeAvatarShown = false;
        // Each new URL gets fresh callbacks that capture that URL. A late response for an older
        // URL fails the equals check and is dropped.
        holder.loadSmallAvatarCallback = new ICallBackListener() {
            @Override
            public void onCallBack(Object o, int i, BitmapDrawable bitmapDrawable) {
                if (logoUrl.equals(holder.loadingUrl)) {
                    setPhotoImageView(holder, bitmapDrawable, false);
                }
            }
        };
        holder.loadLargeAvatarCallback = new ICallBackListener() {
            @Override
            public void onCallBack(Object o, int i, BitmapDrawable bitmapDrawable) {
                if (logoUrl.equals(holder.loadingUrl)) {
                    setPhotoImageView(holder, bitmapDrawable, true);
                }
            }
        };
        // Either lookup may return a cached drawable at once as well as calling back later. A
        // cached large image wins over a cached small one.
        BitmapDrawable smallAvatar = ImageCacheEngine.getSingleInstance().loadImage(logoUrl, 3, holder.loadSmallAvatarCallback);
        BitmapDrawable largeAvatar = ImageCacheEngine.getSingleInstance().fromUrl(logoUrl, holder.loadLargeAvatarCallback);
        if(largeAvatar != null) {
            setPhotoImageView(holder, largeAvatar, true);
        }
        else if(smallAvatar != null) {
            setPhotoImageView(holder, smallAvatar, false);
        }
    }

    /**
     * Default callbacks without a URL check. imageAsyncLoad replaces both before its first lookup.
     */
    ICallBackListener loadLargeAvatarCallback = new ICallBackListener() {
        @Override
        public void onCallBack(Object o, int i, BitmapDrawable bitmapDrawable) {
            setPhotoImageView(SingleAvatarLayoutHolder.this, bitmapDrawable, true);
        }
    };

    ICallBackListener loadSmallAvatarCallback = new ICallBackListener() {
        @Override
        public void onCallBack(Object o, int i, BitmapDrawable bitmapDrawable) {
            setPhotoImageView(SingleAvatarLayoutHolder.this, bitmapDrawable, false);
        }
    };

    @Override
    public void disable() {

    }

    @Override
    public void setOnExchangeCaptureListener(View.OnClickListener listener) {

    }

    /**
     * Returns null, so this cell has no camera-exchange animation.
     */
    @Nullable
    @Override
    public Animator toastShowExchangeCamera(boolean show, long clickPressDispatchPeriod) {
        return null;
    }
}
