/*
 * Reuses the parent gesture-password settings screen for the login flow and only restyles the top
 * bar: white background, blue back icon, and every button click routed to onBackClick.
 * createIntent turns a Param into a launch Intent by copying state into "arg_page_state" and
 * hideTopBar into "arg_hide_top_bar". It builds the Intent from WwUtil.APPLICATION_CONTEXT, so the
 * caller does not pass an Activity.
 */
package com.tencent.wework.login.controller

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.TopBarView
import com.tencent.wework.login.R
import com.tencent.wework.setting.controller.SettingGestureActivity

import kotlinx.android.parcel.Parcelize

/**
 * Description: 设置手势密码页面
 */
class LoginConfigGestureActivity : SettingGestureActivity() {
    override fun bindView() {
        super.bindView()
    }

    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)
    }

    override fun initView() {
        super.initView()
        initTopbar()
    }

    /**
     * Same styling as the fingerprint screen's top bar. The type argument of the click callback is
     * ignored.
     */
    override fun initTopbar() {
        mTopbar!!.setButton(
            1, R.drawable.top_bar_back_blue, null
        )
        mTopbar!!.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundResource(0)
        mTopbar!!.setBackgroundColor(getResources().getColor(R.color.white))
        mTopbar!!.setOnButtonClickedListener(object : TopBarView.IOnButtonClickedListener {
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
        const val TAG: String = "LoginSetGestureActivity"

        /**
         * Always returns a non-null Intent despite the nullable type. For example,
         * Param(hideTopBar = true) yields arg_page_state = 0 and arg_hide_top_bar = true.
         */
        fun createIntent(param: Param): Intent? {
            var intent = Intent(WwUtil.APPLICATION_CONTEXT, LoginConfigGestureActivity::class.java)
            intent.putExtra(
                "arg_page_state",
                param.state
            )
            intent.putExtra(
                "arg_hide_top_bar",
                param.hideTopBar
            )
            return intent
        }

        @Parcelize
        data class Param(
            var state: Int = 0,
            var hideTopBar: Boolean
        ) : Parcelable
    }
}
