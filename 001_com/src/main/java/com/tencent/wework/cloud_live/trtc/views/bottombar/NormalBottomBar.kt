/*
 * A bottom bar view for the normal layout that inflates its children into itself during
 * construction and lets callers drive them through IBottomBar plus extra sales and share setters.
 * showGuideShareMode toggles between a guide-share panel and the regular entries: share, invite,
 * link mic, sales and sign-in. In the regular state, LiveVideoEngine and LiveAbilityHelper decide
 * which entries appear. guideShareLayout's visibility is set first in both branches, because
 * showLinkMic and showSignInEntrance hide their entries while it is visible. Sales visibility,
 * sale count and the invite icon can also be updated later, independently of the mode.
 */
package com.tencent.wework.cloud_live.trtc.views.bottombar

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.veltevio.wxwork.R
import com.tencent.wework.cloud_live.helper.LiveAbilityHelper
import com.tencent.wework.cloud_live.trtc.LiveVideoEngine
import com.tencent.wework.cloud_live.trtc.views.IBottomBar
import com.tencent.wework.common.utils.ViewUtil
import kotlinx.android.synthetic.main.bottom_bar_normal.view.*

class NormalBottomBar : RelativeLayout, IBottomBar {

    private val TAG = "NormalBottomBar"

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    // Every constructor calls this. It inflates bottom_bar_normal into this view, which the
    // synthetic child references rely on, and caps the unread badge at 99.
    private fun init() {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        inflate(
            context,
            R.layout.bottom_bar_normal, this
        )
        redPointTxt.setmUnreadMaxCount(99)
    }


    override fun showGuideShareMode(isGuideShare: Boolean) {

        // The guide state hides every regular entry, including sales and comments. It then adjusts
        // the guide panel for the call category.
        if (isGuideShare) {
            guideShareLayout.visibility = View.VISIBLE
            shareLayout.visibility = View.GONE
            inviteLayout.visibility = View.GONE
            linkMicLayout.visibility = View.GONE
            salesBtnLayout.visibility = View.GONE
            liveCommentsView.visibility = View.GONE

            setGuideShareLayout()
            showSignInEntrance(false)
            setCommentsViewVisible(false)
        } else {
            // The guide panel is hidden before the calls below because link mic and sign-in check
            // its visibility.
            guideShareLayout.visibility = View.GONE
            shareLayout.visibility = View.VISIBLE

            showInviteLayout()


            // Link mic requires audience speech enabled and a live that is not small-call. Speech
            // enabled in a small-call live still gives GONE.
            showLinkMic(LiveVideoEngine.getInstance().isEnableAudienceSpeech() && !LiveAbilityHelper.isSmallCallCategory(true))
            setLinkMicDrawableByLiveCategory()

            // This branch only ever sets sales to VISIBLE. Without living sales info the entry
            // keeps its previous visibility, for example GONE from an earlier guide state.
            // updateSalesLayout can set it either way.
            if (showSalesLayout()) {
                salesBtnLayout.visibility = View.VISIBLE
            }

            setCommentsViewVisible(LiveAbilityHelper.isClassCategory(true))

            showSignInEntrance(LiveAbilityHelper.isShowSignInEntrance())

        }

    }

    // The answer comes entirely from the engine's living sales info check.
    private fun showSalesLayout(): Boolean {
        return LiveVideoEngine.getInstance().checkHasLivingSalesInfo()
    }

    override fun showLinkMic(showLinkMic: Boolean) {
        // A true argument is ignored while the guide panel is visible.
        if (showLinkMic && !ViewUtil.isViewVisible(guideShareLayout)) {
            linkMicLayout.visibility = View.VISIBLE
        } else {
            linkMicLayout.visibility = View.GONE
        }
    }

    override fun setLinkMicDrawableByLiveCategory() {
        if (LiveAbilityHelper.isNormalCallCategory(true)) {
            linkMicIcon.setImageResource(R.drawable.cloud_live_link_mic_edu)
        }
    }

    override fun setGuideShareClick(onClickListener: OnClickListener) {
        // The guide panel has separate chat and wechat share handlers. This one sets the chat
        // handler, and setGuideWechatShareClick sets the wechat one.
        guideShareLayout.setChatShareClicked(onClickListener)
    }

    fun setGuideWechatShareClick(onClickListener: OnClickListener) {
        guideShareLayout.setWechatShareClicked(onClickListener)
    }

    fun setShareClick(onClickListener: OnClickListener) {
        shareLayout.setOnClickListener(onClickListener)
    }

    private fun setGuideShareLayout() {
        // For small or normal call categories the left guide button is hidden. Other categories
        // leave the panel untouched.
        if (LiveAbilityHelper.isSmallOrNormalCallCategory(true)) {
            guideShareLayout.hideLeftGuideBtn()
        }
    }

    private fun showInviteLayout() {
        // Invite is shown only for categories other than small or normal call.
        if (LiveAbilityHelper.isSmallOrNormalCallCategory(true)) {
            inviteLayout.visibility = View.GONE
        } else {
            inviteLayout.visibility = View.VISIBLE
        }
    }

    override fun setInviteClick(onClickListener: OnClickListener) {
        inviteLayout.setOnClickListener(onClickListener)
    }

    fun refreshInviteBtnBySales(isSale: Boolean) {
        // The icon swaps between a sales share icon and the member invite icon. The layout's
        // visibility is not touched.
        if (isSale) {
            inviteImg.setImageResource(R.drawable.cloud_live_invite_share_sales_white_icon)
        } else {
            inviteImg.setImageResource(R.drawable.cloud_live_invite_member)
        }
    }

    fun updateSalesLayout(showSale: Boolean) {
        if (showSale) {
            salesBtnLayout.visibility = View.VISIBLE
        } else {
            salesBtnLayout.visibility = View.GONE
        }
    }

    fun updateSaleCount(saleCount: Long) {
        // The count is shown only when positive. For example, 12 displays "12", while 0 or a
        // negative value hides the text.
        if (saleCount > 0) {
            sales_count_tv.text = saleCount.toString()
            sales_count_tv.visibility = View.VISIBLE
        } else {
            sales_count_tv.visibility = View.GONE
        }
    }

    override fun setLinkMicClick(onClickListener: OnClickListener) {
        linkMicLayout.setOnClickListener(onClickListener)
    }

    override fun setMicUnread(count: Int) {
        // The count goes to the badge, which init capped at 99.
        redPointTxt.setUnreadNumber(count)
    }

    override fun showSignInEntrance(visible: Boolean) {
        // Sign-in appears only when requested and the guide panel is not visible.
        if (visible && !ViewUtil.isViewVisible(guideShareLayout)) {
            signInLayout.visibility = View.VISIBLE
        } else {
            signInLayout.visibility = View.GONE
        }
    }

    override fun getSignInLayout(): View {
        return signInLayout
    }

    override fun setCommentsViewClickListener(onClickListener: OnClickListener) {
        liveCommentsView?.let {
            it.setOnClickListener(onClickListener)
        }
    }

    override fun setCommentsViewCommentsCount(totalCount: Int, unReadCount: Int) {
        liveCommentsView?.let {
            it.setCommentsCount(totalCount, unReadCount)
        }
    }

    override fun setCommentsViewDrawable(drawable: Drawable?) {
        liveCommentsView?.let {
            it.setLeftDrawable(drawable)
        }
    }

    override fun setCommentsViewVisible(visible: Boolean) {

    }

}
