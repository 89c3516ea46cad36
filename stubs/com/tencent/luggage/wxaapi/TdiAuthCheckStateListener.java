// Stand-in for the mini-program runtime's sign-in state listener.
package com.tencent.luggage.wxaapi;

public interface TdiAuthCheckStateListener {
    void onStateChecked(TdiAuthState state, String userId);
}
