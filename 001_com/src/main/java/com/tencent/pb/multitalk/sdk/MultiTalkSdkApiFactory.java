/*
 * Returns the shared TalkRoomSdkApi singleton as IMultiTalkSdkApi, running innerInit with the
 * given context on every call.
 */
package com.tencent.pb.multitalk.sdk;

import android.content.Context;

import com.tencent.wecall.talkroom.model.TalkRoomSdkApi;

public class MultiTalkSdkApiFactory {
    public static IMultiTalkSdkApi createMultiTalkSdkApi(Context context) {
        TalkRoomSdkApi talkRoomSdkApi = TalkRoomSdkApi.getSingleInstance();
        talkRoomSdkApi.innerInit(context);
        return talkRoomSdkApi;
    }
}
