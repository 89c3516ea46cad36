/*
 * Shows a meeting's invite QR code with the meeting theme, creator and time above it, and lets the
 * user save it to the album, forward it in chats or pass it to the share button's handler.
 * initData reads the meeting id and provider type from the launching intent and requests the QR
 * image, while initView wires the buttons and asks for the appointment info that fills the header.
 * All three bottom actions go through saveMyQRCode, which snapshots the qrContainer view into a
 * JPEG on a background thread, stores its path in savePath and then runs the action on the main
 * thread. Once that file exists, later actions reuse it instead of capturing again.
 */
package com.tencent.wework.multitalk.controller.meeting

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import com.google.protobuf.nano.InvalidProtocolBufferNanoException
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.BaseDialogUtil
import com.tencent.wework.common.utils.EllipsizeUtil
import com.tencent.wework.common.utils.FileUtil
import com.tencent.wework.common.utils.ImageUtils
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.StringUtil
import com.tencent.wework.common.utils.TakePhotoUtil
import com.tencent.wework.common.utils.ThreadUtils
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.utils.toUtf8String
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.common.views.TopBarView
import com.tencent.wework.contact.model.UserManager
import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr
import com.tencent.wework.foundation.callback.ICommonPbDataCallback
import com.tencent.wework.foundation.logic.PvMergeService
import com.tencent.wework.foundation.model.pb.VoipConference
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model.MeetingInviteHelper
import com.tencent.wework.multitalk.util.MeetingTimeUtil
import com.tencent.weworklocal.foundation.callback.IGetUserCallback
import com.tencent.weworklocal.foundation.model.User

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class MeetingShareQrCodeActivity : com.tencent.wework.common.controller.SuperActivity(), android.view.View.OnClickListener, com.tencent.wework.common.views.TopBarView.IOnButtonClickedListener {

    internal val TAG = "MeetingShareQrCodeActivity"
    /**
     * Both values come from the launching intent in initData and stay 0 when the intent lacks the
     * extras; they key the QR request and the appointment lookup.
     */
    private var meetingId : Long = 0
    private var provideType : Int = 0

    // Keeps the bottom layout placed below the QR content whenever the content is laid out again
    private val mShareIconLayoutListener = object : View.OnLayoutChangeListener {
        // The new top margin is computed inside post, so the margin of qrContainer is read after
        // the current layout pass. For example, bottom 800, a 24 px container margin and
        // dip2px(40f) of 80 on a density-2 screen give 800 + 80 + 24 = 904. The other three margin
        // arguments are passed as -1.
        override fun onLayoutChange(view: android.view.View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            val bottomMarginTop = Math.abs(bottom - top)
            findViewById<RelativeLayout>(R.id.qrBottomLayout)!!.post {
                val bottomHeight = com.tencent.wework.common.utils.WwUtil.dip2px(40f)
                val bottomLayoutMargin = ViewUtil.getViewMargin(findViewById<LinearLayout>(R.id.qrContainer), 1)
                com.tencent.wework.common.utils.ViewUtil.adjustMargin(findViewById<RelativeLayout>(R.id.qrBottomLayout), -1, bottom + bottomHeight + bottomLayoutMargin, -1, -1)
            }
        }
    }

    override fun initLayout(inflater: LayoutInflater?): View? {
        setContentView(R.layout.activity_meeting_share_wx_qrcode_layout)
        return super.initLayout(inflater)
    }

    /**
     * The progress view is shown before the request starts; doGetQRCode hides it again in its
     * always block, on both success and failure.
     */
    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)
        val intent = intent
        if (intent != null) {
            meetingId = intent.getLongExtra(MeetingShareQrCodeActivity.EXTRA_KEY_MEETING_ID, 0)
            provideType = intent.getIntExtra(MeetingShareQrCodeActivity.EXTRA_KEY_PROVIDER_TYPE, 0)
        }
        ViewUtil.setViewVisible(findViewById(R.id.qrLoadProgress))
        doGetQRCode(meetingId, true)
    }

    /**
     * Registers this activity as the listener for the top bar and all three bottom buttons, so
     * onTopBarViewButtonClicked and onClick receive their events. The layout listener is attached
     * to qrContent so later size changes move the bottom layout.
     */
    override fun initView() {
        super.initView()
        adjustSystemStatusBar(null, WwUtil.getColor(R.color.top_bar_background_gray), true)
        setIgnoreStatusBar(R.id.share_wx_qrcode_layout_root_view)
        findViewById<com.tencent.wework.common.views.TopBarView>(R.id.topBarView)!!.setBackgroundColor(WwUtil.getColor(R.color.top_bar_background_gray))
        findViewById<com.tencent.wework.common.views.TopBarView>(R.id.topBarView)!!.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.top_bar_back_black, 0)
        findViewById<com.tencent.wework.common.views.TopBarView>(R.id.topBarView)!!.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, WwUtil.getString(R.string.voip_meeting_share_qrcode))
        findViewById<com.tencent.wework.common.views.TopBarView>(R.id.topBarView)!!.getButton(TopBarView.ButtonID.LEFT_BUTTON2)!!.setTextColor(WwUtil.getColor(R.color.BK0))
        findViewById<com.tencent.wework.common.views.TopBarView>(R.id.topBarView)!!.setOnButtonClickedListener(this)
        findViewById<com.tencent.wework.common.views.ConfigurableTextView>(R.id.qr_bottom_forward_btn)!!.setOnClickListener(this)
        findViewById<com.tencent.wework.common.views.ConfigurableTextView>(R.id.qr_bottom_wechat_btn)!!.setOnClickListener(this)
        findViewById<Button>(R.id.qr_bottom_save_btn)!!.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.qrContent).addOnLayoutChangeListener(mShareIconLayoutListener)
        ViewUtil.setViewVisible(findViewById<ImageView>(R.id.shareIcon))
        updateQrCodeHeaderView()
        refreshView()
    }

    /**
     * Success with a decodable bitmap fills qrImageView. A null result, an undecodable bitmap or a
     * failed request all end in onQRCodeLoadFailure. In the undecodable case the null bitmap is
     * set first and is then replaced by the placeholder.
     */
    private fun doGetQRCode(meetingId : Long, isUrl : Boolean){
        var promise = if (isUrl) {
            PvMergeService.getInstance().getMeetingInviteColleagueShareUrl(meetingId, MeetingInviteHelper.getShareMeetingType(meetingId))
        }else{
            PvMergeService.getInstance().getMeetingInviteColleagueShareUrl(meetingId, MeetingInviteHelper.getShareMeetingType(meetingId))
        }
        promise.done { result->
            if(result != null) {
                val bitmap: Bitmap? = ImageUtils.getBitmap(result.qrcodedata, 290f, null)
                val imageview = findViewById<ImageView>(R.id.qrImageView)
                if (imageview != null) {
                    imageview.setImageBitmap(bitmap)
                }
                if (bitmap == null) {
                    onQRCodeLoadFailure()
                }
            }else {
                onQRCodeLoadFailure()
            }
        }.fail { error ->
            if(error != null){
                Log.w(TAG,"shareMeetingToWx cgi fail:",error.errcode,error.errmsg)
            }
            onQRCodeLoadFailure()
        }.always { state, result, reject ->
            ViewUtil.setViewGone(findViewById(R.id.qrLoadProgress))
        }
    }

    private fun updateQrCodeHeaderView() {//get meeting Info
        PvMergeService.getInstance().getMeetingAppointInfo(meetingId,provideType, object : ICommonPbDataCallback {
            @Throws(InvalidProtocolBufferNanoException::class)
            override fun onResult(errorCode: Int, errMsg: String?, data: ByteArray?) {
                Log.d(TAG, "updateQrCodeHeaderView", errorCode, errMsg)
                if (errorCode == 0) {
                    val startMeetingAppointRsp = VoipConference.StartMeetingAppointRsp.parseFrom(data)
                    if (startMeetingAppointRsp?.appoint != null) {
                        // The full theme is set first, so the text is visible at once; the
                        // ellipsized version from ellipsizeAsync replaces it only if the callback
                        // returns a non-null result.
                        findViewById<ConfigurableTextView>(R.id.meetingTheme).setText(startMeetingAppointRsp.appoint.theme.toUtf8String())
                        EllipsizeUtil.ellipsizeAsync(SpannableStringBuilder.valueOf(startMeetingAppointRsp.appoint.theme.toUtf8String()), findViewById<ConfigurableTextView>(R.id.meetingTheme), null, object : EllipsizeUtil.IOnEllipsize {
                            override fun onFinished(finalSpannable: CharSequence?) {
                                if (finalSpannable != null) {
                                    findViewById<ConfigurableTextView>(R.id.meetingTheme).setText(finalSpannable)
                                }
                            }
                        })

                        setCreatorInfo(startMeetingAppointRsp.appoint)
                        setMeetingDataInfo(startMeetingAppointRsp.appoint)
                    }else {
                        ViewUtil.setViewGone(findViewById(R.id.qrHead))
                    }
                }else {
                    if(errMsg != null){
                        ToastUtil.showToast(errMsg, Toast.LENGTH_LONG)
                    }
                }
            }
        })
    }

    /**
     * Any nonzero code or null user is logged and leaves the creator text unchanged. When the user
     * carries no corp name, the enterprise manager is asked by corpId. A non-empty corp name is
     * combined with the display name through the creator format string; otherwise only the display
     * name is shown.
     */
    private fun setCreatorInfo(meetingData : VoipConference.MeetingAppoint) {
        UserManager.getUserByIdWithScene(meetingData.creator,6,0,object : IGetUserCallback {
            override fun onResult(code: Int, user: User?) {
                if (code != 0 || user == null) {
                    Log.w(TAG,"getUserByIdWithScene error",code)
                    return
                }
                var meetingCreator = user.displayName
                var corpName = user.corpName
                if(TextUtils.isEmpty(corpName)){
                    corpName = IEnterpriseMgr.get().getCorpName(user.corpId)
                }
                if (corpName.length > 0) {
                    meetingCreator = WwUtil.getString(
                        R.string.voip_meeting_share_qrcode_creator, corpName, meetingCreator)
                }
                findViewById<ConfigurableTextView>(R.id.meetingCreator).setText(meetingCreator)
            }
        })
    }

    /**
     * The times are multiplied by 1000L, so a beginTime of 3600 becomes 3,600,000 before
     * formatting. The Long literal keeps the product from overflowing Int.
     */
    private fun setMeetingDataInfo(meetingData: VoipConference.MeetingAppoint) {
        if (meetingData.meetingType == 2){//预约会议
            findViewById<ConfigurableTextView>(R.id.meetingDate)?.setText(
                MeetingTimeUtil.getFormatTime(meetingData.beginTime * 1000L,meetingData.endTime * 1000L))
        }else { //即刻会议
            findViewById<ConfigurableTextView>(R.id.meetingDate)?.setText(
                MeetingTimeUtil.getFormatTime(meetingData.beginTime * 1000L))
        }
    }

    /**
     * Replaces whatever image is shown with the blank_qr placeholder and shows the qrErr text with
     * the load-error string.
     */
    private fun onQRCodeLoadFailure() {
        val imageview = findViewById<ImageView>(R.id.qrImageView)
        if (imageview != null) {
            imageview.setImageResource(R.drawable.blank_qr);
        }
        ViewUtil.setViewVisible(findViewById<ConfigurableTextView>(R.id.qrErr))
        val textview = findViewById<ConfigurableTextView>(R.id.qrErr)
        if (textview != null) {
            textview.setText(WwUtil.getString(R.string.voip_meeting_share_qrcode_load_error));
        }
    }

    /**
     * The share icon is first given the visibility of the bottom layout and then set invisible by
     * refreshShareDesc(false). It is made visible only briefly in saveMyQRCode, while the
     * container is captured.
     */
    override fun refreshView() {
        super.refreshView()
        ViewUtil.setViewVisibility(findViewById<ImageView>(R.id.shareIcon), ViewUtil.isViewVisible(findViewById<RelativeLayout>(R.id.qrBottomLayout)))
        refreshShareDesc(false)
    }

    override fun onTopBarViewButtonClicked(v: View?, btnIndex: Int) {
        when (btnIndex) {
            TopBarView.ButtonID.LEFT_BUTTON1 -> {
                finish()
            }
        }
    }

    /**
     * Clicks on the three bottom buttons are routed by view id; any other id, or a null view, is
     * ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.qr_bottom_forward_btn -> {
                onForward()
            }
            R.id.qr_bottom_save_btn -> {
                onSave()
            }
            R.id.qr_bottom_wechat_btn -> {
                onShare()
            }
        }
    }

    private fun onShare() {
        saveMyQRCode(object : Runnable{
            override fun run() {
                goShareToWX()
            }
        })
    }

    /**
     * The file at savePath is copied into a new jpg export path, and the media scanner is told
     * about the copy so it appears in the album. If no file exists after the save attempt, the
     * failure toast is shown instead. The no-UI-thread toast variant is used here.
     */
    private fun onSave() {
        saveMyQRCode(object : Runnable {
            override fun run() {
                if (FileUtil.isFileExist(savePath)) {
                    val filePath= TakePhotoUtil.getExportImagePath("jpg");
                    FileUtil.copyFile(savePath, filePath);
                    TakePhotoUtil.refreshMediaScanner(filePath, WwUtil.APPLICATION_CONTEXT);

                    ToastUtil.showToastForNoUIThread(WwUtil.getString(R.string.image_save_to_album), Toast.LENGTH_LONG);
                } else {
                    ToastUtil.showToastForNoUIThread(WwUtil.getString(com.tencent.R.string.fail_save_to_album), Toast.LENGTH_LONG);
                }
            }
        })
    }

    /**
     * Stays null until the first capture finishes. It is assigned on the background thread in
     * saveMyQRCode and read by every action callback.
     */
    internal var savePath : String? = null
    /**
     * When a saved file already exists, the callback runs at once on the calling thread and no new
     * capture is made. Otherwise the share icon is shown only while the drawing cache is taken, so
     * the bitmap contains the icon and the screen goes back to hiding it. The cached bitmap is
     * written on a background thread, and drawing cache is switched off on the main thread only
     * after that write.
     */
    private fun saveMyQRCode( callback : Runnable? ) {
        if (FileUtil.isFileExist(savePath)) {
            if( callback != null ) {
                callback.run();
            }
            return;
        }

        showProgress("");
        refreshShareDesc(true);
        val qrContainer = findViewById<LinearLayout>(R.id.qrContainer)
        qrContainer?.setDrawingCacheEnabled(true)
        val cache : Bitmap?  = qrContainer?.getDrawingCache()
        refreshShareDesc(false)

        ThreadUtils.runOnBackground(object : Runnable {
            override fun run() {
                dismissProgress()
                val saveTmpPath = TakePhotoUtil.getTempJpegPath()
                // The temp path is stored whether or not compression succeeded, because
                // doSaveQRCode returns the path it was given.
                savePath = doSaveQRCode(cache, saveTmpPath)
                ThreadUtils.runOnMainThread(object : Runnable {
                    override fun run() {
                        val qrContainer = findViewById<LinearLayout>(R.id.qrContainer)
                        qrContainer?.setDrawingCacheEnabled(false)
                        if (callback != null) {
                            callback.run()
                        }
                    }
                })
            }
        })
    }

    /**
     * Creates the parent directories and an empty file when the target does not exist, then writes
     * the bitmap as JPEG at quality 95. Failures in either step are logged and do not stop the
     * method. The stream is closed in finally, and the given path is returned in every case. A
     * null bitmap skips the write.
     */
    protected fun doSaveQRCode(cache: Bitmap?, filePath: String?): String {
        try {
            val file = File(filePath)
            if (!file.exists()) {
                file.getParentFile().mkdirs()
                file.createNewFile()
            }
        } catch (th: Throwable) {
            Log.d(TAG, "saveMyQRCode", th.message)
        }
        var stream: FileOutputStream? = null
        try {
            stream = FileOutputStream(filePath)
            cache?.compress(Bitmap.CompressFormat.JPEG, 95, stream)
        } catch (th2: Throwable) {
            Log.d(TAG, "saveMyQRCode", th2.message)
        } finally {
            try {
                stream?.close()
            } catch (e: IOException) {
            }
        }
        return StringUtil.toString(filePath)
    }

    /**
     * setViewInvisible keeps the icon's space in the layout, so toggling it around the capture
     * does not move the other views in qrContainer.
     */
    private fun refreshShareDesc( forShare : Boolean ) {
        if( forShare ) {
            ViewUtil.setViewVisible(findViewById<ImageView>(R.id.shareIcon));
        } else {
            ViewUtil.setViewInvisible(findViewById<ImageView>(R.id.shareIcon));
        }
    }

    /**
     * The picker callback returns false when nothing was picked and true otherwise. Entries of
     * type 3 are each sent the image and text by itemId, with one toast per entry. Entries of type
     * 1 that carry a user are collected and handed to forwardImageMessageByLocalPath together,
     * after the loop.
     */
    private fun onForward() {
        // Like the other actions, the image is written first; the picked conversations and users
        // then get it through MessageManager, conversations also the text typed in the picker.
        saveMyQRCode(object : Runnable {
            override fun run() {
                if (!FileUtil.isFileExist(savePath)) {
                    return
                }
                com.tencent.wework.contact.controller.SelectFactory.openSelectForMsgForward(this@MeetingShareQrCodeActivity, 1, 0L, 0L, "", "", "", object : com.tencent.wework.contact.controller.CommonSelectActivity.IOnSelectContactWithOpTypeResult() {
                    override fun onSelectReulst(activity: android.app.Activity?, contacts: Array<com.tencent.wework.contact.model.ContactItem>?, opType: Int): Boolean {
                        if (contacts == null || contacts.isEmpty()) {
                            return false
                        }
                        val users = ArrayList<User>()
                        for (item in contacts) {
                            if (item.mType == 1 && item.mUser != null) {
                                users.add(item.mUser)
                            } else if (item.mType == 3) {
                                com.tencent.wework.msg.model.MessageManager.getInstance().sendImageMessage(item.itemId, savePath)
                                com.tencent.wework.msg.model.MessageManager.sendTextualMessage(item.itemId, mRichMessage, com.tencent.wework.msg.model.MessageManager.SendExtraInfo(mRichMessage), null)
                                ToastUtil.showToast(R.string.has_sent, Toast.LENGTH_LONG)
                            }
                        }
                        // Users share one new conversation, as when forwarding from the image viewer.
                        com.tencent.wework.msg.model.MessageManager.forwardImageMessageByLocalPath(this@MeetingShareQrCodeActivity, users.toTypedArray(), savePath, null)
                        return true
                    }
                }, 0)
            }
        })
    }

    /**
     * Returns quietly when no saved file exists. The size limit is 10 MiB, so the check compares
     * the file size against 10 * 1024 * 1024 = 10,485,760 bytes. A larger file shows a dialog that
     * names the limit, with an OK button whose listener does nothing, and the method returns.
     */
    private fun goShareToWX() {
        if( !FileUtil.isFileExist( savePath ) )
            return;

        val maxShowPicSize = 10L;

        if( FileUtil.getFileSize( savePath ) > maxShowPicSize * 1024 * 1024 ) {

            BaseDialogUtil.showCommonDialog(
                this,
                WwUtil.getString(R.string.file_preview_download_share_oversize, maxShowPicSize),
                null,
                WwUtil.getString(R.string.common_ok),
                null,
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                    }
                });
            return
        }
    }

    /**
     * Every result is logged before the null check, so results that carry no data still appear in
     * the log.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG,"onActivityResult",requestCode,resultCode,data);
        if (data == null) {
            return
        } else if (requestCode == MeetingShareQrCodeActivity.RequestCode.REQUEST_CODE_PIC_FORWARD) {
        }
    }

    companion object {
        val EXTRA_KEY_PROVIDER_TYPE = "extra_key_provider_type"
        @JvmField
        val EXTRA_KEY_MEETING_ID = "extra_key_meeting_id"

        /**
         * The provider type defaults to 1 here, while initData falls back to 0 only when the extra
         * is absent. For example, obtainIntent(context, 42) puts meeting id 42 and provider type 1
         * into the intent.
         */
        @JvmStatic
        fun obtainIntent(context: Context?, meetingId: Long, providerType: Int = 1): Intent {
            val intent = Intent(context, MeetingShareQrCodeActivity::class.java)
            intent.putExtra(MeetingShareQrCodeActivity.EXTRA_KEY_MEETING_ID, meetingId)
            intent.putExtra(MeetingShareQrCodeActivity.EXTRA_KEY_PROVIDER_TYPE, providerType)
            return intent
        }
    }

    /**
     * The single request code, 0, is what onActivityResult compares against for results coming
     * back from picture forwarding.
     */
    private object RequestCode {
        const val REQUEST_CODE_PIC_FORWARD = 0
    }

}
