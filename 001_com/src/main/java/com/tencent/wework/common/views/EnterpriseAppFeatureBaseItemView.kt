/*
 * Base for enterprise-app feature items: it stores edit, hide and app flags and leaves data
 * binding and edit-click wiring to subclasses. setMode updates both mode flags before calling
 * onModeChange, so the subclass sees the new values.
 */
package com.tencent.wework.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi

abstract class EnterpriseAppFeatureBaseItemView : BaseLinearLayout {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    var mIsHide = false
    var mIsEdit = false
    var mAppOpenId = 0
    var mIsWeixinApp = false


    // 1. 设置模式
    fun setMode(isEdit: Boolean, isHide: Boolean) {
        mIsEdit = isEdit
        mIsHide = isHide
        onModeChange()
    }

    /**
     * Only stores the flag without refreshing anything; the image subclass reads it in setData and
     * on each image click, so set it before setData.
     */
    fun setIsWeixinApp(isWeixinApp: Boolean) {
        mIsWeixinApp = isWeixinApp
    }

    abstract fun onModeChange()

    // 2. 设置基础大图
    abstract fun setData(
        detail: WwOpenapi.WSNewCorpAppDetail?,
        isSupportSmallImage: Boolean
    )

    abstract fun setCustomData(customData: WwOpenapi.UserCorpAppCustomInfo?)

    abstract fun setEditItemClickListener(listener: View.OnClickListener?, index: Int)
}
