/*
 * Hosts a vertical, non-scrolling RecyclerView of attachment items, with mDataList as the list
 * behind the adapter. Adding goes through AttachSelectHelper, which is given mDataList itself.
 * Tapping an item goes through AttachJumpHelper, whose callback may remove that item, and delete
 * buttons remove by position. Each path ends in updateAttachGridView, which rebinds mDataList.
 * Lists are converted to and from protobuf attachments by AttachDataTransformUtil.
 */
package com.tencent.wework.multitalk.view.attachment

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.veltevio.wxwork.R
import com.tencent.wework.enterprise.worklog.api.ItemData
import com.tencent.wework.foundation.model.pb.WwOpenapi
import com.tencent.wework.multitalk.view.attachment.util.AttachDataTransformUtil
import com.tencent.wework.multitalk.view.attachment.util.AttachJumpHelper
import com.tencent.wework.multitalk.view.attachment.util.AttachSelectHelper

/**
 * 附件选择器
 */


class CommonItemChooseGridContainer : LinearLayout {


    private val DEFAULT_MAX_ATTACHMENT_COUNT = 5 // 默认附件的最大个数

    /**
     * A property initializer runs before the secondary constructor bodies, so the adapter already
     * exists when init() configures it.
     */
    val adapter: AttachLinearAdapter = AttachLinearAdapter()
    /**
     * Edited in place by the listeners and replaced wholesale by updateAttachGridView(dataList).
     */
    var mDataList = ArrayList<ItemData>()

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        orientation = VERTICAL

        View.inflate(context, R.layout.common_item_choose_grid_container_layout, this)
        setGridView()
    }

    private fun setGridView() {
        adapter.apply {
            setMaxCount(DEFAULT_MAX_ATTACHMENT_COUNT)
            setOnAddNewItemClickListener(object : AttachLinearAdapter.IOnAddNewItemClickListener {
                override fun onAddNewItemClick() {
                    context.let {
                        // The add dialog needs an Activity, so with any other context the add
                        // click does nothing.
                        if (it is Activity) {
                            AttachSelectHelper.initAttachMenuDialogList(it, mDataList, object : AttachSelectHelper.IOnAttachSelectCallback {
                                override fun onResult(dataList: ArrayList<ItemData>?) {
                                    // The dataList argument is ignored and mDataList is rebound,
                                    // so the result shown is whatever the helper left in the list
                                    // it was handed.
                                    updateAttachGridView()
                                }

                                override fun incrementData(singleItem: ItemData?) {
                                }

                                override fun incrementDataList(newItemDataList: ArrayList<ItemData>?) {
                                }

                            })
                        }
                    }
                }
            })
            setOnItemClickListener(object : AttachLinearAdapter.IOnItemClickListener {
                override fun onItemClick(adapter: AttachLinearAdapter, position: Int) {
                    // The callback removes the returned item by equality and redraws.
                    AttachJumpHelper.onItemClick(context, mDataList[position], mDataList) {
                        removeItem(it)
                        updateAttachGridView()
                    }
                }

            })
            setOnItemDelClickListener(object : AttachLinearAdapter.IOnItemDelClickListener {
                override fun onItemClick(adapter: AttachLinearAdapter, position: Int) {
                    // An out-of-range position removes nothing, but the list is still rebound.
                    if (position in 0 until mDataList.size) {
                        mDataList.removeAt(position)
                    }
                    updateAttachGridView()
                }
            })
        }

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        // Disabling nested scrolling lets an enclosing scrolling parent scroll the whole list.
        findViewById<RecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

    }

    fun setItemTextSize(textSize: Int) {
        adapter.setItemTextSize(textSize)
    }


    // 根据数据重新绘制界面
    fun updateAttachGridView() {
        // Rebinds the full current list; there are no per-item change notifications.
        adapter.bindData(mDataList)
    }

    /**
     * 数据初始化, 并同步更新view界面
     */
    fun updateAttachGridView(dataList: ArrayList<WwOpenapi.RichTextMsgAttach>) {
        // Replaces the list reference, so later edits and generateAttachments work on the
        // converted list.
        mDataList = AttachDataTransformUtil.generateItemDataList(dataList)
        adapter.bindData(mDataList)
    }

    private fun removeItem(item: ItemData?) {
        item?.also {
            // Removes only the first element equal to item, and a null item removes nothing.
            mDataList.remove(it)
        }
    }

    /**
     * Converts the current items back into protobuf attachments, for example after the user has
     * added or removed some.
     */
    fun generateAttachments(): ArrayList<WwOpenapi.RichTextMsgAttach> {
        return AttachDataTransformUtil.generateAttachmentList(mDataList)
    }

}
