/*
 * Shows a sign-in panel for a live-class audience member as an overlay on the activity's content
 * view. A transparent full-size RelativeLayout sits over the screen, and the inflated panel is
 * anchored at its bottom centre. buildSignInWindow must run before show and before any method that
 * touches the panel's lateinit views. After that, callers update the countdown with setLeftTimeTxt
 * and switch to a final state with showSignedInMode. Taps on the background call dismiss, while
 * the panel itself consumes taps. The orientation field decides the panel's size both when it is
 * first added and when the configuration changes.
 */
package com.tencent.wework.cloud_live.audience.views

import android.app.Activity
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.transition.TransitionManager

import com.veltevio.wxwork.R
import com.tencent.android.support.util.Log
import com.tencent.wework.cloud_live.helper.LiveAbilityHelper
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.utils.toUtf8String
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.common.views.PhotoImageView
import com.tencent.wework.foundation.model.pb.Common

/**
 * 学员签到Window
 *
 */
class AudienceSignWindow(private val activity: Activity) {
    private val TAG = "AudienceSignWindow"
    /**
     * Full-size overlay that holds the panel; while it is cancelable, its click listener closes
     * the window.
     */
    private val background = RelativeLayout(activity)
    private var orientation = Configuration.ORIENTATION_PORTRAIT
    /**
     * One duration shared by the fade-outs and both AnimationSets in showSignedInMode, so they
     * finish together.
     */
    private var ANIMATION_DURATION = 300L

    private lateinit var leftTimeTxt: ConfigurableTextView
    private lateinit var signInBtn: ConfigurableTextView
    private lateinit var progressBar: SignInRoundProgressBar
    private lateinit var teacherAvatar: PhotoImageView
    private lateinit var teacherNameTxt: ConfigurableTextView

    private lateinit var signInBtnContainer: LinearLayout
    private lateinit var signInCheckView: SignInCheckView
    private lateinit var signInDescTxt: ConfigurableTextView
    private lateinit var signInOverTxt: ConfigurableTextView
    private lateinit var childView: ViewGroup
    private lateinit var teacherInfoLayout: LinearLayout
    private lateinit var signInContainer: RelativeLayout

    init {
        background.setBackgroundColor(WwUtil.getColor(com.tenpay.R.color.transparent))
        // Enables the background's click handling so that a tap outside the panel reaches the
        // dismiss listener below.
        setCancelable(true)
        background.setOnClickListener {
            dismiss()
        }

        // The slide-in animation is only attached here, not started, so it plays when the overlay
        // is first drawn after show.
        background.animation = AnimationUtils.loadAnimation(activity, R.anim.activity_slide_in_up)
    }

    /**
     * Stores the panel in childView, which autoTransition and updateSignInWindowOnConfigChange
     * later read, and then attaches it to the background.
     */
    private fun setView(view: ViewGroup): AudienceSignWindow {
        childView = view
        // Without this listener, a tap on the panel would pass through to the background and
        // dismiss the window.
        childView.setOnClickListener {
            // 用于消耗掉无效点击事件
        }

        setToBottom(view)
        return this
    }

    private fun setToBottom(view: View) {
        // Uses the current orientation field, so the panel takes the size for the orientation
        // known at build time.
        background.addView(view,
            generateSignInWindowLayoutParams(
                view,
                orientation
            )
        )
    }

    /**
     * Toggles whether taps on the area around the panel are handled by the background at all; it
     * returns this for chaining.
     */
    fun setCancelable(value: Boolean): AudienceSignWindow {
        background.isClickable = value
        background.isFocusable = value
        return this
    }

    /**
     * 如果需要底部子布局动态改变高度，需要调用此方法
     */
    fun autoTransition() {
        autoTransition(childView)
    }

    private fun autoTransition(sceneRoot: ViewGroup) {
        // Animates only the layout changes made to the panel after this call, so call it just
        // before changing the panel's size.
        TransitionManager.beginDelayedTransition(sceneRoot)
    }

