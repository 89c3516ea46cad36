package com.tencent.wework.common.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.wework.common.utils.WwUtil;

/**
 * The app's named SharedPreferences files, opened in private mode.
 */
public class SPManager {

    public static SharedPreferences getSp(String name) {
        return WwUtil.APPLICATION_CONTEXT.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(String name) {
        return getSp(name).edit();
    }
}
