/*
 * Keeps the privacy agreement on screen until the user decides. showLoginAgreement reads a stored
 * flag and, if it is false, starts this activity on the main thread after 200 ms. onCreate builds
 * the text with two clickable, blue spans that open web pages, then wires the disagree and agree
 * buttons. Confirming disagreement clears activities and ends the process. Agreeing stores the
 * flag, runs deferred startup and finishes. While the screen is open, a period-checker timestamp
 * holds the current time, and agreeing resets it to 0.
 */
package com.tencent.wework.login.controller

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Process
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.tencent.mm.sdk.platformtools.MultiProcessMMKV
import com.tencent.wework.common.controller.AndroidWebViewActivity
import com.tencent.wework.common.controller.SuperActivity
import com.tencent.wework.common.thread.Threads
import com.tencent.wework.common.utils.DialogUtil
import com.tencent.wework.common.utils.ThreadUtils
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.launch.WwActivityManager
import com.tencent.wework.launch.WwApplication
import com.tencent.wework.launch.boot.InitManager
import com.tencent.wework.launch.core.TbsInit
import com.tencent.wework.login.R
import com.tencent.wework.setting.utils.SharedPreferenceUtil
import com.tencent.weworklocal.commom.utils.SPDelegate
import com.tencent.weworklocal.dlna.utils.StatusBarUtils
import com.tencent.wwl.WwInfoUtil

/**隐私协议弹框*/
class LoginAgreementActivity : SuperActivity() {

    private fun clickAction(title:String,url:String){
        AndroidWebViewActivity.startAndroidWebActivityOnlyOpen(this, title,url,true,true)
    }

    companion object {
        /**
         * Backed by a shared preference under the agreed-privacy key and sp name, with a default
         * of false. As a companion field, it is shared by showLoginAgreement and the agree button.
         */
        private var hasAgreeAgreementDelegate = SPDelegate(SharedPreferenceUtil.getAgreePrivacyKey(), false,SharedPreferenceUtil.getAgreedPrivacySpName())
        private var hasAgreeAgreement by hasAgreeAgreementDelegate
        fun showLoginAgreement(context: Context) {
            // The flag is read at call time, before the delay, so an already agreed user never
            // gets the screen.
            if (!hasAgreeAgreement) {
                ThreadUtils.runOnMainThread({
                    val intent = Intent(context, LoginAgreementActivity::class.java)
                    context.startActivity(intent)

                }, 200)
            }
        }

    }

    /**
     * This is a multi-process MMKV store, and this class only writes the timestamp key below into
     * it.
     */
    private val MMKV = MultiProcessMMKV.getMMKV("WxaPeriodTaskChecker.cfg", 2)
    private fun setWxaPeriodTaskCheckerTs(timestamp: Long) {  MMKV.putLong(KEY_LAST_CHECKED_TIMESTAMP, timestamp) }
    /**
     * Property initializers finish before onCreate, so the key is set before
     * setWxaPeriodTaskCheckerTs first uses it.
     */
    private val KEY_LAST_CHECKED_TIMESTAMP = "Luggage.WxaHostAttrPeriodUpdateChecker__KEY_LAST_CHECKED_TIMESTAMP"

    /**
     * Left empty, so a back press cannot dismiss the agreement.
     */
    override fun onBackPressed() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

//        设置白色背景和 黑色文字
        adjustSystemStatusBar(null, WwUtil.getColor(R.color.white), true)
        StatusBarUtils.setDeepColorStatusBar(window)

