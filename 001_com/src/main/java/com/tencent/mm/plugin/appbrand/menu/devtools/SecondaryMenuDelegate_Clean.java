/*
 * Adds a developer-menu entry that terminates the running mini program's process. A click packs
 * the app id into a CleanTask, which is parceled and run in the main process, where it asks
 * WxaProcessManager to kill the process for that id. The entry is visible only when the runtime
 * allows the vConsole switch or the app id carries the demo-info flag.
 */
package com.tencent.mm.plugin.appbrand.menu.devtools;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.tencent.luggage.launch.task.WxaProcessManager;
import com.tencent.luggage.sdk.jsapi.component.AppBrandPageViewLU;
import com.tencent.mm.plugin.appbrand.config.AppDebugInfoHelper;
import com.tencent.mm.plugin.appbrand.ipc.MainProcessTask;
import com.tencent.mm.plugin.appbrand.menu.base.BaseSecondaryMenuDelegate;
import com.tencent.wework.plugin.wxapp.R;

public class SecondaryMenuDelegate_Clean implements BaseSecondaryMenuDelegate<AppBrandPageViewLU> {

    /** Kills the mini-program process of the given app id from the main process. */
    public static class CleanTask extends MainProcessTask implements Parcelable {
        /**
         * Rebuilds a task on the receiving side: an empty instance is created, then
         * parseFromParcel fills appId, so the read order there must match writeToParcel.
         */
        public static final Parcelable.Creator<CleanTask> CREATOR = new Parcelable.Creator<CleanTask>() {
            @Override
            public CleanTask createFromParcel(Parcel parcel) {
                CleanTask cleanTask = new CleanTask();
                cleanTask.parseFromParcel(parcel);
                return cleanTask;
            }

            @Override
            public CleanTask[] newArray(int size) {
                return new CleanTask[size];
            }
        };
        /**
         * App id whose process is killed; it starts empty and performItemClick sets it before the
         * task is sent.
         */
        String appId;

        public CleanTask() {
            this.appId = "";
        }

        @Override
        public void parseFromParcel(Parcel parcel) {
            // Reads the single string that writeToParcel wrote, so any added field must be read
            // back in the order it is written.
            this.appId = parcel.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void runInMainProcess() {
            WxaProcessManager.INSTANCE.killByAppId(this.appId, -1);
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(this.appId);
        }
    }

    @Override
    public String getTitle(@NonNull Context context, @NonNull AppBrandPageViewLU pageView, String appId) {
        return context.getString(R.string.app_brand_debug_clean);
    }

    @Override
    public void performItemClick(@NonNull Context context, @NonNull AppBrandPageViewLU pageView, String appId) {
        CleanTask cleanTask = new CleanTask();
        cleanTask.appId = appId;
        cleanTask.execAsync();
    }

    @Override
    public boolean shouldShow(@NonNull Context context, @NonNull AppBrandPageViewLU pageView, String appId) {
        return AppDebugInfoHelper.canShowVConsoleSwitch(pageView.getRuntime()) || AppDebugInfoHelper.checkDemoInfoFlag(appId);
    }
}
