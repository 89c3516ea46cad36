/*
 * A card-style contact profile header that inflates its layout into itself, forwards taps on its
 * rows to a listener, and offers setters that fill text and hide empty rows. The header has two
 * layouts: a unit name places the info block below a unit row, and no unit name centers it
 * vertically; layout rules change only when the mode actually changes. The title is built in two
 * steps. The gender, favorite, star and departure setters only record icon spans in a four-slot
 * array, and configureTitle must then be called, after name is set, to render the name with those
 * icons appended. The photo URL is stored so a later tap can open the large head view.
 */
package com.tencent.wework.contact.views

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.veltevio.wxwork.R
import com.rockerhieu.emojicon.EmojiconTextView
import com.tencent.wework.common.controller.CommonShowHeadActivity
import com.tencent.wework.common.utils.StringUtil
import com.tencent.wework.common.utils.WwLog
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.BaseFrameLayout
import com.tencent.wework.common.views.PhotoImageView
import com.tencent.wework.common.views.WaterMaskRelativeLayout
import com.tencent.wework.contact.utils.CrossDeployUtil

import kotlin.jvm.JvmOverloads

/**
 * 联系人详情页名片样式控件
 */
class ContactProfileCardView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) : BaseFrameLayout(context, attrs) {

    companion object {
        const val TAG = "ContactProfileCardView"

        /**
         * DEFAULT_MODE centers the info block vertically; UNIT_MODE shows the unit row and puts
         * the info block below it.
         */
        const val DEFAULT_MODE = 0
        const val UNIT_MODE = 1

        /**
         * Alpha applied to the photo by setDeparture(true); setDeparture(false) restores 1.0.
         */
        const val DEPARTURE_PHOTO_ALPHA = 0.6f

        // 标题上用于标识性别/常用联系人/星级联系人/离职的小图标索引
        const val GENDER_IDX = 0
        /**
         * Slot indices into iconArray. Icons are drawn after the name in this index order, and
         * MAX_IDX is the slot count.
         */
        const val FAVORITE_IDX = 1
        const val STAR_IDX = 2
        const val DEPART_IDX = 3
        const val MAX_IDX = 4
    }

    /**
     * UI点击事件回调
     */
    interface IItemClickListener {
        /**
         * The only member without a default body, so every implementer must handle unit taps; the
         * other callbacks do nothing unless overridden.
         */
        fun onUnitClick(v: View)
        fun onPhotoClick(v: View) {}
        fun onNameClick(v: View) {}
        fun onAliasClick(v: View) {}
        fun onNicknameClick(v: View) {}
        fun onJobClick(v: View) {}
    }

    /**
     * Stays null until setClickListener is called, so taps before that are ignored by the safe
     * calls in bindView.
     */
    private var mClickListener: IItemClickListener? = null

    /**
     * 当前显示模式（DEFAULT_MODE/UNIT_MODE）
     */
    private var mode = DEFAULT_MODE
    /**
     * Read when the photo is tapped rather than when the listener is built, so the tap always uses
     * the most recent URL passed to setPhotoImage.
     */
    private var mImageUrl: String = ""

    /**
     * 水印内边距
     */
    private val waterMaskPadding = WwUtil.dip2px(14f)

    // 展示上述小图标时使用的ImageSpan
    private val maleIcon = VerticalImageSpan(WwUtil.APPLICATION_CONTEXT, R.drawable.card_male)
    private val femaleIcon = VerticalImageSpan(WwUtil.APPLICATION_CONTEXT, R.drawable.card_female)
    private val favoriteIcon = VerticalImageSpan(WwUtil.APPLICATION_CONTEXT, R.drawable.favorite_contact)
    private val starIcon = VerticalImageSpan(WwUtil.APPLICATION_CONTEXT, R.drawable.card_star_person)
    /**
     * Each span is created once per view and reused by every configureTitle call.
     */
    private val departIcon = VerticalImageSpan(WwUtil.APPLICATION_CONTEXT, R.drawable.departure)

