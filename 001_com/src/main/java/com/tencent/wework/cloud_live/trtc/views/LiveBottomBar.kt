/*
 * Hosts two alternative bottom toolbars, a NormalBottomBar and an EduBottomBar inflated from one
 * layout, and shows one of them while forwarding IBottomBar calls to them. Which bar is shown is
 * set either by setScene or by updateBottomBar, which reads the live config from LiveVideoEngine;
 * only setScene records the choice in scene. Calls are routed three ways: some go to both bars so
 * either is ready when switched in, some go only to whichever bar getBottomBar finds visible, and
 * the sales, share and invite extras go only to the normal bar.
 */
package com.tencent.wework.cloud_live.trtc.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.veltevio.wxwork.R
import com.tencent.wework.cloud_live.trtc.LiveVideoEngine
import com.tencent.wework.cloud_live.trtc.views.bottombar.EduBottomBar
import com.tencent.wework.cloud_live.trtc.views.bottombar.NormalBottomBar
import com.tencent.wework.cloud_live.trtc.views.widget.GuideShareView

class LiveBottomBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr), IBottomBar {
    private val TAG = "LiveBottomBar"
    /**
     * Both child bars, in the order normal then edu, filled at the end of init(); the loop-based
     * overrides such as showLinkMic reach every bar through it regardless of which one is visible.
     */
    private lateinit var iBottomBars: Array<IBottomBar>

    /**
     * Declared above the init block, so it already holds SCENE_NORMAL when init() runs;
     * updateBottomBar changes visibility without updating it.
     */
    private var scene = SCENE_NORMAL

    companion object {
        /**
         * 企业直播
         */
        val SCENE_NORMAL = 0

        /**
         * 小班课
         */
        val SCENE_EDU = 1
    }

    init {
        init()
    }

    /**
     * 获取当前显示的BottomBar
     */
    fun getBottomBar(): IBottomBar {
        // Decides by the normal bar's visibility alone: if it is GONE or INVISIBLE the edu bar is
        // returned, even when the edu bar is hidden too.
        return if (findViewById<NormalBottomBar>(R.id.normalBar).visibility == View.VISIBLE) {
            findViewById<NormalBottomBar>(R.id.normalBar)
        } else {
            findViewById(R.id.eduBar)
        }
    }

    private fun init() {
        layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Inflating with this as root attaches the layout's children here, which must happen
        // before any findViewById in this class can find the bars.
        View.inflate(context, R.layout.bottom_bar_live, this)
        // Applies the default scene, so the normal bar starts shown and the edu bar gone until
        // setScene or updateBottomBar says otherwise.
        setScene(scene)

        // 底部工具条
        var normalBar = findViewById<NormalBottomBar>(R.id.normalBar)
        val eduBar = findViewById<EduBottomBar>(R.id.eduBar)
        // Must be set before any broadcast override runs; because init() is called from the
        // constructor, it is in place before callers can reach those overrides.
        iBottomBars = arrayOf(normalBar, eduBar)
    }

    fun setScene(scene: Int) {
        this.scene = scene
        // Any value other than SCENE_NORMAL, not only SCENE_EDU, shows the edu bar.
        if (scene == SCENE_NORMAL) {
            findViewById<NormalBottomBar>(R.id.normalBar).visibility = View.VISIBLE
            findViewById<EduBottomBar>(R.id.eduBar).visibility = View.GONE
        } else {
            findViewById<NormalBottomBar>(R.id.normalBar).visibility = View.GONE
            findViewById<EduBottomBar>(R.id.eduBar).visibility = View.VISIBLE
        }
    }

    /**
     * 根据直播类型判断显示 普通直播间或者小班课直播间
     */
    fun updateBottomBar() {
        updateBottomBarByChatId()

    }

    /**
     * 根据直播类型和会话ID判断显示 普通直播间或者小班课直播间
     */
    private fun updateBottomBarByChatId() {
        // When livingConfig is null nothing changes and the current bar stays shown.
        LiveVideoEngine.getInstance().livingConfig?.let {
            val conversationId = it.groupId
            // Example: liveCategory 2 with conversation id 0 and liveType 0 shows the edu bar;
            // liveCategory 2 with a non-zero conversation id, or with liveType 1, shows the normal
            // bar; liveCategory 0 or 3 always shows the normal bar.
            if (it.liveCategory != 0 && it.liveCategory != 3) {
                if (LiveVideoEngine.getInstance().getConversationId() == 0L && it.liveType != 1) {
                    findViewById<NormalBottomBar>(R.id.normalBar).visibility = View.GONE
                    findViewById<EduBottomBar>(R.id.eduBar).visibility = View.VISIBLE
                } else {
                    findViewById<NormalBottomBar>(R.id.normalBar).visibility = View.VISIBLE
                    findViewById<EduBottomBar>(R.id.eduBar).visibility = View.GONE
                }
            } else {
                findViewById<NormalBottomBar>(R.id.normalBar).visibility = View.VISIBLE
                findViewById<EduBottomBar>(R.id.eduBar).visibility = View.GONE
            }
        }
    }

    /**
     * Only the bar visible at call time is updated, so the other bar keeps its previous
     * guide-share state if shown later.
     */
    override fun showGuideShareMode(isGuideShare: Boolean) {
        getBottomBar().showGuideShareMode(isGuideShare)
    }

    /**
     * Sent to both bars so the link-mic state holds whichever bar is shown afterwards.
     */
    override fun showLinkMic(showLinkMic: Boolean) {
        for (bar in iBottomBars) {
            bar.showLinkMic(showLinkMic)
        }
    }

    override fun setGuideShareClick(onClickListener: View.OnClickListener) {
        for (bar in iBottomBars) {
            bar.setGuideShareClick(onClickListener)
        }
    }

