/*
 * ButterKnife binder that looks up the five required child views of a
 * MessageListChatApplicationView under the given root and stores them in its package-visible
 * fields; unbind clears them. The view's bindView calls ButterKnife.bind and then attaches click
 * listeners, so these fields must be filled first.
 */
package com.tencent.wework.msg.views;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.views.PhotoImageView;

import butterknife.internal.Utils;

public class MessageListChatApplicationView_ViewBinding implements Unbinder {
    private MessageListChatApplicationView target;

    @UiThread
    public MessageListChatApplicationView_ViewBinding(MessageListChatApplicationView target) {
        this(target, target);
    }

    @UiThread
    public MessageListChatApplicationView_ViewBinding(MessageListChatApplicationView target,
                                                      View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another class, and it names the
        // field in the error. A layout that drops one of these views therefore fails at bind time,
        // not at first use.
        target.avatarView = Utils.findRequiredViewAsType(source, R.id.item_avatar, "field 'avatarView'", PhotoImageView.class);
        // item_title comes from com.tenpay.R while the others use com.veltevio.wxwork.R, matching the
        // @BindView declarations.
        target.titleView = Utils.findRequiredViewAsType(source, com.tenpay.R.id.item_title, "field 'titleView'", TextView.class);
        target.contentView = Utils.findRequiredViewAsType(source, R.id.item_content, "field 'contentView'", TextView.class);
        target.forwardView = Utils.findRequiredViewAsType(source, R.id.item_forward, "field 'forwardView'", TextView.class);
        target.operateView = Utils.findRequiredViewAsType(source, R.id.item_operate, "field 'operateView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MessageListChatApplicationView target = this.target;
        // Unbinding twice throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatarView = null;
        target.titleView = null;
        target.contentView = null;
        target.forwardView = null;
        target.operateView = null;
    }
}
