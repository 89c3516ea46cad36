/*
 * Renews the session key. The constructor serializes a request carrying the current session key,
 * encrypts it with the caller's random key and keeps that key to decrypt the reply. A reply with a
 * result is saved and pushed into NetTaskHelper as the new uuid, session key and rKey.
 * doSomethingSync is called after that.
 */
package com.tencent.pb.contact.model;

import com.google.protobuf.nano.MessageNano;
import com.tencent.pb.account.AccountInfoDao;
import com.tencent.pb.common.network.NetSceneBase;
import com.tencent.pb.common.network.NetTaskHelper;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.pb.common.util.CryptorUtils;
import com.tencent.wework.common.utils.Log;

import java.nio.charset.StandardCharsets;

public class NetSceneRefreshKey
        extends NetSceneBase {
  private byte[] mRandomKey = null;
  
  public NetSceneRefreshKey(byte[] sessionKeyBuf, byte[] randomKey)
  {
    this.mRandomKey = randomKey;
    
    ProtocolContacts.CSRefreshKeyReq req = new ProtocolContacts.CSRefreshKeyReq();
    byte[] sendbuf = null;
    try {
      req.sessionKey = new String(sessionKeyBuf, StandardCharsets.UTF_8);
      byte[] in = MessageNano.toByteArray(req);
      sendbuf = CryptorUtils.aesEncrypt(in, randomKey);
    }
    catch (Exception ex)
    {
      Log.w("NetSceneBase", "NetSceneRefreshKey ", ex);
    }
    Log.d("NetSceneRefreshKey", "NetSceneRefreshKey sessionKey set");
    // If serializing or encrypting threw above, sendbuf is still null here and is passed on as is.
    setReqData(57, sendbuf);
    setUseNetType(3);
  }
  
  public Object data2Resp(int svrRetCode, byte[] bytes)
  {
    Log.w("NetSceneRefreshKey", "data2Resp svrRetCode: ", Integer.valueOf(svrRetCode));
    ProtocolContacts.SCRefreshKeyResp resp = null;
    // Non-zero codes leave resp null, and only the refresh flag is reset.
    if (svrRetCode == 0)
    {
      byte[] respBuf = CryptorUtils.aesDecrypt(bytes, this.mRandomKey);
      if (respBuf != null) {
        try
        {
          resp = ProtocolContacts.SCRefreshKeyResp.parseFrom(respBuf);
        }
        catch (Exception ex)
        {
          Log.w("NetSceneBase", "NetSceneRefreshKey Exception onRespUpActResultReq ", ex);
        }
      }
      if ((resp != null) && (resp.result != null))
      {
        Log.w("NetSceneRefreshKey", "NetSceneRefreshKey data2Resp uuid: ", resp.result.uuid);
        byte[] saveBuf = MessageNano.toByteArray(resp.result);
        
        AccountInfoDao.saveActiveResult(saveBuf);

        // Runs after saving, so the stored result and the in-memory self info agree before
        // doSomethingSync is called.
        NetTaskHelper.getSingleInstance().updateSelfInfo(resp.result.uuid, resp.result.sessionKey, resp.result.rKey);

        NetTaskHelper.getSingleInstance().doSomethingSync();
      }
    }
    // Reset on every path, including failed decryption or parsing.
    NetTaskHelper.getSingleInstance().setIsRefresh(false);
    return resp;
  }
  
  public String getCmdTag()
  {
    return "CsCmd.Cmd_CSRefreshKeyReq";
  }
  
  public int getType()
  {
    return 701;
  }
}
