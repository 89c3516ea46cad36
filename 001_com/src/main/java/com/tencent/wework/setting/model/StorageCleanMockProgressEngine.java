/*
 * Keeps one shared instance of MessageMockProgressEngine for storage cleaning, and getInstance is
 * synchronized so concurrent first calls create only one. trigger ignores estimates of zero or
 * less, and the same argument -100 goes to doTrigger, remove and getMockProgress, so the three
 * calls must keep using one value.
 */
package com.tencent.wework.setting.model;

import com.tencent.wework.msg.model.MessageMockProgressEngine;

public class StorageCleanMockProgressEngine extends MessageMockProgressEngine {

    private static StorageCleanMockProgressEngine sInstance = null;

    public static synchronized StorageCleanMockProgressEngine getInstance() {
        if (sInstance == null) {
            sInstance = new StorageCleanMockProgressEngine();
        }

        return sInstance;
    }

    public void trigger(long estimateTimeMillis) {

        if (estimateTimeMillis > 0) {
            super.doTrigger(-100, estimateTimeMillis);
        }

    }

    public void remove() {
        super.remove(-100);
    }

    public float getStorageCleanMockProgress() {
        return super.getMockProgress(-100);
    }

    @Override
    public long getDefaultNetSpeedPer100Millis() {
        return 10;
    }


}
