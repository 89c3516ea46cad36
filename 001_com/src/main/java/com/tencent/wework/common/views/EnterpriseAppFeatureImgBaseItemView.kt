/*
 * Feature item with a title row and a large image. setData binds the title and records appOpenId;
 * setCustomData then loads the first user image only when it belongs to that same app id and the
 * type matches. Clicks go to a ButtonClickListener, and the image click carries the item's path or
 * its jump URL depending on mIsWeixinApp.
 */
package com.tencent.wework.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.tencent.android.support.util.Log
import com.tencent.android.support.util.StringUtil
import com.tencent.wework.common.utils.WwLog
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi

abstract class EnterpriseAppFeatureImgBaseItemView : EnterpriseAppFeatureBaseItemView {

    companion object {
        val TAG: String = "EnterpriseAppFeatureImgBaseItemView"
    }

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    /**
     * First item of the latest accepted custom data; it is read at click time and is null when
     * that data had no items.
     */
    private var mImageItem: WwOpenapi.UserCorpAppCustomImageItem? = null
    fun setButtonClickListener(listener: ButtonClickListener?) {
        this.mListener = listener
    }

    private var mListener: ButtonClickListener? = null
    /**
     * URL last passed to the image view; it is compared so the same image is not reloaded.
     */
    private var mLoadUrl: String = ""


    abstract fun getImageViewItem(): PhotoImageView
    abstract fun getTitleViewItem(): EnterpriseAppFeatureTitleItem


    override fun initView() {
        super.initView()
        // The listeners are set once here but look up mListener and mImageItem on each click, so
        // later changes to either take effect.
        getTitleViewItem().setOnClickListener {
            mListener?.onTitleClick()
        }
        getImageViewItem().setOnClickListener {
            if (mIsWeixinApp) {
                mListener?.onImgClick(StringUtil.utf8String(mImageItem?.path))
            } else {
                mListener?.onImgClick(StringUtil.utf8String(mImageItem?.jumpUrl))
            }
        }
    }

    override fun onModeChange() {
        getTitleViewItem().setEditMode(mIsEdit, mIsHide)
    }

    override fun setData(
        detail: WwOpenapi.WSNewCorpAppDetail?,
        isSupportSmallImage: Boolean
    ) {
        detail ?: return
        mAppOpenId = detail.appOpenId
        val imgUrl: String = StringUtil.utf8String(detail.imgid)
        val title: String = StringUtil.utf8String(detail.name)
        getTitleViewItem().setData(imgUrl, title, isSupportSmallImage)
        getTitleViewItem().setMiniAppIconVisible(mIsWeixinApp)
    }

    // 3. 更新用户自定义资源(大图 Image)
    override fun setCustomData(customData: WwOpenapi.UserCorpAppCustomInfo?) {
        customData ?: return
        val appOpenId: Int = customData.appOpenId
        val type: Int = customData.type
        Log.d(TAG, "setCustomData", appOpenId, type)
        // mAppOpenId starts at 0, so custom data arriving before setData is rejected unless its id
        // is also 0.
        if (mAppOpenId != appOpenId || type != 2) {
            WwLog.log(
                4,
                TAG,
                " setCustomData error, appOpenId  mAppOpenId/appOpenId : " + mAppOpenId + "/" + appOpenId + " , type : " + type
            )
            return
        }
        val array = customData.userImage
        // mImageItem is replaced before the URL comparison, so click targets update even when the
        // image is not reloaded.
        mImageItem = (array?.items?.getOrNull(0))
        var logoUrl: String = StringUtil.utf8String(mImageItem?.imageUrl)
        // E.g. two calls with the same imageUrl: the first loads it and the second returns here.
        var isUrlEqual = mLoadUrl.equals(logoUrl)
        if (isUrlEqual) {
            WwLog.log(
                3,
                TAG,
                " setCustomData loadUrl is equals return , url is : " + logoUrl + " ."
            )
            return
        } else {
            WwLog.log(3, TAG, " setCustomData loadUrl is  : " + logoUrl + " .")
        }
        mLoadUrl = logoUrl;
        getImageViewItem().setImage(mLoadUrl)
    }

    override fun setEditItemClickListener(
        listener: View.OnClickListener?,
        index: Int
    ) {
        getTitleViewItem()
            .setEditClickListener(listener, index)
    }


    interface ButtonClickListener {
        fun onTitleClick()
        fun onImgClick(value: String?)
    }
}
