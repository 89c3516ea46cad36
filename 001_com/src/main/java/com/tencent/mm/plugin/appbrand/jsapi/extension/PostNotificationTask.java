/*
 * Carries an event name and a string payload from the client process to the main process, where
 * they are dispatched through the event center. The fields are written and read in the same order
 * (appId, event, data), so CREATOR rebuilds matching values on the receiving side. appId travels
 * with the task but runInMainProcess does not use it.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.mm.plugin.appbrand.ipc.MainProcessTask;
import com.tencent.wework.common.utils.WwUtil;

class PostNotificationTask extends MainProcessTask {
    public String appId;
    public String event;
    public String data;

    /**
     * Nothing comes back to the client, so this side has no work.
     */
    @Override
    public void runInClientProcess() {
        // do nothing
    }

    @Override
    public void runInMainProcess() {
        try {
            // The three zeros are fixed arguments. Any exception from the dispatch is swallowed,
            // so the sender gets no failure signal.
            WwUtil.getEventCenter().dispatchEvent(event, 0, 0, 0, data);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void parseFromParcel(Parcel in) {
        appId = in.readString();
        event = in.readString();
        data = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(event);
        dest.writeString(data);
    }

    public static final Parcelable.Creator<PostNotificationTask> CREATOR
            = new Parcelable.Creator<PostNotificationTask>() {

        public PostNotificationTask createFromParcel(Parcel source) {
            PostNotificationTask task = new PostNotificationTask();
            task.parseFromParcel(source);
            return task;
        }

        public PostNotificationTask[] newArray(int size) {
            return new PostNotificationTask[size];
        }
    };
}
