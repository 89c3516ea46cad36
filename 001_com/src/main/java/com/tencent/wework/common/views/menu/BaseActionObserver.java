/*
 * No-op ActionObserver whose four callbacks do nothing, so subclasses can override only the events
 * they need.
 */
package com.tencent.wework.common.views.menu;

import com.tencent.android.support.view.menu.ActionObserver;

public class BaseActionObserver<T> implements ActionObserver<T>{
    @Override
    public void onStart() {
    }

    @Override
    public void onComplete(T data) {
    }

    @Override
    public void onError(int errorCode, Throwable error) {
    }

    @Override
    public void onCancel() {
    }

}
