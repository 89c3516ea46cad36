/*
 * Shows a bottom-anchored panel by attaching a transparent RelativeLayout to the activity's
 * android.R.id.content view, not by opening a system dialog. The RelativeLayout holds one child
 * view. buildDialog inflates the link_mic_apply_dialog layout, installs it through setView, labels
 * three buttons and forwards their clicks to a LinkMicApplyDialogAction. show adds the container
 * and dismiss removes it, and isShowing records which of the two ran last. Every getter searches
 * the lateinit childView by id, so setView or buildDialog must run before any getter,
 * autoTransition or refreshView.
 */
package com.tencent.wework.cloud_live.audience.views

import android.app.Activity
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.transition.TransitionManager
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.ConfigurableTextView
import com.tenpay.R

class LinkMicApplyDialog(private val activity: Activity) {

    private val TAG = "LinkMicApplyDialog"
    /**
     * Container added to the content view; it holds the child at index 0, which refreshView later
     * reads back.
     */
    private val background = RelativeLayout(activity)
    private lateinit var childView: ViewGroup
    /**
     * Changed only by show and dismiss, so it does not notice the container being removed by other
     * code.
     */
    var isShowing = false
        private set

    interface LinkMicApplyDialogAction {
        fun onConfirmClick(dialog: LinkMicApplyDialog)
        fun onCancelClick(dialog: LinkMicApplyDialog)
        fun onCenterBtnClick(dialog: LinkMicApplyDialog)
    }

    init {
        background.setBackgroundColor(WwUtil.getColor(R.color.transparent))

        // Passing false later clears clickability, so taps on the background stop reaching the
        // dismiss listener below.
        setCancelable(true)
        background.setOnClickListener { dismiss() }
        // Assigned to the background rather than started, so the slide-in plays when the container
        // is first drawn after show.
        val slideInUp = AnimationUtils.loadAnimation(activity, com.veltevio.wxwork.R.anim.activity_slide_in_up)
        background.animation = slideInUp
    }

    fun setView(view: ViewGroup): LinkMicApplyDialog {
        childView = view
        // Swallow clicks so they don't reach the background and dismiss the dialog
        childView.setOnClickListener {}
        setToBottom(view)
        return this
    }

