/*
 * Variant of AttachmentView for the Voip meeting dialog: it swaps the inflated layout and
 * background, and shows the size text only when there is a size.
 */
package com.tencent.wework.multitalk.view.attachment

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.WwUtil

/**
 * Voip会议弹窗中的附件显示View
 */
class MeetingDialogAttachmentView : AttachmentView {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Does not call super, so only the dialog layout is inflated, with a solid color background in
     * place of the base drawable.
     */
    override fun init() {
        layoutParams = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        View.inflate(context, R.layout.attachment_view_dialog_layout, this)
        setBackgroundColor(WwUtil.getColor(R.color.voip_meeting_bottom_background_color))
    }

    /**
     * A size of 0, as left by branches that set no size, keeps the text hidden, while for example
     * 2048 shows it.
     */
    override fun setFileSizeTextVisibility(fileSize: Long) {
        ViewUtil.setViewVisibility(findViewById<TextView>(R.id.attachmentSize), fileSize > 0)
    }
}
