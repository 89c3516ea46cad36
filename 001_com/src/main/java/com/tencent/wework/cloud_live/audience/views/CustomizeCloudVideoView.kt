/*
 * Shows one live-room participant as a rounded tile: a video render area, a photo placeholder with
 * a snapshot overlay, a name label, mic icons and a more/close control. Callers set a display mode
 * with setMode and a big/small layout with setBigMode. Each of these only switches child-view
 * visibility, label text and corner radius. Profile data comes either from setMicMember or from
 * setProfile(userId, livingId), which asks the group live service for member info and fills the
 * name and photo when the callback returns. Taps on the tile or on the close icon forward the
 * stored member, userId and mode to the registered IVideoLayoutListener. Results depend on call
 * order: the photo is skipped while mode is MODE_HOST_MAIN_LIVING, and setMode's branches read
 * bigMode and shouldOpenAudio left by earlier calls.
 */
package com.tencent.wework.cloud_live.audience.views

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.veltevio.wxwork.R
import com.tencent.android.support.util.Log
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.wework.cloud_live.audience.LiveAudienceRoomEngine
import com.tencent.wework.cloud_live.trtc.LiveVideoEngine
import com.tencent.wework.common.utils.toUtf8String
import com.tencent.wework.common.utils.utf8String
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.common.views.PhotoImageView
import com.tencent.wework.foundation.logic.GroupLiveService
import com.tencent.wework.foundation.model.pb.GroupliveCgi
import com.tencent.wework.login.api.IAccount
import com.tencent.wework.uitest.RoundedFrameLayout
import com.tencent.wework.uitest.RoundedRelativeLayout

/**
 * With no primary constructor, every secondary constructor runs the property initializers above
 * the init block and then the init block, so each constructor inflates the layout exactly once.
 */
class CustomizeCloudVideoView : RoundedRelativeLayout {

    constructor(context: Context) : super(context)

    /**
     * Passes 0 as the default style attribute, so no theme style is applied for two-argument
     * inflation.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Holds the value returned by View.inflate with this as root, which is this view itself, so
     * view.findViewById and findViewById search the same tree.
     */
    private lateinit var view: View
    /**
     * Stays null until setIVideoLayoutListener is called, and tile or close taps before that are
     * dropped.
     */
    private var listener: IVideoLayoutListener? = null
    /**
     * Assigned only by setMicMember and passed as-is, possibly null, to both listener callbacks.
     */
    private var member: GroupliveCgi.MICMember? = null
    /**
     * Holds one of the MODE_ constants, and it stays MODE_NONE until setMode is first called.
     */
    private var mode: Int = MODE_NONE
    /**
     * Gates updateAudioVolume. setBigMode changes it for the main-user branch, and
     * setAudioVisibility sets it directly.
     */
    private var shouldOpenAudio: Boolean = false
    private var conversationId = 0L
    private val TAG = "CustomizeCloudVideoView"

    /**
     * Stays empty until setUserId receives a non-empty value. It is matched against the current
     * account vid by substring, not equality.
     */
    private var userId = ""
    private var bigMode = BIG_MODE_NONE
    private var isMainUser = false

    /**
     * Forces match-parent size, inflates the child layout into this view, paints a black
     * background and wires the two tap handlers.
     */
    private fun init() {
        setLayoutParams(
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
        )
        view = View.inflate(context, R.layout.customize_cloud_video_view, this)
        setBackgroundColor(WwUtil.getColor(com.tencent.R.color.black))

        // 关闭大屏或者观众举手
        findViewById<ImageView>(R.id.closeImg).setOnClickListener {
            if (listener != null) {
                listener!!.onClickClose(member, this)
            }
        }
        // 切换大小窗口点击事件
        setOnClickListener {
            if (listener != null) {
                listener!!.onClick(member, userId, mode)
            }
        }
    }

    /**
     * 切换视频渲染控置的承载容器
     *
     * @param targetViewGroup
     */
    fun switchParent2ViewGroup(targetViewGroup: ViewGroup, index: Int = -1) {
        val oldViewGroup = parent as ViewGroup?
        if (oldViewGroup == null) {
            Log.d(TAG, "switchParent2ViewGroup $userId to: $targetViewGroup")
            if (index < 0) {
                targetViewGroup.addView(this)
            } else {
                targetViewGroup.addView(this, index)
            }
        } else if (oldViewGroup !== targetViewGroup) {
            Log.d(TAG, "switchParent2ViewGroup $userId to: $targetViewGroup")
            oldViewGroup.removeView(this)
            if (index < 0) {
                targetViewGroup.addView(this)
            } else {
                targetViewGroup.addView(this, index)
            }
        }
    }

