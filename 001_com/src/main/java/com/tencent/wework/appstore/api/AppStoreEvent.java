/*
 * Shared app-store constants and callback contracts: a topic name and a one-element topic array,
 * numeric event ids 200 to 203, share-message callbacks, and negative recommend-message type
 * codes.
 */
package com.tencent.wework.appstore.api;

import android.app.Activity;

import com.google.protobuf.nano.MessageNano;

public class AppStoreEvent {
    public static final String TOPIC = "topic_appstore";
    public static final String[] TOPIC_EVENT = new String[] { TOPIC };
    public static final int EVENT_INSTALL_SUCC = 200;
    public static final int EVENT_RANK_CREATED = 201;
    public static final int EVENT_HAS_FINISH_INSTALL = 202;
    public static final int EVENT_WXAPP_OPENED = 203;

    /**
     * Adds to the base share callback a hook for sending one message and a hook for showing a
     * dialog in a given Activity.
     */
    public interface IShareMessageCallbackEx extends IShareMessageCallback {
        void onSendOne();
        void onShowDialog(Activity ctx);
    }

    public interface IShareMessageCallback {
        MessageNano getMessage();
        CharSequence getSummery();
        int getContentType();
        void onSuccess();
        void onFail();
        void onCancel();
    }

    public static class RecommendMsgTypes {
        public static final int MessageType_LINK = -100;
        public static final int MESSAGE_TYPE_APPLY_FOR_USE_LINK = -101;
    }
}
