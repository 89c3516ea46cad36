/*
 * Wraps a native conversation object reached through mNativeHandle, exposing its properties and
 * member lists to Java by calling native methods and parsing the returned bytes as protobuf nano
 * messages. Conversation info, the cached member list, the last message and the framework id are
 * held in fields; info and members are guarded by dirty flags that start true, so the first read
 * of each goes to native code. Outside observers sit in a weak list, and adding the first one
 * creates a single internal observer that native code calls back. Each callback marks the matching
 * caches stale and then forwards the event, converted to the local model, through Notify. finalize
 * detaches that observer and frees the native handle on the main thread.
 */
package com.tencent.wework.foundation.model;

import com.google.protobuf.nano.MessageNano;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.foundation.common.NativeHandleHolder;
import com.tencent.wework.foundation.common.WeakObserverList;
import com.tencent.wework.foundation.model.pb.WwConversation;
import com.tencent.wework.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.observer.IConversationObserver;
import com.tencent.weworklocal.foundation.utils.ModelConverterUtil;

/**
 * Extends NativeHandleHolder, whose mNativeHandle field is passed as the first argument of each
 * native call below; finalize sets it to 0 once the native side has been released.
 */
public class Conversation extends NativeHandleHolder {
    /**
     * Log tag used by the onAddMessages callback.
     */
    private static final String TAG = "SaasConversation";

    /**
     * Framework id cache. -1 marks it unloaded, so getFwId fetches it from native code on first
     * use, or again after setFwId(-1).
     */
    private long mFwId;
    /**
     * Cached conversation info. It is read through getInfo, which refreshes it whenever
     * mInfoChanged is true; requestInfo and setInfo also overwrite it directly.
     */
    private WwConversation.Conversation mInfo;
    /**
     * Dirty flag for mInfo. It is set by setInfoChanged from observer callbacks and cleared only
     * by getInfo after a fetch, and both of those methods hold the object lock.
     */
    private boolean mInfoChanged;
    /**
     * The one native-facing observer. It is created lazily by updateInternalObserver and released
     * in finalize, and stays null until the first outside observer is added.
     */
    private ConversationObserverInternal mInternalObserver;
    /**
     * Last message cache. null means it must be re-read, and several callbacks reset it to null to
     * force that.
     */
    private WwMessage.Message mLastMessage;
    /**
     * Result of the last successful parse of nativeGetMembersCache; getCacheMembers returns it
     * while mMemberChanged is false.
     */
    private WwConversation.ConvMember[] mMembers;
    /**
     * Dirty flag for mMembers, set by the add and remove member callbacks through
     * setMemberChanged.
     */
    private boolean mMemberChanged;
    /**
     * Outside observers, held weakly; the callbacks in the internal observer forward to them by
     * method name.
     */
    private WeakObserverList<IConversationObserver> mOutObservers;

    /**
     * The byte[] results of these native methods are serialized protobuf nano messages, parsed by
     * the public wrappers further down.
     */
    private native void nativeAddObserver(long handle, ConversationObserverInternal observer);

    private native String[] nativeGetAvatorList(long handle, long id);

    private native byte[] nativeGetConvExtra(long handle);

    private native long nativeGetConvFwId(long handle);

    private native String nativeGetConversationDefaultName(long handle, boolean flag);

    private native long[] nativeGetFinancialDefaultAgreeVids(long handle);

    private native long[] nativeGetFinancialDisagreeVids(long handle);

    private native byte[] nativeGetForbidSpeakMembersNew(long handle);

    private native byte[] nativeGetInfo(long handle);

    private native byte[] nativeGetLastMessage(long handle);

    private native long nativeGetLocalId(long handle);

    private native byte[] nativeGetMember(long handle, long vid);

    private native byte[] nativeGetMembers(long handle);

    private native byte[] nativeGetMembersCache(long handle);

    private native int nativeGetMembersCount(long handle);

    private native byte[] nativeGetMembersFilterApp(long handle);

    private native byte[] nativeGetMembersFilterAppAndGroupRobot(long handle);

    private native int nativeGetMembersFilterAppCount(long handle);

    private native int nativeGetMembersFilterGroupRobotCount(long handle);

