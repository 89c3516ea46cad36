/*
 * Base view for a feature card with an app title row above a list of up to three tappable entries.
 * Subclasses inflate the layout and return the title and list child views. initView sends taps on
 * both children to the one ButtonClickListener set by the host. setData fills the title and
 * records the app id, and setCustomData accepts only custom info with that id. It stores the list
 * style and pushes each item's text to the list, so a later list tap can map its index back to a
 * path or jump URL for the host.
 */
package com.tencent.wework.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.veltevio.wxwork.R
import com.tencent.android.support.util.Log
import com.tencent.android.support.util.StringUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi

abstract class EnterpriseAppFeatureListBaseItemView : EnterpriseAppFeatureBaseItemView {
    companion object {
        val TAG = "EnterpriseAppFeatureListBaseItemView"
    }

    /**
     * Last list style accepted by setCustomData, read at tap time to turn a list index into a
     * target; taps before any type 3 data resolve to no item.
     */
    private var mListStyle: WwOpenapi.UserCorpAppCustomListStyle? = null

    private var mListener: ButtonClickListener? = null
    fun setButtonClickListener(listener: ButtonClickListener?) {
        mListener = listener
    }

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    abstract fun getTitleViewItem(): EnterpriseAppFeatureTitleItem
    abstract fun getListItem(): EnterpriseAppFeatureListItem

    override fun initView() {
        super.initView()
        getTitleViewItem().setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                mListener?.onTitleClick()
            }
        })
        getListItem().setButtoClickListener(object : EnterpriseAppFeatureListItem.ButtonClickListener {
            override fun onButtonClick(value: String?, index: Int) {
                // When mIsWeixinApp is true the host gets item.path, otherwise item.jumpUrl, each
                // through utf8String; with no stored style or no items, null is passed to
                // utf8String instead.
                val item: WwOpenapi.UserCorpAppCustomListStyleItem? =
                    if (mListStyle == null || mListStyle!!.items == null) null else mListStyle!!.items[index]
                mListener?.onButtonClick(
                    if (mIsWeixinApp) StringUtil.utf8String(if (item == null) null else item.path) else StringUtil.utf8String(
                        if (item == null) null else item.jumpUrl
                    ), index
                )
            }
        })
    }

    override fun onModeChange() {
        getTitleViewItem().setEditMode(mIsEdit, mIsHide)
    }

    override fun setData(detail: WwOpenapi.WSNewCorpAppDetail?, isSupportSmallImage: Boolean) {
        if (detail == null) return
        // While mAppOpenId is still 0 the list texts are blanked and it gets the custom-list
        // background; the next line stores detail.appOpenId, so a later call with a nonzero id
        // skips this step.
        if (mAppOpenId == 0) {
            getListItem().init()
            getListItem()
                .setBackground(WwUtil.getDrawable(R.drawable.app_custom_list_bg))
        }
        mAppOpenId = detail.appOpenId
        getTitleViewItem()
            .setData(StringUtil.utf8String(detail.imgid), StringUtil.utf8String(detail.name), isSupportSmallImage)

        getTitleViewItem().setMiniAppIconVisible(mIsWeixinApp)
    }

    override fun setCustomData(customData: WwOpenapi.UserCorpAppCustomInfo?) {
        if (customData == null) return
        val appOpenId = customData.appOpenId
        val type = customData.type
        Log.d(TAG, "setCustomData", appOpenId, type)
        // Custom info for another app is dropped, so setData has to record the id first or every
        // update is ignored.
        if (mAppOpenId != appOpenId) return
        when (type) {
            // type 3 carries the user list style
            3 -> {
                mListStyle = customData.userList
                // Builds one string per style item in order, for example three items fill list
                // titles 1 to 3; a null style or item list passes null, which leaves the list
                // reset and blank.
                getListItem().setData(
                    if (mListStyle == null || mListStyle!!.items == null) null else ArrayList<String>(
                        mListStyle!!.items.size
                    ).also {
                        for (item in mListStyle!!.items) {
                            it.add(StringUtil.utf8String(item.itemContent))
                        }
                    })
                // Replaces the placeholder list background set in setData once real entries
                // arrive.
                getListItem()
                    .setBackground(WwUtil.getDrawable(com.tencent.R.drawable.common_item_background_color))
            }
            else -> {}
        }
    }

    override fun setEditItemClickListener(listener: View.OnClickListener?, index: Int) {
        getTitleViewItem().setEditClickListener(listener, index)
    }

    /**
     * Host callback: onTitleClick for the title row, onButtonClick with the resolved path or URL
     * and the tapped list index.
     */
    interface ButtonClickListener {
        fun onTitleClick()
        fun onButtonClick(value: String?, index: Int)
    }
}
