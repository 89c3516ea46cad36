/*
 * ButterKnife-style binder that connects three buttons in the pad start layout to their click
 * methods on LoginBeginningForPadActivity. The constructor finds each required view and attaches a
 * debouncing listener that calls the matching activity method. It keeps the views so that unbind
 * can detach them; unbind may run only once, and a second call throws.
 */
package com.tencent.wework.login.controller;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.veltevio.wxwork.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginBeginningForPadActivity_ViewBinding implements Unbinder {
    private LoginBeginningForPadActivity target;

    private View padAndMobileOnlineBtn;

    private View padOnlyOnlineBtn;

    private View moreBtn;

    @UiThread
    public LoginBeginningForPadActivity_ViewBinding(LoginBeginningForPadActivity target) {
        // Searches for the buttons from the window's decor view, which contains the whole activity
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginBeginningForPadActivity_ViewBinding(final LoginBeginningForPadActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the layout lacks this id; the message string names the method
        // that needed the view.
        view =
                Utils.findRequiredView(source, R.id.btn_login_pad_mobile_online, "method 'onPadAndMobileOnlineClick'");
        padAndMobileOnlineBtn = view;
        // DebouncingOnClickListener drops further clicks that arrive before the current click has
        // been processed, which prevents a double tap from starting login twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPadAndMobileOnlineClick();
            }

        });
        view =
                Utils.findRequiredView(source, R.id.btn_login_only_pad_online, "method 'onPadOnlyOnlineClick'");
        padOnlyOnlineBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPadOnlyOnlineClick();
            }

        });
        view =
                Utils.findRequiredView(source, com.tencent.wework.login.R.id.more, "method 'onMoreBtnClick'");
        moreBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMoreBtnClick();
            }

        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is cleared on the first unbind, so a second call is detected here and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        // Removing the listeners drops their references to the activity, so the views no longer
        // keep it reachable after unbinding.
        padAndMobileOnlineBtn.setOnClickListener(null);
        padAndMobileOnlineBtn = null;
        padOnlyOnlineBtn.setOnClickListener(null);
        padOnlyOnlineBtn = null;
        moreBtn.setOnClickListener(null);
        moreBtn = null;
    }
}
