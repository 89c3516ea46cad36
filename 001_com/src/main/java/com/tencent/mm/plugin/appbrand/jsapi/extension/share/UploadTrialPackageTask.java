package com.tencent.mm.plugin.appbrand.jsapi.extension.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.mm.plugin.appbrand.ipc.MainProcessTask;
import com.tencent.wework.launch.wxapp.AppBrandLuanchTrial;

/**
 * Uploads, from the main process, the package of the mini program to set as its trial version.
 */
public class UploadTrialPackageTask extends MainProcessTask implements Parcelable {
    public String appId;

    @Override
    public void runInMainProcess() {
        AppBrandLuanchTrial.uploadTrialAppPackage(appId);
        callback();
    }

    @Override
    public void runInClientProcess() {
        releaseMe();
    }

    @Override
    public void parseFromParcel(Parcel in) {
        appId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UploadTrialPackageTask> CREATOR = new Creator<UploadTrialPackageTask>() {
        @Override
        public UploadTrialPackageTask createFromParcel(Parcel in) {
            UploadTrialPackageTask task = new UploadTrialPackageTask();
            task.parseFromParcel(in);
            return task;
        }

        @Override
        public UploadTrialPackageTask[] newArray(int size) {
            return new UploadTrialPackageTask[size];
        }
    };
}
