/*
 * Base for feature cards that show an app title above four key/value buttons. setData stores the
 * app open id and fills the title. setCustomData then accepts key words only for that same id with
 * type 1, so it must be called after setData. Title taps and button taps both go to a single
 * ButtonClickListener, and a button tap carries the matching item's path or jump URL.
 */
package com.tencent.wework.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.tencent.android.support.util.Log
import com.tencent.android.support.util.StringUtil
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi

abstract class EnterpriseAppFeatureKeyValueBaseItemView : EnterpriseAppFeatureBaseItemView {
    private var mKeyWordStyle:WwOpenapi.UserCorpAppCustomKeyWordStyle? = null
    private var mListener:ButtonClickListener? = null

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    abstract fun getKeyValueItem():EnterpriseAppFeatureKeyValueItem

    abstract fun getTitleViewItem():EnterpriseAppFeatureTitleItem

    companion object {
        val TAG = "EnterpriseAppFeatureKeyValueBaseItemView"
    }

    fun setButtonClickListener(listener: ButtonClickListener?) {
        this.mListener = listener
    }

    override fun initView() {
        super.initView()
        val titleItem = getTitleViewItem()
        titleItem.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                if (mListener != null) {
                    mListener!!.onTitleClick()
                }

            }
        })

        val keyValueItem = getKeyValueItem()
        keyValueItem.setButtoClickListener(object : EnterpriseAppFeatureKeyValueItem.ButtonClickListener {
            override fun onButtonClick(key: String?, value: String?, index: Int) {
                // Looks up the style item at the tapped slot's index. It stays null when no style
                // or item list has been received.
                var item:WwOpenapi.UserCorpAppCustomKeyWordStyleItem? = mKeyWordStyle?.let {
                    val items = it.items
                    items?.let {
                        it[index]
                    }
                }

                if (mListener != null) {
                    // When mIsWeixinApp is set, the item's path is sent; otherwise its jump URL is
                    // sent. A null item gives a null url before it is converted.
                    var url = if (mIsWeixinApp) item?.path else item?.jumpUrl
                    mListener!!.onButtonClick(key, StringUtil.utf8String(url))
                }

            }
        })
        // Clears every slot to the placeholder text before any data arrives.
        keyValueItem.reset()
    }

    override fun onModeChange() {
        getTitleViewItem().setEditMode(mIsEdit, mIsHide)
    }

    override fun setData(detail: WwOpenapi.WSNewCorpAppDetail?, isSupportSmallImage: Boolean) {
        if (detail == null) {
            return
        }
        // Slot texts are cleared only while no app open id has been stored yet (zero). Later calls
        // keep the shown key words until custom data replaces them.
        if(mAppOpenId == 0) {
            getKeyValueItem().reset()
        }
        this.mAppOpenId = detail.appOpenId

        val img_id = StringUtil.utf8String(detail.imgid)
        val name = StringUtil.utf8String(detail.name)
        getTitleViewItem().setData(img_id, name,isSupportSmallImage)
        getTitleViewItem().setMiniAppIconVisible(this.mIsWeixinApp)
    }

    /**
     * 设置定制内容
     */
    override fun setCustomData(customData: WwOpenapi.UserCorpAppCustomInfo?) {
        if (customData == null) {
            return
        }

        val appOpenId = customData.appOpenId
        val type = customData.type

        Log.d(TAG, "setCustomData", appOpenId, type)
        // Custom data for another app, or with any type other than 1, is ignored and leaves the
        // current key words in place.
        if (mAppOpenId == appOpenId &&
                type == 1) {
            this.mKeyWordStyle = customData.userKeyWord

            // A missing style or item list passes null, which makes the key/value view show
            // placeholders in all four slots.
            getKeyValueItem().setData(this.mKeyWordStyle?.items?.map {
                Pair(StringUtil.utf8String(it.key), StringUtil.utf8String(it.value))
            })
        }


    }

    override fun setEditItemClickListener(listener: OnClickListener?, index: Int) {
        getTitleViewItem().setEditClickListener(listener, index)
    }

    interface ButtonClickListener {
        fun onButtonClick(key: String?, value: String?)
        fun onTitleClick()
    }
}
