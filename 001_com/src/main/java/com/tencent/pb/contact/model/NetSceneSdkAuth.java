/*
 * Activates the SDK with an app id, client identifier and code. A random 16-character temporary
 * key goes out with the request and later AES-decrypts the reply. On a result, the account data is
 * saved and NetTaskHelper gets the new uuid, session key and rKey. The long link is then reset and
 * all sync caches are cleared.
 */
package com.tencent.pb.contact.model;

import com.google.protobuf.nano.MessageNano;
import com.tencent.pb.account.AccountInfoDao;
import com.tencent.pb.common.network.NetSceneBase;
import com.tencent.pb.common.network.NetTaskHelper;
import com.tencent.pb.common.network.SyncSeqHelper;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.pb.common.util.CryptorUtils;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;

public class NetSceneSdkAuth
        extends NetSceneBase
{
  private String mRandomKey = null;
  
  public NetSceneSdkAuth(String appId, String identifier, String code)
  {
    this.mRandomKey = StringUtil.getRandomString(16);
    ProtocolContacts.CSSDKActiveReq req = new ProtocolContacts.CSSDKActiveReq();
    req.appId = appId;
    req.clientId = identifier;
    req.code = code;
    req.tmpKey = this.mRandomKey;
    setReqData(219, req);
  }
  
  public Object data2Resp(int svrRetCode, byte[] bytes)
  {
    ProtocolContacts.SCSDKActiveResp resp = null;
    // Any parse exception is logged and leaves resp null, so nothing is saved. Unlike the refresh
    // scenes, no refresh flag is touched here.
    if (svrRetCode == 0)
    {
      byte[] dec = CryptorUtils.aesDecrypt(bytes, this.mRandomKey.getBytes());
      try {
        resp = ProtocolContacts.SCSDKActiveResp.parseFrom(dec);
      } catch (Exception e) {
        Log.w("NetSceneBase", "NetSceneSdkAuth Exception data2Resp ", e);
      }
      if ((resp != null) && (resp.result != null))
      {
        byte[] dataBuf = MessageNano.toByteArray(resp.result);
        
        AccountInfoDao.saveActiveResult(dataBuf);
        
        NetTaskHelper.getSingleInstance().updateSelfInfo(resp.result.uuid, resp.result.sessionKey, resp.result.rKey);
        // The link reset and cache clearing follow the new credentials being set.
        NetTaskHelper.getSingleInstance().resetLonglink();
        SyncSeqHelper.clearAllSyncCache();
      }
    }
    return resp;
  }
  
  public String getCmdTag()
  {
    return "CsCmd.Cmd_CSSDKActiveReq";
  }
  
  public int getType()
  {
    return 700;
  }
}
