/*
 * Shows up to six attachments using a fixed pool of pre-built views, plus a text that invites the
 * user to add the first attachment or another one. Construction inflates the container layout,
 * creates six hidden AttachmentViews and adds them to attachmentListLayout; a slot counts as used
 * exactly when its view is visible. allocAttachmentViews clears every slot and fills hidden ones
 * in order, while recyclerAttachmentView frees a single slot. Each change ends by recomputing the
 * add text from the visible count and isEditable. Clicks and long clicks on items, and clicks on
 * the add text, are passed on through the nullable callbacks.
 */
package com.tencent.wework.multitalk.view.attachment

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.foundation.model.pb.WwOpenapi
import kotlinx.android.synthetic.main.attachment_list_container_layout.view.*

open class AttachmentListView : LinearLayout {
    private val TAG = "AttachmentListContainer"

    private val MAX_ATTACHMENT = 6

    // Slot pool in display order; each index matches the child order in attachmentListLayout and
    // the index captured by that slot's click listeners.
    private val attachmentEntityList = ArrayList<AttachmentLayoutEntity>()

    private val attachmentParamList = ArrayList<ViewGroup.LayoutParams>()

    // Last list passed to allocAttachmentViews; set back to null whenever all slots are cleared.
    var dataList: java.util.ArrayList<WwOpenapi.RichTextMsgAttach>? = null

    // Setting this directly does not refresh the add text; isAttachmentEditable sets it and then
    // reapplies the text state.
    var isEditable = true

    var onAttachItemClickCallback: ((attach: WwOpenapi.RichTextMsgAttach?) -> Unit)? = null
    var onAttachItemLongClickCallback: ((attach: WwOpenapi.RichTextMsgAttach?) -> Unit)? = null

    var onAddClickCallback: (() -> Unit)? = null


    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    open fun init() {
        val params = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        layoutParams = params
        orientation = VERTICAL
        // Inflating first makes attachmentListLayout and attachText available to the steps below.
        inflate(context, R.layout.attachment_list_container_layout, this)
        setAttachmentListLayout()
        setAttachText()
        updateAttachText()
    }

    private fun setAttachmentListLayout() {
        attachmentEntityList.clear()
        attachmentParamList.clear()
        for (i in 0 until MAX_ATTACHMENT) {
            val attachmentView = generateAttachmentView()
            attachmentView.visibility = GONE
            // The slot's data is read at click time, so clicking a cleared slot passes null.
            attachmentView.setOnClickListener { onAttachItemClickCallback?.invoke(attachmentEntityList[i].data) }
            attachmentView.setOnLongClickListener {
                onAttachItemLongClickCallback?.invoke(attachmentEntityList[i].data)
                // Returning true consumes the long press, so a normal click does not also fire.
                return@setOnLongClickListener true
            }


            val attachmentLayoutEntity = AttachmentLayoutEntity(attachmentView)
            attachmentEntityList.add(attachmentLayoutEntity)
        }

        for (i in 0 until MAX_ATTACHMENT) {
            attachmentParamList.add(generateAttachmentViewParam())
        }

        for (i in 0 until MAX_ATTACHMENT) {
            attachmentListLayout.addView(
                attachmentEntityList[i].attachmentView,
                attachmentParamList[i]
            )
        }

    }

    // Open so that subclasses can change the view used for every slot and the spacing between
    // slots.
    open fun generateAttachmentView() = AttachmentView(context)

    open fun generateAttachmentViewParam(): LayoutParams {
        return LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            bottomMargin = WwUtil.dip2px(8f)
        }
    }

    private fun setAttachText() {
        attachText.setOnClickListener { onAddClickCallback?.invoke() }
    }

    private fun updateAttachText() {
        if (!isEditable) {
            attachText.visibility = View.GONE
            return
        }
        val attachmentCount = getAttachmentCount()
        // Three states: with no attachments the description shows with no margin; with one to four
        // the add prompt shows with a 6 dp top margin; with five or more the text is hidden, so
        // five filled slots already hide it.
        if (0 == attachmentCount) {
            attachText.visibility = View.VISIBLE
            attachText.text = WwUtil.getString(R.string.voip_meeting_detail_attachment_desc)
            ViewUtil.adjustMargin(attachText, 0, 0, 0, 0)
        } else if (attachmentCount >= MAX_ATTACHMENT - 1) {
            attachText.visibility = View.GONE
        } else {
            attachText.visibility = View.VISIBLE
            attachText.text = WwUtil.getString(R.string.voip_meeting_detail_attachment_add)
            ViewUtil.adjustMargin(attachText, 0, WwUtil.dip2px(6f), 0, 0)
        }
    }

    private fun getAttachmentCount(): Int {
        var count = 0
        for (attachmentEntity in attachmentEntityList) {
            // Visibility is the only record of whether a slot is used, so this count equals the
            // number of filled slots.
            if (ViewUtil.isViewVisible(attachmentEntity.attachmentView)) {
                ++count
            }
        }
        return count
    }

    fun isAttachmentEditable(isEditable: Boolean) {
        this.isEditable = isEditable
        updateAttachText()
    }

    fun allocAttachmentViews(dataList: ArrayList<WwOpenapi.RichTextMsgAttach>?) {
        // Clearing first means that a null or empty list leaves every slot hidden.
        recyclerAllAttachmentView()
        this.dataList = dataList
        if (dataList == null || dataList.isEmpty()) {
            updateAttachText()
            return
        }
        for (attach in dataList) {
            // Each call takes the first hidden slot; once all six are used, any further items get
            // no view.
            allocAttachmentView(attach)
        }
    }

    private fun allocAttachmentView(data: WwOpenapi.RichTextMsgAttach) {
        for (attachmentEntity in attachmentEntityList) {
            if (!ViewUtil.isViewVisible(attachmentEntity.attachmentView)) {
                attachmentEntity.data = data
                attachmentEntity.attachmentView.visibility = View.VISIBLE
                attachmentEntity.attachmentView.updateView(data)
                break
            }
        }
        updateAttachText()
    }

    private fun recyclerAllAttachmentView() {
        dataList = null
        for (attachmentEntity in attachmentEntityList) {
            attachmentEntity.data = null
            attachmentEntity.attachmentView.visibility = View.GONE
        }
    }

    fun recyclerAttachmentView(data: WwOpenapi.RichTextMsgAttach?) {
        for (attachmentEntity in attachmentEntityList) {
            // Matches by equality and frees only the first matching slot; a null argument matches
            // nothing but still refreshes the text.
            if (null != attachmentEntity.data && attachmentEntity.data == data) {
                attachmentEntity.data = null
                attachmentEntity.attachmentView.visibility = View.GONE
                break
            }
        }
        updateAttachText()
    }


    data class AttachmentLayoutEntity(var attachmentView: AttachmentView, var data: WwOpenapi.RichTextMsgAttach? = null)
}
