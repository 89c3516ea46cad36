/*
 * Declares how a share flow obtains the recipient: fetchToUserResult resolves asynchronously with
 * a ToUserResult or rejects with a CgiError. ToUserResult carries the chosen user, an optional
 * text to append and an extras bundle, and is Parcelable so it can be passed through Intents or
 * Binder calls.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension.share;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.mm.plugin.appbrand.jsapi.AppBrandComponent;
import com.tencent.wework.foundation.callback.CgiError;

import java.util.HashMap;

import org.jdeferred.Promise;

public interface IJsApiSendMessage {
    String TAG_CHATROOM = "@chatroom";

    Promise<ToUserResult, CgiError, Void> fetchToUserResult(Context context, AppBrandComponent component, HashMap<String, String> extra);

    class ToUserResult implements Parcelable {
        public String toUser;
        /**
         * 如果需要兼容旧版本，直接访问成员变量appendText来自动处理兼容。对于其他情况，请使用方法getAppendText()来取得。
         */
        @Deprecated
        public String appendText; // for consuming loading compatibility. Use getAppendText() instead to get accurate data.
        public Bundle ext;

        public ToUserResult() {
        }

        // intent: 新版。优先使用。
        // old: 旧返回值字段 for compatibility.
        @NonNull
        public String getAppendText() {
            // Prefers the legacy field when it holds text; otherwise reads the forward-input key
            // from ext, defaulting to an empty string, and returns empty when ext is null, so
            // callers never get null.
            if (!TextUtils.isEmpty(appendText)) {
                return appendText;
            } else if (ext != null) {
                return ext.getString("select_extra_key_forward_input_text", "");
            }
            return "";
        }

        /**
         * Reads the fields in the same order writeToParcel writes them (toUser, appendText, then
         * ext); changing one order without the other mixes up the values.
         */
        protected ToUserResult(Parcel in) {
            toUser = in.readString();
            appendText = in.readString();
            ext = in.readBundle();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(toUser);
            dest.writeString(appendText);
            dest.writeBundle(ext);
        }

        public static final Creator<ToUserResult> CREATOR = new Creator<ToUserResult>() {
            @Override
            public ToUserResult createFromParcel(Parcel in) {
                return new ToUserResult(in);
            }

            @Override
            public ToUserResult[] newArray(int size) {
                return new ToUserResult[size];
            }
        };
    }
}
