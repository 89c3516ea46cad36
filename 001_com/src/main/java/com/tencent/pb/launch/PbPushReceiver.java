/*
 * Takes long-link push notices as a type code plus raw bytes and reposts each one to the main
 * looper. It then routes them by type. Sync notices become sync requests. Urgent notices and
 * message-list notices are parsed into message items, deduplicated by msgId and dispatched as
 * events. A few other types are forwarded as events with their bytes untouched. A static id set,
 * shared by every call, remembers each msgId already handled. A notice that fails to parse is
 * logged and dropped.
 */
package com.tencent.pb.launch;

import android.os.Handler;
import android.os.Looper;

import com.tencent.pb.common.network.SyncDataMgrFactory;
import com.tencent.pb.common.network.SyncHelper;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts.BasicSyncNotify;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts.QcMsgCmdList;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts.QcMsgItem;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts.UrgentMsgNotify;
import com.tencent.wework.common.utils.Log;
import com.tencent.tpf.event.EventCenter;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PbPushReceiver {
    public static final String ACTION_MSG_CHANGE = "com.tencent.pb.action_msgchange";
    public static final String ACTION_RECIEVE_LONGLINK_NOTIFY = "com.tencent.pb.longlink_notify";
    public static final String ACTION_RECIEVE_MMS = "com.tencent.pb.action_recieve_mms";
    public static final String ACTION_RECIEVE_PUSH_TICK = "com.tencent.pb.action_push_tick";
    public static final String ACTION_RECIEVE_SMS = "com.tencent.pb.action_recieve_sms";
    public static final String EXTRA_ALARM = "EXTRA_ALARM";
    public static final String EXTRA_CHAT_TYPE = "extra_chatType";
    public static final String EXTRA_LONGLINK_CMD = "EXTRA_LONGLINK_CMD";
    public static final String EXTRA_LONGLINK_DATA = "EXTRA_LONGLINK_DATA";
    public static final String EXTRA_MMS_URI = "EXTRA_MMS_URI";
    public static final String EXTRA_MSG_PDU = "extra_pdu";
    private static final String TAG = "PbPushReceiver";
    /**
     * Created on the first notice and bound to the main looper, so every onNotify, and with it
     * each change to mMsgIdList, runs on the main thread.
     */
    private static Handler mHandler;
    /**
     * Ids are only ever added in this class, so a msgId seen once is skipped for the rest of the
     * process. The 100 is just the initial capacity.
     */
    private static HashSet<Long> mMsgIdList = new HashSet(100);

    public static void handleNetNotify(final int type, final byte[] data) {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                PbPushReceiver.onNotify(type, data);
            }
        });
    }

    private static void onNotify(int type, byte[] data) {
        Log.d(TAG, "long link notify Type:" + type);
        EventCenter eventCenter = WwUtil.getEventCenter();
        // Type 2 is dropped silently. Types 5, 6 and 12 forward the raw bytes on one topic, and
        // only 12 also passes its type as the second argument. Type 19 triggers a meeting sync
        // with no payload, and -1000 carries a message list.
        if (3 == type) {
            notifySync(type, data);
        } else if (2 != type) {
            if (5 == type) {
                eventCenter.dispatchEvent("topic_longlink_notify_event", 5, 0, 0, data);
            } else if (6 == type) {
                eventCenter.dispatchEvent("topic_longlink_notify_event", 6, 0, 0, data);
            } else if (7 == type) {
                noitifyUrgentMsg(type, data);
            } else if (type == -1000) {
                notifyMsgItem(type, data);
            } else if (12 == type) {
                eventCenter.dispatchEvent("topic_longlink_notify_event", 12, type, 0, data);
            } else if (19 == type) {
                eventCenter.dispatchEvent("topic_meeting_sync", 0, 0, 0, null);
            } else {
                Log.w(TAG, "notify unHandle Type:" + type);
            }
        }
    }

    private static void noitifyUrgentMsg(int type, byte[] data) {
        UrgentMsgNotify urgentMsgNotify;
        try {
            // If parsing throws, urgentMsgNotify stays null and nothing is requested or
            // dispatched.
            urgentMsgNotify = UrgentMsgNotify.parseFrom(data);
        } catch (Exception e) {
            Log.w(TAG, "UrgentMsgNotify.parseFrom faild", e);
            urgentMsgNotify = null;
        }
        if (urgentMsgNotify != null) {
            QcMsgItem qcMsgItem = urgentMsgNotify.msg;
            WwLog.i(TAG, "noitifyUrgentMsg type: ", Integer.valueOf(type), " msgItem.msgType: ", Integer.valueOf(qcMsgItem.msgType));
            // Any urgent message except type 43 also triggers a sync request of type 7, sent
            // before the item itself is dispatched.
            if (qcMsgItem.msgType != 43) {
                SyncHelper.getSingleInstance().doSendSyncReq(7);
            }
            if (qcMsgItem.msgType == 4) {
                // Type 4 items have their qcseq overwritten with -1 before they reach listeners.
                qcMsgItem.qcseq = -1;
            }
            List arrayList = new ArrayList();
            arrayList.add(qcMsgItem);
            // Wraps the single item in a list so it goes through the same dedup and routing as
            // list notices.
            handleQcMsgItem(arrayList);
        }
    }

    /**
     * Sorts unseen items into three groups. Type 20 items are collected and sent as one list
     * event. Only the last type 4 item is kept and sent after everything else. Every other item is
     * sent at once. Example: [A:4, B:20, C:3, D:4] sends C, then [B], then D, while A is marked as
     * seen but never dispatched.
     */
    private static void handleQcMsgItem(List<QcMsgItem> list) {
        List arrayList = new ArrayList();
        EventCenter eventCenter = WwUtil.getEventCenter();
        QcMsgItem qcMsgItem = null;
        for (QcMsgItem item : list) {
            if (item != null) {
                // Each id is added before the next item is checked, so duplicates inside one list
                // are also skipped.
                if (mMsgIdList.contains(Long.valueOf(item.msgId))) {
                    Log.d(TAG, "NOTIFY_MSG msgid contains ", Long.valueOf(item.msgId));
                } else {
                    Log.d(TAG, "NOTIFY_MSG item ", Long.valueOf(item.msgId), Integer.valueOf(item.msgType));
                    mMsgIdList.add(Long.valueOf(item.msgId));
                    if (item.msgType == 4) {
                        qcMsgItem = item;
                    } else if (item.msgType == 20) {
                        arrayList.add(item);
                    } else {
                        eventCenter.dispatchEvent("topic_new_notify_msg", item.msgType, 0, 0, item);
                    }
                }
            }
        }
        if (arrayList.size() > 0) {
            eventCenter.dispatchEvent("topic_change_mobile_msg", 20, 0, 0, arrayList);
        }
        if (qcMsgItem != null) {
            eventCenter.dispatchEvent("topic_new_notify_msg", qcMsgItem.msgType, 0, 0, qcMsgItem);
        }
    }

    public static void notifyMsgItem(int type, byte[] data) {
        QcMsgCmdList qcMsgCmdList;
        try {
            qcMsgCmdList = QcMsgCmdList.parseFrom(data);
        } catch (Exception e) {
            Log.d(TAG, "ConfigSyncDataMgr Exception doServerCmdList");
            qcMsgCmdList = null;
        }
        if (qcMsgCmdList != null) {
            QcMsgItem[] qcMsgItemArr = qcMsgCmdList.msgList;
            // An empty message list dispatches nothing.
            if (qcMsgItemArr.length > 0) {
                Log.w(TAG, "notifyMsgItem QcMsgItems.length: ", Integer.valueOf(qcMsgItemArr.length));
                List arrayList = new ArrayList();
                for (QcMsgItem item : qcMsgItemArr) {
                    arrayList.add(item);
                }
                handleQcMsgItem(arrayList);
            }
        }
    }

    private static void notifySync(int type, byte[] data) {
        BasicSyncNotify basicSyncNotify;
        try {
            basicSyncNotify = BasicSyncNotify.parseFrom(data);
        } catch (Exception e) {
            Log.w(TAG, "BasicSyncNotify.parseFrom faild", e);
            basicSyncNotify = null;
        }
        if (basicSyncNotify != null) {
            // The parameter is replaced by the sync data type mapped from skType. A negative
            // result or 1 sends no sync request.
            type = SyncDataMgrFactory.getSyncDataTypeFromSKType(basicSyncNotify.skType);
            Log.d(TAG, "notifySync getSyncDataTypeFromSKType", Integer.valueOf(type));
            if (type >= 0 && 1 != type) {
                SyncHelper.getSingleInstance().doSendSyncReq(type);
            }
        }
    }
}
