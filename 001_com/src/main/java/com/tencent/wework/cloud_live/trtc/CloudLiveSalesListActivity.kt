/*
 * Shows a sales list as a sheet over a transparent root: on start the container slides up from the
 * screen height to a small top offset while fading in, and a fragment built from the intent's
 * Param fills it. Every way out goes through animateDown: the cancel button, a tap on the blank
 * area above, the back key, or a downward drag released on the content. animateDown slides the
 * container down by its own height and fades the root before finishing. The Param parcel carries
 * the sales info plus ids and a progress flag, and initData must read it before initView uses it
 * for the title and the fragment.
 */
package com.tencent.wework.cloud_live.trtc

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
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
import com.tencent.android.support.util.Log
import com.tencent.wework.cloud_live.cloudlive.controller.CloudLiveSalesListFragment
import com.tencent.wework.common.controller.AbsIntentParam
import com.tencent.wework.common.controller.SuperActivity
import com.tencent.wework.common.utils.ProtobufUtil
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.foundation.model.pb.GroupliveCgi
import com.tenpay.R as TenpayR

class CloudLiveSalesListActivity : SuperActivity() {

    companion object {
        @JvmStatic
        fun obtainIntent(context: Context?, param: Param): Intent {
            return Intent(context, CloudLiveSalesListActivity::class.java)
                .apply {
                    putExtra(EXTRA_KEY_DATA, param)
                }
        }

        private const val EXTRA_KEY_DATA = "extra_key_data"

        const val COLOR_MODE_LIGHT = 0
        const val COLOR_MODE_DARK = 1
    }

    /**
     * It is set in the dismiss animator's start callback and cleared at its end. While it is true,
     * animateDown returns at once, so another tap, back press or drag release during the slide-out
     * starts no second animator.
     */
    private var isInAnimateDown = false

    lateinit var mParam: Param

    private val LIST_UP_ANIM_DURATION = 200
    private val LIST_DOWN_ANIM_DURATION = 200

