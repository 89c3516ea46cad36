/*
 * Wraps a stored reminder or a message alert as one row of a reminder list, or makes a header row
 * that carries only a title. Both data constructors turn a seconds stamp into milliseconds and
 * pre-format the date and time, adding the year only when it is not the current year. The alert
 * constructor also renders the rich-message content; when that gives nothing, checkContentEncrypt
 * looks up the message and fills the content through a callback. Rows sort by timestamp then id,
 * and equality and hashing use the id alone.
 */
package com.tencent.wework.setting.model;

import android.text.format.DateUtils;
import android.text.format.Time;

import com.tencent.wework.common.utils.DateUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.multitalk.model.Callback;
import com.tencent.wework.setting.R;
import com.tencent.weworklocal.foundation.callback.IPickMessageCallback;
import com.tencent.weworklocal.foundation.logic.MessageEncryptUtil;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.Remind;
import com.tencent.weworklocal.foundation.model.pb.WwRemind;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public class RemindUiItem implements Comparable<RemindUiItem> {
    public static final int REMIND_LIST_TYPE_COUNT  = 2;
    public static final class RemindListUiType {
        public final static int LIST_UI_TYPE_HEAD = 1;
        public final static int LIST_UI_TYPE_BODY = 0;
    }
    
    /**
     * Holds the reminder id for a Remind row and the message id for an Alert row; it stays 0 for a
     * header row.
     */
    private long mId;
    private String mDate;
    private String mTime;
    private String mContent;
    /**
     * Milliseconds derived from a seconds stamp; stays 0 for header rows and when the Remind
     * constructor fails before setting it.
     */
    private long mTimeInMillis;
    private Remind mRemind;
    private WwRemind.Alert mAlert;

    /**
     * Only the Alert constructor sets this, from isEditable; other rows report false.
     */
    private boolean mIsProcessable = false;
    private String mHeaderName = null;
    private int mUiType = RemindListUiType.LIST_UI_TYPE_BODY;

    /**
     * Returns 0 for a null alert, so Remind rows and header rows report 0.
     */
    public static long getConversationRemoteId(WwRemind.Alert wwAlert) {
        if (wwAlert == null) {
            return 0;
        }

        return wwAlert.conversationid;
    }

    public static long getMessageRemoteId(WwRemind.Alert wwAlert) {
        if (wwAlert == null) {
            return 0;
        }

        return wwAlert.msgId;
    }

    /**
     * Any exception here is logged and swallowed, so a row can exist with a null date, time or
     * content.
     */
    public RemindUiItem(Remind remind) {
        mRemind = remind;

        try {
            WwRemind.Remind wwRemind  = remind.getInfo();
            mId = wwRemind.remindId;
            mTimeInMillis = wwRemind.remindStamp;
            // The stamp is in seconds; for example 1700 becomes 1700000 ms.
            mTimeInMillis *= DateUtils.SECOND_IN_MILLIS;

            Time time = new Time();
            time.set(mTimeInMillis);

            final Time nowTime = new Time();
            nowTime.setToNow();

            final boolean isSameYear = DateUtil.isSameYear(nowTime, time);

            if (isSameYear) {
                // Time.month counts from 0, hence the +1; the year is added only when the stamp is
                // not in the current year.
                mDate = WwUtil.getString(R.string.reminder_date_format, time.month + 1, time.monthDay);
            } else {
                mDate = WwUtil.getString(R.string.reminder_date_format_with_year, time.year, time.month + 1, time.monthDay);
            }
            mTime = WwUtil.getString(R.string.reminder_time_format, time.hour, time.minute);
            mContent = StringUtil.getStringFromUTF8ByteString(wwRemind.content);
        } catch (Exception e) {
            WwLog.e("RemindUiItem", e);
        }
    }

    /**
     * Date formatting here is outside any try block, so a null alert throws instead of being
     * logged.
     */
    public RemindUiItem(WwRemind.Alert wwAlert) {
        mAlert = wwAlert;
        mId = wwAlert.msgId;

        mTimeInMillis = wwAlert.alertStamp;
        mTimeInMillis = mTimeInMillis * DateUtils.SECOND_IN_MILLIS;

        mIsProcessable = mAlert.isEditable;

        Time time = new Time();
        time.set(mTimeInMillis);

        final Time nowTime = new Time();
        nowTime.setToNow();

        final boolean isSameYear = DateUtil.isSameYear(nowTime, time);

        if (isSameYear) {
            mDate = WwUtil.getString(R.string.reminder_date_format, time.month + 1, time.monthDay);
        } else {
            mDate = WwUtil.getString( R.string.reminder_date_format_with_year, time.year, time.month + 1, time.monthDay);
        }
        mTime = WwUtil.getString(R.string.reminder_time_format, time.hour, time.minute);

        try {
            // A parse or render failure is only logged at debug level and leaves mContent null,
            // which the check below treats as empty.
            WwRichmessage.RichMessage richMessage = WwRichmessage.RichMessage.parseFrom(wwAlert.content);
            CharSequence item = MessageItem.parseRichMessage(wwAlert.conversationid, richMessage, null);
            mContent = item.toString();
        }catch (Exception e) {
            WwLog.d("AlterItem",e.getMessage());
        }
        // Empty content starts a lookup of the original message; whenever the callback runs it
        // overwrites mContent with either an empty string or the encryption-failure text.
        if (StringUtil.isNullOrEmpty(mContent)) {
            checkContentEncrypt(new Callback<String>() {
                @Override
                public void call(String content) {
                    mContent = content;
                }
            });
        }
    }

    /**
     * Header rows keep id 0 and timestamp 0, so equals treats any two headers as equal and
     * compareTo puts them before rows with a positive stamp.
     */
    public RemindUiItem(String nameTitle) {
        this.mUiType = RemindListUiType.LIST_UI_TYPE_HEAD;
        this.mHeaderName = nameTitle;
    }
    
    public long getConversationRemoteId() {
        return RemindUiItem.getConversationRemoteId(this.mAlert);
    }

    public long getMessageRemoteId() {
        return RemindUiItem.getMessageRemoteId(this.mAlert);
    }

    @Override
    public String toString() {
        return StringUtil.formatArguments(
                "mId", mId, "mDate", mDate, "mTime", mTime, "mContent", mContent,
                "mTimeInMillis", mTimeInMillis, "mRemind", mRemind, "mAlert", mAlert, "mHeaderName", mHeaderName, "mUiType", mUiType);
    }

    /**
     * Equality uses the id alone, whatever kind of row either side is; any object that is not a
     * RemindUiItem falls back to identity.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof RemindUiItem) {
            RemindUiItem other = (RemindUiItem) o;
            return this.mId == other.mId;
        }
        return super.equals(o);
    }

    /**
     * Folds the 64-bit id into an int as Long.hashCode does, consistent with equals.
     */
    @Override
    public int hashCode() {
        return (int) (mId ^ (mId >>> 32));
    }

    public String getHeaderItemName() {
        return this.mHeaderName;
    }

    public int getItemUiType() {
        return this.mUiType;
    }
    
    public long getRemindId() {
        return mId;
    }

    
    public Remind getRemind() {
        return mRemind;
    }
    
    public WwRemind.Alert getAlert() {
        return mAlert;
    }
    
    public String getDate() {
        return mDate;
    }
    
    public String getTime() {
        return mTime;
    }
    
    public String getContent() {
        return mContent;
    }
    
    public long getTimeStampInMillis() {
        return mTimeInMillis;
    }
    
    /**
     * A Remind row fires once the current time passes its millisecond stamp. An Alert row fires
     * when hasReached is set or its seconds stamp is behind the current second. Header rows never
     * fire.
     */
    public boolean isRemindFired() {
        if (mRemind != null) {
            return System.currentTimeMillis() > mTimeInMillis;
        } else if (mAlert != null) {
            return mAlert.hasReached || mAlert.alertStamp < (System.currentTimeMillis()/1000);
        }

        return false;
    }

    public boolean isProcessable() {
        return this.mIsProcessable;
    }

    /**
     * Orders by timestamp, breaks ties by id and reduces the difference to -1, 0 or 1; for
     * example, equal stamps with ids 3 and 7 give -4, so -1.
     */
    @Override
    public int compareTo(RemindUiItem another) {
        long ret = this.mTimeInMillis - another.getTimeStampInMillis();

        //如果时间戳相同,按照id进行排序
        ret = (0 == ret) ? (this.mId - another.getRemindId()) : ret;
        return Long.signum(ret);
    }

    /**
     * The callback gets an empty string when the conversation is unknown, the pick fails,
     * encryption is off, the message is not encrypted or decryption succeeded; otherwise it gets
     * the encryption-failure string. Needs an Alert row, since getAlert() is read without a null
     * check.
     */
    public void checkContentEncrypt(Callback<String> callback){
        final ConversationItem item = ConversationEngine.getInstance().getConversationItem(getAlert().convtype,getAlert().conversationid);
        if (item != null) {
            final long messageId = getAlert().msgId;
            MessageManager.pickMessage(item.getId(), messageId, new IPickMessageCallback() {
                @Override
                public void onResult(int errorCode, Message message) {
                    if (errorCode != 0) {
                        callback.call("");
                        return;
                    }
                    if (!MessageEncryptUtil.IsEncryptEnable() || !MessageEncryptUtil.IsEncryptMessage(message) || MessageEncryptUtil.IsMessageDecryptSucc(message)) {
                        callback.call("");
                    } else {
                        callback.call(WwUtil.getString(com.veltevio.wxwork.R.string.encrypt_fail));
                    }
                }
            });
        }else{
            callback.call("");
        }

    }
}
