/*
 * Receives app lifecycle signals, namely a foreground activity change and entering the background
 * or foreground, each with the activity involved.
 */
package com.tencent.wework.cloud_live.cloudlive.model;

import android.app.Activity;

public interface ICloudLiveWatchDog {

    void onForegroundActivityChanged(Activity activity);

    void onEnterBackground(Activity activity);

    void onEnterForeground(Activity activity);
}
