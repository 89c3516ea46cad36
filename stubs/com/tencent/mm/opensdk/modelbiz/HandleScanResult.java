package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat open SDK's request to let WeChat handle a scanned code.
 */
public final class HandleScanResult {

    private HandleScanResult() {
    }

    public static class Req extends BaseReq {
        public String scanResult;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_HANDLE_SCAN_RESULT;
        }
    }
}
