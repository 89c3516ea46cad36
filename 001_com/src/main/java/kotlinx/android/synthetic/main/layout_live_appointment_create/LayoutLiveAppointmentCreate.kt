// The view properties that kotlin-android-extensions would generate for layout layout_live_appointment_create.
package kotlinx.android.synthetic.main.layout_live_appointment_create

val android.app.Activity.durationView: com.tencent.wework.common.views.CalendarDisplayItewView get() = findViewById<com.tencent.wework.common.views.CalendarDisplayItewView>(com.veltevio.wxwork.R.id.durationView)!!
val androidx.fragment.app.Fragment.durationView: com.tencent.wework.common.views.CalendarDisplayItewView get() = view!!.findViewById<com.tencent.wework.common.views.CalendarDisplayItewView>(com.veltevio.wxwork.R.id.durationView)!!
val android.app.Activity.endView: com.tencent.wework.common.views.CalendarDisplayItewView get() = findViewById<com.tencent.wework.common.views.CalendarDisplayItewView>(com.veltevio.wxwork.R.id.endView)!!
val androidx.fragment.app.Fragment.endView: com.tencent.wework.common.views.CalendarDisplayItewView get() = view!!.findViewById<com.tencent.wework.common.views.CalendarDisplayItewView>(com.veltevio.wxwork.R.id.endView)!!
val android.app.Activity.inviteView: com.tencent.wework.setting.views.CommonItemView get() = findViewById<com.tencent.wework.setting.views.CommonItemView>(com.veltevio.wxwork.R.id.inviteView)!!
val androidx.fragment.app.Fragment.inviteView: com.tencent.wework.setting.views.CommonItemView get() = view!!.findViewById<com.tencent.wework.setting.views.CommonItemView>(com.veltevio.wxwork.R.id.inviteView)!!
val android.app.Activity.livingTypeItemView: com.tencent.wework.common.views.CalendarDisplayItewView get() = findViewById<com.tencent.wework.common.views.CalendarDisplayItewView>(com.veltevio.wxwork.R.id.livingTypeItemView)!!
val androidx.fragment.app.Fragment.livingTypeItemView: com.tencent.wework.common.views.CalendarDisplayItewView get() = view!!.findViewById<com.tencent.wework.common.views.CalendarDisplayItewView>(com.veltevio.wxwork.R.id.livingTypeItemView)!!
val android.app.Activity.moreOpTv: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.moreOpTv)!!
val androidx.fragment.app.Fragment.moreOpTv: android.view.View get() = view!!.findViewById<android.view.View>(com.veltevio.wxwork.R.id.moreOpTv)!!
val android.app.Activity.noticeView: com.tencent.wework.common.views.CalendarDisplayItewView get() = findViewById<com.tencent.wework.common.views.CalendarDisplayItewView>(com.veltevio.wxwork.R.id.noticeView)!!
val androidx.fragment.app.Fragment.noticeView: com.tencent.wework.common.views.CalendarDisplayItewView get() = view!!.findViewById<com.tencent.wework.common.views.CalendarDisplayItewView>(com.veltevio.wxwork.R.id.noticeView)!!
val android.app.Activity.postBtn: android.widget.TextView get() = findViewById<android.widget.TextView>(com.veltevio.wxwork.R.id.postBtn)!!
val androidx.fragment.app.Fragment.postBtn: android.widget.TextView get() = view!!.findViewById<android.widget.TextView>(com.veltevio.wxwork.R.id.postBtn)!!
val android.app.Activity.remarkDivider: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.remarkDivider)!!
val androidx.fragment.app.Fragment.remarkDivider: android.view.View get() = view!!.findViewById<android.view.View>(com.veltevio.wxwork.R.id.remarkDivider)!!
val android.app.Activity.remarkEt: android.widget.EditText get() = findViewById<android.widget.EditText>(com.veltevio.wxwork.R.id.remarkEt)!!
val androidx.fragment.app.Fragment.remarkEt: android.widget.EditText get() = view!!.findViewById<android.widget.EditText>(com.veltevio.wxwork.R.id.remarkEt)!!
val android.app.Activity.salesSettingItemView: com.tencent.wework.common.views.CalendarDisplayItewView get() = findViewById<com.tencent.wework.common.views.CalendarDisplayItewView>(com.veltevio.wxwork.R.id.salesSettingItemView)!!
val androidx.fragment.app.Fragment.salesSettingItemView: com.tencent.wework.common.views.CalendarDisplayItewView get() = view!!.findViewById<com.tencent.wework.common.views.CalendarDisplayItewView>(com.veltevio.wxwork.R.id.salesSettingItemView)!!
val android.app.Activity.startView: com.tencent.wework.common.views.CalendarDisplayItewView get() = findViewById<com.tencent.wework.common.views.CalendarDisplayItewView>(com.veltevio.wxwork.R.id.startView)!!
val androidx.fragment.app.Fragment.startView: com.tencent.wework.common.views.CalendarDisplayItewView get() = view!!.findViewById<com.tencent.wework.common.views.CalendarDisplayItewView>(com.veltevio.wxwork.R.id.startView)!!
val android.app.Activity.subjectEt: android.widget.EditText get() = findViewById<android.widget.EditText>(com.veltevio.wxwork.R.id.subjectEt)!!
val androidx.fragment.app.Fragment.subjectEt: android.widget.EditText get() = view!!.findViewById<android.widget.EditText>(com.veltevio.wxwork.R.id.subjectEt)!!
val android.app.Activity.topbar_cancel: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.topbar_cancel)!!
val androidx.fragment.app.Fragment.topbar_cancel: android.view.View get() = view!!.findViewById<android.view.View>(com.veltevio.wxwork.R.id.topbar_cancel)!!
