// Stand-in for the mini-program runtime's listener for the result a mini program hands back to its opener.
package com.tencent.luggage.sdk.launching;

import com.tencent.mm.ipcinvoker.type.IPCString;

public interface OnWXAppResultListener {
    void onWXAppResult(IPCString result);
}
