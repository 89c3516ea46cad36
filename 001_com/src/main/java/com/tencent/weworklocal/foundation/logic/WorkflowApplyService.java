package com.tencent.weworklocal.foundation.logic;

import com.tencent.wework.enterprise.worklog.model.JournalEntryId;
import com.tencent.weworklocal.foundation.callback.IGetApplyListCallback;
import com.tencent.weworklocal.foundation.callback.IGetApprovalSessionCallback;
import com.tencent.weworklocal.foundation.callback.IGetWorkLogDraftJavaCallback;
import com.tencent.weworklocal.foundation.callback.IGetWorkLogListJavaCallback;
import com.tencent.weworklocal.foundation.callback.IGetWorkLogReportersCallback;
import com.tencent.weworklocal.foundation.callback.IGetWorkLogSummaryJavaCallback;
import com.tencent.weworklocal.foundation.callback.IPostApprovalImageCallback;
import com.tencent.weworklocal.foundation.callback.SendAppDemoExperienceCallback;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.observer.IWorkflowServiceObserver;
import com.tencent.weworklocal.foundation.observer.IWorklogServiceObserver;
import com.tencent.weworklocal.foundation.callback.IGetJournalListJavaCallback;
import com.tencent.weworklocal.foundation.callback.IOperateWorkLogJavaCallback;
import com.tencent.weworklocal.foundation.model.pb.WwJournal;

public class WorkflowApplyService extends NativeHandleHolder {
    private static final String TAG = "WorkflowApplyService";

    protected WorkflowApplyService(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    public static WorkflowApplyService getService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetWorkflowApplyService();
    }

    public void GetAllLeaveInfo() {
        nativeGetAllLeaveInfo(mNativeHandle);
    }

    public void GetAllExpensesInfo() {
        nativeGetAllExpensesInfo(mNativeHandle);
    }

    public void AddWorkflowServiceObserver(IWorkflowServiceObserver applyExpenceActivity) {
        nativeAddWorkflowServiceObserver(mNativeHandle, applyExpenceActivity);
    }

    public void RemoveWorkflowServiceObserver(IWorkflowServiceObserver applyExpenceActivity) {
        nativeRemoveWorkflowServiceObserver(mNativeHandle, applyExpenceActivity);
    }

    public void AddWorklogServiceObserver(IWorklogServiceObserver logListActivity2) {
        nativeAddWorklogServiceObserver(mNativeHandle, logListActivity2);
    }

    public void RemoveWorklogServiceObserver(IWorklogServiceObserver logListActivity2) {
        nativeRemoveWorklogServiceObserver(mNativeHandle, logListActivity2);
    }

    public void getWorkLogDetail(int value, int value2, JournalEntryId journalEntryId, int value3, int value4, IGetWorkLogListJavaCallback callback) {
        nativeGetWorkLogDetail(mNativeHandle, value, value2, journalEntryId, value3, value4, callback);
    }

    public void getWorkLogSummary(int startTime, int endTime, IGetWorkLogSummaryJavaCallback callback) {
        nativeGetWorkLogSummary(mNativeHandle, startTime, endTime, callback);
    }

    public void deleteWorkLogDraft() {
        nativeDeleteWorkLogDraft(mNativeHandle);
    }

    public void getWorkLogDraft(IGetWorkLogDraftJavaCallback callback) {
        nativeGetWorkLogDraft(mNativeHandle, callback);
    }

    public void getWorkLogReporters(IGetWorkLogReportersCallback callback) {
        nativeGetWorkLogReporters(mNativeHandle, callback);
    }

    public void SendAppDemoExperience(int applyType, SendAppDemoExperienceCallback callback) {
        nativeSendAppDemoExperience(mNativeHandle, applyType, callback);
    }

    public void GetApplyList(IGetApplyListCallback getApplyListCallback) {
        nativeGetApplyList(mNativeHandle, getApplyListCallback);
    }

    private native void nativeGetAllLeaveInfo(long nativeHandle);

    private native void nativeGetAllExpensesInfo(long nativeHandle);

    private native void nativeAddWorkflowServiceObserver(long nativeHandle, IWorkflowServiceObserver applyExpenceActivity);

    private native void nativeRemoveWorkflowServiceObserver(long nativeHandle, IWorkflowServiceObserver applyExpenceActivity);

    private native void nativeAddWorklogServiceObserver(long nativeHandle, IWorklogServiceObserver logListActivity2);

    private native void nativeRemoveWorklogServiceObserver(long nativeHandle, IWorklogServiceObserver logListActivity2);

    private native void nativeGetWorkLogDetail(long nativeHandle, int value, int value2, JournalEntryId journalEntryId, int value3, int value4, IGetWorkLogListJavaCallback callback);

    private native void nativeGetWorkLogSummary(long nativeHandle, int startTime, int endTime, IGetWorkLogSummaryJavaCallback callback);

    private native void nativeDeleteWorkLogDraft(long nativeHandle);

    private native void nativeGetWorkLogDraft(long nativeHandle, IGetWorkLogDraftJavaCallback callback);

    private native void nativeGetWorkLogReporters(long nativeHandle, IGetWorkLogReportersCallback callback);

    private native void nativeSendAppDemoExperience(long nativeHandle, int applyType, SendAppDemoExperienceCallback callback);

    private native void nativeGetApplyList(long nativeHandle, IGetApplyListCallback getApplyListCallback);

    public void GetApprovalSessionReq(boolean isNeedRenew, IGetApprovalSessionCallback callback) {
        nativeGetApprovalSessionReq(mNativeHandle, isNeedRenew, callback);
    }

    private native void nativeGetApprovalSessionReq(long nativeHandle, boolean isNeedRenew, IGetApprovalSessionCallback callback);

    /**
     * Uploads an image of an approval: its bytes and its local path (UTF-8).
     */
    public void PostApprovalImage(byte[] imageData, byte[] path, IPostApprovalImageCallback callback) {
        nativePostApprovalImage(mNativeHandle, imageData, path, callback);
    }

    private native void nativePostApprovalImage(long nativeHandle, byte[] imageData, byte[] path, IPostApprovalImageCallback callback);

    public void getJournalList(WwJournal.GetJournalListReq req, IGetJournalListJavaCallback callback) {
        nativeGetJournalList(mNativeHandle, WwJournal.GetJournalListReq.toByteArray(req), callback);
    }

    public void operateWorkLog(WwJournal.SubmitJournalReq req, IOperateWorkLogJavaCallback callback) {
        nativeOperateWorkLog(mNativeHandle, WwJournal.SubmitJournalReq.toByteArray(req), callback);
    }

    public void saveWorkLogDraft(WwJournal.JournalEntry entry) {
        nativeSaveWorkLogDraft(mNativeHandle, WwJournal.JournalEntry.toByteArray(entry));
    }

    private native void nativeGetJournalList(long nativeHandle, byte[] req, IGetJournalListJavaCallback callback);

    private native void nativeOperateWorkLog(long nativeHandle, byte[] req, IOperateWorkLogJavaCallback callback);

    private native void nativeSaveWorkLogDraft(long nativeHandle, byte[] entry);
}
