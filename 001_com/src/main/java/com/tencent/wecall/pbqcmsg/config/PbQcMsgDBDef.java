/*
 * Names the offline-message table and its columns as string constants, so the DAO's inserts and
 * queries refer to the same names that PbQcMsgDBHelper's CREATE statement defines.
 */
package com.tencent.wecall.pbqcmsg.config;

/***
 * <p>
 * Description: 离线消息数据库表及字段定义
 * </p>
 */

public class PbQcMsgDBDef {

    public static final long SYNCINFO_FIX_ID = 1234; // 同步seq信息表的id固定为该值

    /**
     * Must stay equal to the table name in PbQcMsgDBHelper's CREATE TABLE statement.
     */
    public static final String TB_NAME_MSG = "tb_msg";

    /**
     * Autoincrement row id, which is separate from unique_id. getOpLogList sends unique_id as the
     * message id.
     */
    public static final String COLUMN_MSG_ID = "id";
    public static final String COLUMN_MSG_UNIQUE_ID = "unique_id";
    public static final String COLUMN_MSG_ADDRESS_UUID = "address_uuid";
    public static final String COLUMN_MSG_DATE = "date";
    public static final String COLUMN_MSG_CLIENT_DATE = "client_date";
    public static final String COLUMN_MSG_TYPE = "type";
    public static final String COLUMN_MSG_DATA = "data";
    // 进入的消息类型
    public static final String COLUMN_MSG_INCOMING_TYPE = "incoming_type";

    /**
     * Rows are selected for sync by sync_seq > lastSyncSeq and deleted by sync_seq < validSeq.
     */
    public static final String COLUMN_MSG_SYNC_SEQ = "sync_seq";
    public static final String COLUMN_MSG_SYNC_OPTYPE = "sync_optype";

    public static final String COLUMN_MSG_FROM_ACCOUNT = "fromAccount";

    /**
     * The DAO writes serialized GroupIdInfo bytes to expand2; expand1 is left unwritten.
     */
    public static final String COLUMN_MSG_EXPAND1 = "expand1"; // 扩展字段
    public static final String COLUMN_MSG_EXPAND2 = "expand2"; // 扩展字段

    public static final String COLUMN_MSG_STATUS = "status";

}
