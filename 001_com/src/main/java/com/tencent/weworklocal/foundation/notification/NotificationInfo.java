/*
 * Carries the payload of one notification: up to three untyped detail objects, an int and a long
 * detail, raw bytes, and optionally a Gap.MobileChatMsg parsed from bytes. Each constructor fills
 * a different subset and leaves the rest at their defaults, and readers pull values back through
 * the getters. Two constructors parse a byte[] fifth argument into the chat message, and one
 * copies a com.tencent.wework.foundation.notification.NotificationInfo field by field, converting
 * its chat message with ModelConverterUtil.
 */
package com.tencent.weworklocal.foundation.notification;

import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.model.pb.Gap;
import com.tencent.weworklocal.foundation.utils.ModelConverterUtil;

public class NotificationInfo {
    private static final String LOG_TAG = "NotificationInfo";

    private Object mDetail, mDetail2, mDetail5;
    /**
     * Only mDetail3 gets -1 here, and mDetail2int starts at 0, so getDetail3 and getDetail4 return
     * -1 when the chosen constructor did not set them.
     */
    private int mDetail2int, mDetail3 = -1;
    private long mDetail4 = -1;
    private byte[] mRawData;
    private Gap.MobileChatMsg mMobileChatMsg;

    public NotificationInfo() {
    }

    public NotificationInfo(Object detail) {
        mDetail = detail;
    }

    public NotificationInfo(Object detail, Object detail2) {
        mDetail = detail;
        mDetail2 = detail2;
    }

    public NotificationInfo(Object detail, int detail2) {
        mDetail = detail;
        mDetail2int = detail2;
    }

    /**
     * Overloads are picked by argument types and order: new NotificationInfo(a, b, 3) picks this
     * int version and sets mDetail3, while new NotificationInfo(a, b, 3L) picks the long version
     * and sets mDetail4.
     */
    public NotificationInfo(Object detail, Object detail2, int detail3) {
        mDetail = detail;
        mDetail2 = detail2;
        mDetail3 = detail3;
    }

    /**
     * Differs from the next constructor only by argument order: here detail5 comes third and is
     * stored as it is, never parsed.
     */
    public NotificationInfo(Object detail, Object detail2, Object detail5, int detail3) {
        mDetail = detail;
        mDetail2 = detail2;
        mDetail3 = detail3;
        mDetail5 = detail5;
    }

    public NotificationInfo(Object detail, Object detail2, int detail3, Object detail5) {
        this(detail, detail2, detail3);
        if (detail5 != null && detail5 instanceof byte[]) {
            try {
                byte[] data = (byte[]) detail5;
                mMobileChatMsg = Gap.MobileChatMsg.parseFrom(data);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public NotificationInfo(com.tencent.wework.foundation.notification.NotificationInfo notificationInfo) {
        mDetail = notificationInfo.getDetail();
        mDetail2 = notificationInfo.getDetail2();
        mDetail2int = notificationInfo.getDetail2int();
        mDetail3 = notificationInfo.getDetail3();
        mDetail4 = notificationInfo.getDetail4();
        mMobileChatMsg = ModelConverterUtil.convertToLocalMobileChatMsg(notificationInfo.getMobileChatMsg());
        mRawData = notificationInfo.getRawData();
    }

    public Gap.MobileChatMsg getMobileChatMsg() {
        return mMobileChatMsg;
    }

    public NotificationInfo(Object detail, Object detail2, long detail4) {
        mDetail = detail;
        mDetail2 = detail2;
        mDetail4 = detail4;
    }

    public NotificationInfo(Object detail, Object detail2, long detail4, Object detail5) {
        this(detail, detail2, detail4);
        if (detail5 != null && detail5 instanceof byte[]) {
            try {
                byte[] data = (byte[]) detail5;
                mMobileChatMsg = Gap.MobileChatMsg.parseFrom(data);
                // Logs each non-null payload entry's key and its value decoded as UTF-8 at debug
                // level.
                if (mMobileChatMsg != null && mMobileChatMsg.payload != null) {
                    for (Gap.MobileChatMsgPayload payload : mMobileChatMsg.payload) {
                        if (payload != null) {
                            WwLog.d(LOG_TAG, "kv", payload.key, StringUtil.utf8String(payload.value));
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public NotificationInfo(byte[] data) {
        mRawData = data;
    }

    /**
     * The cast is unchecked, so a wrong T surfaces as a ClassCastException at the caller's
     * assignment, not here.
     */
    public <T> T getDetail() {
        return (T) mDetail;
    }

    public <T> T getDetail2() {
        return (T) mDetail2;
    }

    public int getDetail2int() {
        return mDetail2int;
    }

    public int getDetail3() {
        return mDetail3;
    }

    public long getDetail4() {
        return mDetail4;
    }

    public byte[] getRawData() {
        return mRawData;
    }

    @Override
    public String toString() {
       // Leaves out mDetail2int and the chat message, and prints only the length of the raw data
       // rather than its bytes.
       return StringUtil.formatArguments("mDetail", mDetail,
               "mDetail2", mDetail2,
               "mDetail3", mDetail3,
               "mDetail4", mDetail4,
               "mRawData size", WwUtil.getLength(mRawData));
    }
}
