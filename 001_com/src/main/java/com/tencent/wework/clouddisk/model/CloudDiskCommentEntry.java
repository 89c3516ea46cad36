/*
 * Wraps one cloud disk comment record and turns it into display values: a list time from its
 * timestamp, text parsed from its rich content bytes, and the names of its author and of the user
 * it replies to. Both users are looked up through UserManager and cached in owner and replyTo. The
 * plain getters therefore return an empty string until an inflate call has filled them.
 * inflateReplyToDisplayName fetches both ids in one request when the owner is not yet known.
 */
package com.tencent.wework.clouddisk.model;

import android.text.SpannableStringBuilder;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.clouddisk.proto.CloudDiskProto;
import com.tencent.wework.common.utils.WeworkDateUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.multitalk.model.Callback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.util.ArrayList;
import java.util.List;

public class CloudDiskCommentEntry {
    private static final String TAG = "CloudDiskCommentEntry";

    /**
     * The wrapped record. from sets it once and never leaves it null on instances it creates.
     */
    public CloudDiskProto.CloudCommentInfo data;

    /**
     * Null input returns null, and an empty array returns an empty list. Null array elements
     * become null entries, since from maps null to null.
     */
    public static List<CloudDiskCommentEntry> asList(CloudDiskProto.CloudCommentInfo[] dataArray) {
        if (null == dataArray) {
            return null;
        }
        List<CloudDiskCommentEntry> retList = new ArrayList<CloudDiskCommentEntry>();
        if (0 == dataArray.length) {
            return retList;
        }
        for (CloudDiskProto.CloudCommentInfo data : dataArray) {
            retList.add(CloudDiskCommentEntry.from(data));
        }
        return retList;
    }

    public static CloudDiskCommentEntry from(CloudDiskProto.CloudCommentInfo data) {
        if (null == data) {
            return null;
        }
        CloudDiskCommentEntry myselfInstance = new CloudDiskCommentEntry();
        myselfInstance.data = data;
        return myselfInstance;
    }

    /**
     * Private, so instances come only from from or asList.
     */
    private CloudDiskCommentEntry() {

    }

    public String getCommentTime() {
        // commenttime is multiplied by 1000 before formatting, so a stored 1 becomes 1000 ms.
        return WeworkDateUtil.getListTimeDes(data.commenttime * 1000L, false, true);
    }

    /**
     * Any parse or formatting exception is logged and yields an empty string. checkCompat chooses
     * the plain UTF-8 reading; otherwise MessageItem.parseRichMessage renders the content.
     */
    public CharSequence getCommentContent() {
        CharSequence retContent = "";
        try {
            WwRichmessage.RichMessage message = WwRichmessage.RichMessage.parseFrom(data.richcontent);
            if (checkCompat(message)) {
                retContent = parseRichMessageCompat(message);
            } else {
                retContent = MessageItem.parseRichMessage(0L, message, null);
            }
        } catch (Exception e) {
            WwLog.e(TAG, "getCommentContent error: ", e);
        }
        return retContent;
    }

    // True when the first text sub-message cannot be parsed as a TextMessage (plain UTF-8 content).
    public static boolean checkCompat(WwRichmessage.RichMessage richMessage) {
        // Only messages[0] is tested, and only for content types 0 and 3. Any other type, or a
        // successful parse, returns false.
        if (null == richMessage || null == richMessage.messages || 0 == richMessage.messages.length) {
            return false;
        }
        WwRichmessage.Message subMsg = richMessage.messages[0];
        try {
            switch (subMsg.contentType) {
                case 0:
                case 3:
                    WwRichmessage.TextMessage.parseFrom(subMsg.data);
                    break;
                default:
                    break;
            }
        } catch (InvalidProtocolBufferNanoException e) {
            WwLog.w(TAG, "checkCompat true");
            return true;
        }
        return false;
    }

    public static CharSequence parseRichMessageCompat(WwRichmessage.RichMessage richMessage) {
        if (null == richMessage) {
            return "";
        }
        SpannableStringBuilder sBuilder = new SpannableStringBuilder();
        // Joins the raw bytes of each type 0 or 3 part as UTF-8 text, in order; parts of other
        // types are skipped.
        for (int cnt = 0; cnt < richMessage.messages.length; ++cnt) {
            WwRichmessage.Message subMsg = richMessage.messages[cnt];
            switch (subMsg.contentType) {
                case 0:
                case 3:
                    sBuilder.append(TextUtil.newUTF8String(subMsg.data));
                    break;
            }
        }
        return sBuilder;
    }

