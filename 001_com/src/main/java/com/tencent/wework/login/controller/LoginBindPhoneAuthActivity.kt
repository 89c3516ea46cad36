/*
 * Drives the screen where a user enters an SMS or email verification code to confirm or bind a
 * phone number or mailbox. The Param parcel passed in through createIntent sets the mode: bindType
 * picks phone or mail, and hasBinded picks confirm or verify wording. The from and
 * needBindPhoneOrMail fields pick the backend: safe-verify calls on LocalLoginEngine, or the
 * profile's department service and email bind calls. Code requests end in handleGetVerifyCode, and
 * code submissions end in handleModifyMobileNumber. On success the screen refreshes the corp brief
 * info and opens the enterprise info screen.
 */
package com.tencent.wework.login.controller

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.tencent.qmui.alpha.QMUIAlphaTextView
import com.tencent.wework.common.utils.DialogUtil
import com.tencent.wework.common.utils.StringUtil
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.WwLog
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.common.views.TopBarView
import com.tencent.wework.enterprisemgr.controller.LocalNormalEnterpriseInfoActivity
import com.tencent.wework.enterprisemgr.model.EnterpriseService
import com.tencent.wework.enterprisemgr.view.VerifyInputLayout
import com.tencent.wework.login.R
import com.tencent.wework.login.views.BigTitleView
import com.tencent.weworklocal.foundation.callback.ICommonLoginCallback
import com.tencent.weworklocal.foundation.callback.ICommonLoginWithUserInfoCallback
import com.tencent.weworklocal.foundation.callback.ICommonResultWithMessageCallback
import com.tencent.weworklocal.foundation.callback.ILocalLoginedBindWxCallback
import com.tencent.weworklocal.foundation.callback.ILoginCheckTokenCallback
import com.tencent.weworklocal.foundation.logic.Application
import com.tencent.weworklocal.foundation.model.pb.Common

import kotlinx.android.parcel.Parcelize

import org.wwchromium.base.ThreadUtils

class LoginBindPhoneAuthActivity : SuperWxAuthActivity() {

    /**
     * Filled only in initData from the "key_data" extra; every derived getter below reads through
     * it, so touching them before initData throws an uninitialized-property error.
     */
    lateinit var param: Param

    /**
     * One shared instance serves every department-service code request, so repeated taps reuse the
     * same handler.
     */
    private val mGetVerifyCodeCallback: GetVerifyCodeCallback = GetVerifyCodeCallback()

