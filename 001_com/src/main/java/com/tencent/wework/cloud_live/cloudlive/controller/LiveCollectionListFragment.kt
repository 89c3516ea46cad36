/*
 * Shows and edits the sales items of one GroupliveCgi.LivingSalesInfoInfo passed in the fragment
 * arguments, either payment projects or wxapp entries depending on its infoType. initView parses
 * the arguments, then EasyListFragment's request cycle calls refreshParam, and createCells turns
 * the response into cells. Edits (drag reordering, deletion, items added through event-center
 * events) rewrite salesInfo.salesItemInfo in place, redraw the bar and cells, and request data
 * again. finish() broadcasts the edited salesInfo. salesInfo is lateinit, so it must be parsed
 * before any code reads it; if SALES_INFO is absent, the first read throws.
 */
package com.tencent.wework.cloud_live.cloudlive.controller

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.veltevio.wxwork.R
import com.tencent.tpf.event.ITPFEventListener
import com.tencent.wework.cloud_live.cloudlive.CloudLiveChooseWechatAppActivity
import com.tencent.wework.cloud_live.cloudlive.model.CloudLiveChooseWeChatAppLinkData
import com.tencent.wework.cloud_live.cloudlive.model.LiveCollectionListReq
import com.tencent.wework.cloud_live.cloudlive.model.LiveCollectionListRsp
import com.tencent.wework.cloud_live.cloudlive.model.LiveCollectionListViewModel
import com.tencent.wework.cloud_live.cloudlive.views.LiveCollectionProductDisplayView
import com.tencent.wework.cloud_live.liveappointment.utils.LiveSalesUtils
import com.tencent.wework.common.list.BaseRecyclerCell
import com.tencent.wework.common.list.BaseViewHolder
import com.tencent.wework.common.list.LmAdapter
import com.tencent.wework.common.list.easy.EasyListFragment
import com.tencent.wework.common.list.easy.EasyViewModel
import com.tencent.wework.common.model.FileUpAndDownLoadEngine
import com.tencent.wework.common.utils.BaseDialogUtil
import com.tencent.wework.common.utils.BaseWeworkStringUtil
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.utils.toUtf8String
import com.tencent.wework.common.utils.utf8String
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.common.views.PhotoImageView
import com.tencent.wework.common.views.TopBarView
import com.tencent.wework.foundation.model.pb.Externalpay
import com.tencent.wework.foundation.model.pb.GroupliveCgi
import com.tencent.wework.foundation.model.pb.ProductAlbum
import java.util.UUID

/**
 * The type parameters are the request/response pair of the list base class; refreshParam builds
 * the request from salesInfo and createCells consumes the response.
 */
class LiveCollectionListFragment : EasyListFragment<LiveCollectionListReq, LiveCollectionListRsp>() {

    /**
     * Edit mode. When true, every bound row shows its drag bar and delete button, long-press
     * dragging is enabled and createCells leaves out the add-new cell. onTopEditClicked toggles
     * it, and refreshEditBar forces it back to false when the list is empty or not editable.
     */
    private var mIsEdit = false

    //salesinfo数据集合
    private lateinit var salesInfo: GroupliveCgi.LivingSalesInfoInfo

    /**
     * The same array is used to register in onAttach and to unregister in onDetach;
     * tpfEventListener matches these exact strings, so a topic added here without a matching
     * branch is received and ignored.
     */
    private var topic: Array<String> = arrayOf(
        "event_topic_update_project",
        "event_topic_created_wxapp"
    )

    /**
     * Stays true until the first onActivityResult, unless checkToAddPage clears it first. This
     * lets a chooser that was opened automatically on entry close this screen when it returns
     * without a selection.
     */
    private var firstInChoose: Boolean = true

    /*
     * 默认为可编辑
     */
    private var mCanBeEdit = true

    /**
     * Maps "appid_realPath" (both decoded as UTF-8) to a local thumbnail path, so a wxapp row can
     * show its picture without waiting for the upload. For example, appid "a1" and realPath "p/x"
     * give the key "a1_p/x".
     */
    private var wxappLocalThumbs = HashMap<String, String>()

