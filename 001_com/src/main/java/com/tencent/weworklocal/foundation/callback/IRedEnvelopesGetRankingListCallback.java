package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.RedEnvelopesRecvRankItem;

public interface IRedEnvelopesGetRankingListCallback {
    void onResult(boolean success, int errorCode, int totalCount, int yearNum, RedEnvelopesRecvRankItem[] items);
}
