/*
 * Shows the current meeting's attachments as a list in a floating panel anchored to the bottom of
 * the screen. Tapping an item records a statistic, opens that attachment through AttachJumpHelper
 * along with the full attachment list, and then closes the panel. initData assigns the SDK handle
 * and the adapter. initView reads both, so initData has to run first. initView then copies the
 * SDK's attachment items into two parallel lists: raw messages for the jump helper, and adapter
 * rows for the RecyclerView.
 */
package com.tencent.wework.multitalk.controller.meeting

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veltevio.wxwork.R
import com.tencent.wework.common.controller.CommonFloatActivity
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.BottomPopScrollView
import com.tencent.wework.common.views.recyclerview.BaseAdapterItem
import com.tencent.wework.common.views.recyclerview.BaseViewHolder
import com.tencent.wework.common.views.recyclerview.RecyclerViewItemEventListener2
import com.tencent.wework.foundation.model.pb.WwOpenapi
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi
import com.tencent.wework.multitalk.model.VoipSdkFactory
import com.tencent.wework.multitalk.view.attachment.AttachVerticalAdapter
import com.tencent.wework.multitalk.view.attachment.util.AttachDataTransformUtil
import com.tencent.wework.multitalk.view.attachment.util.AttachJumpHelper
import com.tencent.wework.statistics.SS
import com.tencent.wework.uitest.RoundedLinearLayout
import kotlin.jvm.JvmStatic

class MeetingAttachListActivity : CommonFloatActivity() {

    companion object {
        const val TAG = "MeetingAttachListActivity"

        @JvmStatic
        fun start(context: Context?) {
            // Goes through obtainIntent, so a null context still yields a usable intent.
            WwUtil.startActivitySafelyNotInNewTask(
                context,
                obtainIntent(context)
            )
        }

        @JvmStatic
        fun obtainIntent(context: Context?): Intent {
            // With no caller context, the intent is built on the application context, and it
            // targets this activity either way.
            return if (context != null) {
                Intent(context, MeetingAttachListActivity::class.java)
            } else {
                Intent(WwUtil.APPLICATION_CONTEXT, MeetingAttachListActivity::class.java)
            }
        }
    }

    /**
     * This is a lateinit field that initData sets. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var sdkapi: AbstractVoipSdkApi

    /**
     * Adapter rows hold one AttachItem per attachment, in the same order as dataList, so one click
     * position indexes both.
     */
    private var dataSource: ArrayList<BaseAdapterItem<*>> = ArrayList()

    /**
     * Raw attachment messages, kept so the whole list can be converted and passed along when any
     * single item is opened.
     */
    private var dataList: ArrayList<WwOpenapi.RichTextMsgAttach> = ArrayList()

    private lateinit var adapter: AttachVerticalAdapter

    override fun controlOrientationBySelf() = true

    override fun isLayoutFromBottom(): Boolean = true

    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)
        sdkapi = VoipSdkFactory.getVoipSdkapi()
        adapter = AttachVerticalAdapter()
    }

    override fun customLayoutId() = R.layout.meeting_attachment_list_layout

    override fun setCustomLayoutContainerCorners(container: RoundedLinearLayout?) {
        // Passes 20dp, converted to pixels, for the first two corner arguments and zero for the
        // last two.
        container?.setCorners(WwUtil.dip2px(20f).toFloat(), WwUtil.dip2px(20f).toFloat(), 0f, 0f)
    }

    override fun setRootViewMarginOnConfigurationChange(
        container: BottomPopScrollView?,
        isOrientationPortrait: Boolean
    ) {
        // Portrait sets the left and right margins to zero. Landscape takes them from dimension
        // resources, and both branches pass -1 for the other two arguments.
        if (isOrientationPortrait) {
            ViewUtil.adjustMargin(
                container, 0, -1, 0, -1
            )
        } else {
            ViewUtil.adjustMargin(
                container,
                WwUtil.getDimen(R.dimen.voip_meeting_page_landscape_left_margin),
                -1,
                WwUtil.getDimen(R.dimen.voip_meeting_page_landscape_right_margin),
                -1
            )
        }
    }

    override fun initView() {
        super.initView()
        // Both lists are filled only when the SDK reports attachments. Otherwise an empty list is
        // bound.
        if (sdkapi.isHasMeetingAttachment) {
            dataList.clear()
            dataList.addAll(sdkapi.meetingAttachment.items)

            sdkapi.meetingAttachment.items.forEach {
                dataSource.add(AttachVerticalAdapter.AttachItem(it))
            }
        }

        adapter.setListener(object : RecyclerViewItemEventListener2 {
            override fun onItemLongClick(
                position: Int,
                viewType: Int,
                clickView: View?,
                itemView: View?,
                viewHolder: BaseViewHolder?
            ): Boolean {
                // Returning true consumes the long press without doing anything.
                return true
            }

            override fun onItemClick(
                position: Int,
                viewType: Int,
                clickView: View?,
                itemView: View?,
                viewHolder: BaseViewHolder?
            ) {
                // Checks the position against the SDK's current item list before indexing it,
                // because the click position comes from the adapter.
                if (sdkapi.isHasMeetingAttachment && WwUtil.getSize(sdkapi.meetingAttachment.items) > position) {
                    SS.MeetingVoip.addCommonRecordByVid("meeting_ing_attach_view")
                    // The tapped item is converted from the SDK's live list, while the list
                    // argument is converted from the dataList snapshot.
                    AttachJumpHelper.onItemClick(
                        this@MeetingAttachListActivity,
                        AttachDataTransformUtil.generateItemData(sdkapi.meetingAttachment.items[position]),
                        AttachDataTransformUtil.generateItemDataList(dataList),
                        false,
                        true) {
                    }
                }
                // The panel closes after every tap, including one that fails the check above.
                finish()
            }
        })
        // The layout manager is attached before the adapter, and data is bound last, followed by a
        // full refresh.
        findViewById<RecyclerView>(R.id.attachRecyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.attachRecyclerView).adapter = adapter
        adapter.bindData(dataSource)
        adapter.notifyDataSetChanged()
    }

    override fun isSupportBlankAreaAutoClose() = true
}
