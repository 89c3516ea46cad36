/*
 * Shows the live audience as a bottom sheet that slides up, hosts CloudLiveAudienceListFragment,
 * and sets its title from the count passed to onDataNumUpdate. initData reads the intent extras.
 * initView starts the slide-in, wires the dismiss gestures and then attaches the fragment. The
 * cancel button, a tap on the blank area above, a downward drag on the top bar and Back all go
 * through animateDown. That method slides and fades the sheet out and calls finish when the
 * animation ends. isInAnimateDown keeps a second exit from starting while one is running.
 */
package com.tencent.wework.cloud_live.cloudlive.controller

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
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
import com.veltevio.wxwork.R
import com.tencent.android.support.util.Log
import com.tencent.wework.cloud_live.helper.LiveAbilityHelper
import com.tencent.wework.common.controller.SuperActivity
import com.tencent.wework.common.controller.swipeback.widget.SwipeBackAttribute
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.foundation.model.pb.GroupliveCgi
import kotlinx.android.synthetic.main.activity_cloud_live_audience_list_layout.*

@SwipeBackAttribute(1)
class CloudLiveAudienceListActivity: SuperActivity(),CloudLiveAudienceListFragment.IOnDataNumUpdate {
    // The title template is chosen by live category in this order: corp training first, then small
    // or normal call, otherwise the watching text; num fills the template, for example 12 viewers.
    override fun onDataNumUpdate(num: Int) {
        Log.d(TAG, "onDataNumUpdate()", num)
        if (LiveAbilityHelper.isCorpTraining(true)) {
            findViewById<ConfigurableTextView>(R.id.top_bar_text).text = WwUtil.getString(R.string.cloud_live_on_train, num)
        } else if (LiveAbilityHelper.isSmallCallCategory(true) || LiveAbilityHelper.isNormalCallCategory(true)) {
            findViewById<ConfigurableTextView>(R.id.top_bar_text).text = WwUtil.getString(R.string.cloud_live_on_class, num)
        } else {
            findViewById<ConfigurableTextView>(R.id.top_bar_text).text = WwUtil.getString(R.string.cloud_live_watching, num)
        }

    }


    private var mOnlineRsp: GroupliveCgi.GetLivingOnlineRsp? = null

    // Both durations are in milliseconds and are converted to Long where the animations are built.
    private val LIST_UP_ANIM_DURATION = 200
    private val LIST_DOWN_ANIM_DURATION = 200
    //正在执行下移动画
    private var isInAnimateDown = false

    // Stays -1 when the intent or its extra is missing.
    private var conversationId: Long =-1

