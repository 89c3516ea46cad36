/*
 * Meeting apply member list panel. It floats from the bottom and hosts
 * MeetingApplyMemberListFragment. The fragment reports each loaded member count back through
 * onMemberChange. The activity writes that count into its own title bar and closes itself once no
 * applicants remain.
 */
package com.tencent.wework.multitalk.controller.meeting

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import com.veltevio.wxwork.R
import com.tencent.android.support.util.Log
import com.tencent.wework.common.controller.CommonFloatActivity
import com.tencent.wework.common.controller.swipeback.widget.SwipeBackAttribute
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.BottomPopScrollView
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.uitest.RoundedLinearLayout

/**
 * 会议申请成员列表面板
 *
 */
@SwipeBackAttribute(1)
class MeetingApplyMemberListActivity
    : CommonFloatActivity(), MeetingApplyMemberListFragment.IOnMemberChangeListener {
    companion object {
        const val TAG: String = "MeetingApplyMemberListActivity"

        @JvmStatic
        fun obtainIntent(context: Context?) = Intent(context, MeetingApplyMemberListActivity::class.java)
    }

    override fun customLayoutId(): Int {
        return R.layout.activity_meeting_apply_member_list_layout
    }

    override fun controlOrientationBySelf() = true

    override fun isEnableAdjustNavigationBar() = false

    override fun initView() {
        super.initView()
        // The close button only finishes the activity. Tapping the blank area also closes it,
        // because isSupportBlankAreaAutoClose returns true.
        findViewById<ImageView>(R.id.closeBtn).apply {
            setOnClickListener {
                finish()
            }
        }
        // The fragment is attached only after super.initView, because R.id.fragmentContainer must
        // already exist.
        attachFragment()
    }

    //增加fragment window
    private fun attachFragment() {
        val manager = supportFragmentManager
        val fragmentTransaction = manager.beginTransaction()
        // replace rather than add, so the container never holds more than one list fragment.
        fragmentTransaction.replace(R.id.fragmentContainer, MeetingApplyMemberListFragment())
        fragmentTransaction.commit()
    }

    override fun isLayoutFromBottom() = true

    override fun setCustomLayoutContainerCorners(container: RoundedLinearLayout?) {
        // Passes 20dp for the first two radii and 0 for the last two, so the panel is rounded only
        // on one edge.
        container?.setCorners(WwUtil.dip2px(20f).toFloat(), WwUtil.dip2px(20f).toFloat(), 0f, 0f)
    }

    override fun isSupportBlankAreaAutoClose() = true

    /// 转屏自适应容器动态设置偏移
    override fun setRootViewMarginOnConfigurationChange(container: BottomPopScrollView?, isOrientationPortrait: Boolean) {
        // Portrait clears the left and right margins. Landscape insets the panel by the two
        // landscape dimensions. The -1 arguments are passed unchanged in both cases.
        if (isOrientationPortrait) {
            ViewUtil.adjustMargin(container, 0, -1, 0, -1)
        } else {
            ViewUtil.adjustMargin(container,
                    WwUtil.getDimen(R.dimen.voip_meeting_page_landscape_left_margin), -1,
                    WwUtil.getDimen(R.dimen.voip_meeting_page_landscape_right_margin), -1)
        }
    }

    /**
     * MeetingApplyMemberListFragment#IOnMemberChangeListener的回调
     */
    override fun onMemberChange(count: Int) {
        // Called from the fragment's createCells with the size of each loaded list. For example, 3
        // applicants gives a title formatted with 3, while 0 applicants finishes the panel.
        Log.d(TAG, "onMemberChange", count)
        findViewById<ConfigurableTextView>(R.id.topBarTxt).apply {
            text = WwUtil.getString(R.string.voip_meeting_apply_notify, count)
        }
        if (count <= 0) finish()
    }

}
