// The view properties that kotlin-android-extensions would generate for layout activity_cloud_live_audience_list_layout.
package kotlinx.android.synthetic.main.activity_cloud_live_audience_list_layout

val android.app.Activity.cancel_button: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.cancel_button)!!
val androidx.fragment.app.Fragment.cancel_button: android.view.View get() = view!!.findViewById<android.view.View>(com.veltevio.wxwork.R.id.cancel_button)!!
val android.app.Activity.container: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.container)!!
val androidx.fragment.app.Fragment.container: android.view.View get() = view!!.findViewById<android.view.View>(com.veltevio.wxwork.R.id.container)!!
val android.app.Activity.root: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.root)!!
val androidx.fragment.app.Fragment.root: android.view.View get() = view!!.findViewById<android.view.View>(com.veltevio.wxwork.R.id.root)!!
val android.app.Activity.top_bar: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.top_bar)!!
val androidx.fragment.app.Fragment.top_bar: android.view.View get() = view!!.findViewById<android.view.View>(com.veltevio.wxwork.R.id.top_bar)!!