        setContentView(com.veltevio.wxwork.R.layout.activity_login_argreement)
        // Stamps the current time as the last-checked timestamp while the agreement is shown.
        setWxaPeriodTaskCheckerTs(System.currentTimeMillis())
        val softwareString = WwUtil.getString(com.veltevio.wxwork.R.string.login_agreement_conent_software)
        val privacyString = WwUtil.getString(com.veltevio.wxwork.R.string.login_agreement_conent_privacy)
        val fullString = WwUtil.getString(com.veltevio.wxwork.R.string.login_agreement_content, softwareString, privacyString)
        val spannableStringBuilder = SpannableStringBuilder(fullString)
//        软件许可
        val softSplitString = fullString.split(softwareString)
        val softStartIndex = softSplitString[0].length
        val softEndIndex = softStartIndex + softwareString.length
        spannableStringBuilder.setSpan(object : ClickableSpan() {

            override fun onClick(widget: View) {
                //                    打开软件许可
                clickAction(softwareString, WwUtil.getLoginSoftWareLicense())
            }
        }, softStartIndex, softEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Colors the same range as the software license link.
        spannableStringBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#2F7BD1")), softStartIndex, softEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
//        隐私政策
        val privacySplitString = fullString.split(privacyString)
        val privacyStartIndex = privacySplitString[0].length
        val privacyEndIndex = privacyStartIndex + privacyString.length
        spannableStringBuilder.setSpan(object : ClickableSpan() {

            override fun onClick(widget: View) {
                //                    打开隐私协议
                clickAction(privacyString, WwUtil.getLoginPrivacyLicense())
            }
        }, privacyStartIndex, privacyEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        spannableStringBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#2F7BD1")), privacyStartIndex, privacyEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // LinkMovementMethod is what lets taps on a ClickableSpan reach its onClick.
        findViewById<TextView>(com.veltevio.wxwork.R.id.tvAgreementContent).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(com.veltevio.wxwork.R.id.tvAgreementContent).text = spannableStringBuilder

//        不同意
        findViewById<TextView>(com.veltevio.wxwork.R.id.tvDisagree).setOnClickListener {
            DialogUtil.showCommonDialog(this@LoginAgreementActivity, "", WwUtil.getString(
                     com.veltevio.wxwork.R.string.login_agreement_dialog_content, softwareString, privacyString), WwUtil.getString(com.veltevio.wxwork.R.string.login_agreement_dialog_negative), WwUtil.getString(com.veltevio.wxwork.R.string.login_agreement_dialog_positive)
                    , DialogInterface.OnClickListener { _, which ->
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    // Closes the activities tracked by WwActivityManager before the current
                    // process is killed.
                    WwActivityManager.getInstance().clearAllActivities()
                    Process.killProcess(Process.myPid())
                    System.exit(0)
                }
            })
        }
//        同意
        findViewById<TextView>(com.veltevio.wxwork.R.id.tvAgree).setOnClickListener {
            // Persisted first, so later calls to showLoginAgreement skip this screen.
            hasAgreeAgreement = true
            TbsInit.tryInitTbs()

            WwApplication.initCrashHandler()

            // 在后台初始化 JS 扩展 SDK
            if(WwUtil.IS_GW_PACKAGE){
                Threads.runInBackground ( Runnable {
                    WwApplication.doJsExtSDKInit(WwApplication.GW_SANDBOX_CLASS)
                    WwApplication.doJsExtSDKInit(WwApplication.GW_WEMEET_CLASS)
                })
            }

            // Organization setup and InitManager.boot run only in the main process, with the
            // current process name passed in.
            if (WwUtil.isMainProc()) {
                // 设置WwOraganization的值
                WwInfoUtil.setOrganization()
                val curProcessName = WwUtil.getCurrProcName(WwUtil.APPLICATION_CONTEXT)
                InitManager.boot(WwUtil.APPLICATION, curProcessName)
            }

            // Resets the timestamp that onCreate set, now that the agreement is accepted.
            setWxaPeriodTaskCheckerTs(0)

            finish()
        }
    }

    override fun isLoginActivity(): Boolean {
        return true
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Consumes the back key so it never reaches default handling, and other keys fall through
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun finish() {
        super.finish()
        // Applies the slide-out-to-bottom exit animation after every finish, including the one
        // after agreeing.
        overridePendingTransition(R.anim.persistent, R.anim.common_slide_bottom_out)
    }
}
