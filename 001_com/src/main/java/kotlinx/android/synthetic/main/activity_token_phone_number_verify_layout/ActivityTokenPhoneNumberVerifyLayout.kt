// The view properties that kotlin-android-extensions would generate for layout activity_token_phone_number_verify_layout.
package kotlinx.android.synthetic.main.activity_token_phone_number_verify_layout

val android.app.Activity.action_btn: com.tencent.wework.common.views.ConfigurableTextView get() = findViewById<com.tencent.wework.common.views.ConfigurableTextView>(com.veltevio.wxwork.R.id.action_btn)!!
val androidx.fragment.app.Fragment.action_btn: com.tencent.wework.common.views.ConfigurableTextView get() = view!!.findViewById<com.tencent.wework.common.views.ConfigurableTextView>(com.veltevio.wxwork.R.id.action_btn)!!
val android.app.Activity.big_title_view: com.tencent.wework.login.views.BigTitleView get() = findViewById<com.tencent.wework.login.views.BigTitleView>(com.veltevio.wxwork.R.id.big_title_view)!!
val androidx.fragment.app.Fragment.big_title_view: com.tencent.wework.login.views.BigTitleView get() = view!!.findViewById<com.tencent.wework.login.views.BigTitleView>(com.veltevio.wxwork.R.id.big_title_view)!!
val android.app.Activity.error_view: android.widget.TextView get() = findViewById<android.widget.TextView>(com.veltevio.wxwork.R.id.error_view)!!
val androidx.fragment.app.Fragment.error_view: android.widget.TextView get() = view!!.findViewById<android.widget.TextView>(com.veltevio.wxwork.R.id.error_view)!!
val android.app.Activity.international_phone_number_view: com.tencent.wework.common.views.InternationalPhoneNumberLineView get() = findViewById<com.tencent.wework.common.views.InternationalPhoneNumberLineView>(com.veltevio.wxwork.R.id.international_phone_number_view)!!
val androidx.fragment.app.Fragment.international_phone_number_view: com.tencent.wework.common.views.InternationalPhoneNumberLineView get() = view!!.findViewById<com.tencent.wework.common.views.InternationalPhoneNumberLineView>(com.veltevio.wxwork.R.id.international_phone_number_view)!!
val android.app.Activity.topbar: com.tencent.wework.common.views.TopBarView get() = findViewById<com.tencent.wework.common.views.TopBarView>(com.veltevio.wxwork.R.id.topbar)!!
val androidx.fragment.app.Fragment.topbar: com.tencent.wework.common.views.TopBarView get() = view!!.findViewById<com.tencent.wework.common.views.TopBarView>(com.veltevio.wxwork.R.id.topbar)!!