    /**
     * Author; cached by inflateOwner or by the combined lookup in inflateReplyToDisplayName.
     */
    private User owner;

    public String getOwnerDisplayName() {
        if (null == owner) {
            return "";
        }
        return ContactItem.getExtraContactRecommendDisplayName(owner);
    }

    /**
     * Replied-to user; cached by inflateReplyTo or by the combined lookup.
     */
    private User replyTo;

    public String getReplyToDisplayName() {
        if (null == replyTo) {
            return "";
        }
        return ContactItem.getExtraContactRecommendDisplayName(replyTo);
    }

    /**
     * A null user, for example from a failed lookup or a zero vid, is reported as an empty name.
     */
    public void inflateOwnerDisplayName(final Callback<String> callback) {
        if (null == callback) {
            return;
        }
        this.inflateOwner(new Callback<User>() {
            @Override
            public void call(User user) {
                if (null == user) {
                    callback.call("");
                    return;
                }
                String retName = ContactItem.getExtraContactRecommendDisplayName(user);
                callback.call(retName);
            }
        });
    }

    public boolean isReplyTo() {
        // A replytovid of 0 means the comment is not a reply.
        return !(0 == data.replytovid);
    }

    public void inflateReplyToDisplayName(final Callback<String[]> callback) {
        if (null == callback) {
            return;
        }
        // A comment that is not a reply gets null instead of a name pair.
        if (!(isReplyTo())) {
            callback.call(null);
            return;
        }

        // With no cached owner, both ids go into one request ordered [vid, replytovid], so index 0
        // is the owner and index 1 the reply-to user. An error, or fewer than two users, reports
        // null and caches nothing.
        if (null == owner) {
            UserManager.getUserByIdWithScene(new long[]{data.vid, data.replytovid}, 4, 0L, new IGetUserByIdCallback() {
                @Override
                public void onResult(int errCode, User[] userArray) {
                    if (0 != errCode || null == userArray || userArray.length < 2) {
                        callback.call(null);
                        return;
                    }
                    owner = userArray[0];
                    replyTo = userArray[1];
                    String[] retNameArray = new String[
                            ] {
                                    ContactItem.getExtraContactRecommendDisplayName(owner),
                                    ContactItem.getExtraContactRecommendDisplayName(replyTo),
                            }
                    ;
                    callback.call(retNameArray);
                }
            });
            return;
        }

        // With the owner cached, only the reply-to user is looked up. The result is [owner name,
        // reply-to name], or null if that user is missing.
        inflateReplyTo(new Callback<User>() {
            @Override
            public void call(User user) {
                if (null == user) {
                    callback.call(null);
                    return;
                }

                String[] retNameArray = new String[
                        ] {
                                ContactItem.getExtraContactRecommendDisplayName(owner),
                                ContactItem.getExtraContactRecommendDisplayName(user),
                        }
                ;
                callback.call(retNameArray);
            }
        });
    }

    public void inflateOwner(final Callback<User> callback) {
        if (null == callback) {
            return;
        }
        // A cached owner is returned at once; otherwise the callback runs when the lookup answers.
        if (null != owner) {
            callback.call(owner);
            return;
        }
        inflate(data.vid, new Callback<User>() {
            @Override
            public void call(User user) {
                // A null result is stored too, so the next call looks the user up again.
                owner = user;
                callback.call(user);
            }
        });
    }

    public void inflateReplyTo(final Callback<User> callback) {
        if (null == callback) {
            return;
        }
        if (null != replyTo) {
            callback.call(replyTo);
            return;
        }
        // Uses the same caching as inflateOwner, but for replytovid.
        inflate(data.replytovid, new Callback<User>() {
            @Override
            public void call(User user) {
                replyTo = user;
                callback.call(user);
            }
        });
    }

    private void inflate(long userId, final Callback<User> callback) {
        if (null == callback) {
            return;
        }
        // A zero id means no user, and the callback gets null without any request being sent.
        if (0L == userId) {
            callback.call(null);
            return;
        }
        UserManager.getUserByIdWithScene(new long[]{userId}, 4, 0L, new IGetUserByIdCallback() {
            @Override
            public void onResult(int errCode, User[] userArray) {
                // Errors and empty results all become null; only the first returned user is used.
                if (0 != errCode || null == userArray || userArray.length < 1) {
                    callback.call(null);
                    return;
                }
                callback.call(userArray[0]);
            }
        });
    }
}
