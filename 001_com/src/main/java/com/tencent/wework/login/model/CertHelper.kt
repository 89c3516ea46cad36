/*
 * Drives certificate (CA) login and keeps the per-user flags that go with it. createCertAndCaAuth
 * gets an OAuth code, has the cert SDK create a certificate under a PIN from genPin, then passes
 * on to authWithCert. authWithCert signs in with the local certificate and confirms the result on
 * the server through OpenApiEngine.CaAuth. The PIN and every preference key here come from
 * getLocalUserKey, so they change with device, account name or corp. A successful CA login is
 * stored in the "keyCert" preference file and read back by hasCALogined; the admin gesture flag
 * lives in its own file.
 */
package com.tencent.wework.login.model

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.tencent.wework.common.sharedpreference.SPManager
import com.tencent.wework.common.utils.DialogUtil
import com.tencent.wework.common.utils.Hash
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.WeworkUtil
import com.tencent.wework.common.utils.WwLog
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.enterprisemgr.model.EnterpriseService
import com.tencent.wework.login.R
import com.tencent.wework.login.util.LoginModeUtil
import com.tencent.wework.msg.model.OpenApiEngine
import com.tencent.weworklocal.foundation.callback.ICommonResultDataCallback
import com.tencent.weworklocal.foundation.callback.ICommonResultWithMessageCallback
import com.tencent.weworklocal.foundation.callback.ILogoutCallback
import com.tencent.weworklocal.foundation.logic.Application
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi
import com.tencent.weworklocal.login.model.AccountHelper

const val SP_KEY_ADMIN_UNLOCK = "key_admin_unlock"

const val USE_PRINT_CA_LOGIN = 1
const val USE_GESTURE_CA_LOGIN = 2

val TAG: String? = "CertHelper"

/**
 * PIN 取本地用户 key 哈希值十六进制的前 6 位
 */
fun genPin(): String {
    // genPin and getSPCALoginPrefix build on the same key, so the PIN stays the same between cert
    // creation, authentication and deletion as long as device, account and corp stay the same.
    val uniqueId = getLocalUserKey();
    WwLog.log(Log.INFO, TAG, "genPin");
    val hashInt = Hash.hashInt(uniqueId);

    // Negative hashes come out as full 8-digit two's-complement hex, e.g. -1 gives "ffffffff",
    // which is cut to "ffffff".
    var result = Integer.toHexString(hashInt);

    result = result.substring(0, 6);

    return result;
}

/**
 * Joins the device IMEI, the local login account name and the logged-in user's corp id with
 * underscores, e.g. IMEI "12-34", account "acct", corp "c1" give "1234_acct_c1".
 */
private fun getLocalUserKey(): String {
    var ret = WwUtil.getImei();
    ret = ret.replace("-", "");

    val loginConfigManager =
        Application.getInstance().GetLoginConfigManager();
    val loginInfo = loginConfigManager.getLocalLoginInfo();
    val accountName = loginInfo.accountName;

    val user = AccountHelper.getLoginUser();

    return "${ret}_${accountName}_${user.corpId}";
}

/**
 * Shows a progress dialog; every failure before authWithCert calls onCertAuthFail and then
 * dismisses that dialog.
 */
fun createCertAndCaAuth(activity: Context, callback: CertAuthCallback) {
    DialogUtil.showProgress(
        activity,
        WwUtil.getString(R.string.requesting_cert)
    );

    OpenApiEngine.GetOAuthCode(
        11001.toString(),
        ""
    ) { errorCode: Int, authcode: String ->
        if (errorCode != 0 || TextUtils.isEmpty(authcode)) {
            callback.onCertAuthFail();
            DialogUtil.dissmissProgress(activity);
            return@GetOAuthCode;
        }
        // The PIN is built again here, and it is the same one authWithCert receives below.
        val pin = genPin();
        CertSdkWrapper.getInstance()
            .requestToCreateCert(
                pin,
                authcode,
                null,
                WwUtil.APPLICATION_CONTEXT
            ) cb@{ result: CertResult? ->
                if (result!!.resultCode != CertResultCodeConstant.SAR_OK.getResultCode()) {
                    callback.onCertAuthFail();
                    DialogUtil.dissmissProgress(activity);
                    return@cb;
                }
                // authWithCert shows its own "verifying" progress dialog and reports to the same
                // callback.
                authWithCert(activity, pin, callback);
            }
    }
}

/**
 * Reads the local certificate, authenticates with it and the PIN, then sends the SDK's result code
 * to CaAuth and parses the reply as a CAAuthRsp. An SDK code other than SAR_OK, a nonzero CaAuth
 * error, a parse exception or isSuccess other than 1 all go through authFail.
 */
