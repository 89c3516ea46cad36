/*
 * Row of four fixed key/value slots that displays pairs and reports taps. setData stores the list,
 * resets every text to the "- -" placeholder, then fills slots in order and hides the unused ones.
 * A tap on a slot is mapped to an index from 0 to 3 and forwarded with the stored pair for that
 * index, or with placeholders when there is none. reset changes only texts, never visibility.
 */
package com.tencent.wework.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.veltevio.wxwork.R
import com.tencent.android.support.util.StringUtil

class EnterpriseAppFeatureKeyValueItem : BaseLinearLayout {

    constructor(context: Context?) : super(context)


    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    private var mListener:ButtonClickListener? = null
    /**
     * Last list given to setData. It is kept so taps can look up the pair for their slot, and it
     * may hold more than four pairs.
     */
    private var mData:List<Pair<String, String>>? = null
    /**
     * Placeholder shown in empty slots, and sent as both key and value when a tapped slot has no
     * pair.
     */
    private val empty_str = "- -"

    override fun initLayout(inflater: LayoutInflater?): View {
        return inflater!!.inflate(R.layout.enterprise_app_feature_key_value_item, this)
    }

    override fun initView() {
        super.initView()
        // Each slot's listener passes its fixed position, so item1 to item4 map to indexes 0 to 3.
        this.findViewById<LinearLayout>(R.id.item1).setOnClickListener {
            onItemClick(0)
        }

        this.findViewById<LinearLayout>(R.id.item2).setOnClickListener {
            onItemClick(1)
        }

        this.findViewById<LinearLayout>(R.id.item3).setOnClickListener {
            onItemClick(2)
        }

        this.findViewById<LinearLayout>(R.id.item4).setOnClickListener {
            onItemClick(3)
        }
    }

    private fun onItemClick(index:Int) {
        // Covers missing data and taps on a slot beyond the list, e.g. index 2 with a two-pair
        // list: the listener still gets the index, with placeholder key and value.
        if (mData == null || mData!!.size <= index) {
            if (mListener != null) {
                mListener!!.onButtonClick(empty_str, empty_str, index)
            }
            return
        }

        if (mListener != null) {
            // Strings go out as stored, so an empty key or value is sent empty even though it is
            // displayed as the placeholder.
            mListener!!.onButtonClick(mData?.get(index)?.first, mData?.get(index)?.second, index)
        }
    }

    fun setButtoClickListener(listener: ButtonClickListener) {
        this.mListener = listener
    }

    fun setData(data:List<Pair<String, String>>?) {
        this.mData = data
        // Reset runs before the size check, so an empty or null list leaves placeholder text
        // everywhere. Slot visibility then stays as the previous call left it.
        this.reset()
        if (data == null || data.isEmpty()) {
            return;
        }
        val size = data.size
        // The size decides how many slots are shown. For example, two pairs fill item1 and item2
        // and hide item3 and item4. item1 is never hidden.
        when (size) {
            1 -> {
                findViewById<TextView>(R.id.item1KeyTv).text = getStringOrEmptyStr(data[0].first)
                findViewById<TextView>(R.id.item1ValueTv).text = getStringOrEmptyStr(data[0].second)
                findViewById<LinearLayout>(R.id.item2).visibility = View.GONE
                findViewById<LinearLayout>(R.id.item3).visibility = View.GONE
                findViewById<LinearLayout>(R.id.item4).visibility = View.GONE
            }
            2 -> {
                findViewById<TextView>(R.id.item1KeyTv).text = getStringOrEmptyStr(data[0].first)
                findViewById<TextView>(R.id.item1ValueTv).text = getStringOrEmptyStr(data[0].second)
                findViewById<LinearLayout>(R.id.item2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.item2KeyTv).text = getStringOrEmptyStr(data[1].first)
                findViewById<TextView>(R.id.item2ValueTv).text = getStringOrEmptyStr(data[1].second)
                findViewById<LinearLayout>(R.id.item3).visibility = View.GONE
                findViewById<LinearLayout>(R.id.item4).visibility = View.GONE
            }
            3 -> {
                findViewById<TextView>(R.id.item1KeyTv).text = getStringOrEmptyStr(data[0].first)
                findViewById<TextView>(R.id.item1ValueTv).text = getStringOrEmptyStr(data[0].second)
                findViewById<LinearLayout>(R.id.item2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.item2KeyTv).text = getStringOrEmptyStr(data[1].first)
                findViewById<TextView>(R.id.item2ValueTv).text = getStringOrEmptyStr(data[1].second)
                findViewById<LinearLayout>(R.id.item3).visibility = View.VISIBLE
                findViewById<TextView>(R.id.item3KeyTv).text = getStringOrEmptyStr(data[2].first)
                findViewById<TextView>(R.id.item3ValueTv).text = getStringOrEmptyStr(data[2].second)
                findViewById<LinearLayout>(R.id.item4).visibility = View.GONE
            }
            else -> {
                findViewById<TextView>(R.id.item1KeyTv).text = getStringOrEmptyStr(data[0].first)
                findViewById<TextView>(R.id.item1ValueTv).text = getStringOrEmptyStr(data[0].second)
                findViewById<LinearLayout>(R.id.item2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.item2KeyTv).text = getStringOrEmptyStr(data[1].first)
                findViewById<TextView>(R.id.item2ValueTv).text = getStringOrEmptyStr(data[1].second)
                findViewById<LinearLayout>(R.id.item3).visibility = View.VISIBLE
                findViewById<TextView>(R.id.item3KeyTv).text = getStringOrEmptyStr(data[2].first)
                findViewById<TextView>(R.id.item3ValueTv).text = getStringOrEmptyStr(data[2].second)
                findViewById<LinearLayout>(R.id.item4).visibility = View.VISIBLE
                findViewById<TextView>(R.id.item4KeyTv).text = getStringOrEmptyStr(data[3].first)
                findViewById<TextView>(R.id.item4ValueTv).text =  getStringOrEmptyStr(data[3].second)
            }
        }
    }

    /**
     * Restores placeholder text in all eight text views without touching visibility, so hidden
     * slots stay hidden.
     */
    fun reset() {
        findViewById<TextView>(R.id.item1KeyTv).text = empty_str
        findViewById<TextView>(R.id.item1ValueTv).text = empty_str
        findViewById<TextView>(R.id.item2KeyTv).text = empty_str
        findViewById<TextView>(R.id.item2ValueTv).text = empty_str
        findViewById<TextView>(R.id.item3KeyTv).text = empty_str
        findViewById<TextView>(R.id.item3ValueTv).text = empty_str
        findViewById<TextView>(R.id.item4KeyTv).text = empty_str
        findViewById<TextView>(R.id.item4ValueTv).text = empty_str
    }

    /**
     * Null or empty strings display as the placeholder; anything else is returned unchanged.
     */
    private fun getStringOrEmptyStr(str:String?):String? {
        return if (StringUtil.isNullOrEmpty(str)) {
            empty_str
        } else {
             str
        }
    }

    /**
     * Receives the tapped slot's key, value and zero-based index.
     */
    interface ButtonClickListener {
        fun onButtonClick(key:String?, value:String?, index:Int)
    }
}
