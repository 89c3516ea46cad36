package com.tencent.wework.foundation.callback;

public interface IBatchInstallAppsCallBack {
    void onResult(int errorCode, String errorMsg, byte[][] datas, byte[][] extraDatas, byte[][] moreDatas);
}
