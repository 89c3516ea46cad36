// Stand-in for the mini-program runtime's debug API: opens a mini program from a debug QR code.
package com.tencent.luggage.wxaapi;

import android.content.Context;

public interface DebugApi {
    void launchByQRRawData(Context context, String qrRawData, LaunchWxaAppResultListener listener);
}
