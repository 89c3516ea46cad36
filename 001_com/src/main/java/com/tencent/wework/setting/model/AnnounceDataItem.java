/*
 * Adapts either an Announcement record or an announcement carried inside a Message into one
 * IAnnounceItem with display-ready text. Each constructor copies the fields once: times are
 * converted from seconds to milliseconds and formatted, and blank subjects and abstracts fall back
 * to string resources. Byte strings are decoded as UTF-8 for text and as GBK for the picture URL.
 * The original object is kept and decides the list style, equality uses only the item id, and
 * AnnounceComparator orders items that come from the same source type.
 */
package com.tencent.wework.setting.model;

import android.text.format.Time;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.DateUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WeworkDateUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.model.Announcement;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwAnnouncement;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;

import java.util.Comparator;

/**
 * 公告对象转换
 *
 */
public class AnnounceDataItem implements IAnnounceItem {
    private final String TAG = "AnnounceDataItem";

    /**
     * Stays -1 if the message content fails to parse, since on that path the id is only set inside
     * the try block.
     */
    private long mItemId = -1;

    // 相关数据
    private String mTime = null;
    private String mSenderName = null;
    private String mSubject = null;
    private String mAbstract = null;
    private String mAnnounceId = null;
    private int mAttachCount = 0;
    private String mPicUrl = "";

    /**
     * Holds the Announcement or Message this item was built from; its runtime class selects both
     * the item style and the comparator branch.
     */
    private Object mOrigItem = null;

    // 此公告是否保密
    private boolean mSecret = false;

    /**
     * Milliseconds, derived from a seconds field in both update paths.
     */
    private long mSendTime = 0;

    public AnnounceDataItem(final Announcement announcement) {
        updateWithAnnouncement(announcement);
    }

    public AnnounceDataItem(final Message message) {
        updateWithMessage(message);
    }

    private void updateWithAnnouncement(final Announcement announceItem) {
        mOrigItem = announceItem;

        // 更新数据
        final WwAnnouncement.AnnouncementInfo info = announceItem.getInfo();

        // Seconds to milliseconds: a fromtime of 60 becomes 60000, and 1000L makes the multiply
        // use long arithmetic.
        mSendTime = info.fromtime * 1000L;
        // 获取message列表中的用来表示message发送时间的字符串
        final Time now = new Time();
        now.setToNow();
        final Time msgTime = new Time();
        msgTime.set(mSendTime);
        DateUtil.isSameDay(now, msgTime);
        DateUtil.isSameYear(now, msgTime);
        mTime = WeworkDateUtil.getTimeDesc(mSendTime, false, false, false, false, 2);
        // The announcement path uses storeid as the item id, which the comparator sorts on for
        // announcement items.
        mItemId = info.storeid;

        // 主题
        mSubject = StringUtil.getStringFromUTF8ByteString(info.subject);
        if (StringUtil.isBlank(mSubject)) {
            mSubject = WwUtil.getString(R.string.mail_no_subject);
        }

        // 摘要
        mAbstract = StringUtil.getStringFromUTF8ByteString(info.abstract_);
        if (StringUtil.isBlank(mAbstract)) {
            mAbstract = WwUtil.getString(R.string.mail_no_abstract);
        }

        mSecret = info.secret;
        mAttachCount = info.attachList.length;
        mAnnounceId = StringUtil.getStringFromUTF8ByteString(info.announceId);
        // The picture URL is decoded as GBK, while the other byte fields here are decoded as
        // UTF-8.
        mPicUrl = StringUtil.getStringFromGBKByteString(info.picUrl);

        mSenderName = StringUtil.getStringFromUTF8ByteString(info.sendername);
        // When the record carries no sender name, the name is looked up by senderid through
        // UserManager and assigned in the callback. If that result arrives after construction,
        // getAnnounceSender returns the empty or null name until then.
        if (StringUtil.isNullOrEmpty(mSenderName)) {
            UserManager.getUserByIdWithScene(new long[]{info.senderid}, 4, 0L, new IGetUserByIdCallback() {
                @Override
                public void onResult(int errorCode, User[] users) {
                    // A null users array leaves mSenderName unchanged; otherwise the first user's
                    // display name is used when one can be derived.
                    if (users == null) {
                        return;
                    }

                    UserInfo userinfo = UserInfo.getUserNameFromUser(users[0]);
                    if (userinfo != null) {
                        mSenderName = userinfo.getDisplayName(false);
                    }
                }
            });
        }
    }

