/*
 * Shows one rich-text message attachment as a row with a name, a size and an icon, filled in from
 * a protobuf attachment record. Every constructor calls the overridable init(), which inflates the
 * layout, so a subclass changes the layout and background by overriding init. updateView picks
 * fields according to the attachment type and then writes the name, size, icon and video badge to
 * the inflated views. Its last step hands the size text to setFileSizeTextVisibility, which this
 * class always hides.
 */
package com.tencent.wework.multitalk.view.attachment

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.veltevio.wxwork.R
import com.tencent.pb.collectionfile.model.CollectionEntity
import com.tencent.wework.common.utils.FileUtil
import com.tencent.wework.common.utils.StringUtil
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.utils.toUtf8String
import com.tencent.wework.common.views.PhotoImageView
import com.tencent.wework.foundation.model.pb.WwOpenapi
import com.tencent.wework.foundation.model.pb.WwRichmessage
import com.tencent.wework.foundation.model.pb.WwRichmessageBase
import com.tencent.wework.msg.controller.FileDownloadPreviewActivity

open class AttachmentView : RelativeLayout {
    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * Runs from the superclass constructors, before any subclass property initializers, so an
     * override must not depend on subclass fields.
     */
    open fun init() {
        layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        View.inflate(context, R.layout.attachment_view_layout, this)
        background = WwUtil.getDrawable(R.drawable.attachment_view_background)
    }

    /**
     * Locals start as null name, size 0, null cover and icon 0. A type matching no branch
     * therefore shows an empty name, a zero size and resource id 0.
     */
    fun updateView(data: WwOpenapi.RichTextMsgAttach) {
        // 封面
        var cover: String? = null
        var size = 0L
        var name: String? = null
        var defaultIcon = 0
        when (data.type) {
            2 -> {
                // When ftnfile is present, its file id becomes the cover and the icon comes from
                // the file extension. Otherwise the image field is the cover, with a generic image
                // icon.
                if (data.ftnfile != null) {
                    name = data.ftnfile.fileName.toUtf8String()
                    size = data.ftnfile.size
                    cover = data.ftnfile.fileId.toUtf8String()
                    defaultIcon = getDrawableResId(name)
                } else {
                    cover = data.image.toUtf8String()
                    defaultIcon = R.drawable.preview_file_image
                }
            }
            7 -> {
                name = data.link.title.toUtf8String()
                cover = data.link.picurl.toUtf8String()
                defaultIcon = R.drawable.link_default
            }
            35 -> {
                // The docmsg bytes are parsed as a LinkMessage. If parsing throws, the exception
                // is printed and name, cover and icon keep their defaults.
                if (data.docmsg != null && data.docmsg.docmsg != null) {
                    try {
                        val msg = WwRichmessageBase.LinkMessage.parseFrom(data.docmsg.docmsg)
                        name = msg.title.toUtf8String()
                        // An empty cover sends the icon down the plain resource path below.
                        cover = ""
                        defaultIcon = R.drawable.ic_voip_meeting_attach_wedoc
                        try {
                            // An extension whose docType is 1 switches to the excel icon. An
                            // exception here leaves the wedoc icon already set.
                            msg.getExtension(WwRichmessage.tCNTDOCUMENTMESSAGE)?.let {
                                if (msg.getExtension(WwRichmessage.tCNTDOCUMENTMESSAGE).docType == 1) {
                                    defaultIcon = R.drawable.ic_voip_meeting_attach_excel
                                }
                            }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // This branch sets no cover, so the icon is always the resource chosen from the
            // extension.
            29 -> {
                name = data.ftnfile.fileName.toUtf8String()
                size = data.ftnfile.size
                defaultIcon = getDrawableResId(name)
            }
            30 -> {
                name = data.ftnvideo.fileName.toUtf8String()
                size = data.ftnvideo.size
                cover = data.ftnvideo.thumbPicUrl.toUtf8String()
                defaultIcon = getDrawableResId(name)
            }
        }

        findViewById<TextView>(R.id.attachmentName)?.run {
            text = name
        }
        findViewById<TextView>(R.id.attachmentSize)?.run {
            text = FileUtil.getFileSizeDesc(size)
        }
        // A null or empty cover sets defaultIcon directly. Any other cover is passed to setImage
        // together with defaultIcon.
        if (StringUtil.isEmpty(cover)) {
            findViewById<PhotoImageView>(R.id.attachmentIcon)?.run {
                setImageResource(defaultIcon)
            }
        } else {
            findViewById<PhotoImageView>(R.id.attachmentIcon).setImage(cover, defaultIcon, null)
        }
        // videoIcon is set both ways so that a view updated more than once does not keep the badge
        // from an earlier attachment.
        if (data.type == 30) {
            findViewById<ImageView>(R.id.videoIcon)?.run {
                visibility = View.VISIBLE
            }
        } else {
            findViewById<ImageView>(R.id.videoIcon)?.run {
                visibility = View.GONE
            }
        }
        // Called after the size text is written, so subclasses decide its visibility from the same
        // size value.
        setFileSizeTextVisibility(size)
    }

    /**
     * The base version ignores fileSize and hides the size text in every case.
     */
    open fun setFileSizeTextVisibility(fileSize: Long) {
        ViewUtil.setViewGone(findViewById<TextView>(R.id.attachmentSize))
    }


    /**
     * A non-empty extension is mapped through getPopFileTypeImageResource and then
     * switchToPreviewResource. "notes" has no dot and gets preview_file_others, while "a." yields
     * "." and still goes through the lookup.
     */
    private fun getDrawableResId(name: String): Int {
        return if (!StringUtil.isEmpty(getDotExtName(name))) {
            FileDownloadPreviewActivity.switchToPreviewResource(CollectionEntity.getPopFileTypeImageResource(getDotExtName(name)))
        } else {
            R.drawable.preview_file_others
        }
    }

    /**
     * Cuts at the last dot and keeps it: "a.pdf" gives ".pdf", "report.v2.pdf" gives ".pdf",
     * and "readme" gives "".
     */
    private fun getDotExtName(fileName: String): String {
        var index = fileName.lastIndexOf('.')
        return if (index < 0) {
            ""
        } else {
            fileName.substring(index)
        }
    }

}
