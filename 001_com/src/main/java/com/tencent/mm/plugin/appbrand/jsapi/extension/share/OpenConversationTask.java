/*
 * Main-process IPC task that opens a conversation for the numeric appId on the main thread. The
 * appId is the only state it adds to the parcel, written after the base task state.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.mm.plugin.appbrand.ipc.MainProcessTask;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.weworklocal.msg.api.IConversation;

public class OpenConversationTask extends MainProcessTask {

    public static final Parcelable.Creator<OpenConversationTask> CREATOR = new Parcelable.Creator<OpenConversationTask>() {
        @Override
        public OpenConversationTask createFromParcel(Parcel in) {
            return new OpenConversationTask(in);
        }

        @Override
        public OpenConversationTask[] newArray(int size) {
            return new OpenConversationTask[size];
        }
    };

    private long appId;

    public OpenConversationTask() {}

    public OpenConversationTask setAppId(long appId) {
        this.appId = appId;
        return this;
    }

    @Override
    public void runInMainProcess() {
        // The conversation is opened on the main thread, not on the thread the IPC delivers to.
        ThreadUtils.runOnMainThread(() -> IConversation.get().startOpenApiConversation(null, appId, -1));
    }

    /**
     * Reads the parcel in the same order writeToParcel wrote it: base state first, then the appId.
     */
    protected OpenConversationTask(Parcel in) {
        parseFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(appId);
    }

    @Override
    public void parseFromParcel(Parcel in) {
        super.parseFromParcel(in);
        appId = in.readLong();
    }
}
