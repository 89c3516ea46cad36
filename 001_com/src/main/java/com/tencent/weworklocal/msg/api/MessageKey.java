/*
 * Holds the shared keys for message-list events: topic strings, integer event codes, extra keys, a
 * default count, and JSEvent. JSEvent is a Parcelable carrying a request Bundle and a
 * ResultReceiver for a single reply. A handler may call accept to mark the event pending, then one
 * dispatch overload to send a code and optional Bundle through the receiver. Only the first
 * dispatch sends anything, and later ones return false.
 */
package com.tencent.weworklocal.msg.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.ResultReceiver;

import androidx.annotation.NonNull;

public class MessageKey {
    /**
     * Topics are matched as exact strings. Two of them are upper case while the rest are lower
     * case.
     */
    public static class EventTopic {
        public static final String TOPIC_MESSAGE_LIST_UPDATE        = "topic_message_list_update";
        public static final String TOPIC_MESSAGE_LIST_VIDEO_UPLOAD  = "topic_message_list_video_upload";
        public static final String TOPIC_MESSAGE_LIST_MESSAGE_REVOKE    = "topic_message_list_message_revoke";
        public static final String TOPIC_MESSAGE_LIST_MESSAGE_RECEIPTED = "topic_message_list_message_receipted";
        public static final String TOPIC_MESSAGE_LIST_MESSAGE_FORWARD   = "topic_message_list_message_forward";
        public static final String TOPIC_MESSAGE_LIST_FILE_UPLOAD   = "topic_message_list_file_upload";
        public static final String TOPIC_MESSAGE_LIST_CLOCK_CHANGED = "topic_message_list_clock_changed";
        public static final String TOPIC_MESSAGE_LIST_DISPLAY = "topic_message_list_display";
        public static final String TOPIC_MESSAGE_SWITCH_MAIN_TAB = "topic_message_switch_main_tab";
        public static final String TOPIC_MESSAGE_VIEW_ORIGIN_MSG_BY_MEDIA = "TOPIC_MESSAGE_VIEW_ORIGIN_MSG_BY_MEDIA";

        public static final String TOPIC_MESSAGE_JSAPI = "TOPIC_MESSAGE_JSAPI"; // wwapp jsapi

    }

    /**
     * Codes run from 100 to 128 in steps of one, with no gaps or repeats.
     */
    public static class EventCode {
        public static final int EVENT_CODE_MESSAGE_LIST_UPDATE                  = 100;
        public static final int EVENT_CODE_MESSAGE_LIST_VIDEO_UPLOAD            = 101;
        public static final int EVENT_CODE_MESSAGE_LIST_MESSAGE_REVOKE_START    = 102;
        public static final int EVENT_CODE_MESSAGE_LIST_MESSAGE_REVOKE_END      = 103;
        public static final int EVENT_CODE_MESSAGE_LIST_MESSAGE_REVOKED         = 104;
        public static final int EVENT_CODE_MESSAGE_LIST_MESSAGE_REVOKED_TIPS    = 105;
        public static final int EVENT_CODE_MESSAGE_LIST_MESSAGE_RECEIPTED       = 106;
        public static final int EVENT_CODE_MESSAGE_LIST_MESSAGE_FORWARD        = 107;
        public static final int EVENT_CODE_MESSAGE_LIST_FILE_UPLOAD             = 108;
        public static final int EVENT_CODE_MESSAGE_LIST_CLOCK_CHANGED           = 109;
        public static final int EVENT_CODE_MESSAGE_LIST_RESEND                  = 110;
        public static final int EVENT_CODE_MESSAGE_LIST_MESSAGE_ATTACH_RECEIPT  = 111;
        public static final int EVENT_CODE_MESSAGE_LIST_SEND_TEXT_MESSAGE_WITH_RECEIPTION_ENTRY = 112;
        public static final int EVENT_CODE_MESSAGE_LIST_ADD_MESSAGE             = 113;
        public static final int EVENT_CODE_MESSAGE_LIST_BACK_CONVERSATION       = 114;
        public static final int EVENT_CODE_MESSAGE_LIST_BACK_FRAMEWORK          = 115;
        public static final int EVENT_CODE_MESSAGE_UPDATE = 116;
        public static final int EVENT_CODE_MESSAGE_SCROLL_TO_BOTTOM = 117;
        public static final int EVENT_CODE_MESSAGE_DELETE = 118;
        public static final int EVENT_CODE_MESSAGE_AUTO_LOAD_MORE = 119;
        public static final int EVENT_CODE_MESSAGE_AUTO_LOADED_MORE = 120;
        public static final int EVENT_CODE_MESSAGE_APPOINT_TIME = 121;
        public static final int EVENT_CODE_MESSAGE_TOOL_PANEL_SHOW = 122;
        public static final int EVENT_CODE_MESSAGE_APPOINT_TIME_CONFIRMCLICK = 123;
        public static final int EVENT_CODE_MESSAGE_APPOINT_TIME_FREEBUSY_CONFIRMCLICK = 124;
        public static final int EVENT_CODE_MESSAGE_LIST_BACK_MAIN          = 125;
        public static final int EVENT_CODE_MESSAGE_JSAPI_SEND          = 126;
        public static final int EVENT_CODE_MESSAGE_JSAPI_GET_ID        = 127;
        public static final int EVENT_CODE_MESSAGE_LIST_BACK_CALENDAR          = 128;
    }

