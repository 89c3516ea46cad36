// Stand-in for the mini-program runtime's debug API: opens a mini program from a debug QR code and runs the
// browser core's debug actions.
package com.tencent.luggage.wxaapi;

import android.content.Context;

public interface DebugApi {
    void launchByQRRawData(Context context, String qrRawData, LaunchWxaAppResultListener listener);

    /** Runs one of the browser core's debug actions (0 local debug, 1 show version, 2 check update, 3 inspector, 4 clear version, 5 update config, 6 debug). */
    void debugXWeb(Context context, int code);
}
