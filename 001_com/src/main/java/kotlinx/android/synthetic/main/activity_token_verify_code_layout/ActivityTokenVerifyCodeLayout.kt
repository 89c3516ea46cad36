// The view properties that kotlin-android-extensions would generate for layout activity_token_verify_code_layout.
package kotlinx.android.synthetic.main.activity_token_verify_code_layout

val android.app.Activity.action_btn: com.tencent.wework.common.views.ConfigurableTextView get() = findViewById<com.tencent.wework.common.views.ConfigurableTextView>(com.veltevio.wxwork.R.id.action_btn)!!
val androidx.fragment.app.Fragment.action_btn: com.tencent.wework.common.views.ConfigurableTextView get() = view!!.findViewById<com.tencent.wework.common.views.ConfigurableTextView>(com.veltevio.wxwork.R.id.action_btn)!!
val android.app.Activity.code_re_get: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.code_re_get)!!
val androidx.fragment.app.Fragment.code_re_get: android.view.View get() = view!!.findViewById<android.view.View>(com.veltevio.wxwork.R.id.code_re_get)!!
val android.app.Activity.count_down: android.widget.TextView get() = findViewById<android.widget.TextView>(com.veltevio.wxwork.R.id.count_down)!!
val androidx.fragment.app.Fragment.count_down: android.widget.TextView get() = view!!.findViewById<android.widget.TextView>(com.veltevio.wxwork.R.id.count_down)!!
val android.app.Activity.input_verifycode: android.widget.EditText get() = findViewById<android.widget.EditText>(com.veltevio.wxwork.R.id.input_verifycode)!!
val androidx.fragment.app.Fragment.input_verifycode: android.widget.EditText get() = view!!.findViewById<android.widget.EditText>(com.veltevio.wxwork.R.id.input_verifycode)!!
val android.app.Activity.topbar: com.tencent.wework.common.views.TopBarView get() = findViewById<com.tencent.wework.common.views.TopBarView>(com.veltevio.wxwork.R.id.topbar)!!
val androidx.fragment.app.Fragment.topbar: com.tencent.wework.common.views.TopBarView get() = view!!.findViewById<com.tencent.wework.common.views.TopBarView>(com.veltevio.wxwork.R.id.topbar)!!
val android.app.Activity.verify_sub_title: android.widget.TextView get() = findViewById<android.widget.TextView>(com.veltevio.wxwork.R.id.verify_sub_title)!!
val androidx.fragment.app.Fragment.verify_sub_title: android.widget.TextView get() = view!!.findViewById<android.widget.TextView>(com.veltevio.wxwork.R.id.verify_sub_title)!!
