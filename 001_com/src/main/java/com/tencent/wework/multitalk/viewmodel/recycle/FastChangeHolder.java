/*
 * Holders implementing this receive onFastChange from notifyVisibleItemsFastChange.
 */
package com.tencent.wework.multitalk.viewmodel.recycle;

public interface FastChangeHolder {
    void onFastChange();
}