    /**
     * The layout is set directly with setContentView, so no inflated view is returned.
     */
    override fun initLayout(inflater: LayoutInflater?): View? {
        setContentView(R.layout.activity_cloud_live_sales_list)
        return null
    }

    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)
        // The non-null cast throws if the extra is missing or of another type, so the activity
        // must be started with an intent from obtainIntent.
        mParam = intent.getParcelableExtra(EXTRA_KEY_DATA) as CloudLiveSalesListActivity.Param
    }

    override fun initView() {
        adjustSystemStatusBar(true, findViewById<RelativeLayout>(R.id.root), WwUtil.getColor(TenpayR.color.transparent), null)

        // Using the full screen height as the start offset puts the container below the visible
        // area before it slides in.
        animateUp(findViewById<LinearLayout>(R.id.container), WwUtil.getScreenHeight().toFloat())

        findViewById<LinearLayout>(R.id.content_container).setOnTouchListener(TopBarTouchListener())

        findViewById<ConfigurableTextView>(R.id.top_bar_text).setText(getTopBarTitle())
        // The title is hidden when data is null; getTopBarTitle would then have fallen back to the
        // wxapp string.
        ViewUtil.setViewVisibility(findViewById<ConfigurableTextView>(R.id.top_bar_text), mParam.data != null)
        findViewById<ImageView>(R.id.cancel_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                animateDown()
            }
        })
        findViewById<View>(R.id.top_blank_wrap).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                animateDown()
            }
        })
        attachFragment()
    }

    private fun getTopBarTitle(): String {
        val data = mParam.data
        // Only infoType 1 picks the pay title; any other value, or null data, picks the wxapp
        // title.
        return if (data != null && data.infoType == 1) {
            WwUtil.getString(R.string.cloud_live_sales_list_title_pay)
        } else {
            WwUtil.getString(R.string.cloud_live_sales_list_title_wxapp)
        }
    }

    private fun attachFragment() {
        supportFragmentManager.beginTransaction().apply {
            // replace swaps out any fragment already in the container, so running this again
            // leaves one list fragment instead of stacking copies.
            replace(R.id.fragment_container, CloudLiveSalesListFragment(mParam))
            commit()
        }
    }

    /**
     * super is not called; the activity finishes only when the dismiss animation ends.
     */
    override fun onBackPressed() {
        animateDown()
    }

    /**
     * Example: with a 2000 px screen and dip2px(20) returning 60 px, the view is drawn moving from
     * 2000 to 60 px down and from alpha 0 to 1 over 200 ms, decelerating. This view Animation does
     * not change translationY, which animateDown and the touch listener read.
     */
    private fun animateUp(target: View?, screenHeight: Float) {
        target ?: return
        val mHiddenAction = TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0f,
                TranslateAnimation.ABSOLUTE, 0f,
                TranslateAnimation.ABSOLUTE, screenHeight,
                TranslateAnimation.ABSOLUTE, WwUtil.dip2px(10f + 10f).toFloat())
        val mHiddenAction2 = AlphaAnimation(0f, 1f)
        val animation = AnimationSet(true)
        animation.addAnimation(mHiddenAction)
        animation.addAnimation(mHiddenAction2)
        animation.interpolator = DecelerateInterpolator()
        animation.duration = LIST_UP_ANIM_DURATION.toLong()
        animation.isFillEnabled = true
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {

            }

            override fun onAnimationStart(animation: Animation?) {

            }
        })
        target.startAnimation(animation)
    }

    /**
     * The container moves from its current translationY by its full height while the root fades
     * from 1 to 0, both accelerating over 200 ms. Example: a sheet dragged to 300 px with height
     * 1200 slides from 300 to 1500; finish runs in the end callback.
     */
    private fun animateDown() {
        if (isInAnimateDown) {
            return
        }
        val animatorSet = AnimatorSet()
        val target1 = ObjectAnimator.ofFloat(
                findViewById<LinearLayout>(R.id.container), "translationY",
                findViewById<LinearLayout>(R.id.container).translationY, findViewById<LinearLayout>(R.id.container).translationY + findViewById<LinearLayout>(R.id.container).height
        )
        val target2 = ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.root), "alpha", 1f, 0f)
        animatorSet.duration = LIST_DOWN_ANIM_DURATION.toLong()
        animatorSet.playTogether(target1, target2)
        animatorSet.interpolator = AccelerateInterpolator()
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                isInAnimateDown = false
                finish()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
                isInAnimateDown = true
            }
        })
        animatorSet.start()
    }

    /**
     * writeToParcel and the Parcel constructor must keep the same field order: data, userType,
     * pushCommodityId, livingId, then livingProgress as an int.
     */
    class Param : AbsIntentParam {

        constructor() {
        }

        /**
         * Fields are read in exactly the order writeToParcel wrote them; a change in one place
         * must be mirrored in the other.
         */
        constructor(`in`: Parcel) : this() {
            data = ProtobufUtil.createFromParcel(`in`, GroupliveCgi.LivingSalesInfoInfo::class.java)
            userType = `in`.readInt()
            pushCommodityId = `in`.readLong()
            livingId = `in`.readLong()
            // The boolean travels as an int, and only 1 reads back as true.
            livingProgress = `in`.readInt() == 1
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            ProtobufUtil.writeToParcel(dest, data)
            dest.writeInt(userType)
            dest.writeLong(pushCommodityId)
            dest.writeLong(livingId)
            dest.writeInt(if (livingProgress) 1 else 0)
        }

        /**
         * It defaults to an empty message rather than null, so the activity's title is hidden only
         * when a caller sets data to null.
         */
        var data: GroupliveCgi.LivingSalesInfoInfo? = GroupliveCgi.LivingSalesInfoInfo()
        /**
         * It holds USER_TYPE_ANCHOR or USER_TYPE_AUDIENCE and defaults to anchor.
         */
        var userType: Int = USER_TYPE_ANCHOR
        var pushCommodityId: Long = 0
        var livingId: Long = 0
        var livingProgress: Boolean = false

        /**
         * Naming the companion CREATOR exposes it as the static CREATOR field that Parcelable
         * needs. The user type constants are reached through it as Param.USER_TYPE_ANCHOR.
         */
        companion object CREATOR : Parcelable.Creator<Param> {

            const val USER_TYPE_ANCHOR = 0
            const val USER_TYPE_AUDIENCE = 1

            override fun createFromParcel(parcel: Parcel): Param {
                return Param(parcel)
            }

            override fun newArray(size: Int): Array<Param?> {
                return arrayOfNulls(size)
            }
        }
    }

    // Drag the list down to dismiss it; releasing after an upward drag snaps it back.
    inner class TopBarTouchListener : View.OnTouchListener {

        /**
         * This is the raw screen y of the last ACTION_DOWN. Every later move and release is
         * measured from it, not from the previous event.
         */
        var lastY: Int = 0

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastY = event.rawY.toInt()
                }
                MotionEvent.ACTION_UP -> {
                    // Example: down at 800 and up at 950 gives dy 150, which dismisses the sheet.
                    // Up at 700 gives -100, which snaps the container back to translationY 0. dy
                    // 0, a plain tap, leaves the container where it is.
                    val dy = event.rawY.toInt() - lastY
                    Log.d("CloudLiveAudienceListActivity", "up dy:$dy")
                    if (dy > 0) {
                        animateDown()
                    } else if (dy < 0) {
                        val animator = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.container), "translationY", findViewById<LinearLayout>(R.id.container).translationY, 0f)
                        animator.interpolator = AccelerateInterpolator()
                        animator.duration = LIST_UP_ANIM_DURATION.toLong()
                        animator.start()
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    val dy = event.rawY.toInt() - lastY
                    // Only downward drags move the sheet, with translationY equal to the distance
                    // from the down point, e.g. 120 px below gives 120. Moving back above the
                    // start keeps the last downward offset until release.
                    if (dy > 0) {
                        val animator = findViewById<LinearLayout>(R.id.container)
                        animator.translationY = dy.toFloat()
                    }
                }
            }
            // Returning true for every event keeps the move and up events coming to this listener
            // after the down.
            return true
        }

    }
}
