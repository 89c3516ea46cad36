/*
 * Contract for a helper that holds a list of AppItemData, switches between display modes and
 * reloads its data on request. ISetting.initEnterpriseAppMainHelper creates it and hands it the
 * IEnterpriseAppData listener.
 */
package com.tencent.wework.setting.api;

import android.app.Activity;

import com.tencent.wework.setting.model.AppItemData;

import java.util.List;

public interface IEnterpriseAppMainHelper {
    List<AppItemData> getDataList();

    void setCheckin(Activity activity, int checkin);

    void setMode(int m);

    void updateData(boolean showLoading);

    /**
     * Mode codes for setMode; the values are not contiguous and 2 is unassigned.
     */
    public interface Mode {
        public static final int MODE_ALL_APP = 6;
        public static final int MODE_BOXED = 4;
        public static final int MODE_EDITING_ALL = 1;
        public static final int MODE_EDITING_TOOL_BOX = 5;
        public static final int MODE_HIDDEN = 3;
        public static final int MODE_NORMAL = 0;
    }
}
