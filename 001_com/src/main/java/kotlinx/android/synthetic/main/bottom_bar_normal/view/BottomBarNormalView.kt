// The view properties that kotlin-android-extensions would generate for layout bottom_bar_normal.
package kotlinx.android.synthetic.main.bottom_bar_normal.view

val android.view.View.guideShareLayout: com.tencent.wework.cloud_live.trtc.views.widget.GuideShareView get() = findViewById<com.tencent.wework.cloud_live.trtc.views.widget.GuideShareView>(com.veltevio.wxwork.R.id.guideShareLayout)!!
val android.view.View.inviteImg: android.widget.ImageView get() = findViewById<android.widget.ImageView>(com.veltevio.wxwork.R.id.inviteImg)!!
val android.view.View.inviteLayout: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.inviteLayout)!!
val android.view.View.linkMicIcon: android.widget.ImageView get() = findViewById<android.widget.ImageView>(com.veltevio.wxwork.R.id.linkMicIcon)!!
val android.view.View.linkMicLayout: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.linkMicLayout)!!
val android.view.View.liveCommentsView: com.tencent.wework.cloud_live.trtc.views.LiveCommentsView get() = findViewById<com.tencent.wework.cloud_live.trtc.views.LiveCommentsView>(com.veltevio.wxwork.R.id.liveCommentsView)!!
val android.view.View.redPointTxt: com.tencent.wework.common.views.RedPoint get() = findViewById<com.tencent.wework.common.views.RedPoint>(com.veltevio.wxwork.R.id.redPointTxt)!!
val android.view.View.salesBtnLayout: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.salesBtnLayout)!!
val android.view.View.sales_count_tv: android.widget.TextView get() = findViewById<android.widget.TextView>(com.veltevio.wxwork.R.id.sales_count_tv)!!
val android.view.View.shareLayout: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.shareLayout)!!
val android.view.View.signInLayout: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.signInLayout)!!
