/*
 * Bundles the values carried by one notification into a single object: up to two untyped details,
 * an int, a long, and either a raw byte array or a chat message parsed from bytes. Each
 * constructor fills its own subset and leaves the rest at their defaults, so a reader must know
 * which constructor built an instance before choosing a getter. The four-argument constructors
 * first chain to their three-argument forms, then try to parse the fourth argument.
 */
package com.tencent.wework.foundation.notification;

import com.tencent.android.support.util.Log;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.model.pb.Gap;

public class NotificationInfo {
    private static final String LOG_TAG = NotificationInfo.class.getSimpleName();
    private Gap.MobileChatMsg mMobileChatMsg;

    public NotificationInfo() {
    }

    public NotificationInfo(Object details) {
        mDetail = details;
    }

    public NotificationInfo(Object details, Object details2) {
        mDetail = details;
        mDetail2 = details2;
    }

    public NotificationInfo(Object details, int details2) {
        mDetail = details;
        mDetail2int = details2;
    }

    /**
     * With Object, Object and a number, Java picks this int overload for 5, which sets mDetail3,
     * and the long overload below for 5L, which sets mDetail4.
     */
    public NotificationInfo(Object details, Object details2, int details3) {
        mDetail = details;
        mDetail2 = details2;
        mDetail3 = details3;
    }

    /**
     * Only a byte[] fourth argument is parsed; any other type, or a parse failure (caught and
     * printed), leaves getMobileChatMsg() returning null.
     */
    public NotificationInfo(Object details, Object details2, int details3, Object details4) {
        this(details, details2, details3);
        if (details4 != null && details4 instanceof byte[]) {
            try {
                mMobileChatMsg = Gap.MobileChatMsg.parseFrom((byte[]) details4);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public Gap.MobileChatMsg getMobileChatMsg() {
        return mMobileChatMsg;
    }

    public NotificationInfo(Object details, Object details2, long details3) {
        mDetail = details;
        mDetail2 = details2;
        mDetail4 = details3;
    }

    /**
     * Parses the same way as the int variant, and also logs each non-null payload entry's key and
     * value at debug level.
     */
    public NotificationInfo(Object details, Object details2, long details3, Object details4) {
        this(details, details2, details3);
        if (details4 != null && details4 instanceof byte[]) {
            try {
                mMobileChatMsg = Gap.MobileChatMsg.parseFrom((byte[]) details4);
                if (mMobileChatMsg != null && mMobileChatMsg.payload != null) {
                    for (Gap.MobileChatMsgPayload p : mMobileChatMsg.payload) {
                        if (p != null) {
                            Log.d("NotificationInfo", "kv", p.key, StringUtil.utf8String(p.value));
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unchecked cast: the caller's target type decides T, so a mismatch shows up as a
     * ClassCastException where the result is assigned.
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

    /**
     * Returns the stored array itself, not a copy; it is null unless the byte[] constructor was
     * used.
     */
    public byte[] getRawData() {
        return mRawData;
    }

    public NotificationInfo(byte[] details) {
        mRawData = details;
    }

    private Object mDetail;
    private Object mDetail2;
    private int mDetail2int;
    /**
     * Stays -1 when no int third argument was given; mDetail4 uses -1 the same way for the long
     * one.
     */
    private int mDetail3 = -1;
    private byte[] mRawData;
    private long mDetail4 = -1;

    @Override
    public String toString() {
        return StringUtil.formatArguments(
                "mDetail", mDetail, "mDetail2", mDetail2, "mDetail3", mDetail3, "mDetail4", mDetail4, "mRawData size", WwUtil.getLength(mRawData));
    }
}
