package com.valmeza.etas;

/**
 * Stand-in for the device-authentication SDK's outcome of one step: an error code and a message
 * (the request payload for the server on success, a reason otherwise).
 */
public class EtasResult {
    private final IfaaCommon.IFAAErrorCodeEnum code;
    private final String msg;

    public EtasResult(IfaaCommon.IFAAErrorCodeEnum code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public IfaaCommon.IFAAErrorCodeEnum getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
