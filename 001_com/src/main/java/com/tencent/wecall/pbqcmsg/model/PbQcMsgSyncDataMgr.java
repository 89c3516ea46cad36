/*
 * Supplies pending quick messages to the sync layer for sync type 7 and handles the quick messages
 * the server returns. getOpLogList reads items after a sequence from the DAO, stores the sequence
 * the DAO returns, and packs the items into one QcMsgOpLog blob. doServerCmdList parses a
 * QcMsgCmdList and forwards the raw bytes to PbPushReceiver when any item's type is neither 1 nor
 * 2. doAfterSyncFinish decides on a background thread whether to start another round, using
 * mIsUnResend to cap repeats.
 */
package com.tencent.wecall.pbqcmsg.model;

import com.google.protobuf.nano.MessageNano;
import com.tencent.pb.common.network.ISyncDataMgr;
import com.tencent.pb.common.network.NetworkUtil;
import com.tencent.pb.common.network.SyncHelper;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.pb.launch.PbPushReceiver;
import com.tencent.wecall.pbqcmsg.dao.PbQcMsgDao;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.WwLog;

import java.util.ArrayList;

public class PbQcMsgSyncDataMgr extends ISyncDataMgr
{

    protected static volatile PbQcMsgSyncDataMgr sInstance;
    /**
     * True allows one more sync round even when nothing is pending. It is cleared when a follow-up
     * is requested and set again when a round ends without one.
     */
    private boolean mIsUnResend = true;

    public static PbQcMsgSyncDataMgr getSingleIntance()
    {
        if(sInstance == null)
        {
            synchronized(PbQcMsgSyncDataMgr.class)
            {
                if(sInstance == null)
                {
                    // The sync type is set before the instance is published, so no thread ever
                    // sees it without type 7.
                    PbQcMsgSyncDataMgr instance = new PbQcMsgSyncDataMgr();
                    instance.setSyncType(7);
                    sInstance = instance;
                }
            }
        }
        return sInstance;
    }
    
    /**
     * Exactly one blob is added to list per call, even when nothing is pending; in that case it is
     * an empty QcMsgOpLog.
     */
    @Override
    public void getOpLogList(long seq, int max, ArrayList<byte[]> list)
    {        
        ArrayList<ProtocolContacts.QcMsgItem> msgItemList = new ArrayList<ProtocolContacts.QcMsgItem>();

        // The DAO fills msgItemList with items after seq. Its return value becomes the sync seq
        // that doAfterSyncFinish later reads back.
        long quitMsgSeq = PbQcMsgDao.getOpLogList(seq, msgItemList);
        
        setSyncSeq(quitMsgSeq);
        WwLog.i("sync", "doSendSyncReq getOpLogList-> msg:" + msgItemList.size() + " mSyncSeq:" + seq);

        ProtocolContacts.QcMsgOpLog msg = new ProtocolContacts.QcMsgOpLog();
        if(msgItemList.size() > 0)
        {
            msg.msgList = new ProtocolContacts.QcMsgItem[msgItemList.size()];
            msgItemList.toArray(msg.msgList);
        }
        
        byte[] data = MessageNano.toByteArray(msg);
        list.add(data);
    }
    
    @Override
    public boolean doServerCmdList(byte[] data)
    {
        ProtocolContacts.QcMsgCmdList msg = null;
        try
        {
        	// A parse failure is only logged: msg stays null and the method returns false. A
        	// successful parse returns true whether or not a notification goes out.
        	msg = ProtocolContacts.QcMsgCmdList.parseFrom(data);
        }
        catch (Exception e)
        {
        	WwLog.i("sync", "ConfigSyncDataMgr Exception doServerCmdList");
		}
        if(msg == null)
            return false;

        ProtocolContacts.QcMsgItem msgList[] = msg.msgList;
        int itemCount = msgList.length;
        WwLog.i("sync", "doCmdList-> QcMsgItems: ", msgList.length, data.length);
        ArrayList<ProtocolContacts.QcMsgItem> noticeList = null;
        // Example: items of types 1, 2 and 5 take itemCount from 3 down to 1, so the notification
        // is sent. Items only of types 1 and 2 bring it to 0, and nothing is sent.
        for(ProtocolContacts.QcMsgItem msgItem : msgList)
        {
            if(msgItem.msgType == 1 || 
                    msgItem.msgType == 2)
            {
                if(null == noticeList)
                {
                    noticeList = new ArrayList<ProtocolContacts.QcMsgItem>(2);
                }
                noticeList.add(msgItem);
                itemCount--;
            }
        }
        
        // The whole received byte array is forwarded, type 1 and 2 items included.
        if(itemCount > 0)
        {
            // 通知
            PbPushReceiver.notifyMsgItem(-1000, data);
        }

        return true;
    }

    @Override
    public void doAfterSyncFinish(final int errCode)
    {
        ThreadUtils.runOnBackground(new Runnable()
        {

            @Override
            public void run()
            {
                long seq = getSyncSeq();
                // On success the DAO is given the sync seq before pending items are checked. On
                // failure a retry is tried only if mIsUnResend is set and the network is up;
                // otherwise the flag is reset for the next round.
                if(errCode == 0)
                {
                    PbQcMsgDao.onSyncSuccess(seq);
                    checkOplogToSend(seq, errCode);
                }
                else if(mIsUnResend && NetworkUtil.isNetworkConnected())
                {
                    checkOplogToSend(seq, errCode);
                }
                else
                {
                    mIsUnResend = true;
                }
            }

        });
    }

    private void checkOplogToSend(long seq, int errCode)
    {
        ArrayList<ProtocolContacts.QcMsgItem> tempSendList = new ArrayList<ProtocolContacts.QcMsgItem>();
        
        // Only the size of the list matters here; the returned sequence is ignored.
        PbQcMsgDao.getOpLogList(seq, tempSendList);
        // Example: after a failure with the flag set, another sync is requested and the flag is
        // cleared. If that one fails too, the else branch in doAfterSyncFinish sets the flag back
        // without retrying. After a success with nothing pending, the first call still resyncs
        // once and the next stops.
        if(mIsUnResend || tempSendList.size() > 0)
        {
            WwLog.i("doAfterSyncFinish ", "doSendSyncReq again doAfterSyncFinish errCode: ", errCode,
                    " syncSeq: ", seq, " size: ", tempSendList.size());
            mIsUnResend = false;
            SyncHelper.getSingleInstance().doSendSyncReq(7);
        }
        else
        {
            mIsUnResend = true;
        }
    }
    
    @Override
    public void setIsUnResend(boolean isUnResend)
    {
       mIsUnResend = isUnResend;
    }
}
