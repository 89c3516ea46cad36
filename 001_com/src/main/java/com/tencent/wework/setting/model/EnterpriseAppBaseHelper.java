package com.tencent.wework.setting.model;

import android.app.Activity;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.setting.api.IEnterpriseAppMainHelper;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.pb.Corpinfo;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads the corp's apps and hands them to the subclass, which lays them out for one screen. The
 * apps are split into third-party apps, mini programs and the rest; the favorite apps of the user
 * are kept beside them.
 */
public abstract class EnterpriseAppBaseHelper implements IEnterpriseAppMainHelper {
    private static final String TAG = "EnterpriseAppBaseHelper";

    public interface IEnterpriseAppData extends com.tencent.wework.setting.api.IEnterpriseAppData {
    }

    private final com.tencent.wework.setting.api.IEnterpriseAppData mDataSource;

    /**
     * Groups are ordered by their group order when any app carries one, else by group index.
     */
    protected boolean mUseGroupOrder = false;

    private List<AppItemData> mThirdPlatformList = new ArrayList<>();
    private List<AppItemData> mMicroAppList = new ArrayList<>();
    private List<AppItemData> mOtherPlatformList = new ArrayList<>();
    private List<AppItemData> mDataList = new ArrayList<>();

    private int mFavoriteAppShowType = 0;
    private List<AppItemData> mFavoriteCustomAppList = new ArrayList<>();
    private List<AppItemData> mFavoriteRecommendAppList = new ArrayList<>();

    /**
     * The data source may be null when only the lists are read.
     */
    protected EnterpriseAppBaseHelper(com.tencent.wework.setting.api.IEnterpriseAppData dataSource) {
        mDataSource = dataSource;
    }

    protected abstract List<AppItemData> trimList(List<AppItemData> thirdPlatformList, List<AppItemData> microAppList, List<AppItemData> otherPlatformList);

    protected abstract List<AppItemData> formatList(List<AppItemData> list);

    @Override
    public abstract void setMode(int mode);

    @Override
    public abstract void setCheckin(Activity context, int appOpenId);

    /**
     * Reads the cached apps at once; when there are none yet they are fetched and the data source
     * hears of them later.
     */
    @Override
    public void updateData(final boolean showLoading) {
        List<WwOpenapi.WSNewCorpAppDetail> cached = OpenApiEngine.GetCachedCorpAppsGroups();
        if (!WwUtil.isEmpty(cached)) {
            setAppDetails(cached);
            refreshData(showLoading);
            return;
        }
        OpenApiEngine.getCorpAppGroupList(new OpenApiEngine.IGetNewAppDetailListCallback() {
            @Override
            public void onGetNewAppDetailList(int errorCode, List<WwOpenapi.WSNewCorpAppDetail> dataList) {
                WwLog.d(TAG, "updateData onGetNewAppDetailList", errorCode, WwUtil.getSize(dataList));
                if (errorCode == 0 && dataList != null) {
                    setAppDetails(dataList);
                }
                refreshData(showLoading);
            }
        });
    }

    private void setAppDetails(List<WwOpenapi.WSNewCorpAppDetail> details) {
        List<AppItemData> thirdPlatformList = new ArrayList<>();
        List<AppItemData> microAppList = new ArrayList<>();
        List<AppItemData> otherPlatformList = new ArrayList<>();
        boolean useGroupOrder = false;
        for (WwOpenapi.WSNewCorpAppDetail detail : details) {
            AppItemData item = detail == null ? null : OpenApiEngine.getAppItemDataFromDetail(detail);
            if (item == null || !item.isOpen) {
                continue;
            }
            if (item.getGroupOrder() != 0) {
                useGroupOrder = true;
            }
            if (item.bussinessId == AppItemData.EnterpriseAppType.TYPE_THRID_PARTY) {
                thirdPlatformList.add(item);
            } else if (item.isWeiXinApp()) {
                microAppList.add(item);
            } else {
                otherPlatformList.add(item);
            }
        }
        mThirdPlatformList = thirdPlatformList;
        mMicroAppList = microAppList;
        mOtherPlatformList = otherPlatformList;
        mUseGroupOrder = useGroupOrder;
    }

    /**
     * Lays out the apps already read again, as for a new mode, and tells the data source.
     */
    public void refreshData() {
        refreshData(false);
    }

