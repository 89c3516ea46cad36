/*
 * Turns protobuf meeting members into MemberInfo for display, with one matching set of extensions
 * for each of the two VoipConference packages; only the weworklocal version also fills
 * mainUnitName. Cached user data supplies the avatar, company suffix and WeChat flag, and a
 * non-empty alias overrides the cached display name. A member missing from the cache falls back to
 * its alias, with the WeChat flag taken from MeetingUtil.isXid. JvmName fixes the Java class name.
 */
@file:JvmName("VoipMeetingRepositoryKt")

package com.tencent.wework.multitalk.controller.meeting.detail.Members

import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.utils.toUtf8String
import com.tencent.wework.contact.utils.UnitFactory
import com.tencent.wework.foundation.model.pb.VoipConference
import com.tencent.wework.msg.model.ConversationEngine
import com.tencent.wework.multitalk.util.MeetingUtil

/**
 * Reads only the conversation cache, so a member not yet cached yields a MemberInfo with a blank
 * company and avatar.
 */
fun VoipConference.MeetingMember.toMemberInfo(): MemberInfo {
    val userAbstract = ConversationEngine.getInstance()
        .getUserAbstractFromCache(memberVid)
    return if (userAbstract != null) {
        // A non-empty suffix gets the common_sbc_at string prefixed, so suffix "abc" becomes that
        // string followed by "abc"; an empty suffix stays empty.
        val corpSuffixName = if (userAbstract.corpSuffixText.isNotEmpty()) {
            WwUtil.getString(R.string.common_sbc_at)+userAbstract.corpSuffixText
        } else userAbstract.corpSuffixText.toString()
        // The alias wins over the cached display name whenever xcxalias is non-empty; apart from
        // the name, both branches set the same fields.
        if (!hasAliasName()) {
            MemberInfo(
                vid = memberVid,
                name = userAbstract.displayName,
                corpName = corpSuffixName,
                headUrl = userAbstract.photoUrl,
                isWechat = userAbstract.isWechat
            )
        } else {
            MemberInfo(
                vid = memberVid,
                name = this.getAliasName(),
                corpName = corpSuffixName,
                headUrl = userAbstract.photoUrl,
                isWechat = userAbstract.isWechat
            )
        }
    } else {
        // Without cache data the name is the alias, which is an empty string when none is set, and
        // the WeChat flag is derived from the vid alone.
        MemberInfo(
            vid = memberVid,
            name = getAliasName(),
            corpName = "",
            headUrl = "",
            isWechat = MeetingUtil.isXid(memberVid)
        )
    }
}

// 是否有别名
fun VoipConference.MeetingMember?.hasAliasName(): Boolean {
    if (this != null) {
        // A null receiver, a null alias and an empty alias all count as no alias.
        return xcxalias != null && xcxalias.isNotEmpty();
    }
    return false;
}

// 获取别名
fun VoipConference.MeetingMember?.getAliasName(): String {
    return if (this != null) {
        // Decodes the alias with toUtf8String; a null member or a null alias gives an empty string
        // rather than null.
        this.xcxalias?.toUtf8String() ?: ""
    } else {
        ""
    }
}

/**
 * Same mapping for the weworklocal protobuf type, but it also sets mainUnitName from the cached
 * main unit info using the meeting colour; the no-cache branch leaves mainUnitName at its default
 * empty string.
 */
fun com.tencent.weworklocal.foundation.model.pb.VoipConference.MeetingMember.toMemberInfo(): MemberInfo {
    val userAbstract = ConversationEngine.getInstance()
        .getUserAbstractFromCache(memberVid)
    return if (userAbstract != null) {
        val corpSuffixName = if (userAbstract.corpSuffixText.isNotEmpty()) {
            WwUtil.getString(R.string.common_sbc_at)+userAbstract.corpSuffixText
        } else userAbstract.corpSuffixText.toString()
        if (!hasAliasName()) {
            MemberInfo(
                vid = memberVid,
                name = userAbstract.displayName,
                corpName = corpSuffixName,
                headUrl = userAbstract.photoUrl,
                isWechat = userAbstract.isWechat,
                mainUnitName = UnitFactory.getSuffixMainUnitName(userAbstract.mainUnitInfo, R.color.main_unit_name_meeting_color).toString()
            )
        } else {
            MemberInfo(
                vid = memberVid,
                name = this.getAliasName(),
                corpName = corpSuffixName,
                headUrl = userAbstract.photoUrl,
                isWechat = userAbstract.isWechat,
                mainUnitName = UnitFactory.getSuffixMainUnitName(userAbstract.mainUnitInfo, R.color.main_unit_name_meeting_color).toString()
            )
        }
    } else {
        MemberInfo(
            vid = memberVid,
            name = getAliasName(),
            corpName = "",
            headUrl = "",
            isWechat = MeetingUtil.isXid(memberVid)
        )
    }
}

// 是否有别名
fun com.tencent.weworklocal.foundation.model.pb.VoipConference.MeetingMember?.hasAliasName(): Boolean {
    // Same rule as the other hasAliasName overload: only a non-null, non-empty alias counts.
    if (this != null) {
        return xcxalias != null && xcxalias.isNotEmpty();
    }
    return false;
}

// 获取别名
fun com.tencent.weworklocal.foundation.model.pb.VoipConference.MeetingMember?.getAliasName(): String {
    return if (this != null) {
        this.xcxalias?.toUtf8String() ?: ""
    } else {
        ""
    }
}