    /**
     * Fires on every layout pass while registered, so the keyboard is requested again after each
     * relayout. It is added in onResume and removed in onPause.
     */
    private val mSoftInputLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        WwUtil.showSoftInput(mVerifyInputView!!.inputView)
    }

    internal var mBigTitleView: BigTitleView? = null
    internal var mTopBarView: TopBarView? = null

    internal var mVerifyInputView: VerifyInputLayout? = null

    internal var nextStepBtn: ConfigurableTextView? = null

    private val phone
        get() = param.phone

    private val internationalCode
        get() = param.internationalCode

    private val mail
        get() = param.mail

    /**
     * bindType is compared with the BindType constants; a value matching neither leaves the title
     * unset and makes the get-code and next-step handlers do nothing.
     */
    private val isBindPhone
        get() = param.bindType == LoginBindPhoneActivity.BindType.BIND_MOBILE

    private val isBindMail
        get() = param.bindType == LoginBindPhoneActivity.BindType.BIND_MAIL

    /**
     * Only the exact string FROM_SAFE_VERIFY matches; together with needBindPhoneOrMail being
     * false it routes requests to the LocalLoginEngine safe-verify calls.
     */
    private val isFromSafeVeirfy
        get() = param.from == FROM_SAFE_VERIFY

    val TAG = "LoginBindPhoneAuthActivity"

    /**
     * Sets the content view directly and returns null instead of handing back an inflated view.
     */
    override fun initLayout(inflater: LayoutInflater): View? {
        setContentView(com.veltevio.wxwork.R.layout.login_bind_phone_auth_layout)
        return null
    }

    /**
     * initView and the listeners dereference these views with !!, so they must be found here
     * before initView runs or it throws.
     */
    override fun bindView() {
        super.bindView()

        mTopBarView = findViewById(com.veltevio.wxwork.R.id.topbar) as TopBarView?
        mBigTitleView = findViewById(com.veltevio.wxwork.R.id.big_title_view) as BigTitleView?
        mVerifyInputView = findViewById(com.veltevio.wxwork.R.id.verify_code_input) as VerifyInputLayout?
        nextStepBtn = findViewById(com.veltevio.wxwork.R.id.next_action) as ConfigurableTextView?
        nextStepBtn?.setOnClickListener{clickNextAction()}
    }

    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)

        // A missing or differently typed "key_data" extra makes this cast throw, because Param is
        // non-null.
        val extraData = intent.getParcelableExtra<Parcelable>("key_data") as Param
        param = extraData
    }

    /**
     * When the ID-code feature check passes, a dialog asks for a new phone or mail with matching
     * wording; otherwise it goes straight to the rebind screen with no user info.
     */
    private fun doChangePhone() {
        if(isSupportWw240BAuthIDCode()) {
            var stringId = R.string.login_chang_phone_tips;
            if (isBindMail) {
                stringId = R.string.login_chang_mail_tips;
            }
            showPhoneInputDialog(getString(stringId))
        } else {
            onLoginSafeVerifyAuthUserIDCodeSuccess(null)
        }
    }

    /**
     * Fills the titles from the bind mode, wires the code input and get-code action, sets the
     * button state, and may request the first code right away.
     */
    override fun initView() {
        initTopBar()

        //更换号码按钮
        (findViewById(com.veltevio.wxwork.R.id.changePhoneBtn) as QMUIAlphaTextView).setOnClickListener {
            doChangePhone()
        }

        // Title
        if (isBindMail) {
            val mailStr = mail
            // hasBinded shows the confirm wording and offers the change button; otherwise the
            // verify wording is shown and the button hidden.
            if (param.hasBinded) {
                // 确认邮箱
                mBigTitleView!!.mainTitle = getString(R.string.login_bind_auth_by_email)
                mBigTitleView!!.subTitle = getString(R.string.login_safe_verify_mail_code, this.mail)
                (findViewById(com.veltevio.wxwork.R.id.changePhoneBtn) as QMUIAlphaTextView).setText(com.veltevio.wxwork.R.string.change_mail_bind)
                (findViewById(com.veltevio.wxwork.R.id.changePhoneBtn) as QMUIAlphaTextView).visibility = View.VISIBLE

            } else {
                // 验证邮箱
                mBigTitleView!!.mainTitle = getString(R.string.login_verify_mail_code_title)
                mBigTitleView!!.subTitle = String.format(getString(R.string.login_forget_password_verify_sub_title),
                        mailStr)
                (findViewById(com.veltevio.wxwork.R.id.changePhoneBtn) as QMUIAlphaTextView).visibility = View.GONE
            }
        } else if (isBindPhone) {
            var phoneNum = phone
            if (param.hasBinded) {
                // 确认
                mBigTitleView!!.mainTitle = getString(R.string.login_confirm_phone)
                // Only 11-digit numbers are masked: "13812345678" becomes "138****5678"; any other
                // length is shown unchanged.
                if (phone.length == 11) {
                    mBigTitleView!!.subTitle = getString(R.string.login_safe_verify_code,
                            internationalCode,
                            phone.substring(0, 3) + "****" + phone.substring(7))
                } else {
                    mBigTitleView!!.subTitle = getString(R.string.login_safe_verify_code, internationalCode, phone)
                }
                (findViewById(com.veltevio.wxwork.R.id.changePhoneBtn) as QMUIAlphaTextView).visibility = View.VISIBLE
            } else {
                // 验证
                if (phone.length == 11) {
                    // An 11-digit number is split for reading: "13812345678" becomes "138 1234
                    // 5678".
                    phoneNum = phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7)
                }
                mBigTitleView!!.mainTitle = getString(R.string.login_verify_mobile_code_title)
                // With internationalCode "86" this yields "<sent text> +86 138 1234 5678".
                mBigTitleView!!.subTitle = String.format("%s +%s %s", getString(R.string.login_by_sms_code_been_sent),
                        internationalCode,
                        phoneNum)
                (findViewById(com.veltevio.wxwork.R.id.changePhoneBtn) as QMUIAlphaTextView).visibility = View.GONE
            }
        }
        // Runs after the title branches so the delegate flag hides the change button whichever
        // branch made it visible.
        if (WwUtil.IWWUTIL_DELEGATE.ww244DisableDeviceChangePass()) {
            (findViewById(com.veltevio.wxwork.R.id.changePhoneBtn) as QMUIAlphaTextView).visibility = View.GONE
        }

        // Edit
        mVerifyInputView!!.inputView.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // The button is enabled only for a non-empty code; a cleared field disables it
                // again.
                nextStepBtn!!.isEnabled = s != null && s.isNotEmpty()
                setButtonAlpha(nextStepBtn, nextStepBtn!!.isEnabled)
            }
        })
        mVerifyInputView!!.setActionListener(object : VerifyInputLayout.ActionListener {
            override fun onClickGetCode() {
                // Without a network the request is skipped; the true argument is passed on to
                // checkNetWorkConnected.
                if (!checkNetWorkConnected(true)) {
                    return
                }

                if (isBindPhone) {
                    // Safe-verify flow that is not binding: the code is fetched through the login
                    // engine instead of the department service.
                    if(isFromSafeVeirfy&&!param.needBindPhoneOrMail) {
                        LocalLoginEngine.loginSafeVerifyGetVerifyCode(fillPhoneItem(),object : ICommonLoginCallback {
                            override fun onLogin(serverCode: Int, localCode: Int, step: Int, errMsg: String) {
                                dismissProgress()
                                handleGetVerifyCode(serverCode, localCode, errMsg)
                            }
                        })
                    } else {
                        val profile = Application.getInstance().GetProfileManager()
                                .GetCurrentProfile()
                        profile.serviceManager.GetDepartmentService()
                                .GetVerifyCode(fillPhoneItem(),
                                        mGetVerifyCodeCallback)
                    }
                } else if (isBindMail) {
                    if(isFromSafeVeirfy&&!param.needBindPhoneOrMail) {
                        // The result is moved to the UI thread before handling, since
                        // handleGetVerifyCode shows toasts and dialogs.
                        LocalLoginEngine.authCheckDeviceSendEmailAuthCode(mail, ILocalLoginedBindWxCallback { serverCode, localCode, stepCode, errMsg, userInfo ->
                            ThreadUtils.runOnUiThread { handleGetVerifyCode(serverCode, localCode, errMsg) }
                        })
                    } else {
                        LocalLoginEngine.sendEmailAuthCode(mail, ILocalLoginedBindWxCallback { serverCode, localCode, stepCode, errMsg, userInfo ->
                            ThreadUtils.runOnUiThread { handleGetVerifyCode(serverCode, localCode, errMsg) }
                        })
                    }
                }
            }
        })
        // Button
        val editText = mVerifyInputView!!.inputView
        // Sets the starting button state from the field text, because the watcher fires only on
        // later edits.
        nextStepBtn!!.isEnabled = editText.text.length > 0
        setButtonAlpha(nextStepBtn, nextStepBtn!!.isEnabled)
        // Empties the field and resets the get-code control, so the button ends up disabled
        // through the watcher.
        clearInput()

        // Outside safe-verify a code is requested automatically on open; in safe-verify the user
        // must tap get-code.
        if(!isFromSafeVeirfy) {
            mVerifyInputView?.onClickGetCode()
        }
    }

    /**
     * Both strings become UTF-8 bytes, which is the default for Kotlin's toByteArray.
     */
    internal fun fillPhoneItem(): Common.PhoneItem {
        val phoneItem = Common.PhoneItem()
        phoneItem.phoneNumber = phone.toByteArray()
        phoneItem.internationalCode = internationalCode.toByteArray()

        return phoneItem
    }

    /**
     * Returns true when the result was handled here: success or server code 150 opens the rebind
     * screen, 153 goes to device-auth handling, and anything else returns false.
     */
    override fun handleOnLogin(serverCode: Int, localCode: Int, step: Int, errMsg: String?, userInfo: Common.UserInfo?): Boolean {
        // 150: password must be set, 153: device auth failed
        if (localCode == 0 || serverCode == 150) {
            onLoginSafeVerifyAuthUserIDCodeSuccess(userInfo)
            return true
        } else if (serverCode == 153) {
            return handleDeviceAuthFail(serverCode, userInfo, errMsg)
        }
        return false
    }

    /**
     * Builds a fresh Param for the rebind screen. Only outside safe-verify, and only with user
     * info, does it carry the account's current code and mobile, decoded as UTF-8 strings.
     */
    override fun onLoginSafeVerifyAuthUserIDCodeSuccess(userInfo: Common.UserInfo?) {
        var param = Param()
        if(userInfo!=null&&!isFromSafeVeirfy) {
            val bindInternationCode = String(userInfo.internationCode)
            val mobile = String(userInfo.mobile)
            param = Param(bindInternationCode, mobile)
        }
        startActivity(LoginBindPhoneActivity.createIntent(this,true,param))
    }

    /**
     * Hands the password carried in Param to the superclass flow.
     */
    override fun getOldPasswordFirstTime(): String? {
        return param.password
    }

    /**
     * The department service reports no local code, so 0 is passed for it.
     */
    internal inner class GetVerifyCodeCallback : ICommonResultWithMessageCallback {
        override fun onResult(serverCode: Int, errMsg: String) {
            handleGetVerifyCode(serverCode, 0, errMsg)
        }
    }

    /**
     * Checks run in order, and the first match wins: device-auth failure, success, server message
     * dialog, code 101, then a generic failure toast. For example, errorCode 0 with localCode 0
     * shows the "sent" toast, and errorCode 5 with an empty errMsg falls through to the generic
     * toast.
     */
    internal fun handleGetVerifyCode( errorCode: Int, localCode: Int, errMsg: String) {
        dismissProgress()

        if (handleDeviceAuthFail( errorCode, null, errMsg)) {
            return
        }

        if (errorCode == 0 && localCode == 0) {
            ToastUtil.showToast(WwUtil.getString(R.string.tip_verify_code_have_been_sent),
            2)
            return
        }

        if (!TextUtils.isEmpty(errMsg)) {
            DialogUtil.showCommonDialog(this@LoginBindPhoneAuthActivity, null, errMsg,
                    3,
                    WwUtil.getString(R.string.common_ok),
                    null) { _, _ -> }
            return
        }

        if (101 == errorCode) {
            ToastUtil.showToast(WwUtil.getString(R.string.modify_member_exist_mobile_failed),
                    2)
            return
        }

        ToastUtil.showToast(WwUtil.getString(R.string.login_get_verify_code_failed),
                2)
    }

    /**
     * Pairs with onPause, so the keyboard listener is active only while the screen is in the
     * foreground.
     */
    override fun onResume() {
        super.onResume()
        mVerifyInputView!!.inputView.viewTreeObserver
                .addOnGlobalLayoutListener(mSoftInputLayoutListener)
    }

    /**
     * Disabling both the button and the input while a request is in flight stops the code from
     * being submitted twice.
     */
    override fun updateAuthBtnStatus(isLogining: Boolean) {
        nextStepBtn!!.isEnabled = !isLogining
        setButtonAlpha(nextStepBtn, nextStepBtn!!.isEnabled)
        ViewUtil.setViewEnable(mVerifyInputView, !isLogining)
    }

    /**
     * Every top bar button click is treated as back and routed to onBackClick.
     */
    private fun initTopBar() {
        mTopBarView!!.setButton(TopBarView.ButtonID.LEFT_BUTTON1,
                R.drawable.top_bar_back_blue, null)
        mTopBarView!!.getButton(TopBarView.ButtonID.LEFT_BUTTON1)
                .setBackgroundResource(0)

        mTopBarView!!.setBackgroundColor(resources
                .getColor(R.color.white))

        mTopBarView!!.setOnButtonClickedListener(object : TopBarView.IOnButtonClickedListener {
            override fun onTopBarViewButtonClicked(button: View, index: Int) {
                onBackClick()
            }
        })

    }

    /**
     * Unless Param asks only to finish, or the ID-code feature check passes, going back also logs
     * out the current profile.
     */
    override fun onBackClick() {
        super.onBackClick()
        if (!param.isTopBarBackJustFinish && !isSupportWw240BAuthIDCode()) {
            EnterpriseService.getInstance().logoutCurrentProfile()
        }
    }

    override fun getTopBarBackgroundColor(): Int {
        return ContextCompat.getColor(this, R.color.qmui_config_color_white)
    }
    /**
     * Submits the typed code through the backend that matches bind mode and flow. All results go
     * to handleModifyMobileNumber.
     */
    internal fun clickNextAction() {
        if (!checkNetWorkConnected(true)) {
            return
        }

        // Locks the UI before the request; handleModifyMobileNumber unlocks it on failure.
        updateAuthBtnStatus(true)
        val editText = mVerifyInputView!!.inputView
        val smsCode = editText.text.toString()
        if (isBindPhone) {
            if(isFromSafeVeirfy&&!param.needBindPhoneOrMail) {
                // Only this path carries userInfo through, so handleLoginErrorCode can use it.
                LocalLoginEngine.loginSafeVerifyModifyMobile(fillPhoneItem(), smsCode, ICommonLoginWithUserInfoCallback { serverCode, localCode, step, errMsg, userInfo ->
                    handleModifyMobileNumber(serverCode, localCode, errMsg, userInfo)
                    dismissProgress()
                })
            } else {
                val profile = Application.getInstance().GetProfileManager()
                        .GetCurrentProfile()
                profile.serviceManager.GetDepartmentService()
                        .ModifyMobileNumber(fillPhoneItem(), smsCode
                        ) { serverCode, errMsg, data ->  handleModifyMobileNumber(serverCode, 0, errMsg) }
            }
        } else if (isBindMail) {
            if(isFromSafeVeirfy&&!param.needBindPhoneOrMail) {
                LocalLoginEngine.authCheckDeviceEmail(mail, smsCode, ILocalLoginedBindWxCallback { serverCode, localCode, stepCode, errMsg, userInfo ->
                    handleModifyMobileNumber(serverCode, localCode, errMsg)
                })
            } else {
                LocalLoginEngine.authBindEmail(mail, smsCode, ILocalLoginedBindWxCallback { serverCode, localCode, stepCode, errMsg, userInfo ->
                    handleModifyMobileNumber(serverCode, localCode, errMsg)
                })
            }
        }
    }

    /**
     * Hides the keyboard and refreshes the corp brief info; the result picks between the
     * enterprise info screen and login error handling.
     */
    private fun loginSuccess() {
        WwUtil.hideSoftInput(this)
        val profile = Application.getInstance().GetProfileManager().GetCurrentProfile()
        profile.serviceManager.GetLoginService().ReGetGetCorpBriefInfo(object : ILoginCheckTokenCallback {
            override fun onLogin(serverCode: Int, localCode: Int, step: Int, errMsg: ByteArray, userInfo: ByteArray) {
                WwLog.w(TAG,
                        "loginSuccess ReGetGetCorpBriefInfo callback serverCode", serverCode,
                        "localCode", localCode, "step", step, "errMsg", errMsg)
                // A userInfo payload that fails to parse becomes null instead of aborting the
                // callback.
                var extraUserInfo = try {
                    Common.UserInfo.parseFrom(userInfo)

                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                    null
                }
                // Only server code 0 goes on; any other code is turned into error info and handled
                // as a login error.
                if (serverCode == 0) {
                    LocalNormalEnterpriseInfoActivity.start(this@LoginBindPhoneAuthActivity, 101)
                } else {
                    val errorInfo = LocalLoginEngine.getLoginErrorInfo(serverCode, localCode, step, StringUtil.getStringFromUTF8ByteString(errMsg))
                    handleLoginErrorCode(serverCode, localCode, step, errorInfo, extraUserInfo, "", "")
                }

            }
        })

    }

    /**
     * On success the input stays locked, because loginSuccess moves on; every failure path unlocks
     * it at the end.
     */
    private fun handleModifyMobileNumber(serverCode: Int, localCode: Int, errMsg: String, userInfo: Common.UserInfo? = null) {
        WwLog.log(2, TAG,
                "loginSuccess ReGetGetCorpBriefInfo callback serverCode", serverCode,
                "localCode", localCode, "errMsg", errMsg)
        // 10: no corp, mobile modified
        if (serverCode == 0 && localCode == 0 || serverCode == 10) {
            loginSuccess()
            return
        }

        // 41: code expired, 42: requested too often, 7: wrong code
        if (serverCode == 41) {
            Toast.makeText(this@LoginBindPhoneAuthActivity,
                    getString(R.string.obile_verify_error_tips_expired),
                    Toast.LENGTH_SHORT).show()
        } else if (serverCode == 42) {
            Toast.makeText(this@LoginBindPhoneAuthActivity,
                    getString(R.string.obile_verify_error_tips_freq),
                    Toast.LENGTH_SHORT).show()
        } else if (serverCode == 7) {
            val errorMessage = if (StringUtil.isNullOrEmpty(errMsg)) {
                getString(R.string.login_mobile_verify_error_tips)
            } else errMsg
            Toast.makeText(this@LoginBindPhoneAuthActivity, errorMessage, Toast.LENGTH_SHORT)
                    .show()
        } else {
            // When handleLoginErrorCode does not take the error, the server message is shown, or
            // the default tip if the message is empty.
            if (!handleLoginErrorCode(serverCode, localCode, 0,errMsg, userInfo, "", "")) {
                val errorMessage = if (StringUtil.isNullOrEmpty(errMsg)) {
                    getString(R.string.login_mobile_verify_error_tips)
                } else errMsg
                Toast.makeText(this@LoginBindPhoneAuthActivity, errorMessage, Toast.LENGTH_SHORT).show()
            }
        }
        // Re-enables input after any failure so the user can correct the code and retry.
        updateAuthBtnStatus(false)
    }

    /**
     * Hardware back finishes the screen directly and does not go through onBackClick or its
     * profile logout.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                finish()
                return true
            }

            else -> return super.onKeyDown(keyCode, event)
        }

    }

    /**
     * Clears the typed code and resets the get-code control after the superclass has cleared its
     * own state.
     */
    override fun clearInput() {
        super.clearInput()
        mVerifyInputView!!.inputView.setText("")
        mVerifyInputView!!.resetGetVerifyCode()
    }

    /**
     * Removes the keyboard listener added in onResume, then hides the keyboard.
     */
    override fun onPause() {
        super.onPause()
        mVerifyInputView?.inputView?.viewTreeObserver
                ?.removeOnGlobalLayoutListener(mSoftInputLayoutListener)
        WwUtil.hideSoftInput(this)
    }

    companion object {

        /**
         * Compared with Param.from to detect the account-safety-lock unlock flow.
         */
        const val FROM_SAFE_VERIFY = "FromSafeVerify"
        /**
         * Stores Param under "key_data", the key initData reads back.
         */
        fun createIntent(context: Context, param: Param): Intent {
            val intent = Intent()
            intent.setClass(context, LoginBindPhoneAuthActivity::class.java)
            intent.putExtra("key_data", param)
            return intent
        }

        /**
         * Defaults give a mobile-bind, not-yet-bound, non-safe-verify request with empty strings.
         */
        @Parcelize
        data class Param(
            var internationalCode: String = "",
            var phone: String = "",
            var hasBinded: Boolean = false,
            var isTopBarBackJustFinish: Boolean = false,
            var mail: String = "",
            //与{@link LoginBindPhoneActivity}中的BindType一致
            var bindType: Int = LoginBindPhoneActivity.BindType.BIND_MOBILE,
            var from: String = "", // 解锁 账号安全锁 时"FromSafeVerify"
            var password:String="",
            // true 绑定手机（邮箱), false 修改账号安全锁使用手机（邮箱）验证token
            var needBindPhoneOrMail: Boolean = false
        ) : Parcelable
    }

}
