/*
 * Shows a horizontal breadcrumb bar. The view inflates a layout containing a RecyclerView and
 * shows one single-line text cell per path segment. setBavLabelList hides the list when it gets an
 * empty list. Otherwise it rebinds the adapter, styles each segment by its isLast flag, and
 * scrolls to the end. Taps on bound cells go to the listener from setOnInnerClickListener, which
 * cells read at click time, so it may be set before or after binding.
 */
package com.tencent.wework.qydisk.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.common.views.recyclerview.BaseAdapterItem2
import com.tencent.wework.common.views.recyclerview.BaseRecyclerViewAdapter2
import com.tencent.wework.common.views.recyclerview.ViewHolder2

class QyDiskNavigateBarView : RelativeLayout {
    
    /**
     * Assigned in initRecyclerListView, which every constructor reaches through init, so it is
     * ready before setBavLabelList runs.
     */
    private lateinit var mListAdapter: BaseRecyclerViewAdapter2
    
    /**
     * Stays null until a listener is set; taps before then do nothing.
     */
    private var mInnerClickListener: InnerItemClickListener? = null
    
    constructor(context: Context?) : super(context){
        init()
    }
    
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }
    
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }
    
    fun setOnInnerClickListener(listener: InnerItemClickListener) {
        this.mInnerClickListener = listener
    }
    
    private fun init() {
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        gravity = Gravity.CENTER_VERTICAL
        // Inflating with this as root adds the layout's views as children, so the findViewById
        // calls that follow can find nav_bar_list_view; this must run before initRecyclerListView.
        View.inflate(context, R.layout.qy_cloud_navigate_bar_view_layout, this)
        initRecyclerListView()
    }
    
    private fun initRecyclerListView() {
        val listView = findViewById<RecyclerView>(R.id.nav_bar_list_view)
        // Lays the list out horizontally and not reversed. Children that have no params of their
        // own get a height and right spacing from dimension resources and a width that wraps their
        // content.
        listView.layoutManager = object: SafeLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
                val pm = super.generateDefaultLayoutParams()
                pm.height = WwUtil.getDimen(com.tencent.wework.qydisk.R.dimen.common_multi_select_item_avata_size)
                pm.width = ViewGroup.LayoutParams.WRAP_CONTENT
                pm.rightMargin = WwUtil.getDimen(com.tencent.wework.qydisk.R.dimen.common_multi_select_item_padding)
                return pm
            }
            
            fun generateLayoutParams(lp: RecyclerView.LayoutParams): RecyclerView.LayoutParams {
                val pm = super.generateLayoutParams(lp as ViewGroup.LayoutParams)
                return pm
            }
        }
        
        mListAdapter = BaseRecyclerViewAdapter2()
        val listView2 = findViewById<RecyclerView>(R.id.nav_bar_list_view)
        listView2.adapter = mListAdapter
    }
    
    fun setBavLabelList(list: List<NavBarDataItem>) {
        if (list.isNotEmpty()) {
            val listView = findViewById<RecyclerView>(R.id.nav_bar_list_view)
            listView.visibility = View.VISIBLE
            // Replaces the adapter's data with a fresh wrapper per segment; map keeps the caller's
            // order, so position i shows segment i.
            mListAdapter.bindData(list.map { item ->
                object : BaseAdapterItem2<NavBarDataItem>(item) {
                    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder2 {
                        // The cell is built in code. compoundDrawablePadding is in raw pixels,
                        // while the margin and the 200dp width cap are converted from dp. Middle
                        // ellipsizing keeps both ends of a long label visible.
                        val textView = ConfigurableTextView(parent?.context)
                        textView.gravity = Gravity.CENTER_VERTICAL
                        textView.compoundDrawablePadding = 16
                        val pm = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        pm.rightMargin = WwUtil.dip2px(10f)
                        textView.ellipsize = TextUtils.TruncateAt.MIDDLE
                        textView.maxWidth = WwUtil.dip2px(200f)
                        textView.setSingleLine(true)
                        textView.layoutParams = pm
                        return ViewHolder2(textView, viewType)
                    }
                    
                    override fun onBindData(
                        viewHolder: ViewHolder2?,
                        prev: BaseAdapterItem2<*>?,
                        curr: BaseAdapterItem2<*>?,
                        nexts: BaseAdapterItem2<*>?
                    ) {
                        // If the data is not a NavBarDataItem, the cell is neither restyled nor
                        // given a click listener.
                        val labelItem = curr?.data as? NavBarDataItem
                        // Holds because onCreateViewHolder always builds a ConfigurableTextView; a
                        // null holder throws instead.
                        val textView = (viewHolder?.itemView ?: throw NullPointerException("null cannot be cast to non-null type com.tencent.wework.common.views.ConfigurableTextView")) as ConfigurableTextView
                        if (labelItem != null) {
                            textView.text = labelItem.itemLabel
                            textView.textSize = 13f
                            // Style follows the caller's flag, not the position. For example, with
                            // three segments where only the third is flagged, the first two are
                            // gray with an arrow and the third is black with no drawable.
                            if (labelItem.isLast) {
                                textView.setTextColor(WwUtil.getColor(com.tencent.wework.qydisk.R.color.black_text_color))
                                textView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
                            } else {
                                textView.setTextColor(WwUtil.getColor(com.tencent.wework.qydisk.R.color.common_gray_text_color))
                                textView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.icon_nav_arrow,0)
                            }
                            
                            // Each bind sets a new listener that captures this cell's item, so a
                            // recycled cell reports its current segment.
                            textView.setOnClickListener(object: OnClickListener {
                                override fun onClick(v: View) {
                                    mInnerClickListener?.onItemClicked(v,labelItem)
                                }
                            })
                        }
                    }
                }
            })
    
            mListAdapter.notifyDataSetChanged()
            // Keep the last (current) segment of the path in view
            listView.post(object : Runnable {
                override fun run() {
                    val listView = findViewById<RecyclerView>(R.id.nav_bar_list_view)
                    // Posting defers the scroll until the new items are laid out. The list is
                    // non-empty here, so the index is valid: four segments scroll to position 3.
                    listView.scrollToPosition(list.size - 1)
                }
            })
            
            
        } else {
            val listView = findViewById<RecyclerView>(R.id.nav_bar_list_view)
            // GONE frees the bar's space; the adapter keeps its previous items.
            listView.visibility = View.GONE
        }
    }
    
    
    interface InnerItemClickListener {
        fun onItemClicked(view: View, itemData: NavBarDataItem)
    }
    
    /**
     * itemId is not read in this view; it travels back through onItemClicked so the caller can
     * tell which segment was tapped.
     */
    data class NavBarDataItem(val itemId: String, val itemLabel: String, val isLast: Boolean)
}
