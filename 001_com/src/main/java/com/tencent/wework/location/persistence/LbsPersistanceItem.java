/*
 * Keeps one app's continuous-location entry: an agent id, a location type and an app id, which are
 * saved as a comma-joined string and rebuilt from it. The embedded listener runs on each location
 * update. It records whether the fix succeeded, publishes the result through curLocationLiveData,
 * and on success reports the position for the agent's app unless the profile is logged out or a
 * refusal was seen earlier. A refusal sets isUploadLocationRefuse on the main thread and tells
 * JsLbsPersistanceManager, which stops all further reports from this item. Items compare equal by
 * agentId alone.
 */
package com.tencent.wework.location.persistence;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.msg.model.LocationListManager;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.setting.model.AppItemData;
import com.tencent.weworklocal.foundation.callback.ReportAppEventCallback;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi;
import com.tencent.weworklocal.login.model.AccountHelper;

/**
 * 持续定位列表 item
 */
public class LbsPersistanceItem {

    /**
     * Separates the fields in getDiskStr and instanceFromDiskStr; every field written is a number,
     * so it never collides with field content.
     */
    public static final String SPLIT_SYMBOL = ",";
    public static final String TAG = "JsLbsPersistanceManager_" + LbsPersistanceItem.class.getSimpleName();

    public int agentId;
    public int lbsType;
    public long appid;
    public String appName;
    public String iconUrl;
    public boolean isUploadLocationRefuse = false; // 不再上报持续定位之后，应用未退出，上报持续定位结果提示失败错误码是否已经显示到 ui

    public LbsPersistanceItem() {

    }

    public LbsPersistanceItem(int agentId) {
        this.agentId = agentId;
    }

    public LbsPersistanceItem(int agentId, int lbsType) {
        this.agentId = agentId;
        this.lbsType = lbsType;
    }

    public LbsPersistanceItem(int agentId, int lbsType, long appid) {
        this.agentId = agentId;
        this.lbsType = lbsType;
        this.appid = appid;
    }

    public LbsPersistanceItem(int agentId, int lbsType, long appid, String appName, String iconUrl) {
        this.agentId = agentId;
        this.lbsType = lbsType;
        this.appid = appid;
        this.appName = appName;
        this.iconUrl = iconUrl;
    }

    // 当前持续上报定位的map页面位置中心和title
    public MutableLiveData<LocationChangeData> curLocationLiveData = new MutableLiveData<>();
    /**
     * Shared by every update for this item. The error path still updates the manager flag and the
     * LiveData, but it skips the report.
     */
    public TencentLocationListener listener = new TencentLocationListener() {
        @Override
        public void onLocationChanged(TencentLocation tencentLocation, int errCode, String reason) {
            // Set before the errCode branch, so a failed fix also clears the manager's ok flag.
            JsLbsPersistanceManager.getInstance().setIsLocationOk(errCode == 0);
            // postValue can be called from any thread; if several updates arrive before the main
            // thread runs, observers may see only the latest.
            curLocationLiveData.postValue(new LocationChangeData(tencentLocation, errCode, reason));
            if (errCode != 0) {
                WwLog.e(TAG, "onLocationChanged errcode=" + errCode + ",reason=" + reason);
            } else {
                WwOpenapi.LocationItem locationItem = new WwOpenapi.LocationItem();

                // Coordinates, name, address and zoom come from the location data item, not
                // straight from tencentLocation; the text fields are then converted to UTF-8 bytes
                // for the report message.
                final LocationListManager.LocationDataItem item = LocationListManager.LocationDataItem.newInstance(tencentLocation);
                locationItem.lat = item.getLatitude();
                locationItem.lng = item.getLongitude();
                String title = item.getName();
                locationItem.locTitle = StringUtil.getUTF8CharsFromString(title);
                String detail = item.getAddress();
                locationItem.locDetail = StringUtil.getUTF8CharsFromString(detail);
                locationItem.scale = item.getZoom();
                WwLog.i(TAG, "onLocationChanged 上报持续定位", "agentId", agentId, "lat", locationItem.lat, "lng", locationItem.lng, "title", title, "detail", detail);
                // Looked up before the login check but only used for the report; a null result
                // means nothing is reported for this update.
                AppItemData appItemData = OpenApiEngine.getAppInfoFromAgentId(agentId);

                // The stop is queued to the main thread. This callback returns without running the
                // report step below.
                if (!AccountHelper.isCurrentProfileLogin()) {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            WwLog.w(TAG, "onLocationChanged 用户未登陆，移除持续上报，agentId=" + agentId);
                            JsLbsPersistanceManager.getInstance().stopPersistanceLbs(agentId);
                        }
                    });
                    return;
                }

                // Once a refusal is recorded, this check blocks every later report, because
                // nothing in this class clears the flag again.
                if (appItemData != null && !isUploadLocationRefuse) {
                    OpenApiEngine.reportAppEvent(appItemData.getAppId(), "", 12, locationItem, new ReportAppEventCallback() {
                        @Override
                        public void onResult(int err) {
                            // Only this error code is treated as a refusal; any other result,
                            // including success, is ignored.
                            if (err == 100007) {
                                ThreadUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        WwLog.w(TAG, "reportAppEvent 上报持续定位 err=" + err + "，agentId=" + agentId);
                                        // Written on the main thread, while the check at the
                                        // report step runs in the listener callback.
                                        isUploadLocationRefuse = true;
                                        JsLbsPersistanceManager.getInstance().onUploadRefused(agentId);
                                    }
                                });
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onStatusUpdate(String s, int i, String s1) {

        }
    };
    
    /**
     * Reverses getDiskStr. For example "5,1,100" gives agentId 5, lbsType 1, appid 100, and "5,1"
     * leaves appid at 0. An empty or null string returns null.
     */
    public static LbsPersistanceItem instanceFromDiskStr(String itemStr) {
        if (TextUtils.isEmpty(itemStr))
            return null;
        
        // split drops trailing empty strings, so ",," gives zero elements and a default item,
        // while "5," gives a single element.
        final String[] elements = itemStr.split(SPLIT_SYMBOL);
        try {
            switch (elements.length) {
                case 0:
                    return new LbsPersistanceItem();
                case 1:
                    return new LbsPersistanceItem(Integer.parseInt(elements[0]));
                case 2:
                    return new LbsPersistanceItem(Integer.parseInt(elements[0]), Integer.parseInt(elements[1]));
                // Three or more elements: anything after the third is ignored.
                default: {
                    return new LbsPersistanceItem(Integer.parseInt(elements[0]), Integer.parseInt(elements[1]), Long.parseLong(elements[2]));
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes only agentId, lbsType and appid, so for agentId 5, lbsType 1, appid 100 it returns
     * "5,1,100". appName and iconUrl are not saved, so items rebuilt from this string have them
     * null.
     */
    public String getDiskStr() {
        return agentId +
                SPLIT_SYMBOL +
                lbsType +
                SPLIT_SYMBOL +
                appid;
    }

    @Override
    public String toString() {
        return "LbsPersistanceItem{" +
                "agentId=" + agentId +
                ", lbsType=" + lbsType +
                ", appid=" + appid +
                '}';
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof LbsPersistanceItem)
            return this.agentId == ((LbsPersistanceItem) obj).agentId;
        return false;
    }

    /**
     * A non-static inner class, so each instance keeps a reference to the item whose listener
     * created it.
     */
    public class LocationChangeData {
        public TencentLocation location;
        public int errCode;
        public String reason;

        public LocationChangeData(TencentLocation location, int errCode, String reason) {
            this.location = location;
            this.errCode = errCode;
            this.reason = reason;
        }
    }
}
