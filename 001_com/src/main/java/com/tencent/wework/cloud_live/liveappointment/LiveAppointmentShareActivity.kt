package com.tencent.wework.cloud_live.liveappointment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.veltevio.wxwork.R
import com.tencent.android.support.util.Log
import com.tencent.wework.cloud_live.trtc.TRTCShareActivity
import com.tencent.wework.common.controller.SuperActivity
import com.tencent.wework.common.controller.swipeback.dynamic.ISwipeBackCallbacks
import com.tencent.wework.common.controller.swipeback.view.NavUtil
import com.tencent.wework.common.utils.FileUtil
import com.tencent.wework.common.utils.TakePhotoUtil
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.utils.toUtf8String
import com.tencent.wework.common.views.BaseRelativeLayout
import com.tencent.wework.common.views.PhotoImageView
import com.tencent.wework.common.views.TopBarView
import com.tencent.wework.foundation.callback.ICommonStringCallback
import com.tencent.wework.foundation.logic.GroupLiveService
import com.tencent.wework.foundation.model.pb.GroupliveCgi

/**
 * Screen that shows a live appointment share card with the title, time, host, description, cover
 * and QR image, and a button that saves the card picture to the album. It implements the
 * swipe-back callbacks so the status bar colour follows the page while it is dragged.
 */
class LiveAppointmentShareActivity : SuperActivity(), ISwipeBackCallbacks {

    /**
     * Page background colour used for the status bar. initView, onSwipeBackStart and
     * onSwipeBackCancel all read it, so the bar matches the page before, during and after a swipe.
     */
    private val mStatBarBgColor = WwUtil.getColor(R.color.common_background_color)
    /**
     * Read from the launching intent in initData. While it is null, the info view, the cover and
     * the save button do nothing.
     */
    private var mParam: TRTCShareActivity.Params? = null
    private var mQrCodePath = ""
    /**
     * Written only by saveSharePic, as the QR path with "modify.jpeg" appended. For example,
     * "/a/qr" becomes "/a/qrmodify.jpeg".
     */
    private var mTargetPath = ""