fun authWithCert(activity: Context, pin: String, callback: CertAuthCallback) {
    DialogUtil.showProgress(
        activity,
        WwUtil.getString(R.string.verifying_cert)
    );
    val instance = CertSdkWrapper.getInstance();
    instance!!.GetLocalCert(WwUtil.APPLICATION_CONTEXT,
        callback@{ certResult: CertResult ->
            CertSdkWrapper.getInstance()
                .authWithCert(
                    certResult.cert,
                    pin
                ) innerCallback@{ result: CertResult? ->
                    if (result!!.resultCode != CertResultCodeConstant.SAR_OK.getResultCode()) {
                        authFail(activity, callback);
                        return@innerCallback;
                    }
                    OpenApiEngine.CaAuth(
                        result.code,
                        ICommonResultDataCallback { errorCode: Int, authRspResult: ByteArray? ->
                            WwLog.d(
                                "LoginSetFingerPrintActivity",
                                "CaAuth onResult errorCode",
                                errorCode,
                                "data size",
                                WwUtil.getLength(authRspResult)
                            );
                            if (errorCode != 0) {
                                authFail(activity, callback);
                                return@ICommonResultDataCallback;
                            }
                            try {
                                val caAuthRsp = WwOpenapi.CAAuthRsp.parseFrom(authRspResult);
                                if (caAuthRsp!!.isSuccess == 1) {
                                    ToastUtil.showSuccessImageToast(WwUtil.getString(R.string.verify_cert_success));
                                    // The flag is written before onCertAuthSuccess, so
                                    // hasCALogined already reads true inside the caller's
                                    // callback.
                                    markCALogined(true);
                                    callback.onCertAuthSuccess();
                                } else {
                                    authFail(activity, callback);
                                }
                            } catch (e: Exception) {
                                WwLog.w("LoginSetFingerPrintActivity", "CaAuth onResult", e);
                                authFail(activity, callback);
                            }
                        }
                    );
                }
        }
    );
}

/**
 * Shared failure path for the cert check and the CaAuth check: a toast, the caller's failure
 * callback and dismissing the progress dialog.
 */
private fun authFail(activity: Context?, callback: CertAuthCallback) {
    ToastUtil.showToast(R.string.verify_cert_fail, Toast.LENGTH_SHORT);
    callback.onCertAuthFail();
    DialogUtil.dissmissProgress(
        activity
    );
}

fun getSPHasCALoginedPrefix(): String {
    return getSPCALoginPrefix("CA_LOGIN");
}

fun getSPCALoginTypePrefix(): String {
    return getSPCALoginPrefix("LOGIN_TYPE");
}

fun getNeeChangepwdPrefix(): String {
    return getSPCALoginPrefix("NEED_CHANGE_PWD");
}

fun getIsShowCloudServiceUpgradeTipsPrefix(): String {
    return getSPCALoginPrefix("is_show_cloud_service_upgrade_tips");
}

/**
 * Prefixes the key to the local user key and returns the full hex of its hash, e.g.
 * "CA_LOGIN_1234_acct_c1" is hashed. The same flag therefore gets a different preference key for
 * each device, account and corp.
 */
fun getSPCALoginPrefix(key: String): String {
    val uniqueId = key + "_" + getLocalUserKey();
    val hashInt = Hash.hashInt(uniqueId);

    var result = Integer.toHexString(hashInt);

    WwLog.log(Log.INFO, TAG, "getSPCALoginPrefix: $result, $key");
    return result;
}

/**
 * Reports false when the flag was never written for the current user key.
 */
fun hasCALogined(): Boolean {
    return SPManager.getSp("keyCert")
        .getBoolean(getSPHasCALoginedPrefix(), false);
}

/**
 * After logout it starts the login screen with the application context, and any error from
 * finishing the activity is swallowed.
 */
fun doExit(context: Activity) {
    ToastUtil.showDebugToast("doExit")
    EnterpriseService.doLogout(object : ILogoutCallback {
        override fun onLogout() {
            AccountHelper.notifyAccountMsg(2, -1);
            WeworkUtil.startLoginActivity(WwUtil.APPLICATION_CONTEXT, false);
            try {
                context.finish();
            } catch (e: Throwable) {
            }
        }
    })
}

/**
 * Uses a freshly built PIN and passes the SDK's result, which may be null, straight to the caller.
 */
fun deleteCert(callback: CertSdkCallback) {
    CertSdkWrapper.getInstance()
        .GetLocalCert(WwUtil.APPLICATION_CONTEXT) { certResult: CertResult ->
            val pin = genPin();

            CertSdkWrapper.getInstance()
                .deleteCert(
                    certResult.cert,
                    pin,
                    WwUtil.APPLICATION_CONTEXT) { result: CertResult? ->
                    callback.onResult(result);
            }
        }
}

/**
 * Does nothing unless the delegate reports CA login support.
 */
fun markChangePwd() {
    if (WwUtil.IWWUTIL_DELEGATE.isSupportWw230CaLogin()) {
        SPManager.getSp("keyCert").edit().putBoolean(getNeeChangepwdPrefix(), true).commit();
    }
}

fun markCALogined(logined: Boolean) {
    SPManager.getSp("keyCert")
        .edit().putBoolean(getSPHasCALoginedPrefix(), logined).commit();
}

/**
 * Unlike doExit, passes the switch-account mode to doLogout and starts the login screen from the
 * activity itself.
 */
fun logout(context: Activity) {
    EnterpriseService.doLogout(object : ILogoutCallback {
        override fun onLogout() {
            AccountHelper.notifyAccountMsg(2, -1);
            WeworkUtil.startLoginActivity(context, false);
            context.finish();
        }
    }, LoginModeUtil.isSwitchAccountLogin())
}

fun getSPHasVerifyGestureByAdminPrefix(): String {
    return getSPCALoginPrefix("VERIFY_GESTURE_BY_ADMIN");
}

/**
 * Reads from the SP_KEY_ADMIN_UNLOCK file rather than "keyCert", with false as the default.
 */
fun hasVerifyGestureByAdmin(): Boolean {
    return SPManager.getSp(SP_KEY_ADMIN_UNLOCK)
        .getBoolean(getSPHasVerifyGestureByAdminPrefix(), false);
}

fun markVerifyGestureByAdmin(verify: Boolean) {
    SPManager.getSp(SP_KEY_ADMIN_UNLOCK)
        .edit().putBoolean(getSPHasVerifyGestureByAdminPrefix(), verify).commit();
}
