/*
 * Runs a full-screen camera screen for OCR capture. It opens the device camera, lays a framing
 * mask over the preview, and on a shutter tap saves the photo as a JPEG cache file whose path it
 * passes to OcrUtil for recognition; the user can also pick an album image instead. Preview frames
 * feed a background brightness check that shows a light tip, and tapping the tip toggles the torch
 * through the camera parameters. The isPreview and safeTakePicture flags are shared by the
 * lifecycle methods, the shutter handler and the picture callback to decide when the preview
 * restarts and when a capture may start. The camera is opened only once the permission callback
 * grants access, and it is released in onDestroy after the coroutine scope is cancelled.
 */
package com.tencent.wwl.youtuocr.views

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.hardware.Camera
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.veltevio.wxwork.R
import com.tencent.wework.common.controller.SuperActivity
import com.tencent.wework.common.utils.WwLog
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.namecard.NameCardLightTip
import com.tencent.wework.msg.views.CustomCameraButton
import com.tencent.wework.permission.PermissionUtils
import com.tencent.wwl.utils.ActivityResult
import com.tencent.wwl.youtuocr.OcrParam
import com.tencent.wwl.youtuocr.OcrUtil
import com.tencent.wwl.youtuocr.camera.OcrCameraPreview
import com.tencent.wwl.youtuocr.camera.OcrScanMaskView

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import unnamed.BitmapFilters
import unnamed.DisplayUtils

class OcrCameraScanActivity : SuperActivity() {

    private lateinit var mContext: Context
    private lateinit var mActivity: Activity
    private var mCamera: Camera? = null
    private var mPreview: OcrCameraPreview? = null
    private val TAG = "OcrScanActivity"
    private lateinit var ocrParam: OcrParam
    private lateinit var ocrScanMaskView: OcrScanMaskView

    /**
     * Set by initScanMaskView and reused by locateLightTip, so the light tip stays tied to the
     * frame geometry.
     */
    private var ocrScanMaFramePaddingTop = 0
    private var ocrScanMaskFrameHeight = 0
    /**
     * Both paths are read when the activity is constructed. Every capture writes to the same
     * imageCachePath file, so each new photo overwrites the previous one.
     */
    private val imageCacheParentPath = OcrUtil.imageCacheParentPath
    private val imageCachePath = OcrUtil.imageCachePath

    /**
     * True while the preview runs. startPreview returns early when it is true, and the picture
     * callback discards images when it is false.
     */
    private var isPreview = true
    /**
     * Cleared when a capture starts, so repeated taps are ignored until the callback, startPreview
     * or initCamera sets it back to true.
     */
    private var safeTakePicture = true
    private var mIsLightShow = false
    /**
     * Set on the album path so finish() skips the slide-out animation; it is reset before a camera
     * capture is sent to recognition.
     */
    private var mNoFinishAnim = false

    /**
     * setFlashLightMode acts only on these two values.
     */
    private var mFlashLightMode = "off" //"torch" and "off"


    /**
     * Created lazily on the first launch. It is cancelled in onDestroy, which also drops pending
     * brightness and cache-clearing jobs.
     */
    private val mainScope: CoroutineScope by lazy { MainScope() }

