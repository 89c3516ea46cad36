package com.tencent.xweb;

/**
 * Stand-in for the XWeb browser core's answer to a JavaScript alert or confirm dialog.
 */
public abstract class JsResult {

    public abstract void confirm();

    public abstract void cancel();
}
