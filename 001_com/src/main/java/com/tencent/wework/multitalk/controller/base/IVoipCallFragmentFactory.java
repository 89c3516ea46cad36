/*
 * Abstract chooser of which call-screen fragment class to show, with predicates that classify such
 * a class. By default any class, even null, counts as on-call, and none counts as in-call,
 * share-doc or out-call.
 */
package com.tencent.wework.multitalk.controller.base;

import androidx.annotation.Nullable;

import com.tencent.wework.multitalk.controller.IVoipCallFragment;

public abstract class IVoipCallFragmentFactory {

    /**
     * 创建一个通话界面。
     *
     * @return 通话界面。
     */
    public abstract Class<? extends IVoipCallFragment> chooseFragment();

    public boolean isInCall(Class<? extends IVoipCallFragment> classz) {
        return false;
    }

    public boolean isOnCall(Class<? extends IVoipCallFragment> classz) {
        return true;
    }

    public boolean isShareDoc(Class<? extends IVoipCallFragment> classz) {
        return false;
    }

    public boolean isOutCall(Class<? extends IVoipCallFragment> classz) {
        return false;
    }

    @Nullable
    public static Class<? extends IVoipCallFragment> asType(IVoipCallFragment voipCallFragment) {
        // Null in, null out; otherwise the runtime class, which the factories compare with ==.
        return voipCallFragment == null ? null : voipCallFragment.getClass();
    }
}