    private native long nativeGetShowTime(long handle);

    private native long nativeGetSortTime(long handle);

    private native int nativeGetType(long handle);

    private native byte[] nativeGetUnForbidSpeakMembersNew(long handle);

    private native User[] nativeGetUserList(long handle, long[] vids);

    private native boolean nativeHasMember(long handle, long vid);

    private native boolean nativeIsActivateGreet(long handle);

    private native boolean nativeIsAddMemberNeedConfirm(long handle);

    private native boolean nativeIsAllForbidSpeak(long handle);

    private native boolean nativeIsAppConv(long handle);

    private native boolean nativeIsBigExternalCRMRoom(long handle);

    private native boolean nativeIsExternalCRMRoomWWA(long handle);

    private native boolean nativeIsExternalCRMRoomWWB(long handle);

    private native boolean nativeIsExternalCRMRoomWX(long handle);

    private native boolean nativeIsExternalConv(long handle, long id);

    private native boolean nativeIsExternalGroup(long handle);

    private native boolean nativeIsFirstWxRoom(long handle);

    private native boolean nativeIsLoadComplete(long handle);

    private native boolean nativeIsMarked(long handle);

    private native boolean nativeIsNewHomeshoolClassConv(long handle);

    private native boolean nativeIsOwnerManagerOnly(long handle);

    private native boolean nativeIsReceiverInternalCustomer(long handle);

    private native boolean nativeIsRobotConv(long handle);

    private native boolean nativeIsWechatConversation(long handle);

    private native boolean nativeIsXidContactConv(long handle);

    private native void nativeRemoveObserver(long handle, ConversationObserverInternal observer);

    private native void nativeSetExtraInfo(long handle, byte[] data);

    private native void nativeSetInfo(long handle, byte[] data);

    private native boolean nativeUpdateMembers(long handle, User[] users, User[] otherUsers);

    /**
     * Implements the foundation observer interface that native code calls, unlike the weworklocal
     * interface used for mOutObservers. Its private constructor means the only instance is the
     * anonymous subclass built in updateInternalObserver.
     */
    abstract class ConversationObserverInternal extends NativeHandleHolder
            implements com.tencent.wework.foundation.observer.IConversationObserver {
        private ConversationObserverInternal() {
        }
    }

    /**
     * Sets the same defaults as the handle constructor but does not call init, so no handle is
     * stored here. With both dirty flags true, the first getInfo and getCacheMembers calls read
     * from native code.
     */
    private Conversation() {
        this.mInfo = null;
        this.mInfoChanged = true;
        this.mMemberChanged = true;
        this.mFwId = -1L;
        this.mLastMessage = null;
        this.mInternalObserver = null;
        this.mOutObservers = new WeakObserverList<>();
        this.mMembers = null;
    }

    @Override
    protected void finalize() {
        if (this.mNativeHandle != 0) {
            // Native resources are released on the main thread
            ThreadUtils.runOnMainThreadAtTime(new Runnable() {
                @Override
                public void run() {
                    // The observer is detached while mNativeHandle is still set, so this step has
                    // to run before this object's own Free call and the zeroing of the handle.
                    if (Conversation.this.mInternalObserver != null) {
                        Conversation conversation = Conversation.this;
                        conversation.nativeRemoveObserver(conversation.mNativeHandle, Conversation.this.mInternalObserver);
                        Conversation.this.mInternalObserver.Free(7);
                        Conversation.this.mInternalObserver = null;
                    }
                    Conversation.this.Free(3);
                    // Zeroing the handle makes the check at the top of finalize skip any further
                    // cleanup.
                    Conversation.this.mNativeHandle = 0;
                }
            });
        }
    }

    /**
     * Returns the object built by the inherited NewObject factory, cast to Conversation.
     */
    public static Conversation getTemp() {
        return (Conversation) NewObject(3);
    }

    private Conversation(long handle) {
        this.mInfo = null;
        this.mInfoChanged = true;
        this.mMemberChanged = true;
        this.mFwId = -1L;
        this.mLastMessage = null;
        this.mInternalObserver = null;
        this.mOutObservers = new WeakObserverList<>();
        this.mMembers = null;
        init(handle);
    }

