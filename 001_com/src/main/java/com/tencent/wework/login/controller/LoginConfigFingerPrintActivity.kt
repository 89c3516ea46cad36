/*
 * Builds a login settings screen that offers fingerprint unlock, and turns into a shortcut to
 * gesture setup when FingerprintFactory reports no hardware. bindView must run before initView,
 * because every later view access uses !!. With hardware present, a tap on the switch checks
 * enrollment and opens a FingerPrintDialog. A successful scan runs createCertAndCaAuth, which on
 * success records the login type in the "keyCert" preferences and opens the next page. A failed
 * scan or failed auth unchecks the switch. Each gesture path clears param.hasCreateCert before
 * calling verifyGesture.
 */
package com.tencent.wework.login.controller

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.tencent.wework.login.R
import com.tencent.qmui.widget.dialog.QMUIDialog
import com.tencent.qmui.widget.dialog.QMUIDialogAction
import com.tencent.wework.common.utils.WwLog
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.TopBarView
import com.tencent.wework.login.model.CertAuthCallback
import com.tencent.wework.login.model.createCertAndCaAuth
import com.tencent.wework.login.model.getSPCALoginTypePrefix
import com.tencent.wework.common.sharedpreference.SPManager
import com.tencent.wework.setting.views.CommonItemView
import com.tencent.wework.setting.views.fingerprint.FingerPrintDialog
import com.tencent.wework.setting.views.fingerprint.FingerprintFactory

/**
 * 设置指纹解锁开关页面
 */
class LoginConfigFingerPrintActivity : LoginSuperFingerPrintActivity() {
    internal var mTopBarView: TopBarView? = null
    internal var mFingerPrintSwitch: CommonItemView? = null
    internal var mGestureBtn: TextView? = null

    /**
     * Sets the layout directly with setContentView and returns null, so no inflated view is handed
     * back to the caller.
     */
    override fun initLayout(inflater: LayoutInflater): View? {
        setContentView(com.veltevio.wxwork.R.layout.login_config_finger_print_layout)
        return null
    }

