/*
 * Fingerprint login verification screen. bindView finds the top bar and the button, then initView
 * wires them. The button handler checks that a fingerprint is enrolled and shows
 * FingerPrintDialog. On a successful scan it generates a pin and authenticates with the
 * certificate. When the certificate check succeeds, it moves on to the enterprise info screen
 * through the base class. initView clicks the button itself, so verification starts as soon as the
 * screen opens.
 */
package com.tencent.wework.login.controller

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.DialogUtil
import com.tencent.wework.common.utils.WwLog
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.TopBarView
import com.tencent.wework.login.model.CertAuthCallback
import com.tencent.wework.login.model.authWithCert
import com.tencent.wework.login.model.genPin
import com.tencent.wework.setting.views.fingerprint.FingerPrintDialog
import com.tencent.wework.setting.views.fingerprint.FingerprintFactory

class LoginVerifyFingerPrintActivity : LoginSuperFingerPrintActivity() {
    /**
     * Both views are assigned in bindView and dereferenced with !! in initView, so bindView must
     * run first.
     */
    internal var mTopBarView: TopBarView? = null
    internal var mVerifyFingerPrintBtn: View? = null

    override fun initLayout(inflater: LayoutInflater): View? {
        setContentView(R.layout.login_verify_finger_print_layout)
        return null
    }

    override fun bindView() {
        super.bindView()
        mTopBarView = findViewById<TopBarView>(R.id.top_bar_view)
        mVerifyFingerPrintBtn = findViewById<TextView>(R.id.verify_finger_print)
    }

    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)
    }

    /**
     * The top bar is set up before the button, because initVerifyFingerPrintBtn clicks the button
     * at once and opens the dialog.
     */
    override fun initView() {
        super.initView()
        initTopbar()
        initVerifyFingerPrintBtn()
    }

    private fun initVerifyFingerPrintBtn() {
        mVerifyFingerPrintBtn!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val instance = FingerprintFactory.createInstance()
                // With no enrolled fingerprint, the handler shows a tip dialog and returns without
                // opening the scan dialog.
                if (!instance.isEnrolled()) {
                    DialogUtil.showCommonDialog(this@LoginVerifyFingerPrintActivity, WwUtil.getString(com.tencent.wework.login.R.string.login_finger_close_tips), null, WwUtil.getString(com.tencent.wework.login.R.string.common_ok), null, null)
                    return
                }
                // An exception while building or showing the dialog is logged and swallowed. The
                // screen stays open, and the button can be tapped again.
                try {
                    val fingerPrintDialog = FingerPrintDialog()
                    fingerPrintDialog.setFingerPrintCallback(object : FingerPrintDialog.FingerprintCallback {
                        override fun onAuthenticated() {
                            // The generated pin is passed straight to authWithCert. On success,
                            // startLocalNormalEnterpriseInfoActivity finishes this screen. On
                            // failure nothing happens and the user stays here.
                            val pin = genPin()
                            authWithCert(this@LoginVerifyFingerPrintActivity, pin, object : CertAuthCallback {
                                override fun onCertAuthSuccess() {
                                    startLocalNormalEnterpriseInfoActivity()
                                }
                                override fun onCertAuthFail() {}
                            })
                        }

                        override fun onError() {
                            // A failed scan only shows a tip. The user can start again with the
                            // button.
                            DialogUtil.showCommonDialog(this@LoginVerifyFingerPrintActivity, WwUtil.getString(com.tencent.wework.login.R.string.login_finger_verify_fail_tips), null, WwUtil.getString(com.tencent.wework.login.R.string.common_ok), null, null)
                        }
                    })
                    fingerPrintDialog.setFingerPrintInitHint(WwUtil.getString(com.tencent.wework.login.R.string.verify_finger_print))
                    // The dialog is attached through the activity's fragmentManager under a fixed
                    // tag.
                    fingerPrintDialog.show(fragmentManager, "FingerPrintDialog")
                } catch (e: Exception) {
                    WwLog.e("LoginSetFingerPrintActivity", e)
                }
            }
        })
        // performClick runs the listener synchronously, so the scan dialog appears without a tap
        // from the user.
        mVerifyFingerPrintBtn!!.performClick()
    }

    fun initTopbar() {
        mTopBarView!!.setButton(TopBarView.ButtonID.LEFT_BUTTON1, com.tencent.wework.login.R.drawable.top_bar_back_blue, null)
        // A background resource of 0 removes the button's default background, leaving only the
        // icon.
        mTopBarView!!.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundResource(0)
        mTopBarView!!.setBackgroundColor(this.resources.getColor(com.tencent.wework.login.R.color.white))
        mTopBarView!!.setOnButtonClickedListener(object : TopBarView.IOnButtonClickedListener {
            override fun onTopBarViewButtonClicked(topBarView: View?, itemId: Int) {
                // Every top bar button id leads to onBackClick, and with it logout. Only
                // LEFT_BUTTON1 is configured here.
                onBackClick()
            }
        })
    }

    override fun getTopBarBackgroundColor(): Int {
        // This is the same white as the base class, so the top bar matches the layout's
        // background.
        return ContextCompat.getColor(this, com.tencent.wework.login.R.color.qmui_config_color_white)
    }

    companion object {
        const val TAG = "LoginVerifyFingerPrintActivity"
    }
}
