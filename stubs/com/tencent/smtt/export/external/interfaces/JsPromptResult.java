package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for the X5 browser core's answer to a JavaScript prompt dialog.
 */
public interface JsPromptResult extends JsResult {
    void confirm(String result);
}
