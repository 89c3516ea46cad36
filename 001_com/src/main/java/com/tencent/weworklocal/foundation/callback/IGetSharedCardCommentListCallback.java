package com.tencent.weworklocal.foundation.callback;

public interface IGetSharedCardCommentListCallback {
    void onResult(int errorCode, byte[] commentListBinary, byte[] moreCommentsUrl);
}
