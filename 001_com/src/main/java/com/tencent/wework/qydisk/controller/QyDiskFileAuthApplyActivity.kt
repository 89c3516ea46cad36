/*
 * Shows the page for asking access to a drive file and for telling the user how such a request
 * ended. The permission info arrives either serialized in the launch intent built by obtainIntent
 * or, when that is absent, from QyDiskService.GetFilePermissonInfo. Either way it lands in
 * permissionInfo, which refreshView reads to pick a layout by applyState. In state 1 the form's
 * button sends SendApplyFilePermission with the typed reason, and a successful reply replaces
 * permissionInfo and redraws. refreshView copes with a null permissionInfo by setting only the top
 * bar, so initView can call it before any info exists.
 */
package com.tencent.wework.qydisk.controller

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.google.protobuf.nano.MessageNano
import com.veltevio.wxwork.R
import com.rockerhieu.emojicon.EmojiconEditText
import com.rockerhieu.emojicon.EmojiconTextView
import com.tencent.wework.common.controller.SuperActivity
import com.tencent.wework.common.utils.BaseDialogUtil
import com.tencent.wework.common.utils.FileUtil
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.NetworkUtil
import com.tencent.wework.common.utils.StringUtil
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.utils.utf8String
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.common.views.PhotoImageView
import com.tencent.wework.common.views.TopBarView
import com.tencent.wework.common.views.TopBarView.IOnButtonClickedListener
import com.tencent.wework.qydisk.proto.QyDiskProto.QyFileApplyPermissionInfo
import com.tencent.wework.statistics.SS
import com.tencent.weworklocal.foundation.logic.QyDiskService
import com.tencent.weworklocal.foundation.logic.QyDiskService.IQyDiskFilePermissonInfoCallback
import com.tencent.wework.qydisk.R as QyDiskR

class QyDiskFileAuthApplyActivity : SuperActivity(), IOnButtonClickedListener {
    
    /**
     * Identifies the file in both service calls; filename and filesize come from the intent and
     * are shown only in the top bar and the state-1 form.
     */
    var storeId: String = ""
    var filename: String = ""
    var filesize: Long = 0
    
    /**
     * Stays null until the intent bytes parse or the fetch answers, and while it is null
     * refreshView draws nothing beyond the top bar; a successful apply request overwrites it.
     */
    var permissionInfo: QyFileApplyPermissionInfo? = null
    
    override fun initLayout(param: LayoutInflater?): View? {
        setContentView(R.layout.qy_disk_file_auth_apply_layout)
        return null
    }
    
    override fun initData(param1: Context?, param2: AttributeSet?) {
        super.initData(param1, param2)
        // These extras are written by obtainIntent under the same keys; filesize falls back to 0
        // when its extra is missing.
        storeId = intent.getStringExtra(EXTRA_KEY_STORE_ID)
        filename = intent.getStringExtra(EXTRA_KEY_FILENAME)
        filesize = intent.getLongExtra(EXTRA_KEY_FILESIZE, 0)
        val bytes = intent.getByteArrayExtra(EXTRA_KEY_PERMISSION_INFO)
        // Bytes in the intent mean the caller already had the info, so the fetch is skipped; if
        // parsing throws, the error is logged and permissionInfo stays null.
        if (bytes != null) {
            try {
                permissionInfo = QyFileApplyPermissionInfo.parseFrom(bytes)
            } catch (e: Exception) {
                Log.w(TAG, "initData() parse Exception.", e)
            }
            return
        }
        // Without intent bytes the info is fetched by storeId; the callback stores whatever info
        // it gets, whatever errcode is, and then redraws.
        QyDiskService.getService().GetFilePermissonInfo(storeId, object : IQyDiskFilePermissonInfoCallback {
            override fun onResult(errcode: Int, errmsg: String?, info: QyFileApplyPermissionInfo?) {
                Log.d(TAG, "GetFilePermissonInfo()->onResult:", errcode, errmsg, storeId)
                permissionInfo = info

                // Elvis binds tighter than ==, so a null info counts as 0 and records nothing;
                // only states 1 and 3 add a record, one per result.
                if (info?.applyState ?: 0 == 1) {
                    SS.addCommonRecordByVid(79506034, "wedrive_file_apply_for_access", 1)
                } else if (info?.applyState ?: 0 == 3) {
                    SS.addCommonRecordByVid(79506034, "wedrive_file_no_access", 1)
                }
                refreshView()
            }
        })
    }
    
    
    
    override fun initView() {
        super.initView()
        
        (findViewById<View>(R.id.top_bar_view) as TopBarView).setDefaultStyle(WwUtil.getString(QyDiskR.string.enterprise_disk_auth_apply))
        (findViewById<View>(R.id.top_bar_view) as TopBarView).setOnButtonClickedListener(this)
        
        // This can run before any info exists; refreshView then returns right after setting the
        // top bar.
        refreshView()
    }
    
