/*
 * Key/value feature card in grid form. It inflates the grid wrapper layout into itself and
 * supplies the base class with that layout's title and key/value views. After the base setup has
 * wired clicks and cleared the slots, it sets the title to grid mode.
 */
package com.tencent.wework.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.veltevio.wxwork.R

class EnterpriseAppFeatureKeyValueGridItemView : EnterpriseAppFeatureKeyValueBaseItemView {

    constructor(context: Context?) : super(context)


    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun initLayout(inflater: LayoutInflater?): View {
        return inflater!!.inflate(R.layout.enterprise_app_feature_key_value_grid_warp, this)
    }

    override fun getTitleViewItem(): EnterpriseAppFeatureTitleItem {
       return findViewById(R.id.feature_title)
    }

    override fun getKeyValueItem(): EnterpriseAppFeatureKeyValueItem {
        return findViewById(R.id.feature_key_value)
    }

    override fun initView() {
        super.initView()
        getTitleViewItem().setIsGrid(true)
    }

}
