/*
 * Grid variant of the image feature item: it inflates the grid layout, finds the image and title
 * views by id on each request, and marks the title as grid after the base click wiring.
 */
package com.tencent.wework.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.veltevio.wxwork.R

class EnterpriseAppFeatureImgGridItemView : EnterpriseAppFeatureImgBaseItemView {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun initLayout(inflater: LayoutInflater?): View {
        // The non-null assertion throws if no inflater is passed.
        return inflater!!.inflate(R.layout.enterprise_app_feature_img_grid_warp, this)
    }

    override fun getImageViewItem(): PhotoImageView {
        return findViewById(R.id.feature_img)
    }

    override fun getTitleViewItem(): EnterpriseAppFeatureTitleItem {
        return findViewById(R.id.feature_title)
    }

    override fun initView() {
        super.initView()
        getTitleViewItem().setIsGrid(true)
    }


}
