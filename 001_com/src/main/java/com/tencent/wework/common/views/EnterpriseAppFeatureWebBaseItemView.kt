/*
 * An abstract list or grid item shows an enterprise app as a title row above a web preview, and
 * hands taps to a ButtonClickListener. Subclasses supply the title, web and windscreen views, and
 * initView attaches click handlers to the title and windscreen. The handlers read mListener and
 * mWebviewStyle only when a tap happens, so the listener and the style can be set after initView.
 * setData must run before setCustomData, because setData records the app open id that
 * setCustomData compares against.
 */
package com.tencent.wework.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.tencent.android.support.util.Log
import com.tencent.android.support.util.StringUtil
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi

abstract class EnterpriseAppFeatureWebBaseItemView : EnterpriseAppFeatureBaseItemView {

    /**
     * Checked on every tap; while it is null, taps on the title and windscreen do nothing.
     */
    private var mListener: ButtonClickListener? = null
    /**
     * Stays null until setCustomData accepts a matching record; until then the web tap passes a
     * value read through a null style.
     */
    private var mWebviewStyle: WwOpenapi.UserCorpAppCustomWebviewStyle? = null

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    abstract val webItem: EnterpriseAppFeatureWebItem
    abstract val titleViewItem: EnterpriseAppFeatureTitleItem
    abstract val webWindscreen: View
    override fun initView() {
        super.initView()
        titleViewItem.setOnClickListener(OnClickListener {
            mListener?.onTitleClick()
        })
        webWindscreen.setOnClickListener(OnClickListener{
            // With mIsWeixinApp true the listener gets the style's path, otherwise its jumpUrl,
            // both passed through StringUtil.utf8String.
            mListener?.onWebClick(if (mIsWeixinApp) StringUtil.utf8String(mWebviewStyle?.path) else StringUtil.utf8String(mWebviewStyle?.jumpUrl))
        })
    }

    override fun onModeChange() {
        titleViewItem.setEditMode(mIsEdit,mIsHide)
    }

    override fun setData(detail: WwOpenapi.WSNewCorpAppDetail?, isSupportSmallImage: Boolean) {
        // A null detail returns at once and keeps the previous open id and title.
        detail ?: return
        mAppOpenId = detail.appOpenId
        titleViewItem.setData(StringUtil.utf8String(detail.imgid),StringUtil.utf8String(detail.name),isSupportSmallImage)
        titleViewItem.setMiniAppIconVisible(mIsWeixinApp)
    }

    override fun setCustomData(customData: WwOpenapi.UserCorpAppCustomInfo?) {
        customData ?: return
        val appOpenId = customData.appOpenId
        val type = customData.type
        Log.d(TAG, "setCustomData", appOpenId, type)
        // Both checks must pass: the open id must equal the one stored by setData, and type must
        // be 4. Any other record is only logged, and an earlier accepted style stays in place.
        if (mAppOpenId == appOpenId && type == 4) {
            mWebviewStyle = customData.userWebView
        }
    }

    override fun setEditItemClickListener(l: OnClickListener?, index: Int) {
        titleViewItem.setEditClickListener(l, index)
    }



    fun setButtonClickListener(l: ButtonClickListener?) {
        mListener = l
    }

    interface ButtonClickListener {
        fun onTitleClick()
        fun onWebClick(url : String?)
    }

    companion object {
        val TAG: String = "EnterpriseAppFeatureListBaseItemView"
    }
}
