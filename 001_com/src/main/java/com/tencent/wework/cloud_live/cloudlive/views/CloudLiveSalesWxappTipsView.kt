/*
 * Builds a fixed-width horizontal card that shows either a product layout or a mini-program
 * layout, switched by showProductContainer and showWxappContainer. Each setter only fills its own
 * child views. Callers therefore choose the layout and also fill its texts and images. Product
 * price and description are written into both product variants, so setHasDetail works whether it
 * is called before or after them.
 */
package com.tencent.wework.cloud_live.cloudlive.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.PhotoImageView

import kotlinx.android.synthetic.main.cloud_live_sales_wxapp_tips_view.view.*

/**
 * 直播间营销插件提示view，可切换商品页和小程序页
 */
class CloudLiveSalesWxappTipsView : LinearLayout {
    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    // Every constructor runs this, so the synthetic view properties the setters use resolve
    // against the views inflated into this layout. The width is 114dp turned into pixels; a parent
    // that adds the view with its own LayoutParams replaces these.
    private fun init() {
        View.inflate(context, R.layout.cloud_live_sales_wxapp_tips_view, this)
        layoutParams = ViewGroup.LayoutParams(WwUtil.dip2px(114F), ViewGroup.LayoutParams.WRAP_CONTENT)
        orientation = HORIZONTAL
    }

    /**
     * 显示小程序样式
     */
    fun showWxappContainer() {
        ViewUtil.setViewVisibility(product_container, false)
        ViewUtil.setViewVisibility(wxapp_container, true)
    }

    /**
     * 显示商品样式，也就是有货样式
     */
    fun showProductContainer() {
        ViewUtil.setViewVisibility(product_container, true)
        ViewUtil.setViewVisibility(wxapp_container, false)
    }

    /**
     * 小程序样式：设置描述文案
     */
    fun setDesc(cs: CharSequence) {
        tv_desc.text = cs
    }

    /**
     * 小程序样式：设置图片地址
     */
    fun setImage(url: String) {
        iv_photo.setContact(url)
    }

    /**
     * 小程序样式：获取图片控件
     */
    fun getPhotoImageView(): PhotoImageView {
        return iv_photo
    }

    /**
     * 有货样式：切换商品样式是否含有商品更多详情
     * @param hasDetail true：含有商品详情样式
     */
    fun setHasDetail(hasDetail: Boolean) {
        // Switches between the product variant with more detail and the one without, driven by the
        // single flag.
        ViewUtil.setViewInvisibility(product_content_has_detail, !hasDetail)
        ViewUtil.setViewVisibility(product_content_has_not_detail, !hasDetail)
    }

    /**
     * 有货样式：设置商品标价文案
     */
    fun setProductPrice(cs: CharSequence) {
        product_price.text = cs
        product_price2.text = cs
    }

    /**
     * 有货样式：设置商品描述
     */
    fun setProductDesc(cs: CharSequence) {
        product_desc.text = cs
        product_desc2.text = cs
    }

    /**
     * 有货样式：设置商品图片
     */
    fun setProductImage(url: String) {
        product_img.setContact(url)
    }

    /**
     * 有货样式：设置商品条目文案
     */
    fun setProductItemDesc(cs: CharSequence) {
        // Only the product layout has this item text, so it has a single target, unlike price and
        // description.
        product_item_desc.text = cs
    }

    /**
     * 有货样式：设置购买按钮显示
     */
    fun setPayBtnShow(visible: Boolean) {
        ViewUtil.setViewVisibility(btn_container, visible)
    }

    /**
     * 有货样式：获取商品图片控件
     */
    fun getProductPhotoImageView(): PhotoImageView {
        return product_img
    }
}
