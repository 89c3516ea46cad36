/*
 * A web view for app preview cards. It remembers the last URL passed to loadUrl, installs a
 * default WebChromeClient from either constructor, maps an int setting to a TextSize, and consumes
 * every touch itself.
 */
package com.tencent.wework.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings

class EnterpriseAppFeatureWebItem: WwWebView {
    /**
     * Starts as an empty string and is overwritten by each loadUrl call, null included, before the
     * page begins loading.
     */
    private var mLoadUrl: String? = ""

    constructor(context: Context?): super(context) {
        initDefaultSetting()
    }

    constructor(context: Context?, attrs: AttributeSet?): super(context, attrs) {
        initDefaultSetting()
    }

    private fun initDefaultSetting() {
        webChromeClient = WebChromeClient()
    }

    fun getLoadUrl(): String? {
        return mLoadUrl
    }



    override fun loadUrl(url : String?) {
        mLoadUrl = url
        super.loadUrl(url)
    }

    /**
     * The int is compared with each TextSize ordinal in turn, so an int equal to SMALLER.ordinal
     * returns SMALLER. An int that matches no ordinal, such as a negative value, falls back to
     * NORMAL.
     */
    fun getTextSize(textSize : Int): WebSettings.TextSize {
        var localTextSize = WebSettings.TextSize.NORMAL
        if (textSize == WebSettings.TextSize.SMALLEST.ordinal) {
            localTextSize = WebSettings.TextSize.SMALLEST
        } else if (textSize == WebSettings.TextSize.SMALLER.ordinal) {
            localTextSize = WebSettings.TextSize.SMALLER
        } else if (textSize == WebSettings.TextSize.NORMAL.ordinal) {
            localTextSize = WebSettings.TextSize.NORMAL
        } else if (textSize == WebSettings.TextSize.LARGER.ordinal) {
          localTextSize =  WebSettings.TextSize.LARGER
        } else if (textSize == WebSettings.TextSize.LARGEST.ordinal) {
            localTextSize = WebSettings.TextSize.LARGEST
        }

        return localTextSize
    }


    /**
     * Returns true without calling super, so every touch stops here and the page never scrolls or
     * follows a link on tap.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }




}
