// The view properties that kotlin-android-extensions would generate for layout activity_cloud_meeting_main_layout.
package kotlinx.android.synthetic.main.activity_cloud_meeting_main_layout

val android.app.Activity.allMeetingEntrance: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.allMeetingEntrance)!!
val androidx.fragment.app.Fragment.allMeetingEntrance: android.view.View get() = view!!.findViewById<android.view.View>(com.veltevio.wxwork.R.id.allMeetingEntrance)!!
val android.app.Activity.appointLayout: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.appointLayout)!!
val androidx.fragment.app.Fragment.appointLayout: android.view.View get() = view!!.findViewById<android.view.View>(com.veltevio.wxwork.R.id.appointLayout)!!
val android.app.Activity.normalStartLayout: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.normalStartLayout)!!
val androidx.fragment.app.Fragment.normalStartLayout: android.view.View get() = view!!.findViewById<android.view.View>(com.veltevio.wxwork.R.id.normalStartLayout)!!
val android.app.Activity.openLayout: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.openLayout)!!
val androidx.fragment.app.Fragment.openLayout: android.view.View get() = view!!.findViewById<android.view.View>(com.veltevio.wxwork.R.id.openLayout)!!
val android.app.Activity.recyclerView: androidx.recyclerview.widget.RecyclerView get() = findViewById<androidx.recyclerview.widget.RecyclerView>(com.veltevio.wxwork.R.id.recyclerView)!!
val androidx.fragment.app.Fragment.recyclerView: androidx.recyclerview.widget.RecyclerView get() = view!!.findViewById<androidx.recyclerview.widget.RecyclerView>(com.veltevio.wxwork.R.id.recyclerView)!!
val android.app.Activity.wechatStartLayout: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.wechatStartLayout)!!
val androidx.fragment.app.Fragment.wechatStartLayout: android.view.View get() = view!!.findViewById<android.view.View>(com.veltevio.wxwork.R.id.wechatStartLayout)!!
val android.app.Activity.wechatStartSingleLayout: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.wechatStartSingleLayout)!!
val androidx.fragment.app.Fragment.wechatStartSingleLayout: android.view.View get() = view!!.findViewById<android.view.View>(com.veltevio.wxwork.R.id.wechatStartSingleLayout)!!
