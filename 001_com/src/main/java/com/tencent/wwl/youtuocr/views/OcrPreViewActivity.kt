/*
 * Shows the chosen image full-screen and lets the user cancel or go on to recognition. The image
 * path and finish flag live in the top-level ocrParam and mNoFinishAnim properties, which onCreate
 * fills in. Tapping use calls OcrUtil.startOcrDistinguish, then passes the returned result code
 * and data straight back to this page's caller and closes. Cancel returns RESULT_CANCELED. In
 * finish, mNoFinishAnim decides whether the page leaves with no animation or slides toward the
 * bottom.
 */
package com.tencent.wwl.youtuocr.views

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.veltevio.wxwork.R
import com.tencent.qmui.util.QMUIDisplayHelper
import com.tencent.qmui.util.QMUIStatusBarHelper
import com.tencent.wework.common.controller.SuperActivity
import com.tencent.wework.common.controller.imageloader.glide.WwGlide
import com.tencent.wwl.utils.ActivityResult
import com.tencent.wwl.youtuocr.OcrParam
import com.tencent.wwl.youtuocr.OcrUtil

import java.io.File

class OcrPreViewActivity :SuperActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ocr_preview)
        adjustSystemStatusBar(null, 0, null)
        QMUIStatusBarHelper.translucent(this)
        // Writes the shared top-level ocrParam, so each launch replaces the previous value.
        ocrParam = intent?.getParcelableExtra("OcrParam") ?: OcrParam()
        mNoFinishAnim = false
        overridePendingTransition(R.anim.common_slide_bottom_in,R.anim.common_slide_bottom_out)
        WwGlide.with(this).load(File(ocrParam.imagePath)).into(findViewById<ImageView>(R.id.ocrPreImageView))
        QMUIDisplayHelper.expendTouchArea(findViewById<TextView>(R.id.ocrPreCancelTextView), 400)
        QMUIDisplayHelper.expendTouchArea(findViewById<TextView>(R.id.ocrPreUseTextView), 400)
        findViewById<TextView>(R.id.ocrPreCancelTextView).setOnClickListener {
            mNoFinishAnim = false
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        findViewById<TextView>(R.id.ocrPreUseTextView).setOnClickListener {
            // Set before recognition starts so that the finish after its result uses no
            // transition.
            mNoFinishAnim = true
            OcrUtil.startOcrDistinguish(this, ocrParam, object : ActivityResult.OnActivityResult {
                override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                    setResult(resultCode,data)
                    finish()
                }
            })
        }
    }

    override fun finish() {
        super.finish()
        if (mNoFinishAnim) {
            overridePendingTransition(R.anim.no_anim,R.anim.no_anim)
        } else {
            overridePendingTransition(R.anim.common_slide_bottom_in,R.anim.common_slide_bottom_out)
        }
    }
}
