/*
 * Describes a container of meeting-member data, where each piece is tagged with a MemberType and
 * can be added, tested with accept, and read back with get. Implementations come from
 * Factory.INSTANCE. The default instance logs an error and returns null, so callers get null until
 * INSTANCE is reassigned; the field is public, static and not final.
 */
package com.tencent.wework.multitalk.model;

import com.tencent.mm.ipcinvoker.annotation.NonNull;
import com.tencent.wework.common.utils.Log;

import javax.annotation.Nullable;

/**
 * 打包会议成员信息
 */
public interface VoipMemberAbstract {

    void inflate(MemberType... types);

    void add(MemberType type, @NonNull Object data);

    @Nullable
    <T> T get(MemberType type);

    boolean accept(MemberType type, @NonNull Object data);

    /**
     * Kinds of member record, from voice groups and talk rooms to meetings, used as the key for
     * add, get and accept.
     */
    enum MemberType {
        VoiceGroupMem,
        TalkRoomMember,
        MultiTalkMember,
        PVMergeWWMember,
        PVMergeMember,
        WXVoipMember,
        MeetingMember,
    }

    abstract class Factory {

        /**
         * 默认实现仅记录错误并返回 null
         */
        @NonNull
        public static Factory INSTANCE = new Factory() {
            @Override
            public VoipMemberAbstract create() {
                Log.e("VoipMemberAbstract.Factory", "create stub, create null");
                return null;
            }
        };

        @NonNull
        public abstract VoipMemberAbstract create();
    }

}