    override fun initLayout(inflater: LayoutInflater?): View? {
        setContentView(R.layout.activity_cloud_live_audience_list_layout)
        return null
    }

    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)
        // The online response arrives as serialized protobuf bytes; when the extra is absent,
        // mOnlineRsp stays null.
        val data = intent?.getByteArrayExtra(EXTRA_KEY_GROUP_LIVE_ONLINE_RSP)
        conversationId = intent?.getLongExtra(EXTRA_KEY_GROUP_CONVERSATION_ID,-1) ?: -1
        if (data != null){
            mOnlineRsp = GroupliveCgi.GetLivingOnlineRsp.parseFrom(data)
        }
        // finish applies the same transition pair again on exit.
        overridePendingTransition(R.anim.anim_alpha_in, R.anim.persistent)
    }

    override fun initView() {
        adjustSystemStatusBar(true, root, WwUtil.getColor(com.tenpay.R.color.transparent), null)
        // Starting the translation at the screen height makes the sheet rise from below the bottom
        // edge.
        animateUp(container, WwUtil.getScreenHeight().toFloat())
        top_bar.setOnTouchListener(TopBarTouchListener())
        cancel_button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                animateDown()
            }
        })
        findViewById<View>(R.id.top_blank_wrap).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                animateDown()
            }
        })
        // The fragment is attached after the listeners are set; this activity implements its
        // IOnDataNumUpdate interface.
        attachFragment()
    }


    private fun attachFragment() {
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        // replace rather than add, so a repeated call still leaves a single fragment in the
        // container.
        ft.replace(R.id.fragment_container, CloudLiveAudienceListFragment())
        ft.commit()
    }

    /**
     * 列表上移动画
     */
    private fun animateUp(view: View?, currentY: Float) {
        if (view == null) {
            return
        }

        // Moves from currentY to 20dp below the resting position in absolute pixels while alpha
        // goes from 0 to 1; on a 2000 px screen the sheet travels from 2000 to dip2px(20).
        val anim = TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE,
                currentY, Animation.ABSOLUTE, WwUtil.dip2px(20f).toFloat())
        val alphaAnim = AlphaAnimation(0f, 1.0f)
        val animationSet = AnimationSet(true)
        animationSet.addAnimation(anim)
        animationSet.addAnimation(alphaAnim)
        animationSet.interpolator = DecelerateInterpolator()
        animationSet.duration = LIST_UP_ANIM_DURATION.toLong()
        animationSet.isFillEnabled = true
        animationSet.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationRepeat(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {

            }
        })

        view.startAnimation(animationSet)

    }

    /**
     * 列表下移动画
     */
    private fun animateDown() {
        // Returns early while an exit is running, so repeated taps or Back presses do not start a
        // second animator or call finish again.
        if (isInAnimateDown) {
            return
        }
        val animatorSet = AnimatorSet()
        // Slides the container down by its own height from wherever a drag left it while root
        // fades out; translationY 150 with height 900 animates from 150 to 1050.
        val translateDown = ObjectAnimator.ofFloat(container, "translationY",
                container.translationY,
                container.translationY + container.height)
        val alphaAnim = ObjectAnimator.ofFloat(root, "alpha", 1.0f, 0f)

        animatorSet.duration = LIST_DOWN_ANIM_DURATION.toLong()
        animatorSet.playTogether(translateDown, alphaAnim)
        animatorSet.interpolator = AccelerateInterpolator()
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                isInAnimateDown = true
            }

            override fun onAnimationEnd(animation: Animator) {
                isInAnimateDown = false
                // finish runs only when the set ends, so the activity closes after the slide-out
                // completes.
                finish()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        animatorSet.start()

    }

    inner class TopBarTouchListener: View.OnTouchListener{
        /**
         * Raw screen Y at the last ACTION_DOWN; every drag distance is measured from it, not from
         * the previous move event.
         */
        var lastY: Int = 0
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val action = event.action
            when(action) {
                MotionEvent.ACTION_DOWN -> {
                    lastY = event.rawY.toInt()
                }
                MotionEvent.ACTION_UP -> {
                    // On release, a downward drag (dy > 0) dismisses and an upward one animates
                    // the container back to 0; dy of 0 leaves the offset as it is. For example,
                    // down at 300 and up at 420 gives dy 120 and closes.
                    val dy = event.rawY.toInt() - lastY
                    Log.d(TAG, "up dy:$dy")
                    if (dy > 0) {
                        animateDown()
                    } else if (dy < 0) {
                        val transY = ObjectAnimator.ofFloat(container, "translationY",
                                container.translationY, 0f)
                        transY.interpolator = AccelerateInterpolator()
                        transY.duration = LIST_UP_ANIM_DURATION.toLong()
                        transY.start()

                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    val dy = event.rawY.toInt() - lastY
                    if (dy > 0) {
                        // Only downward drags move the sheet, following the finger by dy; dragging
                        // back above the start point leaves it at its last offset.
                        container.translationY = dy.toFloat()
                    }
                }
            }
            // Consumes every event so ACTION_MOVE and ACTION_UP keep arriving after ACTION_DOWN.
            return true
        }

    }

    override fun onBackPressed() {
        // Back does not call super, so the activity closes only through the finish at the end of
        // animateDown.
        animateDown()
    }

    override fun finish() {
        super.finish()
        // Runs on every finish, including the one from animateDown.
        overridePendingTransition(R.anim.anim_alpha_in, R.anim.persistent)
    }

    companion object {
        const val TAG = "CloudLiveAudienceListActivity"
        private const val EXTRA_KEY_GROUP_LIVE_ONLINE_RSP = "extra_key_group_live_online_rsp"
        private const val EXTRA_KEY_GROUP_CONVERSATION_ID = "extra_key_group_conversation_id"

        @JvmStatic
        fun obtainIntent(context: Context?): Intent {
            // The intent carries no extras, so initData leaves mOnlineRsp null and conversationId
            // at -1 for it.
            val intent = Intent(context, CloudLiveAudienceListActivity::class.java)
            return intent
        }
    }
}