    fun show(): AudienceSignWindow {
        // Adds the overlay to the content frame. Adding a view that already has a parent throws,
        // so callers can check isShowing first.
        val decorView = activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)
        decorView.addView(background)
        isShowing = true
        return this
    }

    /**
     * Inflates the panel, binds its views, wires the click callback and sets the initial progress.
     * For example, duration 60 and leftTime 45 give a max of 60 and a progress of 15.
     */
    fun buildSignInWindow(
        leftTime: Long, duration: Long, signInTaskAction: AudienceSignInTaskAction?
    ): AudienceSignWindow {
        // With a null root, the layout's own root params are discarded; the real params come from
        // generateSignInWindowLayoutParams in setToBottom.
        val childView = LayoutInflater.from(WwUtil.APPLICATION_CONTEXT)
            .inflate(R.layout.audience_sign_window_layout, null)
        leftTimeTxt = childView.findViewById(R.id.leftTimeTxt)
        signInBtn = childView.findViewById(R.id.signInBtn)
        progressBar = childView.findViewById(R.id.progressBar)
        teacherAvatar = childView.findViewById(R.id.avatar)
        teacherNameTxt = childView.findViewById(R.id.teacherNameTxt)
        signInBtnContainer = childView.findViewById(R.id.signInBtnContainer)
        teacherInfoLayout = childView.findViewById(R.id.teacherInfoLayout)
        signInDescTxt = childView.findViewById(R.id.signInDescTxt)
        signInOverTxt = childView.findViewById(R.id.signInOverTxt)
        signInCheckView = childView.findViewById(R.id.signInCheckView)
        signInContainer = childView.findViewById(R.id.signInContainer)

        signInBtnContainer.setOnClickListener {
            // Passes the window itself so that the callback can call showSignedInMode or dismiss.
            signInTaskAction?.onSignInClick(this)
        }

        if (LiveAbilityHelper.isCorpTraining(false)) {
            signInDescTxt.text =
                WwUtil.getString(R.string.cloud_live_teacher_start_sign_in_train)
        } else {
            signInDescTxt.text =
                WwUtil.getString(R.string.cloud_live_teacher_start_sign_in)
        }
        // Both duration and leftTime must be in the same unit, because the progress is computed as
        // max minus remaining.
        progressBar.max = duration.toInt()
        setLeftTimeTxt(leftTime)

        setView(childView as ViewGroup)

        return this
    }

    /**
     * Detaches the overlay from the content frame and clears isShowing; it returns this for
     * chaining.
     */
    fun dismiss(): AudienceSignWindow {
        background.animation =
            AnimationUtils.loadAnimation(activity, R.anim.activity_slide_out_down)
        val decorView = activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)
        decorView.removeView(background)
        isShowing = false
        return this
    }

    /**
     * Only show and dismiss change this value.
     */
    var isShowing: Boolean = false
        private set


    fun setLeftTimeTxt(leftTime: Long) {
        leftTimeTxt.text =
            WwUtil.getString(R.string.cloud_live_sign_in_left_time_desc, leftTime)
        // The bar fills as time runs out. With max 60 and leftTime 45, progress is 15; with
        // leftTime 0, it is full.
        progressBar.progress = (progressBar.max - leftTime).toInt()
    }

    fun setTeacherInfo(userInfo: Common.UserInfo?) {
        // A null userInfo leaves the teacher name and avatar unchanged; the name and icon url are
        // decoded from UTF-8 bytes.
        userInfo?.let {
            Log.d(TAG, "setTeacherInfo", userInfo.name?.toUtf8String())
            teacherNameTxt.text = userInfo.name?.toUtf8String()
            teacherAvatar.setContact(userInfo.iconurl?.toUtf8String())
        }
    }

    /**
     * 切换为签到模式
     */
    fun showSignedInMode(hasSignIn: Boolean) {
        // On success, this hides the countdown and the button, shows the finished text and the
        // check mark, and fades out the teacher info and description. It then moves the container
        // and fades in signInOverTxt.
        if (hasSignIn) {
            progressBar.visibility = View.GONE
            signInBtn.visibility = View.GONE
            leftTimeTxt.visibility = View.GONE
            signInOverTxt.visibility = View.VISIBLE
            signInCheckView.visibility = View.VISIBLE
            teacherInfoLayout.animate()?.setDuration(ANIMATION_DURATION)?.alpha(0f)?.start()
            signInDescTxt.animate()?.setDuration(ANIMATION_DURATION)?.alpha(0f)?.start()
            doSignInBtnAnimation()
            doSignInDescTxtAnimation()
        } else {
            // Otherwise the task ended without a sign-in, so the bar is filled, then hidden, and
            // the button is restyled as a closed task.
            progressBar.progress = progressBar.max
            leftTimeTxt.visibility = View.GONE
            progressBar.visibility = View.GONE
            signInBtnContainer.background =
                WwUtil.getDrawable(R.drawable.bg_audience_sign_in_over_btn)
            signInBtn.text = WwUtil.getString(R.string.cloud_live_sign_in_task_has_over)
        }
    }


    /**
     * 横竖屏切换时，需要调用此方法来更新布局
     */
    fun updateSignInWindowOnConfigChange(orientation: Int) {
        // Saving the orientation keeps later layout passes consistent. The new params replace
        // those of the panel that is already attached, so buildSignInWindow must have run first.
        this.orientation = orientation
        childView.layoutParams = generateSignInWindowLayoutParams(
            childView,
            orientation
        )
    }

    private fun generateSignInWindowLayoutParams(view: View, orientation: Int): RelativeLayout.LayoutParams {
        // Portrait spans the full width; landscape uses a fixed width from dimens. Both wrap their
        // height, and each also sets the panel's minimumHeight as a side effect.
        val lp = if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            view.minimumHeight =
                WwUtil.getDimen(R.dimen.sign_in_window_portrait_min_height)
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
        } else {
            view.minimumHeight =
                WwUtil.getDimen(R.dimen.sign_in_window_landscape_min_height)
            val width =
                WwUtil.getDimen(R.dimen.sign_in_window_landscape_width)
            RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT)
        }
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, view.id)
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, view.id)
        return lp
    }

    /**
     * 签到按钮执行动画
     */
    private fun doSignInBtnAnimation() {
        // A negative Y delta moves the container up, by 120dp here.
        val translateAnimation =
            TranslateAnimation(0f, 0f, 0f, -WwUtil.dip2px(120f).toFloat())
        val animationSet = AnimationSet(true)
        animationSet.addAnimation(translateAnimation)
        // Shrinks the container to 80% around its own centre, because the 0.5 pivots are relative
        // to the view itself.
        val scaleAnimation = ScaleAnimation(
            1f,
            0.8f,
            1f,
            0.8f,
            ScaleAnimation.RELATIVE_TO_SELF,
            0.5f,
            ScaleAnimation.RELATIVE_TO_SELF,
            0.5f
        )
        animationSet.addAnimation(scaleAnimation)
        animationSet.interpolator = DecelerateInterpolator()
        animationSet.duration = ANIMATION_DURATION
        // fillAfter keeps the container raised and shrunk after the set ends; without it, the
        // container would snap back to its start.
        animationSet.fillAfter = true
        animationSet.isFillEnabled = true
        animationSet.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                // The check mark starts only once the container has finished moving.
                signInCheckView.startAnimation()
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }
        })

        signInContainer.startAnimation(animationSet)
    }

    private fun doSignInDescTxtAnimation() {
        // Slides signInOverTxt up 100dp while it fades in from transparent to opaque.
        val translateAnimation =
            TranslateAnimation(0f, 0f, 0f, -WwUtil.dip2px(100f).toFloat())
        val animationSet = AnimationSet(true)
        animationSet.addAnimation(translateAnimation)
        val alphaAnimation = AlphaAnimation(0f, 1f)
        animationSet.addAnimation(alphaAnimation)
        animationSet.interpolator = DecelerateInterpolator()
        animationSet.duration = ANIMATION_DURATION
        animationSet.fillAfter = true
        animationSet.isFillEnabled = true
        animationSet.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                // This set also starts the check mark when it ends.
                signInCheckView.startAnimation()
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }
        })

        signInOverTxt.startAnimation(animationSet)
    }


    /**
     * Called when the sign-in button container is tapped, and receives this window.
     */
    interface AudienceSignInTaskAction {
        fun onSignInClick(window: AudienceSignWindow)
    }
}
