/*
 * Shows one sign-in watcher row: an avatar, a name that may carry a coloured "at WeChat" or "at
 * corp" suffix, and an optional job line. Each constructor runs initView, which binds the three
 * child views once. updateView then fills them from a GroupliveCgi.Watcher. setMemberName and
 * isDifferentCorp choose the suffix by comparing the watcher's corpid with the signed-in
 * account's. updateView writes the lateinit fields, so it only works after a constructor has run.
 */
package com.tencent.wework.cloud_live.cloudlive.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.veltevio.wxwork.R
import com.rockerhieu.emojicon.EmojiconTextView
import com.tencent.pb.common.util.TextUtil
import com.tencent.wework.cloud_live.helper.LiveAbilityHelper
import com.tencent.wework.cloud_live.trtc.LiveVideoEngine
import com.tencent.wework.common.utils.StringUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.utils.toUtf8String
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.common.views.PhotoImageView
import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr
import com.tencent.wework.foundation.model.pb.GroupliveCgi
import com.tencent.wework.login.api.IAccount

class SignInMemberItemView : LinearLayout {

    /**
     * Hidden at the start of every updateView call and shown only for same-corp members with a
     * non-empty job, so a row filled twice does not keep the previous member's job.
     */
    private lateinit var memberDescTxt: EmojiconTextView
    private lateinit var avatar: PhotoImageView
    private lateinit var nameTxt: ConfigurableTextView

    constructor(context: Context): super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * Inflates with attachToRoot true, so the layout's views become children of this LinearLayout;
     * every constructor calls this, so the lateinit fields are set before updateView reads them.
     */
    private fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.sign_in_member_item_view, this, true)

        this.avatar = view.findViewById(R.id.avatar)
        this.nameTxt = view.findViewById(R.id.nameTxt)
        this.memberDescTxt = view.findViewById(R.id.memberDescTxt)
    }

    fun updateView(data: GroupliveCgi.Watcher?) {

        // On null data or a null profile the row keeps whatever it showed before; nothing is
        // cleared.
        if (data == null || data.profile == null) {
            return
        }

        val avatarUrl = data.profile.iconurl
        avatar.setContact(avatarUrl?.toUtf8String())

        memberDescTxt.visibility = View.GONE

        // The avatar is hidden only when the call category is normal or small and the live config
        // has at least one classroom entry; every other case shows it.
        if (LiveAbilityHelper.isNormalCallCategory(true) || LiveAbilityHelper.isSmallCallCategory(true)) {
            if (null != LiveVideoEngine.getInstance().livingConfig && null != LiveVideoEngine.getInstance().livingConfig.classroomInfos && LiveVideoEngine.getInstance().livingConfig.classroomInfos.isNotEmpty()) {
                avatar.visibility = View.GONE
            } else {
                avatar.visibility = View.VISIBLE
            }
        } else {
            avatar.visibility = View.VISIBLE
        }

        // The real name replaces the profile name when it is non-empty; the resulting displayName
        // is what every branch below writes to nameTxt.
        var displayName = data.profile.name.toUtf8String()
        if (data.profile.realName.isNotEmpty()) {
            displayName = data.profile.realName.toUtf8String()

            nameTxt.text = data.profile.realName.toUtf8String()
        }
        // Type 2 gets the WeChat suffix and skips the corp checks entirely, so it never shows a
        // job line.
        if (data.type == 2) {
            val sbcAt = WwUtil.getString(R.string.common_sbc_at)
            val wxRelation = WwUtil.getString(R.string.common_wechat)
            nameTxt.text = TextUtil.getColoredSpannableString(displayName, TextUtils.concat(sbcAt, wxRelation), WwUtil.getColor(R.color.wechat_green_text_color), 0.8f)
        } else if (IEnterpriseMgr.get().isCurrentPersonalModeCorp) {
            // Maps 0 to null, so any nonzero personalWorkType takes the plain-name branch and 0
            // goes through setMemberName.
            val personalWorkType = data.profile.personalWorkType.let {
                if (0 == it) null
                else it
            }
            if (null != personalWorkType) {
                nameTxt.text = displayName
            } else {
                setMemberName(data, displayName)
            }
        } else {
            // Both branches set the name the same way; only a type other than 3 may show the job
            // line, and only for a member of the account's own corp.
            if (data.type == 3) {
                setMemberName(data, displayName)
            } else {

                setMemberName(data, displayName)

                if (!isDifferentCorp(data)) {
                    val desc: String? = data.profile.job?.toUtf8String()?.let {
                        if (it.isNotEmpty()) it else null
                    }
                    if (desc != null) {
                        memberDescTxt.visibility = View.VISIBLE
                        memberDescTxt.text = desc
                    }
                }
            }
        }
    }

    /**
     * Appends the coloured "at" plus corp-name suffix only for a member of another corp whose name
     * lookup is non-empty; an empty or null lookup falls back to the bare name.
     */
    private fun setMemberName(data: GroupliveCgi.Watcher, displayName: String) {
        if (isDifferentCorp(data)) {
            val corp = IEnterpriseMgr.get().getCorpName(data.profile.corpid)
            if (!StringUtil.isNullOrEmpty(corp)) {
                val line = WwUtil.getString(R.string.common_sbc_at)
                nameTxt.text = TextUtil.getColoredSpannableString(displayName, TextUtils.concat(line, corp), WwUtil.getColor(R.color.outer_name_suffix), 0.8f)
            } else {
                nameTxt.text = displayName
            }
        } else {
            nameTxt.text = displayName
        }
    }

    /**
     * True only for a positive corpid that differs from the account's; a corpid of 0 or below
     * counts as the same corp, so that member gets no suffix and may show a job line.
     */
    private fun isDifferentCorp(watcher: GroupliveCgi.Watcher): Boolean {
        if (watcher.profile.corpid > 0 && watcher.profile.corpid != IAccount.get().corpId) {
            return true
        }
        return false
    }
}
