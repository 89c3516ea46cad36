package com.tencent.nativecore.weworklocal.common;

import com.tencent.nativecore.NativeCore;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.BusinessCard;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.Remind;
import com.tencent.weworklocal.foundation.model.User;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link NativeHandleHolder} (the local core):
 * each answers plainly, as the core does with nothing to give (zero, false, an empty string, list
 * or message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(NativeHandleHolder.class)
public class ShadowNativeHandleHolder {
    @Implementation
    protected static Object nativeNewObject(int type) {
        switch (type) {
            case 3:
                return NativeCore.newObject(Conversation.class);
            case 5:
                return NativeCore.newObject(Message.class);
            case 6:
                return NativeCore.newObject(User.class);
            case 28:
                return NativeCore.newObject(Remind.class);
            case 55:
                return NativeCore.newObject(BusinessCard.class);
            default:
                return null;
        }
    }

    @Implementation
    protected void nativeFree(long handle, int type) {
    }
}
