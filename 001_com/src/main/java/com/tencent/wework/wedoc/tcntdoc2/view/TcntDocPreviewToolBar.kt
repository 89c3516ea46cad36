/*
 * Adds a reminder mode to a document preview toolbar: a reminder row shows either the set reminder
 * time or a prompt to add one, and a fold button swaps it with the regular tool row by sliding and
 * fading. showRemindToolBar and hideRemindToolBar switch modes and redraw the row. A lazily built
 * date picker lets the user pick or clear a time, reports it through OnRemindListener and redraws
 * the row. The click handler, picker callbacks and animation listeners share toolbarState,
 * hasRemind and needReportExposure, and initView must run before the first mode switch because the
 * animations capture the container views when first used.
 */
package com.tencent.wework.wedoc.tcntdoc2.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.veltevio.wxwork.R
import com.tencent.mail.calendar.view.DatePickerViewGroup
import com.tencent.wework.common.controller.base.PopupFrame
import com.tencent.wework.common.controller.DatePickerHelper
import com.tencent.wework.common.controller.DialogListData
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.statistics.SS
import com.tencent.wework.wedoc.view.DocPreviewToolBar
import java.util.Calendar
import java.util.Date

class TcntDocPreviewToolBar : DocPreviewToolBar, View.OnClickListener {

    companion object {
        private const val TAG = "TcntDocPreviewToolBar"
        /**
         * toolbarState holds one of these two values and records which row was last left showing.
         * Animation end callbacks write it, and showRemindToolBar reads it to bring the same row
         * back.
         */
        private const val TOOLBAR_STATE_REMIND = 0
        private const val TOOLBAR_STATE_NORMAL = 1
        private const val MENU_ID_CHANGE = 0
        private const val MENU_ID_CLEAR = 1
        private const val ANIM_DURATION = 200L
    }

    private var foldIv: ImageView? = null
    private var remindContainer: LinearLayout? = null
    private var toolContainer: LinearLayout? = null
    private var atFrontIv: ImageView? = null
    private var remindTv: TextView? = null
    // 工具栏状态
    private var toolbarState = TOOLBAR_STATE_REMIND
    // 是否为提醒工具栏
    private var isRemindToolbar = false
    // 是否设置提醒
    private var hasRemind = false
    // 提醒监听器
    private var remindListener: OnRemindListener? = null
    // 工具栏容器宽度
    private val toolContainerWidth = WwUtil.getScreenWidth() - WwUtil.dip2px(68f) - WwUtil.dip2px(48f) - 1
    /**
     * Both sets are built on first access and never rebuilt, so if the containers are still null
     * at that moment the sets stay empty. The slide distance is toolContainerWidth: for example,
     * on a 1080 px screen where 68dp and 48dp convert to 204 and 144 px, it is 1080 - 204 - 144 -
     * 1 = 731 px.
     */
    private val showToolAnimation by lazy { getShowToolContainerAnimation() }
    private val hideToolAnimation by lazy { getHideToolContainerAnimation() }
    // 提醒时间选择
    private val datePickerHelper by lazy { initDatePicker() }
    /**
     * Lets reportRemindExposure record the exposure event at most once each time the reminder
     * toolbar is shown or its state is reset.
     */
    private var needReportExposure = true

    constructor(ctx: Context?) : super(ctx)
    constructor(ctx: Context?, attrs: AttributeSet?) : super(ctx, attrs)

