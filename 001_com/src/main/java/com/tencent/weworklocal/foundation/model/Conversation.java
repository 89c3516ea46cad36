/*
 * Wraps one chat conversation that is backed either by a native handle or by a SaaS conversation
 * object, and most public methods pick one of these two paths. The SaaS path delegates to the SaaS
 * object and converts its results through ModelConverterUtil. The native path calls native methods
 * and usually parses the protobuf bytes they return. Conversation info and the member array are
 * cached behind volatile dirty flags with double-checked locking. A lazily created internal
 * observer registered with native code sets those flags on each event and then forwards the event
 * by method name to weakly held external observers; finalize removes it and frees both handles on
 * the main thread.
 */
package com.tencent.weworklocal.foundation.model;

import com.google.protobuf.nano.MessageNano;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.common.WeakObserverList;
import com.tencent.weworklocal.foundation.logic.DepartmentServiceDispacher;
import com.tencent.weworklocal.foundation.model.pb.WwConversation;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.observer.IConversationObserver;
import com.tencent.weworklocal.foundation.utils.ModelConverterUtil;

import java.util.ArrayList;
import java.util.List;

import org.wwchromium.base.Log;

/**
 * An instance is in SaaS mode only when it has no positive native handle and a SaaS object is set;
 * otherwise the native methods are used.
 */
public class Conversation extends NativeHandleHolder {
    /**
     * Cached info, written by getInfo, requestInfo and setInfo; it can be null after a failed
     * native fetch.
     */
    private WwConversation.Conversation mInfo = null;
    /**
     * Starts true so the first getInfo fetches; observer callbacks set it again, and volatile lets
     * the unlocked check in getInfo see writes made on other threads.
     */
    private volatile boolean mInfoChanged = true;
    /**
     * Dirty flag for mMembers, set by observer callbacks and needRegetMembers and cleared by
     * getmMembers after a fetch.
     */
    private volatile boolean mMemberChanged = true;

    /**
     * Created at most once per instance in updateInternalObserver, and released in finalize.
     */
    private ConversationObserverInternal mInternalObserver = null;
    /**
     * External observers; AddObserver and RemoveObserver lock on this list itself so a change and
     * the internal observer setup happen together.
     */
    private WeakObserverList<IConversationObserver> mOutObservers = new WeakObserverList<>();

    /**
     * Cached member array returned directly, not copied, by getmMembers.
     */
    private ConversationMember[] mMembers = null;
    /**
     * 禁言的成员列表
     */
    private ConversationMember[] mForbidSpeakMember = null;
    /**
     * 未被禁言的成员列表
     */
    private ConversationMember[] mUnForbidSpeakMember = null;
    private static final String TAG = "Conversation";

    /**
     * Asks native code on every call and does not use the cached mMembers array.
     */
    public int getMemberCount() {
        return nativeGetMembersCount(mNativeHandle);
    }

    public boolean isCrossDeployConversation() {
        return nativeIsCrossDeployConversation(mNativeHandle);
    }

    private com.tencent.wework.foundation.model.Conversation mSaasConversation;

    public com.tencent.wework.foundation.model.Conversation getSaasConversation() {
        return mSaasConversation;
    }

    public void setSaasConversation(com.tencent.wework.foundation.model.Conversation conversation) {
        this.mSaasConversation = conversation;
    }

    /**
     * The test uses <= 0, so both an unset handle of 0 and a negative handle count as having no
     * native side.
     */
    public boolean isSaasConversation() {
        return mNativeHandle <= 0 && mSaasConversation != null;
    }

