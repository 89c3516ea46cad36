/*
 * Builds the app list for editing by joining the three platform lists into a new list, with no
 * grouping headers or hidden-app filtering; mode and check-in calls are ignored.
 */
package com.tencent.wework.setting.model;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseAppEditHelper extends EnterpriseAppBaseHelper {

    public EnterpriseAppEditHelper(IEnterpriseAppData dataSource) {
        super(dataSource);
    }

    /**
     * Duplicates are kept and the input lists are not changed; the order is third-platform, then
     * micro-app, then other-platform entries.
     */
    @Override
    protected List<AppItemData> trimList(List<AppItemData> thirdPlatformList, List<AppItemData> microAppList, List<AppItemData> otherPlatformList) {
        List<AppItemData> ret = new ArrayList<AppItemData>();
        ret.addAll(thirdPlatformList);
        ret.addAll(microAppList);
        ret.addAll(otherPlatformList);
        return ret;
    }

    @Override
    protected List<AppItemData> formatList(List<AppItemData> list) {
        return null;
    }

    @Override
    public void setMode(int mode) {

    }

    @Override
    public void setCheckin(Activity context, int appOpenId) {
    }
}
