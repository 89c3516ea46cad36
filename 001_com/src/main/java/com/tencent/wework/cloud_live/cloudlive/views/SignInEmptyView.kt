/*
 * Empty-state view for the sign-in detail tabs. Every constructor inflates the layout into this
 * RelativeLayout and caches the description text view, so updateView can be called on any
 * instance. updateView then shows one of two messages, chosen by whether the signed-in or the
 * not-signed-in tab is showing.
 */
package com.tencent.wework.cloud_live.cloudlive.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView

import com.veltevio.wxwork.R
import com.tencent.wework.cloud_live.helper.LiveWordHelper

class SignInEmptyView : RelativeLayout {
    private lateinit var emptyDescTxt: TextView

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        // With attachToRoot set to true, inflate returns this layout itself, so the lookup
        // searches the children just inflated into it.
        val view = LayoutInflater.from(context).inflate(R.layout.sign_in_detail_empty_view, this, true)
        emptyDescTxt = view.findViewById(R.id.emptyDescTxt)
    }

    /**
     * A true isSignInPage shows the signed-in tab's empty text; false shows the not-signed-in one.
     */
    fun updateView(isSignInPage: Boolean) {
        emptyDescTxt.text = if (isSignInPage) {
            LiveWordHelper.getStudentNamedWord(true, R.string.cloud_live_sign_in_tab_empty)
        } else {
            LiveWordHelper.getStudentNamedWord(true, R.string.cloud_live_unsign_in_tab_empty)
        }
    }
}
