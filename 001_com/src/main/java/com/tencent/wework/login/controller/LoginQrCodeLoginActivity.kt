/*
 * Drives a QR-code login screen. On creation it reads any saved quick-login data. It then asks the
 * push service to start a session whose token callback fetches a QR image and whose status
 * callback reports scan progress. Status updates set flags, and updateView turns those flags into
 * the visibility of the QR image, retry button, scanned-state container and phone-login button.
 * restartGap delays session restarts on the main thread, and the session is stopped in finish and
 * onDestroy. A status of 2 carrying credentials hands them to LocalLoginEngine to complete the
 * login.
 */
package com.tencent.wework.login.controller

import android.graphics.BitmapFactory
import android.os.Bundle
import android.content.Intent
import android.view.View

import androidx.core.content.ContextCompat

import com.veltevio.wxwork.R
import com.tencent.wework.common.thread.Threads
import com.tencent.wework.common.utils.StringUtil
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.WwLog
import com.tencent.wework.common.utils.WwUtil
import com.tencent.weworklocal.foundation.callback.Callback1
import com.tencent.weworklocal.foundation.callback.Callback2
import com.tencent.weworklocal.foundation.callback.ICommCallback_Int_ByteArray
import com.tencent.weworklocal.foundation.logic.Application
import com.tencent.weworklocal.foundation.logic.GrandProfileService
import com.tencent.weworklocal.foundation.logic.PushService
import com.tencent.weworklocal.foundation.model.pb.Common
import com.tencent.weworklocal.foundation.model.pb.WwQrcodeLogin.CheckQrcodeData

import kotlinx.android.synthetic.main.activity_login_pad_qr.*

import unnamed.WxLoginProto

class LoginQrCodeLoginActivity : SuperWxAuthActivity() {

    val TAG: String = "LoginQrCodeLoginActivity"

    /**
     * Holds the last data from the service, replaced by each successful status callback and passed
     * back to the service in onLoginSuccess.
     */
    private var checkQrcodeData: CheckQrcodeData? = null
    /**
     * Token from the latest session start; 0 means none yet, and refreshQrCode then only updates
     * the view.
     */
    private var gapToken: Long = 0
    private var isQuickLogin = false
    private var avatarUrl: String = ""
    private var corpLogoUrl: String = ""

    //是否显示 已扫码的容器
    private var isDontShowQrcodeView: Boolean = false

    //微信一键登录需要展示
    private var nickName: String = ""
    private var isShowLoginThoughPhoneBtn: Boolean = false  //是否显示 '通过终端微信手机登录'

    /**
     * Checks isDestroyed because it runs a second after being posted, when the activity may be
     * gone; stopping before starting keeps a single session.
     */
    private val restartGapTask = Runnable {
        if (isDestroyed) return@Runnable
        stopGap()
        startGap()
    }

