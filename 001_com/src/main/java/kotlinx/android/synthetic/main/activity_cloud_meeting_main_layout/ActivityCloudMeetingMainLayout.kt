// The view properties that kotlin-android-extensions would generate for layout activity_cloud_meeting_main_layout.
package kotlinx.android.synthetic.main.activity_cloud_meeting_main_layout

val android.app.Activity.allMeetingEntrance: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.allMeetingEntrance)!!
val android.app.Activity.appointLayout: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.appointLayout)!!
val android.app.Activity.normalStartLayout: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.normalStartLayout)!!
val android.app.Activity.openLayout: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.openLayout)!!
val android.app.Activity.recyclerView: androidx.recyclerview.widget.RecyclerView get() = findViewById<androidx.recyclerview.widget.RecyclerView>(com.veltevio.wxwork.R.id.recyclerView)!!
val android.app.Activity.wechatStartLayout: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.wechatStartLayout)!!
val android.app.Activity.wechatStartSingleLayout: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.wechatStartSingleLayout)!!
