/*
 * List variant of the list card that inflates the list wrapper layout into itself. After the base
 * wiring it sets non-grid styling on both children, giving the darker divider color and text-based
 * edit controls in the title row.
 */
package com.tencent.wework.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.veltevio.wxwork.R

class EnterpriseAppFeatureListListItemView : EnterpriseAppFeatureListBaseItemView {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun initLayout(inflater: LayoutInflater?): View {
        return inflater!!.inflate(R.layout.enterprise_app_feature_list_list_warp, this)
    }

    override fun initView() {
        super.initView()
        getTitleViewItem().setIsGrid(false)
        getListItem().setIsGrid(false)
    }

    /**
     * Both getters look the child up by id on every call instead of caching it.
     */
    override fun getListItem(): EnterpriseAppFeatureListItem {
        return findViewById(R.id.feature_list) as EnterpriseAppFeatureListItem
    }

    override fun getTitleViewItem(): EnterpriseAppFeatureTitleItem {
        return findViewById(R.id.feature_title) as EnterpriseAppFeatureTitleItem
    }
}
