/*
 * Base screen for fingerprint login: it reads a Param from the launching intent in initData, and
 * subclasses use it to open the enterprise info screen and then close. The companion builds
 * intents that carry a Param under KEY_DATA, and it starts the gesture screen with one of two
 * request codes. onActivityResult closes this screen when either of those requests returns
 * RESULT_OK. Pressing back logs the user out.
 */
package com.tencent.wework.login.controller

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.util.AttributeSet

import androidx.core.content.ContextCompat

import com.tencent.wework.common.controller.SuperActivity
import com.tencent.wework.enterprisemgr.controller.LocalNormalEnterpriseInfoActivity
import com.tencent.wework.login.R
import com.tencent.wework.login.model.logout
import com.tencent.wework.setting.utils.SharedPreferenceUtil
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine

import kotlinx.android.parcel.Parcelize

/**
 * 指纹登录基类
 */
open class LoginSuperFingerPrintActivity : SuperActivity() {

    /**
     * Set in initData, so reading it before initData has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var param: Param

    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)

        // If the KEY_DATA extra is missing, the screen fails as soon as it starts, not on a later
        // access to param.
        val data = intent.getParcelableExtra<Param>(KEY_DATA)
                ?: throw NullPointerException("null cannot be cast to non-null type com.tencent.wework.login.controller.LoginSuperFingerPrintActivity.Companion.Param")
        param = data
    }

    protected fun startLocalNormalEnterpriseInfoActivity() {
        // For PWD_LOGINED only the request code is forwarded. Any other login type, such as
        // PHONE_LOGINED (4), also passes the selected apply enterprise entity from the engine
        // singleton.
        if (param.loginType == PWD_LOGINED) {
            LocalNormalEnterpriseInfoActivity.start(this, param.requestCode)
        } else {
            LocalNormalEnterpriseInfoActivity.start(this, EnterpriseManagerEngine.getSingleInstance().selectedApplyEnterpriseEntity, param.requestCode)
        }
        // Finishing after the launch removes this screen from the back stack.
        finish()
    }

    override fun getTopBarBackgroundColor(): Int {
        return ContextCompat.getColor(this, R.color.qmui_config_color_white)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only these two codes close the screen. A cancelled result or any other request code
            // leaves it open.
            REQUEST_CODE_SETTING_PWD, REQUEST_CODE_VEIRFY_PWD -> {
                if (resultCode == Activity.RESULT_OK) {
                    finish()
                }
            }
        }
    }

    override fun onBackClick() {
        super.onBackClick()
        // Logout runs after the superclass back handling.
        logout(this)
    }



    companion object {
        @Parcelize
        data class Param(var requestCode: Int = 0, var hasCreateCert: Boolean = false, var loginType: Int = PWD_LOGINED, var resetGesture: Boolean = false) : Parcelable

        const val TAG = "LoginSuperFingerPrintActivity"
        /**
         * If no gesture password is stored or resetGesture is true, it uses mode 0 with
         * REQUEST_CODE_SETTING_PWD (1). Otherwise it uses mode 2 with REQUEST_CODE_VEIRFY_PWD (2).
         * For example, a stored gesture with resetGesture false gives mode 2 and request code 2.
         */
        fun verifyGesture(context: Activity, param: Param) {
            if (SharedPreferenceUtil.isGesturePwdEmpty() || param.resetGesture) { //未设置过手势密码
                val intent = LoginVerifyGestureActivity.createIntent(param, 0)
                context.startActivityForResult(intent, REQUEST_CODE_SETTING_PWD)
            } else {
                val intent = LoginVerifyGestureActivity.createIntent(param, 2)
                context.startActivityForResult(intent, REQUEST_CODE_VEIRFY_PWD)
            }
        }

        fun createIntent(context: Context, param: Param, cls: Class<*>?): Intent {
            val intent = Intent()
            // A null cls throws here. The Param goes under KEY_DATA, which is the key initData
            // reads back.
            intent.setClass(context, cls!!)
            intent.putExtra(KEY_DATA, param)
            return intent
        }

        const val REQUEST_CODE_SETTING_PWD = 1
        const val REQUEST_CODE_VEIRFY_PWD = 2
        const val KEY_DATA = "key_data"
        const val PWD_LOGINED = 3
        const val PHONE_LOGINED = 4
    }
}
