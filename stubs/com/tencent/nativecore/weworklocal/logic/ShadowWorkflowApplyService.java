package com.tencent.nativecore.weworklocal.logic;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.weworklocal.common.ShadowNativeHandleHolder;
import com.tencent.wework.enterprise.worklog.model.JournalEntryId;
import com.tencent.weworklocal.foundation.callback.IGetApplyListCallback;
import com.tencent.weworklocal.foundation.callback.IGetApprovalSessionCallback;
import com.tencent.weworklocal.foundation.callback.IGetJournalListJavaCallback;
import com.tencent.weworklocal.foundation.callback.IGetWorkLogDraftJavaCallback;
import com.tencent.weworklocal.foundation.callback.IGetWorkLogListJavaCallback;
import com.tencent.weworklocal.foundation.callback.IGetWorkLogReportersCallback;
import com.tencent.weworklocal.foundation.callback.IGetWorkLogSummaryJavaCallback;
import com.tencent.weworklocal.foundation.callback.IOperateWorkLogJavaCallback;
import com.tencent.weworklocal.foundation.callback.IPostApprovalImageCallback;
import com.tencent.weworklocal.foundation.callback.SendAppDemoExperienceCallback;
import com.tencent.weworklocal.foundation.logic.WorkflowApplyService;
import com.tencent.weworklocal.foundation.observer.IWorkflowServiceObserver;
import com.tencent.weworklocal.foundation.observer.IWorklogServiceObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;

/**
 * The native core's stand-in for the native methods of {@link WorkflowApplyService} (the local
 * core): each answers plainly, as the core does with nothing to give (zero, false, an empty string,
 * list or message, a new handle for an object it makes); a request calls its callback back once, on
 * the main thread, with the failure, as no server can be reached (a search of what the core holds,
 * with the empty result); a value set is kept and read back.
 */
@Implements(WorkflowApplyService.class)
public class ShadowWorkflowApplyService extends ShadowNativeHandleHolder {
    @Implementation
    protected void nativeGetAllLeaveInfo(long nativeHandle) {
    }

    @Implementation
    protected void nativeGetAllExpensesInfo(long nativeHandle) {
    }

    @Implementation
    protected void nativeAddWorkflowServiceObserver(
            long nativeHandle,
            IWorkflowServiceObserver applyExpenceActivity) {
    }

    @Implementation
    protected void nativeRemoveWorkflowServiceObserver(
            long nativeHandle,
            IWorkflowServiceObserver applyExpenceActivity) {
    }

    @Implementation
    protected void nativeAddWorklogServiceObserver(
            long nativeHandle,
            IWorklogServiceObserver logListActivity2) {
    }

    @Implementation
    protected void nativeRemoveWorklogServiceObserver(
            long nativeHandle,
            IWorklogServiceObserver logListActivity2) {
    }

    @Implementation
    protected void nativeGetWorkLogDetail(
            long nativeHandle,
            int value,
            int value2,
            JournalEntryId journalEntryId,
            int value3,
            int value4,
            IGetWorkLogListJavaCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new ArrayList<>()));
    }

    @Implementation
    protected void nativeGetWorkLogSummary(
            long nativeHandle,
            int startTime,
            int endTime,
            IGetWorkLogSummaryJavaCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new ArrayList<>()));
    }

    @Implementation
    protected void nativeDeleteWorkLogDraft(long nativeHandle) {
    }

    @Implementation
    protected void nativeGetWorkLogDraft(long nativeHandle, IGetWorkLogDraftJavaCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeGetWorkLogReporters(
            long nativeHandle,
            IGetWorkLogReportersCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new long[0]));
    }

    @Implementation
    protected void nativeSendAppDemoExperience(
            long nativeHandle,
            int applyType,
            SendAppDemoExperienceCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(false));
    }

    @Implementation
    protected void nativeGetApplyList(
            long nativeHandle,
            IGetApplyListCallback getApplyListCallback) {
        NativeCore.callBack(getApplyListCallback,
                () -> getApplyListCallback.onResult(false, new byte[0]));
    }

    @Implementation
    protected void nativeGetApprovalSessionReq(
            long nativeHandle,
            boolean isNeedRenew,
            IGetApprovalSessionCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(false, ""));
    }

    @Implementation
    protected void nativePostApprovalImage(
            long nativeHandle,
            byte[] imageData,
            byte[] path,
            IPostApprovalImageCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(false, "", "", ""));
    }

    @Implementation
    protected void nativeGetJournalList(
            long nativeHandle,
            byte[] req,
            IGetJournalListJavaCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, false, null));
    }

    @Implementation
    protected void nativeOperateWorkLog(
            long nativeHandle,
            byte[] req,
            IOperateWorkLogJavaCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeSaveWorkLogDraft(long nativeHandle, byte[] entry) {
    }
}