    /**
     * Shared by the album flow and the camera flow. The result is always forwarded to this
     * activity's caller, but the screen closes only for RESULT_OK or code 100, so any other code
     * leaves the scanner open for another try.
     */
    private val mOnActivityResult = object : ActivityResult.OnActivityResult{

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            setResult(resultCode, data)
            if (resultCode == Activity.RESULT_OK || resultCode == 100) {
                finish()
            }
        }
    }

    /**
     * On a write failure isPreview is cleared, so the startPreview call at the end restarts the
     * preview and re-arms the shutter. On success isPreview stays true, so that call returns at
     * once and the shutter stays locked until something resets the flags, such as onPause followed
     * by onResume.
     */
    private val mPicture = object : Camera.PictureCallback {
        override fun onPictureTaken(data: ByteArray, camera: Camera) {
            // A picture that arrives after stopPreview has run is dropped; the callback only
            // unlocks the shutter.
            if (!isPreview) {
                safeTakePicture = true
                return
            }
            // If rotation or scaling fails, the bitmap is null and the raw camera bytes are
            // written unchanged.
            val bitmap = adjustPhotoRotationToPortraitAndScalePhoto(data)
            val pictureFile = getOutputMediaFile() ?: run {
                WwLog.d(TAG, "Error creating media file, check storage permissions")
                safeTakePicture = true
                return
            }
            var baos: ByteArrayOutputStream? = null
            var fos: FileOutputStream? = null
            try {
                baos = ByteArrayOutputStream()
                var pictureData = data
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos)
                    pictureData = baos.toByteArray()
                }
                fos = FileOutputStream(pictureFile)
                fos.write(pictureData)
                ocrParam.imagePath = pictureFile.absolutePath
                ocrParam.from = 1
                mNoFinishAnim = false
                OcrUtil.startOcrDistinguish(this@OcrCameraScanActivity, ocrParam, mOnActivityResult)
            } catch (e: FileNotFoundException) {
                WwLog.d(TAG, "File not found: ${e.message}")
                isPreview = false
            } catch (e: IOException) {
                WwLog.d(TAG, "Error accessing file: ${e.message}")
                isPreview = false
            } finally {
                fos?.close()
                baos?.close()
                // The bitmap is recycled only after it has been compressed into baos.
                bitmap?.recycle()
            }
            startPreview()
        }
    }

    /**
     * Marked volatile because the camera callback thread sets it and a Default-dispatcher thread
     * clears it. Frames that arrive while an earlier frame is still being measured are dropped.
     */
    @Volatile
    private var mIsDecodingLightness = false
    /* 预览帧回调，用于检测环境亮度 */
    private val mPreviewCallback = object : Camera.PreviewCallback {
        override fun onPreviewFrame(data: ByteArray, camera: Camera) {
            if (mIsDecodingLightness) {
                return
            }
            mIsDecodingLightness = true
            // Running on Dispatchers.Default keeps the per-byte loop off the callback thread.
            mainScope.launch(Dispatchers.Default) {
                decodeLightness(data)
                mIsDecodingLightness = false
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ocr_camera_scan)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        adjustSystemStatusBar(
            false,
            WwUtil.getColor(R.color.common_black_bg_color),
            true
        )
        overridePendingTransition(
            R.anim.common_slide_bottom_in,
            R.anim.common_slide_bottom_out
        )
        mContext = this
        mActivity = this
        // A missing extra falls back to a default OcrParam, so later code can rely on ocrParam
        // being set.
        ocrParam = intent?.getParcelableExtra("OcrParam") ?: OcrParam()
        val title: TextView = findViewById(R.id.ocrTitle)
        title.text = ocrParam.title
        // When sourceType is 1 the album button is hidden, so only camera capture is offered.
        if (ocrParam.sourceType == 1) {
            val galleryImageView: ImageView = findViewById(R.id.ocrGalleryImageView)
            galleryImageView.visibility = View.GONE
        }
        val finishButton: Button = findViewById(R.id.ocrFinishButton)
        finishButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                setResult(RESULT_CANCELED)
                finish()
            }
        })
        val imageView: ImageView = findViewById(R.id.ocrGalleryImageView)
        imageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mNoFinishAnim = true
                OcrUtil.sourceFromAlbum(mActivity, ocrParam, mOnActivityResult)
            }
        })
        val takePicture: CustomCameraButton = findViewById(R.id.ocrCameraButton)
        takePicture.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // takePicture is issued only when no capture is pending and the camera actually
                // opened.
                if (!safeTakePicture) return
                val camera = mCamera ?: return
                safeTakePicture = false
                camera.takePicture(null, null, mPicture)
            }
        })
        val lightTip: NameCardLightTip = findViewById(R.id.ocrLightTips)
        lightTip.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Taps are ignored unless the tip is shown. Each accepted tap flips the switch and
                // sends the matching torch or off mode to the camera.
                if (!findViewById<NameCardLightTip>(R.id.ocrLightTips).isShow) return
                findViewById<NameCardLightTip>(R.id.ocrLightTips).switchLight(!findViewById<NameCardLightTip>(R.id.ocrLightTips).isSwitchOn)
                mFlashLightMode = if (findViewById<NameCardLightTip>(R.id.ocrLightTips).isSwitchOn) "torch" else "off"
                setFlashLightMode(mFlashLightMode)
            }
        })
        // The camera is opened only if permission is granted; otherwise the no-permission tip is
        // brought to the front and no camera is set up.
        PermissionUtils.checkCameraAndStoragePermission(object : PermissionUtils.IPermissionCallback() {
            override fun call(granted: Boolean) {
                if (!granted) {
                    val tipView: TextView = findViewById(R.id.ocrNoPermissionTip)
                    tipView.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.ocrNoPermissionTip).bringToFront()
                } else {
                    initCamera()
                }
            }
        })
        // Clearing cached images runs on the IO dispatcher while the rest of setup continues.
        mainScope.launch(Dispatchers.IO) { OcrUtil.clearCameraCache() }
    }

    private fun initScanMaskView() {
        ocrScanMaskView = OcrScanMaskView(mContext)
        val width = DisplayUtils.getScreenWidth()
        val horizontalMask = OcrUtil.isHorizontalMask(ocrParam.ocrType)
        val paddingX = if (horizontalMask) {
            DisplayUtils.dip2px(mContext, 18f)
        } else {
            DisplayUtils.dip2px(mContext, 12f)
        }
        val height = DisplayUtils.getScreenHeight()
        // Example on a 1080×2340 screen: a horizontal mask gets top padding 468 (0.2 × 2340) and
        // frame height 669 (0.62 × 1080). A vertical mask gets padding 187 and height 1591 (0.68 ×
        // 2340).
        ocrScanMaFramePaddingTop = if (horizontalMask) (height * 0.2).toInt() else (height * 0.08).toInt()
        ocrScanMaskFrameHeight = if (horizontalMask) (width * 0.62).toInt() else (height * 0.68).toInt()
        if (!horizontalMask) {
            // 竖向蒙层超出可用高度时，压缩上边距或框高
            val screenHeight = height - DisplayUtils.dip2px(this, 128f)
            val focusLength = resources.getDimensionPixelSize(R.dimen.custom_camera_head_layout_height)
            // distance is how far padding, frame and header height overshoot the screen height
            // minus 128dp. Example: padding 187, frame 1591, a 150 px header and 1900 px available
            // give distance 28. Because 28 is less than 187, the padding becomes (187 − 28) × 0.5
            // = 79. Otherwise the padding shrinks by distance − 20 and the frame by 40 px.
            val distance = ocrScanMaFramePaddingTop + ocrScanMaskFrameHeight + focusLength - screenHeight
            if (distance > 0) {
                if (distance < ocrScanMaFramePaddingTop && ocrScanMaFramePaddingTop - distance > 0) {
                    ocrScanMaFramePaddingTop = ((ocrScanMaFramePaddingTop - distance) * 0.5).toInt()
                } else {
                    ocrScanMaFramePaddingTop -= (distance - 20)
                    ocrScanMaskFrameHeight -= 40
                }
            }
        }

        ocrScanMaskView.setFrameViewSize(width, ocrScanMaskFrameHeight, paddingX, ocrScanMaFramePaddingTop)
    }

    /**
     * If Camera.open fails, mPreview stays null and no preview view is added. The mask is still
     * added, and the shutter handler returns early because mCamera is null.
     */
    private fun initCamera() {
        initScanMaskView()
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layoutParams.gravity = Gravity.CENTER
        mCamera = getCameraInstance()
        mPreview = mCamera?.let {
            this.isPreview = true
            OcrCameraPreview(this, it)
        }
        if (mPreview != null) {
            val cameraPreview: FrameLayout = findViewById(R.id.cameraPreview)
            cameraPreview.addView(mPreview)
        }
        val cameraPreview2: FrameLayout = findViewById(R.id.cameraPreview)
        cameraPreview2.addView(ocrScanMaskView, layoutParams)
        // Registering the preview callback is what starts the brightness sampling.
        mCamera?.setPreviewCallback(mPreviewCallback)
        val cameraPreview3: FrameLayout = findViewById(R.id.cameraPreview)
        cameraPreview3.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Tapping the preview area asks the camera to autofocus, passing the preview as
                // the callback, but only while the preview is running.
                if (isPreview && mPreview != null && mCamera != null) mCamera?.autoFocus(mPreview)
            }
        })
        safeTakePicture = true
        isPreview = true
    }

    /**
     * On the first resume startPreview returns at once, because isPreview is already true or no
     * preview exists yet. After onPause it restarts the preview. Any exception falls back to a
     * full initCamera.
     */
    override fun onResume() {
        super.onResume()
        try {
            startPreview()
        } catch (e: Exception) {
            initCamera()
        }
    }

    override fun onPause() {
        // Stopping the preview also locks the shutter, and a late picture callback then does
        // nothing.
        stopPreview()
        super.onPause()
    }

    override fun onDestroy() {
        // The scope is cancelled before the camera is released, which ends in-flight brightness
        // jobs.
        mainScope.cancel()
        releaseCamera()
        super.onDestroy()
    }

    override fun finish() {
        super.finish()
        // After the album flow there is no exit animation; otherwise the screen slides out to the
        // bottom.
        if (mNoFinishAnim) {
            overridePendingTransition(R.anim.no_anim, R.anim.no_anim)
        } else {
            overridePendingTransition(R.anim.persistent, R.anim.common_slide_bottom_out)
        }
    }

    /**
     * Camera.open() opens the first back-facing camera. Any exception it throws is swallowed, and
     * the method returns null.
     */
    private fun getCameraInstance(): Camera? {
        var c: Camera? = null
        try {
            c = Camera.open()
        } catch (e: Exception) {
            // cannot get camera or does not exist
        }
        return c
    }

    /**
     * Returns null only when the parent directory is missing and cannot be created. The file
     * itself is not created here; FileOutputStream creates or truncates it later.
     */
    private fun getOutputMediaFile(): File? {
        val mediaStorageDir = File(imageCacheParentPath)
        // 目录不存在时自动创建 mediaStorageDir
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            WwLog.d(TAG, "failed to create directory")
            return null
        }
        val mediaFile = File(imageCachePath)
        return mediaFile
    }

    private fun startPreview() {
        // Does nothing while the preview is running or when there is no preview view. Otherwise it
        // restarts the preview on its surface holder and re-arms the shutter.
        if (isPreview || mPreview == null) {
            return
        }
        mPreview?.visibility = View.VISIBLE
        val holder = mPreview!!.holder
        mPreview?.startPreview(holder)
        isPreview = true
        safeTakePicture = true
    }

    private fun stopPreview() {
        mCamera?.stopPreview()
        isPreview = false
        safeTakePicture = false
    }

    private fun releaseCamera() {
        try {
            // The display and preview callback are detached before release, so no frame reaches
            // mPreviewCallback afterwards. Any exception is swallowed.
            mCamera?.setPreviewDisplay(null)
            mCamera?.setPreviewCallback(null)
            mCamera?.release()
            mCamera = null
        } catch (e: Exception) {
        }
    }

    /**
     * Rotates the decoded JPEG by the preview's displayRotation (0 when there is no preview) and
     * scales it through BitmapFilters with 1080 as the width argument. Any exception yields null,
     * and the caller then keeps the raw bytes.
     */
    private fun adjustPhotoRotationToPortraitAndScalePhoto(data: ByteArray): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeByteArray(data, 0, data.size, options)
            val displayRotation = mPreview?.displayRotation?.toFloat() ?: 0f
            var orientationBitmap = BitmapFilters.rotate(BitmapFactory.decodeByteArray(data, 0, data.size), displayRotation)
            val outWidth = 1080f
            bitmap = BitmapFilters.scale(orientationBitmap, outWidth)
        } catch (e: Exception) {
        }
        return bitmap
    }

    /**
     * 解析出亮度
     */
    fun decodeLightness(data: ByteArray?) {
        // Returns without updating the UI when data is null or either screen dimension is not
        // positive. It runs off the main thread, so the result is posted with runOnUiThread.
        val width = DisplayUtils.getScreenWidth()
        val height = DisplayUtils.getScreenHeight()
        if (null != data && width > 0 && height > 0) {
            // 对整帧数据按字节累加，求平均值作为亮度
            val size = data.size
            var count = 0L
            // A negative byte b adds 256 + b, so -1 adds 255 and -128 adds 128, while 0..127 add
            // their own value. A frame of all 60s averages 60, below 70, so the light tip is
            // offered.
            for (i in 0 until size) {
                if (data[i] < 0) {
                    count += (256 + data[i])
                } else {
                    count += data[i]
                }
            }
            // For an empty frame this is 0 / 0.0, which is NaN; both comparisons below are then
            // false and nothing is posted.
            var merge = count / size.toDouble()
            if (merge < 70) {
                runOnUiThread { notifyLightToShow(true) }
            }
            if (merge >= 70) {
                runOnUiThread { notifyLightToShow(false) }
            }
        }
    }

    private fun notifyLightToShow(isDark: Boolean) {

        // Does nothing while the torch switch is on, so the tip is never hidden while the light is
        // lit. mIsLightShow makes show and hide fire once per change rather than on every frame.
        // The tip is repositioned on every call that passes the switch check.
        WwLog.d(TAG, "notifyLightToShow isDark: $isDark mIsLightShow: $mIsLightShow")
        if (null != findViewById<NameCardLightTip>(R.id.ocrLightTips) && !findViewById<NameCardLightTip>(R.id.ocrLightTips).isSwitchOn) {
            locateLightTip()
            if (isDark && !mIsLightShow) {
                mIsLightShow = true
                findViewById<NameCardLightTip>(R.id.ocrLightTips).show(mIsLightShow)
                findViewById<NameCardLightTip>(R.id.ocrLightTips).bringToFront()
            }
            if (!isDark && mIsLightShow) {
                mIsLightShow = false
                findViewById<NameCardLightTip>(R.id.ocrLightTips).show(mIsLightShow)
            }
        }
    }

    private fun locateLightTip() {
        val tip: NameCardLightTip = findViewById(R.id.ocrLightTips)
        // The cast requires the tip's parent to supply margin layout params.
        val layoutParams = tip.layoutParams as ViewGroup.MarginLayoutParams
        // Places the tip 80% of the way down the scan frame. Example: padding 468 and frame 669
        // give a top margin of 1003 (468 + 535.2, truncated).
        var topMargin = (ocrScanMaFramePaddingTop + ocrScanMaskFrameHeight * 0.8)
        layoutParams.topMargin = topMargin.toInt()
        findViewById<NameCardLightTip>(R.id.ocrLightTips).layoutParams = layoutParams
    }

    /**
     * 关闭闪光灯
     */
    private fun closeFlashLight() {
        // Acts only when the switch is on. It flips the switch off, sets the flash mode to off and
        // hides the tip, clearing mIsLightShow so a later dark frame can show the tip again.
        if (findViewById<NameCardLightTip>(R.id.ocrLightTips).isSwitchOn) {
            findViewById<NameCardLightTip>(R.id.ocrLightTips).switchLight(!findViewById<NameCardLightTip>(R.id.ocrLightTips).isSwitchOn)
            setFlashLightMode("off")
            mIsLightShow = false
            findViewById<NameCardLightTip>(R.id.ocrLightTips).show(mIsLightShow)
        }
    }

    private fun setFlashLightMode(flashLightMode: String) {
        // An empty mode is ignored. Any other string except torch or off still reads the
        // parameters and writes them back unchanged.
        if (flashLightMode.isEmpty()) {
            return
        }
        try {
            val camera = mCamera
            if (null != camera) {
                val cameraParam: Camera.Parameters = camera.getParameters()
                when (flashLightMode) {
                    "torch" -> cameraParam.flashMode = Camera.Parameters.FLASH_MODE_TORCH
                    "off" -> cameraParam.flashMode = Camera.Parameters.FLASH_MODE_OFF
                }
                camera.setParameters(cameraParam)
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

}
