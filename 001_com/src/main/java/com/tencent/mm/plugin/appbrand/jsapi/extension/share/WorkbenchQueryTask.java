package com.tencent.mm.plugin.appbrand.jsapi.extension.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.android.support.util.StringUtil;
import com.tencent.mm.plugin.appbrand.ipc.MainProcessTask;
import com.tencent.wework.setting.api.IEnterpriseAppData;
import com.tencent.wework.setting.api.IEnterpriseAppMainHelper;
import com.tencent.wework.setting.api.ISetting;
import com.tencent.wework.setting.model.AppItemData;
import com.tencent.wework.setting.model.EnterpriseAppBaseHelper;

import java.util.Collections;
import java.util.List;

/**
 * Asks the main process whether a mini program is on the user's workbench, i.e. among the apps the
 * user picked for the workbench.
 */
public class WorkbenchQueryTask extends MainProcessTask implements Parcelable {
    private String appId;
    private boolean hasAddToWorkbench;

    public WorkbenchQueryTask setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public boolean isHasAddToWorkbench() {
        return hasAddToWorkbench;
    }

    @Override
    public void runInMainProcess() {
        hasAddToWorkbench = findApp(workbenchApps(), appId) != null;
    }

    static IEnterpriseAppMainHelper appHelper() {
        return ISetting.get().initEnterpriseAppMainHelper(new IEnterpriseAppData() {
            @Override
            public void onEnterpriseAppDataChanged(boolean isFirstFetchData) {
            }

            @Override
            public void onEnterpriseFavoriteAppChanged() {
            }
        });
    }

    /**
     * The apps the user picked for the workbench, in their order.
     */
    static List<AppItemData> workbenchApps() {
        IEnterpriseAppMainHelper helper = appHelper();
        if (helper instanceof EnterpriseAppBaseHelper) {
            List<AppItemData> apps = ((EnterpriseAppBaseHelper) helper).getFavoriteCustomAppList();
            if (apps != null) {
                return apps;
            }
        }
        return Collections.emptyList();
    }

    /**
     * The mini-program app of the list whose appid is appId, or null.
     */
    static AppItemData findApp(List<AppItemData> apps, String appId) {
        if (appId == null || apps == null) {
            return null;
        }
        for (AppItemData item : apps) {
            if (item.isWeiXinApp() && item.getCorpAppWxaInfo() != null
                    && appId.equals(StringUtil.utf8String(item.getCorpAppWxaInfo().appid))) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void parseFromParcel(Parcel in) {
        appId = in.readString();
        hasAddToWorkbench = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeByte((byte) (hasAddToWorkbench ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WorkbenchQueryTask> CREATOR = new Creator<WorkbenchQueryTask>() {
        @Override
        public WorkbenchQueryTask createFromParcel(Parcel in) {
            WorkbenchQueryTask task = new WorkbenchQueryTask();
            task.parseFromParcel(in);
            return task;
        }

        @Override
        public WorkbenchQueryTask[] newArray(int size) {
            return new WorkbenchQueryTask[size];
        }
    };
}
