/*
 * Offers a bottom-sheet menu of add actions, plus a static helper that opens the in-app web page
 * for creating a document or a collection. The menu layout is inflated once and wrapped in a
 * bottom dialog. Every show binds each row to one OnItemClick callback before the dialog appears,
 * and each row reports to the listener and then closes the dialog. onCreateDoc works apart from
 * the dialog: it checks connectivity, fills a JsWebLauncher.Param from the file and conversation
 * id, and starts the web activity.
 */
package com.tencent.wework.qydisk.view

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.Toast
import com.veltevio.wxwork.R
import com.tencent.android.support.view.BottomListDialogHelper
import com.tencent.wework.common.utils.NetworkUtil
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.common.web.JsWebLauncher
import com.tencent.wework.qydisk.controller.QyDiskFragment
import com.tencent.wework.qydisk.model.QyDiskFile

class DocSpaceAddDialog(private val activity: Activity) {

    companion object {
        const val TAG = "DocSpaceAddDialog"

        const val DOC_CREATE_URL = "https://doc.weixin.qq.com/formcol/home?t=template&type="
        const val DOC_COLLECT_URL = "https://doc.weixin.qq.com/formcol/home"


        // Opens the web page for a new document: type 0 word, 1 without url, 2 collection.
        @JvmStatic
        fun onCreateDoc(type:Int,activity: Activity,convId: Long,file: QyDiskFile?){
            // With no network a short toast is shown and nothing is launched, whatever the type.
            if (!NetworkUtil.isNetworkConnected()) {
                ToastUtil.showToast(com.tencent.wework.qydisk.R.string.js_web_no_network_conn1, Toast.LENGTH_SHORT)
                return
            }
            val param = JsWebLauncher.Param()
            param.forceHideMoreAction = true
            param.spaceId = file?.getSpaceId()
            param.fatherId = file?.getFileId()
            // When file is null or has no file id, father_id falls back to the space id, so the
            // word URL sends the same value for both.
            if (param.fatherId == null) {
                param.fatherId = param.spaceId
            }
            // Any type other than 0, 1 or 2 passes the network check but launches nothing.
            if (type == 0) {
                // A conversation id is added only when positive, so 0 or a negative id gives the
                // same URL as having no conversation.
                if (convId > 0) {
                    param.urlString = DOC_CREATE_URL+"word&convid=$convId&space_id=${param.spaceId}&father_id=${param.fatherId}"
                }else {
                    param.urlString = DOC_CREATE_URL+"word&space_id=${param.spaceId}&father_id=${param.fatherId}"
                }
                WwUtil.startActivitySafely(activity, JsWebLauncher.obtainIntent(activity, param))
            }else if(type == 1) {
                // urlString is never set on this path, so only the hide-more flag and the ids
                // reach the launcher.
                WwUtil.startActivitySafely(activity, JsWebLauncher.obtainIntent(activity, param))
            }else if(type == 2) {
                if (convId > 0) {
                    // Collection URLs carry only the optional convid and never the space or father
                    // ids; for example, convId 42 makes the type parameter collect&convid=42.
                    param.urlString = DOC_CREATE_URL+"collect&convid=${convId}"
                }else {
                    param.urlString = DOC_CREATE_URL+"collect"
                }
                WwUtil.startActivitySafely(activity, JsWebLauncher.obtainIntent(activity, param))
            }
        }
    }

    private val root = LayoutInflater.from(activity).inflate(R.layout.doc_space_add_dialog, null) as LinearLayout
    private val dialog: Dialog = BottomListDialogHelper.createDialog(activity, root)
    private var currentFragment: QyDiskFragment? = null

    var listener: OnItemClick? = null

    interface OnItemClick {
        fun onCreateFolderClick()
        fun onCreateCollection()
        fun onCreateExcel()
        fun onCreateWord()
        fun onUploadFileClick()
        fun onUploadImageClick()
    }

    /**
     * Must stay below the root and dialog properties, because Kotlin runs initialisers and init
     * blocks in declaration order.
     */
    init {
        BottomListDialogHelper.setDialogMeasure(activity, dialog, root)
    }

    fun setFragment(fragment: QyDiskFragment?) {
        currentFragment = fragment
    }

    fun setOnClickListener(listener: OnItemClick) {
        this.listener = listener
    }

    /**
     * Listeners are rebound on every call and replace the previous ones. They read listener at
     * click time, so a listener set after show still receives clicks. Returns this so calls can be
     * chained.
     */
    fun show(): DocSpaceAddDialog {
        initViews()
        dialog.show()
        return this
    }

    fun dismiss() {
        dialog.dismiss()
    }

    /**
     * With a null listener, every row only closes the dialog.
     */
    private fun initViews() {
        root.findViewById<ConfigurableTextView>(R.id.doc).setOnClickListener {
            listener?.onCreateWord()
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