    /**
     * Receives new items chosen on other screens. Each branch appends to salesItemInfo, then calls
     * refreshEditStatus, which redraws and re-requests data.
     */
    private val tpfEventListener = object : ITPFEventListener {
        override fun onTPFEvent(tag: String?, entityId: Int, what: Int, subId: Int, obj: Any?) {
            Log.d(TAG, "onTPFEvent", tag, obj)
            when (tag) {
                "event_topic_update_project" -> {
                    // If obj is not a PayProjectInfoWithId, the event is dropped silently.
                    val projectWithId = obj as? Externalpay.PayProjectInfoWithId ?: return
                    // salesItemInfo is a fixed-size array, so the old items are copied into a
                    // list, the new one is appended and a new array is stored back.
                    val tmpList = ArrayList<GroupliveCgi.LivingSalesItemInfo>()
                    salesInfo.salesItemInfo?.let {
                        tmpList.addAll(it)
                    }
                    tmpList.add(GroupliveCgi.LivingSalesItemInfo().apply { this.payInfo = projectWithId })
                    salesInfo.salesItemInfo = tmpList.toTypedArray()
                    // The list was just given an item, so this always passes false, which shows
                    // the edit bar if mCanBeEdit is true.
                    refreshEditStatus(tmpList.isEmpty())
                }

                "event_topic_created_wxapp" -> {
                    // Generics are erased, so this cast only checks that obj is a List; the
                    // element type is first trusted inside forEach.
                    val linkDataList = obj as? List<CloudLiveChooseWeChatAppLinkData> ?: return
                    linkDataList.forEach {
                        val wxAppInfo = GroupliveCgi.WxaAppInfo()
                        // toByteArray encodes with UTF-8, and utf8String decodes the same bytes
                        // when the key is built and when the row is drawn.
                        wxAppInfo.appid = it.parcel.appId.toByteArray()
                        wxAppInfo.realPath = it.linkUrl.toByteArray()
                        val localThumbUrl = it.linkImgUrl
                        if (localThumbUrl != null) {
                            // Built the same way as the key in WxAppItemCell.refreshInnerCellData,
                            // so the row can look up this thumbnail.
                            val finalKey =
                                wxAppInfo.appid.utf8String() + "_" + wxAppInfo.realPath.utf8String()
                            wxappLocalThumbs[finalKey] = localThumbUrl
                            // A fresh random id for each upload.
                            val ftnIdStr = UUID.randomUUID().toString()
                            FileUpAndDownLoadEngine.getSingleInstance().uploadImageByFtn(
                                ftnIdStr,
                                arrayOf(localThumbUrl),
                                object : FileUpAndDownLoadEngine.IFtnImageListUploadCallBack {
                                    // Runs after this wxAppInfo has already been put into
                                    // salesItemInfo, so setting pageFileid here changes the stored
                                    // item directly; updateData only redraws.
                                    override fun onUploadCompleted(
                                        ftnId: String?,
                                        errorCode: Int,
                                        imageIdList: Array<out String>?,
                                        testList: Array<out String>?
                                    ) {
                                        Log.d(
                                            TAG,
                                            "createPost uploadImageByFtn  errorCode: ",
                                            errorCode
                                        )
                                        // On a non-zero error code, pageFileid stays unset and the
                                        // row keeps showing the local thumbnail.
                                        if (errorCode != 0) {
                                            return
                                        }
                                        // Only one local path was sent, so only the first returned
                                        // id is used.
                                        val imgUrl = imageIdList!![0]
                                        wxAppInfo.pageFileid = imgUrl.toByteArray()
                                        updateData()
                                    }
                                })
                        }
                        // The append runs once per link, so a list of N links triggers N redraws
                        // and N data requests.
                        val tmpList = ArrayList<GroupliveCgi.LivingSalesItemInfo>()
                        salesInfo.salesItemInfo?.let {
                            tmpList.addAll(it)
                        }
                        tmpList.add(GroupliveCgi.LivingSalesItemInfo().apply { this.wxaInfo = wxAppInfo })
                        salesInfo.salesItemInfo = tmpList.toTypedArray()
                        refreshEditStatus(tmpList.isEmpty())
                    }
                }
            }
        }
    }

    //商品集合类型，默认为商品
    private var collectionType: Int = 1

    val TAG = "LiveCollectionListFragment"

