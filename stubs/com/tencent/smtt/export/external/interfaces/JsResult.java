package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for the X5 browser core's answer to a JavaScript alert or confirm dialog.
 */
public interface JsResult {
    void confirm();

    void cancel();
}