    /**
     * For a zero handle it logs an error and a stack trace but still stores the handle, so later
     * native calls receive 0.
     */
    private void init(long handle) {
        if (handle == 0) {
            Log.e("Model", "handle = 0");
            Log.printStackTrace("invalid handle", "");
        }
        this.mNativeHandle = handle;
    }

    public WwMessage.Message getLastMessage() {
        try {
            // Loaded lazily. Callbacks that touch messages or drafts reset the field to null so
            // this branch runs again.
            if (this.mLastMessage == null) {
                this.mLastMessage = WwMessage.Message.parseFrom(nativeGetLastMessage(this.mNativeHandle));
            }
        } catch (Throwable e) {
            // A failed parse leaves the cache null. This call returns null, and the next call
            // retries.
            this.mLastMessage = null;
        }
        return this.mLastMessage;
    }

    /**
     * Not cached: each call parses fresh bytes from native code and returns null if parsing fails.
     */
    public WwConversation.Extras getConvExtra() {
        WwConversation.Extras extras = null;
        try {
            extras = WwConversation.Extras.parseFrom(nativeGetConvExtra(this.mNativeHandle));
        } catch (Throwable e) {
        }
        return extras;
    }

    public long getLocalId() {
        return nativeGetLocalId(this.mNativeHandle);
    }

    /**
     * Synchronized with setInfoChanged, so a stale mark made by a callback cannot be lost between
     * the check and the clear. Example: with the flag true, requestInfo runs and the flag becomes
     * false; later calls return the same object until a callback sets the flag again. If
     * requestInfo fails, null is cached and the flag is still cleared, so null is returned until
     * the next change event.
     */
    public synchronized WwConversation.Conversation getInfo() {
        if (this.mInfoChanged) {
            this.mInfo = requestInfo();
            this.mInfoChanged = false;
        }
        return this.mInfo;
    }

    /**
     * Updates the Java cache under the lock first, then pushes the serialized message to native
     * code. mInfoChanged is left as it is, so if it was already true, the next getInfo replaces
     * this value with whatever native code returns.
     */
    public void setInfo(WwConversation.Conversation conversation) {
        synchronized (this) {
            this.mInfo = conversation;
        }
        nativeSetInfo(this.mNativeHandle, MessageNano.toByteArray(conversation));
    }

    /**
     * Sends the extras to native code only. The cached mInfo keeps its old extras until a callback
     * marks it stale.
     */
    public void setExtrasInfo(WwConversation.Extras extras) {
        nativeSetExtraInfo(this.mNativeHandle, MessageNano.toByteArray(extras));
    }

    /**
     * Missing info or extras gives false. A shielded conversation counts as inactive whatever
     * convergeRedPoint says; otherwise convergeRedPoint decides.
     */
    public boolean getIsInactive() {
        WwConversation.Conversation info = getInfo();
        if (info == null || info.extras == null) {
            Log.w("Conversation", "isInActivity false is null");
            return false;
        } else if (getIsShield()) {
            return true;
        } else {
            return info.extras.convergeRedPoint;
        }
    }

    /**
     * shieldEndTime is compared in whole seconds. -1 means shielded with no end, and any time
     * later than now also means shielded. Example: with now at 1000 s, a shieldEndTime of 1200
     * gives true, while 800 or 0 gives false.
     */
    public boolean getIsShield() {
        WwConversation.Conversation info = getInfo();
        if (info == null || info.extras == null) {
            Log.w("Conversation", "isInActivity false is null");
            return false;
        }
        long shieldEndTime = info.extras.shieldEndTime;
        long currentTimeSeconds = System.currentTimeMillis() / 1000;
        if (shieldEndTime == -1 || shieldEndTime > currentTimeSeconds) {
            return true;
        }
        return false;
    }

    public int getType() {
        return nativeGetType(this.mNativeHandle);
    }

    public boolean getIsExternalConv(long id) {
        return nativeIsExternalConv(this.mNativeHandle, id);
    }

    /**
     * Decided only from the top 16 bits of the framework id, which getFwId loads lazily.
     */
    public boolean getIsVipConv() {
        return IsVipService(getFwId());
    }

