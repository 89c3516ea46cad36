/*
 * A mutable holder for one offline message, with fields for ids, peer uuid, type, status, payload,
 * time, sender account and group info. insertQcMsgItem reads it to build a row and then writes the
 * row id and unique id back into it.
 */
package com.tencent.wecall.pbqcmsg.dao;

import com.tencent.pb.common.network.protocol.nano.ProtocolContacts.Account;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts.GroupIdInfo;

public class PbQcMsgItem {

    /**
     * Direction constants; the class itself records direction in the boolean mIsIncoming.
     */
    public static final int MSG_IN = 0;
    public static final int MSG_OUT = 1;

    /**
     * The autoincrement row id that insertQcMsgItem sets after inserting; it is 0 or below when
     * the insert fails.
     */
    private long mMsgId;
    /**
     * Filled by insertQcMsgItem from WwUtil.genUniqueLongID.
     */
    private long mMsgUniqueId; // 消息唯一id

    /**
     * Stored as address_uuid. getOpLogList skips a row whose value is below 1 unless the row has
     * group info.
     */
    private int mAddressUuid; // 对方uuid
    private boolean mIsIncoming; // true进入消息 false发送消息
    private int mMsgType; // 消息类型
    private int mMsgStatus; // 消息状态

    private byte[] mMsgData; // 消息内容
    /**
     * Written to both the date and client_date columns.
     */
    private long mMsgTime; // 消息接收或发送的时间

    /**
     * Serialized into the fromAccount column when not null.
     */
    private Account fromAccount; // 消息发送方的账号

    /**
     * Serialized into expand2 when not null; a null value means the row has no group.
     */
    private GroupIdInfo mGroupIdInfo; // 群消息时的群信息

    public long getMsgId() {
        return mMsgId;
    }

    public void setMsgId(long mMsgId) {
        this.mMsgId = mMsgId;
    }

    public long getMsgUniqueId() {
        return mMsgUniqueId;
    }

    public void setMsgUniqueId(long mMsgUniqueId) {
        this.mMsgUniqueId = mMsgUniqueId;
    }

    public int getAddressUuid() {
        return mAddressUuid;
    }

    public void setAddressUuid(int mAddressUuid) {
        this.mAddressUuid = mAddressUuid;
    }

    public boolean isIncoming() {
        return mIsIncoming;
    }

    public void setIncoming(boolean mIsIncoming) {
        this.mIsIncoming = mIsIncoming;
    }

    public int getMsgType() {
        return mMsgType;
    }

    public void setMsgType(int mMsgType) {
        this.mMsgType = mMsgType;
    }

    public int getMsgStatus() {
        return mMsgStatus;
    }

    public void setMsgStatus(int mMsgStatus) {
        this.mMsgStatus = mMsgStatus;
    }

    /**
     * Returns the stored array itself, so changes made by a caller show up in this item.
     */
    public byte[] getMsgData() {
        return mMsgData;
    }

    public void setMsgData(byte[] mMsgData) {
        this.mMsgData = mMsgData;
    }

    public long getMsgTime() {
        return mMsgTime;
    }

    public void setMsgTime(long mMsgTime) {
        this.mMsgTime = mMsgTime;
    }

    public Account getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(Account fromAccount) {
        this.fromAccount = fromAccount;
    }

    public GroupIdInfo getmGroupIdInfo() {
        return mGroupIdInfo;
    }

    public void setmGroupIdInfo(GroupIdInfo mGroupIdInfo) {
        this.mGroupIdInfo = mGroupIdInfo;
    }

}