    /**
     * Checked only by the add-new cell before opening a chooser; the event listener appends
     * without consulting it.
     */
    private val ITEM_LIMIT = 100


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The later findViewById calls (top_blank_wrap, top_bar_text, cancel_button,
        // cancel_button_btn, top_bar_right_text) must exist in this layout, or
        // requireView().findViewById throws.
        return inflater.inflate(R.layout.live_collection_list_layout, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registration lasts from attach to detach, so events can arrive while the fragment is not
        // visible, as long as it stays attached.
        WwUtil.getEventCenter().registerEventListener(tpfEventListener, topic)
    }

    override fun onDetach() {
        super.onDetach()
        WwUtil.getEventCenter().unregisterEventListener(tpfEventListener, topic)
    }


    /**
     * collectionType follows the parsed infoType. getBoolean returns false for a missing key, so
     * arguments without CAN_BE_EDIT make the list read-only; only null arguments keep the default
     * of true.
     */
    private fun parseBundle() {
        try {
            arguments?.getByteArray(SALES_INFO)?.let { byteArray ->
                salesInfo = GroupliveCgi.LivingSalesInfoInfo.parseFrom(byteArray)
                collectionType = salesInfo.infoType
            }

            arguments?.let {
                mCanBeEdit = it.getBoolean(CAN_BE_EDIT)
            }

        } catch (ex: Throwable) {
            throw ex
        }
    }




    /**
     * parseBundle has to run first, because checkToAddPage, refreshEmptyCell and the later
     * initTopBar read salesInfo and collectionType.
     */
    override fun initView(view: View) {
        super.initView(view)
        parseBundle()
        checkToAddPage()
        refreshEmptyCell()
        with(
            ItemTouchHelper(object : ItemTouchHelper.Callback() {
//            判断拖动方向
                override fun getMovementFlags(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder
                ): Int {
                    val position: Int = viewHolder.adapterPosition
                    //拖动的方向，不让左右移动界面
                    return makeMovementFlags(
                        ItemTouchHelper.UP or ItemTouchHelper.DOWN,
                        0
                    )
                }

                // Moves the cell in the adapter list, then bubbles the matching salesItemInfo
                // entry by adjacent swaps so both orders stay aligned. For example, src 1 and
                // target 3 swap (1,2) and then (2,3): the item ends at 3 and the old items 2 and 3
                // shift to 1 and 2, the same as a remove followed by an insert.
                override fun onMove(
                    recyclerView: RecyclerView,
                    vhDrag: RecyclerView.ViewHolder,
                    vhTarget: RecyclerView.ViewHolder
                ): Boolean {
                    var srcPos = vhDrag.adapterPosition
                    val targetPos = vhTarget.adapterPosition
                    Log.devLog(TAG, "onMove:srcPos:${srcPos},targetPos:${targetPos}")
                    with(adapter) {
                        this.notifyItemMoved(srcPos, targetPos);
                        val cell = this.cells.get(srcPos)
                        this.cells.removeAt(srcPos)
                        this.cells.add(targetPos, cell)
                        if (srcPos < targetPos) {
                            while (srcPos < targetPos) {
                                swapItemInfoArray(salesInfo.salesItemInfo, srcPos, srcPos + 1)
                                srcPos++
                            }
                        } else if (srcPos > targetPos) {
                            while (srcPos > targetPos) {
                                swapItemInfoArray(salesInfo.salesItemInfo, srcPos, srcPos - 1)
                                srcPos--
                            }
                        }
                        // Returning true tells ItemTouchHelper the move was accepted, so it keeps
                        // tracking the drag from the new position.
                        return true
                    }
                }

                // Long-press dragging starts only in edit mode.
                override fun isLongPressDragEnabled(): Boolean {
                    return mIsEdit
                }

                // Outside edit mode, no row can be a drop target.
                override fun canDropOver(
                    recyclerView: RecyclerView,
                    current: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder
                ): Boolean {
                    return  mIsEdit
                }

                override fun onSwiped(
                    viewHolder: RecyclerView.ViewHolder,
                    direction: Int
                ) {

                }

                // Holds the lifted view, because the holder passed on the return to idle is null
                // and could not be used to restore the view.
                private var dragItemView: View? = null
                override fun onSelectedChanged(
                    viewHolder: RecyclerView.ViewHolder?,
                actionState: Int
                ) {
                    super.onSelectedChanged(viewHolder, actionState)
                    when (actionState) {
                        // Undoes the lift effect once the drag ends.
                        ItemTouchHelper.ACTION_STATE_IDLE -> {
                            dragItemView?.let {
                                it.alpha = 1.0f
                                it.scaleX = 1.0f
                                it.scaleY = 1.0f
                                dragItemView = null
                            }
                        }
                        // Fades the dragged row slightly and enlarges it by 10% while it is held.
                        ItemTouchHelper.ACTION_STATE_DRAG -> {
                            dragItemView = viewHolder?.itemView?.also {
                                it.alpha = 0.8f
                                it.scaleX = 1.1f
                                it.scaleY = 1.1f
                            }
                        }
                    }
                    Log.devLog(TAG, "onSelectedChanged actionState", actionState)


                }
            })
        ) {
            attachToRecyclerView(recyclerView)
        }
        // A tap on the blank area above the panel closes the whole activity.
        requireView().findViewById<View>(R.id.top_blank_wrap).apply {
            setOnClickListener {
                activity?.finish()
            }
        }
    }

    /**
     * Swaps two entries in place. A null array is a no-op, and both indices must be within the
     * array or the access throws.
     */
    private fun swapItemInfoArray(
        itemInfo: Array<GroupliveCgi.LivingSalesItemInfo>?,
        srcPos: Int,
        targetPos: Int
    )
    {
        itemInfo?.let{
            val temp = itemInfo[srcPos]
            itemInfo[srcPos] = itemInfo[targetPos]
            itemInfo[targetPos] = temp
        }
    }

    /**
     * Item removal happens only when the dialog's positive button is pressed; cancelling changes
     * nothing.
     */
    private fun showDeleteConfirmWarning(id: String, wxAppCell: WxAppItemCell?) {
        BaseDialogUtil.showCommonDialog(
            activity,
            null,
            null,
            WwUtil.getString(R.string.cloud_live_sales_info_delete),
            10,
            WwUtil.getString(R.string.common_confirm),
            WwUtil.getString(R.string.common_cancel),
            DialogInterface.OnClickListener { di, which ->
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    try {
                        val tmpList = ArrayList<GroupliveCgi.LivingSalesItemInfo>()
                        // In wxapp mode, the given cell is removed from the adapter and the list
                        // is rebuilt from the WxAppItemCells that remain, so the saved order is
                        // the on-screen order.
                        if (collectionType != 1) {
                            wxAppCell?.let {
                                adapter.cells.remove(it)
                            }
                            adapter.cells.forEach {
                                if (it is WxAppItemCell) {
                                    tmpList.add(GroupliveCgi.LivingSalesItemInfo().apply {
                                        this.wxaInfo = it.data.folderItem
                                    })
                                }

                            }

                        } else {
                            // In project mode, all items whose projectId equals id are dropped.
                            // For example, ids [A,B,A] with id A leave [B]. An item with null
                            // payInfo yields null, which never equals id, so it is kept.
                            salesInfo.salesItemInfo?.forEach {
                                val payInfoId = it.payInfo?.projectId
                                if (payInfoId != id) {
                                    tmpList.add(it)
                                }
                            }
                        }
                        salesInfo.salesItemInfo = tmpList.toTypedArray()
                        refreshEditStatus(tmpList.isEmpty())

                    } catch (ex: Throwable) {
                        Log.w(TAG, "delete onclick ", ex)
                    }

                }
            })
    }

