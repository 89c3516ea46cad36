package com.tencent.mm.plugin.appbrand.jsapi.extension.share;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.mm.plugin.appbrand.ipc.MainProcessTask;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.PrivateMsgUtil;

/**
 * Asks the main process about the conversation a share ticket stands for (PrivateMsgUtil keeps
 * the tickets, one per share key, the key naming the recipients as "id" or "id@chatroom").
 * Step 1 checks the ticket (and, with checkForward, hands it on for step 2); step 2 sends the
 * message parameters and answers with the recipients.
 */
public class SendMessageToConvIPC extends MainProcessTask implements Parcelable {
    private static final String TAG = "SendMessageToConvIPC";

    public interface Runtime {
        void run(SendMessageToConvIPC result);
    }

    public String appid;
    public String shareTicket;
    public boolean checkForward;
    public Bundle msgParams;

    public int errcode;
    public String errmsg;
    public String toUser;
    public String appendText;
    public Bundle ext;

    private int step;
    private Runtime runtime;

    public SendMessageToConvIPC() {
    }

    /**
     * Runs the step in the main process; runtime hears the answer on the main thread.
     */
    public void await(int step, @NonNull Runtime runtime) {
        this.step = step;
        this.runtime = runtime;
        keepMe();
        execAsync();
    }

    @Override
    public void runInMainProcess() {
        String shareKey = TextUtils.isEmpty(shareTicket) ? "" : PrivateMsgUtil.getShareKey(shareTicket);
        Log.w(TAG, "runInMainProcess step, appid, checkForward, hasKey:", step, appid, checkForward, !TextUtils.isEmpty(shareKey));
        if (TextUtils.isEmpty(shareKey)) {
            errcode = -1;
            errmsg = "invalid shareTicket";
        } else if (step == 2) {
            errcode = 0;
            toUser = shareKey;
            ext = msgParams;
            appendText = msgParams == null ? null : msgParams.getString("appendText");
        } else {
            errcode = 0;
        }
        callback();
    }

    @Override
    public void runInClientProcess() {
        releaseMe();
        if (runtime != null) {
            runtime.run(this);
        }
    }

    @Override
    public void parseFromParcel(Parcel in) {
        appid = in.readString();
        shareTicket = in.readString();
        checkForward = in.readByte() != 0;
        msgParams = in.readBundle(getClass().getClassLoader());
        errcode = in.readInt();
        errmsg = in.readString();
        toUser = in.readString();
        appendText = in.readString();
        ext = in.readBundle(getClass().getClassLoader());
        step = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appid);
        dest.writeString(shareTicket);
        dest.writeByte((byte) (checkForward ? 1 : 0));
        dest.writeBundle(msgParams);
        dest.writeInt(errcode);
        dest.writeString(errmsg);
        dest.writeString(toUser);
        dest.writeString(appendText);
        dest.writeBundle(ext);
        dest.writeInt(step);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SendMessageToConvIPC> CREATOR = new Creator<SendMessageToConvIPC>() {
        @Override
        public SendMessageToConvIPC createFromParcel(Parcel in) {
            SendMessageToConvIPC ipc = new SendMessageToConvIPC();
            ipc.parseFromParcel(in);
            return ipc;
        }

        @Override
        public SendMessageToConvIPC[] newArray(int size) {
            return new SendMessageToConvIPC[size];
        }
    };
}
