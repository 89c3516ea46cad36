// The view properties that kotlin-android-extensions would generate for layout face_upload_activity.
package kotlinx.android.synthetic.main.face_upload_activity.view

val android.view.View.agreeCb: android.widget.CheckBox get() = findViewById<android.widget.CheckBox>(com.veltevio.wxwork.R.id.agreeCb)!!
val android.view.View.agreeTxt: android.widget.TextView get() = findViewById<android.widget.TextView>(com.veltevio.wxwork.R.id.agreeTxt)!!
val android.view.View.nextTxt: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.nextTxt)!!
val android.view.View.topBarView: com.tencent.wework.common.views.TopBarView get() = findViewById<com.tencent.wework.common.views.TopBarView>(com.veltevio.wxwork.R.id.topBarView)!!