    /**
     * Sets the content view itself and returns null instead of an inflated view.
     */
    override fun initLayout(inflater: LayoutInflater?): View? {
        setContentView(R.layout.live_appointment_video_share_activity_layout)

        return null
    }

    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)
        // Reads the Params parcelable under PARAM_KEY, the same key obtainIntent writes.
        mParam = intent.getParcelableExtra<TRTCShareActivity.Params>(PARAM_KEY)
        Log.d(TAG, "initData  -  mParam: ", mParam)

        mParam?.also { param ->
            if (param.mLivingId > 0L) {
                val req = GroupliveCgi.GetLivingWxacodeReq()
                req.livingId = param.mLivingId
                // The progress container is made visible before the request. The failure branch
                // below is where it is hidden again.
                findViewById<LinearLayout>(R.id.progress_container).setVisibility(View.VISIBLE)
                // Every request from this page uses living type 1.
                req.livingType = 1
                GroupLiveService.getGroupLiveService().GetSharingWxaCode(req,
                    object :
                        GroupLiveService.IGetLivingWxacodeRspCallback {
                        override fun onResult(code: Int, subCode: Int, strErrMsg: String?, rsp: GroupliveCgi.GetLivingWxacodeRsp?) {
                            Log.w(TAG, "GetSharingWxaCode", code, subCode, strErrMsg)
                            // Success needs both code 0 and a non-null response. Any other result,
                            // including code 0 with a null response, hides the progress container.
                            if (code == 0 && rsp != null) {
                                val mQrCode1Path = System.currentTimeMillis().toString()
                                // wxaCodeUrl is converted with toUtf8String before it is logged.
                                val codeUrl = rsp.wxaCodeUrl.toUtf8String()
                                Log.w(TAG, "GetSharingWxaCode codeurl", codeUrl)

                            } else {
                                findViewById<LinearLayout>(R.id.progress_container).setVisibility(View.GONE)
                            }
                        }
                    })
            }
        }
    }

    override fun initView() {
        super.initView()
        // The page slides in from the bottom, and finish() slides it back out.
        overridePendingTransition(R.anim.common_slide_bottom_in, R.anim.common_slide_bottom_out)

        // Fits the status bar to the root view using the same colour that the swipe-back callbacks
        // restore.
        adjustSystemStatusBar(true, findViewById<BaseRelativeLayout>(R.id.root_view), mStatBarBgColor, true)

        initTopbar()
        initInfoView()
        initCoverView()
        // The click does nothing without params. Otherwise it shows progress and calls
        // saveSharePic. The callback dismisses the progress first, then checks whether the
        // returned file exists, and shows a success or failure toast.
        findViewById<TextView>(R.id.saveBtn).setOnClickListener {
            mParam?.let {
                showProgress("")
                saveSharePic(mQrCodePath, ICommonStringCallback { code, dstFile ->
                    Log.d(TAG, "saveBtn clicked", code, dstFile)
                    dismissProgress()
                    if (FileUtil.isFileExist(dstFile)) {
                        // Copying leaves dstFile in place and writes a new file at the export jpg
                        // path.
                        val fileName = TakePhotoUtil.getExportImagePath("jpg")

                        FileUtil.copyFile(dstFile, fileName)
                        // The media scanner is refreshed on the copied file so the album can list
                        // the new picture.
                        TakePhotoUtil.refreshMediaScanner(fileName, WwUtil.APPLICATION_CONTEXT)

                        ToastUtil.showToastForNoUIThread(
                                WwUtil.getString(R.string.image_save_to_album), Toast.LENGTH_LONG)
                    } else {
                        ToastUtil.showToastForNoUIThread(
                                WwUtil.getString(com.tencent.R.string.fail_save_to_album), Toast.LENGTH_LONG)
                    }
                })
            }
        }
    }

    /**
     * The top bar gets the page background and a close icon in LEFT_BUTTON1.
     */
    private fun initTopbar() {

        val topBar        = findViewById<TopBarView>(R.id.top_bar_view)
        topBar.setBackgroundColor(WwUtil.getColor(R.color.common_background_color))
        topBar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.s_share_status_close, 0)
        topBar.setOnButtonClickedListener(object : TopBarView.IOnButtonClickedListener {
            override fun onTopBarViewButtonClicked(v: View?, id: Int) {
                // Only LEFT_BUTTON1 is handled; clicks with any other id are ignored.
                if (id == TopBarView.ButtonID.LEFT_BUTTON1) {
                    onBackClick()
                }
            }
        })
    }

    private fun initInfoView() {
        // Without params this returns early, so every text keeps its layout value.
        val param = mParam ?: return

        setAnchorName()
        findViewById<TextView>(R.id.titleTxt).also {
            it.text = param.mTitleStr
        }
        findViewById<TextView>(R.id.timeTxt).also {
            it.text = param.mTimeStr
        }
        // An empty or null description hides the divider and leaves the brief text as laid out.
        if (!TextUtils.isEmpty(param.mDescStr)) {
            findViewById<TextView>(R.id.livingBriefTxt).also {
                it.text = param.mDescStr
            }
        } else {
            findViewById<View>(R.id.divider).setVisibility(View.GONE)
        }
    }

    private fun setAnchorName() {
        findViewById<TextView>(R.id.nameTxt).also {
            // The non-null assertions hold because initInfoView calls this only after its own null
            // check on mParam.
            it.text = formatDisplayName(mParam!!.mUserName, mParam!!.mCorpName)
        }
    }

    /**
     * The host string gets 16sp text in common_color_18. When the corp name is non-empty, the "at"
     * string plus the corp name is appended in 12sp with the outer_name_suffix colour. For
     * example, with a host string of length 8 and an appended part of length 5, the first spans
     * cover 0..8 and the second cover 8..13.
     */
    private fun formatDisplayName(name: String, cropName: String = ""): SpannableStringBuilder {
        val anchorDisplay = WwUtil.getString(R.string.cloud_live_appointment_host, name)
        // This is built even for an empty corp name, but it is appended only when the name is
        // non-empty.
        val crop = WwUtil.getString(R.string.common_sbc_at) + cropName
        var builder = SpannableStringBuilder.valueOf(anchorDisplay)
                .also {
                    it.setSpan(AbsoluteSizeSpan(WwUtil.sp2px(16f)),
                            0, anchorDisplay.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    it.setSpan(ForegroundColorSpan(WwUtil.getColor(R.color.common_color_18)),
                            0, anchorDisplay.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
        if (cropName.isNotEmpty()) {
            builder.append(crop).also {
                it.setSpan(AbsoluteSizeSpan(WwUtil.sp2px(12f)),
                        anchorDisplay.length, anchorDisplay.length + crop.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                it.setSpan(ForegroundColorSpan(WwUtil.getColor(R.color.outer_name_suffix)),
                        anchorDisplay.length, anchorDisplay.length + crop.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
        return builder
    }

    private fun initCoverView() {
        // Loads the cover, falling back to the default cover drawable. The height becomes the
        // screen width minus 40dp, divided by 2.11 and truncated. For example, 1080px minus 120px
        // gives 960, and 960 / 2.11 ≈ 454.97, so the height is 454px.
        mParam?.let { param ->
            findViewById<PhotoImageView>(R.id.liveCover).setImage(param.mCoverUrl,
                    R.drawable.cloud_live_detail_default_cover, null)
            //高度根据宽度按 2.11 比例设定
            ViewUtil.adjustViewH(findViewById<PhotoImageView>(R.id.liveCover),
                    ((WwUtil.getScreenWidth() - WwUtil.dip2px(40f)) / 2.11).toInt())
        }
    }

    /**
     * The decoded bitmap goes to both the on-screen QR view and the saved-picture QR view. A
     * missing file or a failed decode leaves both unchanged.
     */
    private fun onGetQrCode(path: String) {
        if (FileUtil.isFileExist(path)) {
            val bitmap: Bitmap? = BitmapFactory.decodeFile(path)
            if (bitmap != null) {
                findViewById<ImageView>(R.id.qrIcon).setImageBitmap(bitmap)
                findViewById<ImageView>(R.id.savedQrIcon).setImageBitmap(bitmap)
            }
        }
    }

    /**
     * After finishing, the screen underneath stays still while this page slides out downward.
     */
    override fun finish() {
        super.finish()

        overridePendingTransition(R.anim.persistent, R.anim.common_slide_bottom_out)
    }

    override fun onSwipeBackStart() {

        // During the drag, the activity's status bar colour is cleared to 0 and the app-level
        // status bar background takes the page colour.
        adjustSystemStatusBar(null, 0)
        NavUtil.setAppStatusBarBackgroundColor(this, mStatBarBgColor)
    }

    override fun onSwipeBackComplete() {

    }

    /**
     * Reverses onSwipeBackStart: the activity's status bar gets the page colour back and the
     * app-level background colour is cleared.
     */
    override fun onSwipeBackCancel() {

        adjustSystemStatusBar(null, mStatBarBgColor)
        NavUtil.clearAppStatusBarBackgroundColor(this)
    }

    /**
     * Switches the card to its saved variant by showing the saved QR container and logo, then logs
     * the bitmap root's measured size and records mTargetPath. Finally it restores the on-screen
     * variant. The parameter shadows the field of the same name.
     */
    fun saveSharePic(mQrCodePath: String, callback: ICommonStringCallback) {
        findViewById<RelativeLayout>(R.id.qrCodeContainer).setVisibility(View.GONE)
        findViewById<RelativeLayout>(R.id.savedQrCodeContainer).setVisibility(View.VISIBLE)
        findViewById<ImageView>(R.id.savedLogo).setVisibility(View.VISIBLE)
        Log.d(TAG, "saveSharePic", findViewById<LinearLayout>(R.id.bitmapRootContainer).measuredWidth,
                findViewById<LinearLayout>(R.id.bitmapRootContainer).measuredHeight)

        mTargetPath = mQrCodePath + "modify.jpeg"
        findViewById<RelativeLayout>(R.id.qrCodeContainer).setVisibility(View.VISIBLE)
        findViewById<RelativeLayout>(R.id.savedQrCodeContainer).setVisibility(View.GONE)
        findViewById<ImageView>(R.id.savedLogo).setVisibility(View.GONE)

    }

    companion object {

        private const val TAG               = "LiveAppointmentShareActivity"
        private const val PARAM_KEY         = "PARAM_KEY"

        /**
         * A null activity falls back to the application context. The params go under PARAM_KEY,
         * which initData reads.
         */
        fun obtainIntent(context: Activity?, paramA: TRTCShareActivity.Params): Intent {
            var c: Context? = context
            if (c == null) {
                c = WwUtil.APPLICATION_CONTEXT
            }
            return Intent(c, LiveAppointmentShareActivity::class.java).apply {
                putExtra(PARAM_KEY, paramA)
            }
        }
    }
}