    public boolean getIsOwnerManagerOnly() {
        return nativeIsOwnerManagerOnly(this.mNativeHandle);
    }

    /**
     * Tests bit 0 of extras.newFlag. Example: newFlag 5 (binary 101) gives true and 4 gives false;
     * missing info yields 0 and so false.
     */
    public boolean getIsGroupNameModificationForbidden() {
        return (currentExtraNewFlag() & 1) != 0;
    }

    /**
     * Returns 0 when info or extras is missing, so any bit test on the result reads as the flag
     * being cleared.
     */
    public long currentExtraNewFlag() {
        WwConversation.Extras extras;
        WwConversation.Conversation info = getInfo();
        if (info == null || (extras = info.extras) == null) {
            return 0;
        }
        return extras.newFlag;
    }

    public boolean getIsAllForbidSpeak() {
        return nativeIsAllForbidSpeak(this.mNativeHandle);
    }

    /**
     * Re-parses the native cached member list only while mMemberChanged is true. A failed parse
     * keeps the flag set and returns the previous array, which is null if no parse has succeeded
     * yet.
     */
    public synchronized WwConversation.ConvMember[] getCacheMembers() {
        if (this.mMemberChanged) {
            try {
                this.mMembers = WwConversation.ConversationMemberList.parseFrom(nativeGetMembersCache(this.mNativeHandle)).memberList;
                this.mMemberChanged = false;
            } catch (Throwable e) {
            }
        }
        return this.mMembers;
    }

    public int getMemberCount() {
        return nativeGetMembersCount(this.mNativeHandle);
    }

    /**
     * Parsed fresh on each call. Any failure yields an empty array rather than null, the same
     * pattern the member getters below follow.
     */
    public WwConversation.ConvMember[] getForbidSpeakMembers() {
        try {
            return WwConversation.ConversationMemberList.parseFrom(nativeGetForbidSpeakMembersNew(this.mNativeHandle)).memberList;
        } catch (Throwable e) {
            return new WwConversation.ConvMember[0];
        }
    }

    public WwConversation.ConvMember[] getUnForbidSpeakMembers() {
        try {
            return WwConversation.ConversationMemberList.parseFrom(nativeGetUnForbidSpeakMembersNew(this.mNativeHandle)).memberList;
        } catch (Throwable e) {
            return new WwConversation.ConvMember[0];
        }
    }

    /**
     * Not cached, unlike getCacheMembers, so each call crosses into native code and allocates a
     * new array.
     */
    public WwConversation.ConvMember[] getMembers() {
        try {
            return WwConversation.ConversationMemberList.parseFrom(nativeGetMembers(this.mNativeHandle)).memberList;
        } catch (Throwable e) {
            return new WwConversation.ConvMember[0];
        }
    }

    public WwConversation.ConvMember[] getMembersFilterApp() {
        try {
            return WwConversation.ConversationMemberList.parseFrom(nativeGetMembersFilterApp(this.mNativeHandle)).memberList;
        } catch (Throwable e) {
            return new WwConversation.ConvMember[0];
        }
    }

    public WwConversation.ConvMember[] getMembersFilterAppAndGroupRobot() {
        try {
            return WwConversation.ConversationMemberList.parseFrom(nativeGetMembersFilterAppAndGroupRobot(this.mNativeHandle)).memberList;
        } catch (Throwable e) {
            return new WwConversation.ConvMember[0];
        }
    }

    /**
     * A parse failure returns a new default ConvMember, never null, so callers have to check its
     * fields rather than test for null.
     */
    public WwConversation.ConvMember getMemberByVid(long vid) {
        try {
            return WwConversation.ConvMember.parseFrom(nativeGetMember(this.mNativeHandle, vid));
        } catch (Throwable e) {
            return new WwConversation.ConvMember();
        }
    }

    public boolean hasMember(long vid) {
        return nativeHasMember(this.mNativeHandle, vid);
    }

    public boolean IsNewHomeshoolClassConv() {
        return nativeIsNewHomeshoolClassConv(this.mNativeHandle);
    }

