/*
 * Two-step flow, first step: collects a phone number and a country code, checks the number, then
 * hands both to the code-verification screen and closes. The phone line view's controller owns the
 * entered number and the chosen country; this activity only reads them in doAction. The button
 * click, IME actions and a hardware Enter all lead to doAction. The country selector returns
 * through onActivityResult, which refreshes the same controller. Keystrokes enable the action
 * button and clear the error line.
 */
package com.tencent.wework.wxtoken.controller

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import com.veltevio.wxwork.R
import com.tencent.wework.common.controller.InternationalCodeSelectorActivity
import com.tencent.wework.common.controller.SuperActivity
import com.tencent.wework.common.model.CountryNumberData
import com.tencent.wework.common.utils.DialogUtil
import com.tencent.wework.common.utils.StringUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.InternationalPhoneNumberLineView
import com.tencent.wework.common.views.TopBarView
import com.tencent.wework.login.controller.SuperWxAuthActivity
import com.tencent.wework.wxtoken.util.TokenVerifyJumper
import kotlinx.android.synthetic.main.activity_token_phone_number_verify_layout.*

class TokenPhoneNumberVerifyActivity : SuperActivity(), View.OnClickListener,
        TopBarView.IOnButtonClickedListener {
    // Written only in doAction, from the controller's current entry, just before validation.
    private var phoneNumber: String = ""
    // Seeds the country selector in initView and holds the '+'-prefixed code after doAction.
    internal var internationalCode: String = ""
    private lateinit var mContext: Context
    private val REQUEST_CODE_COUNTRY_SELECT = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        mContext = this
        super.onCreate(savedInstanceState)
    }

    override fun initLayout(inflater: LayoutInflater?): View? {
        setContentView(R.layout.activity_token_phone_number_verify_layout)
        return super.initLayout(inflater)
    }

    override fun initView() {
        super.initView()
        topbar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0)
        topbar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.token_exp_verify_code_author)
        topbar.setOnButtonClickedListener(this)
        big_title_view.apply {
            setMainTitle(getString(R.string.token_exp_please_input_phone))
            setSubTitle(getString(R.string.token_exp_verify_phone_no_bind))
        }
        action_btn.setOnClickListener(this)

        // 国家电话类型view
        international_phone_number_view.controller.apply {
            // Uses the internationalCode field as it stands when the view is built, which is its
            // empty initial value unless set beforehand.
            setDataAndUpdateView(CountryNumberData.newInstanceByCode(internationalCode))
            setListener(object : InternationalPhoneNumberLineView.InternationalPhoneNumberLineViewListener {
                override fun onCountrySelectorClick() {
                    // The result comes back with REQUEST_CODE_COUNTRY_SELECT and is handled in
                    // onActivityResult.
                    startActivityForResult(InternationalCodeSelectorActivity.obtainIntent(mContext, 0),
                            REQUEST_CODE_COUNTRY_SELECT)
                }
            })
            bottomDivider.visibility = View.GONE
            this.setOnFoucsChange()
            this.setTextWatcher(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Inside this object, phoneNumber resolves to the apply receiver (the
                    // controller) before the activity field, so the button follows the text
                    // currently typed, not the value stored by doAction.
                    action_btn.isEnabled = phoneNumber.length > 0
                    SuperWxAuthActivity.setButtonAlpha(action_btn, action_btn.isEnabled)
                    // With no argument the error text is empty, so typing clears any error state.
                    setErrorMsg()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
            // The IME send, next, done and go actions submit straight away. A hardware Enter
            // submits only on ACTION_DOWN, so one key press submits once, and only when both
            // the entered number and the selected country code are non-empty.
            phoneNumberEditText.setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO) {
                    doAction()
                } else if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                    if (this.phoneNumber.length > 0 && this.selectedCountryCode.length > 0) {
                        doAction()
                    }
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // still runs after doAction.
                false
            }
        }
    }

    // An empty message means no error: the view is hidden and the phone line's error state is
    // cleared.
    private fun setErrorMsg(errorMsg: String = "") {
        val isErrorVisible = errorMsg.length > 0
        error_view.apply {
            // INVISIBLE rather than GONE keeps the error view's space while it is hidden.
            visibility = if (!isErrorVisible) View.INVISIBLE else View.VISIBLE
            text = errorMsg
        }
        international_phone_number_view.controller.setError(isErrorVisible)
    }

    internal fun doAction() {
        val phoneLineController = international_phone_number_view.controller
        // Reads the values fresh from the controller on each submit, so the fields always match
        // what is on screen.
        phoneNumber = phoneLineController.phoneNumber
        internationalCode = phoneLineController.selectedCountryCode
        // Ensures exactly one leading '+': "86" becomes "+86", while "+86" is left unchanged.
        if (!internationalCode.startsWith("+")) {
            internationalCode = "+$internationalCode"
        }
        // The check runs on the number alone; on failure a dialog is shown and the screen stays
        // open for correction.
        if (!StringUtil.checkPhoneNumber(phoneNumber)) {
            DialogUtil.showCommonDialog(mContext, getString(R.string.token_exp_dialog_title),
                    getString(R.string.token_exp_dialog_phone),
                    getString(R.string.common_ok), null)
            return
        }
        TokenVerifyJumper.startTokenVerifyCodeActivity(mContext, phoneNumber, internationalCode)
        // Finishing after the jump means going back from the code screen skips this one.
        finish()
    }

    override fun onTopBarViewButtonClicked(view: View?, buttonID: Int) {
        when (buttonID) {
            // Only the back icon is handled; LEFT_BUTTON2 is set up as a title and does nothing
            // here.
            TopBarView.ButtonID.LEFT_BUTTON1 -> finish()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.tencent.wework.login.R.id.action_btn -> {
                doAction()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled selection leaves the current country as it was.
        if (requestCode == REQUEST_CODE_COUNTRY_SELECT && resultCode == Activity.RESULT_OK) {
            international_phone_number_view.controller.apply {
                setDataAndUpdateView(CountryNumberData.newInstance(data))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reopens the keyboard on the number field every time the screen returns to the
        // foreground.
        international_phone_number_view.controller.apply { WwUtil.showSoftInput(phoneNumberEditText, false) }
    }
}
