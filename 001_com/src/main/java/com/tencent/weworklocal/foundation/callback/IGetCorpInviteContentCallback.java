package com.tencent.weworklocal.foundation.callback;

public interface IGetCorpInviteContentCallback {
    void onResult(int errorCode, String inviteUrl, String inviteTitle, String inviteContent, String inviteLogoUrl);
}