    private void refreshData(boolean changed) {
        List<AppItemData> list = trimList(new ArrayList<>(mThirdPlatformList), new ArrayList<>(mMicroAppList),
                new ArrayList<>(mOtherPlatformList));
        mDataList = list == null ? new ArrayList<AppItemData>() : list;
        if (mDataSource != null) {
            mDataSource.onEnterpriseAppDataChanged(changed);
        }
    }

    @Override
    public List<AppItemData> getDataList() {
        return mDataList;
    }

    /**
     * Every app, in list order, without the group headers.
     */
    public List<AppItemData> getAllAppWithoutGroup() {
        List<AppItemData> ret = new ArrayList<>(mThirdPlatformList);
        ret.addAll(mMicroAppList);
        ret.addAll(mOtherPlatformList);
        return ret;
    }

    /**
     * The apps that hand the user's authorization on when they open.
     */
    public List<AppItemData> getOpenAuthDataList() {
        List<AppItemData> ret = new ArrayList<>();
        for (AppItemData item : getAllAppWithoutGroup()) {
            if (item.openSendAuth) {
                ret.add(item);
            }
        }
        return ret;
    }

    /**
     * Fetches the user's favorite apps and tells the data source when they are in.
     */
    public void refreshFavoriteAppData() {
        OpenApiEngine.getUserCommonApp(new OpenApiEngine.IGetFavoriteAppListCallback() {
            @Override
            public void onGetFavoriteAppList(int errorCode, WwOpenapi.GetUserCommonAppRsp rsp) {
                WwLog.d(TAG, "refreshFavoriteAppData", errorCode);
                if (errorCode != 0 || rsp == null) {
                    return;
                }
                mFavoriteAppShowType = rsp.applistType;
                mFavoriteCustomAppList = findApps(rsp.customAppId);
                mFavoriteRecommendAppList = findApps(rsp.recommendAppId);
                if (mDataSource != null) {
                    mDataSource.onEnterpriseFavoriteAppChanged();
                }
            }
        });
    }

    private List<AppItemData> findApps(long[] appIds) {
        if (appIds == null) {
            return new ArrayList<>();
        }
        List<AppItemData> all = getAllAppWithoutGroup();
        List<AppItemData> ret = new ArrayList<>(appIds.length);
        for (long appId : appIds) {
            for (AppItemData item : all) {
                if (item.getAppId() == appId) {
                    ret.add(item);
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * 0 shows the recommended apps, any other value the user's own choice.
     */
    public int getFavoriteAppShowType() {
        return mFavoriteAppShowType;
    }

    public List<AppItemData> getFavoriteAppList() {
        return mFavoriteAppShowType == 0 ? getFavoriteRecommendAppList() : getFavoriteCustomAppList();
    }

    public List<AppItemData> getFavoriteCustomAppList() {
        return Collections.unmodifiableList(mFavoriteCustomAppList);
    }

    public List<AppItemData> getFavoriteRecommendAppList() {
        return Collections.unmodifiableList(mFavoriteRecommendAppList);
    }

    protected boolean isCurrentCorpVerified() {
        return EnterpriseManagerEngine.isCorpVerified();
    }

    /**
     * The guide to more apps is for those who may open them: the admins.
     */
    protected boolean hasMoreAppGuideEntry() {
        return AccountHelper.isCurrentUserEnterpriseAdmin() || AccountHelper.isCurrentUserEnterpriseCreator();
    }

    public static AppItemData transform(WwOpenapi.WSNewCorpAppDetail detail) {
        return detail == null ? null : OpenApiEngine.getAppItemDataFromDetail(detail);
    }

    /**
     * Whether the corp's built-in app with this business id is open for the user.
     */
    public static boolean isAppShow(int businessId) {
        if (!AccountHelper.isProfileExist()) {
            return false;
        }
        Corpinfo.CorpConfig corpInfo = Application.getInstance().GetProfileManager().GetCurrentProfile().getCorpInfo();
        if (corpInfo == null || corpInfo.defaultApp == null) {
            return false;
        }
        for (Corpinfo.DefaultApplication item : corpInfo.defaultApp) {
            if (item != null && item.businessId == businessId) {
                return checkControlOpenState(1 == item.appState, item);
            }
        }
        return false;
    }

    public static boolean isMailAppOpen() {
        return isAppShow(10004);
    }

    /**
     * An open built-in app still stays shut when the user has hidden it.
     */
    public static boolean checkControlOpenState(boolean isOpen, Corpinfo.DefaultApplication item) {
        if (!isOpen || item == null) {
            return false;
        }
        return !OpenApiEngine.getHideApp().contains((long) item.businessId);
    }
}
