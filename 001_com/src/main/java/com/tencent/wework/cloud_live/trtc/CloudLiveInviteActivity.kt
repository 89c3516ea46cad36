/*
 * Shows a bottom panel for inviting colleagues to a live session: the panel slides up on open,
 * shows a preview card of the live drawn into a bitmap, lets the user pick contacts and type a
 * description, then sends an invite request. The live config arrives as protobuf bytes in the
 * launch intent and is parsed in initData. initView, the card renderer and the request builder
 * then read it. The picker callback replaces mSelectedContactList, and refreshSelectedView shows
 * it in the button state and summary text. The cancel button, the blank area above the panel, back
 * and a downward swipe all dismiss through animateDown, which finishes the activity when its
 * slide-out ends.
 */
package com.tencent.wework.cloud_live.trtc

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.google.protobuf.nano.MessageNano
import com.veltevio.wxwork.R
import com.tencent.android.support.util.Log
import com.tencent.android.support.util.StringUtil
import com.tencent.wework.cloud_live.liveappointment.utils.LiveTimeUtil
import com.tencent.wework.common.controller.SuperActivity
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.AlphaImageView
import com.tencent.wework.common.views.ConfigurableEditText
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.common.views.PhotoImageView
import com.tencent.wework.contact.controller.CommonSelectFragment
import com.tencent.wework.contact.controller.SelectFactory
import com.tencent.wework.contact.controller.SelectFactoryConstant
import com.tencent.wework.contact.model.ContactItem
import com.tencent.wework.foundation.logic.GroupLiveService
import com.tencent.wework.foundation.model.pb.GroupliveCgi
import com.tencent.wework.setting.views.CommonItemView
import com.tencent.wework.statistics.SS

import kotlin.jvm.JvmStatic

class CloudLiveInviteActivity : SuperActivity() {

    /**
     * Duration in milliseconds of the slide-up on open and of the snap-back after an upward drag.
     */
    private val LIST_UP_ANIM_DURATION = 200
    /**
     * Set when the dismiss animation starts and cleared when it ends, so repeated taps or back
     * presses during the slide-out do not start a second animation or call finish twice.
     */
    private var isInAnimateDown: Boolean = false

    /**
     * Holds the contacts from the latest picker result. Each non-cancelled selection replaces it
     * wholesale. It drives the confirm button's enabled state and supplies the department ids for
     * the request.
     */
    val mSelectedContactList = arrayListOf<ContactItem>()
    /**
     * Stays null when the launch intent carries no config bytes. Every reader then falls back, for
     * example to a live id of 0.
     */
    private var liveConfig: GroupliveCgi.LivingConfig? = null

    companion object {
        const val EXTRA_INTENT_PB_DATA = "extra_intent_pb_data"
        const val EXTRA_INTENT_START_TIME = "extra_intent_start_time"
        const val EXTRA_INTENT_END_TIME = "extra_intent_end_time"
        const val EXTRA_INTENT_LIVE_COVER_URL = "extra_intent_live_cover_url"
        private const val EXTRA_KEY_COLOR_MODE = "extra_key_color_mode"
        private const val EXTRA_KEY_SHOW_SHADOW = "extra_key_color_mode"
        /**
         * 浅色模式
         */
        const val COLOR_MODE_LIGHT = 0
        /**
         * 暗色模式
         */
        const val COLOR_MODE_DARK = 1

        /**
         * Builds the launch intent. The config is serialized to bytes with MessageNano so initData
         * can rebuild it with parseFrom. The start and end times are later multiplied by 1000 when
         * read, so callers pass them in seconds.
         */
        @JvmStatic
        fun obtainIntent(context: Context?, liveConfig: GroupliveCgi.LivingConfig?, startTime: Long, endTime: Long, liveCoverUrl: String): Intent {
            val intent = Intent(context, CloudLiveInviteActivity::class.java)
            intent.putExtra(EXTRA_INTENT_PB_DATA, MessageNano.toByteArray(liveConfig))
            intent.putExtra(EXTRA_INTENT_START_TIME, startTime)
            intent.putExtra(EXTRA_INTENT_END_TIME, endTime)
            intent.putExtra(EXTRA_INTENT_LIVE_COVER_URL, liveCoverUrl)
            return intent
        }
    }

