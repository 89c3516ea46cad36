package com.tencent.nativecore.weworklocal.model;

import com.google.protobuf.nano.MessageNano;
import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.weworklocal.common.ShadowNativeHandleHolder;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.ConversationMember;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwConversation;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The native core's stand-in for the native methods of {@link Conversation} (the local core): each
 * answers plainly, as the core does with nothing to give (zero, false, an empty string, list or
 * message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back, and so are its members (those the core
 * made it with) and its observers, which the
 * conversation service tells of the messages it keeps in the conversation; its last message is
 * the last of those.
 */
@Implements(Conversation.class)
public class ShadowConversation extends ShadowNativeHandleHolder {
    @RealObject
    private Conversation realObject;

    @Implementation
    protected byte[] nativeGetLastMessage() {
        // The last message the conversation service keeps in the conversation, or the empty one.
        List<Message> kept = NativeCore.get(realObject.getNativeHandle(), "Messages", new ArrayList<>());
        return kept.isEmpty() ? new byte[0] : MessageNano.toByteArray(kept.get(kept.size() - 1).getInfo());
    }

    @Implementation
    protected byte[] nativeGetConvExtra() {
        return new byte[0];
    }

    @Implementation
    protected boolean nativeIsOutContact() {
        return false;
    }

    @Implementation
    protected ConversationMember[] nativeGetMembers() {
        // The members kept with the conversation, each as the user the core knows by that id.
        List<ConversationMember> members = new ArrayList<>();
        for (WwConversation.ConvMember member : NativeCore.info(realObject.getNativeHandle(),
                new WwConversation.Conversation()).memberList) {
            long user = ShadowBaseUser.known(member.userRemoteId);
            if (user != 0) {
                members.add(new ConversationMember(NativeCore.wrap(User.class, user), member));
            }
        }
        return members.toArray(new ConversationMember[0]);
    }

    @Implementation
    protected ConversationMember[] nativeGetForbidSpeakMembers() {
        return new ConversationMember[0];
    }

    @Implementation
    protected ConversationMember[] nativeGetUnForbidSpeakMembers() {
        return new ConversationMember[0];
    }

    @Implementation
    protected byte[] nativeGetForbidSpeakMembersNew(long conversation) {
        return new byte[0];
    }

    @Implementation
    protected byte[] nativeGetUnForbidSpeakMembersNew(long conversation) {
        return new byte[0];
    }

    @Implementation
    protected boolean nativeIsOpenNickName() {
        return false;
    }

    @Implementation
    protected boolean nativeIsForbidQuitRoom() {
        return false;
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
    protected int nativeGetMembersCount(long handle) {
        return 0;
    }

    @Implementation
    protected byte[] nativeGetMember(long mNativeHandle, long memberId) {
        return new byte[0];
    }

    @Implementation
    protected User[] nativeGetUserList(long mNativeHandle, long[] memberId) {
        return new User[0];
    }

    @Implementation
    protected boolean nativeIsCrossDeployConversation(long mNativeHandle) {
        return false;
    }

    @Implementation
    protected boolean nativeIsWechatIntercommunicationConv(long mNativeHandle) {
        return false;
    }

    @Implementation
    protected boolean nativeIsAppConv(long mNativeHandle) {
        return false;
    }

    @Implementation
    protected boolean nativeIsAddMemberNeedConfirm() {
        return false;
    }

    @Implementation
    protected byte[] nativeGetInfo() {
        return NativeCore.get(realObject.getNativeHandle(), "Info", new byte[0]);
    }

    @Implementation
    protected void nativeSetInfo(byte[] info) {
        NativeCore.put(realObject.getNativeHandle(), "Info", info);
    }

    @Implementation
    protected boolean nativeIsOwnerManagerOnly() {
        return false;
    }

    @Implementation
    protected boolean nativeIsAllForbidSpeak() {
        return false;
    }

    @Implementation
    protected void nativeAddObserver(
            @ClassName("com.tencent.weworklocal.foundation.model.Conversation$ConversationObserverInternal") Object observer) {
        ArrayList<Object> observers = NativeCore.get(realObject.getNativeHandle(), "Observers", new ArrayList<>());
        observers.add(observer);
        NativeCore.put(realObject.getNativeHandle(), "Observers", observers);
    }

    @Implementation
    protected void nativeRemoveObserver(
            @ClassName("com.tencent.weworklocal.foundation.model.Conversation$ConversationObserverInternal") Object observer) {
        NativeCore.get(realObject.getNativeHandle(), "Observers", new ArrayList<>()).remove(observer);
    }

    @Implementation
    protected long nativeCopy(long handle) {
        return NativeCore.copy(handle);
    }
}