    /**
     * Cleanup is posted to the main thread, and the Runnable keeps this object reachable until it
     * runs. The internal observer is removed from native code before it is freed, so native code
     * is never left holding a freed observer; the handle is then freed and zeroed.
     */
    @Override
    protected void finalize() {
        if (mNativeHandle != 0) {
            Threads.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mInternalObserver != null) {
                        //如果是Saas模式，跳过
                        if (isSaasConversation()) return;

                        nativeRemoveObserver(mInternalObserver);
                        mInternalObserver.Free(7);
                        mInternalObserver = null;
                    }

                    Free(3);
                    mNativeHandle = 0;
                }
            });
        }
    }

    /**
     * Builds the instance through NativeHandleHolder.NewObject and casts the result.
     */
    public static Conversation getTemp() {
        return (Conversation) NewObject(3);
    }

    private Conversation() {

    }

    private Conversation(long nativeHandle) {
        init(nativeHandle);
    }

    public Conversation(com.tencent.wework.foundation.model.Conversation conversation) {
        setSaasConversation(conversation);
    }


    /**
     * A zero handle is logged with a stack trace but still stored; no exception is thrown.
     */
    private void init(long nativeHandle) {
        if (nativeHandle == 0) {
            WwLog.e("Model", "handle = 0");
            WwLog.printStackTrace("invalid handle", "");
        }

        mNativeHandle = nativeHandle;
    }

    /**
     * Returns null if the native bytes fail to parse, because any Throwable is swallowed.
     */
    public WwMessage.Message getLastMessage() {
        if (isSaasConversation()) {
            return ModelConverterUtil.convertToLocalPbMessage(mSaasConversation.getLastMessage());
        }

        WwMessage.Message message = null;
        try {
            message = WwMessage.Message.parseFrom(nativeGetLastMessage());
        } catch (Throwable ignored) {

        }
        return message;
    }

    private native byte[] nativeGetLastMessage();

    /**
     * Same shape as getLastMessage: the SaaS extras are converted, otherwise the native bytes are
     * parsed, and null is returned on any Throwable.
     */
    public WwConversation.Extras getConvExtra() {

        if (isSaasConversation()) {
            return ModelConverterUtil.convertToLocalPbConversationExtras(mSaasConversation.getConvExtra());
        }

        WwConversation.Extras extras = null;
        try {
            extras = WwConversation.Extras.parseFrom(nativeGetConvExtra());
        } catch (Throwable ignored) {

        }
        return extras;
    }

    private native byte[] nativeGetConvExtra();

    /**
     * In SaaS mode the info is converted again on every call and overwrites mInfo, so only the
     * native path uses the cache.
     */
    public WwConversation.Conversation getInfo() {
        if (isSaasConversation()) {
            mInfo = ModelConverterUtil.convertToLocalPbConversation(mSaasConversation.getInfo());
            return mInfo;
        }

        // The outer check skips the lock when the cache is clean; the inner check stops a second
        // waiting thread from fetching again. The flag is cleared only after requestInfo has
        // stored its result, so a null result stays cached until the next event.
        if (mInfoChanged) { // Might lock
            synchronized (this) {
                if (mInfoChanged) {
                    mInfo = requestInfo();
                    mInfoChanged = false;
                }
            }
        }
        return mInfo;
    }

    /**
     * 是否为手动排序类型
     *
     * @return boolean
     */
    public boolean isManualSort() {
        // A null info gives false; orderType 1 is the manual value.
        WwConversation.Conversation info = getInfo();
        return info != null && info.orderType == 1;
    }

    /**
     * Replaces the cache and pushes the serialized info to native code without clearing
     * mInfoChanged, so a pending change flag still makes the next getInfo refetch and overwrite
     * this value.
     */
    public void setInfo(WwConversation.Conversation info) {

        if (isSaasConversation()) {
            this.mInfo = info;
            mSaasConversation.setInfo(ModelConverterUtil.covertToSaasPbConversation(info));
            return;
        }

        mInfo = info;
        nativeSetInfo(MessageNano.toByteArray(info));
    }

    /**
     * Both times are in seconds. A shieldEndTime of -1 counts as shielded with no end; for
     * example, shieldEndTime 200 with now 150 gives true, while 100 with now 150, or 0, gives
     * false. Missing info or extras gives false.
     */
    public boolean getIsInactive() {
        final WwConversation.Conversation info = getInfo();
        if (info == null || info.extras == null) {
            WwLog.w(TAG, "isInActivity false is null");
            return false;
        }
        long shielTime = info.extras.shieldEndTime;
        long nowTime = System.currentTimeMillis() / 1000L;
        if (shielTime == -1 || shielTime > nowTime) {
            WwLog.d(TAG, "isInActivity true shieldEndTime: ", shielTime, " nowtime: ", nowTime);
            return true;
        }
        return false;
    }

    public boolean getIsOwnerManagerOnly() {

        if (isSaasConversation()) {
            return mSaasConversation.getIsOwnerManagerOnly();
        }
        return nativeIsOwnerManagerOnly();
    }

    public boolean getIsAllForbidSpeak() {
        if (isSaasConversation()) {
            return mSaasConversation.getIsAllForbidSpeak();
        }
        return nativeIsAllForbidSpeak();
    }

    /**
     * 可外部联系人加群
     */
    public boolean getIsOutContact() {
        // SaaS mode always answers true here without asking the SaaS object.
        if (isSaasConversation()) {
            return true;
        }
        return nativeIsOutContact();
    }

    private native boolean nativeIsOutContact();

    @Override
    public String toString() {
        // May trigger a native info fetch through getInfo.
        WwConversation.Conversation info = getInfo();
        if (info == null) {
            return "Conversation : null";
        }
        return "Conversation : Local: " + info.id + " remote: " + info.remoteId + " type:" + info.type;
    }

    /**
     * Uses the same double-checked pattern as getInfo, but here the SaaS result is cached too and
     * is rebuilt only after the flag is set again.
     */
    public ConversationMember[] getmMembers() {
        if (mMemberChanged) { // Might lock
            synchronized (this) {
                if (mMemberChanged) {
                    if (isSaasConversation()) {
                        mMembers = getSaasMembers();
                    } else {
                        mMembers = nativeGetMembers();
                    }
                    mMemberChanged = false;
                }
            }
        }
        return mMembers;
    }

    /**
     * Only marks the cache; the fetch happens on the next getmMembers call.
     */
    public void needRegetMembers() {
        mMemberChanged = true;
    }

    /**
     * Skips null members and those with userRemoteId <= 0, and looks up each user one id at a time
     * in the SaaS cached-user service. A member whose user is not cached is dropped, so the result
     * can be shorter than the SaaS list.
     */
    private ConversationMember[] getSaasMembers() {

        List<ConversationMember> tmpMembers = new ArrayList<>();
        for (com.tencent.wework.foundation.model.pb.WwConversation.ConvMember member : mSaasConversation.getMembers()) {
            if (member != null && member.userRemoteId > 0) {
                com.tencent.weworklocal.foundation.model.pb.WwConversation.ConvMember tmpMember = ModelConverterUtil.convertToLocalPbConversationConvMember(member);
                com.tencent.wework.foundation.model.User tempUser[] = DepartmentServiceDispacher.getSaasService().GetCachedUserById(new long[]{member.userRemoteId});
                if (tempUser != null && tempUser.length > 0 && tempUser[0] != null) {
                    User user = ModelConverterUtil.convertToLocalModelUser(tempUser[0]);
                    tmpMembers.add(new ConversationMember(user, tmpMember));
                }
            }
        }

        return tmpMembers.toArray(new ConversationMember[tmpMembers.size()]);
    }

    /**
     * Keeps members that have a user whose isConversationApi is false. A Throwable, such as a null
     * member array, ends the loop and returns whatever was collected so far, so the result is
     * empty rather than null.
     */
    public ConversationMember[] getMembersFilterApp(){
        ArrayList<ConversationMember> list = new ArrayList<>();
        try{
            ConversationMember member[] = getmMembers();

            for (ConversationMember conversationMember : member){
                if (conversationMember.getUser() != null && !conversationMember.getUser().isConversationApi()){
                    list.add(conversationMember);
                }
            }
        }catch (Throwable e){

        }
        ConversationMember[] tempArray = new ConversationMember[list.size()];
        for (int i = 0 ; i < list.size(); i++){
            tempArray[i] = list.get(i);
        }
        return tempArray;
    }

    /**
     * Any Throwable on either path, including a failed parse, yields a new empty array.
     */
    public WwConversation.ConvMember[] getMembersFilterAppAndGroupRobot() {
        WwConversation.ConversationMemberList memberList = null;
        try {

            if (isSaasConversation()) {
                return ModelConverterUtil.convertToLocalPbConversationConvMemberList(mSaasConversation.getMembersFilterAppAndGroupRobot());
            }

            memberList = WwConversation.ConversationMemberList.parseFrom(nativeGetMembersFilterAppAndGroupRobot(mNativeHandle));
            return memberList.memberList;
        } catch (Throwable e) {
            return new WwConversation.ConvMember[0];
        }
    }

    /**
     * Any Throwable on either path yields a new empty array.
     */
    public WwConversation.ConvMember[] getForbidSpeakMembers() {
        WwConversation.ConversationMemberList memberList = null;
        try {
            if (isSaasConversation()) {
                return ModelConverterUtil.convertToLocalPbConversationConvMemberList(mSaasConversation.getForbidSpeakMembers());
            }

            memberList = WwConversation.ConversationMemberList.parseFrom(nativeGetForbidSpeakMembersNew(mNativeHandle));
            return memberList.memberList;
        } catch (Throwable e) {
            return new WwConversation.ConvMember[0];
        }
    }


    /**
     * Same fallback as getForbidSpeakMembers: a new empty array on any Throwable.
     */
    public WwConversation.ConvMember[] getUnForbidSpeakMembers() {
        WwConversation.ConversationMemberList memberList = null;
        try {
            if (isSaasConversation()) {
                return ModelConverterUtil.convertToLocalPbConversationConvMemberList(mSaasConversation.getUnForbidSpeakMembers());
            }

            memberList = WwConversation.ConversationMemberList.parseFrom(nativeGetUnForbidSpeakMembersNew(mNativeHandle));
            return memberList.memberList;
        } catch (Throwable e) {
            return new WwConversation.ConvMember[0];
        }
    }

    /**
     * Unlike the member getters, this has no try block, so failures from the converter or native
     * code propagate to the caller.
     */
    public User[] GetUserList(long[] userList) {

        if (isSaasConversation()) {
            return ModelConverterUtil.convertToLocalModelUserList(mSaasConversation.GetUserList(userList));
        }
        return nativeGetUserList(mNativeHandle, userList);
    }

    private native ConversationMember[] nativeGetMembers();

    private native ConversationMember[] nativeGetForbidSpeakMembers();

    private native ConversationMember[] nativeGetUnForbidSpeakMembers();

    private native byte[] nativeGetForbidSpeakMembersNew(long conversation);

    private native byte[] nativeGetUnForbidSpeakMembersNew(long conversation);

    /**
     * Always fetches and bypasses the cache, but it does not clear mInfoChanged; getInfo does
     * that. On a parse Exception the stack trace is printed and both the return value and mInfo
     * become null.
     */
    public WwConversation.Conversation requestInfo() {
        if (isSaasConversation()) {
            mInfo = ModelConverterUtil.convertToLocalPbConversation(mSaasConversation.requestInfo());
            return mInfo;
        }

        WwConversation.Conversation info = null;
        try {
            info = WwConversation.Conversation.parseFrom(nativeGetInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mInfo = info;
        return info;
    }

    /**
     * In SaaS mode the observer is handed straight to the SaaS conversation, and the internal
     * observer and mOutObservers are not used.
     */
    public void AddObserver(IConversationObserver observer) {
        if (isSaasConversation()) {
            getSaasConversation().AddObserver(observer);
            return;
        }
        synchronized (mOutObservers) {
            mOutObservers.addObserver(observer);
            updateInternalObserver();
        }
    }

    /**
     * updateInternalObserver only ever creates, so after the last observer is removed the internal
     * observer stays registered with native code until finalize.
     */
    public void RemoveObserver(IConversationObserver observer) {
        if (isSaasConversation()) {
            getSaasConversation().RemoveObserver(observer);
            return;
        }
        synchronized (mOutObservers) {
            mOutObservers.removeObserver(observer);
            updateInternalObserver();
        }
    }

    /**
     * Each callback sets this instance's dirty flags before notifying, so an external observer
     * that queries this conversation during the callback gets freshly fetched data.
     */
    private void updateInternalObserver() {
        if (!mOutObservers.isEmpty() && mInternalObserver == null) {
            mInternalObserver = new ConversationObserverInternal() {

                @Override
                public void onAddMembers(Conversation conversation, ConversationMember[] members) {
                    mMemberChanged = true;
                    mOutObservers.Notify("onAddMembers", conversation, members);
                }

                // Refetches the argument's members and passes them to the two-argument variant,
                // which then sets this instance's mMemberChanged again. If the argument is this
                // instance, its next getmMembers fetches once more.
                @Override
                public void onAddMembers(Conversation conversation) {
                    conversation.needRegetMembers();
                    onAddMembers(conversation, conversation.getmMembers());
                }

                @Override
                public void onRemoveMembers(Conversation conversation, ConversationMember[] members) {
                    mMemberChanged = true;
                    mOutObservers.Notify("onRemoveMembers", conversation, members);

                }

                @Override
                public void onRemoveMembers(Conversation conversation) {
                    // Same flow as the no-argument onAddMembers, ending in the two-argument
                    // onRemoveMembers.
                    conversation.needRegetMembers();
                    onRemoveMembers(conversation, conversation.getmMembers());
                }

                @Override
                public void onModifyName(Conversation conversation) {
                    mInfoChanged = true;
                    mOutObservers.Notify("onModifyName", conversation);
                }

                @Override
                public void onPropertyChanged(Conversation conversation) {
                    // The info flag is set first so that isManualSort, if called on this instance,
                    // reads fresh info. In manual sort mode the member cache is also invalidated.
                    mInfoChanged = true;
                    if (conversation != null && conversation.isManualSort()) {
                        mMemberChanged = true;
                    }
                    mOutObservers.Notify("onPropertyChanged", conversation);
                }

                @Override
                public void onSetTop(Conversation conversation) {
                    mInfoChanged = true;
                    mOutObservers.Notify("onSetTop", conversation);
                }

                @Override
                public void onSetShield(Conversation conversation) {
                    mInfoChanged = true;
                    mOutObservers.Notify("onSetShield", conversation);
                }

                @Override
                public void onAddMessages(Conversation conversation, Message[] messages, boolean bEnd) {
                    // Message events also invalidate the info cache, so the next getInfo
                    // refetches.
                    mInfoChanged = true;
                    mOutObservers.Notify("onAddMessages", conversation, messages, bEnd);
                }

                @Override
                public void onRemoveMessages(Conversation conversation, Message[] messages) {
                    mInfoChanged = true;
                    mOutObservers.Notify("onRemoveMessages", conversation, messages);
                }

                @Override
                public void onRemoveAllMessages(Conversation conversation) {
                    mInfoChanged = true;
                    mOutObservers.Notify("onRemoveAllMessages", conversation);
                }

                @Override
                public void onUnReadCountChanged(Conversation conversation, int nCount, int nAtMeCount, boolean bAtAll) {
                    mInfoChanged = true;
                    mOutObservers.Notify("onUnReadCountChanged", conversation, nCount, nAtMeCount, bAtAll);
                }

                @Override
                public void onMessageStateChange(Conversation conversation, Message message, int state) {
                    mInfoChanged = true;
                    mOutObservers.Notify("onMessageStateChange", conversation, message, state);
                }

                @Override
                public void onMessageUpdate(Conversation conversation, Message message) {
                    mInfoChanged = true;
                    mOutObservers.Notify("onMessageUpdate", conversation, message);
                }

                @Override
                public void onSetAllBan(Conversation conversation) {
                    mInfoChanged = true;
                    mOutObservers.Notify("onSetAllBan", conversation);
                }

                @Override
                public void onSetOwnerManager(Conversation conversation) {
                    mInfoChanged = true;
                    mOutObservers.Notify("onSetOwnerManager", conversation);
                }

                @Override
                public void onSetMembersBan(Conversation conversation) {
                    mInfoChanged = true;
                    mOutObservers.Notify("onSetMembersBan", conversation);
                }

                @Override
                public void onChangeOwner(Conversation conversation) {
                    mInfoChanged = true;
                    mOutObservers.Notify("onChangeOwner", conversation);
                }

                @Override
                public void onTypingStateUpdate(Conversation conversation) {
                    mInfoChanged = true;
                    mOutObservers.Notify("onTypingStateUpdate", conversation);
                }

                @Override
                public void onSetCollect(Conversation conversation) {
                    mInfoChanged = true;
                    mOutObservers.Notify("onSetCollect", conversation);
                }

                @Override
                public void onSetConfirmAddMember(Conversation conversation) {
                    mInfoChanged = true;
                    mOutObservers.Notify("onSetConfirmAddMember", conversation);
                }

                @Override
                public void onSetOpenNickName(Conversation conversation) {
                    mInfoChanged = true;
                    mOutObservers.Notify("onSetOpenNickName", conversation);
                }

                @Override
                public void onMeetingBarUpdated(Conversation conversation) {
                    // Logs on both sides of the notify so the two log lines bracket the observer
                    // calls.
                    Log.w(TAG, "meeting_bar before notify in  wwlocal");

                    mInfoChanged = true;
                    mOutObservers.Notify("onMeetingBarUpdated", conversation);

                    Log.d(TAG, "onMeetingBarUpdated");
                }
            };

            // In SaaS mode the observer object is kept but is not registered with native code.
            if (isSaasConversation()) {
                return;
            }
            nativeAddObserver(mInternalObserver);
        }
    }

    public boolean IsAppConv() {
        if (isSaasConversation()) {
            return mSaasConversation.IsAppConv();
        }
        return nativeIsAppConv(mNativeHandle);
    }

    public boolean IsAddMemberNeedConfirm() {
        if (isSaasConversation()) {
            return mSaasConversation.IsAddMemberNeedConfirm();
        }
        return nativeIsAddMemberNeedConfirm();
    }

    /**
     * 群是否需要开启昵称
     */
    public boolean isOpenNickName() {
        // SaaS mode answers true without asking the SaaS object.
        if (isSaasConversation()) {
            return true;
        }
        return nativeIsOpenNickName();
    }

    private native boolean nativeIsOpenNickName();


    /**
     * 群是否禁止退群
     */
    public boolean isForbidQuitRoom() {
        // SaaS mode answers true without asking the SaaS object.
        if (isSaasConversation()) {
            return true;
        }
        return nativeIsForbidQuitRoom();
    }

    private native boolean nativeIsForbidQuitRoom();

    public boolean IsWechatIntercommunicationConv() {
        // SaaS mode answers true without asking the SaaS object.
        if (isSaasConversation()) {
            return true;
        }
        return nativeIsWechatIntercommunicationConv(mNativeHandle);
    }


    /**
     * On any Throwable this returns an empty ConvMember instead of null, for example when the
     * native bytes fail to parse.
     */
    public WwConversation.ConvMember getMemberByVid(long vid) {
        WwConversation.ConvMember member = null;
        try {
            if (isSaasConversation()) {
                return ModelConverterUtil.convertToLocalPbConversationConvMember(mSaasConversation.getMemberByVid(vid));
            }
            member = WwConversation.ConvMember.parseFrom(nativeGetMember(mNativeHandle, vid));

        } catch (Throwable e) {
            member = new WwConversation.ConvMember();
        }
        return member;
    }


    public int getMembersFilterAppAndRobotCount() {
        if (isSaasConversation()) {
            return mSaasConversation.getMembersFilterAppAndRobotCount();
        }
        return nativeGetMembersFilterAppCount(mNativeHandle);
    }

    private native byte[] nativeGetMembersFilterAppAndGroupRobot(long handle);

    private native int nativeGetMembersFilterAppCount(long handle);

    private native int nativeGetMembersCount(long handle);

    private native byte[] nativeGetMember(long mNativeHandle, long memberId);

    private native User[] nativeGetUserList(long mNativeHandle, long[] memberId);

    private native boolean nativeIsCrossDeployConversation(long mNativeHandle);

    private native boolean nativeIsWechatIntercommunicationConv(long mNativeHandle);

    private native boolean nativeIsAppConv(long mNativeHandle);

    private native boolean nativeIsAddMemberNeedConfirm();

    private native byte[] nativeGetInfo();

    private native void nativeSetInfo(byte[] info);

    private native boolean nativeIsOwnerManagerOnly();

    private native boolean nativeIsAllForbidSpeak();

    public com.tencent.wework.foundation.model.Conversation toSaasConversation() {
        return ModelConverterUtil.convertToSaasModelConversation(this);
    }

    /**
     * Copies the list in order; a null list throws NullPointerException.
     */
    public static Conversation[] convertList2Array(List<Conversation> list) {
        Conversation tempArray[] = new Conversation[list.size()];
        for (int i = 0; i < list.size(); i++) {
            tempArray[i] = list.get(i);
        }
        return tempArray;
    }

    public boolean isExternalCustomerService() {
        return false;
    }

    /**
     * Extends NativeHandleHolder so native code can hold it. It is an inner class so the anonymous
     * subclass can set the outer dirty flags, and its private constructor limits subclassing to
     * code inside Conversation.
     */
    abstract class ConversationObserverInternal extends NativeHandleHolder implements IConversationObserver {
        private ConversationObserverInternal() {
        }
    }


    private native void nativeAddObserver(ConversationObserverInternal observer);

    private native void nativeRemoveObserver(ConversationObserverInternal observer);

    private native long nativeCopy(long handle);
}
