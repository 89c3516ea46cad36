/*
 * Lists key/value detail rows of a share application, and turns the value into a link when the
 * detail carries a jump URL. onCreateViewHolder builds holders only for KEY_VALUE_ITEM. setData
 * writes the decoded key and value, then either applies a fixed link colour with a click handler
 * or restores the saved colours and removes the handler. On click, URLs that neither doc util
 * reports as a mail doc URL open in JsWebLauncher, and all others go to WeDocApiImpl's
 * doLoginAndRefreshSt.
 */
package com.tencent.wework.wedoc.tcntdoc2

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.veltevio.wxwork.R
import com.tencent.android.support.util.StringUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.recyclerview.BaseAdapterItem
import com.tencent.wework.common.views.recyclerview.BaseRecyclerViewAdapter
import com.tencent.wework.common.views.recyclerview.BaseViewHolder
import com.tencent.wework.common.web.JsWebLauncher
import com.tencent.wework.wedoc.WeDocApiImpl

class TcntShareApplyListAdapter : BaseRecyclerViewAdapter()  {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // An unknown view type leaves vh uninitialized and fails on return
        lateinit var vh: ViewHolder
        when (viewType) {
            KEY_VALUE_ITEM ->
                vh = ViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.tcnt_share_apply_item, parent, false),
                    this, viewType
                )
        }
        return vh
    }

    class ViewHolder(itemView: View?, adapter: BaseRecyclerViewAdapter?, viewType: Int) :
        BaseViewHolder(itemView, adapter, viewType) {
        /**
         * Captured from the value view on its first bind, before any link colour is applied, so
         * that later binds of the same holder can restore it.
         */
        private var valueDefaultColors: ColorStateList? = null
        override fun setData(prev: BaseAdapterItem<*>?, curr: BaseAdapterItem<*>?, next: BaseAdapterItem<*>?) {
            when (curr?.type) {
                KEY_VALUE_ITEM ->{
                    if(curr is KeyValueItem){
                        (getView(R.id.key) as TextView).text = StringUtil.utf8String(curr.detailItem.key)
                        (getView(R.id.value) as TextView).text = StringUtil.utf8String(curr.detailItem.value)
                        val jumpUrl = curr.detailItem.jumpUrl
                        if (valueDefaultColors == null) {
                            valueDefaultColors = (getView(R.id.value) as TextView).textColors
                        }
                        // Emptiness is checked on the raw jumpUrl; it is decoded with utf8String
                        // only when the value is tapped.
                        if (jumpUrl.isNotEmpty()) {
                            (getView(R.id.value) as TextView).setTextColor(
                                Color.parseColor("#477CB8")
                            )
                            (getView(R.id.value) as TextView).setOnClickListener {
                                // The handler reads curr as captured by this bind, so a rebind
                                // replaces it with a handler for the new item.
                                val url = StringUtil.utf8String(curr.detailItem.jumpUrl)
                                // When neither util reports a mail doc URL, the page opens through
                                // JsWebLauncher on the application context and the handler
                                // returns. Otherwise the URL is passed to doLoginAndRefreshSt with
                                // 0L and 0.
                                if (!WeDocApiImpl.getInstance().weDocUtil.isMailDocUrl(url) &&
                                    !WeDocApiImpl.getInstance().tnctDocUtil.isMailDocUrl(url)
                                ) {
                                    val param =
                                        JsWebLauncher.Param()
                                    param.urlString = url
                                    WwUtil.startActivitySafely(
                                        WwUtil.APPLICATION_CONTEXT,
                                        JsWebLauncher.obtainIntent(
                                            WwUtil.APPLICATION_CONTEXT,
                                            param
                                        )
                                    )
                                    return@setOnClickListener
                                }
                                WeDocApiImpl.getInstance().doLoginAndRefreshSt(
                                    url,
                                    0L, 0
                                )
                            }
                        } else {
                            // Undoes link styling left on a reused holder: it restores the saved
                            // colours, then drops the listener and clickability.
                            valueDefaultColors?.let { (getView(R.id.value) as TextView).setTextColor(it) }
                            (getView(R.id.value) as TextView).setOnClickListener(null)
                            (getView(R.id.value) as TextView).isClickable = false
                        }
                    }
                }
                else ->{

                }
            }
        }



        /**
         * Only KEY_VALUE_ITEM installs views, and they are the key and value ids that setData
         * fetches.
         */
        init {
            when (viewType) {

                KEY_VALUE_ITEM -> {
                    installView(R.id.key)
                    installView(R.id.value)
                }

            }
        }
    }

    companion object {
        const val KEY_VALUE_ITEM = 1
    }
}
