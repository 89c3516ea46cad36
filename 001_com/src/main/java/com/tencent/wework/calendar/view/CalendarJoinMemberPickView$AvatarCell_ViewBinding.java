/*
 * Fills and clears the three child-view fields of a CalendarJoinMemberPickView.AvatarCell. The
 * constructor looks up the close button, avatar and name views by id under a source view and casts
 * them into the cell's fields. unbind drops those references, and the binding can be cleared only
 * once.
 */
package com.tencent.wework.calendar.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.veltevio.wxwork.msg.R;
import com.tencent.qmui.alpha.QMUIAlphaImageButton;
import com.tencent.wework.common.views.PhotoImageView;

import butterknife.internal.Utils;

public class CalendarJoinMemberPickView$AvatarCell_ViewBinding implements Unbinder {
    private CalendarJoinMemberPickView.AvatarCell target;

    @UiThread
    public CalendarJoinMemberPickView$AvatarCell_ViewBinding(CalendarJoinMemberPickView.AvatarCell target) {
        // The cell itself serves as the root under which the ids are searched.
        this(target, target);
    }

    @UiThread
    public CalendarJoinMemberPickView$AvatarCell_ViewBinding(CalendarJoinMemberPickView.AvatarCell target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is absent or the view has another type, and the
        // quoted field name goes into that error message.
        target.mCloseBtn = Utils.findRequiredViewAsType(source, R.id.close, "field 'mCloseBtn'", QMUIAlphaImageButton.class);
        target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatarView'", PhotoImageView.class);
        target.mNameTv = Utils.findRequiredViewAsType(source, com.tencent.qmui.R.id.name, "field 'mNameTv'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        CalendarJoinMemberPickView.AvatarCell target = this.target;
        // Clearing target first means a second unbind call throws instead of silently nulling
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCloseBtn = null;
        target.mAvatarView = null;
        target.mNameTv = null;
    }
}