    public static class EventObj {
        /**
         * Passes a JS request and its reply channel as one event object. The inputs and outputs
         * references are fixed at construction, while pending and dispatched are tracked per
         * instance.
         */
        public static class JSEvent implements Parcelable {
            @NonNull
            public final Bundle inputs;
            @NonNull
            public final ResultReceiver outputs;
            /**
             * Neither flag is parceled, so a JSEvent read back from a Parcel starts neither
             * pending nor dispatched, even if the sender's copy had already replied.
             */
            private boolean isPending = false;
            private boolean didDispatch = false;

            public JSEvent(@NonNull Bundle inputs, @NonNull ResultReceiver outputs) {
                this.inputs = inputs;
                this.outputs = outputs;
            }

            protected JSEvent(Parcel in) {
                inputs = in.readBundle();
                // A ResultReceiver read from a Parcel sends its results back to the receiver that
                // was written, so a reply can cross processes.
                outputs = in.readParcelable(ResultReceiver.class.getClassLoader());
            }

            public static final Creator<JSEvent> CREATOR = new Creator<JSEvent>() {
                @Override
                public JSEvent createFromParcel(Parcel in) {
                    return new JSEvent(in);
                }

                @Override
                public JSEvent[] newArray(int size) {
                    return new JSEvent[size];
                }
            };

            /**
             * Sets pending only before any dispatch. After a dispatch, accept leaves isPending
             * false.
             */
            public void accept() {
                isPending = !didDispatch;
            }

            public boolean isPending() {
                return isPending;
            }

            /**
             * Sends the code with null result data.
             */
            public boolean dispatch(int code) {
                return dispatchInternal(code, null);
            }

            /**
             * Puts errmsg in a new Bundle under the key errmsg. A null errmsg still yields a
             * Bundle holding that key mapped to null.
             */
            public boolean dispatch(int code, String errmsg) {
                Bundle outputs = new Bundle();
                outputs.putString("errmsg", errmsg);
                return dispatchInternal(code, outputs);
            }

            public boolean dispatch(int code, Bundle resultData) {
                return dispatchInternal(code, resultData);
            }

            /**
             * Allows at most one reply. The first call sets didDispatch, clears pending and sends.
             * Example: dispatch(0) returns true, then dispatch(1, "x") returns false and nothing
             * more reaches outputs.
             */
            private boolean dispatchInternal(int code, Bundle resultData) {
                if (didDispatch) {
                    return false;
                }
                didDispatch = true;
                isPending = false;
                outputs.send(code, resultData);
                return true;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Writes in the order the Parcel constructor reads: inputs Bundle first, then the
                // receiver.
                dest.writeBundle(inputs);
                dest.writeParcelable(outputs,flags);
            }
        }
    }

    /**
     * Default number of messages, set to 20.
     */
    public static final int DEFAULT_MESSAGE_COUNT = 20;

    /**
     * Key strings for extras naming the current app id and path, the corp app id, the bound corp
     * id and the selected sub index.
     */
    public static final String EXTRA_KEY_CURRENT_APPID = "current_appid";
    public static final String EXTRA_KEY_CURRENT_APP_PATH = "current_app_path";
    public static final String EXTRA_KEY_CORP_APPID = "corp_appid";
    public static final String EXTRA_KEY_BIND_CORPID = "bind_corpid";
    public static final String EXTRA_KEY_SELECT_SUB_INDEX = "select_extra_key_select_sub_index";
}
