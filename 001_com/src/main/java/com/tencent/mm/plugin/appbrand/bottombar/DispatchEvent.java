/*
 * Carries a topic and message code across processes and redispatches them on the main process's
 * event center. dispatch queues the task, Parcel transfer uses writeToParcel and parseFromParcel,
 * and runInMainProcess performs the dispatch with the remaining arguments fixed at 0, 0 and null.
 */
package com.tencent.mm.plugin.appbrand.bottombar;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.mm.plugin.appbrand.ipc.MainProcessTask;
import com.tencent.wework.common.utils.WwUtil;

class DispatchEvent extends MainProcessTask implements Parcelable {

    String topic;
    int msgCode;

    /**
     * execAsync returns without waiting for the event to be delivered.
     */
    public void dispatch() {
        execAsync();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written after the superclass data. parseFromParcel must read them in the
        // same order: topic, then msgCode.
        super.writeToParcel(dest, flags);
        dest.writeString(topic);
        dest.writeInt(msgCode);
    }

    @Override
    public void parseFromParcel(Parcel in) {
        super.parseFromParcel(in);
        topic = in.readString();
        msgCode = in.readInt();
    }

    @Override
    public void runInMainProcess() {
        WwUtil.getEventCenter().dispatchEvent(topic, msgCode, 0, 0, null);
    }

    public static final Creator<DispatchEvent> CREATOR = new Creator<DispatchEvent>() {
        @Override
        public DispatchEvent createFromParcel(Parcel source) {
            // Builds an empty task and then fills it from the parcel, the same path
            // parseFromParcel takes on direct reads.
            DispatchEvent task = new DispatchEvent();
            task.parseFromParcel(source);
            return task;
        }

        @Override
        public DispatchEvent[] newArray(int size) {
            return new DispatchEvent[size];
        }
    };

}
