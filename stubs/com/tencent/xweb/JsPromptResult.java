package com.tencent.xweb;

/**
 * Stand-in for the XWeb browser core's answer to a JavaScript prompt dialog.
 */
public abstract class JsPromptResult extends JsResult {

    public abstract void confirm(String result);
}
