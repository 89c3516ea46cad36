package com.tencent.mm.plugin.appbrand.jsapi.extension.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.mm.plugin.appbrand.ipc.MainProcessTask;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataISBsCallback;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.setting.model.AppItemData;
import com.tencent.wework.setting.model.SettingEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a mini program to the user's workbench apps, or removes it, in the main process; the
 * callback hears whether the server took the new list.
 */
public class WorkbenchModifyTask extends MainProcessTask implements Parcelable {
    private static final String TAG = "WorkbenchModifyTask";
    private static final int APP_LIST_TYPE_CUSTOM = 1;

    public interface Callback {
        void onResult(boolean success);
    }

    private String appId;
    private boolean add;
    private boolean success;
    private Callback callback;

    public WorkbenchModifyTask setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public WorkbenchModifyTask setAdd(boolean add) {
        this.add = add;
        return this;
    }

    public WorkbenchModifyTask setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void execAsync() {
        keepMe();
        super.execAsync();
    }

    @Override
    public void runInMainProcess() {
        List<AppItemData> workbench = WorkbenchQueryTask.workbenchApps();
        AppItemData app = WorkbenchQueryTask.findApp(WorkbenchQueryTask.appHelper().getDataList(), appId);
        if (app == null) {
            Log.w(TAG, "runInMainProcess no app:", appId);
            finish(false);
            return;
        }
        List<Long> ids = new ArrayList<>();
        for (AppItemData item : workbench) {
            if (item.getAppId() != app.getAppId()) {
                ids.add(item.getAppId());
            }
        }
        if (add) {
            ids.add(app.getAppId());
        }
        long[] appIds = new long[ids.size()];
        for (int i = 0; i < appIds.length; i++) {
            appIds[i] = ids.get(i);
        }
        OpenApiEngine.setUserCommonApp(APP_LIST_TYPE_CUSTOM, appIds, new ICommonResultDataISBsCallback() {
            @Override
            public void onResult(int errCode, String errMsg, byte[] data) {
                Log.w(TAG, "setUserCommonApp onResult:", errCode, errMsg, add);
                boolean ok = errCode == 0 && data != null;
                if (ok) {
                    SettingEngine.setFavoriteAppShowType(APP_LIST_TYPE_CUSTOM);
                    WwUtil.getEventCenter().dispatchEvent("event_update_favorite_app", 0, 0, 0, null);
                }
                finish(ok);
            }
        });
    }

    private void finish(boolean ok) {
        success = ok;
        callback();
    }

    @Override
    public void runInClientProcess() {
        releaseMe();
        if (callback != null) {
            callback.onResult(success);
        }
    }

    @Override
    public void parseFromParcel(Parcel in) {
        appId = in.readString();
        add = in.readByte() != 0;
        success = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeByte((byte) (add ? 1 : 0));
        dest.writeByte((byte) (success ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WorkbenchModifyTask> CREATOR = new Creator<WorkbenchModifyTask>() {
        @Override
        public WorkbenchModifyTask createFromParcel(Parcel in) {
            WorkbenchModifyTask task = new WorkbenchModifyTask();
            task.parseFromParcel(in);
            return task;
        }

        @Override
        public WorkbenchModifyTask[] newArray(int size) {
            return new WorkbenchModifyTask[size];
        }
    };
}
