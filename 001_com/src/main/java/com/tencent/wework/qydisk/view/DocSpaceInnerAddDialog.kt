/*
 * Shows a bottom-sheet menu of create and upload actions, with a configurable title, a subtitle
 * and a folder-only mode. The layout is inflated and measured once, at construction. setTitle,
 * setSubTitle and setOnlyShowNewFolder change those views directly and can be called before or
 * after show. show rebinds every row to OnItemClick and displays the dialog, and each row notifies
 * the listener and then dismisses.
 */
package com.tencent.wework.qydisk.view

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.veltevio.wxwork.R
import com.tencent.android.support.view.BottomListDialogHelper
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.getString
import com.tencent.wework.common.views.ConfigurableTextView

class DocSpaceInnerAddDialog(private val activity: Activity) {
    companion object{
        const val TAG = "DocSpaceInnerAddDialog"
    }

    private val root = LayoutInflater.from(activity).inflate(
        R.layout.doc_space_inner_add_dialog,
        null
    ) as LinearLayout
    private val dialog: Dialog = BottomListDialogHelper.createDialog(activity, root)

    var listener: OnItemClick? = null

    interface OnItemClick {
        fun onCreateDoc()
        fun onCreateFolderClick()
        fun onCreateCollection()
        fun onCreateExcel()
        fun onUploadFileClick()
        fun onUploadImageClick()
    }

    /**
     * Kept after root and dialog because initialisers run in declaration order, so both exist by
     * the time the dialog is measured.
     */
    init {
        BottomListDialogHelper.setDialogMeasure(activity, dialog, root)
    }

    fun setOnClickListener(listener: OnItemClick) {
        this.listener = listener
    }

    fun show(): DocSpaceInnerAddDialog {
        initViews()
        dialog.show()
        return this
    }

    fun dismiss() {
        dialog.dismiss()
    }

    fun setTitle(str:String) {
        root.findViewById<ConfigurableTextView>(R.id.title).apply {
            // An empty title falls back to the default string resource rather than leaving the
            // header blank.
            text = if(str.isEmpty()) {
                context.getString(com.tencent.wework.qydisk.R.string.doc_space_dialog_new)
            }else {
                str
            }
        }
    }

    fun setSubTitle(str:String) {
        root.findViewById<ConfigurableTextView>(R.id.sub_title).apply {
            // An empty subtitle hides the view, so passing an empty string is how to remove it.
            ViewUtil.setViewVisibility(this,str.length > 0)
            text = str
        }
    }

    /**
     * Only the doc, excel and two upload rows follow the flag, and the folder and cancel rows are
     * left as they are. The collection row is hidden on every call, so setOnlyShowNewFolder(false)
     * still hides it. Nothing in show restores these visibilities.
     */
    fun setOnlyShowNewFolder(only:Boolean) {
        ViewUtil.setViewVisibility(root.findViewById<ConfigurableTextView>(R.id.doc),!only)
        ViewUtil.setViewVisibility(root.findViewById<ConfigurableTextView>(R.id.excel),!only)
        ViewUtil.setViewVisibility(root.findViewById<ConfigurableTextView>(R.id.upload_image),!only)
        ViewUtil.setViewVisibility(root.findViewById<ConfigurableTextView>(R.id.upload_file),!only)
        ViewUtil.setViewVisibility(root.findViewById<ConfigurableTextView>(R.id.collect_doc),false)
    }

    /**
     * Rows hidden by setOnlyShowNewFolder still get listeners but cannot be tapped while hidden.
     */
    private fun initViews() {
        root.findViewById<ConfigurableTextView>(R.id.doc).setOnClickListener {
            listener?.onCreateDoc()
            dismiss()
        }
        root.findViewById<ConfigurableTextView>(R.id.excel).setOnClickListener {
            listener?.onCreateExcel()
            dismiss()
        }
        root.findViewById<ConfigurableTextView>(R.id.collect_doc).setOnClickListener {
            listener?.onCreateCollection()
            dismiss()
        }
        root.findViewById<ConfigurableTextView>(R.id.upload_image).setOnClickListener {
            listener?.onUploadImageClick()
            dismiss()
        }
        root.findViewById<ConfigurableTextView>(R.id.upload_file).setOnClickListener {
            listener?.onUploadFileClick()
            dismiss()
        }
        root.findViewById<ConfigurableTextView>(R.id.file).setOnClickListener {
            listener?.onCreateFolderClick()
            dismiss()
        }
        root.findViewById<ConfigurableTextView>(R.id.cancel).setOnClickListener {
            dismiss()
        }
    }

}
