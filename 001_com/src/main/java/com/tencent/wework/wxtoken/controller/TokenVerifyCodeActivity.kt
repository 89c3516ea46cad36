/*
 * Second step: sends a verification code to the phone passed in the intent, then submits the typed
 * code to change the account's mobile number. initData reads the number and country code from
 * extras into phoneItem, which both the code request and the modify call use. initView builds the
 * UI and sends the first code request at once. The countdown switches between the timer text and
 * the re-get link. On success it toasts, dispatches an event and finishes; on failure it
 * re-enables the button and toasts.
 */
package com.tencent.wework.wxtoken.controller

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import com.veltevio.wxwork.R
import com.tencent.wework.common.controller.SuperActivity
import com.tencent.wework.common.utils.NetworkUtil
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.WwLog
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.TopBarView
import com.tencent.weworklocal.foundation.callback.ICommonResultWithMessageCallback
import com.tencent.weworklocal.foundation.callback.IModifyMobileNumberCallback
import com.tencent.weworklocal.foundation.logic.Application
import com.tencent.weworklocal.foundation.logic.DepartmentService
import com.tencent.weworklocal.foundation.model.pb.Common
import kotlinx.android.synthetic.main.activity_token_verify_code_layout.*

class TokenVerifyCodeActivity : SuperActivity(), View.OnClickListener,
        TopBarView.IOnButtonClickedListener {

    // Kept non-null only while a countdown may be running; stopCountDown cancels it and drops it.
    private var countDownTimer: CountDownTimer? = null
    private lateinit var mContext: Context
    private var phoneNumber: String = ""
    private var internationalCode: String = ""
    private var verifyCode: String = ""
    // Seconds before the code can be requested again; startCountDown converts this to
    // milliseconds.
    private val reGetVerifyCodeTime = 60
    // Wire form of the target phone, filled once in initData and reused for every request and the
    // final submit.
    private val phoneItem = Common.PhoneItem()

    private val TAG: String = "TokenVerifyCodeActivity"

    companion object {
        /**
         * Intent extra keys the launching code must use for the number and the '+'-prefixed
         * country code.
         */
        const val phoneNumberKey = "token_phone_number"
        const val internationalCodeKey = "token_international_code"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        mContext = this
        super.onCreate(savedInstanceState)
    }

    override fun initLayout(inflater: LayoutInflater?): View? {
        setContentView(R.layout.activity_token_verify_code_layout)
        return super.initLayout(inflater)
    }

    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)
        phoneNumber = intent.getStringExtra(phoneNumberKey)
        internationalCode = intent.getStringExtra(internationalCodeKey)
        // Kotlin's toByteArray encodes as UTF-8 by default.
        phoneItem.phoneNumber = phoneNumber.toByteArray()
        phoneItem.internationalCode = internationalCode.toByteArray()
    }

    override fun initView() {
        super.initView()
        topbar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0)
        topbar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.token_exp_verify_code_author)
        topbar.setOnButtonClickedListener(this)
        // The format string gets the country code first, then the number.
        verify_sub_title.text = mContext.getString(R.string.token_exp_verify_phone_number, internationalCode, phoneNumber)
        input_verifycode.requestFocus()
        input_verifycode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                verifyCode = input_verifycode.text.toString()
                // The action button is enabled only while at least one character is typed.
                action_btn.isEnabled = verifyCode.isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        code_re_get.setOnClickListener(this)
        action_btn.setOnClickListener(this)
        // The first code is requested automatically as soon as the screen is built.
        getVerifyCode()
    }

    // When offline this only shows a toast and returns before the countdown starts. The countdown
    // starts before the request and is stopped, with the re-get link shown again, if it fails.
    private fun getVerifyCode() {
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showToast(R.string.login_verify_fail_net_error, Toast.LENGTH_SHORT)
            return
        }
        startCountDown()
        input_verifycode.requestFocus()
        Application.getInstance().GetProfileManager().GetCurrentProfile().serviceManager.GetDepartmentService().GetVerifyCode(phoneItem,
                object : ICommonResultWithMessageCallback {
                    override fun onResult(errorCode: Int, errorMessage: String?) {
                        // Every result is logged at warn level, success included.
                        WwLog.w(TAG, "errorCode: $errorCode  errorMessage: $errorMessage")
                        if (errorCode != 0) {
                            // The server message is preferred; a null or empty message falls back
                            // to the generic failure string.
                            ToastUtil.showToast(if (errorMessage.isNullOrEmpty()) getString(R.string.login_get_verify_code_failed)
                            else errorMessage, Toast.LENGTH_SHORT)
                            stopCountDown()
                            count_down.visibility = View.GONE
                            // Lets the user ask again at once instead of waiting out the cancelled
                            // timer.
                            code_re_get.visibility = View.VISIBLE
                        }
                    }
                })
    }

    private fun verifyCode() {
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showToast(R.string.login_verify_fail_net_error, Toast.LENGTH_SHORT)
            // onClick disabled the button before calling here, so it is restored when sending is
            // not possible.
            action_btn.isEnabled = verifyCode.isNotEmpty()
            return
        }
        DepartmentService.getDepartmentService().ModifyMobileNumber(phoneItem, verifyCode,
                object : IModifyMobileNumberCallback {
                    override fun onResult(errorCode: Int, errorMessage: String?, data: ByteArray?) {
                        WwLog.w(TAG, "errorCode: $errorCode  errorMessage: $errorMessage  data: $data")
                        // On any failure the button is re-enabled for another try; on success it
                        // stays disabled while the screen finishes.
                        if (errorCode != 0) action_btn.isEnabled = verifyCode.isNotEmpty()
                        when (errorCode) {
                            0 -> {
                                ToastUtil.showSuccessImageToast(getString(R.string.token_exp_author_success))
                                // Broadcast through the event center so that listeners registered
                                // there can react to the changed number.
                                WwUtil.getEventCenter().dispatchEvent("mobile_phone_number_modify_success",
                                        0, 0, 0, null)
                                finish()
                            }
                            // These error codes get dedicated strings; any other non-zero code
                            // shows the server message or the generic verify-failure text.
                            100 -> ToastUtil.showToast(getString(R.string.error_verify_code), Toast.LENGTH_SHORT)
                            155 -> ToastUtil.showToast(getString(R.string.obile_verify_error_tips_expired), Toast.LENGTH_SHORT)
                            156 -> ToastUtil.showToast(getString(R.string.obile_verify_error_tips_freq), Toast.LENGTH_SHORT)
                            else -> ToastUtil.showToast(if (errorMessage.isNullOrEmpty()) getString(R.string.token_exp_verify_code_verify_fail)
                            else errorMessage, Toast.LENGTH_SHORT)
                        }
                    }
                })
    }

    private fun startCountDown() {
        // Built only when absent, so after stopCountDown clears it the next call creates a fresh
        // timer.
        if (countDownTimer == null) {
            // 60 × 1000 gives 60000 ms, ticking once per second.
            val millsInFuture: Long = reGetVerifyCodeTime * 1000.toLong()
            val countDownInterval: Long = 1000
            countDownTimer = object : CountDownTimer(millsInFuture, countDownInterval) {
                override fun onFinish() {
                    // When the time runs out, the timer text gives way to the re-get link.
                    count_down.visibility = View.GONE
                    code_re_get.visibility = View.VISIBLE
                }

                override fun onTick(millisUntilFinished: Long) {
                    // Each tick keeps the re-get link hidden while the timer is running.
                    code_re_get.visibility = View.GONE
                    count_down.apply {
                        visibility = View.VISIBLE
                        // Integer division truncates, so 59400 ms left shows as 59.
                        text = mContext.getString(R.string.token_exp_verify_code_re_get_time, millisUntilFinished / 1000)
                    }
                }
            }
        }
        countDownTimer?.start()
    }

    private fun stopCountDown() {
        countDownTimer?.cancel()
        // Setting it to null ensures startCountDown creates a new timer instead of reusing a
        // cancelled one.
        countDownTimer = null
    }

    override fun onDestroy() {
        // Cancelling first stops pending ticks from touching views after the activity is gone.
        stopCountDown()
        super.onDestroy()
    }

    override fun onTopBarViewButtonClicked(view: View?, buttonID: Int) {
        when (buttonID) {
            TopBarView.ButtonID.LEFT_BUTTON1 -> {
                // The keyboard is hidden before finishing, because onResume opens it for the code
                // field.
                WwUtil.hideSoftInput(input_verifycode)
                finish()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.tencent.wework.login.R.id.action_btn -> {
                // Disabled before sending to block repeated submits; the failure paths in
                // verifyCode turn it back on.
                action_btn.isEnabled = false
                verifyCode()
            }
            // Goes through the same network check and countdown restart as the first request.
            com.tencent.wework.login.R.id.code_re_get -> getVerifyCode()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reopens the keyboard on the code field each time the screen resumes.
        WwUtil.showSoftInput(input_verifycode, false)
    }
}
