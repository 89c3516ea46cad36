/*
 * Forwards statistics events and user-behavior reports to X5CoreBeaconUploader through a lazily
 * created shared instance. Each report looks up the uploader with the stored context, so
 * setContext must run before any report call.
 */
package com.tencent.tbs.reader.core;

import android.content.Context;

import com.tencent.tbs.common.baseinfo.GUIDFactory;
import com.tencent.tbs.common.beacon.X5CoreBeaconUploader;
import com.tencent.tbs.common.utils.TbsInfoUtils;

import java.util.Map;

public class BeaconStatistics {
    Context context;
    /**
     * Created on the first getInstance call and reused after that.
     */
    static BeaconStatistics instance = null;
    
    public static BeaconStatistics getInstance() {
        if (instance == null) {
            instance = new BeaconStatistics();
        }
        return instance;
    }
    
    public void setContext(final Context context) {
        this.context = context;
    }
    
    public void enableBeaconLog() {
        X5CoreBeaconUploader.getInstance(context).setLogAble(true);
    }
    
    public void reportEvent(final String eventName, final Map<String, String> values) {
        String message = "upLoadToBeacon eventName is " + eventName;
        String info = "guid:" + GUIDFactory.getInstance().getStrGuid() + ",qua:" + TbsInfoUtils.getQUA2();
        X5CoreBeaconUploader.getInstance(context).upLoadToBeacon(eventName, values);
    }
    
    public void reportBehavior(final String behavior, final int errorCode) {
        String message = "userBehaviorStatistics action is " + behavior + ",version:" + errorCode;
        try {
            // Tries the detailed overload first, passing a count of 1 and the error code as a
            // string. If that throws anything at all, it falls back to the overload that takes
            // only the behavior name.
            X5CoreBeaconUploader.getInstance(context).userBehaviorStatistics(
                    behavior, 1, true, true, String.valueOf(errorCode));
        } catch (Throwable e) {
            X5CoreBeaconUploader.getInstance(context).userBehaviorStatistics(behavior);
        }
    }
}