    /**
     * Only configureTitle reads this. Assigning it does not change the displayed title until
     * configureTitle runs again.
     */
    var name: String = ""

    /**
     * When true, configureTitle appends a cross-deploy tag after the icons.
     */
    private var isOtherCrossDeploy: Boolean = false

    // [0]:gender [1]:favorite [2]:star [3]:depart
    private val iconArray = ArrayList<ImageSpan?>(MAX_IDX).also {
        // The gender slot starts as the male icon, and setGender only swaps it between male and
        // female. A gender icon is therefore always part of the title; the other slots start
        // empty.
        it.add(GENDER_IDX, maleIcon)
        it.add(FAVORITE_IDX, null)
        it.add(STAR_IDX, null)
        it.add(DEPART_IDX, null)
    }

    override fun initLayout(inflater: LayoutInflater): View {
        // attachToRoot is true, so the layout's children become children of this view, which is
        // why the findViewById calls on this view resolve them.
        return inflater.inflate(R.layout.contact_profile_card_view, this, true)
    }

    override fun bindView() {
        findViewById<EmojiconTextView>(R.id.contact_profile_unit_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // A tap on the unit text reports the enclosing unit LinearLayout, not the text
                // view that was tapped.
                mClickListener?.onUnitClick(this@ContactProfileCardView.findViewById<LinearLayout>(R.id.contact_profile_unit))
            }
        })
        findViewById<PhotoImageView>(R.id.contact_profile_photo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // setPhotoImage with clickable = true replaces this listener, after which
                // onPhotoClick is no longer delivered.
                mClickListener?.onPhotoClick(this@ContactProfileCardView.findViewById<PhotoImageView>(R.id.contact_profile_photo))
            }
        })
        findViewById<EmojiconTextView>(R.id.contact_profile_name).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mClickListener?.onNameClick(this@ContactProfileCardView.findViewById<EmojiconTextView>(R.id.contact_profile_name))
            }
        })
        findViewById<EmojiconTextView>(R.id.contact_profile_alias).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mClickListener?.onAliasClick(this@ContactProfileCardView.findViewById<EmojiconTextView>(R.id.contact_profile_alias))
            }
        })
        findViewById<EmojiconTextView>(R.id.contact_profile_nickname).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mClickListener?.onNicknameClick(this@ContactProfileCardView.findViewById<EmojiconTextView>(R.id.contact_profile_nickname))
            }
        })
        findViewById<EmojiconTextView>(R.id.contact_profile_job).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mClickListener?.onJobClick(this@ContactProfileCardView.findViewById<EmojiconTextView>(R.id.contact_profile_job))
            }
        })
    }

    fun setClickListener(listener: IItemClickListener) {
        this.mClickListener = listener
    }

    /**
     * The photo is not included; only the five text rows share this one listener.
     */
    fun setAllTextOnLongClickListener(listener: View.OnLongClickListener) {
        findViewById<EmojiconTextView>(R.id.contact_profile_unit_text).setOnLongClickListener(listener)
        findViewById<EmojiconTextView>(R.id.contact_profile_name).setOnLongClickListener(listener)
        findViewById<EmojiconTextView>(R.id.contact_profile_alias).setOnLongClickListener(listener)
        findViewById<EmojiconTextView>(R.id.contact_profile_nickname).setOnLongClickListener(listener)
        findViewById<EmojiconTextView>(R.id.contact_profile_job).setOnLongClickListener(listener)
    }

    /**
     * 设置名片背景水印
     */
    fun setWaterMask(seq: Array<Array<CharSequence?>?>) {
        // The same padding value is used on all four sides of the rect handed to the watermark
        // layout.
        val wIdle: Rect = Rect(waterMaskPadding, waterMaskPadding, waterMaskPadding, waterMaskPadding)
        findViewById<WaterMaskRelativeLayout>(R.id.contact_profile_container).setTextWaterMaskSeq(seq, wIdle)
    }

    fun setPhotoImage(url: String) {
        // Uses the default avatar and enables tap-to-enlarge, which overrides the onPhotoClick
        // callback.
        setPhotoImage(url, R.drawable.contact_avatar_default, true)
    }

    /**
     * 设置名片头像
     *
     * @param defaultResId 默认头像的资源id
     * @param clickable 点击头像时是否查看大图
     */
    fun setPhotoImage(url: String, defaultResId: Int, clickable: Boolean) {
        WwLog.log(Log.INFO, TAG, "setPhotoImage, url = $url")
        mImageUrl = url
        findViewById<PhotoImageView>(R.id.contact_profile_photo).setContact(url, defaultResId)
        // When clickable is false, the listener that was already set (from bindView or an earlier
        // call) is left in place rather than cleared.
        if (clickable) {
            findViewById<PhotoImageView>(R.id.contact_profile_photo).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val intent: Intent = Intent(context, CommonShowHeadActivity::class.java)
                    intent.putExtra("popupAnimation", true)
                    // The large-image screen receives the URL under this extra key, along with the
                    // popup animation flag.
                    intent.putExtra("extra_key_head_url", mImageUrl)
                    context.startActivity(intent)
                }
            })
        }
    }

    fun setPhotoImageState(status: Int) {
        findViewById<PhotoImageView>(R.id.contact_profile_photo).setImageStatus(status)
    }

    fun setUnitName(unitName: String?) {
        // Null or empty switches to default mode and leaves the old unit text in place, hidden
        // together with the unit row.
        if (unitName.isNullOrEmpty()) {
            switchDisplayMode(DEFAULT_MODE)
        } else {
            switchDisplayMode(UNIT_MODE)
            findViewById<EmojiconTextView>(R.id.contact_profile_unit_text).text = unitName
        }
    }

    fun setUnitNameStyle(size: Float, color: Int) {
        findViewById<EmojiconTextView>(R.id.contact_profile_unit_text).textSize = size
        findViewById<EmojiconTextView>(R.id.contact_profile_unit_text).setTextColor(color)
    }

    fun setUnitRightDrawable(resId: Int) {
        // The compound drawables array is ordered left, top, right, bottom. The left drawable
        // (index 0) is kept, the right one is replaced, and top and bottom are cleared.
        val drawables: Array<Drawable?> = findViewById<EmojiconTextView>(R.id.contact_profile_unit_text).compoundDrawables
        findViewById<EmojiconTextView>(R.id.contact_profile_unit_text).setCompoundDrawablesWithIntrinsicBounds(drawables[0], null, WwUtil.getDrawable(resId), null)
    }

    fun setUnitLeftDrawable(resId: Int) {
        val drawables: Array<Drawable?> = findViewById<EmojiconTextView>(R.id.contact_profile_unit_text).compoundDrawables
        // Mirrors setUnitRightDrawable: the right drawable (index 2) is kept and the left one is
        // replaced.
        findViewById<EmojiconTextView>(R.id.contact_profile_unit_text).setCompoundDrawablesWithIntrinsicBounds(WwUtil.getDrawable(resId), null, drawables[2], null)
    }

    fun setUnitArrowVisibility(isShow: Boolean) {
        findViewById<ImageView>(R.id.contact_profile_unit_arrow).visibility = if (isShow) View.VISIBLE else View.GONE
    }

    @JvmOverloads
    @SuppressLint("SetTextI18n")
    fun setExternalName(name: String, prefix: String? = null) {
        // A null prefix adds nothing. Visibility depends only on name, so a non-empty prefix with
        // an empty name still hides the row.
        findViewById<EmojiconTextView>(R.id.contact_profile_external_name).text = (prefix ?: "") + name
        findViewById<EmojiconTextView>(R.id.contact_profile_external_name).visibility = getVisibility(name.isEmpty())
    }

    fun setIsOtherCrossDeploy(isOtherCrossDeploy: Boolean) {
        this.isOtherCrossDeploy = isOtherCrossDeploy
    }

    /**
     * 设置标题，自动拼装[性别/常用联系人/星级联系人/离职]状态的样式
     */
    fun configureTitle() {
        // Icon spans start right after the name; each visible icon occupies one placeholder
        // character.
        var nameStart = name.length
        // 替换上述小图标增加的字数
        val iconCount: Int = getVisibleIconCount()
        // Placeholder text of iconCount characters, which the icon spans below draw over.
        val noiseStr: String? = StringUtil.getFixLengthHolderString(iconCount)
        val manager = SpannableStringBuilder("$name$noiseStr")
        (0 until MAX_IDX).forEach { i ->
            iconArray[i]?.let {
                // The pre-increment advances only for non-null slots, so the spans stay
                // contiguous. For example, name "Ann" with gender and star set gives iconCount 2:
                // gender covers [3,4), favorite is skipped, and star covers [4,5).
                manager.setSpan(it, nameStart, ++nameStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        if (isOtherCrossDeploy) {
            // Appended after the placeholders, so the tag sits to the right of all the icons.
            manager.append(CrossDeployUtil.getCrossDeployTagLimitMargin(WwUtil.getDimen(R.dimen.dp5)))
        }
        findViewById<EmojiconTextView>(R.id.contact_profile_name).text = manager
    }

    fun setGender(female: Boolean) {
        if (female) {
            // Like the other icon setters, this only updates the array; the title is rebuilt only
            // by configureTitle.
            iconArray[GENDER_IDX] = femaleIcon
        } else {
            iconArray[GENDER_IDX] = maleIcon
        }
    }

    fun setFavorite(favorite: Boolean) {
        iconArray[FAVORITE_IDX] = if (favorite) favoriteIcon else null
    }

    fun setStar(star: Boolean) {
        iconArray[STAR_IDX] = if (star) starIcon else null
    }

    fun setDeparture(depart: Boolean) {
        if (depart) {
            iconArray[DEPART_IDX] = departIcon
            // Departure also dims the photo, not just the title icon, and this takes effect right
            // away without configureTitle.
            findViewById<PhotoImageView>(R.id.contact_profile_photo).setAlpha(DEPARTURE_PHOTO_ALPHA)
        } else {
            iconArray[DEPART_IDX] = null
            findViewById<PhotoImageView>(R.id.contact_profile_photo).setAlpha(1.0f)
        }
    }

    fun setAlias(alias: String) {
        findViewById<EmojiconTextView>(R.id.contact_profile_alias).text = alias
        // An empty alias hides the row entirely; the same rule applies to nickname, job and the
        // additional message.
        findViewById<EmojiconTextView>(R.id.contact_profile_alias).visibility = getVisibility(alias.isEmpty())
    }

    fun setNickName(nickname: String) {
        findViewById<EmojiconTextView>(R.id.contact_profile_nickname).text = nickname
        findViewById<EmojiconTextView>(R.id.contact_profile_nickname).visibility = getVisibility(nickname.isEmpty())
    }

    fun setJob(job: String) {
        findViewById<EmojiconTextView>(R.id.contact_profile_job).text = job
        findViewById<EmojiconTextView>(R.id.contact_profile_job).visibility = getVisibility(job.isEmpty())
    }

    fun setAdditionalMsg(str: String) {
        findViewById<EmojiconTextView>(R.id.contact_profile_additional).text = str
        findViewById<EmojiconTextView>(R.id.contact_profile_additional).visibility = getVisibility(str.isEmpty())
    }

    fun setFootText(str: String) {
        findViewById<EmojiconTextView>(R.id.contact_profile_apply_content).text = str
        // The footer container's visibility is driven by the text. The card's bottom padding is
        // 34dp with no footer and 0 with one, while the other three paddings are kept.
        findViewById<LinearLayout>(R.id.contact_profile_foot_view).visibility = getVisibility(str.isEmpty())
        if (str.isEmpty()) {
            findViewById<WaterMaskRelativeLayout>(R.id.contact_profile_container).setPadding(
                findViewById<WaterMaskRelativeLayout>(R.id.contact_profile_container).paddingLeft,
                findViewById<WaterMaskRelativeLayout>(R.id.contact_profile_container).paddingTop,
                findViewById<WaterMaskRelativeLayout>(R.id.contact_profile_container).paddingRight,
                WwUtil.dip2px(34f))
        } else {
            findViewById<WaterMaskRelativeLayout>(R.id.contact_profile_container).setPadding(
                findViewById<WaterMaskRelativeLayout>(R.id.contact_profile_container).paddingLeft,
                findViewById<WaterMaskRelativeLayout>(R.id.contact_profile_container).paddingTop,
                findViewById<WaterMaskRelativeLayout>(R.id.contact_profile_container).paddingRight,
                WwUtil.dip2px(0f))
        }
    }

    /**
     * 根据显示模式改变名片头容器子控件的布局
     */
    private fun switchDisplayMode(mode: Int) {
        // The initial mode is DEFAULT_MODE, so a first call with an empty unit name makes no
        // layout change and the inflated layout stays as it is.
        if (mode == this.mode) {
            return
        }
        this.mode = mode
        // An unknown value is still stored as the mode but applies no layout change.
        when (mode) {
            DEFAULT_MODE -> configDefaultMode()
            UNIT_MODE -> configUnitMode()
        }
    }

    private fun configDefaultMode() {
        findViewById<LinearLayout>(R.id.contact_profile_unit).visibility = View.GONE
        // The existing params object is changed in place and never passed back through
        // setLayoutParams.
        val params: RelativeLayout.LayoutParams = findViewById<LinearLayout>(R.id.contact_profile_info).getLayoutParams() as RelativeLayout.LayoutParams
        // BELOW is removed first so the centered block does not keep a stale rule anchoring it
        // under the hidden unit row.
        params.removeRule(RelativeLayout.BELOW)
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
    }

    private fun configUnitMode() {
        findViewById<LinearLayout>(R.id.contact_profile_unit).visibility = View.VISIBLE
        val params: RelativeLayout.LayoutParams = findViewById<LinearLayout>(R.id.contact_profile_info).getLayoutParams() as RelativeLayout.LayoutParams
        // CENTER_VERTICAL is dropped so the block is positioned only by BELOW in unit mode.
        params.removeRule(RelativeLayout.CENTER_VERTICAL)
        params.addRule(RelativeLayout.BELOW, R.id.contact_profile_unit)
    }

    /**
     * Counts the non-null slots. Because the gender slot is always filled, the result ranges from
     * 1 to 4.
     */
    private fun getVisibleIconCount(): Int {
        var cnt: Int = 0
        (0 until MAX_IDX).forEach { i ->
            cnt += if (iconArray[i] != null) 1 else 0
        }
        return cnt
    }

    /**
     * Built from the texts currently shown rather than stored fields; any failure while reading
     * the views is logged and yields an empty string.
     */
    override fun toString(): String {
        try {
            return "[unit: ${findViewById<EmojiconTextView>(R.id.contact_profile_unit_text).text}, title: ${findViewById<EmojiconTextView>(R.id.contact_profile_name).text}, " +
                    "alias: ${findViewById<EmojiconTextView>(R.id.contact_profile_alias).text}, nickname: ${findViewById<EmojiconTextView>(R.id.contact_profile_nickname).text}, image url: $mImageUrl" +
                    "job: ${findViewById<EmojiconTextView>(R.id.contact_profile_job).text}]"
        } catch (e: Throwable) {
            WwLog.log(Log.INFO, TAG, "toString failed")
            return ""
        }
    }

    /**
     * Maps empty content to GONE, so hidden rows take no space in the layout.
     */
    private fun getVisibility(empty: Boolean): Int {
        return if (empty) View.GONE else View.VISIBLE
    }

}
