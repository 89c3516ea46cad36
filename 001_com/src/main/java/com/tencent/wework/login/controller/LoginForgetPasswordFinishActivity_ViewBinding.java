/*
 * Connects LoginForgetPasswordFinishActivity's BindView fields to the views found by id, and
 * clears them again on unbind.
 */
package com.tencent.wework.login.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.login.R;

import butterknife.internal.Utils;

public class LoginForgetPasswordFinishActivity_ViewBinding implements Unbinder
{
    private LoginForgetPasswordFinishActivity target;

    @UiThread
    public LoginForgetPasswordFinishActivity_ViewBinding(LoginForgetPasswordFinishActivity target)
    {
        // Uses the activity window's decor view as the root for all view lookups.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginForgetPasswordFinishActivity_ViewBinding(LoginForgetPasswordFinishActivity target, View source)
    {
        this.target = target;

        // Each lookup throws if the id is missing or the view is not of the given type; the string
        // names the field in that error.
        target.mTopbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopbar'", TopBarView.class);
        target.mIconIv = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIconIv'", ImageView.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleTv'", TextView.class);
        target.mDescTv = Utils.findRequiredViewAsType(source, R.id.desc, "field 'mDescTv'", TextView.class);
        target.mActionBtn = Utils.findRequiredViewAsType(source, R.id.action_btn, "field 'mActionBtn'", ConfigurableTextView.class);
    }

    @CallSuper
    public void unbind()
    {
        LoginForgetPasswordFinishActivity target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, so a second unbind hits the check above and throws.
        this.target = null;

        target.mTopbar = null;
        target.mIconIv = null;
        target.mTitleTv = null;
        target.mDescTv = null;
        target.mActionBtn = null;
    }
}
