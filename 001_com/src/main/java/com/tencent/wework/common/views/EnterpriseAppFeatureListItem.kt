/*
 * Row of three text slots for the list card. setData resets every slot, then fills and reveals as
 * many slots as the list has entries. Each slot's tap reports its index and stored string to the
 * single listener, and taps on slots beyond the data report nothing. setIsGrid only recolors the
 * two dividers.
 */
package com.tencent.wework.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.WwUtil

class EnterpriseAppFeatureListItem : BaseLinearLayout {
    /**
     * List from the last setData, read at tap time; it is kept even when its size is outside 1 to
     * 3 and nothing is shown.
     */
    private var mData: List<String>? = null

    private var mListener: ButtonClickListener? = null
    fun setButtoClickListener(listener: ButtonClickListener) {
        mListener = listener
    }

    fun setData(data: List<String>?) {
        mData = data
        // reset runs before the null check, so passing null still clears earlier entries and hides
        // slots 2 and 3.
        reset()
        if (data == null) return
        // Example: size 2 sets titles 1 and 2 and shows item 2, while item 3 stays GONE from
        // reset; size 0 or 4 matches no branch and leaves everything blank.
        when (data.size) {
            3 -> {
                (findViewById(R.id.list_title_1) as ConfigurableTextView).text = data[0]
                (findViewById(R.id.list_title_2) as ConfigurableTextView).text = data[1]
                (findViewById(R.id.list_title_3) as ConfigurableTextView).text = data[2]
                (findViewById(R.id.list_item_2) as LinearLayout).visibility = View.VISIBLE
                (findViewById(R.id.list_item_3) as LinearLayout).visibility = View.VISIBLE
            }
            2 -> {
                (findViewById(R.id.list_title_1) as ConfigurableTextView).text = data[0]
                (findViewById(R.id.list_title_2) as ConfigurableTextView).text = data[1]
                (findViewById(R.id.list_item_2) as LinearLayout).visibility = View.VISIBLE
            }
            1 -> {
                (findViewById(R.id.list_title_1) as ConfigurableTextView).text = data[0]
            }
        }
    }

    /**
     * Clears the three texts only and leaves slot visibility unchanged.
     */
    fun init() {
        (findViewById(R.id.list_title_1) as ConfigurableTextView).text = ""
        (findViewById(R.id.list_title_2) as ConfigurableTextView).text = ""
        (findViewById(R.id.list_title_3) as ConfigurableTextView).text = ""
    }

    /**
     * Returns to the one-slot state: blank texts with slots 2 and 3 GONE.
     */
    fun reset() {
        init()
        (findViewById(R.id.list_item_2) as LinearLayout).visibility = View.GONE
        (findViewById(R.id.list_item_3) as LinearLayout).visibility = View.GONE
    }

    fun setIsGrid(isGrid: Boolean) {
        (findViewById(R.id.divider_2) as View).setBackgroundColor(
            WwUtil.getColor(if (isGrid) R.color.color_fff0f0f0 else R.color.color_ffe5e5e5)
        )
        (findViewById(R.id.divider_3) as View).setBackgroundColor(
            WwUtil.getColor(if (isGrid) R.color.color_fff0f0f0 else R.color.color_ffe5e5e5)
        )
    }

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun initLayout(inflater: LayoutInflater?): View {
        return inflater!!.inflate(R.layout.enterprise_app_feature_list_item, this)
    }

    override fun initView() {
        super.initView()
        (findViewById(R.id.list_title_1) as ConfigurableTextView).setOnClickListener {
            // Slot 0 fires even when mData is null or empty, passing null with index 0; slots 2
            // and 3 fire only when the data holds that many entries.
            mListener?.onButtonClick(
                mData?.getOrNull(0),
                0
            )
        }
        (findViewById(R.id.list_title_2) as ConfigurableTextView).setOnClickListener {
            if ((mData?.size ?: 0) > 1)
                mListener?.onButtonClick(mData?.get(1), 1)
        }
        (findViewById(R.id.list_title_3) as ConfigurableTextView).setOnClickListener {
            if ((mData?.size ?: 0) > 2)
                mListener?.onButtonClick(mData?.get(2), 2)
        }
    }

    interface ButtonClickListener {
        fun onButtonClick(value: String?, index: Int)
    }
}
