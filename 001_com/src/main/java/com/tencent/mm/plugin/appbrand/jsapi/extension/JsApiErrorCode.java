package com.tencent.mm.plugin.appbrand.jsapi.extension;

/**
 * The fail reason a JS API reports for an error code that came without a message; "" for codes
 * it does not name.
 */
final class JsApiErrorCode {
    static final int RUNTIME_EXCEPT = -2;
    static final int INVALID_ARGS = -100;
    static final int CANCEL = -101;
    static final int NO_SESSION = 42013;

    private JsApiErrorCode() {
    }

    static String failreason(int errcode) {
        switch (errcode) {
            case RUNTIME_EXCEPT:
                return "internal error";
            case INVALID_ARGS:
                return "invalid args";
            case CANCEL:
                return "cancel";
            case NO_SESSION:
                return "no session";
            default:
                return "";
        }
    }
}
