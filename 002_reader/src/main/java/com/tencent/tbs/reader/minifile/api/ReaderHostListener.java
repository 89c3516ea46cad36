package com.tencent.tbs.reader.minifile.api;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

/**
 * The mini reader as the plug-in's core drives it: set up with the host's callback, handed
 * messages, asked to open a file into a container and to close it.
 */
public interface ReaderHostListener {

    /**
     * The host side: answers the reader's queries and takes its reports by command id.
     */
    interface HostCallback {
        Object handleCommand(Integer commandId, Object params);
    }

    void initialize(Context context, HostCallback callback);

    void handleMessage(Integer what, Object data, Object extra);

    int openFile(Context context, Bundle params, FrameLayout container, ValueCallback<String> callback,
            View title);

    void closeReader();
}
