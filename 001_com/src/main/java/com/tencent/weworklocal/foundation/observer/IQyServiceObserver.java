package com.tencent.weworklocal.foundation.observer;

public interface IQyServiceObserver {
    void OnUpLoadStart(String fileId, long total);

    void OnUpLoadFinish(String fileId, int errorcode, String errorMsg, byte[] fileItemData);

    void OnUpLoadProgress(String fileId, long current, long total);

    void OnSpaceInfoChanged(String spaceId);

    void OnFileListChanged(String spaceId);

    void OnSpaceListChanged();

    void OnWeDocUpdated();
}
