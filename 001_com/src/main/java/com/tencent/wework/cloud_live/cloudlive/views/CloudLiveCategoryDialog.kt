/*
 * Shows a bottom sheet of live categories whose rows depend on the entry point, and returns the
 * user's pick to a callback supplied by the caller. A caller starts it through one of the two
 * companion starters. These pack the selection, entry type, page, feature flags and a wrapped
 * callback into the intent, and initData unpacks them. initView then builds the list.
 * setLiveCategoryData picks the rows from fromType and the flags. The adapter's selection callback
 * usually sends the pick through intentCallback and finishes. For the class-live row picked from
 * the live room, it instead hands the same callback to CloudLiveSubClassCategoryDialog and
 * finishes, so the second sheet answers in its place.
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
import com.tencent.wework.cloud_live.helper.LiveAbilityHelper
import com.tencent.wework.common.controller.CommonFloatActivity
import com.tencent.wework.common.intent.IIntentCallback
import com.tencent.wework.common.intent.IntentFactory
import com.tencent.wework.common.intent.PendingMethod
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.BaseLinearLayout

/**
 * Bottom sheet listing live categories. A pick is reported once through intentCallback as the
 * two results selectId and liveType, and then the sheet closes.
 */
class CloudLiveCategoryDialog : CommonFloatActivity() {
    /**
     * Set in initData from the intent extra and nullable by type; when it is null, the null-safe
     * calls report nothing and a pick just closes the sheet.
     */
    private var intentCallback: IIntentCallback? = null
    /**
     * -1 means nothing is preselected; it is the default when the intent has no selection extra,
     * and it is what the message-page starter passes.
     */
    private var currentSelectionId = -1
    private var fromType = FromType.LIVE_ROOM
    private var isSupportSpecialClass = false
    private var isSupportLiveSale = false
    //是否是企业培训
    private var isSupportCorpTrain = LiveAbilityHelper.enableCorpTraining()

    /**
     * Read from the intent with LIVE_ROOM as its default; the rows shown are chosen by fromType
     * and the flags, not by this value.
     */
    private var fromPage = FromPage.LIVE_ROOM

    companion object {
        const val TAG = "CloudLiveCategoryDialog"

        private const val EXTRA_KEY_SELECTION_ID = "extra_key_selection_id"
        private const val EXTRA_KEY_INTENT_CALLBACK = "extra_key_intent_callback"
        private const val EXTRA_KEY_FROM_TYPE = "extra_key_from_type"
        private const val EXTRA_KEY_FROM_PAGE = "extra_key_from_page"
        private const val EXTRA_KEY_IS_SUPPORT_SPECIAL_CLASS = "EXTRA_KEY_IS_SUPPORT_SPECIAL_CLASS"
        private const val EXTRA_KEY_IS_SUPPORT_LIVE_SALE = "EXTRA_KEY_IS_SUPPORT_LIVE_SALE"

        /**
         * Starter for the message page: it fixes fromType to MSG_PAGE and fromPage to MSG_PANEL
         * with no preselection, and it leaves out both feature flags, so initData reads them as
         * false.
         */
        fun startLiveCategoryDialog(
            context: Context,
            callback: IIntentCallback
        ) {
            val data = Intent(context, CloudLiveCategoryDialog::class.java)
            data.putExtra(EXTRA_KEY_SELECTION_ID, -1)
            // The callback goes in wrapped by IntentFactory.build; initData gets it back with
            // PendingMethod.obtainPendingCallback under the same key.
            data.putExtra(EXTRA_KEY_INTENT_CALLBACK, IntentFactory.build(callback))
            data.putExtra(EXTRA_KEY_FROM_TYPE, FromType.MSG_PAGE)
            data.putExtra(EXTRA_KEY_FROM_PAGE, FromPage.MSG_PANEL)
            WwUtil.startActivitySafely(context, data)
        }

        /**
         * General starter; fromType and fromPage take the FromType and FromPage constants.
         * isSupportSpecialClass decides the class-live row, in the live-room list only, and
         * isSupportLiveSale decides the product-live row.
         */
        fun startLiveCategoryDialog(
            context: Context,
            selectionId: Int,
            fromType: Int,
            isSupportSpecialClass: Boolean,
            isSupportLiveSale: Boolean,
            fromPage: Int,
            callback: IIntentCallback
        ) {
            val data = Intent(context, CloudLiveCategoryDialog::class.java)
            data.putExtra(EXTRA_KEY_SELECTION_ID, selectionId)
            data.putExtra(EXTRA_KEY_INTENT_CALLBACK, IntentFactory.build(callback))
            data.putExtra(EXTRA_KEY_FROM_TYPE, fromType)
            data.putExtra(EXTRA_KEY_FROM_PAGE, fromPage)
            data.putExtra(EXTRA_KEY_IS_SUPPORT_SPECIAL_CLASS, isSupportSpecialClass)
            data.putExtra(EXTRA_KEY_IS_SUPPORT_LIVE_SALE, isSupportLiveSale)
            WwUtil.startActivitySafely(context, data)
        }
    }