    /**
     * The base TopBarView is hidden; this layout's own bar is used instead, and its buttons are
     * wired here.
     */
    override fun initTopBar(topBarView: TopBarView) {
        topBarView.visibility = View.GONE

        val topBarTv = requireView().findViewById<ConfigurableTextView>(R.id.top_bar_text)
        topBarTv.text = getTopBarTitle()

        refreshEditBar(!isDataNotEmpty())
        requireView().findViewById<ConfigurableTextView>(R.id.cancel_button).setOnClickListener {
            onTopBackClicked()
        }
        requireView().findViewById<ImageView>(R.id.cancel_button_btn).setOnClickListener {
            onTopBackClicked()
        }

        requireView().findViewById<ConfigurableTextView>(R.id.top_bar_right_text)
            .setOnClickListener {
                onTopEditClicked()
            }

    }

    /**
     * True only for a non-null, non-empty array.
     */
    private fun isDataNotEmpty(): Boolean {
        salesInfo.salesItemInfo
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                return true
            }
        return false
    }


    /**
     * Cells come from the response's salesInfo, so new edits appear once a request completes. An
     * infoType of 1 gives project rows and any other value gives wxapp rows. The add-new cell is
     * appended last when the list is editable and not in edit mode; for example, 3 wxapp items
     * give 4 cells, or 3 while editing.
     */
    override fun createCells(
        data: LiveCollectionListRsp,
        refresh: Boolean,
        callback: (List<BaseRecyclerCell<*>>) -> Unit
    ) {
        val dest = ArrayList<BaseRecyclerCell<out Any>>()
        data.salesInfo?.let { salesInfo ->
            if (salesInfo.infoType == 1) {
                salesInfo.salesItemInfo?.forEach {
                    val itemData = ProjectItemData(it.payInfo)
                    dest.add(ProjectItemCell(itemData))
                }
            } else {
                salesInfo.salesItemInfo?.forEach {
                    val wxAppInfo = it.wxaInfo
                    val itemData = WxAppItemData(wxAppInfo)
                    dest.add(WxAppItemCell(itemData))
                }
            }
        }
        if (mCanBeEdit && !mIsEdit) {
            // The label follows this fragment's collectionType, not the response's infoType.
            val addNewStr = if (collectionType == 1) {
                WwUtil.getString(R.string.live_collection_add_product_list)
            } else {
                WwUtil.getString(R.string.live_collection_add_program_list)
            }
            val addNewData = AddNewItemData(folderItem = addNewStr)
            dest.add(AddNewItemCell(addNewData))
        }
        callback.invoke(dest)
    }

    /**
     * The id is a projectId for project rows and an appid for wxapp rows. wxAppCell is null for
     * project rows, and in wxapp mode deletion is done by cell, so the id is not used there.
     */
    private fun setOnDeleteBtnClick(btn: View, id: String, wxAppCell: WxAppItemCell?) {
        ViewUtil.setViewVisibility( 
            btn,
            mIsEdit)
        btn.setOnClickListener {
            showDeleteConfirmWarning(
                id,
                wxAppCell
            )
        }
    }


    private fun onTopBackClicked() {
        activity?.finish()
    }

    /**
     * refreshEditStatus redraws with the new mode and requests data, so the add-new cell is
     * dropped or restored.
     */
    private fun onTopEditClicked() {
        mIsEdit = !mIsEdit
        refreshEditStatus(adapter.isEmpty())
    }

    /**
     * There are three states. Editing shows the right button styled as a done button and hides
     * both cancel controls. Editable but not editing shows the cancel text and an edit button.
     * Read-only or empty hides the right button, shows the back icon and leaves edit mode.
     */
    private fun refreshEditBar(isEmpty: Boolean) {
        if (mCanBeEdit && !isEmpty) {
            if (mIsEdit) {
                requireView().findViewById<ImageView>(R.id.cancel_button_btn).visibility = View.GONE
                requireView().findViewById<ConfigurableTextView>(R.id.cancel_button).visibility =
                    View.GONE
                requireView().findViewById<ConfigurableTextView>(R.id.top_bar_right_text).visibility =
                    View.VISIBLE
                requireView().findViewById<ConfigurableTextView>(R.id.top_bar_right_text).text =
                    WwUtil.getString(R.string.finish)
                requireView().findViewById<ConfigurableTextView>(R.id.top_bar_right_text)
                    .setTextColor(WwUtil.getColor(R.color.color_ffffffff))
                requireView().findViewById<ConfigurableTextView>(R.id.top_bar_right_text)
                    .setTextSize(13f)
                requireView().findViewById<ConfigurableTextView>(R.id.top_bar_right_text)
                    .setBackgroundResource(R.drawable.bg_collection_push_item)

            } else {
                requireView().findViewById<ImageView>(R.id.cancel_button_btn).visibility =
                    View.GONE
                requireView().findViewById<ConfigurableTextView>(R.id.cancel_button).visibility =
                    View.VISIBLE
                requireView().findViewById<ConfigurableTextView>(R.id.top_bar_right_text).visibility =
                    View.VISIBLE
                requireView().findViewById<ConfigurableTextView>(R.id.top_bar_right_text).text =
                    WwUtil.getString(moai.ocr.R.string.edit)
                requireView().findViewById<ConfigurableTextView>(R.id.top_bar_right_text)
                    .setTextColor(WwUtil.getColor(R.color.text_black))
                requireView().findViewById<ConfigurableTextView>(R.id.top_bar_right_text)
                    .setTextSize(16f)
                requireView().findViewById<ConfigurableTextView>(R.id.top_bar_right_text)
                    .setBackgroundResource(0)

            }

        } else {
            mIsEdit = false
            requireView().findViewById<ConfigurableTextView>(R.id.top_bar_right_text).visibility =
                View.GONE
            requireView().findViewById<ImageView>(R.id.cancel_button_btn).visibility = View.VISIBLE
            requireView().findViewById<ConfigurableTextView>(R.id.cancel_button).visibility =
                View.GONE

        }
    }

    /**
     * Called only from refreshEditStatus. It redraws existing cells without asking the view model
     * for new data.
     */
    private fun refreshEditStatusWithoutRequest(isEmpty: Boolean) {
            refreshEditBar(isEmpty)
            updateData()
    }

    /**
     * Redraws first so visibility changes take effect at once, then requests data so createCells
     * rebuilds the cell list from the current salesInfo.
     */
    private fun refreshEditStatus(isEmpty: Boolean) {
        refreshEditStatusWithoutRequest(isEmpty)
        viewModel.requestData(refreshParam())
    }

    /**
     * A full rebind: every row reads mIsEdit and its index again.
     */
    private fun updateData() {

        adapter.notifyDataSetChanged()

    }

    private fun getTopBarTitle(): String {
        return if (collectionType == 1)
            WwUtil.getString(R.string.live_collection_title_product) else WwUtil.getString(R.string.live_collection_title_program)
    }


    /**
     * The view model is scoped to this fragment, so it lives as long as the fragment does.
     */
    override fun initViewModel(): EasyViewModel<LiveCollectionListReq, LiveCollectionListRsp> {
        return ViewModelProviders.of(this).get(LiveCollectionListViewModel::class.java)
    }

    /**
     * Each request carries the local salesInfo, including unsaved edits.
     */
    override fun refreshParam(): LiveCollectionListReq {
        return LiveCollectionListReq(salesInfo)
    }


    /**
     * One payment-project row, keyed by projectId for diffing.
     */
    inner class ProjectItemCell(data: ProjectItemData) :
        BaseRecyclerCell<ProjectItemData>(data) {
        override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
            return inflateLayout(R.layout.live_collection_list_item_layout, parent)
        }

        override fun onBindViewHolder(holder: BaseViewHolder) {
            holder.itemView.apply {
                this@ProjectItemCell.refreshInnerCellData(this)
            }
        }

        /**
         * Contents are never equal, and a non-null payload is always given, so every diffed row is
         * bound again through the payload overload.
         */
        override fun areContentsTheSame(other: BaseRecyclerCell<*>?): Boolean {
            return false
        }

        override fun areItemsTheSame(other: BaseRecyclerCell<*>?): Boolean {
            // Two project rows are the same item when they wrap the same data class and have equal
            // projectIds.
            return if (other is ProjectItemCell && other.data.javaClass == this.data.javaClass) {
                other.data.folderItem.projectId == this.data.folderItem.projectId
            } else
                super.areItemsTheSame(other)
        }

        override fun getChangePayload(other: BaseRecyclerCell<*>): Any? {
            return Object()
        }


        /**
         * The payload is ignored; the whole row is redrawn.
         */
        override fun onBindViewHolder(holder: BaseViewHolder, payloads: List<Any>) {
            super.onBindViewHolder(holder, payloads)
            holder.itemView.apply {
                this@ProjectItemCell.refreshInnerCellData(this)
            }
        }

        /**
         * Fills the price, index, description, product detail list and delete controls from
         * payInfo. When payInfo is null, the texts and details are cleared and the delete click is
         * removed.
         */
        private fun refreshInnerCellData(itemView: View) {
            itemView.setBackgroundResource(R.color.color_ffffffff)
            with(data) {
                folderItem.payInfo?.let { payInfo ->
                    itemView.findViewById<TextView>(R.id.item_price).text = WwUtil.getString(
                        R.string.live_collection_project_real_money,
                        BaseWeworkStringUtil.formatAmount(payInfo.amount / 100f)
                    )
                    // The position is taken from the adapter list each time. If the cell is not
                    // found, indexOf gives -1, so the label shows "0"; if there is no adapter, it
                    // shows "1".
                    itemView.findViewById<TextView>(R.id.item_index).text =
                        ((adapter?.cells?.indexOf(this@ProjectItemCell) ?: 0) + 1)
                            .toString()
                    var descTv = itemView.findViewById<TextView>(R.id.item_desc_title)
                    // Rows are recycled, so details left by an earlier binding are cleared first.
                    itemView.findViewById<LinearLayout>(R.id.item_product_detail_container)
                        .removeAllViews()
                    descTv.text = ""
                    // comment.product holds serialized ProductPictureAlbumDetailList bytes; a
                    // parse failure adds no detail views and leaves the description empty.
                    payInfo.comment?.product.takeUnless { it.isNullOrEmpty() }?.let {
                        val productDetailList = try {
                            ProductAlbum.ProductPictureAlbumDetailList.parseFrom(it)
                        } catch (e: Exception) {
                            null
                        }
                        productDetailList?.list?.let { productDetails ->
                            val container =
                                itemView.findViewById<LinearLayout>(R.id.item_product_detail_container)
                            container.removeAllViews()
                            // A 0.5dp divider with 5dp below it separates the header from the
                            // product details.
                            val divider = View(itemView.context)
                            val lp =
                                LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    WwUtil.dip2px(0.5f)
                                )
                            lp.bottomMargin = WwUtil.getDimen(R.dimen.dp5)
                            divider.layoutParams = lp
                            divider.setBackgroundResource(R.color.color_fff2f2f2)
                            container.addView(divider)
                            productDetails.forEachIndexed { index, cgiProductDetail ->
                                LiveCollectionProductDisplayView(
                                    this@LiveCollectionListFragment.activity
                                ).run {
                                    getLine1TextView().text =
                                        cgiProductDetail.item?.decription?.toUtf8String()
                                    // The first product's description also becomes the row title,
                                    // unless comment.words replaces it below.
                                    if (index == 0) {
                                        descTv.text =
                                            cgiProductDetail.item?.decription?.toUtf8String()
                                    }
                                    // Every detail view but the last shows a divider.
                                    if (index == productDetails.size - 1) {
                                        setDividerStatus(false)
                                    } else {
                                        setDividerStatus(true)
                                    }
                                    this.setOnClickListener(View.OnClickListener {
                                        ""
                                    })
                                    container.addView(this, ViewGroup.MarginLayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT
                                    ).apply {
                                        this.topMargin = WwUtil.dip2px(5f)
                                    })
                                }
                            }
                        }

                    }
                    // Runs after the product loop, so non-empty words take priority over the first
                    // product's description.
                    payInfo.comment?.words?.takeUnless { it.isNullOrEmpty() }?.let {
                        descTv.text = it.utf8String()
                    }
                    val deleteBtn = itemView.findViewById<ImageView>(R.id.del_btn)
                    //编辑状态下才能拖动和删除
                    ViewUtil.setViewVisibility(itemView.findViewById<ImageView>(R.id.drag_bar), mIsEdit)
                    ViewUtil.setViewVisibility(deleteBtn, mIsEdit)

                    // Deleting this row removes every project with this projectId.
                    setOnDeleteBtnClick(deleteBtn, data.folderItem.projectId, null)
                } ?: run {
                    itemView.findViewById<TextView>(R.id.item_price).text = null
                    itemView.findViewById<TextView>(R.id.item_desc_title).text = null
                    itemView.findViewById<LinearLayout>(R.id.item_product_detail_container).removeAllViews()
                    itemView.findViewById<ImageView>(R.id.del_btn).setOnClickListener(null)
                }
            }
        }
    }

    /**
     * One wxapp row. areItemsTheSame is always false, so the diff treats every wxapp row as a new
     * item.
     */
    private inner class WxAppItemCell(data: WxAppItemData) :
        BaseRecyclerCell<WxAppItemData>(data) {
        override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
            return inflateLayout(R.layout.live_collection_list_wxapp_item_layout, parent)
        }

        override fun onBindViewHolder(holder: BaseViewHolder) {
            holder.itemView.apply {
                // The click opens the wxapp described by this item. It is set only in the full
                // bind; the payload bind keeps the listener set earlier.
                setOnClickListener {
                    LiveSalesUtils.jumpToWxApp(this.context, data.folderItem)
                }
                this@WxAppItemCell.refreshInnerCellData(this)
            }

        }

        override fun areContentsTheSame(other: BaseRecyclerCell<*>?): Boolean {
            return false

        }

        override fun areItemsTheSame(other: BaseRecyclerCell<*>?): Boolean {
            return false
        }

        override fun getChangePayload(other: BaseRecyclerCell<*>): Any? {
            return Object()
        }

        override fun onBindViewHolder(holder: BaseViewHolder, payloads: List<Any>) {
            super.onBindViewHolder(holder, payloads)
            holder.itemView.apply {
                this@WxAppItemCell.refreshInnerCellData(this)
            }
        }

        private fun refreshInnerCellData(itemView: View) {
            with(data) {
                val wxAppInfo = folderItem
                val imageView = itemView.findViewById<PhotoImageView>(R.id.wxapp_image)
                imageView.setCenterFit(false)

                val finalKey =
                    wxAppInfo.appid.utf8String() + "_" + wxAppInfo.realPath.utf8String()
                // A local thumbnail is shown when one was recorded for this appid and path;
                // otherwise setImage is not called.
                wxappLocalThumbs[finalKey]?.let {
                    imageView.setImage(it, null)
                }
                itemView.findViewById<TextView>(R.id.item_index).text =
                    ((adapter?.cells?.indexOf(this@WxAppItemCell) ?: 0) + 1).toString()
                // When there is a pageName, the title is centered vertically and shown; without
                // one, the line is blanked.
                wxAppInfo.pageName?.let {
                    val textView = itemView.findViewById<TextView>(R.id.line1)
                    val lp = textView.layoutParams as RelativeLayout.LayoutParams
                    lp.addRule(RelativeLayout.CENTER_VERTICAL)
                    textView.layoutParams = lp

                    textView.text = it.utf8String()
                } ?: run { itemView.findViewById<TextView>(R.id.line1).text = "" }
                val deleteBtn = itemView.findViewById<ImageView>(R.id.del_btn)
                //编辑状态下才能拖动和删除
                ViewUtil.setViewVisibility(itemView.findViewById<ImageView>(R.id.drag_bar), mIsEdit)
                ViewUtil.setViewVisibility(deleteBtn, mIsEdit)
                // The appid is passed as the id, and this cell is passed too, so deletion in wxapp
                // mode removes exactly this row.
                setOnDeleteBtnClick(deleteBtn, data.folderItem.appid.utf8String(), this@WxAppItemCell)
            }
        }
    }

    /**
     * The trailing "add" row. It exists only while editable and not in edit mode, and its label
     * comes from createCells.
     */
    private inner class AddNewItemCell(data: AddNewItemData) :
        BaseRecyclerCell<AddNewItemData>(data) {
        override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
            return inflateLayout(R.layout.live_collection_list_addnew_item_layout, parent)
        }

        override fun onBindViewHolder(holder: BaseViewHolder) {
            holder.itemView.apply {
                this@AddNewItemCell.refreshInnerCellData(this)
            }
        }

        override fun areContentsTheSame(other: BaseRecyclerCell<*>?): Boolean {
            return false
        }

        override fun areItemsTheSame(other: BaseRecyclerCell<*>?): Boolean {
            return false
        }

        override fun getChangePayload(other: BaseRecyclerCell<*>): Any? {
            return Object()
        }

        override fun onBindViewHolder(holder: BaseViewHolder, payloads: List<Any>) {
            super.onBindViewHolder(holder, payloads)
            holder.itemView.apply {
                this@AddNewItemCell.refreshInnerCellData(this)
            }


        }

        private fun refreshInnerCellData(itemView: View) {
            with(data) {
                itemView.setBackgroundResource(com.tencent.R.drawable.common_item_background_color)
                val collectionTypeTv =
                    itemView.findViewById<ConfigurableTextView>(R.id.add_collection_btn)
                collectionTypeTv.text = folderItem?.let { folderItem }
                // The click handler is installed again on every bind.
                initBottomBar(itemView)
            }


        }

        /**
         * Both modes refuse to add once ITEM_LIMIT items exist and show a limit warning. In
         * project mode, that check is the only action. In wxapp mode, the current items are
         * grouped by appid and passed to the chooser; for example, (a,p1), (b,p2), (a,p3) become
         * {a:[p1,p3], b:[p2]}.
         */
        private fun initBottomBar(itemView: View) {
            itemView.setOnClickListener {
                if (collectionType != 1) {
                    val itemInfo = salesInfo.salesItemInfo
                    //达到上限进行提示
                    if (itemInfo != null && itemInfo.size >= ITEM_LIMIT) {
                        showWarning(R.string.cloud_live_sales_info_wxapp_limit)
                        return@setOnClickListener
                    } else {
                        // A LinkedHashMap keeps the appids in the order they first appear in the
                        // list.
                        val wxAppDic = LinkedHashMap<String, ArrayList<String>>()
                        val infoList = salesInfo.salesItemInfo
                        infoList?.forEach { sales ->
                            val itemData = sales.wxaInfo
                            // Items without wxaInfo, such as payment projects, are skipped.
                            if(sales.wxaInfo != null) {
                                if (wxAppDic.containsKey((itemData.appid.toUtf8String()))) {
                                    val list = wxAppDic[itemData.appid.toUtf8String()]
                                    list!!.add(itemData.realPath.utf8String())
                                    wxAppDic[itemData.appid.toUtf8String()] = list
                                } else {
                                    wxAppDic[itemData.appid.toUtf8String()] =
                                        ArrayList<String>().apply { add(itemData.realPath.utf8String()) }
                                }
                            }
                        }
                        // When the fragment has no context, nothing is launched.
                        context?.let {
                            WwUtil.startActivitySafely(
                                context,
                                CloudLiveChooseWechatAppActivity.obtainIntent(
                                    it,
                                    wxAppDic
                                )
                            )
                        }
                    }
                } else {
                    val itemInfo = salesInfo.salesItemInfo
                    if (itemInfo != null && itemInfo.size >= ITEM_LIMIT) {
                        showWarning(R.string.cloud_live_sales_info_payinfo_limit)
                        return@setOnClickListener

                    }
                }

            }
        }


    }


    /**
     * collectionType 2 selects the wxapp empty text; any other value uses the payment text.
     */
    private fun refreshEmptyCell() {
        emptyCell.config {
            val remainStr = WwUtil.getString(R.string.cloud_live_collection_payinfo_empty_tips)
             it.setDescText(
                 if (collectionType == 2)
                     WwUtil.getString(R.string.cloud_live_collection_wxapp_empty_tips)
                 else
                     remainStr
            )
        }
    }

    /*
     * 初次进入页面，如果item为空则跳转添加小程序页面
     */
    private fun checkToAddPage() {
        // A read-only or non-empty list never opens the chooser on entry, and clears firstInChoose
        // so a later result cannot close the screen.
        if (!mCanBeEdit || isDataNotEmpty()) {
            firstInChoose = false
            return
        }


        // Only wxapp mode opens a chooser automatically. Request code 1001 links this launch to
        // the check in onActivityResult.
        if (collectionType != 1) {
            // This is null when there is no context, and the null intent is still passed to
            // startActivitySafely.
            val intent = context?.let {
                CloudLiveChooseWechatAppActivity.obtainIntent(
                    it
                )
            }
            WwUtil.startActivitySafely(
                context,
                1001,
                intent
            )
        }
    }



    /**
     * The empty view appears only with zero cells. While the add-new cell is present, itemCount is
     * at least 1, so the empty state is seen only when read-only or in edit mode.
     */
    override fun postProcessCells(adapter: LmAdapter) {
        Log.d(TAG, "postProcessCells")
        super.postProcessCells(adapter)
        if (adapter.itemCount == 0) adapter.showEmpty()
    }



    //提示达到上限
    private fun showWarning(resStrId: Int) {
        // A single-button dialog with an empty title and the given message.
        BaseDialogUtil.showCommonDialog(
            activity,
            "",
            WwUtil.getString(resStrId),
            WwUtil.getString(R.string.common_I_know),
            null)
    }

    /**
     * When the automatic chooser (request 1001) returns OK without hasSetData, this screen is
     * finished as well. Every other case only clears firstInChoose.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            data?.let {
                // A missing extra counts as false, meaning no selection was made.
                val reSelected = data.getBooleanExtra("hasSetData", false)
                if (!reSelected && firstInChoose) activity?.finish()
            }
        }
        // Cleared after any result, so only the first return can close the screen.
        firstInChoose = false
    }


    /*
     * 对外暴露的接口
     */

    fun finish() {
        // Only dispatches the edited salesInfo; the activity is not closed here. This topic is not
        // in the registered topic array, so this fragment does not receive its own event.
        val dispatch = WwUtil.getEventCenter()
        dispatch.dispatchEvent("event_topic_update_salesinfo", 0, 0, 0, salesInfo)
    }

    /**
     * Returns an empty string when getExternalFilesDir gives null, for example when external
     * storage is not available.
     */
    fun getResourcePath(): String? {
        val resourcePath: String
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 取SDK私有目录的路径，（保存的路径为：storage/emulated/0/Android/data/<package name>/files/Documents/目录下）  储存在 内部 卸载会删除
            resourcePath = WwUtil.APPLICATION_CONTEXT.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)?.absolutePath ?: ""
        } else {//4.4以下系统，仅仅有公共目录的访问方式
            resourcePath =  Environment.getExternalStorageDirectory().toString() + "/Documents"//文档
        }

        return resourcePath
    }

    /*
     * cell data of project
     */

    data class ProjectItemData(
        val folderItem: Externalpay.PayProjectInfoWithId
    )

    data class WxAppItemData(
        val folderItem : GroupliveCgi.WxaAppInfo
    )

    /**
     * The text shown on the add-new row.
     */
    data class AddNewItemData (
        val folderItem : String
    )



    /**
     * The keys parseBundle reads. SALES_INFO must hold serialized LivingSalesInfoInfo bytes, and
     * CAN_BE_EDIT a boolean.
     */
    companion object {
        const val CAN_BE_EDIT = "can_be_edit"
        const val SALES_INFO = "sales_info"


    }
}