    /**
     * In portrait the child spans the full width (-1 is MATCH_PARENT) and wraps its height (-2).
     * In landscape it is half the screen width and centred, for example 1200 px on a 2400 px
     * screen.
     */
    private fun setToBottom(view: View) {
        val resources = activity.getResources()
        val configuration = resources.getConfiguration()
        val layoutParams: RelativeLayout.LayoutParams
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams = RelativeLayout.LayoutParams(-1, -2)

        } else {
            layoutParams = RelativeLayout.LayoutParams(WwUtil.getScreenWidth() / 2, -2)
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        }

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, view.id)
        background.addView(view, layoutParams)
    }

    fun setCancelable(value: Boolean): LinkMicApplyDialog {
        background.isClickable = value
        background.isFocusable = value
        return this
    }

    /**
     * Call this just before changing the child's layout so that the change is animated. It needs
     * setView to have run first.
     */
    fun autoTransition() {
        autoTransition(childView)
    }

    /**
     * Updates the existing child's width after an orientation change. Portrait uses full width;
     * landscape uses a fixed dimension resource, not the half-screen width that setToBottom uses.
     * Reassigning layoutParams makes the new width take effect.
     */
    fun refreshView(orientation: Int) {
        val childAt = background.getChildAt(0)
        val layoutParams = childAt?.layoutParams
        val relativeLayoutParams = layoutParams as RelativeLayout.LayoutParams
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            relativeLayoutParams.width = - 1
        } else {
            relativeLayoutParams.width = WwUtil.getDimen(com.veltevio.wxwork.R.dimen.sign_in_window_landscape_width)
            relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        }
        background.getChildAt(0)?.layoutParams = relativeLayoutParams
    }

    private fun autoTransition(view: ViewGroup) {
        TransitionManager.beginDelayedTransition(view)
    }

    /**
     * A view can have only one parent, so show must not be called again until dismiss has removed
     * the container.
     */
    fun show(): LinkMicApplyDialog {
        val window = activity.window
        val decorView = window.decorView.findViewById<View>(android.R.id.content) as ViewGroup
        decorView.addView(background)
        this.isShowing = true
        return this
    }

    /**
     * Inflates with the application context and a null parent, then sets the root through setView
     * so it is bottom-aligned. The button handlers only call back; they never dismiss, so the
     * action implementation must call dismiss itself if the panel should close.
     */
    fun buildDialog(cancleBtnTxt: String, confirmBtnTxt: String, centerBtnTxt:String, linkMicApplyDialogAction: LinkMicApplyDialogAction): LinkMicApplyDialog{
        val layoutInflater = LayoutInflater.from(WwUtil.APPLICATION_CONTEXT)
        val rootView = layoutInflater.inflate(com.veltevio.wxwork.R.layout.link_mic_apply_dialog, null) as ViewGroup
        setView(rootView)
        val cancelBtn = rootView.findViewById<ConfigurableTextView>(com.veltevio.wxwork.R.id.cancelBtn)
        cancelBtn.text = cancleBtnTxt
        val okBtn = rootView.findViewById<ConfigurableTextView>(com.veltevio.wxwork.R.id.confirmBtn)
        okBtn.text = confirmBtnTxt
        val centerBtn = rootView.findViewById<ConfigurableTextView>(com.veltevio.wxwork.R.id.centerBtn)
        centerBtn.text = centerBtnTxt
        rootView.findViewById<ConfigurableTextView>(com.veltevio.wxwork.R.id.cancelBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                linkMicApplyDialogAction.onCancelClick(this@LinkMicApplyDialog)
            }

        })
        rootView.findViewById<ConfigurableTextView>(com.veltevio.wxwork.R.id.confirmBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                linkMicApplyDialogAction.onConfirmClick(this@LinkMicApplyDialog)
            }

        })
        rootView.findViewById<ConfigurableTextView>(com.veltevio.wxwork.R.id.centerBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                linkMicApplyDialogAction.onCenterBtnClick(this@LinkMicApplyDialog)
            }

        })
        return this
    }
    /**
     * Removes the container from the same content view that show used, and returns this so calls
     * can be chained.
     */
    fun dismiss(): LinkMicApplyDialog {
        val window = activity.window
        val decorView = window.decorView.findViewById<View>(android.R.id.content) as ViewGroup
        decorView.removeView(background)
        this.isShowing = false
        return this
    }

    /**
     * This getter and the ones below search childView by id on every call, so they see whatever
     * layout setView installed last.
     */
    fun getConfirmBtn(): ConfigurableTextView {
        return childView.findViewById(com.veltevio.wxwork.R.id.confirmBtn)
    }

    fun getCancelBtn(): ConfigurableTextView {
        return childView.findViewById(com.veltevio.wxwork.R.id.cancelBtn)
    }

    fun getCenterBtn(): ConfigurableTextView {
        return childView.findViewById(com.veltevio.wxwork.R.id.centerBtn)
    }

    fun getCustomizeCloudVideoView(): CustomizeCloudVideoView {
        return childView.findViewById(com.veltevio.wxwork.R.id.customVideoView)
    }

    fun getTextCenter(): ConfigurableTextView {
        return childView.findViewById(com.veltevio.wxwork.R.id.textCenter)
    }

    fun getSubTextCenter(): ConfigurableTextView {
        return childView.findViewById(com.veltevio.wxwork.R.id.subTextCenter)
    }

    fun getTopLeftTitle(): ConfigurableTextView {
        return childView.findViewById(com.veltevio.wxwork.R.id.topLeftTitle)
    }

    fun getCloseMyViewLayout(): RelativeLayout {
        return childView.findViewById(com.veltevio.wxwork.R.id.closeMyViewLayout)
    }

    fun getCloseMyMicLayout(): RelativeLayout {
        return childView.findViewById(com.veltevio.wxwork.R.id.closeMyMicLayout)
    }

    fun getCloseImageView(): ImageView {
        return childView.findViewById(com.veltevio.wxwork.R.id.openMyView)
    }
    fun getCloseMicImageView(): ImageView {
        return childView.findViewById(com.veltevio.wxwork.R.id.openMicView)
    }

    fun getOperationCameraView(): ConfigurableTextView {
        return childView.findViewById(com.veltevio.wxwork.R.id.itemview)
    }
}
