/*
 * Lays out equal avatar tiles in one horizontally centred vertical column and reports the column's
 * width and total height. generateGridParams stores the tile count in size, and getContainerHeight
 * reads it, so the height follows the last count passed to generateGridParams or setSize.
 * Parameter arrays are cached per tile count. factory returns a meeting view holder factory when
 * sdkApi.type is 5, and an avatar factory otherwise.
 */
package com.tencent.wework.multitalk.layout

import android.util.SparseArray
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi
import com.tencent.wework.multitalk.view.AvatarLayoutHolderFactory
import com.tencent.wework.multitalk.view.IVoipLayoutHolder
import com.tencent.wework.multitalk.view.meeting.MeetingViewHolderFactory

/**
 * 共享文档多人之间
 * 纵向排列
 */
class ShareDocVListLayoutManager(
        val max:Int,
        val sdkApi: AbstractVoipSdkApi,
) : ILayoutManager() {

    private val TAG = "ShareDocVListLayoutManager"
    private var talkingAvatarWidth = WwUtil.dip2px(64f)
    private var talkingAvatarHeight = WwUtil.dip2px(64f)
    private var talkingAvatarPadding = 0
    /**
     * Keyed by tile count. A stored array is returned as is on each later call with the same
     * count, so its LayoutParams objects are reused.
     */
    private val gridParamsMap = SparseArray<Array<RelativeLayout.LayoutParams>>()

    private var size = 0

    override fun getContainerWidth(): Int {
        return talkingAvatarWidth
    }

    override fun getContainerHeight(): Int {
        // Each tile adds its height plus the gap, then one trailing gap is taken off. With size 3
        // and the gap at 0 this gives 3 × 64dp.
        return (talkingAvatarHeight + talkingAvatarPadding) * size - talkingAvatarPadding
    }

    override fun generateGridParams(parent: ViewGroup?, size: Int, vids:LongArray?): Array<RelativeLayout.LayoutParams> {
        Log.w(TAG, "generateGridParams max size ", max, size)
        this.size = size

        val alreadyTemplate = gridParamsMap.get(size)
        if (alreadyTemplate != null) {
            return alreadyTemplate
        }

        val list = mutableListOf<RelativeLayout.LayoutParams>()

        // The first tile is added without a size check and has no top margin, so a size of 0 or 1
        // gives a one-entry array.
        var pChild = RelativeLayout.LayoutParams(talkingAvatarWidth, talkingAvatarHeight)
        pChild.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        list.add(pChild)

        val t = talkingAvatarHeight + talkingAvatarPadding
        for (i in 1 until size) {
            pChild = RelativeLayout.LayoutParams(talkingAvatarWidth, talkingAvatarHeight)
            pChild.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
            // Tiles are placed by their offset from the container top, not relative to each other.
            // For example, tile 2 sits at 2 × (64dp + 0).
            pChild.topMargin = t * i
            list.add(pChild)
        }

        val template = list.toTypedArray()
        gridParamsMap.put(size, template)

        return list.toTypedArray()
    }

    override fun setSize(size: Int) {
        this.size = size
    }

    override fun mapSize(totalSize: Int): Int {
        return totalSize
    }

    override fun factory(): IVoipLayoutHolder.Factory {
        if (isMeeting()) {
            return MeetingViewHolderFactory.sharedFactory(
                    if (sdkApi.isVideoMeeting()) {
                        3
                    } else {
                        1
                    }
            )
        } else {
            return AvatarLayoutHolderFactory.sharedFactory()
        }
    }

    private fun isMeeting(): Boolean {
        return sdkApi.type == 5
    }

    override fun getLayoutType(): Int {
        return 6
    }
}
