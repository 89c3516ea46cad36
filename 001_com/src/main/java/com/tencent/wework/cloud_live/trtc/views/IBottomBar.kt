package com.tencent.wework.cloud_live.trtc.views

import android.graphics.drawable.Drawable
import android.view.View

/**
 * Contract shared by LiveBottomBar and the two bars it holds. LiveBottomBar sends some calls to
 * both bars and others only to the visible one, so each method's effect depends on which bar is
 * shown at the time.
 */
interface IBottomBar {
    /**
     * 关闭/开启连麦按钮
     * @param showLinkMic  true开启连麦，false关闭连麦
     */
    fun showLinkMic(showLinkMic : Boolean)

    /**
     * 显示引导分享相关
     * @param isGuideShare  true显示，false隐藏
     */
    fun showGuideShareMode(isGuideShare : Boolean)

    /**
     * 设置引导分享按钮的点击事件
     * @param onClickListener
     */
    fun setGuideShareClick(onClickListener : View.OnClickListener)

    /**
     * 设置邀请按钮的点击事件
     * @param onClickListener
     */
    fun setInviteClick(onClickListener : View.OnClickListener)



    /**
     * 设置连麦按钮点击事件
     * @param onClickListener
     */
    fun setLinkMicClick(onClickListener : View.OnClickListener)

    /**
     * 设置连麦的提示数
     * @param count
     */
    fun setMicUnread(count : Int)

    /**
     * 显示签到入口
     * @param visible  true显示，false 隐藏
     */
    fun showSignInEntrance(visible: Boolean)

    /**
     * 获取签到入口的view
     */
    fun getSignInLayout(): View

    /**
     * 显示/隐藏 评论按钮
     */
    fun setCommentsViewVisible(visible: Boolean)

    /**
     * 设置评论的点击事件
     */
    fun setCommentsViewClickListener(onClickListener: View.OnClickListener)

    /**
     * 设置评论总数和未读数
     */
    fun setCommentsViewCommentsCount(totalCount: Int, unReadCount: Int)

    /**
     * 设置评论的左侧图标
     */
    fun setCommentsViewDrawable(drawable : Drawable?)

    /**
     * 根据直播类型设置连麦图标
     */
    fun setLinkMicDrawableByLiveCategory()
}
