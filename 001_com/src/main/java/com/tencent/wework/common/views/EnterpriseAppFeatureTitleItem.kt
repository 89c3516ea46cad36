/*
 * Title row for a feature card with icon, title, mini-app badge and a right-hand edit control.
 * setIsGrid records the style, and setEditMode and setEditClickListener branch on it, so it has to
 * be called before them. Grid style uses the next arrow image as the edit control, and list style
 * uses a right-hand text. Each edit control is tagged with the given index so a shared listener
 * can tell cards apart.
 */
package com.tencent.wework.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.WwUtil

class EnterpriseAppFeatureTitleItem : BaseRelativeLayout {
    /**
     * False until setIsGrid is called, so the edit methods use list behaviour by default.
     */
    private var mIsGrid = false
    private var mIconUrl = ""
    private var mTitle = ""

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun initLayout(inflater: LayoutInflater?): View {
        return inflater!!.inflate(R.layout.enterprise_app_feature_title_item, this)
    }

    override fun initView() {
        super.initView()
        (findViewById(R.id.icon) as PhotoImageView).setRoundedCornerMode(true, WwUtil.dip2px(2f).toFloat())
    }

    fun setData(iconUrl: String, title: String, isSupportSmallImage: Boolean) {
        mIconUrl = iconUrl
        mTitle = title
        // The flag chooses setContact or setImage for the icon; both fall back to app_default.
        if (isSupportSmallImage) {
            (findViewById(R.id.icon) as PhotoImageView).setContact(mIconUrl, R.drawable.app_default)
        } else {
            (findViewById(R.id.icon) as PhotoImageView).setImage(mIconUrl, R.drawable.app_default)
        }
        (findViewById(R.id.titleTv) as ConfigurableTextView).text = title
    }

    fun setIsGrid(isGrid: Boolean) {
        mIsGrid = isGrid
        (findViewById(R.id.divider) as View).setBackgroundColor(
            WwUtil.getColor(
                if (mIsGrid)
                    R.color.color_fff0f0f0
                else
                    R.color.color_ffe5e5e5
            )
        )
    }

    fun setEditMode(isEdit: Boolean, isHide: Boolean) {
        // Grid: the right text is always hidden, and in edit mode the arrow shows the add icon for
        // a hidden app or the hide icon for a shown one. The arrow's visibility is not touched, so
        // an earlier setNextIconVisible(false) persists.
        if (mIsGrid) {
            (findViewById(R.id.right_text) as ConfigurableTextView).visibility = View.GONE
            if (isEdit)
                (findViewById(R.id.next) as ImageView)
                    .setImageResource(if (isHide) R.drawable.enterprise_app_add else R.drawable.enterprise_app_hide)
            else
                (findViewById(R.id.next) as ImageView).setImageResource(R.drawable.setting_next_normal) } else {
            // List: edit mode swaps the arrow for a text reading show at home page or hide,
            // depending on isHide; leaving edit mode restores the arrow.
            if (isEdit) {
                (findViewById(R.id.right_text) as ConfigurableTextView).visibility = View.VISIBLE
                (findViewById(R.id.next) as ImageView).visibility = View.GONE
                (findViewById(R.id.right_text) as ConfigurableTextView).text = WwUtil.getString(
                    if (isHide) R.string.enterprise_app_show_at_home_page else R.string.common_hide
                )
            } else {
                (findViewById(R.id.right_text) as ConfigurableTextView).visibility = View.GONE
                (findViewById(R.id.next) as ImageView).visibility = View.VISIBLE
            }
        }
    }

    fun setEditClickListener(listener: View.OnClickListener?, index: Int) {
        // Listener and tag go on the control that setEditMode uses for this style; for example,
        // index 4 in list style tags right_text with 4.
        if (mIsGrid) {
            (findViewById(R.id.next) as ImageView).setOnClickListener(listener)
            (findViewById(R.id.next) as ImageView).setTag(index)
        } else {
            (findViewById(
                R.id.right_text
            ) as ConfigurableTextView
                    ).setOnClickListener(listener)
            (findViewById(R.id.right_text) as ConfigurableTextView).tag = index
        }
    }

    fun setNextIconVisible(visible: Boolean) {
        (findViewById(R.id.next) as ImageView).visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setMiniAppIconVisible(visible: Boolean) {
        (findViewById(R.id.mini_app) as ImageView).visibility = if (visible) View.VISIBLE else View.GONE
    }
}
