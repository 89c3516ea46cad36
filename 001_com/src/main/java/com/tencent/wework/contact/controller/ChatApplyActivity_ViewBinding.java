/*
 * Binds the two view fields of ChatApplyActivity by looking up their ids in a source view, and
 * clears them again on unbind. The one-argument constructor uses the activity window's decor view
 * as the source. The field-name strings label each lookup for ButterKnife's errors.
 */
package com.tencent.wework.contact.controller;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.tencent.qmui.R;
import com.tencent.wework.common.views.ConfigurableEditText;
import com.tencent.wework.common.views.TopBarView;

import butterknife.internal.Utils;

public class ChatApplyActivity_ViewBinding implements Unbinder {
    private ChatApplyActivity target;

    @UiThread
    public ChatApplyActivity_ViewBinding(ChatApplyActivity target) {
        // Delegates with the decor view, so views are found anywhere in the activity's window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChatApplyActivity_ViewBinding(ChatApplyActivity target, View source) {
        this.target = target;
        target.mTopBarView = Utils.findRequiredViewAsType(source, R.id.top_bar_view, "field 'mTopBarView'", TopBarView.class);
        target.configurableEditText = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.chat_apply_text, "field 'configurableEditText'", ConfigurableEditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChatApplyActivity target = this.target;
        // A second unbind throws, because target was nulled by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mTopBarView = null;
        target.configurableEditText = null;
    }
}