    /**
     * The count comes from nativeGetMembersFilterAppCount.
     */
    public int getMembersFilterAppAndRobotCount() {
        return nativeGetMembersFilterAppCount(this.mNativeHandle);
    }

    public User[] GetUserList(long[] vids) {
        return nativeGetUserList(this.mNativeHandle, vids);
    }

    public int getMembersFilterGroupRobotCount() {
        return nativeGetMembersFilterGroupRobotCount(this.mNativeHandle);
    }

    public String getDefaultName(boolean flag) {
        return nativeGetConversationDefaultName(this.mNativeHandle, flag);
    }

    public String[] getAvatorList(long id) {
        return nativeGetAvatorList(this.mNativeHandle, id);
    }

    /**
     * Always reads from native code, ignores mInfoChanged and overwrites mInfo. On a parse
     * exception it prints the stack trace, then stores and returns null; the dirty flag is not
     * touched.
     */
    public WwConversation.Conversation requestInfo() {
        WwConversation.Conversation conversation;
        try {
            conversation = WwConversation.Conversation.parseFrom(nativeGetInfo(this.mNativeHandle));
        } catch (Exception e) {
            e.printStackTrace();
            conversation = null;
        }
        this.mInfo = conversation;
        return this.mInfo;
    }

    /**
     * Adds to the weak list first, so that updateInternalObserver sees a non-empty list and
     * creates the native observer on the first registration.
     */
    public void AddObserver(IConversationObserver observer) {
        this.mOutObservers.addObserver(observer);
        updateInternalObserver();
    }

    /**
     * Removing observers never detaches the internal observer, even when the list becomes empty;
     * it stays registered until finalize.
     */
    public void RemoveObserver(IConversationObserver observer) {
        this.mOutObservers.removeObserver(observer);
        updateInternalObserver();
    }

    /**
     * Synchronized so the flag write pairs with the locked check in getCacheMembers.
     */
    public synchronized void setMemberChanged() {
        this.mMemberChanged = true;
    }

