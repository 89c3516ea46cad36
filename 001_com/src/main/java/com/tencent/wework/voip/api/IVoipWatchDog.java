/*
 * Listener for foreground activity changes and background/foreground transitions, each given the
 * activity.
 */
package com.tencent.wework.voip.api;

import android.app.Activity;

public interface IVoipWatchDog {
    void onForegroundActivityChanged(Activity foregroundActivity);

    void onEnterBackground(Activity activity);

    void onEnterForeground(Activity activity);
}
