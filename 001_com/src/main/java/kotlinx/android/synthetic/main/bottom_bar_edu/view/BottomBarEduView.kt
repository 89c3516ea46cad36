// The view properties that kotlin-android-extensions would generate for layout bottom_bar_edu.
package kotlinx.android.synthetic.main.bottom_bar_edu.view

val android.view.View.linkMicIcon: android.widget.ImageView get() = findViewById<android.widget.ImageView>(com.veltevio.wxwork.R.id.linkMicIcon)!!
val android.view.View.linkMicLayout: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.linkMicLayout)!!
val android.view.View.liveCommentsView: com.tencent.wework.cloud_live.trtc.views.LiveCommentsView get() = findViewById<com.tencent.wework.cloud_live.trtc.views.LiveCommentsView>(com.veltevio.wxwork.R.id.liveCommentsView)!!
val android.view.View.noticeAttendClassLayout: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.noticeAttendClassLayout)!!
val android.view.View.redPointTxt: com.tencent.wework.common.views.RedPoint get() = findViewById<com.tencent.wework.common.views.RedPoint>(com.veltevio.wxwork.R.id.redPointTxt)!!
val android.view.View.shareWecahtEdu: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.shareWecahtEdu)!!
val android.view.View.signInLayout: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.signInLayout)!!