    /**
     * Creates and registers an internal observer only when outside observers exist and none has
     * been created yet; later calls leave the existing one in place.
     */
    private void updateInternalObserver() {
        if (!this.mOutObservers.isEmpty() && this.mInternalObserver == null) {
            this.mInternalObserver = new ConversationObserverInternal() {
                @Override
                public void onAddMembers(Conversation conversation) {
                    Conversation.this.setMemberChanged();
                    // Forwards the conversation passed in by native code, converted through
                    // toLocalConversation, rather than Conversation.this.
                    Conversation.this.mOutObservers.Notify("onAddMembers", conversation.toLocalConversation());
                }

                @Override
                public void onRemoveMembers(Conversation conversation) {
                    Conversation.this.setMemberChanged();
                    Conversation.this.mOutObservers.Notify("onRemoveMembers", conversation.toLocalConversation());
                }

                @Override
                public void onModifyName(Conversation conversation) {
                    Conversation.this.setInfoChanged();
                    Conversation.this.mOutObservers.Notify("onModifyName", conversation.toLocalConversation());
                }

                @Override
                public void onPropertyChanged(Conversation conversation) {
                    // Also clears mLastMessage, so that getLastMessage re-reads it after a
                    // property change.
                    Conversation.this.setInfoChanged();
                    Conversation.this.mLastMessage = null;
                    Conversation.this.mOutObservers.Notify("onPropertyChanged", conversation.toLocalConversation());
                }

                @Override
                public void onSetTop(Conversation conversation) {
                    Conversation.this.setInfoChanged();
                    Conversation.this.mOutObservers.Notify("onSetTop", conversation.toLocalConversation());
                }

                @Override
                public void onSetShield(Conversation conversation) {
                    Conversation.this.setInfoChanged();
                    Conversation.this.mOutObservers.Notify("onSetShield", conversation.toLocalConversation());
                }

                @Override
                public void onAddMessages(Conversation conversation, Message[] messages, boolean flag) {
                    // Logs the batch size, then converts the message array to the local model
                    // list. The boolean is boxed and passed on unchanged.
                    WwLog.log(4, Conversation.TAG, "onAddMessages, messages: " + messages.length + ", conv: " + conversation);
                    Conversation.this.setInfoChanged();
                    Conversation.this.mLastMessage = null;
                    // Arguments are passed to Notify positionally after the method name, so their
                    // order must match the outside observer's onAddMessages parameters.
                    Conversation.this.mOutObservers.Notify("onAddMessages", conversation.toLocalConversation(), ModelConverterUtil.convertToLocalModelMessageList(messages), Boolean.valueOf(flag));
                }

                @Override
                public void onRemoveMessages(Conversation conversation, Message[] messages) {
                    Conversation.this.setInfoChanged();
                    Conversation.this.mLastMessage = null;
                    Conversation.this.mOutObservers.Notify("onRemoveMessages", conversation.toLocalConversation(), ModelConverterUtil.convertToLocalModelMessageList(messages));
                }

                @Override
                public void onRemoveAllMessages(Conversation conversation) {
                    Conversation.this.setInfoChanged();
                    Conversation.this.mLastMessage = null;
                    Conversation.this.mOutObservers.Notify("onRemoveAllMessages", conversation.toLocalConversation());
                }

                @Override
                public void onUnReadCountChanged(Conversation conversation, int count, int atMeCount) {
                    Conversation.this.setInfoChanged();
                    Conversation.this.mLastMessage = null;
                    Conversation.this.mOutObservers.Notify("onUnReadCountChanged", conversation.toLocalConversation(), Integer.valueOf(count), Integer.valueOf(atMeCount), false);
                }

                @Override
                public void onMessageStateChange(Conversation conversation, Message message, int state) {
                    Conversation.this.setInfoChanged();
                    Conversation.this.mLastMessage = null;
                    Conversation.this.mOutObservers.Notify("onMessageStateChange", conversation.toLocalConversation(), message.toLocalMessage(), Integer.valueOf(state));
                }

                @Override
                public void onMessageUpdate(Conversation conversation, Message message) {
                    Conversation.this.setInfoChanged();
                    Conversation.this.mLastMessage = null;
                    Conversation.this.mOutObservers.Notify("onMessageUpdate", conversation.toLocalConversation(), message.toLocalMessage());
                }

                @Override
                public void onSetAllBan(Conversation conversation) {
                    Conversation.this.setInfoChanged();
                    Conversation.this.mOutObservers.Notify("onSetAllBan", conversation.toLocalConversation());
                }

                @Override
                public void onSetOwnerManager(Conversation conversation) {
                    Conversation.this.setInfoChanged();
                    Conversation.this.mOutObservers.Notify("onSetOwnerManager", conversation.toLocalConversation());
                }

                @Override
                public void OnSetReadReceipt(Conversation conversation) {
                    Conversation.this.setInfoChanged();
                    Conversation.this.mLastMessage = null;
                    Conversation.this.mOutObservers.Notify("OnSetReadReceipt", conversation.toLocalConversation());
                }

                @Override
                public void onSetMembersBan(Conversation conversation) {
                    Conversation.this.setInfoChanged();
                    Conversation.this.mOutObservers.Notify("onSetMembersBan", conversation.toLocalConversation());
                }

                @Override
                public void onChangeOwner(Conversation conversation) {
                    Conversation.this.setInfoChanged();
                    Conversation.this.mOutObservers.Notify("onChangeOwner", conversation.toLocalConversation());
                }

                @Override
                public void onTypingStateUpdate(Conversation conversation) {
                    Conversation.this.setInfoChanged();
                    Conversation.this.mOutObservers.Notify("onTypingStateUpdate", conversation.toLocalConversation());
                }

                @Override
                public void onSetCollect(Conversation conversation) {
                    Conversation.this.setInfoChanged();
                    Conversation.this.mOutObservers.Notify("onSetCollect", conversation.toLocalConversation());
                }

                @Override
                public void OnSetMark(Conversation conversation) {
                    Conversation.this.setInfoChanged();
                    Conversation.this.mOutObservers.Notify("OnSetMark", conversation.toLocalConversation());
                }

                @Override
                public void onDraftDidChange(Conversation conversation) {
                    Conversation.this.setInfoChanged();
                    Conversation.this.mLastMessage = null;
                    Conversation.this.mOutObservers.Notify("onDraftDidChange", conversation.toLocalConversation());
                }

                @Override
                public void onSetConfirmAddMember(Conversation conversation) {
                    Conversation.this.setInfoChanged();
                    Conversation.this.mOutObservers.Notify("onSetConfirmAddMember", conversation.toLocalConversation());
                }

                @Override
                public void onMeetingBarUpdated(Conversation conversation) {
                    Conversation.this.setInfoChanged();
                    Log.w("Conversation", "on meeting_bar updated in java before notify saas");
                    Conversation.this.mOutObservers.Notify("onMeetingBarUpdated", conversation.toLocalConversation());
                    Log.d("Conversation", "onMeetingBarUpdated");
                }
            };
            nativeAddObserver(this.mNativeHandle, this.mInternalObserver);
        }
    }

