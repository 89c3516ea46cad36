/*
 * Lists renderer devices found on the network and lets the user pick one. Without Wi-Fi it hides
 * the list and loading views and offers a button to the system Wi-Fi settings. With Wi-Fi it binds
 * an adapter to mRenderDeviceList and asks the presenter for active devices, which come back
 * through showRenderDeviceList. While the screen is resumed, a Timer asks DMRControl to research
 * devices every 10 s. Picking a device stops the timer, records the choice in DMRControl and
 * jumperParam, and opens the control screen.
 */
package com.tencent.weworklocal.dlna.views

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veltevio.wxwork.R
import com.tencent.edu.arm.armscreenlib.model.RenderDeviceModel
import com.tencent.wework.common.utils.NetworkUtil
import com.tencent.wework.common.utils.WwLog
import com.tencent.wework.common.utils.WwUtil
import com.tencent.weworklocal.dlna.core.DMRControl
import com.tencent.weworklocal.dlna.core.DlnaActivity
import com.tencent.weworklocal.dlna.core.DlnaJumper
import com.tencent.weworklocal.dlna.core.JumperParam
import com.tencent.weworklocal.dlna.presenter.DMRSearchListPresenter
import com.tencent.weworklocal.dlna.utils.StatusBarUtils
import com.tencent.weworklocal.dlna.views.adapter.DMRSearchListAdapter
import com.tencent.weworklocal.dlna.views.iview.IDMRSearchListView
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

class DMRSearchListActivity : DlnaActivity(), IDMRSearchListView {

    private val TAG = "DMRSearchListActivity"
    private lateinit var jumperParam: JumperParam
    private lateinit var mContext: Context
    private lateinit var mDmrSearchListAdapter: DMRSearchListAdapter
    /**
     * This one list instance is shared with the adapter. showRenderDeviceList changes it in place,
     * so the adapter sees updates without being rebuilt.
     */
    private val mRenderDeviceList = ArrayList<RenderDeviceModel>()
    private lateinit var mDmrSearchListPresenter: DMRSearchListPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this

        adjustSystemStatusBar(null, WwUtil.getColor(com.tencent.R.color.white), true)
        StatusBarUtils.setDeepColorStatusBar(window)
        setContentView(R.layout.dmr_search_list_activity)

        jumperParam = intent.extras?.getParcelable<JumperParam>("param") ?: JumperParam()

        findViewById<ImageView>(R.id.backIconView).setOnClickListener {
            finish()
        }
        // Checked only in onCreate. onResume restarts the timer but doesn't re-evaluate which
        // layout is shown.
        if (!NetworkUtil.isWifiConnected()) { // 未连接wifi
            findViewById<TextView>(R.id.dmrSTitleTextView).setText(R.string.dlna_cannot_use)
            findViewById<TextView>(R.id.dmrSSubTitleTextView).setText(R.string.dlna_not_connect_wifi)

            findViewById<FrameLayout>(R.id.renderListRoot).visibility = View.GONE
            findViewById<FrameLayout>(R.id.dlnaLoadingRoot).visibility = View.GONE
            findViewById<TextView>(R.id.dmrGotoSettingButton).visibility = View.VISIBLE

            findViewById<TextView>(R.id.dmrGotoSettingButton).setOnClickListener {
                val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
                startActivity(intent)
            }

        } else { // 已连接wifi

            mDmrSearchListAdapter = DMRSearchListAdapter(mContext, mRenderDeviceList)
            mDmrSearchListAdapter.setOnItemClickListener(object : DMRSearchListAdapter.OnItemClickListener {
                override fun onItemClick(position: Int, view: View) {
                    // Stops searching before the jump so no research runs while the control screen
                    // opens; onPause would stop it later anyway.
                    stopSearchRenderTimerTask()

                    // position indexes the same list the adapter displays.
                    val currentRender = mRenderDeviceList[position]
                    // The renderer is selected in DMRControl by uuid, and its name and uuid go
                    // into jumperParam, which is forwarded to DMCControlActivity.
                    DMRControl.getDmrControl().chooseRenderWithUUID(currentRender.uuid)
                    WwLog.i(TAG, "render choose name: ${currentRender.name} uuid: ${currentRender.uuid}")
                    jumperParam.renderName = currentRender.name
                    jumperParam.renderUuid = currentRender.uuid

                    DlnaJumper.startDMCControlActivity(mContext, jumperParam)
                }
            })

            val recyclerView = findViewById<RecyclerView>(R.id.dmrRecyclerView)
            recyclerView.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
            recyclerView.adapter = mDmrSearchListAdapter

            mDmrSearchListPresenter = DMRSearchListPresenter(this)
            // The found devices arrive later through showRenderDeviceList.
            mDmrSearchListPresenter.getActiveRenderDevices(DMRControl.getDmrControl())
        }
    }

    /**
     * Null whenever no search is scheduled. A cancelled Timer cannot schedule again, so it is
     * dropped and rebuilt.
     */
    private var timer: Timer? = null

    private fun startSearchRenderTimerTask() {

        if (timer == null) {
            timer = Timer()
        }

        // The first research runs after 10000 ms and then every 10000 ms, on the Timer's own
        // thread rather than the main thread. For example, pausing at 25 s leaves two calls made,
        // at 10 s and 20 s.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                WwLog.i(TAG, "timer dlna researchDevice")
                DMRControl.getDmrControl().researchDevice()
            }
        }, 10000, 10000)
    }

    /**
     * cancel discards pending runs. Nulling the field lets the next start create a fresh Timer
     * instead of scheduling on a cancelled one, which would throw IllegalStateException.
     */
    private fun stopSearchRenderTimerTask() {
        timer?.cancel()
        timer = null
    }


    /**
     * Replaces the whole contents rather than merging, then redraws every row.
     */
    override fun showRenderDeviceList(renderDeviceList: List<RenderDeviceModel>) {
        mRenderDeviceList.clear()
        mRenderDeviceList.addAll(renderDeviceList)
        mDmrSearchListAdapter.notifyDataSetChanged()
    }

    override fun onPause() {
        stopSearchRenderTimerTask()
        super.onPause()
    }

    /**
     * Paired with onPause, so searching runs only while the screen is resumed.
     */
    override fun onResume() {
        startSearchRenderTimerTask()
        super.onResume()
    }

    /**
     * The timer is cancelled before DMRControl is released.
     */
    override fun onDestroy() {
        stopSearchRenderTimerTask()
        DMRControl.release()
        super.onDestroy()
    }

    /**
     * Closing slides this screen down with common_slide_bottom_out, while the screen underneath
     * uses persistent.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.persistent, R.anim.common_slide_bottom_out)
    }

}