    override fun isLayoutFromBottom(): Boolean {
        return true
    }

    override fun customLayoutId() = R.layout.cloud_live_catrgory_dialog

    /**
     * Missing extras fall back to -1, LIVE_ROOM or false. An intent built without them therefore
     * opens as a live-room list with the universal row, plus the corp-train row when corp training
     * is enabled.
     */
    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)
        intent?.apply {
            currentSelectionId = getIntExtra(EXTRA_KEY_SELECTION_ID, -1)
            fromType = getIntExtra(EXTRA_KEY_FROM_TYPE, FromType.LIVE_ROOM)
            fromPage = getIntExtra(EXTRA_KEY_FROM_PAGE, FromPage.LIVE_ROOM)
            isSupportLiveSale = getBooleanExtra(EXTRA_KEY_IS_SUPPORT_LIVE_SALE, false)
            isSupportSpecialClass = getBooleanExtra(EXTRA_KEY_IS_SUPPORT_SPECIAL_CLASS, false)
        }

        intentCallback = PendingMethod.obtainPendingCallback(intent, EXTRA_KEY_INTENT_CALLBACK)
    }

    /**
     * Values passed as fromType. Any value other than LIVE_ROOM and EXCEPT_SMALL_BIG_CLASS,
     * MSG_PAGE included, gets the big, small and universal list in setLiveCategoryData.
     */
    object FromType {
        //直播入口
        const val LIVE_ROOM = 1
        //消息入口
        const val MSG_PAGE = 2
        //除小班课，大班课
        const val EXCEPT_SMALL_BIG_CLASS = 3
    }

    object FromPage {
        //直播入口
        const val LIVE_ROOM = 1
        //直播预约
        const val LIVE_APPOINTMENT = 2
        //消息面板
        const val MSG_PANEL = 3
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.dismissView).setOnClickListener { finish() }
        // In the live room, big and small class are shown as one class-live row, so a current big-
        // or small-class selection is mapped onto that row. For example, currentSelectionId equal
        // to SMALL_CLASS_LIVE.uniqueId preselects CLASS_LIVE, while any other id, -1 included, is
        // kept.
        val defaultSelectionId = if (fromType == FromType.LIVE_ROOM && (currentSelectionId == LiveCategoryType.SMALL_CLASS_LIVE.uniqueId
                    || currentSelectionId == LiveCategoryType.BIG_CLASS_LIVE.uniqueId)
        ) {
            LiveCategoryType.CLASS_LIVE.uniqueId
        } else {
            currentSelectionId
        }
        val adapter = LiveCategorySelectionListAdapter(defaultSelectionId, fromType)
        // Every pick ends in finish(); the labelled return lets the class-live branch leave right
        // after starting the sub-sheet, so no result is reported from this sheet.
        adapter.selectionCallback = setSelectionCallback@{ selectId, liveType ->
            if (fromType == FromType.LIVE_ROOM) {
                // The callback must be non-null here because it is handed on. With a null
                // callback, a class-live pick falls through to the normal path, which reports
                // nothing and closes. The sub-sheet gets the raw currentSelectionId, not the
                // remapped one, so its big or small row can be marked.
                if (selectId == LiveCategoryType.CLASS_LIVE.uniqueId && intentCallback != null) {
                    CloudLiveSubClassCategoryDialog.startLiveCategoryDialog(
                        this@CloudLiveCategoryDialog,
                        currentSelectionId,
                        intentCallback!!
                    )
                    finish()
                    return@setSelectionCallback
                }
            }
            when {
                // Only on the message page, a liveType of 0 is replaced by -2 in the second
                // result; selectId is passed as it is.
                fromType == FromType.MSG_PAGE && liveType == 0 -> {
                    // -2代表是消息UI的类型
                    intentCallback?.onCallback(this@CloudLiveCategoryDialog, *arrayOf(selectId, -2))
                }
                else -> {
                    intentCallback?.onCallback(this@CloudLiveCategoryDialog, *arrayOf(selectId, liveType))
                    // ssCorptrainClick runs after the result is sent, and only when liveType is 3.
                    if (liveType == 3) {
                        ssCorptrainClick()
                    }
                }
            }
            finish()
        }
        // Rows are set before the adapter is attached, so the list already has them on its first
        // layout.
        setLiveCategoryData(adapter)
        // The three lookups return the same RecyclerView, so the layout manager, adapter and
        // divider all go onto one list.
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@CloudLiveCategoryDialog)
        }
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            this.adapter = adapter
        }

        // Rows are split by the app's own divider drawable in place of the default
        // DividerItemDecoration drawable.
        val divider = DividerItemDecoration(
            this@CloudLiveCategoryDialog,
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

    /**
     * Builds the rows for fromType in a fixed order. For example, LIVE_ROOM with
     * isSupportSpecialClass and isSupportLiveSale true and corp training disabled gives
     * UNIVERSAL_LIVE, CLASS_LIVE, PRODUCT_LIVE.
     */
    private fun setLiveCategoryData(adapter: LiveCategorySelectionListAdapter) {
        when (fromType) {
            FromType.LIVE_ROOM -> {
                // Only this branch and the last one set the hint layout's visibility;
                // EXCEPT_SMALL_BIG_CLASS leaves it as the inflated layout has it.
                findViewById<BaseLinearLayout>(R.id.liveUsedHintLayout).visibility = View.VISIBLE
                val typeList = arrayListOf<LiveCategoryType>()
                typeList.add(LiveCategoryType.UNIVERSAL_LIVE)
                if (isSupportSpecialClass) {
                    // The class-live row's subtitle follows the current pick: small class, big
                    // class, or a general description for any other id.
                    val classLive = LiveCategoryType.CLASS_LIVE
                    when {
                        currentSelectionId == LiveCategoryType.SMALL_CLASS_LIVE.uniqueId -> {
                            classLive.subTitle = R.string.cloud_live_type_small_class
                        }
                        currentSelectionId == LiveCategoryType.BIG_CLASS_LIVE.uniqueId -> {
                            classLive.subTitle = R.string.cloud_live_type_big_class
                        }
                        else -> {
                            classLive.subTitle = R.string.cloud_live_type_class_desc
                        }
                    }
                    typeList.add(classLive)
                }
                // isSupportCorpTrain comes from LiveAbilityHelper when the activity is created,
                // not from the intent, so callers cannot switch this row. ssCorptrainShow is
                // called each time the row is added.
                if (isSupportCorpTrain) {
                    typeList.add(LiveCategoryType.CORP_TRAIN)
                    ssCorptrainShow()
                }
                if (isSupportLiveSale) {
                    typeList.add(LiveCategoryType.PRODUCT_LIVE)
                }
                adapter.updateData(typeList)
            }
            // Same as the live-room list but without the class-live row, so isSupportSpecialClass
            // is ignored here.
            FromType.EXCEPT_SMALL_BIG_CLASS -> {
                val typeList = arrayListOf(LiveCategoryType.UNIVERSAL_LIVE)
                if (isSupportCorpTrain) {
                    typeList.add(LiveCategoryType.CORP_TRAIN)
                    ssCorptrainShow()
                }
                if (isSupportLiveSale) {
                    typeList.add(LiveCategoryType.PRODUCT_LIVE)
                }
                adapter.updateData(typeList)
            }
            else -> {
                // Reached for MSG_PAGE and any unknown fromType. The hint is hidden and big class,
                // small class and universal are listed separately, so a class pick here is
                // reported directly with no sub-sheet.
                findViewById<BaseLinearLayout>(R.id.liveUsedHintLayout).visibility = View.GONE
                val typeList =
                    arrayListOf(LiveCategoryType.BIG_CLASS_LIVE, LiveCategoryType.SMALL_CLASS_LIVE)
                typeList.add(LiveCategoryType.UNIVERSAL_LIVE)
                adapter.updateData(typeList)
            }
        }
    }

    private fun ssCorptrainShow() {
    }

    private fun ssCorptrainClick() {
    }
}
