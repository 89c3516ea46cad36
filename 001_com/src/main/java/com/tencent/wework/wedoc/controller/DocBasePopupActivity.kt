/*
 * Hosts a popup screen whose container slides up and fades in on open, then slides down on close
 * while the root fades out and the status bar tint fades away. initView sets up the tint, the
 * entry animation and the drag and cancel handlers, then calls the attachFragment hook that
 * subclasses fill. The cancel button, the back key and a downward drag on the top bar all dismiss
 * through animateDown, which calls finish only when its animation ends.
 */
package com.tencent.wework.wedoc.controller

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.veltevio.wxwork.R
import com.tencent.wework.common.controller.SuperActivity
import com.tencent.wework.common.controller.swipeback.widget.SwipeBackAttribute
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.WwUtil

/**
 * Doc基础弹窗Activity
 */
@SwipeBackAttribute(1)
open class DocBasePopupActivity : SuperActivity() {

    companion object {
        private val TAG = "DocBaseReaderListActivity"

        /**
         * Durations in milliseconds for the dismiss animation and for the entry and snap-back
         * animations.
         */
        private val LIST_DOWN_ANIM_DURATION = 200
        private val LIST_UP_ANIM_DURATION = 200
    }

    /**
     * Set while the dismiss animator set runs, so repeated back presses or drags do not start a
     * second set or call finish twice.
     */
    private var isInAnimateDown = false

    override fun initLayout(inflater: LayoutInflater?): View? {
        setContentView(R.layout.doc_online_reader_activity)
        return null
    }

    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)
        overridePendingTransition(R.anim.anim_alpha_in, R.anim.persistent)
    }

    override fun initView() {
        // Tints the status bar with the same mask color that animateDown later fades to
        // transparent.
        adjustSystemStatusBar(null, WwUtil.getColor(R.color.common_qr_mask_bg))

        // Starts the container off-screen at the full screen height so it slides in from the
        // bottom.
        animateUp(findViewById<LinearLayout>(R.id.container), WwUtil.getScreenHeight().toFloat())

        findViewById<RelativeLayout>(R.id.top_bar).setOnTouchListener(TopBarTouchListener())

        findViewById<ImageView>(R.id.cancel_button).setOnClickListener {
            animateDown()
        }

        // Runs last so subclasses attach their content after the shared views and listeners are
        // set up.
        attachFragment()
    }

    open fun attachFragment() {

    }

    override fun onBackPressed() {
        animateDown()
    }


    override fun finish() {

        finish(true)
    }

    fun finish(anim: Boolean) {
        super.finish()
        if (anim) {
            overridePendingTransition(R.anim.anim_alpha_in, R.anim.persistent)
        }

    }

    /**
     * Entry view animation: over 200 ms with deceleration, moves the drawn view from currentY to
     * 20dp while fading it from 0 to 1. For example, at density 3 on a 2000px screen it travels
     * from 2000px to 60px. A null view skips the animation.
     */
    private fun animateUp(view: View?, currentY: Float) {
        if (view == null)
            return
        val animTrans = TranslateAnimation(
                Animation.ABSOLUTE, 0F,
                Animation.ABSOLUTE, 0F,
                Animation.ABSOLUTE, currentY,
                Animation.ABSOLUTE, WwUtil.dip2px(20F).toFloat()
        )

        val animAlpha = AlphaAnimation(0.0F, 1.0F)

        val animSet = AnimationSet(true)

        animSet.addAnimation(animTrans)
        animSet.addAnimation(animAlpha)

        animSet.interpolator = DecelerateInterpolator()

        animSet.duration = LIST_UP_ANIM_DURATION.toLong()

        animSet.isFillEnabled = true

        animSet.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {

            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })

        view.startAnimation(animSet)
    }

    /**
     * Over 200 ms with acceleration, pushes the container down by its own height, fades the root
     * to 0 and fades the status bar from the mask color to 0, which is fully transparent ARGB. It
     * then finishes the screen.
     */
    protected fun animateDown() {
        if (isInAnimateDown)
            return

        val animatorSet = AnimatorSet()

        val container = findViewById<LinearLayout>(R.id.container)

        // Starts from the current translationY so that a partial drag continues smoothly. For
        // example, a container dragged to 150 with a height of 1200 animates from 150 to 1350.
        var animatorTranY = ObjectAnimator.ofFloat(
                container,
                "translationY",
                findViewById<LinearLayout>(R.id.container).translationY,
                findViewById<LinearLayout>(R.id.container).translationY + findViewById<LinearLayout>(R.id.container).height
        )

        val animatorAlpha = ObjectAnimator.ofFloat(
                findViewById<RelativeLayout>(R.id.root),
                "alpha",
                1F,
                0F
        )

        val maskColorAnim = ValueAnimator.ofArgb(WwUtil.getColor(R.color.common_qr_mask_bg), 0).apply {
            addUpdateListener {
                adjustSystemStatusBar(null, it.animatedValue as Int)
            }
        }

        animatorSet.setDuration(LIST_DOWN_ANIM_DURATION.toLong())

        animatorSet.playTogether(animatorTranY, animatorAlpha, maskColorAnim)

        animatorSet.interpolator = AccelerateInterpolator()

        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                isInAnimateDown = true
            }

            override fun onAnimationEnd(animation: Animator) {
                isInAnimateDown = false

                finish()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })

        animatorSet.start()
    }

    /**
     * 顶部导航栏滑动监听
     */
    inner class TopBarTouchListener : View.OnTouchListener {

        /**
         * Screen Y of the last ACTION_DOWN; every move and release measures its offset from here.
         */
        private var lastY: Int = 0

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastY = event.rawY.toInt()
                }
                MotionEvent.ACTION_MOVE -> {
                    // Only downward drags move the container, which tracks the finger one to one;
                    // upward movement leaves it where it was.
                    val dy = event.rawY.toInt() - lastY
                    if (dy > 0) {
                        val t = dy

                        //向下拉
                        findViewById<LinearLayout>(R.id.container).translationY = t.toFloat()
                    }
                }
                MotionEvent.ACTION_UP -> {
                    // A net downward drag dismisses the screen, a net upward drag animates the
                    // container back to 0, and a zero drag leaves it as it is. For example, down
                    // at 300 and up at 420 gives a dy of 120, which dismisses.
                    val dy = event.rawY.toInt() - lastY

                    Log.d(TAG, "up dy:${dy}")

                    if (dy > 0) {
                        animateDown()
                    } else if (dy < 0) {
                        ObjectAnimator.ofFloat(
                                findViewById<LinearLayout>(R.id.container),
                                "translationY",
                                findViewById<LinearLayout>(R.id.container).translationY,
                                0F
                        ).apply {
                            interpolator = AccelerateInterpolator()
                            duration = LIST_UP_ANIM_DURATION.toLong()
                        }.start()
                    }
                }
            }
            // Consumes every event so this listener keeps receiving the move and up events of the
            // gesture.
            return true
        }
    }
}
