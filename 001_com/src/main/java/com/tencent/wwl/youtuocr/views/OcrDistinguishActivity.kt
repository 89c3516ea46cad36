/*
 * Shows a scanning screen while local text recognition runs on one image, then hands the outcome
 * back to the caller as an activity result. onCreate reads an OcrParam from the intent, wires both
 * buttons and calls localOcrDistinguish. That method shows the start state, arms a 15-second
 * timeout and runs OcrUtil.localOcr in a coroutine on mainScope. Its callback cancels the timeout,
 * shows the done or failed state and, on success, finishes with an OcrResult one second later.
 * ocrParam.from picks album or camera wording and the transition animations.
 */
package com.tencent.wwl.youtuocr.views

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.veltevio.wxwork.R
import com.tencent.qmui.util.QMUIDisplayHelper
import com.tencent.weworklocal.foundation.callback.LocalOcrCallback
import com.tencent.wework.common.controller.SuperActivity
import com.tencent.wework.common.utils.WwLog
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wwl.youtuocr.OcrParam
import com.tencent.wwl.youtuocr.OcrResult
import com.tencent.wwl.youtuocr.OcrUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class OcrDistinguishActivity : SuperActivity() {

    private val TAG = "OcrDistinguishActivity"

    /**
     * Drawable for the loading image; each show method overwrites it before displaying it.
     */
    private var mLoadingStartImage: Int = R.drawable.ic_ocr_loading

    /**
     * Label text for the loading view; every show method replaces it before it is displayed, so
     * this starting value is not shown by the code here.
     */
    private var mLoadingStartText: String = WwUtil.getString(R.string.ocr_loading_fail)

    /**
     * String resource for the fail button label; onCreate sets the album wording when
     * ocrParam.from is 0 and the camera wording otherwise.
     */
    private var mLoadingFailText: Int = R.string.ocr_fail_from_camera

    /**
     * Lazily created; the recognition job and the delayed finish both run in it, and cancelling it
     * in onDestroy also cancels a pending one-second delay.
     */
    private val mainScope: CoroutineScope by lazy { MainScope() }

    /**
     * Read from the "OcrParam" extra in onCreate, or a default OcrParam when that extra is absent;
     * reading it before onCreate throws.
     */
    private lateinit var ocrParam: OcrParam

    /**
     * 超时定时器
     */
    var countDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ocr_distinguish)
        ocrParam = intent?.getParcelableExtra("OcrParam")
            ?: OcrParam()
        adjustSystemStatusBar(false, WwUtil.getColor(R.color.common_black_bg_color), true)
        // finish() uses the same rule, except that the page behind stays while this one slides out.
        setActivityAnimation()
        findViewById<TextView>(R.id.corTitle).text = ocrParam.title
        mLoadingFailText =
            if (ocrParam.from == 0) R.string.ocr_fail_from_album else R.string.ocr_fail_from_camera
        // Code 100 is passed to the caller unchanged and is distinct from the RESULT_OK used after
        // a successful recognition.
        findViewById<Button>(R.id.ocrFinishButton).setOnClickListener {
            setResult(100)
            finish()
        }
        // This button only appears through showFail, and the result it sends carries no OcrResult.
        findViewById<Button>(R.id.failButton).setOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }
        localOcrDistinguish()
    }

    private fun localOcrDistinguish() {
        showStart()
        if (countDownTimer == null) {
            // 15000 ms total with 1000 ms ticks that do nothing, so only expiry matters: after 15
            // s with no callback the generic fail state shows and the page stays open until the
            // fail button is tapped.
            countDownTimer = object : CountDownTimer(15 * 1000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                }

                override fun onFinish() {
                    showFail()
                    WwLog.e(TAG, "request timeout")
                }
            }
        }
        countDownTimer?.start()
        // The job belongs to mainScope, which onDestroy cancels.
        mainScope.launch(Dispatchers.IO) {
            try {
                OcrUtil.localOcr(ocrParam.ocrType, ocrParam.imagePath, object : LocalOcrCallback {
                    override fun onResult(errorCode: Int, errorMsg: String, resultData: String) {
                        // Stopping and clearing the timer here keeps a later timeout from
                        // replacing the state chosen just below.
                        countDownTimer?.cancel()
                        countDownTimer = null
                        WwLog.i(
                            TAG,
                            "errorCode: $errorCode errorMsg: $errorMsg resultData: $resultData"
                        )
                        // Code 0 means success; any other code shows errorMsg, or the generic fail
                        // text when errorMsg is empty.
                        if (errorCode == 0) {
                            showDone()
                        } else {
                            showFail(errorMsg)
                        }
                        // The one-second wait keeps the final state visible; for a nonzero code
                        // nothing finishes here, so the user leaves through the fail button.
                        mainScope.launch(Dispatchers.IO) {
                            delay(1000)
                            val intent = Intent()
                            // All three callback values travel to the caller in the "OcrResult"
                            // extra.
                            intent.putExtra(
                                "OcrResult",
                                OcrResult(errorCode, errorMsg, resultData)
                            )
                            if (errorCode == 0) {
                                setResult(Activity.RESULT_OK, intent)
                                finish()
                            }
                        }
                    }
                })
            } catch (e: Exception) {
                // Exceptions thrown directly by localOcr switch the view to the generic fail state
                // on the main dispatcher.
                launch(Dispatchers.Main) { showFail() }
                WwLog.e(TAG, "request exception message: ${e.message}")
            }
        }
    }


    /**
     * For album launches (from == 0) the page slides in from the bottom; otherwise there is no
     * visible transition.
     */
    private fun setActivityAnimation() {
        if (ocrParam.from == 0) {
            overridePendingTransition(R.anim.common_slide_bottom_in, R.anim.common_slide_bottom_out)
        } else {
            overridePendingTransition(R.anim.no_anim, R.anim.no_anim)
        }
    }

    /**
     * The scope is cancelled first so a pending delayed finish cannot run, then the timer is
     * stopped and cleared.
     */
    override fun onDestroy() {
        super.onDestroy()
        mainScope.cancel()
        countDownTimer?.cancel()
        countDownTimer = null
    }

    private fun showStart() {
        QMUIDisplayHelper.showStatusBar(this, true)
        findViewById<FrameLayout>(R.id.topBarContainer).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.topBarContainer).bringToFront()
        mLoadingStartImage = R.drawable.ic_ocr_loading
        mLoadingStartText = WwUtil.getString(R.string.ocr_loading_start)
        findViewById<ImageView>(R.id.loadingImageView).setImageResource(mLoadingStartImage)
        findViewById<TextView>(R.id.loadingTextView).text = mLoadingStartText
        findViewById<ImageView>(R.id.loadingScanLine).visibility = View.VISIBLE
        // Started immediately here; showDone and showFail stop it with clearAnimation.
        val animation = AnimationUtils.loadAnimation(this, R.anim.ocr_scan_anim)
        findViewById<ImageView>(R.id.loadingScanLine).setAnimation(animation)
        findViewById<ImageView>(R.id.loadingScanLine).startAnimation(animation)
        findViewById<Button>(R.id.failButton).visibility = View.INVISIBLE
    }

    /**
     * Mirrors showFail but keeps the fail button hidden, because the delayed finish closes the
     * page.
     */
    internal fun showDone() {
        mLoadingStartImage = R.drawable.ic_ocr_done
        mLoadingStartText = WwUtil.getString(R.string.ocr_loading_done)
        findViewById<ImageView>(R.id.loadingImageView).setImageResource(mLoadingStartImage)
        findViewById<TextView>(R.id.loadingTextView).text = mLoadingStartText
        findViewById<ImageView>(R.id.loadingScanLine).clearAnimation()
        findViewById<ImageView>(R.id.loadingScanLine).visibility = View.INVISIBLE
        findViewById<Button>(R.id.failButton).visibility = View.INVISIBLE
    }

    /**
     * The timeout and exception paths call this with no message and get the generic text; the
     * callback passes its errorMsg.
     */
    internal fun showFail(msg: String = "") {
        mLoadingStartImage = R.drawable.ic_ocr_failed
        mLoadingStartText = if (msg.isEmpty()) {
            WwUtil.getString(R.string.ocr_loading_fail)
        } else {
            msg
        }
        findViewById<ImageView>(R.id.loadingImageView).setImageResource(mLoadingStartImage)
        findViewById<TextView>(R.id.loadingTextView).text = mLoadingStartText
        findViewById<ImageView>(R.id.loadingScanLine).clearAnimation()
        findViewById<ImageView>(R.id.loadingScanLine).visibility = View.INVISIBLE
        findViewById<Button>(R.id.failButton).setText(mLoadingFailText)
        findViewById<Button>(R.id.failButton).visibility = View.VISIBLE
    }

    /**
     * The transition is set after super.finish(); for album launches this page slides down while
     * the page behind uses the persistent animation.
     */
    override fun finish() {
        super.finish()
        if (ocrParam.from == 0) {
            overridePendingTransition(R.anim.persistent, R.anim.common_slide_bottom_out)
        } else {
            setActivityAnimation()
        }
    }
}