    /**
     * 微信引导分享按钮
     */
    fun setWechatGuideShareClick(clickListener: View.OnClickListener) {
        // This and the share, sales and invite-by-sales methods below act on the normal bar only;
        // the edu bar never receives them.
        findViewById<NormalBottomBar>(R.id.normalBar).setGuideWechatShareClick(clickListener)
    }

    override fun setInviteClick(onClickListener: View.OnClickListener) {
        for (bar in iBottomBars) {
            bar.setInviteClick(onClickListener)
        }
    }

    /**
     * 分享
     */
    fun setShareClick(onClickListener: View.OnClickListener) {
        findViewById<NormalBottomBar>(R.id.normalBar).setShareClick(onClickListener)
    }

    /**
     * 刷新邀请设置
     */
    fun refreshInviteBtnBySales(isSale: Boolean) {
        findViewById<NormalBottomBar>(R.id.normalBar).refreshInviteBtnBySales(isSale)
    }

    /**
     * 显示/隐藏销讲布局
     */
    fun showSalesLayout(shouldShow: Boolean) {
        findViewById<NormalBottomBar>(R.id.normalBar).updateSalesLayout(shouldShow)
    }

    /**
     * 更新销讲数字
     */
    fun updateSaleCount(saleCount: Long) {
        findViewById<NormalBottomBar>(R.id.normalBar).updateSaleCount(saleCount)
    }

    /**
     * 销讲点击按钮
     */
    fun setSaleClick(onClickListener: View.OnClickListener) {
        // Reaches into the normal bar's view tree by id instead of through a NormalBottomBar
        // method, so it depends on salesBtnLayout existing in that bar's layout.
        findViewById<NormalBottomBar>(R.id.normalBar).findViewById<RelativeLayout>(R.id.salesBtnLayout).setOnClickListener(onClickListener)
    }

    /**
     * 更新文本内容
     */
    fun refreshChatTxt(hasSaleInfo: Boolean) {
        // Likewise looks up guideShareLayout inside the normal bar directly and forwards the flag
        // to that GuideShareView.
        findViewById<NormalBottomBar>(R.id.normalBar).findViewById<GuideShareView>(R.id.guideShareLayout).refreshChatTxt(hasSaleInfo)
    }

    override fun setLinkMicClick(onClickListener: View.OnClickListener) {
        for (bar in iBottomBars) {
            bar.setLinkMicClick(onClickListener)
        }
    }

    /**
     * The unread count goes only to the currently visible bar, as do the sign-in entrance calls
     * below.
     */
    override fun setMicUnread(count: Int) {
        getBottomBar().setMicUnread(count)
    }

    override fun showSignInEntrance(visible: Boolean) {
        getBottomBar().showSignInEntrance(visible)
    }

    override fun getSignInLayout(): View {
        // Returns the sign-in view of whichever bar is visible now; getNormalSignInView and
        // getEduSignInView fetch a specific bar's view regardless of visibility.
        return getBottomBar().getSignInLayout()
    }

    override fun setCommentsViewVisible(visible: Boolean) {
        // Comment visibility, listener and counts are written to both bars by id rather than
        // through iBottomBars, which reaches the same two bars.
        findViewById<NormalBottomBar>(R.id.normalBar).setCommentsViewVisible(visible)
        findViewById<EduBottomBar>(R.id.eduBar).setCommentsViewVisible(visible)
    }

    override fun setCommentsViewClickListener(onClickListener: View.OnClickListener) {
        findViewById<NormalBottomBar>(R.id.normalBar).setCommentsViewClickListener(onClickListener)
        findViewById<EduBottomBar>(R.id.eduBar).setCommentsViewClickListener(onClickListener)
    }

    override fun setCommentsViewCommentsCount(totalCount: Int, unReadCount: Int) {
        findViewById<NormalBottomBar>(R.id.normalBar).setCommentsViewCommentsCount(totalCount, unReadCount)
        findViewById<EduBottomBar>(R.id.eduBar).setCommentsViewCommentsCount(totalCount, unReadCount)
    }

    /**
     * 签到动画的layout
     */
    fun getNormalSignInView(): View {
        return findViewById<NormalBottomBar>(R.id.normalBar).getSignInLayout()
    }

    /**
     * 签到动画的layout
     */
    fun getEduSignInView(): View {
        return findViewById<EduBottomBar>(R.id.eduBar).getSignInLayout()
    }

    /**
     * 当前场景，是否显示邀请按钮
     *
     * @param shouldShow true 显示 false 隐藏
     */
    fun showInviteBtn(shouldShow: Boolean) {
        // Changes only the normal bar's inviteLayout; the edu bar is left as it is.
        if (shouldShow) {
            findViewById<NormalBottomBar>(R.id.normalBar).findViewById<LinearLayout>(R.id.inviteLayout).visibility = View.VISIBLE
        } else {
            findViewById<NormalBottomBar>(R.id.normalBar).findViewById<LinearLayout>(R.id.inviteLayout).visibility = View.GONE
        }
    }

    override fun setCommentsViewDrawable(drawable: Drawable?) {
        // The ?. calls skip a bar whose id lookup returns null, unlike the other methods in this
        // class.
        findViewById<NormalBottomBar>(R.id.normalBar)?.setCommentsViewDrawable(drawable)
        findViewById<EduBottomBar>(R.id.eduBar)?.setCommentsViewDrawable(drawable)

    }

    override fun setLinkMicDrawableByLiveCategory() {
        // Each bar chooses its own icon; this only triggers both.
        for (bar in iBottomBars) {
            bar.setLinkMicDrawableByLiveCategory()
        }
    }
}
