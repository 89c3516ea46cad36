/*
 * Binds the avatar, title and description fields of CalendarPermissionMemberItemView to its
 * inflated children by id, and clears them in unbind, which may be called only once.
 */
package com.tencent.wework.calendar.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.veltevio.wxwork.R;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.tencent.wework.common.views.PhotoImageView;

import butterknife.internal.Utils;

public class CalendarPermissionMemberItemView_ViewBinding implements Unbinder {
    private CalendarPermissionMemberItemView target;

    @UiThread
    public CalendarPermissionMemberItemView_ViewBinding(CalendarPermissionMemberItemView target) {
        // The row serves as both the binding target and the root for the id search.
        this(target, target);
    }

    @UiThread
    public CalendarPermissionMemberItemView_ViewBinding(CalendarPermissionMemberItemView target, View source) {
        this.target = target;

        // Each lookup fails with the quoted field name if the id is absent or the view has another
        // type.
        target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.head_ll, "field 'mAvatarView'", PhotoImageView.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.content_title, "field 'mTitleTv'", EmojiconTextView.class);
        target.mDescTv = Utils.findRequiredViewAsType(source, R.id.content_desc, "field 'mDescTv'", EmojiconTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CalendarPermissionMemberItemView target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAvatarView = null;
        target.mTitleTv = null;
        target.mDescTv = null;
    }
}
