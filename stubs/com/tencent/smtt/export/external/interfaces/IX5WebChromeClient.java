package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for the X5 browser core's chrome client interface; the app uses its custom view
 * callback.
 */
public interface IX5WebChromeClient {

    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
