/*
 * Callbacks for the app moving between foreground and background, and for changes of the
 * foreground activity.
 */
package com.tencent.wework.launch.api;

import android.app.Activity;

public interface ApplicationForegroundCallbacks {

    void onEnterForeground(Activity activity);
    void onEnterBackground(Activity activity);
    void onForegroundActivityChanged(Activity activity);
}
