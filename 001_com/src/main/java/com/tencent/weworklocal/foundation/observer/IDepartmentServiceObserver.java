package com.tencent.weworklocal.foundation.observer;

import com.tencent.weworklocal.foundation.logic.SyncDepartmentState;

public interface IDepartmentServiceObserver {
    void OnDepartmentSyncFinish(int nResult, boolean bRoleChange);

    void OnDepartmentSyncFinishV2(int nResult, boolean bRoleChange, int oldState, int newState);

    void OnSyncStateTempChanged(SyncDepartmentState oldState, SyncDepartmentState newState);

    void OnSyncStateChanged(SyncDepartmentState oldState, SyncDepartmentState newState);

    void OnUserPropertyChanged(long vid);
}
