/*
 * Requests server configuration for this device and stores it when the reply arrives. The
 * constructor fills the request with device info and a fixed list of field type ids. data2Resp
 * parses the reply, saves the raw bytes and turns each item into a key-to-string entry for
 * AccountEngine. It then asks NetTaskHelper to refresh its server IP settings.
 */
package com.tencent.pb.contact.model;

import android.util.SparseArray;

import com.tencent.pb.account.AccountInfoDao;
import com.tencent.pb.common.network.NetSceneBase;
import com.tencent.pb.common.network.NetTaskHelper;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WeworkUtil;

import java.nio.charset.StandardCharsets;

public class NetSceneGetConfig extends NetSceneBase
{
  public NetSceneGetConfig()
  {
    ProtocolContacts.DeviceInfo deviceInfo = WeworkUtil.getDeviceInfo();
    
    ProtocolContacts.CSGetConfigReq req = new ProtocolContacts.CSGetConfigReq();
    req.info = deviceInfo;
    req.fieldType = new int[] { 50002, 62, 73, 53, 54, 55, 56, 57, 74, 58, 59, 60, 69, 70 };
    
    setReqData(97, req);
    Log.d("NetSceneBase", "NetSceneGetConfig setReqData");
  }
  
  public Object data2Resp(int svrRetCode, byte[] bytes)
  {
    Log.d("NetSceneBase", "NetSceneGetConfig svrRetCode: ", Integer.valueOf(svrRetCode));
    ProtocolContacts.SCGetConfigResp resp = null;
    try
    {
      if (bytes != null) {
        resp = ProtocolContacts.SCGetConfigResp.parseFrom(bytes);
      }
    }
    catch (Exception ex)
    {
      Log.w("NetSceneBase", "svrRetCode Exception parse onRespGetConfigReq", ex);
    }
    
    // A missing body or a parse failure returns null before anything is saved and before the IP
    // refresh is triggered.
    if (resp == null) {
      return null;
    }
    
    AccountInfoDao.saveActiveConfig(bytes);
    if ((resp != null) && (resp.item != null) && (resp.item.length > 0))
    {
      SparseArray config = new SparseArray(2);
      for (ProtocolContacts.ProfileItem profileItem : resp.item)
      {
        int key = profileItem.confItem.fieldName;
        byte[] valueBytes = profileItem.confItem.fieldValue;
        // Each value is decoded as UTF-8; a failure here skips only this item and keeps the
        // others.
        try
        {
          String value = new String(valueBytes, StandardCharsets.UTF_8);
          config.put(key, value);
          Log.w("NetSceneBase", "NetSceneGetConfig key: ", Integer.valueOf(key), " value: ", value);
        }
        catch (Exception ex2) {}
      }
      // Config is replaced only when at least one item arrived, but the IP refresh below runs in
      // either case.
      AccountEngine.setConfig(config);
    }
    else
    {
      Log.w("NetSceneBase", "NetSceneGetConfig key size is 0");
    }
    NetTaskHelper.getSingleInstance().notifyUpdateServerIpConfig();
    return resp;
  }
  
  public String getCmdTag()
  {
    return "CsCmd.Cmd_CSGetConfigReq";
  }
  
  public int getType()
  {
    return 703;
  }
}
