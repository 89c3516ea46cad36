package com.tencent.nativecore.weworklocal.logic;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.weworklocal.common.ShadowNativeHandleHolder;
import com.tencent.weworklocal.foundation.callback.IGetAnnouncementDetailCallback;
import com.tencent.weworklocal.foundation.callback.IGetAnnouncementListCallback;
import com.tencent.weworklocal.foundation.callback.ISendAnnouncementCallback;
import com.tencent.weworklocal.foundation.logic.AnnouncementService;
import com.tencent.weworklocal.foundation.model.Announcement;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link AnnouncementService} (the local
 * core): each answers plainly, as the core does with nothing to give (zero, false, an empty string,
 * list or message, a new handle for an object it makes); a request calls its callback back once, on
 * the main thread, with the failure, as no server can be reached (a search of what the core holds,
 * with the empty result); a value set is kept and read back.
 */
@Implements(AnnouncementService.class)
public class ShadowAnnouncementService extends ShadowNativeHandleHolder {
    @Implementation
    protected void nativeSync(long nativeHandle, boolean full) {
    }

    @Implementation
    protected void nativeAddObserver(
            long nativeHandle,
            @ClassName("com.tencent.weworklocal.foundation.logic.AnnouncementService$AnnouncementServiceObserverInternal") Object observer) {
    }

    @Implementation
    protected void nativeRemoveObserver(
            long nativeHandle,
            @ClassName("com.tencent.weworklocal.foundation.logic.AnnouncementService$AnnouncementServiceObserverInternal") Object observer) {
    }

    @Implementation
    protected void nativeGetAnnouncementList(
            long nativeHandle,
            IGetAnnouncementListCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new Announcement[0]));
    }

    @Implementation
    protected void nativeGetFreshAnnouncement(long nativeHandle) {
    }

    @Implementation
    protected void nativeGetHistoryAnnouncement(long nativeHandle, Announcement currAnnoounce) {
    }

    @Implementation
    protected void nativeSaveDraftAnnouncement(long nativeHandle, Announcement announcement) {
    }

    @Implementation
    protected void nativeDeleteDraftAnnouncement(long nativeHandle, Announcement announcement) {
    }

    @Implementation
    protected void nativeSendAnnouncement(
            long nativeHandle,
            Announcement announcement,
            ISendAnnouncementCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeGetAnnouncementDetails(
            long nativeHandle,
            String id,
            IGetAnnouncementDetailCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeGetLocalDraftAnnouncementList(
            long nativeHandle,
            IGetAnnouncementListCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, new Announcement[0]));
    }

    @Implementation
    protected Announcement nativeGetComposeAnnouncement(long nativeHandle) {
        return NativeCore.wrap(Announcement.class, NativeCore.handle("weworklocal.ComposeAnnouncement"));
    }

    @Implementation
    protected byte[] nativeGetComposeAnnounceAttachment(long nativeHandle) {
        return new byte[0];
    }
}
