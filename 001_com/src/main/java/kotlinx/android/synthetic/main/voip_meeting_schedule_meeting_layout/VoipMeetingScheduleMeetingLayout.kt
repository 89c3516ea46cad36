// The view properties that kotlin-android-extensions would generate for layout voip_meeting_schedule_meeting_layout.
package kotlinx.android.synthetic.main.voip_meeting_schedule_meeting_layout

val android.app.Activity.attachmentChooseItemView: com.tencent.wework.multitalk.view.attachment.CommonItemChooseGridContainer get() = findViewById<com.tencent.wework.multitalk.view.attachment.CommonItemChooseGridContainer>(com.veltevio.wxwork.R.id.attachmentChooseItemView)!!
val android.app.Activity.attachmentChooseLayout: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.attachmentChooseLayout)!!
val android.app.Activity.topbar_cancel: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.topbar_cancel)!!
val android.app.Activity.voipMemberGridView: com.tencent.wework.multitalk.view.VoipInviteMemberGridView get() = findViewById<com.tencent.wework.multitalk.view.VoipInviteMemberGridView>(com.veltevio.wxwork.R.id.voipMemberGridView)!!
val android.app.Activity.voip_choose_layout_member: com.tencent.wework.setting.views.CommonItemView get() = findViewById<com.tencent.wework.setting.views.CommonItemView>(com.veltevio.wxwork.R.id.voip_choose_layout_member)!!
val android.app.Activity.voip_choose_layout_member_container: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.voip_choose_layout_member_container)!!
val android.app.Activity.voip_end_month_day: android.widget.TextView get() = findViewById<android.widget.TextView>(com.veltevio.wxwork.R.id.voip_end_month_day)!!
val android.app.Activity.voip_end_time: android.widget.TextView get() = findViewById<android.widget.TextView>(com.veltevio.wxwork.R.id.voip_end_time)!!
val android.app.Activity.voip_meeting_duration_time: com.tencent.wework.common.views.CalendarDisplayItewView get() = findViewById<com.tencent.wework.common.views.CalendarDisplayItewView>(com.veltevio.wxwork.R.id.voip_meeting_duration_time)!!
val android.app.Activity.voip_meeting_end_time: com.tencent.wework.common.views.CalendarDisplayItewView get() = findViewById<com.tencent.wework.common.views.CalendarDisplayItewView>(com.veltevio.wxwork.R.id.voip_meeting_end_time)!!
val android.app.Activity.voip_meeting_more_option: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.voip_meeting_more_option)!!
val android.app.Activity.voip_meeting_remark: android.widget.TextView get() = findViewById<android.widget.TextView>(com.veltevio.wxwork.R.id.voip_meeting_remark)!!
val android.app.Activity.voip_meeting_remark_layout: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.voip_meeting_remark_layout)!!
val android.app.Activity.voip_meeting_start_time: com.tencent.wework.common.views.CalendarDisplayItewView get() = findViewById<com.tencent.wework.common.views.CalendarDisplayItewView>(com.veltevio.wxwork.R.id.voip_meeting_start_time)!!
val android.app.Activity.voip_meeting_title: android.widget.EditText get() = findViewById<android.widget.EditText>(com.veltevio.wxwork.R.id.voip_meeting_title)!!
val android.app.Activity.voip_meeting_type_icon: android.widget.ImageView get() = findViewById<android.widget.ImageView>(com.veltevio.wxwork.R.id.voip_meeting_type_icon)!!
val android.app.Activity.voip_notice: com.tencent.wework.setting.views.CommonItemView get() = findViewById<com.tencent.wework.setting.views.CommonItemView>(com.veltevio.wxwork.R.id.voip_notice)!!
val android.app.Activity.voip_post_btn: android.widget.TextView get() = findViewById<android.widget.TextView>(com.veltevio.wxwork.R.id.voip_post_btn)!!
val android.app.Activity.voip_sort_member_layout: com.tencent.wework.setting.views.CommonItemView get() = findViewById<com.tencent.wework.setting.views.CommonItemView>(com.veltevio.wxwork.R.id.voip_sort_member_layout)!!
val android.app.Activity.voip_start_month_day: android.widget.TextView get() = findViewById<android.widget.TextView>(com.veltevio.wxwork.R.id.voip_start_month_day)!!
val android.app.Activity.voip_start_time: android.widget.TextView get() = findViewById<android.widget.TextView>(com.veltevio.wxwork.R.id.voip_start_time)!!
