/*
 * Bundles several protocol-specific representations of one call participant into one object, keyed
 * by MemberType. The constructor passes each argument to add. add looks up the argument's exact
 * runtime class in the companion's ClassMemberType table and stores the argument in typedData
 * under the matching type. Arguments of unmapped classes are silently dropped. The typed
 * properties, the generic get and the overridden add all read and write that same map, so a value
 * set through any one of them is visible through the others.
 */
package com.tencent.wework.multitalk.model

import com.tencent.pb.common.network.protocol.nano.ProtocolContacts
import com.tencent.pb.multitalk.sdk.MultiTalkMember
import com.tencent.wecall.talkroom.model.TalkRoomMember
import com.tencent.wework.foundation.model.pb.VoipConference
import com.tencent.wework.foundation.model.pb.WwPvmerge
import com.tencent.wework.foundation.model.pb.Wxvoip
import com.tencent.wework.multitalk.controller.meeting.detail.Members.getAliasName
import com.tencent.wework.multitalk.controller.meeting.detail.Members.hasAliasName
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class VoipMember(vararg datas: Any) : VoipMemberAbstract {

    companion object {

        /**
         * Lookup is by exact runtime class, so a subclass of a listed type finds no entry and is
         * ignored by add.
         */
        private val ClassMemberType = mutableMapOf<Class<*>, VoipMemberAbstract.MemberType>()

        init {
            ClassMemberType[ProtocolContacts.VoiceGroupMem::class.java] = VoipMemberAbstract.MemberType.VoiceGroupMem
            ClassMemberType[TalkRoomMember::class.java] = VoipMemberAbstract.MemberType.TalkRoomMember
            ClassMemberType[MultiTalkMember::class.java] = VoipMemberAbstract.MemberType.MultiTalkMember
            ClassMemberType[ProtocolContacts.PVMergeWWMember::class.java] = VoipMemberAbstract.MemberType.PVMergeWWMember
            ClassMemberType[WwPvmerge.PVMergeMember::class.java] = VoipMemberAbstract.MemberType.PVMergeMember
            ClassMemberType[Wxvoip.WXVoipMember::class.java] = VoipMemberAbstract.MemberType.WXVoipMember
            ClassMemberType[VoipConference.MeetingMember::class.java] = VoipMemberAbstract.MemberType.MeetingMember
        }

    }

    /**
     * Holds at most one value per MemberType; storing a second value of the same type replaces the
     * first.
     */
    private val typedData = mutableMapOf<VoipMemberAbstract.MemberType, Any?>()

    var voiceGroupMem by TypedDelegate<ProtocolContacts.VoiceGroupMem?>(VoipMemberAbstract.MemberType.VoiceGroupMem)

    var talkRoomMember by TypedDelegate<TalkRoomMember?>(VoipMemberAbstract.MemberType.TalkRoomMember)

    var multiTalkMember by TypedDelegate<MultiTalkMember?>(VoipMemberAbstract.MemberType.MultiTalkMember)

    var pvMergeWWMember by TypedDelegate<ProtocolContacts.PVMergeWWMember?>(VoipMemberAbstract.MemberType.PVMergeWWMember)

    var pvMergeMember by TypedDelegate<WwPvmerge.PVMergeMember?>(VoipMemberAbstract.MemberType.PVMergeMember)

    var vxVoipMember by TypedDelegate<Wxvoip.WXVoipMember?>(VoipMemberAbstract.MemberType.WXVoipMember)

    var meetingMember by TypedDelegate<VoipConference.MeetingMember?>(VoipMemberAbstract.MemberType.MeetingMember)

    /**
     * Kotlin runs initializers in textual order, so this block must stay below the typedData
     * declaration or add would write into a map that is not yet created.
     */
    init {
        datas.forEach {
            add(it)
        }
    }

    /**
     * Prefers the meeting member's alias when hasAliasName reports one. Otherwise it falls back to
     * the voice-group member's xcxalias, and returns an empty string when that member or its alias
     * is null.
     */
    fun getDisplayAlias(): String {
        if (meetingMember.hasAliasName()) {
            return meetingMember.getAliasName()
        }
        return voiceGroupMem?.xcxalias ?: ""
    }

    fun add(data: Any) {
        ClassMemberType[data::class.java]?.let {
            add(it, data)
        }
    }

    override fun add(type: VoipMemberAbstract.MemberType, data: Any) {
        typedData[type] = data
    }

    override fun accept(type: VoipMemberAbstract.MemberType, data: Any): Boolean {
        return false
    }

    /**
     * Because of type erasure the cast to T is not checked here, so a wrong T only fails later,
     * where the caller uses the result.
     */
    override fun <T : Any> get(type: VoipMemberAbstract.MemberType): T? {
        @Suppress("UNCHECKED_CAST")
        return typedData[type] as? T?
    }

    override fun inflate(vararg types: VoipMemberAbstract.MemberType) {
    }

    /**
     * Backs each typed property with the typedData entry for its type; getValue yields null when
     * nothing is stored for that type.
     */
    class TypedDelegate<T : Any?>(val type: VoipMemberAbstract.MemberType)
        : ReadWriteProperty<VoipMember, T> {

        @Suppress("UNCHECKED_CAST")
        override fun getValue(thisRef: VoipMember, property: KProperty<*>): T {
            return thisRef.typedData[type] as T
        }

        override fun setValue(thisRef: VoipMember, property: KProperty<*>, value: T) {
            thisRef.typedData[type] = value
        }
    }
}
