package com.tencent.weworklocal.foundation.callback;

public interface IHasAvailbleHongbaoCallBack {
    void onResult(int error, String message, boolean hasavailbleReward);
}
