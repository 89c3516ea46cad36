/*
 * Stores outgoing offline messages in the per-account tb_msg table and reads them back for syncing
 * with the server. insertQcMsgItem writes one row stamped with the current sync seq. getOpLogList
 * turns the rows above a given seq into QcMsgItem protos and returns the highest seq it read, and
 * onSyncSuccess deletes rows below a given seq. Each call opens its own PbQcMsgDBHelper and closes
 * it before returning. Inserts use the uuid passed in, while reads and deletes use
 * AccountEngine.getUuid, so both must name the same account to reach the same database file.
 */
package com.tencent.wecall.pbqcmsg.dao;

import android.content.ContentValues;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.tencent.pb.common.network.SyncSeqHelper;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts.Account;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts.GroupIdInfo;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts.QcMsgItem;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.SafeCursor;
import com.tencent.pb.contact.model.AccountEngine;
import com.tencent.wecall.pbqcmsg.config.PbQcMsgDBDef;
import com.tencent.wework.common.utils.WwUtil;

import java.util.List;

public class PbQcMsgDao {

    private static final String TAG = "PbQcMsgDao";

    /**
     * 插入离线消息
     * 
     * @param msgItem
     * @param uuid 当前账号uuid
     * @return 插入的行id，msgItem为null时返回-1
     */
    public static long insertQcMsgItem(PbQcMsgItem msgItem, int uuid) {

        if (msgItem == null) {
            Log.w(TAG, "insertMsg fail: msgItem null or msgItem address null");
            return -1;
        }

        long msgId = 0;
        // A new helper is opened for each call and closed in the finally block below, so no
        // connection outlives the call.
        PbQcMsgDBHelper msgDBHelper = new PbQcMsgDBHelper(uuid);
        // Anything thrown inside is logged and the return is then -1; the helper is still closed.
        try {

            // 1. gen realmsgId
            long realMsgId = WwUtil.genUniqueLongID(uuid);

            // 2. insert db
            ContentValues values = new ContentValues();
            // unique_id, not the autoincrement id, is what getOpLogList later sends as
            // QcMsgItem.msgId.
            values.put(PbQcMsgDBDef.COLUMN_MSG_UNIQUE_ID, realMsgId);
            values.put(PbQcMsgDBDef.COLUMN_MSG_ADDRESS_UUID, msgItem.getAddressUuid());
            values.put(PbQcMsgDBDef.COLUMN_MSG_DATE, msgItem.getMsgTime());
            // The item's single time value fills both date and client_date.
            values.put(PbQcMsgDBDef.COLUMN_MSG_CLIENT_DATE, msgItem.getMsgTime());
            values.put(PbQcMsgDBDef.COLUMN_MSG_TYPE, msgItem.getMsgType());
            if (msgItem.getMsgData() != null) {
                values.put(PbQcMsgDBDef.COLUMN_MSG_DATA, msgItem.getMsgData());
            }
            // Every row inserted here gets incoming_type 1, whatever the item's isIncoming flag
            // says.
            values.put(PbQcMsgDBDef.COLUMN_MSG_INCOMING_TYPE, 1);
            if (null != msgItem.getFromAccount()) {
                // Stored as serialized proto bytes; getOpLogList parses them back with
                // Account.parseFrom.
                values.put(PbQcMsgDBDef.COLUMN_MSG_FROM_ACCOUNT, MessageNano.toByteArray(msgItem.getFromAccount()));
            }

            GroupIdInfo groupIdInfo = msgItem.getmGroupIdInfo();
            if (null != groupIdInfo) {
                // Group info goes into expand2. getOpLogList uses this blob both to rebuild
                // item.group and to keep rows that have no valid address uuid.
                values.put(PbQcMsgDBDef.COLUMN_MSG_EXPAND2, MessageNano.toByteArray(groupIdInfo));
            }

            // 3. sync seq
            long syncseq = SyncSeqHelper.getSyncSeq();
            // Stamping the current global seq is what lets getOpLogList pick this row up with any
            // lastSyncSeq lower than it.
            values.put(PbQcMsgDBDef.COLUMN_MSG_SYNC_SEQ, syncseq);
            // A fixed op type for every inserted row; getOpLogList copies it into QcMsgItem.opType
            // as stored.
            values.put(PbQcMsgDBDef.COLUMN_MSG_SYNC_OPTYPE, 4);

            // 4. insert
            msgId = msgDBHelper.insertData(PbQcMsgDBDef.TB_NAME_MSG, null, values);
            // A failed insert is only logged: the value of 0 or below is still written into the
            // item and returned.
            if (msgId <= 0) {
                Log.w(TAG, "insertOwnMsg fail: insert msg fail");
            }
            Log.w(TAG, "doSendSyncReq insertQcMsgItem realMsgId: ", realMsgId, " msgId: ",
                    msgId, " syncSeq: ", syncseq);

            // The item is updated in place, so the caller's object carries the row id and unique
            // id after the call.
            msgItem.setMsgId(msgId);
            msgItem.setMsgUniqueId(realMsgId);
        } catch (Throwable e) {
            Log.w(TAG, "insertQcMsgItem fail", e);
            // An exception returns -1, and in that case setMsgId and setMsgUniqueId may not have
            // run.
            msgId = -1;
        } finally {
            msgDBHelper.close(); // 关闭数据库
        }

        return msgId;
    }

