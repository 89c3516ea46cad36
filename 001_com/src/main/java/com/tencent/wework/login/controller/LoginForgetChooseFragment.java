/*
 * Abstract base for choice pages that report a chosen type or an entered verify code to a Callback
 * supplied by the host. A subclass builds its root view once in onCreateView(). Its actions go
 * through toggleChooseType and doNextAction, which do nothing while no callback is set.
 */
package com.tencent.wework.login.controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.tencent.wework.common.controller.SuperFragment;

public abstract class LoginForgetChooseFragment extends SuperFragment {


    private View mRootView;
    private Callback mCallback;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is built once and reused when the fragment's view is recreated. A cached
        // view still attached to an old parent is removed from it first, because Android will not
        // add a view that already has a parent to another container.
        if (mRootView == null) {
            mRootView = onCreateView();
        }

        if (mRootView.getParent() != null) {
            ViewGroup viewParent = (ViewGroup) mRootView.getParent();
            viewParent.removeView(mRootView);
        }
        return mRootView;
    }

    protected abstract View onCreateView();

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    protected void toggleChooseType(int chooseType) {
        if (mCallback != null) {
            mCallback.toggleChooseType(chooseType);
        }
    }

    protected void doNextAction(String verifyCode, String totalVerifyCode) {
        if (mCallback != null) {
            mCallback.doNextAction(this, verifyCode, totalVerifyCode);
        }
    }

    public abstract void setActionEnable(boolean enable);

    public abstract int getType();

    public interface Callback {
        void toggleChooseType(int chooseType);

        /**
         * Passes the fragment itself so the host can tell which page sent the codes.
         */
        void doNextAction(LoginForgetChooseFragment fragment, String verifyCode, String totalVerifyCode);
    }
}
