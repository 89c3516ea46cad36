/*
 * A bottom bar view for the edu layout that inflates its children into itself during construction
 * and lets callers drive those children through IBottomBar. showGuideShareMode switches between
 * two states. In the guide state only the attend-class notice is shown. Otherwise the share,
 * link-mic and sign-in entries are decided by LiveVideoEngine and LiveAbilityHelper. The notice's
 * visibility is set before showLinkMic and showSignInEntrance run, because both refuse to show
 * their entry while the notice is visible.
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
import kotlinx.android.synthetic.main.bottom_bar_edu.view.*

class EduBottomBar : RelativeLayout, IBottomBar {

    private val TAG = "EduBottomBar"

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

    // Every constructor calls this. It inflates bottom_bar_edu into this view, so the synthetic
    // child references only work once it has run.
    private fun init() {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        inflate(context, R.layout.bottom_bar_edu, this)
        // This caps the unread badge at 99 before any setMicUnread call reaches it.
        redPointTxt.setmUnreadMaxCount(99)
    }


    override fun showGuideShareMode(isGuideShare: Boolean) {
        if (isGuideShare) {
            noticeAttendClassLayout.visibility = View.VISIBLE
            shareWecahtEdu.visibility = View.GONE
            linkMicLayout.visibility = View.GONE
            liveCommentsView.visibility = View.GONE

            showSignInEntrance(false)
            setCommentsViewVisible(false)
        } else {
            // The notice is hidden first so that the visibility checks in showLinkMic and
            // showSignInEntrance below can pass.
            noticeAttendClassLayout.visibility = View.GONE
            shareWecahtEdu.visibility = View.VISIBLE


            // Link mic needs audience speech enabled and a live that is not small-call. For
            // example, speech enabled in a small-call live leaves the entry GONE.
            showLinkMic(LiveVideoEngine.getInstance().isEnableAudienceSpeech() && !LiveAbilityHelper.isSmallCallCategory(true))
            setLinkMicDrawableByLiveCategory()

            showSignInEntrance(LiveAbilityHelper.isShowSignInEntrance())

            setCommentsViewVisible(LiveAbilityHelper.isClassCategory(true))
        }
    }

    // The request is ANDed with the notice being hidden. In guide state a true argument still
    // yields GONE.
    override fun showLinkMic(showLinkMic: Boolean) {
        if (showLinkMic && !ViewUtil.isViewVisible(noticeAttendClassLayout)) {
            linkMicLayout.visibility = View.VISIBLE
        } else {
            linkMicLayout.visibility = View.GONE
        }
    }

    // The icon changes only for the normal-call category. For other categories the icon is left as
    // it already is.
    override fun setLinkMicDrawableByLiveCategory() {
        if (LiveAbilityHelper.isNormalCallCategory(true)) {
            linkMicIcon.setImageResource(R.drawable.cloud_live_link_mic_edu)
        }
    }

    override fun setGuideShareClick(onClickListener: OnClickListener) {
        noticeAttendClassLayout.setOnClickListener(onClickListener)
    }

    override fun setInviteClick(onClickListener: OnClickListener) {
        shareWecahtEdu.setOnClickListener(onClickListener)
    }

    override fun setLinkMicClick(onClickListener: OnClickListener) {
        linkMicLayout.setOnClickListener(onClickListener)
    }

    override fun setMicUnread(count: Int) {
        redPointTxt.setUnreadNumber(count)
    }

    override fun showSignInEntrance(visible: Boolean) {
        // This uses the same rule as showLinkMic: sign-in appears only when requested and the
        // attend-class notice is not visible.
        if (visible && !ViewUtil.isViewVisible(noticeAttendClassLayout)) {
            signInLayout.visibility = View.VISIBLE

        } else {
            signInLayout.visibility = View.GONE
        }

    }

    // This returns the sign-in entry view itself so callers can act on it directly.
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