    /**
     * Get oplog which should sync server from db.
     * 
     * @param lastSyncSeq start sync seq
     * @param pullList List<QcMsgItem>
     * @return max sync seq of the read items, or lastSyncSeq if none
     */
    public static long getOpLogList(long lastSyncSeq, List<QcMsgItem> pullList) {
        // Starts at lastSyncSeq, so an empty table, a null cursor or all-skipped rows return the
        // input unchanged.
        long curseq = lastSyncSeq;

        // A null list returns at once without opening the database.
        if (pullList == null) {
            Log.w(TAG, curseq);
            return lastSyncSeq;
        }
        PbQcMsgDBHelper msgDBHelper = new PbQcMsgDBHelper(AccountEngine.getUuid());
        // The column has INTEGER affinity, so SQLite turns the quoted literal into a number and
        // the compare is numeric: lastSyncSeq 5 selects seq 6, 7 and up. No ORDER BY is given, so
        // rows come back in no set order.
        SafeCursor cursor = msgDBHelper.query(PbQcMsgDBDef.TB_NAME_MSG, null,
                PbQcMsgDBDef.COLUMN_MSG_SYNC_SEQ + "> '" + lastSyncSeq + "'", null, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // Column indices are looked up once, before the loop, rather than for each row.
                final int colid = cursor.getColumnIndex(PbQcMsgDBDef.COLUMN_MSG_SYNC_SEQ);
                final int colAddr = cursor.getColumnIndex(PbQcMsgDBDef.COLUMN_MSG_ADDRESS_UUID);
                final int colUniqueId = cursor.getColumnIndex(PbQcMsgDBDef.COLUMN_MSG_UNIQUE_ID);

                final int colData = cursor.getColumnIndex(PbQcMsgDBDef.COLUMN_MSG_DATA);
                final int colMsgType = cursor.getColumnIndex(PbQcMsgDBDef.COLUMN_MSG_TYPE);
                final int colGenTime = cursor.getColumnIndex(PbQcMsgDBDef.COLUMN_MSG_DATE);
                final int colOpType = cursor.getColumnIndex(PbQcMsgDBDef.COLUMN_MSG_SYNC_OPTYPE);

                final int colFromAccount = cursor.getColumnIndex(PbQcMsgDBDef.COLUMN_MSG_FROM_ACCOUNT);
                final int colExpand2 = cursor.getColumnIndex(PbQcMsgDBDef.COLUMN_MSG_EXPAND2);

                // The sender uuid is not stored per row; every item gets the account's current
                // uuid.
                int ownuuid = AccountEngine.getUuid();
                do {
                    int destuuid = cursor.getInt(colAddr);
                    byte[] expandedoth = cursor.getBlob(colExpand2);
                    // 没有有效的接收方uuid且没有群信息的记录跳过
                    if (!(destuuid < 1) || expandedoth != null) {
                        QcMsgItem item = new QcMsgItem();
                        // 从扩展字段取出群信息
                        if (expandedoth != null) {
                            GroupIdInfo ret = null;
                            try {
                                // If the blob does not parse, the item is still sent, just without
                                // a group.
                                ret = GroupIdInfo.parseFrom(expandedoth);
                            } catch (InvalidProtocolBufferNanoException e) {
                                Log.w(TAG, "GroupIdInfo.parseFrom ", e);
                            }
                            if (null != ret) {
                                item.group = ret;
                            }
                        }

                        long chnCurSeq = cursor.getLong(colid);
                        // The maximum is tracked because row order is not fixed: from lastSyncSeq
                        // 5, rows with seq 7 then 6 return 7.
                        curseq = (curseq < chnCurSeq) ? chnCurSeq : curseq;

                        item.fromUuid = ownuuid;
                        item.toUuid = destuuid;

                        item.msgId = cursor.getLong(colUniqueId);

                        byte[] data = cursor.getBlob(colData);
                        if (null != data) {
                            item.msgData = data;
                        }

                        item.msgType = cursor.getInt(colMsgType);
                        item.genTime = cursor.getInt(colGenTime);
                        item.opType = cursor.getInt(colOpType);

                        // 类型9的消息需要带上msgFlags
                        if (item.msgType == 9) {
                            item.msgFlags = 10;
                        }

                        byte[] frominfo = cursor.getBlob(colFromAccount);

                        // From_account 可以为null
                        Account fromAccount = null;

                        if (null != frominfo) {
                            try {
                                // If parsing fails, the item goes out without frominfo rather than
                                // the row being dropped.
                                fromAccount = Account.parseFrom(frominfo);
                            } catch (Exception e) {
                                Log.w(TAG, "Account.parseFrom", e.getMessage());
                            }
                        }

                        if (null != fromAccount) {
                            item.frominfo = fromAccount;
                        }

                        pullList.add(item);
                    }

                } while (cursor.moveToNext());
                // In both branches the cursor is closed before the helper in the finally block.
                cursor.close();

            } else {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } finally {
            msgDBHelper.close(); // 关闭数据库
        }

        return curseq;
    }

