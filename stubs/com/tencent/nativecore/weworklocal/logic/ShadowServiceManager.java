package com.tencent.nativecore.weworklocal.logic;

import com.tencent.nativecore.NativeCore;
import com.tencent.weworklocal.foundation.logic.ServiceManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link ServiceManager} (the local core):
 * each answers plainly, as the core does with nothing to give (zero, false, an empty string, list
 * or message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(ServiceManager.class)
public class ShadowServiceManager {
    @Implementation
    protected long nativeGetContactService(long profileHandle) {
        return NativeCore.handle("weworklocal.ContactService");
    }

    @Implementation
    protected long nativeGetConversationService(long profileHandle) {
        return NativeCore.handle("weworklocal.ConversationService");
    }

    @Implementation
    protected long nativeGetDepartmentService(long profileHandle) {
        return NativeCore.handle("weworklocal.DepartmentService");
    }

    @Implementation
    protected long nativeGetLoginService(long profileHandle) {
        return NativeCore.handle("weworklocal.LoginService");
    }

    @Implementation
    protected long nativeGetPvMergeService(long profileHandle) {
        return NativeCore.handle("weworklocal.PvMergeService");
    }

    @Implementation
    protected long nativeGetMailService(long profileHandle) {
        return NativeCore.handle("weworklocal.MailService");
    }

    @Implementation
    protected long nativeGetVcardrecognizeService(long profileHandle) {
        return NativeCore.handle("weworklocal.VcardrecognizeService");
    }

    @Implementation
    protected long nativeGetCollectionProtocol(long profileHandle) {
        return NativeCore.handle("weworklocal.CollectionProtocol");
    }

    @Implementation
    protected long nativeGetTeamService(long profileHandle) {
        return NativeCore.handle("weworklocal.TeamService");
    }

    @Implementation
    protected long nativeGetPstnService(long profileHandle) {
        return NativeCore.handle("weworklocal.PstnService");
    }

    @Implementation
    protected long nativeGetPushService(long profileHandle) {
        return NativeCore.handle("weworklocal.PushService");
    }

    @Implementation
    protected long nativeGetFileService(long profileHandle) {
        return NativeCore.handle("weworklocal.FileService");
    }

    @Implementation
    protected long nativeGetProxyService(long profileHandle) {
        return NativeCore.handle("weworklocal.ProxyService");
    }

    @Implementation
    protected long nativeGetOpenApiService(long profileHandle) {
        return NativeCore.handle("weworklocal.OpenApiService");
    }

    @Implementation
    protected long nativeGetRemindService(long profileHandle) {
        return NativeCore.handle("weworklocal.RemindService");
    }

    @Implementation
    protected long nativeGetCorpGroupService(long profileHandle) {
        return NativeCore.handle("weworklocal.CorpGroupService");
    }

    @Implementation
    protected long nativeGetCorpService(long profileHandle) {
        return NativeCore.handle("weworklocal.CorpService");
    }

    @Implementation
    protected long nativeGetMessageEncryptService(long profileHandle) {
        return NativeCore.handle("weworklocal.MessageEncryptService");
    }

    @Implementation
    protected long nativeGetAppBrandNativeService(long profileHandle) {
        return NativeCore.handle("weworklocal.AppBrandNativeService");
    }

    @Implementation
    protected long nativeGetAnnouncementService(long profileHandle) {
        return NativeCore.handle("weworklocal.AnnouncementService");
    }

    @Implementation
    protected long nativeGetWxvoipService(long profileHandle) {
        return NativeCore.handle("weworklocal.WxvoipService");
    }

    @Implementation
    protected long nativeGetTcntDocService(long profileHandle) {
        return NativeCore.handle("weworklocal.TcntDocService");
    }

    @Implementation
    protected long nativeGetTcntDocService2(long profileHandle) {
        return NativeCore.handle("weworklocal.TcntDocService2");
    }

    @Implementation
    protected long nativeGetReadConfirmService(long profileHandle) {
        return NativeCore.handle("weworklocal.ReadConfirmService");
    }

    @Implementation
    protected long nativeGetQyDiskService(long profileHandle) {
        return NativeCore.handle("weworklocal.QyDiskService");
    }

    @Implementation
    protected long nativeGetMailDocService(long profileHandle) {
        return NativeCore.handle("weworklocal.MailDocService");
    }

    @Implementation
    protected long nativeGetLargeArchService(long profileHandle) {
        return NativeCore.handle("weworklocal.LargeArchService");
    }

    @Implementation
    protected long nativeGetCloudDiskService(long profileHandle) {
        return NativeCore.handle("weworklocal.CloudDiskService");
    }

    @Implementation
    protected long nativeGetAttendanceService(long profileHandle) {
        return NativeCore.handle("weworklocal.AttendanceService");
    }

    @Implementation
    protected long nativeGetRedEnvelopesService(long profileHandle) {
        return NativeCore.handle("weworklocal.RedEnvelopesService");
    }

    @Implementation
    protected long nativeGetWorkflowApplyService(long profileHandle) {
        return NativeCore.handle("weworklocal.WorkflowApplyService");
    }

    @Implementation
    protected long nativeGetColleagueBbsService(long profileHandle) {
        return NativeCore.handle("weworklocal.ColleagueBbsService");
    }

    @Implementation
    protected long nativeGetCalendarService(long profileHandle) {
        return NativeCore.handle("weworklocal.CalendarService");
    }

    @Implementation
    protected long nativeGetIDVerifyService(long profileHandle) {
        return NativeCore.handle("weworklocal.IDVerifyService");
    }
}
