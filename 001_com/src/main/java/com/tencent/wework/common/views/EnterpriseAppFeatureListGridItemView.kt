/*
 * Grid variant of the list card that inflates the grid wrapper layout into itself. After the base
 * wiring it switches the title row and list to grid styling, which picks the lighter divider color
 * and icon-based edit controls.
 */
package com.tencent.wework.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.veltevio.wxwork.R

class EnterpriseAppFeatureListGridItemView : EnterpriseAppFeatureListBaseItemView {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun initLayout(inflater: LayoutInflater?): View {
        return inflater!!.inflate(R.layout.enterprise_app_feature_list_grid_warp, this)
    }

    override fun initView() {
        super.initView()
        getTitleViewItem().setIsGrid(true)
        getListItem().setIsGrid(true)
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
