package com.tencent.weworklocal.foundation.observer;

public interface ICircleCorpServiceObserverObserver {
    void OnCircleDataSyncFinished(long circleId, boolean isChanged);

    void OnCircleRootDepartmentListChanged();

    void OnCircleUserInfoListChanged();
}
