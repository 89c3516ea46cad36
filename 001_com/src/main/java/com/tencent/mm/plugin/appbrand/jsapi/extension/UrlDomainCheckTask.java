/*
 * Checks an app id and URL on the main side and hands the task, with errorcode and errmsg filled
 * in, to a callback in the client process. doCheck calls keepMe before starting the async run, and
 * runInClientProcess calls the callback and then releaseMe, so each keep is paired with one
 * release. Fields cross processes only through the parcel methods, whose orders must match.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.mm.plugin.appbrand.annotations.ClientProcess;
import com.tencent.mm.plugin.appbrand.ipc.MainProcessTask;
import com.tencent.wework.common.utils.Callback1;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ThreadUtils;

class UrlDomainCheckTask extends MainProcessTask implements Parcelable {
    private static final String TAG = "UrlDomainCheckTask";
    String appid = "";
    String url;
    /**
     * The values set below are -1 for an empty appid and -2 for an empty url; 0 stays only when
     * both checks pass.
     */
    int errorcode = 0; // 检测不通过errcode<0
    String errmsg = "";

    /**
     * Not written to the parcel, so the copy that CREATOR builds on the main side has a null
     * callback.
     */
    @ClientProcess
    Callback1<UrlDomainCheckTask> callback;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // super is written first and read first, so the base class's data comes before appid, url,
        // errorcode and errmsg in both directions.
        super.writeToParcel(dest, flags);
        dest.writeString(appid);
        dest.writeString(url);
        dest.writeInt(errorcode);
        dest.writeString(errmsg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void parseFromParcel(Parcel in) {
        super.parseFromParcel(in);
        appid = in.readString();
        url = in.readString();
        errorcode = in.readInt();
        errmsg = in.readString();
    }

    @Override
    public void runInClientProcess() {
        super.runInClientProcess();
        if (callback != null) {
            callback.call(this);
        }
        releaseMe();
    }

    public void doCheck() {
        // keepMe must come before execAsync so the task stays held until runInClientProcess
        // reaches releaseMe.
        keepMe();
        execAsync();
    }

    @Override
    public void runInMainProcess() {
        // realCheck is posted to the main thread instead of running on the calling thread.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                realCheck();
            }
        });
    }

    private void realCheck() {
        // The checks run in order, so an empty appid wins. A null or empty appid with an empty url
        // gives -1 "bad appid".
        if (TextUtils.isEmpty(appid)) {
            errorcode = -1;
            errmsg = "bad appid";
            callback();
            return;
        }
        if (TextUtils.isEmpty(url)) {
            errorcode = -2;
            errmsg = "empty url";
            callback();
            return;
        }

        Log.w(TAG, "VerifyOpenWebview req url=", url, appid);
    }

    public static final Creator<UrlDomainCheckTask> CREATOR = new Creator<UrlDomainCheckTask>() {
        public UrlDomainCheckTask createFromParcel(Parcel source) {
            UrlDomainCheckTask task = new UrlDomainCheckTask();
            task.parseFromParcel(source);
            return task;
        }

        public UrlDomainCheckTask[] newArray(int size) {
            return new UrlDomainCheckTask[size];
        }
    };
}
