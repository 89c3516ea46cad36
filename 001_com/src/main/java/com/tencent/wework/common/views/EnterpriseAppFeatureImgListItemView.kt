/*
 * Image feature card laid out as a list row. It inflates the list wrapper layout into itself and
 * gives the base class that layout's title and photo views. After the base setup runs, it switches
 * the title out of grid mode.
 */
package com.tencent.wework.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.veltevio.wxwork.R

class EnterpriseAppFeatureImgListItemView : EnterpriseAppFeatureImgBaseItemView {

    constructor(context: Context?) : super(context)


    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun initLayout(inflater: LayoutInflater?): View {
        return inflater!!.inflate(R.layout.enterprise_app_feature_img_list_warp, this)
    }

    override fun getTitleViewItem(): EnterpriseAppFeatureTitleItem {
       return findViewById(R.id.feature_title)
    }

    override fun getImageViewItem(): PhotoImageView {
        return findViewById(R.id.feature_img)
    }

    override fun initView() {
        super.initView()
        getTitleViewItem().setIsGrid(false)
    }

}
