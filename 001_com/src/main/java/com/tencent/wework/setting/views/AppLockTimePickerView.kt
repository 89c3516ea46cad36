/*
 * Inflates a cancel button, a confirm button and a NumberPicker into this frame and reports their
 * taps to one Listener. showTimePicker makes the root visible and maps a list of labels onto
 * indices 0..size-1, so the confirm callback receives the selected index, not the label. The
 * indexed variant of showTimePicker and hideTimePicker also report show and dismiss to
 * WwNonStandardDialogManager under the same tag.
 */
package com.tencent.wework.setting.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.veltevio.wxwork.R
import com.tencent.mail.calendar.view.NumberPicker
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.foundation.common.WwNonStandardDialogManager

class AppLockTimePickerView : FrameLayout {

    interface Listener {
        fun onCancelButtonClicked()
        fun onConfirmButtonClicked(value: Int)
    }

    var mListener: Listener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)

    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(context, attr, defStyleAttr) {
        init()
    }

    /**
     * Called from the three-argument constructor, which the other two delegate to, so the layout
     * is inflated exactly once per instance.
     */
    fun init() {
        LayoutInflater.from(context).inflate(R.layout.locktime_picker_view, this)

        findViewById<ConfigurableTextView>(R.id.cancelBtn).setOnClickListener {
            mListener?.onCancelButtonClicked()
        }

        findViewById<ConfigurableTextView>(R.id.confirmBtn).setOnClickListener {
            // The picker's value is an index into the displayed list, because showTimePicker sets
            // the range to 0..size-1; nothing is sent while no listener is set.
            findViewById<NumberPicker>(R.id.picker).apply {
                if (null != mListener) {
                    mListener?.onConfirmButtonClicked(value)
                }
            }
        }
    }

    val picker: NumberPicker?
        get() = findViewById<NumberPicker>(R.id.picker)

    fun showTimePicker(displayList: Array<String>) {
        findViewById<RelativeLayout>(R.id.lockTimePickerRoot).apply {
            visibility = View.VISIBLE
        }

        // Each setter sits in its own try, so a throw from one, including the !! on a missing
        // picker, is swallowed and the later steps still run.
        try {
            picker!!.minValue = 0
        } catch (e: Throwable) {
        }
        try {
            picker!!.displayedValues = displayList
        } catch (e: Throwable) {

        }
        try {
            // Three labels give a range of 0..2; an empty list gives -1, and whatever that setter
            // throws is discarded.
            picker!!.maxValue = displayList.size - 1
        } catch (e: Throwable) {

        }
        try {
            picker!!.value = 0
        } catch (e: Throwable) {

        }
    }

    fun showTimePicker(displayList: Array<String>, index: Int) {
        findViewById<RelativeLayout>(R.id.lockTimePickerRoot).apply {
            visibility = View.VISIBLE
        }

        try {
            picker!!.minValue = 0
        } catch (e: Throwable) {
        }
        try {
            picker!!.displayedValues = displayList
        } catch (e: Throwable) {

        }
        try {
            picker!!.maxValue = displayList.size - 1
        } catch (e: Throwable) {

        }
        try {
            picker!!.value = index
        } catch (e: Throwable) {

        }

        WwNonStandardDialogManager.onShow("AppLockTimePickerView")
    }

    fun hideTimePicker() {
        findViewById<RelativeLayout>(R.id.lockTimePickerRoot).apply {
            visibility = View.GONE
        }
        WwNonStandardDialogManager.onDismiss("AppLockTimePickerView")
    }

    fun setListener(l: Listener) {
        mListener = l
    }
}