    /**
     * The branch is picked by the parameter, not the stored isMainUser field, which this method
     * leaves unchanged. BIG_MODE_BIG removes the corner radius. For a main user it also hides the
     * name, mic and more icons and turns audio indication off. The small layout labels the tile
     * with the host string and turns audio indication back on.
     */
    fun setBigMode(isMainUser: Boolean, bigMode: Int) {
        this.bigMode = bigMode
        setAsBigWindow(bigMode == BIG_MODE_BIG)

        if (!isMainUser) {
            if (bigMode == BIG_MODE_BIG) {
                findViewById<RelativeLayout>(R.id.smallNameMicMoreLayout).visibility = View.GONE
                findViewById<ImageView>(R.id.moreImg).visibility = View.GONE
                findViewById<ImageView>(R.id.micImg).visibility = View.GONE
                findViewById<LinearLayout>(R.id.bigNameMicLayout).visibility = View.VISIBLE
            } else {
                findViewById<RelativeLayout>(R.id.smallNameMicMoreLayout).visibility =
                    View.VISIBLE
                findViewById<ImageView>(R.id.moreImg).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.micImg).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.bigNameMicLayout).visibility = View.GONE

            }
        } else {
            if (bigMode == BIG_MODE_BIG) {
                findViewById<ConfigurableTextView>(R.id.nameTxt).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.smallNameMicMoreLayout).visibility = View.GONE
                findViewById<ImageView>(R.id.micImg).visibility = View.GONE
                findViewById<ImageView>(R.id.moreImg).visibility = View.GONE
                shouldOpenAudio = false
            } else {
                findViewById<ConfigurableTextView>(R.id.nameTxt).text =
                    WwUtil.getString(R.string.cloud_live_host_noun)
                findViewById<ConfigurableTextView>(R.id.nameTxt).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.smallNameMicMoreLayout).visibility =
                    View.VISIBLE
                findViewById<ImageView>(R.id.micImg).visibility = View.VISIBLE
                shouldOpenAudio = true
                var currentVid = IAccount.get().currentVid;
                // The more icon appears only when the tile's userId contains the current vid as
                // text, e.g. vid 42 with userId "u_42".
                if (userId.contains(currentVid.toString())) {
                    findViewById<ImageView>(R.id.moreImg).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * The cast throws ClassCastException if the layout's videoView is not the render view type.
     */
    fun getCloudVideoView(): TXCloudVideoView {
        return view.findViewById<View>(R.id.videoView) as TXCloudVideoView
    }

    fun serConversationId(mConversationId: Long) {
        conversationId = mConversationId
    }

    /**
     * Any positive volume puts the speaking background on both the small and the big mic icons.
     * Zero or negative clears both. Nothing changes while shouldOpenAudio is false.
     */
    fun updateAudioVolume(audioVolume: Int) {
        if (!shouldOpenAudio) {
            return
        }
        findViewById<ImageView>(R.id.micImg).background =
            if (audioVolume > 0) WwUtil.getDrawable(R.drawable.cloud_room_link_mic_member_voice_background) else null
        findViewById<ImageView>(R.id.bigMicImg).background =
            if (audioVolume > 0) WwUtil.getDrawable(R.drawable.cloud_room_link_mic_member_voice_background) else null

    }

    /**
     * Reads back the label, so after setBigMode small for a main user it returns the host string
     * rather than the member name.
     */
    fun getDisplayName(): String {
        return findViewById<ConfigurableTextView>(R.id.nameTxt).text.toString()
    }

    /**
     * 设置音频可见状态
     */
    fun setAudioVisibility(shouldOpenAudio: Boolean) {
        this.shouldOpenAudio = shouldOpenAudio
        if (isMainUser()) {
            //如果是主播
            findViewById<ImageView>(R.id.micImg).visibility = View.GONE
            findViewById<ImageView>(R.id.bigMicImg).visibility = View.GONE
        } else {
            WwUtil.getDrawable(R.drawable.ic_voip_meeting_mini_microphone_off)
            if (bigMode == BIG_MODE_BIG) {
                findViewById<ImageView>(R.id.micImg).visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.micImg).visibility = View.VISIBLE
            }
        }
    }

    fun setIVideoLayoutListener(listener: IVideoLayoutListener) {
        this.listener = listener
    }


    /**
     * Stores userId first, with empty values ignored. It then stops without a request when
     * livingId is zero or negative. Otherwise it asks for a single member, keyed by userId's
     * bytes, and passes the first returned member to setMicMember.
     */
    fun setProfile(userId: String, livingId: Long) {
        setUserId(userId)
        Log.d(TAG, "userId $userId livingId $livingId")
        if (livingId <= 0) return
        val req = GroupliveCgi.GetMICMemberInfoReq().apply {
            this.livingId = livingId
            sdkUserid = arrayOf(userId.toByteArray())
        }
        GroupLiveService.getGroupLiveService()
            .GetMICMemberInfo(req, object : GroupLiveService.IGetMICMemberInfoRspCallback {
                override fun onResult(
                    errCode: Int,
                    errSubCode: Int,
                    errMsg: String?,
                    rsp: GroupliveCgi.GetMICMemberInfoRsp?
                ) {
                    // A null response is ignored, as are responses whose member list is empty (see
                    // takeUnless below), so the tile keeps its previous name and photo.
                    rsp?.let {
                        val rsp = rsp.takeUnless {
                            WwUtil.isEmpty(it.memberList)
                        }
                        rsp?.let {
                            Log.d(TAG, "GetMICMemberInfo: $rsp")
                            Log.d(
                                TAG,
                                "$userId ~ $mode ~ ${findViewById<FrameLayout>(R.id.videoLayout).visibility}"
                            )
                            rsp?.memberList?.let {
                                if (it.isNotEmpty()) {
                                    (it[0] ?: null).run {
                                        // Overwrites the returned member's sdk user id with the
                                        // requested userId, so later uses of member carry the id
                                        // this tile was asked for.
                                        this?.sdkUserid = userId.toByteArray()
                                    }
                                    setMicMember(it[0])
                                }
                            }
                        }
                    }
                }
            })
    }

    /**
     * The name shown is the settings-tab string when the member is the current account. Otherwise
     * it is realName when non-empty, else the plain name. The icon URL is read from the stored
     * member's profile with null-safe calls.
     */
    fun setMicMember(data: GroupliveCgi.MICMember) {
        member = data

        data.profile?.name?.toUtf8String()
        val name = if (data.id == IAccount.get().currentVid) {
            WwUtil.getString(R.string.main_bottom_tab_setting)
        } else {
            if (data.profile.realName.isNotEmpty()) data.profile.realName.utf8String()
            else data.profile.name.utf8String()
        }
        val displayUrl = member?.profile?.iconurl?.toUtf8String()
        setProfile(name, displayUrl)
    }


    /**
     * A null bitmap keeps whatever image was there, but the overlay is still made visible and
     * fully opaque.
     */
    fun setSnapView(bitmap: Bitmap?) {
        if (bitmap != null) view.findViewById<ImageView>(R.id.snapImg).setImageBitmap(bitmap)
        view.findViewById<ImageView>(R.id.snapImg).visibility = View.VISIBLE
        view.findViewById<ImageView>(R.id.snapImg).alpha = 1F
    }

    fun isVideoVisible(): Boolean {
        return view.findViewById<FrameLayout>(R.id.videoLayout).visibility == View.VISIBLE
    }

    /**
     * Only an alpha of exactly 0F also sets GONE. For example, a fade stepping 1F, 0.5F, 0F hides
     * the overlay on its last step, while 0.01F leaves it visible.
     */
    fun setSnapViewAlpha(alpha: Float) {
        view.findViewById<ImageView>(R.id.snapImg).alpha = alpha
        if (alpha == 0F) {
            view.findViewById<ImageView>(R.id.snapImg).visibility = View.GONE
        }
    }

    /**
     * Showing reveals the photo layer always, and the video layer in every mode except the two
     * small NOVIDEO modes. Hiding uses INVISIBLE for both, so the tile keeps its layout size.
     */
    fun showCloudVideoView(shouldShow: Boolean) {
        if (shouldShow) {
            Log.d(TAG, "showCloudVideoView mode: ", mode, userId)
            findViewById<RoundedFrameLayout>(R.id.photoLayout).visibility = View.VISIBLE
            if (MODE_HOST_SMALL_LIVING_NOVIDEO != mode && MODE_SUB_SMALL_LIVING_NOVIDEO != mode) {
                findViewById<FrameLayout>(R.id.videoLayout).visibility = View.VISIBLE
            }
        } else {
            findViewById<RoundedFrameLayout>(R.id.photoLayout).visibility = View.INVISIBLE
            findViewById<FrameLayout>(R.id.videoLayout).visibility = View.INVISIBLE
        }
    }

    /**
     * Empty input is ignored, so an id set earlier cannot be cleared through this method.
     */
    fun setUserId(userId: String) {

        if (!TextUtils.isEmpty(userId)) {
            this.userId = userId
        }
    }

    fun getUserId(): String {
        return userId
    }

    /**
     * True when either the audience room engine or the video engine reports this userId as main
     * user.
     */
    private fun isMainUser(): Boolean {
        return LiveAudienceRoomEngine.getInstance()
            .isMainUser(userId) || LiveVideoEngine.getInstance().isMainUser(userId)
    }


    /**
     * A null name leaves both labels untouched. The photo is not loaded while mode is
     * MODE_HOST_MAIN_LIVING, so calling setMode before setMicMember decides whether the avatar is
     * fetched.
     */
    private fun setProfile(name: String?, displayUrl: String?) {

        name?.let {
            findViewById<ConfigurableTextView>(R.id.nameTxt).text = it
            findViewById<ConfigurableTextView>(R.id.bigNameTxt).text = it
        }

        Log.d(TAG, "setProfile userPhoto: " + displayUrl)
        Log.d(TAG, "setProfile userId: $userId  mode: $mode")
        if (MODE_HOST_MAIN_LIVING == mode) return
        displayUrl?.let {
            findViewById<PhotoImageView>(R.id.userPhoto).setContact(it)
        }

    }

    fun getMode(): Int {
        return mode
    }

    /**
     * moreImg is made visible before the branch runs, and each branch hides it again where needed.
     * MODE_NONE or an unknown value keeps it visible and changes only the corners.
     */
    fun setMode(mode: Int) {
        Log.d(TAG, "setMode userId:  $userId    mode: $mode")
        findViewById<ImageView>(R.id.moreImg).visibility = View.VISIBLE
        this.mode = mode
        when (this.mode) {
            MODE_HOST_SMALL_LIVING -> {            // MODE_HOST_SMALL_LIVING主播的小窗口有视频模式

                livingWithVideoMode(true, true)


            }

            MODE_HOST_SMALL_LIVING_NOVIDEO -> {                // MODE_HOST_SMALL_LIVING_NOVIDEO主播的小窗口无视频模式
                livingWithVideoMode(false, true)
            }
            MODE_HOST_MAIN_LIVING -> {                // MODE_HOST_MAIN_LIVING主播的大窗口有视频模式
                livingMainMode(true)

            }

            MODE_HOST_MAIN_LIVING_NOVIDEO -> {  // MODE_HOST_MAIN_LIVING_NOVIDEO主播的大窗口无视频模式
                livingMainMode(false)
            }
            // Waiting for slides hides the user info block and every name, mic and more control.
            MODE_PPT_WAIT -> {
                findViewById<LinearLayout>(R.id.userInfoLayout).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.smallNameMicMoreLayout).visibility = View.GONE
                findViewById<ImageView>(R.id.moreImg).visibility = View.GONE
            }

            MODE_SMALL_LINKING -> {              // 小窗口正在连麦
                linkingMode(true)
            }

            MODE_SMALL_INVITING -> {             // 小窗口正在邀请
                linkingMode(false)
            }


            MODE_SUB_SMALL_LIVING -> {          // MODE_SUB_SMALL_LIVING 分享模式下小窗口有视频直播模式
                livingWithVideoMode(true, false)

            }

            MODE_SUB_SMALL_LIVING_NOVIDEO -> {  // MODE_SUB_SMALL_LIVING_NOVIDEO 分享模式下小窗口无文字口播模式
                livingWithVideoMode(false, false)
            }
        }
        // Runs after the branch and overrides any corners set by setBigMode. Only
        // MODE_HOST_MAIN_LIVING is square-cornered, so MODE_HOST_MAIN_LIVING_NOVIDEO keeps 5dp
        // corners.
        setAsBigWindow(mode == MODE_HOST_MAIN_LIVING)
    }

    /**
     * 主直播主播窗口模式
     */
    private fun livingMainMode(showVideo: Boolean) {
        Log.d(TAG, "livingMainMode: ", showVideo, bigMode)
        if (bigMode == BIG_MODE_SMALL) {
            findViewById<ConfigurableTextView>(R.id.nameTxt).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.micImg).visibility = View.VISIBLE
        } else {
            findViewById<ConfigurableTextView>(R.id.nameTxt).visibility = View.GONE
            findViewById<ImageView>(R.id.micImg).visibility = View.GONE
        }
        findViewById<ImageView>(R.id.moreImg).visibility = View.GONE
        findViewById<ConfigurableTextView>(R.id.linkStateTxt).visibility = View.GONE
        findViewById<View>(R.id.maskView).visibility = View.GONE
        findViewById<LinearLayout>(R.id.userInfoLayout).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.smallNameMicMoreLayout).visibility = View.VISIBLE
        if (showVideo) {
            findViewById<RoundedFrameLayout>(R.id.photoLayout).visibility =
                View.GONE
            findViewById<FrameLayout>(R.id.videoLayout).visibility = View.VISIBLE
        } else {
            findViewById<FrameLayout>(R.id.videoLayout).visibility = View.INVISIBLE
            findViewById<RoundedFrameLayout>(R.id.photoLayout).visibility = View.VISIBLE
        }
    }

    /**
     * Big windows get square corners. Others get a 5dp radius on all four corners, converted to
     * pixels for the current density.
     */
    private fun setAsBigWindow(shouldBig: Boolean) {
        if (shouldBig) {
            setCorners(0F, 0F, 0F, 0F)
        } else {
            setCorners(
                WwUtil.dip2px(5F).toFloat(),
                WwUtil.dip2px(5F).toFloat(),
                WwUtil.dip2px(5F).toFloat(),
                WwUtil.dip2px(5F).toFloat()
            )
        }
    }

    /**
     * The more icon shows when showClose is set or the tile belongs to the current account. Mic
     * visibility is reapplied through setAudioVisibility with the current flag. Without video the
     * layer stays INVISIBLE and the user info placeholder is shown instead.
     */
    private fun livingWithVideoMode(showVideo: Boolean, showClose: Boolean) {
        findViewById<ConfigurableTextView>(R.id.nameTxt).visibility = View.VISIBLE
        findViewById<View>(R.id.maskView).visibility = View.GONE

        if (userId.contains(IAccount.get().currentVid.toString()) || showClose) {
            findViewById<ImageView>(R.id.moreImg).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.moreImg).visibility = View.GONE
        }
        setAudioVisibility(shouldOpenAudio)
        findViewById<ConfigurableTextView>(R.id.linkStateTxt).visibility = View.GONE
        if (showVideo) {
            findViewById<FrameLayout>(R.id.videoLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.userInfoLayout).visibility = View.GONE

        } else {
            findViewById<FrameLayout>(R.id.videoLayout).visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.userInfoLayout).visibility = View.VISIBLE

        }
        Log.d(
            TAG,
            "livingWithVideoMode ~ $mode ~ ${findViewById<FrameLayout>(R.id.videoLayout).visibility}"
        )

    }

    /**
     * 主方发起的学员连麦状态
     */
    private fun linkingMode(isLinking: Boolean) {
        findViewById<ConfigurableTextView>(R.id.nameTxt).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.micImg).visibility = View.GONE
        findViewById<ImageView>(R.id.moreImg).visibility = View.VISIBLE
        findViewById<ConfigurableTextView>(R.id.linkStateTxt).visibility = View.VISIBLE
        findViewById<RoundedFrameLayout>(R.id.photoLayout).visibility = View.VISIBLE
        findViewById<View>(R.id.maskView).visibility = View.VISIBLE

        if (isLinking) {
            findViewById<ConfigurableTextView>(R.id.linkStateTxt).text =
                WwUtil.getString(R.string.cloud_live_link_mic_linking)
        } else {
            findViewById<ConfigurableTextView>(R.id.linkStateTxt).text =
                WwUtil.getString(R.string.cloud_live_link_mic_inviting)
        }
    }

    /**
     * Mode and bigMode values are plain Ints compared with ==. MODE_ and BIG_MODE_ numbers
     * overlap, so they must not be mixed up.
     */
    companion object {
        val MODE_NONE = 0

        val MODE_HOST_SMALL_LIVING = 1
        val MODE_HOST_SMALL_LIVING_NOVIDEO = 2
        val MODE_HOST_MAIN_LIVING = 3
        val MODE_HOST_MAIN_LIVING_NOVIDEO = 4
        val MODE_SMALL_LINKING = 5
        val MODE_SMALL_INVITING = 6
        val MODE_SUB_SMALL_LIVING = 7
        val MODE_SUB_SMALL_LIVING_NOVIDEO = 8
        val MODE_PPT_WAIT = 9
        val BIG_MODE_NONE = 0
        val BIG_MODE_SMALL = 1
        val BIG_MODE_BIG = 2
    }

    init {
        init() // 加载布局
    }

    /**
     * onClickClose must be implemented, while onClick defaults to doing nothing.
     */
    abstract class IVideoLayoutListener {

        abstract fun onClickClose(
            member: GroupliveCgi.MICMember?,
            layout: CustomizeCloudVideoView?
        ) // 关闭正在连麦或者邀请连麦

        open fun onClick(
            member: GroupliveCgi.MICMember?,
            sdkUserId: String?,
            mode: Int
        ) {

        } // 大小窗口切换
    }
}
