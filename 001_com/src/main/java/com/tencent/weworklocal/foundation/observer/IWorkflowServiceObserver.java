package com.tencent.weworklocal.foundation.observer;

public interface IWorkflowServiceObserver {
    void OnAllExpensesInfoDataChanged(boolean success, byte[] rawData, int errorCode, String applyUrl, String errorMsg);

    void OnAllLeaveInfoDataChanged(boolean success, byte[] rawData, int errorCode, String applyUrl, String errorMsg);
}
