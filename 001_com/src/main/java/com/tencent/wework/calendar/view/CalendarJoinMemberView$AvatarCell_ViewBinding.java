/*
 * Fills and clears the avatar and name view fields of a CalendarJoinMemberView.AvatarCell. The
 * constructor finds both views by id under a source view and casts them into the cell's fields.
 * unbind nulls them and drops the held target, so clearing works only once.
 */
package com.tencent.wework.calendar.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.tencent.qmui.R;
import com.tencent.wework.common.views.PhotoImageView;

import butterknife.internal.Utils;

public class CalendarJoinMemberView$AvatarCell_ViewBinding implements Unbinder {
    private CalendarJoinMemberView.AvatarCell target;

    @UiThread
    public CalendarJoinMemberView$AvatarCell_ViewBinding(CalendarJoinMemberView.AvatarCell target) {
        // The cell acts as its own root view for the id lookups.
        this(target, target);
    }

    @UiThread
    public CalendarJoinMemberView$AvatarCell_ViewBinding(CalendarJoinMemberView.AvatarCell target, View source) {
        this.target = target;

        // A missing id or a wrong view type makes findRequiredViewAsType fail, and its message
        // names the field.
        target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatarView'", PhotoImageView.class);
        target.mNameTv = Utils.findRequiredViewAsType(source, R.id.name, "field 'mNameTv'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        CalendarJoinMemberView.AvatarCell target = this.target;
        // After the first unbind the target is null, so any repeat call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAvatarView = null;
        target.mNameTv = null;
    }
}
