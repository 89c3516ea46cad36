/*
 * Keeps, as a single enum instance, the logic for which enterprise apps are hidden. Hide and
 * unhide requests go straight to OpenApiEngine. A locally cached list of hidden ids can be read
 * per corp and pushed once into that engine, after which the local entry is reset. The class also
 * stores a first-time-hidden flag in the common single-process config.
 */
package com.tencent.wework.setting.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.Collection;

/**
 * 企业微信应用逻辑类
 *
 */
public enum EnterpriseAppLogic {
    INSTANCE;

    private static final String TAG = "EnterpriseAppLogic";

    public static final boolean IS_LOCAL = false;
    /**
     * Shared empty result returned when there are no local ids, so callers never receive null.
     */
    private static final long[] EMPTY_ARR = new long[0];


    public boolean isHidden(long businessId) {
        return false;
    }

    public void setHidden(long businessId, boolean isHidden) {
        OpenApiEngine.setHiddenApp(businessId, isHidden);
    }

    public void setHidden(Collection<Long> businessIdList, boolean isHidden) {
        OpenApiEngine.setHiddenApp(businessIdList, isHidden);
    }

    /**
     * 将本地保存的隐藏应用同步到隐藏设置中，然后清空本地配置.
     */
    public void syncHiddenConfigOnce() {
        long[] localHiddenAppBusinessIds = getHiddenAppBusinessIdList(true);

        Log.d(TAG, "syncHiddenConfigOnce",
                "localHiddenAppBusinessIds", WwUtil.toList(localHiddenAppBusinessIds),
                "getHiddenAppBusinessIdList", WwUtil.toList(getHiddenAppBusinessIdList(false)));

        if (!WwUtil.isEmpty(localHiddenAppBusinessIds)) {
            doSyncHiddenConfig(localHiddenAppBusinessIds);
            // Resets the whole local entry, covering every corp and not just the current one, so a
            // later sync finds no local ids to push again.
            ConfigFactory.getInstance().getCommonConfig_SingleProcess().setString("key_enterprise_app_local_hidden", "");
        }
    }

    /**
     * 将给定的应用全部设为隐藏.
     */
    private void doSyncHiddenConfig(long[] localHiddenAppBusinessIds) {
        OpenApiEngine.setHiddenApp(WwUtil.toList(localHiddenAppBusinessIds), true);
    }

    /**
     * With isLocal set, reads a JSON object from config keyed by the corp id as a string, whose
     * value is an array of ids. For example, {"123":[5,7]} with corp id 123 gives [5,7]. Text that
     * fails to parse, or has no array for that corp, gives EMPTY_ARR. Otherwise the ids come from
     * OpenApiEngine.getHideApp.
     */
    public long[] getHiddenAppBusinessIdList(boolean isLocal) {
        if (isLocal) {
            String localCache = ConfigFactory.getInstance().getCommonConfig_SingleProcess()
                    .getString("key_enterprise_app_local_hidden", "");
            JSONObject json = null;
            try {
                json = JSON.parseObject(localCache);
            } catch (Throwable e) {
            }
            if (json == null) {
                return EMPTY_ARR;
            }
            JSONArray array = json.getJSONArray("" + AccountHelper.getCorpId());
            if (array == null) {
                return EMPTY_ARR;
            }
            long[] businessIds = new long[array.size()];
            for (int i = 0; i < array.size(); i++) {
                businessIds[i] = array.getLongValue(i);
            }
            return businessIds;
        } else {
            return WwUtil.toLongArray(OpenApiEngine.getHideApp());
        }
    }

    /**
     * 是否是首次隐藏应用.
     */
    public boolean isFirstHiddenApp() {
        // Defaults to true until setIsFirstHiddenApp stores a value.
        return ConfigFactory.getInstance().getCommonConfig_SingleProcess()
                .getBoolean("key_enterprise_app_first_hidden", true);
    }

    public void setIsFirstHiddenApp(boolean val) {
        ConfigFactory.getInstance().getCommonConfig_SingleProcess().setBoolean("key_enterprise_app_first_hidden", val);
    }
}
