package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat open SDK's request to open a URL in WeChat.
 */
public final class OpenWebview {

    private OpenWebview() {
    }

    public static class Req extends BaseReq {
        public String url;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_OPEN_WEBVIEW;
        }
    }
}
