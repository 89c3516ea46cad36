/*
 * Shows the sales items of a live stream as a list, with a push button on each row and, for
 * viewers with userType 0, a running sales count. Cells come from the response's salesInfo, as
 * pay-project rows when infoType is 1 and mini-program rows otherwise. pushCommodityId holds the
 * single pushed item; onPushClick changes it on the server and then redraws the buttons.
 * onRefreshItemCount fills salesInfoMap, warns once per sold-out item and reloads the list so the
 * counts show. It runs on attach and again on every product-clicked event, and the listener is
 * registered on attach and removed on detach.
 */
package com.tencent.wework.cloud_live.cloudlive.controller

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.veltevio.wxwork.R
import com.tencent.tpf.event.ITPFEventListener
import com.tencent.wework.cloud_live.cloudlive.model.LiveCollectionListReq
import com.tencent.wework.cloud_live.cloudlive.model.LiveCollectionListRsp
import com.tencent.wework.cloud_live.cloudlive.model.LiveCollectionListViewModel
import com.tencent.wework.cloud_live.cloudlive.views.LiveCollectionProductDisplayView
import com.tencent.wework.cloud_live.liveappointment.utils.LiveSalesUtils
import com.tencent.wework.cloud_live.trtc.CloudLiveSalesListActivity
import com.tencent.wework.cloud_live.trtc.LiveVideoEngine
import com.tencent.wework.common.list.BaseRecyclerCell
import com.tencent.wework.common.list.BaseViewHolder
import com.tencent.wework.common.list.easy.EasyListFragment
import com.tencent.wework.common.list.easy.EasyViewModel
import com.tencent.wework.common.utils.BaseDialogUtil
import com.tencent.wework.common.utils.BaseWeworkStringUtil
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.utils.toUtf8String
import com.tencent.wework.common.utils.utf8String
import com.tencent.wework.common.views.PhotoImageView
import com.tencent.wework.foundation.logic.GroupLiveService
import com.tencent.wework.foundation.model.pb.GroupliveCgi
import com.tencent.wework.foundation.model.pb.ProductAlbum
import com.tencent.wework.statistics.SS

class CloudLiveSalesListFragment(var mParam: CloudLiveSalesListActivity.Param) : EasyListFragment<LiveCollectionListReq, LiveCollectionListRsp>() {

    /**
     * The id of the item currently pushed to the stream, with 0 meaning none. It is set from
     * mParam on attach and changed only after a successful push or cancel.
     */
    private var pushCommodityId:Long = 0
    /**
     * The single topic this fragment listens to; the same array is passed to register and
     * unregister so both calls cover the same set.
     */
    private var topic: Array<String> = arrayOf("event_topic_sales_product_clicked")

    /**
     * Maps commodityId to a count: payCount for pay-type lists and clickCount otherwise. Rows
     * treat a missing key and a value of 0 alike and show a blank count.
     */
    val salesInfoMap = HashMap<Long, Int>()

    /**
     * Shows an informational dialog with only a confirm button.
     */
    var onItemClickListener = View.OnClickListener {
        BaseDialogUtil.showCommonDialog(context,null,
            WwUtil.getString(R.string.cloud_live_sales_click_tips), WwUtil.getString(R.string.common_sure),"")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Copied before onRefreshItemCount runs, so any rows bound later already know which item
        // is pushed.
        pushCommodityId = mParam.pushCommodityId
        // tpfEventListener is a property, so it is built during construction, before onAttach can
        // use it here.
        WwUtil.getEventCenter().registerEventListener(tpfEventListener, topic)
        onRefreshItemCount()
    }

