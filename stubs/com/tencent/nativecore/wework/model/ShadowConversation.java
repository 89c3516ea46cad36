package com.tencent.nativecore.wework.model;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.wework.common.ShadowNativeHandleHolder;
import com.tencent.wework.foundation.model.Conversation;
import com.tencent.wework.foundation.model.User;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link Conversation} (the SaaS core): each
 * answers plainly, as the core does with nothing to give (zero, false, an empty string, list or
 * message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(Conversation.class)
public class ShadowConversation extends ShadowNativeHandleHolder {
    @Implementation
    protected void nativeAddObserver(
            long handle,
            @ClassName("com.tencent.wework.foundation.model.Conversation$ConversationObserverInternal") Object observer) {
    }

    @Implementation
    protected String[] nativeGetAvatorList(long handle, long id) {
        return new String[0];
    }

    @Implementation
    protected byte[] nativeGetConvExtra(long handle) {
        return new byte[0];
    }

    @Implementation
    protected long nativeGetConvFwId(long handle) {
        return 0;
    }

    @Implementation
    protected String nativeGetConversationDefaultName(long handle, boolean flag) {
        return "";
    }

    @Implementation
    protected long[] nativeGetFinancialDefaultAgreeVids(long handle) {
        return new long[0];
    }

    @Implementation
    protected long[] nativeGetFinancialDisagreeVids(long handle) {
        return new long[0];
    }

    @Implementation
    protected byte[] nativeGetForbidSpeakMembersNew(long handle) {
        return new byte[0];
    }

    @Implementation
    protected byte[] nativeGetInfo(long handle) {
        return NativeCore.get(handle, "Info", new byte[0]);
    }

    @Implementation
    protected byte[] nativeGetLastMessage(long handle) {
        return new byte[0];
    }

    @Implementation
    protected long nativeGetLocalId(long handle) {
        return 0;
    }

    @Implementation
    protected byte[] nativeGetMember(long handle, long vid) {
        return new byte[0];
    }

    @Implementation
    protected byte[] nativeGetMembers(long handle) {
        return new byte[0];
    }

    @Implementation
    protected byte[] nativeGetMembersCache(long handle) {
        return new byte[0];
    }

    @Implementation
    protected int nativeGetMembersCount(long handle) {
        return 0;
    }

    @Implementation
    protected byte[] nativeGetMembersFilterApp(long handle) {
        return new byte[0];
    }

    @Implementation
    protected byte[] nativeGetMembersFilterAppAndGroupRobot(long handle) {
        return new byte[0];
    }

    @Implementation
    protected int nativeGetMembersFilterAppCount(long handle) {
        return 0;
    }

    @Implementation
    protected int nativeGetMembersFilterGroupRobotCount(long handle) {
        return 0;
    }

    @Implementation
    protected long nativeGetShowTime(long handle) {
        return 0;
    }

    @Implementation
    protected long nativeGetSortTime(long handle) {
        return 0;
    }

    @Implementation
    protected int nativeGetType(long handle) {
        return 0;
    }

    @Implementation
    protected byte[] nativeGetUnForbidSpeakMembersNew(long handle) {
        return new byte[0];
    }

    @Implementation
    protected User[] nativeGetUserList(long handle, long[] vids) {
        return new User[0];
    }

    @Implementation
    protected boolean nativeHasMember(long handle, long vid) {
        return false;
    }

    @Implementation
    protected boolean nativeIsActivateGreet(long handle) {
        return false;
    }

    @Implementation
    protected boolean nativeIsAddMemberNeedConfirm(long handle) {
        return false;
    }

    @Implementation
    protected boolean nativeIsAllForbidSpeak(long handle) {
        return false;
    }

    @Implementation
    protected boolean nativeIsAppConv(long handle) {
        return false;
    }

    @Implementation
    protected boolean nativeIsBigExternalCRMRoom(long handle) {
        return false;
    }

    @Implementation
    protected boolean nativeIsExternalCRMRoomWWA(long handle) {
        return false;
    }

    @Implementation
    protected boolean nativeIsExternalCRMRoomWWB(long handle) {
        return false;
    }

    @Implementation
    protected boolean nativeIsExternalCRMRoomWX(long handle) {
        return false;
    }

    @Implementation
    protected boolean nativeIsExternalConv(long handle, long id) {
        return false;
    }

    @Implementation
    protected boolean nativeIsExternalGroup(long handle) {
        return false;
    }

    @Implementation
    protected boolean nativeIsFirstWxRoom(long handle) {
        return false;
    }

    @Implementation
    protected boolean nativeIsLoadComplete(long handle) {
        return false;
    }

    @Implementation
    protected boolean nativeIsMarked(long handle) {
        return false;
    }

    @Implementation
    protected boolean nativeIsNewHomeshoolClassConv(long handle) {
        return false;
    }

    @Implementation
    protected boolean nativeIsOwnerManagerOnly(long handle) {
        return false;
    }

    @Implementation
    protected boolean nativeIsReceiverInternalCustomer(long handle) {
        return false;
    }

    @Implementation
    protected boolean nativeIsRobotConv(long handle) {
        return false;
    }

    @Implementation
    protected boolean nativeIsWechatConversation(long handle) {
        return false;
    }

    @Implementation
    protected boolean nativeIsXidContactConv(long handle) {
        return false;
    }

    @Implementation
    protected void nativeRemoveObserver(
            long handle,
            @ClassName("com.tencent.wework.foundation.model.Conversation$ConversationObserverInternal") Object observer) {
    }

    @Implementation
    protected void nativeSetExtraInfo(long handle, byte[] data) {
    }

    @Implementation
    protected void nativeSetInfo(long handle, byte[] data) {
        NativeCore.put(handle, "Info", data);
    }

    @Implementation
    protected boolean nativeUpdateMembers(long handle, User[] users, User[] otherUsers) {
        return false;
    }
}
