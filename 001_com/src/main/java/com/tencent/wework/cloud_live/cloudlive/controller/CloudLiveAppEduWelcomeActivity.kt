/*
 * Education variant of the live welcome screen. It reuses the base activity's setup but puts in
 * its own layout, title and top bar, and adds class buttons that start lives with their own
 * category values. The base initView runs first and calls the overridden initTopBar; after that,
 * this class wires its buttons and hides the record link. A fetch of list type 2 decides whether
 * the top-bar record icon stays, and tapping it opens the record list.
 */
package com.tencent.wework.cloud_live.cloudlive.controller

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View

import com.veltevio.wxwork.R
import com.tencent.android.support.util.Log
import com.tencent.qmui.alpha.QMUIAlphaTextView
import com.tencent.wework.common.utils.BaseDialogUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.CustomDialog
import com.tencent.wework.common.views.TopBarView
import com.tencent.wework.foundation.logic.GroupLiveService
import com.tencent.wework.foundation.model.pb.GroupliveCgi

class CloudLiveAppEduWelcomeActivity: CloudLiveAppWelcomeActivity() {
    /**
     * Sets the education layout directly and returns null, as the base does, so the base initView
     * finds its views in this layout.
     */
    override fun initLayout(inflater: LayoutInflater?): View? {
        setContentView(R.layout.activity_live_app_edu_welcome)
        return null
    }

    override fun initView() {
        super.initView()
        initCreateLiveBtn()
        // Hidden here because the top-bar icon set in initTopBar gives access to the record list
        // instead.
        val viewRecord = findViewById<QMUIAlphaTextView>(R.id.view_record)
        viewRecord.visibility = View.GONE
    }

    /**
     * 初始化上课按钮点击事件
     */
    private fun initCreateLiveBtn() {
        // Each lookup is nullable, so a button missing from the layout gets no listener instead of
        // crashing.
        findViewById<QMUIAlphaTextView?>(R.id.create_live_btn)?.apply {
            setOnClickListener {
                // The dialog shows two entries, and each runs its Runnable when chosen. Both pass
                // -2 as the category, while the class buttons below pass 2 and 1.
                val data = CustomDialog.CustomDialogItemData().apply {
                    put(WwUtil.getString(R.string.cloud_live_start_now),
                        Runnable { createNormalLive(-2) }
                    )
                    put(WwUtil.getString(R.string.cloud_live_appointment_create),
                        Runnable { createLiveAppointment(-2) }
                    )
                }
                BaseDialogUtil.showCommonListDialog(this@CloudLiveAppEduWelcomeActivity, null, data)
            }
        }
        findViewById<View?>(R.id.go_to_class_btn)?.apply {
            setOnClickListener {
                createNormalLive(2)
            }
        }
        findViewById<View?>(R.id.go_to_small_class_btn)?.apply {
            setOnClickListener {
                createNormalLive(1)
            }
        }
    }

    override fun initTopBar() {
        // The base sets the back button and registers this activity as the click listener, so taps
        // on the buttons set below reach onTopBarViewButtonClicked.
        super.initTopBar()
        findViewById<TopBarView>(R.id.top_bar).setButton(
            2,
            0,
            R.string.cloud_live_app_welcome_topbar_title_edu
        )
        findViewById<TopBarView>(R.id.top_bar).setButton(
            8,
            R.drawable.drop_down_list_check_in_record_item,
            0
        )

        val req = GroupliveCgi.GetSubscribeListReq()
        req.listType = 2
        GroupLiveService.getGroupLiveService().FetchGroupLiveList(
            req,
            object : GroupLiveService.IFetchGroupLiveListCallback {
                override fun onResult(errorCode: Int, extraCode: Int, errorMsg: String,
                                    onlineRsp: GroupliveCgi.GetSubscribeListRsp?
                ) {
                    Log.d(TAG, "initView ", errorCode, extraCode, errorMsg, onlineRsp == null)
                    // On error or a null response, the icon set above stays as it is.
                    if (errorCode != 0 || onlineRsp == null) { return }
                    onlineRsp.subscribeList?.also {list ->
                        if (list.size == 0) {
                            // An empty list clears the icon set above by passing 0 for both
                            // resources. A null list leaves the icon in place.
                            findViewById<TopBarView>(R.id.top_bar).setButton(
                                8,
                                0,
                                0
                            )
                        }
                    }
                }
            }
        )
    }

    /**
     * Replaces the base handler, so button ids other than these two are ignored.
     */
    override fun onTopBarViewButtonClicked(view: View?, buttonID: Int) {
        when (buttonID) {
            TopBarView.ButtonID.LEFT_BUTTON1 -> {
                doBack()
            }
            TopBarView.ButtonID.RIGHT_BUTTON1 -> {
                WwUtil.startActivitySafely(this, CloudLivingRecordListFragment.obtainIntent(this))
            }
        }
    }

    companion object {
        private const val TAG = "CloudLiveAppEduWelcomeActivity"

        @JvmStatic
        fun obtainIntent(context: Context): Intent {
            return Intent().apply {
                setClass(context, CloudLiveAppEduWelcomeActivity::class.java)
            }
        }
    }
}