    override fun refreshView() {
        super.refreshView()
        // The top bar's second left button carries the file name as its text, with -1 as the icon
        // argument; it is set on every refresh, even when no info has arrived.
        val iFilename = filename
        (findViewById<View>(R.id.top_bar_view) as TopBarView).setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, iFilename)

        // Everything below depends on the info, so with none yet only the top bar is drawn.
        val info = permissionInfo ?: return

        // State 2 shows the authed page with the authed icon as the fallback image.
        if (info.applyState == 2) {
            (findViewById<View>(R.id.page_no_auth_wrap) as FrameLayout).visibility = View.GONE
            (findViewById<View>(R.id.page_authed_wrap) as LinearLayout).visibility = View.VISIBLE

            (findViewById<View>(R.id.page_authed_icon) as PhotoImageView).setContact(info.applyTipInfo.iconUrl.utf8String(), QyDiskR.drawable.qy_disk_file_authed_icon)
            (findViewById<View>(R.id.page_authed_subtitle_tv) as ConfigurableTextView).text = info.applyTipInfo.applyTips.utf8String()
            (findViewById<View>(R.id.page_authed_desc_tv) as ConfigurableTextView).text = info.applyTipInfo.applyDesc.utf8String()
        } else if (info.applyState == 3) {
            (findViewById<View>(R.id.page_no_auth_wrap) as FrameLayout).visibility = View.GONE
            (findViewById<View>(R.id.page_authed_wrap) as LinearLayout).visibility = View.VISIBLE

            (findViewById<View>(R.id.page_authed_icon) as PhotoImageView).setContact(info.applyTipInfo.iconUrl.utf8String(), QyDiskR.drawable.qy_disk_file_no_auth_icon)
            (findViewById<View>(R.id.page_authed_subtitle_tv) as ConfigurableTextView).text = info.applyTipInfo.applyTips.utf8String()
            (findViewById<View>(R.id.page_authed_desc_tv) as ConfigurableTextView).text = info.applyTipInfo.applyDesc.utf8String()
        } else if (info.applyState == 1) {
            (findViewById<View>(R.id.page_no_auth_wrap) as FrameLayout).visibility = View.VISIBLE
            (findViewById<View>(R.id.page_authed_wrap) as LinearLayout).visibility = View.GONE

            (findViewById<View>(R.id.file_type_icon_iv) as ImageView).setImageResource(getFileTypeIcon(filename))
            (findViewById<View>(R.id.file_filename_tv) as EmojiconTextView).text = filename
            (findViewById<View>(R.id.file_filesize_tv) as EmojiconTextView).text = FileUtil.getFileSizeDesc(filesize)
            (findViewById<View>(R.id.page_desc_tv) as ConfigurableTextView).text =  info.applyInitInfo.title.utf8String() + info.applyInitInfo.description.utf8String()
            (findViewById<View>(R.id.page_auth_info_edit_tv) as EmojiconEditText).setText(info.applyInitInfo.applyReason.utf8String())
            // Image files show their size in a separate container instead of the name, size and
            // icon rows, which are hidden.
            if (FileUtil.isImage(filename)) {
                (findViewById<View>(R.id.show_image_file_text_size) as ConfigurableTextView).text =  FileUtil.getFileSizeDesc(filesize)
                (findViewById<View>(R.id.show_image_file_container) as RelativeLayout).visibility = View.VISIBLE
                // The bottom padding adds what ViewUtil.getSystemStatusBarHeight returns for a
                // 25dp argument to 48dp, both converted to pixels by dip2px.
                val padding = ViewUtil.getSystemStatusBarHeight(WwUtil.dip2px(25f)) + WwUtil.dip2px(48f)
                (findViewById<View>(R.id.show_image_file_container) as RelativeLayout).setPadding(0, 0, 0, padding)
                (findViewById<View>(R.id.file_filename_tv) as EmojiconTextView).visibility = View.GONE
                (findViewById<View>(R.id.file_filesize_tv) as EmojiconTextView).visibility = View.GONE
                (findViewById<View>(R.id.file_type_icon_iv) as ImageView).visibility = View.GONE
            }
            (findViewById<View>(R.id.action_btn) as ConfigurableTextView).text = info.applyInitInfo.btnText.utf8String()
            (findViewById<View>(R.id.action_btn) as ConfigurableTextView).setOnClickListener(object : View.OnClickListener {
                // The button is disabled first so repeated taps cannot send duplicate requests. It
                // is re-enabled when offline or on a server error.
                override fun onClick(v: View) {
                    (findViewById<View>(R.id.action_btn) as ConfigurableTextView).isEnabled = false

                    // When offline, the tap shows a dialog and never calls the service.
                    if (!NetworkUtil.isNetworkConnected()) {
                        BaseDialogUtil.showCommonDialogNoCancelOutside(this@QyDiskFileAuthApplyActivity, null, WwUtil.getString(QyDiskR.string.wording_no_network_text), WwUtil.getString(QyDiskR.string.common_ok), null, null)
                        (findViewById<View>(R.id.action_btn) as ConfigurableTextView).isEnabled = true
                        return
                    }

                    // Sends whatever text is in the reason field, which refreshView prefilled from
                    // applyInitInfo.applyReason, so an untouched field resends that text.
                    QyDiskService.getService().SendApplyFilePermission(storeId, getApplyReason(), object : IQyDiskFilePermissonInfoCallback {
                        override fun onResult(errcode: Int, errmsg: String?, info: QyFileApplyPermissionInfo?) {
                            Log.d(TAG, "SendApplyFilePermission()->onResult:", errcode, errmsg, storeId)
                            // On success the returned info replaces the current one, and the page
                            // is redrawn from whatever state it carries.
                            if (errcode == 0) {
                                permissionInfo = info
                                refreshView()
                            } else {
                                // The server message is preferred; a null or empty one falls back
                                // to the generic failure string.
                                if (!StringUtil.isNullOrEmpty(errmsg)) {
                                    ToastUtil.showLongToastAtMainThread(errmsg)
                                } else {
                                    ToastUtil.showLongToastAtMainThread(WwUtil.getString(QyDiskR.string.common_failed))
                                }
                                (findViewById<View>(R.id.action_btn) as ConfigurableTextView).isEnabled = true
                            }
                        }
                    })
                }
            })
        } else if (info.applyState == 6) {
            (findViewById<View>(R.id.page_no_auth_wrap) as FrameLayout).visibility = View.GONE
            // State 6 hides only the form page and shows a dialog; the other page's visibility is
            // left as it was.
            val failedTips = WwUtil.getString(QyDiskR.string.enterprise_disk_auth_failed_for_preview)
            BaseDialogUtil.showCommonDialog(this, null, failedTips, WwUtil.getString(QyDiskR.string.common_I_know), null)
        } else {
            (findViewById<View>(R.id.page_no_auth_wrap) as FrameLayout).visibility = View.GONE
            (findViewById<View>(R.id.page_authed_wrap) as LinearLayout).visibility = View.GONE

            // Any state not handled above hides both pages; state 0 gets the success tips, and
            // every other value, for example 4 or 5, gets the deleted-file tips.
            val failedTips = WwUtil.getString(QyDiskR.string.enterprise_disk_auth_failed_for_deleted)
            val tips = if (info.applyState == 0) {
                WwUtil.getString(QyDiskR.string.enterprise_disk_auth_succ_dialog_tips)
            } else {
                failedTips
            }
            BaseDialogUtil.showCommonDialog(this, null, tips, WwUtil.getString(QyDiskR.string.common_I_know), null)
        }
    }

    private fun getFileTypeIcon(fileName: String): Int {
        return QyDiskR.drawable.message_file_type_audio
    }
    
    /**
     * Reads the live text of the reason field at tap time.
     */
    private fun getApplyReason(): String {
        return (findViewById<View>(R.id.page_auth_info_edit_tv) as EmojiconEditText).text.toString()
    }

    /**
     * Only the first left button closes the page; taps on the second one, which shows the file
     * name, do nothing here.
     */
    override fun onTopBarViewButtonClicked(topBarView: View?, viewId: Int) {
        if (viewId == TopBarView.ButtonID.LEFT_BUTTON1) {
            finish()
        }
    }

    companion object {
        val TAG: String = "QyDiskFileAuthApplyActivity"

        /**
         * These keys are shared by obtainIntent and initData, and changing one side alone loses
         * that extra.
         */
        private const val EXTRA_KEY_STORE_ID = "EXTRA_KEY_STORE_ID"
        private const val EXTRA_KEY_FILENAME = "EXTRA_KEY_FILENAME"
        private const val EXTRA_KEY_FILESIZE = "EXTRA_KEY_FILESIZE"
        private const val EXTRA_KEY_PERMISSION_INFO = "EXTRA_KEY_PERMISSION_INFO"
        
        /**
         * This is static for Java callers. Permission info, when given, is serialized with
         * MessageNano so initData can parse it back and skip the fetch; when it is null, the
         * activity fetches it by storeId.
         */
        @JvmStatic
        fun obtainIntent(context: Context, storeId: String, fileName: String, fileSize: Long, perm: QyFileApplyPermissionInfo?): Intent {
            val ret = Intent(context, QyDiskFileAuthApplyActivity::class.java)
            ret.putExtra(EXTRA_KEY_STORE_ID, storeId)
            ret.putExtra(EXTRA_KEY_FILENAME, fileName)
            ret.putExtra(EXTRA_KEY_FILESIZE, fileSize)
            Log.i(TAG, "EXTRA_KEY_FILENAME ", fileName)
            Log.i(TAG, "EXTRA_KEY_FILESIZE ", fileSize)
            if (perm != null) {
                ret.putExtra(EXTRA_KEY_PERMISSION_INFO, MessageNano.toByteArray(perm))
            }
            return ret
        }
    }
}
