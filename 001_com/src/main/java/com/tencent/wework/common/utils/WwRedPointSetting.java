/*
 * Declares boolean red-point flags that default to false and are stored in the "redpoint_info"
 * preferences file rather than the general one, by overriding getSp. Four keys append
 * WwUtil.getFullVersionName(), so when that value changes they read new entries that start at
 * false again.
 */
package com.tencent.wework.common.utils;

public class WwRedPointSetting extends WwSetting<Boolean>{
    /**
     * RedPoint Setting
     */
    private static final String SP_NAME = "redpoint_info";

    public static final WwRedPointSetting ME_SETTING_ABOUT_UPGRADE_BY_VERSION = new WwRedPointSetting("me_setting_about_upgrade_" + WwUtil.getFullVersionName(), false);
    public static final WwRedPointSetting ME_SETTING_ABOUT_BY_VERSION = new WwRedPointSetting("me_setting_about_" + WwUtil.getFullVersionName(), false);
    public static final WwRedPointSetting ME_SETTING = new WwRedPointSetting("me_setting", false);
    public static final WwRedPointSetting ME_SETTING_BY_VERSION = new WwRedPointSetting("me_setting_" + WwUtil.getFullVersionName(), false);
    public static final WwRedPointSetting ME_SETTING_SWITCH_ACCOUNT = new WwRedPointSetting("switch_account", false);
    public static final WwRedPointSetting ME_BY_VERSION = new WwRedPointSetting("me_" + WwUtil.getFullVersionName(), false);

    private WwRedPointSetting(String k, Boolean v){
        super(k, v);
    }

    /**
     * Sends every get and set on these flags to the red-point file.
     */
    @Override
    String getSp() {
        return SP_NAME;
    }
}
