package org.xwalk.core;

/**
 * Stand-in for the XWalk browser core's answer to a JavaScript dialog.
 */
public interface XWalkJavascriptResult {
    void confirm();

    void confirmWithResult(String result);

    void cancel();
}
