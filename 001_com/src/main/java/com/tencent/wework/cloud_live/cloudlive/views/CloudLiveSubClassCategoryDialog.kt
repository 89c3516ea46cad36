/*
 * Shows a bottom sheet of just the big-class and small-class rows, and sends the chosen row
 * straight to the callback it was started with. CloudLiveCategoryDialog starts it with its own
 * callback and then closes itself. The result therefore reaches the original caller in the same
 * shape as a first-level pick. initData reads the selection and callback from the intent, and
 * initView builds the list on the shared category layout.
 */
package com.tencent.wework.cloud_live.cloudlive.views

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.veltevio.wxwork.R
import com.tencent.wework.cloud_live.cloudlive.model.LiveCategoryType
import com.tencent.wework.common.controller.CommonFloatActivity
import com.tencent.wework.common.intent.IIntentCallback
import com.tencent.wework.common.intent.IntentFactory
import com.tencent.wework.common.intent.PendingMethod
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.BaseLinearLayout

/**
 * Second-level sheet opened from the class-live row. It lists only big and small class and reports
 * the two results selectId and liveType to the callback passed in.
 */
class CloudLiveSubClassCategoryDialog : CommonFloatActivity() {
    private var intentCallback: IIntentCallback? = null
    /**
     * -1 when the intent has no selection extra.
     */
    private var currentSelectionId = -1

    companion object {
        const val TAG = "CloudLiveSubClassCategoryDialog"

        /**
         * These key strings match those of CloudLiveCategoryDialog; each dialog reads only the
         * intent it was started with.
         */
        private const val EXTRA_KEY_SELECTION_ID = "extra_key_selection_id"
        private const val EXTRA_KEY_INTENT_CALLBACK = "extra_key_intent_callback"

        /**
         * Only starter; the callback is wrapped with IntentFactory.build and recovered in initData
         * under the same key.
         */
        fun startLiveCategoryDialog(
            context: Context,
            selectionId: Int,
            callback: IIntentCallback
        ) {
            val data = Intent(context, CloudLiveSubClassCategoryDialog::class.java)
            data.putExtra(EXTRA_KEY_SELECTION_ID, selectionId)
            data.putExtra(EXTRA_KEY_INTENT_CALLBACK, IntentFactory.build(callback))
            WwUtil.startActivitySafely(context, data)
        }
    }

    override fun isLayoutFromBottom(): Boolean {
        return true
    }

    override fun customLayoutId() = R.layout.cloud_live_catrgory_dialog

    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)
        intent?.apply {
            currentSelectionId = getIntExtra(EXTRA_KEY_SELECTION_ID, -1)
        }

        intentCallback = PendingMethod.obtainPendingCallback(intent, EXTRA_KEY_INTENT_CALLBACK)
    }

    override fun initView() {
        super.initView()
        // The first-level layout is reused, so its hint area is hidden here.
        findViewById<BaseLinearLayout>(R.id.liveUsedHintLayout).visibility = View.GONE
        findViewById<TextView>(R.id.dismissView).setOnClickListener { finish() }
        // Given the raw selection rather than a remapped one, so a current big- or small-class id
        // can match one of the two rows; no fromType is passed.
        val adapter = LiveCategorySelectionListAdapter(currentSelectionId)
        adapter.updateData(
            arrayListOf(LiveCategoryType.BIG_CLASS_LIVE, LiveCategoryType.SMALL_CLASS_LIVE)
        )
        // Unlike the first-level sheet, there is no liveType rewrite and no redirect: both values
        // go to the callback unchanged, and with a null callback the sheet just closes.
        adapter.selectionCallback = { selectId, liveType ->
            intentCallback?.onCallback(this@CloudLiveSubClassCategoryDialog, *arrayOf(selectId, liveType))
            finish()
        }
        // The three lookups return the same list, set up the same way as in
        // CloudLiveCategoryDialog.
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@CloudLiveSubClassCategoryDialog)
        }
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            this.adapter = adapter
        }

        val divider = DividerItemDecoration(
            this@CloudLiveSubClassCategoryDialog,
            DividerItemDecoration.VERTICAL
        ).apply {
            this.setDrawable(
                WwUtil.getDrawable(
                    R.drawable.background_live_catrgory_divider
                )
            )
        }
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            addItemDecoration(divider)
        }
    }
}
