// The view properties that kotlin-android-extensions would generate for layout cloud_live_sales_wxapp_tips_view.
package kotlinx.android.synthetic.main.cloud_live_sales_wxapp_tips_view.view

val android.view.View.btn_container: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.btn_container)!!
val android.view.View.iv_photo: com.tencent.wework.common.views.PhotoImageView get() = findViewById<com.tencent.wework.common.views.PhotoImageView>(com.veltevio.wxwork.R.id.iv_photo)!!
val android.view.View.product_container: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.product_container)!!
val android.view.View.product_content_has_detail: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.product_content_has_detail)!!
val android.view.View.product_content_has_not_detail: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.product_content_has_not_detail)!!
val android.view.View.product_desc: android.widget.TextView get() = findViewById<android.widget.TextView>(com.veltevio.wxwork.R.id.product_desc)!!
val android.view.View.product_desc2: android.widget.TextView get() = findViewById<android.widget.TextView>(com.veltevio.wxwork.R.id.product_desc2)!!
val android.view.View.product_img: com.tencent.wework.common.views.PhotoImageView get() = findViewById<com.tencent.wework.common.views.PhotoImageView>(com.veltevio.wxwork.R.id.product_img)!!
val android.view.View.product_item_desc: android.widget.TextView get() = findViewById<android.widget.TextView>(com.veltevio.wxwork.R.id.product_item_desc)!!
val android.view.View.product_price: android.widget.TextView get() = findViewById<android.widget.TextView>(com.veltevio.wxwork.R.id.product_price)!!
val android.view.View.product_price2: android.widget.TextView get() = findViewById<android.widget.TextView>(com.veltevio.wxwork.R.id.product_price2)!!
val android.view.View.tv_desc: android.widget.TextView get() = findViewById<android.widget.TextView>(com.veltevio.wxwork.R.id.tv_desc)!!
val android.view.View.wxapp_container: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.wxapp_container)!!