    /**
     * Synchronized to pair with the check-and-clear in getInfo.
     */
    private synchronized void setInfoChanged() {
        this.mInfoChanged = true;
    }

    /**
     * Returns extras.isWwwxRoomAdmin, or false when info or extras is missing.
     */
    public boolean enableExteralAdmin() {
        if (getInfo() == null || getInfo().extras == null) {
            return false;
        }
        return getInfo().extras.isWwwxRoomAdmin;
    }

    /**
     * Returns false when getType() returns 7; otherwise it is true only when the top 16 bits of
     * the framework id equal 30. The type check comes first, so the framework id is not fetched
     * for type 7.
     */
    public boolean isInnerCustomerService() {
        if (7 == getType() || !isInnerCustomerService(getFwId())) {
            return false;
        }
        return true;
    }

    public boolean isReceiverInternalCustomer() {
        return nativeIsReceiverInternalCustomer(this.mNativeHandle);
    }

    public boolean isExternalCustomerService() {
        return isExternalCustomerService(getFwId());
    }

    /**
     * Overrides the cached id; passing -1 makes the next getFwId re-read it from native code.
     */
    public void setFwId(long fwId) {
        this.mFwId = fwId;
    }

    /**
     * If native code itself returns -1, the field stays at the sentinel and is fetched again on
     * every call.
     */
    public long getFwId() {
        if (this.mFwId == -1) {
            this.mFwId = nativeGetConvFwId(this.mNativeHandle);
        }
        return this.mFwId;
    }

    public boolean IsAppConv() {
        return nativeIsAppConv(this.mNativeHandle);
    }

    public boolean IsRobotConv() {
        return nativeIsRobotConv(this.mNativeHandle);
    }

    public boolean IsAddMemberNeedConfirm() {
        return nativeIsAddMemberNeedConfirm(this.mNativeHandle);
    }

    public boolean IsActivateGreet() {
        return nativeIsActivateGreet(this.mNativeHandle);
    }

    public boolean IsExternalGroup() {
        return nativeIsExternalGroup(this.mNativeHandle);
    }

    public boolean IsWechatConversation() {
        return nativeIsWechatConversation(this.mNativeHandle);
    }

    public boolean IsFirstWxRoom() {
        return nativeIsFirstWxRoom(this.mNativeHandle);
    }

    public boolean hasWechatMember() {
        return nativeIsXidContactConv(this.mNativeHandle);
    }

    public long[] GetFinancialDisagreeVids() {
        return nativeGetFinancialDisagreeVids(this.mNativeHandle);
    }

    public long[] GetFinancialDefaultAgreeVids() {
        return nativeGetFinancialDefaultAgreeVids(this.mNativeHandle);
    }

    public long GetShowTime() {
        return nativeGetShowTime(this.mNativeHandle);
    }

    public long GetSortTime() {
        return nativeGetSortTime(this.mNativeHandle);
    }

    public boolean IsBigExternalCRMRoom() {
        return nativeIsBigExternalCRMRoom(this.mNativeHandle);
    }

    public boolean IsExternalCRMRoomWWA() {
        return nativeIsExternalCRMRoomWWA(this.mNativeHandle);
    }

    public boolean IsExternalCRMRoomWWB() {
        return nativeIsExternalCRMRoomWWB(this.mNativeHandle);
    }