    override fun onDetach() {
        super.onDetach()
        WwUtil.getEventCenter().unregisterEventListener(tpfEventListener, topic)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cloud_live_sales_list_layout, container, false)
    }

    override fun initViewModel(): EasyViewModel<LiveCollectionListReq, LiveCollectionListRsp> {
        return ViewModelProviders.of(this).get(LiveCollectionListViewModel::class.java)
    }

    /**
     * Items whose data does not match the list type are skipped. For example, a wxaInfo item in a
     * pay-type list adds no row, and a null salesInfo yields an empty list.
     */
    override fun createCells(data: LiveCollectionListRsp, isRefresh: Boolean, callback: (List<BaseRecyclerCell<*>>) -> Unit) {
        val cellList = ArrayList<BaseRecyclerCell<*>>()
        data.salesInfo?.apply {

            // infoType 1 means pay projects; every other value, including 0, builds mini-program
            // rows.
            if (infoType != 1) {
                salesItemInfo?.forEach { salesItemInfo ->
                    salesItemInfo?.wxaInfo?.also { info ->
                        cellList.add(
                            WxAppItemCell(
                                LiveCollectionListFragment.WxAppItemData(info), salesItemInfo.commodityId
                            )
                        )
                    }
                }
            } else {
                salesItemInfo?.forEach { salesItemInfo ->
                    salesItemInfo?.payInfo?.also { info ->
                        cellList.add(ProjectItemCell(
                            LiveCollectionListFragment.ProjectItemData(info), salesItemInfo.commodityId))
                    }
                }
            }
        }

        callback(cellList)
    }

    /**
     * Falls back to an empty LivingSalesInfoInfo when no data was passed in, so the request is
     * never built from null.
     */
    override fun refreshParam(): LiveCollectionListReq =
        LiveCollectionListReq(mParam.data ?: GroupliveCgi.LivingSalesInfoInfo())

    /**
     * A plain equality test against the stored id. Once pushCommodityId is set back to 0 after a
     * cancel, no real item compares equal.
     */
    internal fun isPushed(commodityId: Long): Boolean {
        return if (commodityId == pushCommodityId) true else false
    }

    /**
     * Draws the button for one row and rebinds its click handler. Both cell types call it on every
     * bind, so the label always follows the current pushCommodityId.
     */
    private fun refreshPushState(commodityId: Long, collectionPush: TextView, pushContainer:FrameLayout, isProject: Boolean) {
        if (isPushed(commodityId)) {
            collectionPush.text = WwUtil.getString(R.string.cloud_live_sales_cancel_push)
            collectionPush.setTextColor(
                WwUtil.getColor(R.color.cloud_live_sales_push_item_bg)
            )
            collectionPush.setBackgroundResource(R.drawable.bg_collection_cancel_push_item)
        } else {
            collectionPush.text = WwUtil.getString(R.string.cloud_live_sales_push)
            collectionPush.setTextColor(
                WwUtil.getColor(R.color.color_ffffffff)
            )
            collectionPush.setBackgroundResource(R.drawable.bg_collection_push_item)
        }

        pushContainer.setOnClickListener(View.OnClickListener{
            //取消推送时不弹框
            if (isPushed(commodityId) || !mParam.livingProgress) {
                onPushClick(commodityId, collectionPush,pushContainer,  isProject)
                return@OnClickListener
            }

            BaseDialogUtil.showCommonDialog(activity,
                WwUtil.getString(
                    R.string.cloud_live_sales_push_confirm_title),
                WwUtil.getString(
                    R.string.cloud_live_sales_push_confirm_tips),
                WwUtil.getString(
                    R.string.common_ok),
                WwUtil.getString(
                    R.string.common_cancel),
                DialogInterface.OnClickListener { dialog, which ->
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        onPushClick(
                            commodityId,
                            collectionPush,pushContainer,
                            isProject
                        )
                    }
                })
        })
    }

    /**
     * Sends a push or a cancel depending on the state at call time, and changes local state only
     * when errCode is 0. On failure the button and pushCommodityId stay as they were.
     */
    internal fun onPushClick(commodityId: Long, collectionPush: TextView, collectionPushContainer:FrameLayout, isProject: Boolean) {
        val req = GroupliveCgi.PushCommodityReq()
        req.livingid = mParam.livingId
        req.commodityId = commodityId
        // op is 1 to cancel the item already pushed and 0 to push a new one.
        req.op = if (isPushed(commodityId)) 1 else 0
        GroupLiveService.getGroupLiveService().PushGroupLiveSalesProduct(req) { errCode, subErrCode, errMsg, rsp ->
            if (errCode == 0) {
                // isPushed is read again inside the callback, against the value pushCommodityId
                // holds when the response arrives.
                if (isPushed(commodityId)) {
                    // The cancel clears the id before redrawing this row's button and before
                    // broadcasting 0 as the new pushed id.
                    pushCommodityId = 0L
                    refreshPushState(commodityId, collectionPush, collectionPushContainer,isProject)
                    WwUtil.getEventCenter().dispatchEvent(
                        "event_topic_update_living_push_status", 0, 0,
                        0, pushCommodityId
                    )
                } else {
                    // With nothing pushed, the new id is simply stored; otherwise the row that
                    // held the old push is found and redrawn.
                    if (pushCommodityId == 0L) {
                        pushCommodityId = commodityId
                    } else {
                        // Only cells of the same kind as the tapped row are checked. After the
                        // first match, pushCommodityId holds the new id, so any later cell is
                        // compared against the new id rather than the old one.
                        adapter?.cells?.forEach { baseRecyclerCell ->
                            if (isProject) {
                                (baseRecyclerCell as? ProjectItemCell)?.also { collectionInfoCell ->
                                    if (isPushed(collectionInfoCell.commodityId)) {
                                        pushCommodityId = commodityId
                                        // updateData on the old cell triggers a rebind, which
                                        // redraws its button now that the id has changed.
                                        collectionInfoCell.updateData(collectionInfoCell.data)
                                    }
                                }
                            } else {
                                (baseRecyclerCell as? WxAppItemCell)?.also { collectionInfoCell ->
                                    if (isPushed(collectionInfoCell.commodityId)) {
                                        pushCommodityId = commodityId
                                        collectionInfoCell.updateData(collectionInfoCell.data)
                                    }
                                }
                            }
                        }
                    }
                    // Set again unconditionally, so every branch above ends with the new item
                    // recorded as pushed.
                    pushCommodityId = commodityId
                    WwUtil.getEventCenter().dispatchEvent(
                        "event_topic_update_living_push_status", 0, 0,
                        0, pushCommodityId
                    )
                    // A successful push closes the hosting activity after the new push state is
                    // broadcast.
                    activity?.finish()
                }
            }
        }
    }


    /**
     * A pay-project row. commodityId keys both the push state and the salesInfoMap lookup.
     */
    inner class ProjectItemCell(data: LiveCollectionListFragment.ProjectItemData, var commodityId: Long) :
        BaseRecyclerCell<LiveCollectionListFragment.ProjectItemData>(data) {

        override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
            return inflateLayout(R.layout.live_collection_list_item_layout, parent)
        }

        override fun onBindViewHolder(vh: BaseViewHolder) {
            val itemView = vh.itemView
            refreshInnerCellData(itemView)
        }

        /**
         * Rows count as the same item when both hold data of the same class with an equal
         * projectId.
         */
        override fun areItemsTheSame(cell: BaseRecyclerCell<*>?): Boolean {
            return if (cell is ProjectItemCell) {
                if (cell.data::class.java == data::class.java)  cell.data.folderItem.projectId == data.folderItem.projectId else super.areItemsTheSame(
                    cell
                )
            } else {
                super.areItemsTheSame(cell)
            }
        }

        /**
         * Always false, and with the non-null payload below, every matched row is rebound on each
         * list update, so counts and push state are redrawn.
         */
        override fun areContentsTheSame(cell: BaseRecyclerCell<*>?): Boolean {
            return false
        }

        override fun getChangePayload(cell: BaseRecyclerCell<*>): Any? {
            return Object()
        }

        override fun onBindViewHolder(vh: BaseViewHolder, payloads: List<Any>) {
            super.onBindViewHolder(vh, payloads)

            val itemView = vh.itemView
            refreshInnerCellData(itemView)
        }

        /**
         * Resets the colours first and then fills the row from payInfo, or clears the text and
         * album when payInfo is null. Inside the apply block, amount, goodsCnt and comment are
         * read from payInfo.
         */
        private fun refreshInnerCellData(itemView: View) {
            itemView.setBackgroundResource(R.color.color_ffffffff)
            itemView.findViewById<TextView>(2131364962)
                .setTextColor(itemView.context.resources.getColor(R.color.text_black))
            itemView.findViewById<TextView>(R.id.live_collection_second_line)
                .setTextColor(itemView.context.resources.getColor(R.color.color_80000000_alpha_50))

            data.folderItem.payInfo?.apply {

                val realMoneyView = itemView.findViewById<TextView>(2131364962)
                // amount is divided by 100 before formatting, so 1999 is shown as 19.99.
                realMoneyView.text =
                    WwUtil.getString(
                        R.string.live_collection_project_real_money,
                        BaseWeworkStringUtil.formatAmount(
                            this.amount / 100.0f
                        )
                    )

                val productViewList = itemView.findViewById<LinearLayout>(R.id.live_collection_project_desp)

                // The position is 1-based. A cell missing from the adapter gets indexOf -1 and
                // shows 0, and a null adapter shows 1.
                itemView.findViewById<TextView>(R.id.item_index).text = ((adapter?.cells?.indexOf(this@ProjectItemCell)
                    ?: 0) + 1).toString()
                val wordCommentView = itemView.findViewById<TextView>(R.id.live_collection_second_line)
                val cntTextView = itemView.findViewById<TextView>(R.id.live_collection_number_tips)

                // Counts are shown only for userType 0, the same condition that lets
                // onRefreshItemCount fetch them.
                ViewUtil.setViewVisibility(cntTextView, mParam.userType == 0)
                if (salesInfoMap.get(commodityId) != null) {
                    if (salesInfoMap.get(commodityId) != 0) {
                        // With a stock limit set and reached, the limit is shown instead of the
                        // count. For example, goodsCnt 10 and a count of 12 show the limit text
                        // with 10, while goodsCnt 0 and a count of 5 show the count text with 5.
                        if (goodsCnt > 0 && salesInfoMap.get(commodityId)!!.toLong() >= goodsCnt) {
                            cntTextView.text = WwUtil.getString(
                                R.string.cloud_live_sales_collection_pay_product_exceed_number,
                                goodsCnt
                            )
                        } else {
                            cntTextView.text = WwUtil.getString(
                                R.string.cloud_live_sales_collection_pay_product_number,
                                salesInfoMap.get(commodityId)
                            )
                        }
                    } else {
                        cntTextView.text = ""
                    }
                } else {
                    cntTextView.text = ""
                }

                val collectionPush = itemView.findViewById<TextView>(R.id.live_collection_push)
                val pushContainer = itemView.findViewById<FrameLayout>(R.id.live_collection_push_container)
                ViewUtil.setViewVisibility(pushContainer,mParam.userType == 0)
                refreshPushState(commodityId, collectionPush, pushContainer,true)
                // The album area and second line are cleared before refilling, because the row
                // view may have held another item.
                productViewList.removeAllViews()
                wordCommentView.text = ""


                (comment?.product?.takeIf { p -> !p.isEmpty() })?.let { product ->
                    val data1 = try {
                        // An album that fails to parse is ignored, so the row shows no album.
                        ProductAlbum.ProductPictureAlbumDetailList.parseFrom(product)
                    } catch (e: Exception) {
                        null
                    }

                    // A parsed album with a null list adds nothing, not even the divider.
                    data1?.list?.also {
                        productViewList.removeAllViews()

                        val divider = View(itemView.context)

                        // A divider 0.5dp high spans the full width, with a dp5 bottom margin,
                        // above the album entries.
                        val layoutParams =
                            LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                WwUtil.dip2px(0.5f)
                            )
                        layoutParams.bottomMargin = WwUtil.getDimen(R.dimen.dp5)
                        divider.layoutParams = layoutParams
                        divider.setBackgroundResource(R.color.color_fff2f2f2)
                        productViewList.addView(divider)


                        // Each album entry becomes one display view. Inside apply, it still refers
                        // to the album list, so it.size is the entry count.
                        it.forEachIndexed { index, item ->
                            LiveCollectionProductDisplayView(itemView.context).apply {
                                this.getLine1TextView().text =
                                    item.item?.decription?.toUtf8String()

                                if (index == 0) {
                                    // The first entry's description fills the second line unless
                                    // the words set below replace it.
                                    wordCommentView.text = item.item?.decription?.toUtf8String()
                                }

                                // 如果是最后一条，不显示下划线
                                if (index == it.size - 1) {
                                    this.setDividerStatus(false)
                                } else {
                                    this.setDividerStatus(true)
                                }

                                // An empty click listener makes the view clickable, so it keeps
                                // receiving the touch sequence that the touch listener dims.
                                setOnClickListener {
                                }

                                // The entry is dimmed to 0.6 alpha while pressed or dragged and
                                // restored on any other action. Returning false lets the normal
                                // click handling still run.
                                setOnTouchListener { v, event ->
                                    when (event.action) {
                                        MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                                            alpha = 0.6f
                                        }
                                        else -> {
                                            alpha = 1f
                                        }
                                    }

                                    false
                                }
                            }.also {
                                // Here it is the display view just built. The -1 values are
                                // MATCH_PARENT for both width and height, with a 5dp top margin.
                                productViewList.addView(it, ViewGroup.MarginLayoutParams(-1,-1).apply {
                                    this.topMargin = WwUtil.dip2px(5f)
                                })
                            }
                        }
                    }
                }

                // Non-empty words take precedence over the album description on the second line
                // because they are written last.
                comment?.words?.takeIf {p -> !p.isEmpty() }?.also { words ->
                    val wordsString = words.utf8String()
                    wordCommentView.text = wordsString
                }
            } ?: run {
                // Without payInfo, the amount, second line and album are cleared, so no text is
                // left over from a reused view.
                itemView.findViewById<TextView>(2131364962).text = null
                itemView.findViewById<TextView>(R.id.live_collection_second_line).text = null
                itemView.findViewById<LinearLayout>(R.id.live_collection_project_desp).removeAllViews()
            }
        }
    }

    /**
     * A mini-program row. commodityId keys the push state and the click count in salesInfoMap.
     */
    inner class WxAppItemCell(data: LiveCollectionListFragment.WxAppItemData, var commodityId: Long) :
        BaseRecyclerCell<LiveCollectionListFragment.WxAppItemData>(data) {
        override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
            return inflateLayout(R.layout.live_collection_list_wxapp_item_layout, parent)
        }

        override fun onBindViewHolder(vh: BaseViewHolder) {
            val itemView = vh.itemView

            // This listener is set only in the full bind; payload binds keep the listener already
            // on the view.
            itemView.setOnClickListener {
                //商品型小程序点击
                SS.addCommonRecordById(
                        79505701,
                        "glive_viewer_clickmall", mParam.livingId, "1");
                // The tap records a statistic and then opens the mini program described by
                // folderItem.
                LiveSalesUtils.jumpToWxApp(itemView.context,data.folderItem)
            }

            refreshInnerCellData(itemView)
        }

        override fun areItemsTheSame(cell: BaseRecyclerCell<*>?): Boolean {
            return if (cell is WxAppItemCell) {
                // Rows of the same data class match by byte-equal appid; a null appid on the other
                // cell throws.
                if (cell.data::class.java == data::class.java)  cell.data.folderItem.appid!!.contentEquals(data.folderItem.appid) else super.areItemsTheSame(cell)
            } else {
                super.areItemsTheSame(cell)
            }
        }

        /**
         * Always false, with a fresh payload each time, so every matched row is redrawn through
         * the payload bind.
         */
        override fun areContentsTheSame(cell: BaseRecyclerCell<*>?): Boolean {
            return false
        }

        override fun getChangePayload(cell: BaseRecyclerCell<*>): Any? {
            return Object()
        }

        override fun onBindViewHolder(vh: BaseViewHolder, payloads: List<Any>) {
            super.onBindViewHolder(vh, payloads)

            val itemView = vh.itemView
            refreshInnerCellData(itemView)
        }

        /**
         * Shows the click count, push button, position and title. The count and push button are
         * visible only for userType 0.
         */
        private fun refreshInnerCellData(itemView: View) {
            itemView.findViewById<TextView>(R.id.live_collection_title).setTextColor(itemView.context.resources.getColor(R.color.text_black))

            val realMoneyView = itemView.findViewById<TextView>(R.id.live_collection_number_tips)
            ViewUtil.setViewVisibility(realMoneyView,mParam.userType == 0)
            if (salesInfoMap.get(commodityId) != null) {
                // A missing or zero count leaves the text blank, so rows without clicks show
                // nothing.
                if (salesInfoMap.get(commodityId) != 0) {
                    realMoneyView.text = WwUtil.getString(
                        R.string.cloud_live_sales_collection_open_mini_number,
                        salesInfoMap.get(commodityId)
                    )
                } else {
                    realMoneyView.text = ""
                }
            } else {
                realMoneyView.text = ""
            }

            val collectionPush = itemView.findViewById<TextView>(R.id.live_collection_push)
            val pushContainer = itemView.findViewById<FrameLayout>(R.id.live_collection_push_container)
            ViewUtil.setViewVisibility(pushContainer,mParam.userType == 0)
            refreshPushState(commodityId, collectionPush, pushContainer,false)

            // The position is 1-based, with the same -1 and null-adapter cases as in the project
            // row.
            itemView.findViewById<TextView>(R.id.item_index).text = ((adapter?.cells?.indexOf(this) ?: 0) + 1).toString()

            data.folderItem.pageFileid?.also {
                itemView.findViewById<PhotoImageView>(R.id.live_collection_image)
            }

            // A null pageName clears the title so a reused view shows no stale name.
            data.folderItem.pageName?.also { pageName ->
                itemView.findViewById<TextView>(R.id.live_collection_title).text = pageName.utf8String()
            } ?: run { itemView.findViewById<TextView>(R.id.live_collection_title).text = "" }
        }
    }


    private val tpfEventListener = object : ITPFEventListener {
        // Each product-clicked event triggers a fresh count fetch; other tags are only logged.
        override fun onTPFEvent(tag: String?, p1: Int, p2: Int, p3: Int, obj: Any?) {
            Log.d(TAG, "onTPFEvent", tag, obj)
            when (tag) {
                "event_topic_sales_product_clicked" -> {
                    onRefreshItemCount()
                }
            }
        }
    }


    /**
     * Fetches sales counts, stores them, warns about sold-out pay items and reloads the list.
     * Nothing happens unless userType is 0, the request succeeds with a non-null response
     * containing at least one entry, and mParam.data is set.
     */
    private fun onRefreshItemCount() {
        if (mParam.userType != 0) {
            return
        }

        GroupLiveService.getGroupLiveService().GetGroupLiveSalesProductInfo(
            mParam.livingId,
            true
        ) { errCode, subErrCode, errMsg, rsp ->
            if (errCode == 0 && rsp != null) {
                Log.devLog("LivingLimitWarning", "CloudLiveSalesListFragment request data start")
                if (WwUtil.getLength(rsp?.commoditySalesInfos) > 0) {
                    if (mParam.data != null) {
                        val isPayType = mParam.data!!.infoType == 1

                        rsp?.commoditySalesInfos?.forEach {
                            if (isPayType) {
                                // put overwrites, so each fetch replaces the stored counts for the
                                // commodities it returns.
                                salesInfoMap.put(it.commodityId, it.payCount)
                            } else {
                                salesInfoMap.put(it.commodityId, it.clickCount)
                            }
                        }

                        var maxCount = 0L
                        var goodsNamePlus = ""
                        // An item passes only if it has pay details, a positive goodsCnt, a stored
                        // count and a count that has reached goodsCnt. For example, goodsCnt 10
                        // passes with a count of 10 but is skipped with a count of 9.
                        mParam.data!!.salesItemInfo.forEach { itemInfo ->
                            if (itemInfo.payInfo == null || itemInfo.payInfo.payInfo == null || itemInfo.payInfo.payInfo.goodsCnt <= 0 || itemInfo.payInfo.payInfo.goodsCnt > (salesInfoMap.get(itemInfo.commodityId) ?: return@forEach)) {
                                return@forEach
                            }

                            // The name starts from the last name found, so an item with neither
                            // album nor words reuses the previous item's name.
                            var goodsName = goodsNamePlus
                            // The engine's over-sale set makes each sold-out item warn only once,
                            // across every later fetch.
                            if (!LiveVideoEngine.getInstance().hasOverSaled(itemInfo.commodityId)) {
                                LiveVideoEngine.getInstance().addOverSalesSet(itemInfo.commodityId)
                                // The last new sold-out item sets maxCount, not the largest one.
                                maxCount = itemInfo?.payInfo?.payInfo!!.goodsCnt

                                itemInfo?.payInfo?.payInfo?.comment?.product?.takeIf { p ->
                                    !p.isEmpty()
                                }?.let { product ->
                                    val data1 = try {
                                        ProductAlbum.ProductPictureAlbumDetailList.parseFrom(product)
                                    } catch (e: Exception) {
                                        null
                                    }

                                    if (data1 != null && data1?.list != null) {
                                        // The name is the brief form of the first album entry's
                                        // description, wrapped in double quotes.
                                        goodsName = "\"" + LiveVideoEngine.getInstance().getBriefName(data1.list.get(0)?.item?.decription?.toUtf8String()) + "\""
                                    }
                                }

                                // Non-empty words are read after the album, so they replace its
                                // name.
                                itemInfo?.payInfo?.payInfo?.comment?.words?.takeIf { p -> !p.isEmpty() }?.also { words ->
                                    goodsName = "\"" + LiveVideoEngine.getInstance().getBriefName(words.utf8String()) + "\""
                                }
                                goodsNamePlus = goodsName
                                Log.devLog("LivingLimitWarning", "CloudLiveSalesListFragment request data:","itemInfo.commodityId:" + itemInfo.commodityId,"goodsCnt:" + maxCount, "goodsName:" + goodsName)
                            }
                        }
                        Log.devLog("LivingLimitWarning", "CloudLiveSalesListFragment show dialog:", "goodsCnt:" + maxCount, "goodsName:" + goodsNamePlus)
                        // The warning appears only when at least one item newly sold out in this
                        // fetch, with the name and limit of the last such item.
                        if (maxCount > 0) {
                            BaseDialogUtil.showCommonDialog(activity, "",
                                WwUtil.getString(
                                    R.string.cloud_live_sales_collection_pay_product_exceed_dialog_warning,
                                    goodsNamePlus, maxCount
                                ),
                                WwUtil.getString(
                                    R.string.common_sure
                                ), "", DialogInterface.OnClickListener { dialog, which -> })
                        }

                        // Reloads the list so rebound rows read the updated salesInfoMap.
                        viewModel.requestData(refreshParam())
                    }
                }
            }
        }

    }


    companion object {
        const val TAG = "CloudLiveSalesListFragment"
    }


}
