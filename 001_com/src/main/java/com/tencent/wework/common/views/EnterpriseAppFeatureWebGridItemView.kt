/*
 * Grid variant of the web item: it inflates the grid layout into itself and marks its title row as
 * a grid item. Each view property runs findViewById on every access, so it only finds a child once
 * the layout has been inflated into this view.
 */
package com.tencent.wework.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.veltevio.wxwork.R

class EnterpriseAppFeatureWebGridItemView : EnterpriseAppFeatureWebBaseItemView {

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)


    override fun initLayout(inflater: LayoutInflater?): View {
        return inflater!!.inflate(R.layout.enterprise_app_feature_web_grid_warp , this)
    }


    override val webItem: EnterpriseAppFeatureWebItem
        get() = findViewById(R.id.feature_web)

    override val titleViewItem: EnterpriseAppFeatureTitleItem
        get() = findViewById(R.id.feature_title)

    override val webWindscreen: View
        get() = findViewById<View>(R.id.feature_web_windscreen) as View

    override fun initView() {
        super.initView()
        // The title row needs to know the layout kind; the list variant passes false here.
        titleViewItem?.setIsGrid(true)
    }


}