    public boolean IsExternalCRMRoomWX() {
        return nativeIsExternalCRMRoomWX(this.mNativeHandle);
    }

    public boolean IsMarked() {
        return nativeIsMarked(this.mNativeHandle);
    }

    /**
     * Null or empty users returns false without a native call. A null otherUsers is replaced by an
     * empty array, so native code always receives a non-null array.
     */
    public boolean UpdateMembers(User[] users, User[] otherUsers) {
        if (users == null || users.length <= 0) {
            return false;
        }
        if (otherUsers == null) {
            otherUsers = new User[0];
        }
        return nativeUpdateMembers(this.mNativeHandle, users, otherUsers);
    }

    private boolean IsLoadComplete() {
        return nativeIsLoadComplete(this.mNativeHandle);
    }

    public void testInterface() {
        byte[] infoBytes = nativeGetInfo(this.mNativeHandle);
        nativeSetInfo(this.mNativeHandle, infoBytes);
        WwConversation.Conversation conversation = null;
        try {
            conversation = WwConversation.Conversation.parseFrom(nativeGetInfo(this.mNativeHandle));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (conversation != null) {
            nativeSetExtraInfo(this.mNativeHandle, MessageNano.toByteArray(conversation.extras));
        }
        nativeGetType(this.mNativeHandle);
        nativeIsExternalConv(this.mNativeHandle, 1L);
        nativeIsAllForbidSpeak(this.mNativeHandle);
        nativeIsOwnerManagerOnly(this.mNativeHandle);
        nativeGetConversationDefaultName(this.mNativeHandle, false);
        nativeGetAvatorList(this.mNativeHandle, 0L);
        nativeIsReceiverInternalCustomer(this.mNativeHandle);
        nativeGetUnForbidSpeakMembersNew(this.mNativeHandle);
        nativeGetForbidSpeakMembersNew(this.mNativeHandle);
        nativeGetUserList(this.mNativeHandle, new long[]{0, 1});
        nativeGetLastMessage(this.mNativeHandle);
        nativeGetConvExtra(this.mNativeHandle);
        nativeGetConvFwId(this.mNativeHandle);
        nativeIsAppConv(this.mNativeHandle);
        nativeIsRobotConv(this.mNativeHandle);
        nativeIsAddMemberNeedConfirm(this.mNativeHandle);
        nativeIsExternalGroup(this.mNativeHandle);
        nativeGetMembersCache(this.mNativeHandle);
        nativeGetMembers(this.mNativeHandle);
        nativeGetMembersCount(this.mNativeHandle);
        nativeGetMembersFilterApp(this.mNativeHandle);
        nativeGetMembersFilterAppCount(this.mNativeHandle);
        nativeGetMembersFilterGroupRobotCount(this.mNativeHandle);
        nativeGetMember(this.mNativeHandle, 1L);
    }

    /**
     * Builds the local model used in every Notify call of the internal observer.
     */
    public com.tencent.weworklocal.foundation.model.Conversation toLocalConversation() {
        return ModelConverterUtil.convertToLocalModelConversation(this);
    }

    /**
     * A constant string with no identifying fields, so log lines such as the one in onAddMessages
     * show only Conversation.
     */
    @Override
    public String toString() {
        return "Conversation";
    }

    /**
     * The arithmetic shift keeps the sign, so a negative fwId yields a negative value and never
     * matches. Example: ((32L << 48) | 99) >> 48 is 32, giving true; 31L << 48 gives false.
     */
    public static boolean IsVipService(long fwId) {
        return 32 == (fwId >> 48);
    }

    /**
     * Matches 33 or 34 in the top 16 bits. Example: ((34L << 48) + 5) >> 48 is 34, giving true.
     */
    public static boolean isExternalCustomerService(long fwId) {
        long type = fwId >> 48;
        return 33 == type || 34 == type;
    }

    /**
     * Matches 30 in the top 16 bits. Example: (30L << 48) + 7 gives true, while 0 gives false.
     */
    public static boolean isInnerCustomerService(long fwId) {
        return 30 == (fwId >> 48);
    }
}
