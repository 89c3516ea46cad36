/*
 * Fills the shared more-operations sheet from a list of string resource ids: each id becomes a
 * row's text and, when tapped, is handed back unchanged through the callback so the caller can
 * tell which action was chosen. Rows one and two are always filled, and rows three and four only
 * for longer lists. A complaint entry in row three is drawn in red.
 */
package com.tencent.wework.cloud_live.trtc.miccontrolop

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import com.veltevio.wxwork.R
import com.tencent.wework.common.intent.IIntentCallback
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.ConfigurableTextView

/**
 * 共用的更多操作弹框
 */
class LiveMoreOperationActivity : LiveMoreOperationListActivity() {
    /**
     * Indexes 0 and 1 without a size check, so a list shorter than two throws
     * IndexOutOfBoundsException when the sheet opens. With [A, B], only rows one and two are
     * filled, and tapping row two calls back with B.
     */
    override fun initOperationList(param: ArrayList<Int>, callback: IIntentCallback) {
        findViewById<ConfigurableTextView>(R.id.operation_one).text = WwUtil.getString(param[0])
        findViewById<ConfigurableTextView>(R.id.operation_one).setOnClickListener {
            callback.onCallback(this@LiveMoreOperationActivity, *arrayOf(param[0]))
        }
        findViewById<ConfigurableTextView>(R.id.operation_two).text = WwUtil.getString(param[1])
        findViewById<ConfigurableTextView>(R.id.operation_two).setOnClickListener {
            callback.onCallback(this@LiveMoreOperationActivity, *arrayOf(param[1]))
        }
        // Row three is filled when there are at least three entries, and row four only when
        // there are exactly four.
        if (param.size >= 3) {
            findViewById<ConfigurableTextView>(R.id.operation_three).visibility = View.VISIBLE
            findViewById<ConfigurableTextView>(R.id.operation_three).text = WwUtil.getString(param[2])
            // The check compares resource ids, so the red color applies only when the complaint
            // string sits in third position.
            if (param[2] == R.string.cloud_live_audience_complaint) {
                findViewById<ConfigurableTextView>(R.id.operation_three).setTextColor(Color.RED)
            }
            findViewById<ConfigurableTextView>(R.id.operation_three).setOnClickListener {
                callback.onCallback(this@LiveMoreOperationActivity, *arrayOf(param[2]))
            }
        }
        if (param.size == 4) {
            findViewById<ConfigurableTextView>(R.id.operation_four).visibility = View.VISIBLE
            findViewById<ConfigurableTextView>(R.id.operation_four).text = WwUtil.getString(param[3])
            findViewById<ConfigurableTextView>(R.id.operation_four).setOnClickListener {
                callback.onCallback(this@LiveMoreOperationActivity, *arrayOf(param[3]))
            }
        }
    }

    companion object {
        const val TAG = "LiveMoreOperationActivity"
        /**
         * Creates an intent aimed at this class and passes it to the base class helper, which
         * stores the list and the callback.
         */
        @JvmStatic
        fun obtainIntent(context: Context, param: ArrayList<Int>, callback: IIntentCallback): Intent {
            return LiveMoreOperationListActivity.obtainIntent(Intent(context,
                    LiveMoreOperationActivity::class.java), param, callback)
        }
    }
}