    /**
     * The !! calls elsewhere assume these three IDs exist in login_config_finger_print_layout.
     */
    override fun bindView() {
        super.bindView()
        mTopBarView = findViewById(com.veltevio.wxwork.R.id.top_bar_view)
        mFingerPrintSwitch = findViewById(com.veltevio.wxwork.R.id.finger_print_switch)
        mGestureBtn = findViewById(com.veltevio.wxwork.R.id.gesture_btn)
    }

    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)
    }

    override fun initView() {
        initTopBar()
        initFingerPrintSwitch()
    }

    /**
     * Picks one of two row layouts based on a single hardware check made when the screen opens: a
     * fingerprint switch plus a gesture button, or a gesture link with the button hidden.
     */
    private fun initFingerPrintSwitch() {
        mFingerPrintSwitch!!.showTopDivider(true)
        //是否拥有指纹功能硬件模块
        val fingerPrintManager = FingerprintFactory.createInstance()
        if (fingerPrintManager.isHarewareDetected()) {
            mFingerPrintSwitch!!.setContentInfo(WwUtil.getString(R.string.finger_print_switch_content))
            // The switch starts unchecked. The listener repeats the hardware and enrollment checks
            // on every tap, so they reflect the device state at that moment.
            mFingerPrintSwitch!!.setAccessoryChecked(false, object : View.OnClickListener {
                override fun onClick(v: View) {
                    val detectManager = FingerprintFactory.createInstance()
                    if (detectManager.isHarewareDetected()) {
                        val enrollManager = FingerprintFactory.createInstance()
                        // With hardware present but no finger enrolled, the tap opens the settings
                        // prompt and returns before any dialog or switch change.
                        if (!enrollManager.isEnrolled()) {
                            showTipsForSettingFingerprint()
                            return
                        }
                    }
                    try {
                        var fingerPrintDialog = FingerPrintDialog()
                        fingerPrintDialog.setFingerPrintCallback(object : FingerPrintDialog.FingerprintCallback {
                            override fun onAuthenticated() {
                                createCertAndCaAuth(
                                    this@LoginConfigFingerPrintActivity,
                                    object : CertAuthCallback {
                                        override fun onCertAuthSuccess() {
                                            // commit() writes to SharedPreferences synchronously,
                                            // so the value 1 is stored under the prefix key before
                                            // the next activity starts.
                                            SPManager.getSp("keyCert").edit()
                                                .putInt(getSPCALoginTypePrefix(), 1).commit()
                                            startLocalNormalEnterpriseInfoActivity()
                                        }

                                        override fun onCertAuthFail() {
                                            mFingerPrintSwitch!!.setChecked(false)
                                        }
                                    })
                            }

                            override fun onError() {
                                mFingerPrintSwitch!!.setChecked(false)
                            }
                        })
                        fingerPrintDialog.setFingerPrintInitHint(
                            WwUtil.getString(
                                R.string.verify_finger_print
                            )
                        )
                        fingerPrintDialog.show(
                            getFragmentManager(),
                            "FingerPrintDialog"
                        )
                        // Flips the switch as soon as the dialog is shown, so it reads as on while
                        // the scan is pending. onError and onCertAuthFail later force it back to
                        // false.
                        mFingerPrintSwitch!!.setChecked(!mFingerPrintSwitch!!.isChecked())
                    } catch (e: Exception) {
                        WwLog.e(TAG, e)
                    }
                }
            })
            mFingerPrintSwitch!!.performSwitch()
            //设置手势密码
            mGestureBtn!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    param.hasCreateCert = false
                    LoginSuperFingerPrintActivity.verifyGesture(
                        this@LoginConfigFingerPrintActivity,
                        param
                    )
                }
            })
        } else {
            // Without fingerprint hardware the whole row opens gesture verification, and the
            // separate gesture button is hidden.
            var arrowDrawable = getResources().getDrawable(R.drawable.setting_next_normal)
            mFingerPrintSwitch!!.setContentInfo(WwUtil.getString(R.string.gesture_switch_content))
            mFingerPrintSwitch!!.setButtonOne(arrowDrawable)
            mFingerPrintSwitch!!.setButtonTwo(WwUtil.getString(R.string.go_to_config_gesture))
            mFingerPrintSwitch!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    param.hasCreateCert = false
                    LoginSuperFingerPrintActivity.verifyGesture(
                        this@LoginConfigFingerPrintActivity,
                        param
                    )
                }
            })
            //设置手势密码
            mGestureBtn!!.setVisibility(View.GONE)
        }
    }

    /**
     * Offers two exits: gesture verification, or the system settings screen. Each action dismisses
     * the dialog after running.
     */
    fun showTipsForSettingFingerprint() {
        val dialog = QMUIDialog.MessageDialogBuilder(this)
            .setTitle(R.string.prompt)
            .setMessage(
                R.string.login_ca_fingerprint_to_setting_tips
            )
            .addAction(
                R.string.login_ca_use_gesture,
                object : QMUIDialogAction.ActionListener {
                    override fun onClick(dialog: QMUIDialog?, index: Int) {
                        param.hasCreateCert = false
                        LoginSuperFingerPrintActivity.verifyGesture(
                            this@LoginConfigFingerPrintActivity,
                            param
                        )
                        dialog!!.dismiss()
                    }
                })
            .addAction(
                R.string.common_ok,
                object : QMUIDialogAction.ActionListener {
                    override fun onClick(dialog: QMUIDialog?, index: Int) {
                        gotoSetting()
                        dialog!!.dismiss()
                    }
                })
            .create()
        // Back presses and outside taps cannot close the prompt, so the user must choose one of
        // the two actions.
        dialog.setCancelable(false)
        dialog.show()
    }

    private fun gotoSetting() {
        val intent = Intent(Settings.ACTION_SETTINGS)
        // Checking resolveActivity first avoids an ActivityNotFoundException when nothing handles
        // ACTION_SETTINGS. In that case only a warning is logged.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent)
        } else {
            WwLog.log(Log.WARN, TAG, "No Intent available to handle ACTION_SETTINGS")
        }
    }

    private fun initTopBar() {
        mTopBarView!!.setButton(
            1, R.drawable.top_bar_back_blue, null
        )
        // A resource ID of 0 removes the left button's background, leaving only the blue back
        // icon.
        mTopBarView!!.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundResource(0)
        mTopBarView!!.setBackgroundColor(getResources().getColor(R.color.white))
        // The button type is ignored, so any top bar button click runs onBackClick.
        mTopBarView!!.setOnButtonClickedListener(object : TopBarView.IOnButtonClickedListener {
            override fun onTopBarViewButtonClicked(view: View, type: Int) {
                onBackClick()
            }
        })
    }

    override fun getTopBarBackgroundColor(): Int {
        return ContextCompat.getColor(
            this, R.color.qmui_config_color_white
        )
    }

    companion object {
        const val TAG: String = "LoginSetFingerPrintActivity"
    }
}
