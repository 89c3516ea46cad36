/*
 * Records an outgoing quick message locally, then starts a sync of type 7 to push it. The
 * share-doc senders serialize a state or ops protobuf and wrap the bytes in a PbQcMsgItem. The
 * item carries the group id, room id, message type, current time and sender account, and goes to
 * sendQcMsg. sendQcMsg marks the item outgoing with status 1 and inserts it under the current
 * account uuid. It starts a sync only when the insert returns a positive id. One shared instance
 * is created lazily.
 */
package com.tencent.wecall.pbqcmsg.model;

import android.text.TextUtils;

import com.google.protobuf.nano.MessageNano;
import com.tencent.pb.common.network.SyncHelper;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.wework.common.utils.Log;
import com.tencent.pb.contact.model.AccountEngine;
import com.tencent.wecall.pbqcmsg.dao.PbQcMsgDao;
import com.tencent.wecall.pbqcmsg.dao.PbQcMsgItem;
import com.tencent.wework.common.utils.WwLog;

public class PbQcMsgEngine
{

	private final static String TAG = "PbQcMsgEngine";
	
    /**
     * Volatile, so a thread that reads a non-null value through the unlocked check sees a fully
     * constructed engine.
     */
    private static volatile PbQcMsgEngine sInstance;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists. The inner
     * check stops two threads that both saw null from each creating an engine.
     */
    public static PbQcMsgEngine getSingleInstance()
    {
        if (sInstance == null)
        {
            synchronized (PbQcMsgEngine.class)
            {
                if (sInstance == null)
                {
                    sInstance = new PbQcMsgEngine();
                }
            }
        }
        return sInstance;
    }
    
    public boolean sendQcMsg(PbQcMsgItem msgItem)
    {
        if(null == msgItem)
        {
            Log.w(TAG, "doSendSyncReq sendQcMsg msgItem is null");
            return false;
        }
        WwLog.i(TAG, "---MVNS>>>", "sendQcMsg", msgItem.getMsgId(), msgItem.getMsgType());
        // Direction and status are set before the insert so the stored row carries them.
        msgItem.setIncoming(false);
        msgItem.setMsgStatus(1);
        long msgid = PbQcMsgDao.insertQcMsgItem(msgItem, AccountEngine.getUuid());
        // Only a positive id from the insert counts as stored; zero or a negative value returns
        // false without syncing.
        if(msgid > 0)
        {
        	return doSync();
        }
        else
        {
            Log.w(TAG, "doSendSyncReq sendQcMsg msgid is ", msgid);
            return false;
        }
    }
    
    /**
     * Builds the sender with type 1 and an empty area. The id comes from the phone only when that
     * is non-null; otherwise it keeps the Account default.
     */
    private ProtocolContacts.Account getAccount()
    {
        ProtocolContacts.Account fromAccount = new ProtocolContacts.Account();
        String phone = AccountEngine.getPhone();
        fromAccount.type = 1;
        fromAccount.area = "";
        if(null != phone)
        {
            fromAccount.id = phone;
        }
        
        return fromAccount;
    }
    
    public boolean sendShareDocStateMsg(String groupId, int roomId, ProtocolContacts.MsgShareDocState state)
    {
        if(null == state)
        {
            Log.w(TAG, "sendShareDocStateMsg MsgShareDocState is null");
            return false;
        }
        return sendShareDocMsg(groupId, roomId, 31, 
                MessageNano.toByteArray(state));
    }
    
    public boolean sendShareDocOpsMsg(String groupId, int roomId, ProtocolContacts.MsgShareDocOps msg)
    {
        if(null == msg)
        {
            Log.w(TAG, "doSendSyncReq sendShareDocOpsMsg MsgShareDocOps is null");
            return false;
        }
        return sendShareDocMsg(groupId, roomId, 32, 
                MessageNano.toByteArray(msg));
    }
    
    public boolean sendShareDocMsg(String groupId, int roomId, int msgType, byte[] data)
    {
        if (null == data)
        {
            Log.w(TAG, "doSendSyncReq sendShareDocMsg msgData is null msgType: ", msgType);
            return false;
        }
        // A null or empty group id, or a room id of 0, is rejected before any item is built.
        if(TextUtils.isEmpty(groupId) || 0 == roomId)
        {
            Log.w(TAG, "doSendSyncReq sendShareDocMsg groupId or roomId is null msgType: ", msgType);
            return false;
        }
        Log.w(TAG, "sendShareDocMsg dbItem: groupId: ", groupId, " roomId: ", roomId,
                " msgType: ", msgType);
        
        PbQcMsgItem dbItem = new PbQcMsgItem();
        ProtocolContacts.GroupIdInfo groupInfo = new ProtocolContacts.GroupIdInfo();
        groupInfo.groupid = groupId;
        groupInfo.roomid = roomId;
        dbItem.setmGroupIdInfo(groupInfo);
        dbItem.setMsgTime(System.currentTimeMillis());
        dbItem.setMsgType(msgType);
        // Any exception from filling the item or sending it is logged and turned into false, so
        // callers never see it thrown.
        try
        {
            dbItem.setMsgData(data);
            dbItem.setFromAccount(getAccount());
            return sendQcMsg(dbItem);
        }
        catch (Exception e)
        {
            Log.w(TAG, "doSendSyncReq sendShareDocMsg: ", e);
        } 
        return false;
    }
    
    /**
     * Type 7 is the same sync type that PbQcMsgSyncDataMgr sets when its instance is created.
     */
    public boolean doSync()
    {
        return SyncHelper.getSingleInstance().doSendSyncReq(7);
    }
}
