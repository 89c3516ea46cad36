/*
 * Header above the sign-in member list with two tabs: the signed-in count at index 0 and the
 * not-signed-in count at index 1, both read from a GetLivingSignInTaskInfoRsp. updateView relabels
 * the tabs, selects one, and shows or hides the second. Callers hook tab switches through
 * addOnTabSelectedListener.
 */
package com.tencent.wework.cloud_live.cloudlive.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.google.android.material.tabs.TabLayout
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.foundation.model.pb.GroupliveCgi
import com.tencent.wework.qydisk.R

class SignInTaskHeaderInfoItemView : LinearLayout {

    private lateinit var tabLayout: TabLayout

    constructor(context: Context): super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        val view = LayoutInflater.from(context).inflate(com.veltevio.wxwork.R.layout.sign_in_task_header_info_item_view, this, true)

        this.tabLayout = view.findViewById(R.id.tabLayout)
    }

    fun updateView(data: GroupliveCgi.GetLivingSignInTaskInfoRsp?, leftTabSelected: Boolean) {

        // On null input the tabs keep their previous labels, selection and visibility.
        if (data == null || data.signinInfo == null) {
            return
        }

        // getTabAt returns null when the layout has fewer tabs, so each safe call skips that tab.
        tabLayout.getTabAt(0)?.apply {
            text = WwUtil.getString(com.veltevio.wxwork.R.string.cloud_live_signed_in_num_desc, data.readCnt)
        }
        tabLayout.getTabAt(1)?.apply {
            text = WwUtil.getString(com.veltevio.wxwork.R.string.cloud_live_unsigned_in_num_desc, data.unreadCnt)
        }

        // select() notifies registered listeners, so a listener added before updateView also
        // receives this programmatic selection as a select or reselect event.
        if (leftTabSelected) {

            tabLayout.getTabAt(0)?.select()
        } else {

            tabLayout.getTabAt(1)?.select()
        }

        // Only the second tab's view is hidden or shown; the selection made above is left as it
        // is.
        if (data.signinInfo.hideUnreadCnt) {
            ViewUtil.setViewGone(tabLayout.getTabAt(1)?.view)
        } else {
            ViewUtil.setViewVisible(tabLayout.getTabAt(1)?.view)
        }
    }

    fun addOnTabSelectedListener(listener: TabLayout.BaseOnTabSelectedListener<TabLayout.Tab>) {
        tabLayout.addOnTabSelectedListener(listener)
    }
}
