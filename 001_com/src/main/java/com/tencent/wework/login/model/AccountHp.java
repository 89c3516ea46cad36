/*
 * Holds static login state that the login flow shares and forwards login requests to the grand
 * profile service. Wx-code login, captcha request and captcha check each build their parameters
 * and call the matching GrandProfileService method. Results come back through the supplied
 * callbacks, except in loginGetCaptcha, where the result is only logged.
 */
package com.tencent.wework.login.model;

import android.content.Intent;

import com.tencent.wework.common.controller.InternationalCodeEngine;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.foundation.callback.ICommonLoginCallback;
import com.tencent.wework.foundation.callback.ILoginAuthErrorCallback;
import com.tencent.wework.foundation.logic.Application;
import com.tencent.wework.foundation.logic.GrandProfileService;
import com.tencent.wework.foundation.model.pb.Common;

import java.util.List;

public class AccountHp {
    private static final String TAG = "AccountHelper";
    protected static boolean sPcOnline = false;
    /**
     * Clears sCurrent when run, dropping the held intent reference.
     */
    protected static Runnable sRunner = new Runnable() {
        @Override
        public void run() {
            sCurrent = null;
        }
    };

    public static List<Common.OnlineInfo> sOnlineInfoList;
    public static long sLoginTimeLocal = 0;

    protected static Intent sCurrent;

    protected static UserInfo sLoginUserInfo;
    public static boolean sIsLogining = false;
    public static boolean sIsEnterpriseStartLogin = false;
    protected static UserInfo.IUserInfoUpdate sGlobalUserInfoUpdateCallback = null;

    /**
     * Stores the flag and returns it, so a call can sit inline in a condition.
     */
    public static boolean setEnterpriseStartLogin(boolean enable) {
        sIsEnterpriseStartLogin = enable;
        return enable;
    }


    public static UserInfo getLoginUserInfo() {
        return sLoginUserInfo;
    }

    public static void doWxCodeLogin(String code, String wxappid, boolean check_mobile,
                                     String mobile, ILoginAuthErrorCallback callback) {
        Application.getInstance().GetProfileManager().GetGrandProfileService().LoginByWxCode(code, wxappid, check_mobile, mobile, callback);
    }

    public static GrandProfileService getGrandLoginService() {
        return Application.getInstance().GetProfileManager().GetGrandProfileService();
    }

    /**
     * The country code is normalised through InternationalCodeEngine before encoding. Phone and
     * code become bytes in the platform default charset, and a null phone throws
     * NullPointerException.
     */
    public static void doLoginCheckCaptcha(String code, String phone, String captcha, boolean check_mobile,
                                           String authToken, long corpId, ILoginAuthErrorCallback callback) {
        Common.PhoneItem phoneItem = new Common.PhoneItem();
        phoneItem.phoneNumber = phone.getBytes();
        phoneItem.internationalCode = InternationalCodeEngine.getValidInternationalCode(code).getBytes();
        Application.getInstance().GetProfileManager().GetGrandProfileService().LoginCheckCaptcha(phoneItem, captcha,
                check_mobile, authToken, corpId, callback);
    }

    /**
     * Unlike doLoginCheckCaptcha, the code is encoded as given, without normalisation. The
     * callback only logs, so success or failure is not reported back to the caller.
     */
    public static void loginGetCaptcha(String code, String phone) {
        Common.PhoneItem phoneItem = new Common.PhoneItem();
        phoneItem.phoneNumber = phone.getBytes();
        phoneItem.internationalCode = code.getBytes();
        Application.getInstance().GetProfileManager().GetGrandProfileService().LoginGetCaptcha(phoneItem, 0, new ICommonLoginCallback() {
            @Override
            public void onLogin(int loginResultType, int flag, int step, String msg) {
                WwLog.log(4, TAG,
                        "LoginGetCaptcha, " + loginResultType+", "+flag+", "+step+", "+msg);
            }
        });
    }
}