    /**
     * On sync success.
     * 
     * @param validSeq records with sync seq less than this value are deleted
     * @return true: some records deleted
     */
    public static boolean onSyncSuccess(long validSeq) {

        // 表示该seq之前的数据已经同步到云端了

        boolean isOK = false;
        // Uses the current account's database, like getOpLogList.
        PbQcMsgDBHelper msgDBHelper = new PbQcMsgDBHelper(AccountEngine.getUuid());
        int count = 0;
        try {
            // The compare is strict: validSeq 8 deletes rows with seq 7 and below and keeps the
            // row with seq 8. An exception is swallowed and leaves count at 0.
            count = msgDBHelper.deleteData(PbQcMsgDBDef.TB_NAME_MSG, PbQcMsgDBDef.COLUMN_MSG_SYNC_SEQ + "< '"
                    + validSeq + "'",
                    null);
        } catch (Throwable e) {
        } finally {
            msgDBHelper.close();
        }
        Log.d(TAG, "doDelete null ", count);
        // Returns false both when nothing matched and when the delete threw.
        isOK = count > 0 ? true : isOK;
        return isOK;
    }

    /**
     * Always returns true and touches no data; serverSeq is not read.
     */
    public static boolean deleteOutOfTimeData(long serverSeq) {
        return true;
    }

    /**
     * Empty body: a failed sync leaves every row in place for the next getOpLogList.
     */
    public static void onSyncFailed(int uuid, long validSeq) {

    }

}