    override fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.tcnt_doc_preview_toolbar, this)
    }

    override fun initView() {
        super.initView()
        foldIv = findViewById(R.id.doc_preview_toolbar_fold)
        toolContainer = findViewById(R.id.tool_container)
        remindContainer = findViewById(R.id.remind_container)
        atFrontIv = findViewById(R.id.doc_preview_toolbar_at_front)
        remindTv = findViewById(R.id.doc_preview_toolbar_remind_text)
        // Records a click event, then hands the click on to the inherited actionListener, if one
        // is set.
        atFrontIv?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                SS.addCommonRecordPbByVid(79506034, "wxdoc_todo_toolbar_at_click", 1)
                actionListener?.onClick(v)
            }
        })
        // The reminder text and the fold button are both handled by this class's onClick.
        remindTv?.setOnClickListener(this)
        foldIv?.setOnClickListener(this)
    }

    fun setRemindListener(listener: OnRemindListener) {
        remindListener = listener
    }

    fun showRemindToolBar(remindTime: Long) {
        // Cancelling first lets any running fold animation fire its end callback now, before the
        // visibilities below are set, so it cannot overwrite them later.
        resetAnimation()
        foldIv?.visibility = View.VISIBLE
        paragraphSpotTv?.setImageResource(R.drawable.mail_doc_toolbar_todo_icon_selector)
        // A time of 0 or less means no reminder. The row then shows the add prompt in the hint
        // colour, and toolbarState is left as it was, so the previously shown row returns. A
        // positive time always brings back the reminder row.
        if (remindTime > 0) {
            val date = Date(remindTime)
            val calendar = Calendar.getInstance()
            calendar.setTime(date)
            // Calendar.MONTH is zero-based, hence the +1: a reminder on 5 March at 09:30 local
            // time gives MONTH 2 and is formatted with 3, 5, 9, 30.
            remindTv?.setText(
                WwUtil.getString(
                    R.string.tcnt_doc_reminder_message,
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE)
                )
            )
            remindTv?.setTextColor(WwUtil.getStateColor(R.color.mail_doc_preview_toolbar_remind_text_color))
            remindTv?.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.mail_doc_toolbar_remind_active_icon_selector,
                0, 0, 0
            )
            hasRemind = true
            toolbarState = TOOLBAR_STATE_REMIND
        } else {
            remindTv?.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.mail_doc_toolbar_remind_icon_selector,
                0, 0, 0
            )
            remindTv?.setText(WwUtil.getString(R.string.tcnt_doc_reminder_add))
            remindTv?.setTextColor(WwUtil.getStateColor(R.color.mail_doc_preview_toolbar_remind_text_hint_color))
            hasRemind = false
        }
        when (toolbarState) {
            TOOLBAR_STATE_REMIND -> {
                remindContainer?.visibility = View.VISIBLE
                toolContainer?.visibility = View.GONE
                foldIv?.setImageResource(R.drawable.mail_doc_preview_toolbar_arrow_right_selector)
            }
            TOOLBAR_STATE_NORMAL -> {
                remindContainer?.visibility = View.GONE
                toolContainer?.visibility = View.VISIBLE
                foldIv?.setImageResource(R.drawable.mail_doc_preview_toolbar_arrow_left_selector)
            }
        }
        // Each call re-arms the exposure report, even when the reminder toolbar was already
        // showing.
        needReportExposure = true
        isRemindToolbar = true
    }

    fun hideRemindToolBar() {
        resetAnimation()
        remindContainer?.visibility = View.GONE
        toolContainer?.visibility = View.VISIBLE
        foldIv?.visibility = View.GONE
        paragraphSpotTv?.setImageResource(R.drawable.mail_doc_toolbar_list_icon_selector)
        // Reading datePickerHelper creates the picker if it was never used, so this path also
        // needs an Activity context.
        datePickerHelper.dismiss()
        needReportExposure = false
        isRemindToolbar = false
    }

    /**
     * This toolbar always reports discussion as open.
     */
    override fun isDiscussClosed(): Boolean = false

    /**
     * Only the state used by the next showRemindToolBar call changes here; visibilities stay as
     * they are until then. Exposure is re-armed only while the reminder toolbar is in use.
     */
    fun resetToolbarState() {
        toolbarState = TOOLBAR_STATE_REMIND
        if (isRemindToolbar) {
            needReportExposure = true
        }
    }

    fun reportRemindExposure() {
        if (needReportExposure) {
            needReportExposure = false
            SS.addCommonRecordPbByVid(79506034, "wxdoc_todo_toolbar_expose", 1)
        }
    }

    override fun onClick(v: View?) {
        if (v == null) return
        if (v == remindTv) {
            if (hasRemind) {
                showPopupMenu()
            } else {
                datePickerHelper.show(false)
                SS.addCommonRecordPbByVid(79506034, "wxdoc_todo_toolbar_addtime_click", 1)
            }
        } else if (v == foldIv) {
            // Taps during either animation are ignored, so the two sets never drive the same views
            // at once.
            if (showToolAnimation.isRunning || hideToolAnimation.isRunning) {
                return
            }
            // The direction comes from the reminder row's visibility rather than from
            // toolbarState. The arrow changes at once, while toolbarState changes only when the
            // animation ends.
            if (remindContainer?.visibility == View.VISIBLE) {
                showToolAnimation.start()
                foldIv?.setImageResource(R.drawable.mail_doc_preview_toolbar_arrow_left_selector)
                SS.addCommonRecordPbByVid(79506034, "wxdoc_todo_toolbar_putaway", 1)
            } else {
                hideToolAnimation.start()
                foldIv?.setImageResource(R.drawable.mail_doc_preview_toolbar_arrow_right_selector)
            }
        }
    }

    private fun showPopupMenu() {
        val menuList = ArrayList<DialogListData>()
        menuList.add(DialogListData(WwUtil.getString(R.string.tcnt_doc_reminder_change), MENU_ID_CHANGE))
        menuList.add(DialogListData(WwUtil.getString(R.string.tcnt_doc_reminder_clear), MENU_ID_CLEAR))
    }

    /**
     * Runs once, through the lazy delegate. The context must be an Activity, or the cast at the
     * end throws.
     */
    private fun initDatePicker(): DatePickerHelper {
        val listener: DatePickerViewGroup.DatePickerListener = object : DatePickerViewGroup.DatePickerListener {
            override fun onSelectDate(year: Int, month: Int, day: Int, calendar: Calendar?) {
                datePickerHelper.changeSelectTab(1)
            }

            override fun onTimeChanged(hourOfDay: Int, minute: Int, calendar: Calendar?) {
            }

            override fun onPickConfirm(calendar: Calendar) {
                val timeMs = calendar.getTimeInMillis()
                Log.i(TAG, "onPickConfirm", timeMs)
                // hasRemind is read before showRemindToolBar updates it, so it still tells whether
                // this confirm edits an existing reminder or adds a new one.
                if (hasRemind) {
                    SS.addCommonRecordPbByVid(79506034, "wxdoc_todo_toolbar_edittime_success", 1)
                } else {
                    SS.addCommonRecordPbByVid(79506034, "wxdoc_todo_toolbar_addtime_success", 1)
                }
                // The listener is told the new time before the row is redrawn with it.
                remindListener?.onRemind(timeMs)
                showRemindToolBar(timeMs)
            }

            override fun onPickCancle(calendar: Calendar?) {}
        }
        val tabClickListener: PopupFrame.ITabClickListener = object : PopupFrame.ITabClickListener {
            override fun onDatePickerTabClicked(index: Int) {
                when (index) {
                    // 清除提醒
                    0 -> {
                        // 0 is the no-reminder value: showRemindToolBar treats anything not above
                        // 0 as cleared.
                        remindListener?.onRemind(0)
                        showRemindToolBar(0)
                        datePickerHelper.dismiss()
                    }
                    // 确认选择
                    2 -> datePickerHelper.doConfirm()
                }
            }
        }
        return DatePickerHelper(context as Activity, listener, tabClickListener)
    }

    /**
     * Restores the starting values both animations assume: the reminder row not shifted and the
     * tool row fully opaque. On Android, cancelling a running set also calls its listeners'
     * onAnimationEnd, so this can change toolbarState and visibilities as a side effect. The first
     * call also builds both lazy sets.
     */
    private fun resetAnimation() {
        showToolAnimation.cancel()
        hideToolAnimation.cancel()
        remindContainer?.translationX = 0f
        toolContainer?.alpha = 1f
    }

    private fun getShowToolContainerAnimation(): AnimatorSet {
        val set = AnimatorSet()
        val remindContainer = this.remindContainer
        val toolContainer = this.toolContainer
        if (remindContainer != null && toolContainer != null) {
            // The reminder row slides right by toolContainerWidth, then the tool row fades in;
            // played one after the other, the two 200 ms steps take 400 ms.
            val moveAnim: ObjectAnimator = ObjectAnimator.ofFloat(remindContainer, "translationX", 0f, toolContainerWidth.toFloat())
            val alphaAnim: ObjectAnimator = ObjectAnimator.ofFloat(toolContainer, "alpha", 0f, 1f)
            moveAnim.duration = ANIM_DURATION
            alphaAnim.duration = ANIM_DURATION
            set.playSequentially(moveAnim, alphaAnim)
            set.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    this@TcntDocPreviewToolBar.toolContainer?.visibility = View.VISIBLE
                    this@TcntDocPreviewToolBar.remindContainer?.visibility = View.VISIBLE
                    // Alpha is set to 0 here so the tool row stays hidden during the slide instead
                    // of showing fully opaque until its fade begins.
                    this@TcntDocPreviewToolBar.toolContainer?.alpha = 0f
                }

                override fun onAnimationEnd(animator: Animator) {
                    // The reminder row keeps translationX equal to toolContainerWidth, which is
                    // where the hide animation starts from.
                    this@TcntDocPreviewToolBar.remindContainer?.visibility = View.GONE
                    toolbarState = TOOLBAR_STATE_NORMAL
                }

                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
        }
        return set
    }

    private fun getHideToolContainerAnimation(): AnimatorSet {
        val set = AnimatorSet()
        val remindContainer = this.remindContainer
        val toolContainer = this.toolContainer
        if (remindContainer != null && toolContainer != null) {
            // This mirrors the show animation: the tool row fades out first, then the reminder row
            // slides back from toolContainerWidth to 0.
            val alphaAnim = ObjectAnimator.ofFloat(toolContainer, "alpha", 1f, 0f)
            val moveAnim = ObjectAnimator.ofFloat(remindContainer, "translationX", toolContainerWidth.toFloat(), 0f)
            moveAnim.duration = ANIM_DURATION
            alphaAnim.duration = ANIM_DURATION
            set.playSequentially(alphaAnim, moveAnim)
            set.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    this@TcntDocPreviewToolBar.toolContainer?.visibility = View.VISIBLE
                    this@TcntDocPreviewToolBar.remindContainer?.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animator: Animator) {
                    // The tool row's alpha is left at 0; the show animation's start callback or
                    // resetAnimation sets it again.
                    this@TcntDocPreviewToolBar.toolContainer?.visibility = View.GONE
                    toolbarState = TOOLBAR_STATE_REMIND
                }

                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
        }
        return set
    }

    /**
     * Receives the chosen reminder time in milliseconds from the Calendar, or 0 when the reminder
     * is cleared.
     */
    interface OnRemindListener {
        fun onRemind(timeMs: Long)
    }
}
