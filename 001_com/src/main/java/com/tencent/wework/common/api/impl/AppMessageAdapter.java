/*
 * Turns an app-brand share request into a chat message and forwards it. The target is a group
 * conversation when the request's username carries the chatroom suffix, or otherwise a single user
 * resolved by numeric id. A registry of Function handlers, keyed by an int hash, supplies the
 * conversion and the target extraction. send() picks a handler, builds the MessageItem, optionally
 * attaches forward text taken from the request's extra Bundle, and schedules the send on the main
 * thread.
 */
package com.tencent.wework.common.api.impl;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.veltevio.wxwork.R;
import com.tencent.mm.api.AppBrandPreInstall;
import com.tencent.mm.plugin.appbrand.jsapi.override.JsApiShareAppMessageBundle;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.emoji.tool.BitmapUtil;
import com.tencent.wework.api.account.AppMessage;
import com.tencent.wework.api.account.Messager;
import com.tencent.wework.common.lang.Reference;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.MD5Util;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.callback.ISendMessageCallback;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public class AppMessageAdapter implements Messager {
    public static final String TAG_CHATROOM = "@chatroom";
    /**
     * The handler registry is keyed by the hash of a Class object. send() looks a handler up with
     * the incoming message's own hashCode().
     */
    SparseArray<Function> map = new SparseArray<>();

    public AppMessageAdapter() {
        this.map.put(JsApiShareAppMessageBundle.class.hashCode(), new Function<JsApiShareAppMessageBundle>() {
            @Override
            public long getConversationId(JsApiShareAppMessageBundle jsApiShareAppMessageBundle) {
                // "@chatroom" is 9 characters long, so the substring drops exactly the suffix. For
                // example, "12345@chatroom" gives 12345. A non-numeric prefix gives 0, which
                // send() treats as no conversation.
                if (jsApiShareAppMessageBundle.username.endsWith(AppMessageAdapter.TAG_CHATROOM)) {
                    try {
                        return Long.parseLong(jsApiShareAppMessageBundle.username.substring(0, jsApiShareAppMessageBundle.username.length() - 9));
                    } catch (Exception unused) {
                        return 0;
                    }
                }
                return 0;
            }

            @Override
            public long getUserId(JsApiShareAppMessageBundle jsApiShareAppMessageBundle) {
                // A chatroom username such as "12345@chatroom" fails to parse here and yields 0,
                // so send() then returns false.
                try {
                    return Long.parseLong(jsApiShareAppMessageBundle.username);
                } catch (Exception unused) {
                    return 0;
                }
            }

            @Override
            public MessageItem apply(JsApiShareAppMessageBundle jsApiShareAppMessageBundle) {
                WwRichmessage.WeAppMessage weAppMessage = new WwRichmessage.WeAppMessage();
                // skipNull keeps the protobuf field's existing default wherever the share content
                // leaves a value null.
                weAppMessage.username = skipNull(jsApiShareAppMessageBundle.content.appbrandUsername, weAppMessage.username);
                weAppMessage.appid = skipNull(jsApiShareAppMessageBundle.content.appbrandAppId, weAppMessage.appid);
                weAppMessage.pagepath = skipNull(jsApiShareAppMessageBundle.content.appbrandPagepath, weAppMessage.pagepath);
                weAppMessage.type = jsApiShareAppMessageBundle.content.appbrandType;
                weAppMessage.pkginfoType = jsApiShareAppMessageBundle.content.appbrandPkgType;
                weAppMessage.version = jsApiShareAppMessageBundle.content.appbrandPkgVersion;
                weAppMessage.weappIconUrl = skipNull(jsApiShareAppMessageBundle.content.appbrandWeAappIconUrl, weAppMessage.weappIconUrl);
                weAppMessage.title = skipNull(jsApiShareAppMessageBundle.content.title, weAppMessage.title);
                weAppMessage.desc = skipNull(jsApiShareAppMessageBundle.content.description, weAppMessage.desc);
                weAppMessage.appName = skipNull(jsApiShareAppMessageBundle.content.srcDisplayname, weAppMessage.appName);
                // The thumbnail is written to the screenshots cache under the MD5 of its bytes, so
                // identical thumbnails share one file. The file path becomes the thumbUrl.
                String rootSubDirPath = FileUtil.getRootSubDirPath("imagecache/screenshots") + MD5Util.MD5Encode(jsApiShareAppMessageBundle.thumbData);
                FileUtil.writeFile(rootSubDirPath, jsApiShareAppMessageBundle.thumbData);
                weAppMessage.thumbUrl = rootSubDirPath;
                try {
                    // Dimensions are read back from the file just written. Any failure is ignored
                    // and leaves the width and height fields at their defaults.
                    BitmapFactory.Options imageOptions = BitmapUtil.getImageOptions(rootSubDirPath);
                    weAppMessage.thumbWidth = imageOptions.outWidth;
                    weAppMessage.thumbHeight = imageOptions.outHeight;
                } catch (Throwable unused) {
                }
                // A blank url falls back to a fixed default address. A blank iconUrl falls back to
                // the mini-program icon URL.
                WwRichmessage.LinkMessage buildLinkMessage = MessageManager.buildLinkMessage(TextUtil.isNullOrEmptyWithTrim(jsApiShareAppMessageBundle.content.url) ? "https://work.weixin.qq.com/" : jsApiShareAppMessageBundle.content.url, jsApiShareAppMessageBundle.content.title, jsApiShareAppMessageBundle.content.description, TextUtil.isNullOrEmptyWithTrim(jsApiShareAppMessageBundle.content.iconUrl) ? weAppMessage.weappIconUrl : jsApiShareAppMessageBundle.content.iconUrl, null);
                if (buildLinkMessage != null) {
                    buildLinkMessage.setExtension(WwRichmessage.wEAPPMESSAGE, weAppMessage);
                    // The message type is 13 when the appid equals the preinstalled approval app's
                    // appid, and 78 otherwise. The WeAppMessage travels as an extension of the
                    // link message.
                    return MessageItem.buildTemp(TextUtil.equalsString(AppBrandPreInstall.WWBIZ_APPROVAL.appid, weAppMessage.appid) ? MessageManager.buildMessage(13, buildLinkMessage) : MessageManager.buildMessage(78, buildLinkMessage));
                }
                return null;
            }

            <T> T skipNull(T value, T fallback) {
                return value == null ? fallback : value;
            }
        });
    }

    /**
     * Per-message-type strategy. apply builds the chat message or returns null. The two id getters
     * return 0 to mean "not applicable".
     */
    interface Function<T extends AppMessage> {
        MessageItem apply(@Nullable T t);

        long getConversationId(@Nullable T t);

        long getUserId(@Nullable T t);
    }

    interface OAUrlAdapter<T extends AppMessage> {
        boolean accept(String str);

        void fill(WwRichmessage.LinkMessage linkMessage, T t);
    }

    @Override
    public boolean send(AppMessage appMessage) {
        // A false return means nothing was scheduled: no handler, no built message, or neither a
        // conversation id nor a user id.
        Function function = this.map.get(appMessage.hashCode());
        if (function == null) {
            return false;
        }
        final MessageItem messageItem = function.apply(appMessage);
        if (messageItem == null) {
            return false;
        }
        final long conversationId = function.getConversationId(appMessage);
        Reference reference = new Reference();
        Bundle extra = appMessage instanceof JsApiShareAppMessageBundle ? ((JsApiShareAppMessageBundle) appMessage).extra : null;
        if (extra != null) {
            // Optional forward text arrives as a serialized RichMessage under this Bundle key.
            // Parse errors are swallowed and the message is sent without it.
            if (extra.containsKey("select_extra_key_forward_input_text")) {
                byte[] byteArray = extra.getByteArray("select_extra_key_forward_input_text");
                if (byteArray != null) {
                    try {
                        reference.value = WwRichmessage.RichMessage.parseFrom(byteArray);
                    } catch (Exception unused) {
                    }
                }
            }
        }
        final MessageManager.SendExtraInfo sendExtraInfo = new MessageManager.SendExtraInfo((WwRichmessage.RichMessage) reference.value);
        final ISendMessageCallback sendMessageCallback = new ISendMessageCallback() {
            @Override
            public void onProgress(Message message, long sentSize, long totalSize) {
            }

            @Override
            public void onResult(int result, Conversation conversation, Message message) {
                if (result == 0) {
                    // A toast appears only on success (result 0). Failures are silent.
                    ToastUtil.showToastAtMainThread(1, R.string.has_sent);
                }
            }
        };
        // A conversation target takes precedence. The user id is only consulted when
        // getConversationId returned 0.
        if (conversationId != 0) {
            ThreadUtils.runOnMainThread(new Runnable() {
                public void run() {
                    MessageManager.getInstance().forwardMessage(WwUtil.APPLICATION_CONTEXT, conversationId, messageItem, -1, sendExtraInfo, sendMessageCallback);
                }
            });
            // true means the forward was queued on the main thread, not that delivery succeeded.
            return true;
        }
        final long userId = function.getUserId(appMessage);
        if (0 == userId) {
            return false;
        }
        ThreadUtils.runOnMainThread(new Runnable() {
            public void run() {
                // The user is fetched asynchronously, and the message is forwarded only if the
                // lookup reports errCode 0.
                UserManager.getUserByIdWithScene(new long[]{userId}, null, new IGetUserByIdCallback() {
                    @Override
                    public void onResult(int errCode, User[] users) {
                        if (errCode == 0) {
                            MessageManager.getInstance().forwardMessage(WwUtil.APPLICATION_CONTEXT, users, messageItem, sendExtraInfo, sendMessageCallback);
                        }
                    }
                });
            }
        });
        return true;
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
