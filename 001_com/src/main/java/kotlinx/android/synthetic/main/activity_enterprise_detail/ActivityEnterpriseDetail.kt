// The view properties that kotlin-android-extensions would generate for layout activity_enterprise_detail.
package kotlinx.android.synthetic.main.activity_enterprise_detail

val android.app.Activity.corp_msg_item: com.tencent.wework.setting.views.CommonItemView get() = findViewById<com.tencent.wework.setting.views.CommonItemView>(com.veltevio.wxwork.R.id.corp_msg_item)!!
val androidx.fragment.app.Fragment.corp_msg_item: com.tencent.wework.setting.views.CommonItemView get() = view!!.findViewById<com.tencent.wework.setting.views.CommonItemView>(com.veltevio.wxwork.R.id.corp_msg_item)!!
val android.app.Activity.divider1: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.divider1)!!
val androidx.fragment.app.Fragment.divider1: android.view.View get() = view!!.findViewById<android.view.View>(com.veltevio.wxwork.R.id.divider1)!!
val android.app.Activity.divider2: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.divider2)!!
val androidx.fragment.app.Fragment.divider2: android.view.View get() = view!!.findViewById<android.view.View>(com.veltevio.wxwork.R.id.divider2)!!
val android.app.Activity.enterprise_admin_name_layout: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.enterprise_admin_name_layout)!!
val androidx.fragment.app.Fragment.enterprise_admin_name_layout: android.view.View get() = view!!.findViewById<android.view.View>(com.veltevio.wxwork.R.id.enterprise_admin_name_layout)!!
val android.app.Activity.enterprise_full_name_layout: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.enterprise_full_name_layout)!!
val androidx.fragment.app.Fragment.enterprise_full_name_layout: android.view.View get() = view!!.findViewById<android.view.View>(com.veltevio.wxwork.R.id.enterprise_full_name_layout)!!
val android.app.Activity.enterprise_short_name_layout: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.enterprise_short_name_layout)!!
val androidx.fragment.app.Fragment.enterprise_short_name_layout: android.view.View get() = view!!.findViewById<android.view.View>(com.veltevio.wxwork.R.id.enterprise_short_name_layout)!!
val android.app.Activity.quit_enterprise: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.quit_enterprise)!!
val androidx.fragment.app.Fragment.quit_enterprise: android.view.View get() = view!!.findViewById<android.view.View>(com.veltevio.wxwork.R.id.quit_enterprise)!!
val android.app.Activity.topBar: com.tencent.wework.common.views.TopBarView get() = findViewById<com.tencent.wework.common.views.TopBarView>(com.veltevio.wxwork.R.id.topBar)!!
val androidx.fragment.app.Fragment.topBar: com.tencent.wework.common.views.TopBarView get() = view!!.findViewById<com.tencent.wework.common.views.TopBarView>(com.veltevio.wxwork.R.id.topBar)!!
val android.app.Activity.tv_enterprise_admin_name: android.widget.TextView get() = findViewById<android.widget.TextView>(com.veltevio.wxwork.R.id.tv_enterprise_admin_name)!!
val androidx.fragment.app.Fragment.tv_enterprise_admin_name: android.widget.TextView get() = view!!.findViewById<android.widget.TextView>(com.veltevio.wxwork.R.id.tv_enterprise_admin_name)!!
val android.app.Activity.tv_enterprise_full_name: android.widget.TextView get() = findViewById<android.widget.TextView>(com.veltevio.wxwork.R.id.tv_enterprise_full_name)!!
val androidx.fragment.app.Fragment.tv_enterprise_full_name: android.widget.TextView get() = view!!.findViewById<android.widget.TextView>(com.veltevio.wxwork.R.id.tv_enterprise_full_name)!!
val android.app.Activity.tv_enterprise_short_name: android.widget.TextView get() = findViewById<android.widget.TextView>(com.veltevio.wxwork.R.id.tv_enterprise_short_name)!!
val androidx.fragment.app.Fragment.tv_enterprise_short_name: android.widget.TextView get() = view!!.findViewById<android.widget.TextView>(com.veltevio.wxwork.R.id.tv_enterprise_short_name)!!
