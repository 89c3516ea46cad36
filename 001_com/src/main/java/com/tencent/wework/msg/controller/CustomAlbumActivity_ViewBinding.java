/*
 * Binds the custom album screen's views into fields of CustomAlbumActivity and clears them again.
 * The one-argument constructor searches the activity window's decor view; the two-argument one
 * searches any given root. Each lookup is required, so a missing id fails at binding time with a
 * message naming the field, as does a wrong view class for the typed lookups. unbind nulls the
 * same fields and may run only once.
 */
package com.tencent.wework.msg.controller;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.tencent.qmui.R;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.msg.views.SimpleCheckItemView;

import butterknife.internal.Utils;

public class CustomAlbumActivity_ViewBinding implements Unbinder {
    private CustomAlbumActivity target;

    @UiThread
    public CustomAlbumActivity_ViewBinding(CustomAlbumActivity target) {
        // The decor view is only a useful root once the content view has been set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CustomAlbumActivity_ViewBinding(CustomAlbumActivity target, View source) {
        // Kept so unbind can clear exactly these fields; unbind nulls it to mark the binding done.
        this.target = target;
        // This id comes from the com.tencent.qmui resources; every other id here comes from
        // com.veltevio.wxwork.
        target.mTopBarView = Utils.findRequiredViewAsType(source, R.id.top_bar_view, "field 'mTopBarView'", TopBarView.class);
        target.mAlbumGridView = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.album_grid_view, "field 'mAlbumGridView'", GridView.class);
        target.mImgAndVideoText = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.img_video_text, "field 'mImgAndVideoText'", TextView.class);
        target.mImgAndVideoIcon = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.img_video_icon, "field 'mImgAndVideoIcon'", ImageView.class);
        target.mCheckOriginBox = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.check_origin_box, "field 'mCheckOriginBox'", SimpleCheckItemView.class);
        target.mCheckFireBox = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.check_fire_box, "field 'mCheckFireBox'", SimpleCheckItemView.class);
        target.mPreviewText = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.preview_text, "field 'mPreviewText'", TextView.class);
        target.mAlbumBucketList = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.album_bucket_list_view, "field 'mAlbumBucketList'", SuperListView.class);
        // Looked up as a plain View, so no class check applies.
        target.mShadowFrameView = Utils.findRequiredView(source, com.veltevio.wxwork.R.id.shadow_frame_view, "field 'mShadowFrameView'");
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        CustomAlbumActivity target = this.target;
        // A second unbind throws IllegalStateException rather than passing silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Dropped first so the binding no longer holds the activity.
        this.target = null;
        target.mTopBarView = null;
        target.mAlbumGridView = null;
        target.mImgAndVideoText = null;
        target.mImgAndVideoIcon = null;
        target.mCheckOriginBox = null;
        target.mCheckFireBox = null;
        target.mPreviewText = null;
        target.mAlbumBucketList = null;
        target.mShadowFrameView = null;
    }
}