    override fun initLayout(inflater: LayoutInflater?): View? {
        setContentView(R.layout.activity_cloud_live_invite_layout)
        return null
    }

    /**
     * Runs before initView, which needs liveConfig already decoded.
     */
    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)
        val data = intent?.getByteArrayExtra(EXTRA_INTENT_PB_DATA)
        // The config is parsed only when the byte extra is present; otherwise liveConfig keeps its
        // null default.
        liveConfig = data?.let { GroupliveCgi.LivingConfig.parseFrom(it) }
    }

    private fun hideKeyboard() {
        if (WwUtil.IS_KEYBOARD_SHOW) {
            WwUtil.hideSoftInput(this)
        }
    }

    /**
     * Hides the soft keyboard on every exit path, including the finish after a successful invite
     * and the one at the end of animateDown.
     */
    override fun finish() {
        hideKeyboard()
        super.finish()
    }

    override fun initView() {
        adjustSystemStatusBar(true, findViewById<LinearLayout>(R.id.root),
                WwUtil.getColor(R.color.cloud_live_sales_congif_entrance_light_mode_shadow), null)
        // Starts the entrance animation: the panel rises from below by its own measured height
        // while the area above it fades in.
        animateUp(findViewById(R.id.content_container), WwUtil.getScreenHeight().toFloat())
        // The drag handler returns false, so the container's own click listener further down still
        // receives taps.
        findViewById<LinearLayout>(R.id.content_container).setOnTouchListener(TopBarTouchListener())
        findViewById<CommonItemView>(R.id.invite_choose_colleague)
                .setBlackTitle(WwUtil.getString(R.string.cloud_live_tobe_invited_title))
        refreshSelectedView()
        findViewById<CommonItemView>(R.id.invite_choose_colleague).setBackgroundResource(R.drawable.bg_cloud_live_invite_card_cover)
        findViewById<CommonItemView>(R.id.invite_choose_colleague).setRightIconType(1)
        findViewById<CommonItemView>(R.id.invite_choose_colleague).setOnClickListener {
            // Records a statistics event for the colleague-picker tap, using the live id or 0 when
            // there is no config.
            SS.addCommonRecordById(79505836, "streamer_click_button", liveConfig?.livingId?:0, "1")
            onInviteMembers()
        }

        // Live statuses 1 and 2 both use the "over" card, sized at 90x130dp without a cover. Any
        // other status, including a null config, uses the "begin" card at 90x155dp.
        val drawable = when (liveConfig?.livingStatus) {
            1 -> {
                ViewUtil.adjustViewWH(findViewById(R.id.invite_share_img), WwUtil.dip2px(90f),
                        WwUtil.dip2px(130f))
                getInviteDrawable(false, R.layout.layout_live_invite_over)
            }
            2 -> {
                ViewUtil.adjustViewWH(findViewById(R.id.invite_share_img), WwUtil.dip2px(90f),
                        WwUtil.dip2px(130f))
                getInviteDrawable(false, R.layout.layout_live_invite_over)
            }
            else -> {
                ViewUtil.adjustViewWH(findViewById(R.id.invite_share_img), WwUtil.dip2px(90f),
                        WwUtil.dip2px(155f))
                getInviteDrawable(true, R.layout.layout_live_invite_begin)
            }
        }
        findViewById<PhotoImageView>(R.id.invite_share_img).setImageDrawable(drawable)

        findViewById<LinearLayout>(R.id.content_container).setOnClickListener {
            hideKeyboard()
        }

        findViewById<PhotoImageView>(R.id.invite_share_img).setOnClickListener {
            hideKeyboard()
        }

        findViewById<ConfigurableTextView>(R.id.selected_tips).setOnClickListener {
            hideKeyboard()
        }

        findViewById<AlphaImageView>(R.id.cancel_button)
                .setOnClickListener {
                    hideKeyboard()
                    animateDown()
                }

        findViewById<View>(R.id.top_blank_wrap).setOnClickListener {
            hideKeyboard()
            animateDown()
        }

        findViewById<ConfigurableTextView>(R.id.invite_confirm)
                .setOnClickListener {
                    hideKeyboard()
                    // The description is read here only to decide whether to log a statistics
                    // event; onInviteBtnClick reads the field again for the request.
                    var desc = findViewById<ConfigurableEditText>(R.id.desc_edit)?.text?.toString()
                    if (!desc.isNullOrBlank()) {
                        SS.addCommonRecordById(79505836, "streamer_enter_description", liveConfig?.livingId?:0, "1")
                    }
                    onInviteBtnClick()
                }
    }

    /**
     * Syncs the UI with mSelectedContactList. With no contacts the button is disabled and the
     * default prompt is shown. With one contact, that contact's real name is shown. With three
     * contacts, the formatted string gets the first name and "3".
     */
    private fun refreshSelectedView() {
        val inviteBtn = findViewById<ConfigurableTextView>(R.id.invite_confirm)
        inviteBtn.setEnabled(mSelectedContactList.size > 0)
        var tips = WwUtil.getString(R.string.cloud_live_choose_colleague_title)
        if (mSelectedContactList.size > 0) {
            tips = mSelectedContactList[0].realName
            if (mSelectedContactList.size != 1) {
                tips = WwUtil.getString(R.string.cloud_live_colleague_choosed_tips, tips, mSelectedContactList.size.toString())
            }
        }
        findViewById<CommonItemView>(R.id.invite_choose_colleague).setRightText(tips)
    }

    /**
     * Builds and sends the invite request. The live id defaults to 0 and the description is sent
     * as UTF-8 bytes. The callback decides whether the activity closes.
     */
    private fun onInviteBtnClick() {
        val sales_invite_share_req = GroupliveCgi.SalesInviteShareReq().also {
            it.livingid = liveConfig?.livingId?:0
            it.desc = StringUtil.utf8Bytes(findViewById<ConfigurableEditText>(R.id.desc_edit).text.toString())
            if (mSelectedContactList.isNotEmpty()) {
                mSelectedContactList.filter { it.user != null }
                // Only selected items with a non-null department contribute ids, via their
                // remoteId. When the selection is empty, partyidList is left at the request's
                // default.
                it.partyidList = mSelectedContactList.filter { it.department != null }.map { it.department.remoteId }.toLongArray()
            }
        }
        GroupLiveService.getGroupLiveService().InviteShareGroupLiveSales(sales_invite_share_req, object : GroupLiveService.IInviteShareRspCallback {
            override fun onResult(errorCode: Int, serverCode: Int, errorMsg: String?, onlineRsp: GroupliveCgi.SalesInviteShareRsp?) {
                // Any non-zero errorCode shows a failure toast and keeps the panel open for a
                // retry. Success logs an event, shows a toast, returns RESULT_OK and closes
                // without the slide-out animation.
                if (errorCode != 0) {
                    ToastUtil.showToast(R.string.cloud_live_invite_failed_tips, Toast.LENGTH_SHORT)
                } else {
                    SS.addCommonRecordById(79505836, "streamer_succ", liveConfig?.livingId?:0, "1")
                    ToastUtil.showToast(R.string.cloud_live_invite_success_tips, Toast.LENGTH_SHORT)
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }

        })

    }

    /**
     * Back does not call super. The activity finishes only when the dismiss animation ends.
     */
    override fun onBackPressed() {
        animateDown()
    }

    private fun animateUp(view: View?, heightY: Float) {
        if (view == null) return
        // Measuring with two zero (UNSPECIFIED) specs yields the panel's natural height before
        // layout, because its height depends on its content.
        findViewById<LinearLayout>(R.id.content_container).measure(0, 0) //高度可变
        // Animates translationY from current+measuredHeight back to current. With a 600px panel at
        // rest, it starts 600px lower and slides into place.
        val objectAnim: ObjectAnimator = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.content_container), "translationY", findViewById<LinearLayout>(R.id.content_container).translationY + findViewById<LinearLayout>(R.id.content_container).measuredHeight, findViewById<LinearLayout>(R.id.content_container).translationY)
        val alphaAnim: ObjectAnimator = ObjectAnimator.ofFloat(findViewById<View>(R.id.top_blank_wrap), "alpha", 0f, 1.0f)
        val animSet = AnimatorSet()
        animSet.playTogether(objectAnim, alphaAnim)
        animSet.interpolator = DecelerateInterpolator()
        animSet.duration = LIST_UP_ANIM_DURATION.toLong()
        animSet.start()
    }

    private val LIST_DOWN_ANIM_DURATION = 200
    private fun animateDown() {
        if (isInAnimateDown) {
            return
        }
        val animSet = AnimatorSet()

        // Slides the panel down by its laid-out height while fading the top area out. At the end,
        // the listener calls finish.
        val objectAnim: ObjectAnimator = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.content_container), "translationY", findViewById<LinearLayout>(R.id.content_container).translationY, findViewById<LinearLayout>(R.id.content_container).translationY + findViewById<LinearLayout>(R.id.content_container).height)
        val alphaAnim: ObjectAnimator = ObjectAnimator.ofFloat(findViewById<View>(R.id.top_blank_wrap), "alpha", 1.0f, 0f)
        animSet.duration = LIST_DOWN_ANIM_DURATION.toLong()
        animSet.playTogether(objectAnim, alphaAnim)
        animSet.interpolator = AccelerateInterpolator()
        animSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
                isInAnimateDown = true
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                isInAnimateDown = false
                finish()
            }

        })
        animSet.start()
    }

    /**
     * Renders a card layout off-screen into a bitmap. The card is inflated without a parent,
     * filled with the theme and the time, measured at the exact screen width with height capped at
     * the screen height, and laid out. Then only its top_wrap section is drawn onto an ARGB_8888
     * canvas of that section's laid-out size.
     */
    private fun getInviteDrawable(beforeBegin: Boolean, layoutId: Int): BitmapDrawable {
        val dm = DisplayMetrics()
        val wm = WwUtil.APPLICATION_CONTEXT.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.getMetrics(dm)
        val SCREEN_WIDTH = dm.widthPixels
        val SCREEN_HEIGHT = dm.heightPixels



        val cardLayout = LayoutInflater.from(WwUtil.APPLICATION_CONTEXT)
                .inflate(layoutId, null, false)
        cardLayout.findViewById<TextView>(R.id.theme_info).text = StringUtil.utf8String(liveConfig?.theme)



        val nameInfo: TextView = cardLayout.findViewById(R.id.name_info)
        val liveTime: TextView = cardLayout.findViewById(R.id.time_info)

        /**
         * 直播时间
         */
        intent?.let {
            // Both extras default to 0. A positive end time selects the start-to-end format;
            // otherwise only the start is shown. Multiplying by 1000 turns seconds into
            // milliseconds, so 1000 becomes 1000000.
            val startTime = it.getLongExtra(CloudLiveInviteActivity.EXTRA_INTENT_START_TIME, 0)
            if ((intent?.getLongExtra(CloudLiveInviteActivity.EXTRA_INTENT_END_TIME, 0) ?: 0) > 0) {
                liveTime.text = LiveTimeUtil.getFormatTimeWithOutDayPreAfterDesc(startTime * 1000, (intent?.getLongExtra(CloudLiveInviteActivity.EXTRA_INTENT_END_TIME, 0) ?: 0) * 1000)
            } else {
                liveTime.text = LiveTimeUtil.getFormatTimeWithOutDayPreAfterDesc(startTime * 1000)
            }
        }

        /**
         * 封面图
         */
        if (beforeBegin) {
            cardLayout.findViewById<PhotoImageView>(com.veltevio.wxwork.msg.R.id.cover)
        }
        val top_wrap = cardLayout.findViewById<RelativeLayout>(R.id.top_wrap)
        // The first layout call fixes bounds before measure. The second applies the measured size,
        // and that size is what top_wrap's width and height come from.
        cardLayout.layout(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT)

        cardLayout.measure(View.MeasureSpec.makeMeasureSpec(SCREEN_WIDTH, View.MeasureSpec.EXACTLY)
                , View.MeasureSpec.makeMeasureSpec(SCREEN_HEIGHT, View.MeasureSpec.AT_MOST))
        cardLayout.layout(0, 0, cardLayout.measuredWidth, cardLayout.measuredHeight)
        val width: Int = top_wrap.width
        val height: Int = top_wrap.height
        // Bitmap.createBitmap rejects a width or height of 0, so top_wrap must have a non-zero
        // size after the layout above.
        val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        top_wrap.layout(0, 0, width, height)
        top_wrap.draw(c)
        return BitmapDrawable(bmp)
    }


    /**
     * Opens the contact selector with default parameters. The result arrives asynchronously
     * through the callback below.
     */
    private fun onInviteMembers() {
        val params = CommonSelectFragment.CommonSelectParams()
        WwUtil.startActivitySafely(this, SelectFactory.obtainIntent(this, params, object : SelectFactoryConstant.IOnSelectResult() {
            override fun onSelectReulst(activity: Activity?, isCanceled: Boolean, contactItems: Array<out ContactItem>?) {
                // Cancelling or getting a null array keeps the previous selection unchanged.
                if (isCanceled || contactItems == null) {
                    return
                }
                mSelectedContactList.clear()
                mSelectedContactList.addAll(contactItems)
                refreshSelectedView()
            }
        }))
    }

    /**
     * Lets the user drag the panel. It follows the finger downward only, dismisses on a downward
     * release, and animates back to 0 on an upward release.
     */
    inner class TopBarTouchListener : View.OnTouchListener {
        var lastY: Int = 0
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // rawY is in screen coordinates, so the offset stays correct while the panel
                    // itself moves under the finger.
                    lastY = event.rawY.toInt()
                }
                MotionEvent.ACTION_MOVE -> {
                    val dy = (event.rawY).toInt() - lastY
                    // Setting translationY to dy makes the panel track the finger. A 120px drag
                    // down moves it 120px; upward drags leave it in place.
                    if (dy > 0) {
                        findViewById<LinearLayout>(R.id.content_container).translationY = dy.toFloat()
                    } else {
                        //只能向下滑动
                    }
                }
                MotionEvent.ACTION_UP -> {
                    val dy = (event.rawY).toInt() - lastY
                    Log.d("CloudLiveAudienceListActivity", "up dy:$dy")
                    // Any downward release, even of 1px, dismisses. A release exactly where the
                    // press began (dy of 0) does nothing.
                    if (dy > 0) {
                        animateDown()
                    }
                    if (dy < 0) {
                        val objectAnim: ObjectAnimator = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.content_container), "translationY", findViewById<LinearLayout>(R.id.content_container).translationY, 0f)
                        objectAnim.interpolator = AccelerateInterpolator()
                        objectAnim.duration = LIST_UP_ANIM_DURATION.toLong()
                        objectAnim.start()
                    }
                }
            }
            // Not consuming the event lets the view's own touch handling, and with it the click
            // listener that hides the keyboard, still run.
            return false
        }

    }
}
