package com.tencent.wework.wecast;

import android.app.Activity;
import android.content.Context;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.multitalk.controller.meeting.wecast.WeCastUtil;
import com.tencent.wework.multitalk.controller.meeting.wecast.api.IWeCast;

/**
 * The IWeCast service that MK.service finds by name: hands the calls on to WeCastUtil. The cast
 * sender screen belongs to an outside casting SDK that is not in this build, so casting is not
 * available here. Only get_ParamKey_VisitToken and launchWeCast do work.
 */
public class WeCastApiImpl implements IWeCast {

    private static final String TAG = "WeCastApiImpl";

    @Override
    public String get_ParamKey_VisitToken() {
        return WeCastUtil.ParamKey_VisitToken;
    }

    @Override
    public String get_ACTION_MIN() {
        return null;
    }

    @Override
    public boolean isTopActivityIsWecastActivity() {
        return false;
    }

    @Override
    public void launchWeCast(Activity activity, int scene, String visitToken, boolean isIgnoreTencent) {
        Log.i(TAG, "launchWeCast: cast sender not available", scene);
        WeCastUtil.launchWeCast(activity, scene, visitToken, isIgnoreTencent);
    }

    @Override
    public void exit(String scene) {
    }

    @Override
    public boolean isCasting() {
        return false;
    }

    @Override
    public void register(Context context) {
    }

    @Override
    public void unRegister(Context context) {
    }

    @Override
    public void hideFloatingCallView(boolean toFullScreenCall) {
    }

    @Override
    public void showFloatingCallView() {
    }
}
