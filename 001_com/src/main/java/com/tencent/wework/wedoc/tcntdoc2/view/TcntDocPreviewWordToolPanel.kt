/*
 * Replaces the base word tool panel's layout with one that adds an attachment section. That
 * section holds picture, wedoc and wedrive items, which report action codes 8, 9 and 10 to
 * actionListener. The section is shown only by changeToAttachPanel and hidden again by the
 * paragraph and style panel switches.
 */
package com.tencent.wework.wedoc.tcntdoc2.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ScrollView
import com.veltevio.wxwork.R
import com.tencent.wework.wedoc.view.DocPreviewWordToolPanel

class TcntDocPreviewWordToolPanel : DocPreviewWordToolPanel {

    /**
     * These are assigned in initUI. Any panel switch made before initUI runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAddAttachPanelSv: ScrollView
    private lateinit var mAddAttchPicture: View
    private lateinit var mAddAttchWedoc: View
    private lateinit var mAddAttchWedrive: View

    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    }

    override fun getMainLayout(): Int {
        return R.layout.tcnt_doc_preview_toolpanel_layout
    }

    override fun initUI() {
        super.initUI()

        mAddAttachPanelSv = findViewById(R.id.doc_preview_tool_add_attach)
        mAddAttchPicture = findViewById(R.id.doc_preview_tool_add_attach_picture)
        mAddAttchWedoc = findViewById(R.id.doc_preview_tool_add_attach_wedoc)
        mAddAttchWedrive = findViewById(R.id.doc_preview_tool_add_attach_wedrive)

        // Codes 9 and 10 are the values matched in TcntDocPreviewView.onToolPanelItemClicked;
        // changing them here breaks that mapping.
        mAddAttchPicture.setOnClickListener { v ->
            actionListener.onClick(v, 8)
        }
        mAddAttchWedoc.setOnClickListener { v ->
            actionListener.onClick(v, 9)
        }
        mAddAttchWedrive.setOnClickListener { v ->
            actionListener.onClick(v, 10)
        }
    }

    override fun changeToTextParagraphPanel() {
        super.changeToTextParagraphPanel()
        mAddAttachPanelSv.visibility = View.GONE
    }

    override fun changeToTextStylePanel() {
        super.changeToTextStylePanel()
        mAddAttachPanelSv.visibility = View.GONE
    }

    /**
     * The base switch runs first, then the attach section is made visible on top of it.
     */
    override fun changeToAttachPanel() {
        super.changeToAttachPanel()
        mAddAttachPanelSv.visibility = View.VISIBLE
    }


}