    private void updateWithMessage(final Message msgItem) {
        // mOrigItem is set before parsing, so if info.content fails to parse the item still
        // reports the message style. Its other fields keep their defaults: mTime null, mItemId -1
        // and mPicUrl empty.
        mOrigItem = msgItem;

        // 更新数据
        final WwMessage.Message info = msgItem.getInfo();
        try {
            final WwAnnouncement.AnnounceInfo contentInfo = WwAnnouncement.AnnounceInfo.parseFrom(info.content);

            mSendTime = info.sendTime * 1000L;
            mTime = WeworkDateUtil.getListTimeDes(mSendTime, true);
            mItemId = info.id;

            // 主题
            mSubject = StringUtil.getStringFromUTF8ByteString(contentInfo.subject);
            if (StringUtil.isBlank(mSubject)) {
                mSubject = WwUtil.getString(R.string.mail_no_subject);
            }

            // 摘要
            mAbstract = StringUtil.getStringFromUTF8ByteString(contentInfo.abstract_);
            if (StringUtil.isBlank(mAbstract)) {
                mAbstract = WwUtil.getString(R.string.mail_no_abstract);
            }

            mSecret = contentInfo.issecret;
            // Unlike the announcement path, a null attachments array is counted here as zero.
            mAttachCount = (contentInfo.attachments == null) ? 0 : contentInfo.attachments.length;
            // On the message path the announcement id comes from a numeric field turned into text,
            // whereas the announcement path decodes a byte string.
            mAnnounceId = String.valueOf(contentInfo.announceid);
            // The sender name is taken straight from the message extras, with no user lookup when
            // it is empty.
            mSenderName = info.extras.sendername;
            mPicUrl = StringUtil.getStringFromGBKByteString(contentInfo.picUrl);

        } catch (Exception e) {
            WwLog.e(TAG, "AnnounceDataItem from msgItem error", e);
        }

    }

    @Override
    public long getItemId() {
        return mItemId;
    }

    @Override
    public int getItemStyleType() {
        // 1: 消息列表样式, 0: 公告列表样式
        if (mOrigItem instanceof Message) {
            return 1;
        }
        return 0;
    }

    @Override
    public String getAnnounceSubject() {
        // Secret items wrap the subject in the announce_subject_with_secret format string;
        // mSubject itself is left unchanged.
        if (mSecret) {
            return WwUtil.getString(R.string.announce_subject_with_secret, mSubject);
        } else {
            return mSubject;
        }
    }

    @Override
    public String getAnnounceTime() {
        return mTime;
    }

    @Override
    public String getAnnounceContent() {
        return mAbstract;
    }

    @Override
    public String getAnnounceSender() {
        return mSenderName;
    }

    @Override
    public int getAttachmentCount() {
        return mAttachCount;
    }

    @Override
    public Object getOrgItemData() {
        return mOrigItem;
    }

    @Override
    public long getAnnounceSendTime() {
        return mSendTime;
    }

    @Override
    public String getAnnounceId() {
        return mAnnounceId;
    }

    @Override
    public boolean equals(final Object o) {
        // Two items are equal when their item ids match, whether each came from an Announcement or
        // a Message.
        if (o instanceof AnnounceDataItem) {
            final AnnounceDataItem another = (AnnounceDataItem) o;
            return another.getItemId() == getItemId();
        }
        return false;
    }

    @Override
    public String getPicUrl() {
        return mPicUrl;
    }

    /**
     * 用来对 AnnounceItem 排序
     *
     */
    public static class AnnounceComparator implements Comparator<IAnnounceItem> {

        @Override
        public int compare(final IAnnounceItem slf, final IAnnounceItem other) {
            // 两个 item 的类型不一样时视为相等
            if (!slf.getOrgItemData().getClass().equals(other.getOrgItemData().getClass())) {
                return 0;
            } else {

                // Message items compare by send time with self first. Announcement items compare
                // by item id with the arguments swapped, so the two kinds are ordered in opposite
                // directions on their own keys.
                if (slf.getOrgItemData() instanceof Message) {
                    return WwUtil.compare(slf.getAnnounceSendTime(), other.getAnnounceSendTime());
                } else {
                    final long otherId = other.getItemId();
                    final long selfId = slf.getItemId();
                    return WwUtil.compare(otherId, selfId);
                }
            }
        }

    }
}
