/*
 * ButterKnife binder that finds the four required child views of a MessageListCalendarNotifyView
 * and writes them into its fields, then clears them again on unbind. With the one-argument
 * constructor, the view itself is the search root.
 */
package com.tencent.wework.msg.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.tenpay.R;

import butterknife.internal.Utils;

public class MessageListCalendarNotifyView_ViewBinding implements Unbinder {
    private MessageListCalendarNotifyView target;

    @UiThread
    public MessageListCalendarNotifyView_ViewBinding(MessageListCalendarNotifyView target) {
        this(target, target);
    }

    @UiThread
    public MessageListCalendarNotifyView_ViewBinding(MessageListCalendarNotifyView target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another class, and
        // the quoted field name goes into that error.
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'mTitleTv'", TextView.class);
        target.mAvatarIv = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.item_avatar, "field 'mAvatarIv'", ImageView.class);
        target.mSubjectTv = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.item_subject, "field 'mSubjectTv'", TextView.class);
        target.mDescTv = Utils.findRequiredViewAsType(source, R.id.item_desc, "field 'mDescTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MessageListCalendarNotifyView target = this.target;
        // A second unbind fails here, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleTv = null;
        target.mAvatarIv = null;
        target.mSubjectTv = null;
        target.mDescTv = null;
    }
}
