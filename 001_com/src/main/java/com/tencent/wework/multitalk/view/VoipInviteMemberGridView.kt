/*
 * Lays out up to six user avatars followed by an "add" button in a grid with seven square cells
 * per row. showUsers trims the list, grows or shrinks the set of child views to match it, binds
 * the avatars and turns the last child into the add button. onMeasure works out the cell side from
 * the available width and stores it in size. onLayout reads that stored value to place each child
 * by row and column, so it relies on an earlier measure pass.
 */
package com.tencent.wework.multitalk.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.dip2px
import com.tencent.wework.common.views.PhotoImageView
import com.tencent.weworklocal.foundation.model.User

class VoipInviteMemberGridView : FrameLayout {
    private var userList = mutableListOf<User>()
    private var size = 0
    private val padding = 12.dip2px()
    private val addRes = R.drawable.group_setting_member_add2
    private val ITEM_COUNT = 7
    private val MAX_USER = 6
    var onAddClickCallback: (() -> Unit)? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    fun showUsers(users: List<User>) {
        userList.clear()
        // Users past the sixth are dropped, so there are at most seven children and they always
        // fit in one row of seven.
        userList.addAll(if (users.size > MAX_USER) users.subList(0, MAX_USER) else users)
        // one avatar per user plus the trailing "add" button
        val itemCount = userList.size + 1
        if (childCount < itemCount) {
            repeat(itemCount - childCount) { addView(PhotoImageView(context)) }

        } else if (childCount > itemCount) {
            // Extra children are removed from the front; the ones left are all rebound below, so
            // it does not matter which views are kept.
            repeat(childCount - itemCount) { removeViewAt(0) }
        }
        if (childCount > 1) {
            userList.forEachIndexed { i, u ->
                (getChildAt(i) as PhotoImageView).apply {
                    setContact(u.rtxAvatarUrl)
                    // The empty listener replaces any add callback left over from when this reused
                    // child was the last one.
                    setOnClickListener { }
                }
            }
        }

        (getChildAt(childCount - 1) as PhotoImageView).apply {
            setImageResource(addRes)
            setOnClickListener { onAddClickCallback?.invoke() }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = MeasureSpec.getSize(widthMeasureSpec)
        // Seven cells and six gaps fill the width: with 720 px and a 36 px padding, (720 - 216) /
        // 7 = 72 px per cell, and every child is measured to exactly that square.
        this.size = (size - padding * (ITEM_COUNT - 1)) / ITEM_COUNT
        val spec = MeasureSpec.makeMeasureSpec(this.size, MeasureSpec.EXACTLY)
        for (i in 0 until childCount) {
            getChildAt(i).measure(spec, spec)
        }
        // Rows needed at seven items per row: 7 children give (6 / 7) + 1 = 1 row, and the height
        // adds a padding gap only between rows.
        val rowCount = (childCount - 1) / ITEM_COUNT + 1
        setMeasuredDimension(size, rowCount * this.size + (rowCount - 1) * padding)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        for (i in 0 until childCount) {
            getChildAt(i).apply {
                // Row and column come from the child index, so the add button, as the last child,
                // always sits right after the final avatar.
                val y = i / ITEM_COUNT
                val x = i % ITEM_COUNT
                layout(
                    x * (size + padding),
                    y * (size + padding),
                    x * (size + padding) + size,
                    y * (size + padding) + size
                )
            }
        }


    }
}
