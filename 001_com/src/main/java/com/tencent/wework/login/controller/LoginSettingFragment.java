/*
 * Base class for both login setting fragments. It builds its root view once through the subclass's
 * onCreateView() and reuses it whenever the fragment is shown again. Navigation and progress
 * requests are forwarded to the Callback and dropped when none is set. It also holds the pending
 * DomainConfig that the activity passes in.
 */
package com.tencent.wework.login.controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.login.model.DomainConfig;

public abstract class LoginSettingFragment extends SuperFragment {

    /**
     * @return type in {@link LoginSettingType.Type }
     */
    public abstract int getType();

    protected abstract View onCreateView();


    protected Callback mCallback;

    private View mRootView;

    private DomainConfig mDomainConfig;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The subclass builds its view only once, so typed values and listeners persist across
        // replace transactions.
        if (mRootView == null) {
            mRootView = onCreateView();
        }
        // A View can have only one parent, so it is detached from any earlier container before
        // being returned for reattachment.
        if (mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    /**
     * 设置按钮的状态 disable 或者 enable
     *
     * @param enable
     */
    public abstract void setActionEnable(boolean enable);

    /**
     * @param msg 需要展示的文字
     */
    public abstract void onReceiveErrorInfo(CharSequence msg);

    protected void toggleChooseType(int type) {
        if (mCallback != null) {
            mCallback.toggleChooseType(type);
        }
    }
    protected void doNextAction() {
        if (mCallback != null) {
            mCallback.doNextAction(this);
        }
    }

    @Override
    public void showProgress(String msg) {
        if (mCallback != null) {
            mCallback.doShowProgress(msg);
        }
    }

    protected void dismissProgress() {
        if (mCallback != null) {
            mCallback.dismissProgress();
        }
    }

    /**
     * Implemented by the hosting activity, which receives every navigation and progress request
     * from these fragments.
     */
    public interface Callback {

        void toggleChooseType(int type);

        void doNextAction(LoginSettingFragment fragment);

        void doShowProgress(String msg);

        void dismissProgress();

        void scanInput(@LoginSettingType.Type int type);
    }

    public DomainConfig getDomainConfig() {
        return mDomainConfig;
    }

    public void setDomainConfig(DomainConfig mDomainConfig) {
        this.mDomainConfig = mDomainConfig;
    }
}
