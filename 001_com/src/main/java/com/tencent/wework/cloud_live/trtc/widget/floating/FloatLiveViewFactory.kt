/*
 * Builds the floating live view for the role last given to setRoomInfo. An anchor gets
 * FloatLiveView and anyone else gets FloatAudienceLiveView. Both receive the stored room id and
 * user id and are attached to the window before being returned. Without a setRoomInfo call, create
 * uses roomId -1, an empty user id and the audience view.
 */
package com.tencent.wework.cloud_live.trtc.widget.floating

import android.content.Context
import com.tencent.wework.cloud_live.audience.floating.FloatAudienceLiveView
import com.tencent.wework.floating.FloatingViewFactory

class FloatLiveViewFactory :
    FloatingViewFactory<FloatLiveView> {

    private var roomId: Long = -1
    private var userId: String = ""
    private var isRoleAnchor: Boolean = false

    override fun create(context: Context): FloatLiveView {
        val floatLiveView =
            if (this.isRoleAnchor) FloatLiveView(context, roomId, userId) else FloatAudienceLiveView(
                context,
                roomId,
                userId
            )
        floatLiveView.attachToWindow()
        return floatLiveView
    }

    fun isRole() = isRoleAnchor

    fun setRoomInfo(roomId: Long, userId: String, isRoleAnchor: Boolean) {
        this.roomId = roomId
        this.userId = userId
        this.isRoleAnchor = isRoleAnchor
    }
}