    /**
     * Affects only the QR image and retry button in updateView; starting at Loading hides both
     * until a fetch completes.
     */
    private var qrcodeState = QrcodeState.Loading

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_pad_qr)

        WwUtil.setSystemStatusBarBackgroundColor(
            window,
            WwUtil.getColor(com.tencent.wework.login.R.color.white)
        )
        setLightStatusBarTextColor()

        profileInit()
        init()
    }

    /**
     * Clears the temporary profile and fetches it again, so this screen starts from a fresh one;
     * the returned profile is not kept.
     */
    private fun profileInit() {
        Application.getInstance()
            .GetProfileManager()
            .clearTemporaryProfile()

        Application.getInstance()
            .GetProfileManager()
            .GetTemporaryProfile()
    }

    private fun init() {
        // Quick login is chosen only when saved data exists and its qrkey is non-empty, e.g. null
        // data or an empty qrkey gives false; qrkey!! throws if qrkey is null.
        checkQrcodeData = GrandProfileService.getService().GetCheckQrcodeData()
        //依赖qrkey值判断是否为微信一键登录
        isQuickLogin = checkQrcodeData?.let {
            avatarUrl = StringUtil.utf8String(it.iconUrl)
            corpLogoUrl = StringUtil.utf8String(it.logo)
            nickName = StringUtil.utf8String(it.nickName)
            it.qrkey!!.size != 0
        } ?: false

        // In quick-login mode the scanned container and phone-login button show at once, and no
        // session starts until a button is pressed.
        if (isQuickLogin) {
            isDontShowQrcodeView = true
            isShowLoginThoughPhoneBtn = true
        } else {
            isDontShowQrcodeView = false
            isShowLoginThoughPhoneBtn = false
        }

        WwLog.i(TAG, "onCreate isQuickLogin", isQuickLogin, "checkQrcodeData $checkQrcodeData")
        more.setOnClickListener { onLoginConfigClicked() }

        val padLoginConfig = LoginBeginningForPadActivity.getPadLoginConfig()
        // When the pad login config equals 1 the close button is hidden; otherwise it returns to
        // the beginning screen and finishes this one.
        if (padLoginConfig == 1) {
            ViewUtil.setViewGone(close)
        } else {
            close.setOnClickListener {
                startActivity(LoginBeginningForPadActivity.createIntent(this@LoginQrCodeLoginActivity))
                finish()
            }
        }

        // Retries with the stored token; while the token is still 0 this only refreshes the view.
        qrcodeFailRetryBtn.setOnClickListener { refreshQrCode(gapToken) }

        // Leaves the scanned state and drops saved quick data; in quick-login mode init started no
        // session, so one is scheduled here.
        backToQrcode.setOnClickListener {
            isDontShowQrcodeView = false
            GrandProfileService.getService().ClearQuickData()
            refreshQrCode(gapToken)
            updateView()
            if (isQuickLogin) {
                restartGap()
            }
        }

        // Sets the saved data's status to 1 and feeds it through the normal status handler, which
        // shows the scanned container with the phone button hidden; checkQrcodeData!! throws if no
        // data was loaded.
        loginThoughPhoneBtn.setOnClickListener {
            restartGap()
            checkQrcodeData?.let { it.status = 1 }
            handleCheckQrcodeDataCallback(0, checkQrcodeData!!)
        }

        // Only normal mode starts a session right away; quick-login mode waits for the buttons
        // above.
        if (!isQuickLogin) {
            restartGap()
        }
        updateView()
    }


    private fun stopGap() {
        WwLog.i(TAG, "stopGap")
        PushService.getService().StopQrcodeLoginGap()
    }


    /**
     * Hands the latest status data back to the service after the parent class has handled success.
     */
    override fun onLoginSuccess() {
        super.onLoginSuccess()
        GrandProfileService.getService().nativeOnGetQRScanResult(checkQrcodeData)
    }

    /**
     * A null payload is dropped silently; non-zero errors and unlisted statuses are only logged.
     */
    private fun handleCheckQrcodeDataCallback(err: Int, b: CheckQrcodeData?) {
        //手机APP扫码后
        b ?: return

        WwLog.i(TAG, "StartQrcodeLoginGap.onResult err", err, "status", b.status, "$b")
        if (err == 0) {
            checkQrcodeData = b
            when (b.status) {
                2 -> {
                    // Status 2 without a nonzero vid and non-empty sk1 does nothing and leaves the
                    // screen as is.
                    if (b.vid != 0L && b.sk1.isNotEmpty()) {
                        WxLoginProto.WxLoginData().run {
                            this.sk1 = b.sk1
                            this.tgt = b.tgt
                            this.vid = b.vid
                            WwLog.i(
                                TAG,
                                "handleCheckQrcodeDataCallback vid: ${b.vid}, sk1.size: ${b.sk1.size}, tgt.size: ${b.tgt.size}"
                            );

                            // Set before the login call so the parent class sees the flag during
                            // this login.
                            mIsSkipEnterpriseInfoConfirmActivity = true;

                            LocalLoginEngine.loginWithWxLoginData(
                                this@LoginQrCodeLoginActivity,
                                this,
                                loginWithWxLoginDataCallback
                            )
                        }
                    }
                }
                // Status 1 takes name and logo from the update and shows the scanned container
                // without the phone button.
                1 -> {
                    nickName = StringUtil.utf8String(b.nickName)
                    corpLogoUrl = StringUtil.utf8String(b.logo);

                    isDontShowQrcodeView = true
                    isShowLoginThoughPhoneBtn = false
                    updateView()
                }

                // Statuses 4 and 8 drop quick data and schedule a new session, whose token
                // callback then loads a new QR image.
                4,
                8 -> {
                    clearData()
                    restartGap()
                    isDontShowQrcodeView = false
                    updateView()
                }
            }
        }
    }


    //休眠1秒后，推送'开始长连接'请求
    private fun restartGap() {
        // The RuntimeException is created only to log the call stack and is never thrown.
        WwLog.i(TAG, "restartGap", RuntimeException())
        // Replacing rather than adding the callback means several calls within one second collapse
        // into a single restart.
        Threads.replaceCallbackOnMainThread(restartGapTask, 1000L);
    }


    private fun clearData() {
        GrandProfileService.getService().ClearQuickData()
    }

    /**
     * Both callbacks ignore results after destruction; the status callback assumes its payload is
     * a CheckQrcodeData, and the token callback stores the token before fetching the image.
     */
    private fun startGap() {
        WwLog.i(TAG, "startGap")
        PushService.getService().StartQrcodeLoginGap(
            Callback2 { err, `object` ->
                if (isDestroyed) {
                    WwLog.w(TAG, "StartQrcodeLoginGap notifyCallback onResult activity isDestroyed")
                    return@Callback2
                }
                handleCheckQrcodeDataCallback(err, `object` as CheckQrcodeData)
            },
            Callback1 { token ->
                if (isDestroyed) {
                    WwLog.w(TAG, "StartQrcodeLoginGap tokenCallback onResult activity isDestroyed")
                    return@Callback1
                }

                WwLog.i(TAG, "StartQrcodeLoginGap.onResult token", token);
                gapToken = token
                refreshQrCode(token)
            })
    }

    override fun isLoginActivity(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result for request 108 drops quick data and stops the session; nothing here starts it
        // again.
        if (requestCode == 108) {
            GrandProfileService.getService().ClearQuickData()
            PushService.getService().StopQrcodeLoginGap()
        }
    }

    /**
     * Reruns init on the reused instance and calls onStart and onResume directly so a fresh image
     * is requested; any restart init schedules collapses with pending ones.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        WwLog.i(TAG, "activityOnNewIntent ")
        init()
        onStart()
        onResume()
    }

    override fun handleLoginErrorCode(
        serverCode: Int,
        localCode: Int,
        step: Int,
        errMsg: String?,
        userInfo: Common.UserInfo?,
        account: String?,
        corpName: String?
    ): Boolean {
        return super.handleLoginErrorCode(serverCode, localCode, step, errMsg, userInfo, account, corpName)
    }

    override fun getTopBarBackgroundColor(): Int {
        return ContextCompat.getColor(this, com.tencent.wework.login.R.color.qmui_config_color_white)
    }

    /**
     * Requests an image only for a nonzero token; the trailing updateView shows the loading state
     * at once, and the callback calls updateView again with the result.
     */
    private fun refreshQrCode(token: Long) {
        WwLog.i(TAG, "refreshQrCode", token)
        if (token != 0L) {
            qrcodeState = QrcodeState.Loading

            GrandProfileService.getService()
                .GetLoginQrCode(token, object : ICommCallback_Int_ByteArray {
                    override fun onResult(err: Int, ret: ByteArray) {
                        WwLog.i(TAG, "refreshQrCode GetLoginQrCode.onResult", err, ret.size)
                        // An empty byte array counts as failure even when err is 0.
                        if (err == 0 && ret.isNotEmpty()) {
                            qrcodeState = QrcodeState.Display
                            qrcode.setImageBitmap(
                                BitmapFactory.decodeByteArray(
                                    ret,
                                    0,
                                    ret.size
                                )
                            )
                        } else if (err == -12012) {
                            // Error -12012 leaves quick-login mode and restarts the session
                            // instead of showing retry; qrcodeState stays Loading until the next
                            // token arrives.
                            isDontShowQrcodeView = false
                            isQuickLogin = false
                            isShowLoginThoughPhoneBtn = false

                            clearData()
                            restartGap()
                        } else {
                            // Any other error shows the retry button.
                            qrcodeState = QrcodeState.Failed
                        }
                        updateView()
                    }
                })
        }
        updateView()
    }

    /**
     * Applies every flag at once, so callers set flags first and call this afterwards; it also
     * reloads logo, name and avatar from the fields each time.
     */
    private fun updateView() {
        when (qrcodeState) {
            QrcodeState.Loading -> {
                qrcodeFailRetryBtn.visibility = View.GONE
                qrcode.visibility = View.GONE
            }
            QrcodeState.Failed -> {
                qrcodeFailRetryBtn.visibility = View.VISIBLE
                qrcode.visibility = View.GONE
            }
            QrcodeState.Display -> {
                qrcodeFailRetryBtn.visibility = View.GONE
                qrcode.visibility = View.VISIBLE
            }
        }

        if (isDontShowQrcodeView) {
            gotScanContainer.visibility = View.VISIBLE
        } else {
            gotScanContainer.visibility = View.GONE
        }

        // The back button's text follows the mode, switching between two string resources along
        // with the phone button and tip.
        if (isShowLoginThoughPhoneBtn) {
            loginThoughPhoneBtn.visibility = View.VISIBLE
            loginThoughPhoneTip.visibility = View.GONE
            backToQrcode.setText(R.string.clear_saved_account)
        } else {
            loginThoughPhoneBtn.visibility = View.GONE
            loginThoughPhoneTip.visibility = View.VISIBLE
            backToQrcode.setText(R.string.return_scan_qrcode_page)
        }

        corpLogo.setImage(corpLogoUrl, R.drawable.splash_logo, true);
        username.setText(nickName)
        avatar.setImage(avatarUrl, R.drawable.contact_avatar_default)
    }

    /**
     * Each return to the foreground requests a fresh image with the current token.
     */
    override fun onStart() {
        super.onStart()
        refreshQrCode(gapToken)
    }

    /**
     * Stopping here as well as in onDestroy ends the session as soon as the screen is left.
     */
    override fun finish() {
        PushService.getService().StopQrcodeLoginGap()
        super.finish()
    }

    override fun onDestroy() {
        WwLog.i(TAG, "onDestroy")
        stopGap()
        super.onDestroy()
    }

    /**
     * Loading hides both QR and retry, Display shows only the QR image and Failed shows only the
     * retry button.
     */
    enum class QrcodeState {
        Loading, Display, Failed
    }
}
