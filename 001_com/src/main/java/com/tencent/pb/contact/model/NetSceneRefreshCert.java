/*
 * Fetches a new server certificate. The constructor sends the current certificate version with a
 * random 16-character key. The reply is AES-decrypted with that key's bytes, so only this instance
 * can read its own reply. An accepted certificate is saved, turned into a public-key string and
 * handed to NetTaskHelper with its version.
 */
package com.tencent.pb.contact.model;

import com.google.protobuf.nano.MessageNano;
import com.tencent.pb.account.AccountInfoDao;
import com.tencent.pb.common.network.NetSceneBase;
import com.tencent.pb.common.network.NetTaskHelper;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.pb.common.util.CryptorUtils;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;

public class NetSceneRefreshCert
        extends NetSceneBase
{
  private String mRandomCertKey = null;
  
  public NetSceneRefreshCert(int curVersion)
  {
    ProtocolContacts.CSRefreshCertReq req = new ProtocolContacts.CSRefreshCertReq();
    mRandomCertKey = StringUtil.getRandomString(16);
    req.curCertVersion = curVersion;
    req.respRandomKey = mRandomCertKey;
    Log.d("NetSceneRefreshCert", "NetSceneRefreshCert doSendRefreshCertReq version=", Integer.valueOf(curVersion));
    setReqData(59, req);
    setUseNetType(3);
  }

  public String getCmdTag()
  {
    return "CsCmd.Cmd_CSRefreshCertReq";
  }
  
  public int getType()
  {
    return 702;
  }
  
  public Object data2Resp(int svrRetCode, byte[] bytes)
  {
    Log.d("NetSceneRefreshCert", "NetSceneRefreshCert data2Resp svrRetCode: ", Integer.valueOf(svrRetCode));
    ProtocolContacts.SCRefreshCertResp resp = null;
    // A non-zero server code skips decryption, so resp stays null, but the refresh flag below is
    // still cleared.
    if (svrRetCode == 0)
    {
      byte[] respBuf = CryptorUtils.aesDecrypt(bytes, this.mRandomCertKey.getBytes());
      if (respBuf != null) {
        try
        {
          resp = ProtocolContacts.SCRefreshCertResp.parseFrom(respBuf);
        }
        catch (Exception ex)
        {
          Log.w("NetSceneBase", "NetSceneRefreshCert Exception onRespRefreshCertReq ", ex);
        }
      }
      // The certificate is accepted only if its MD5 matches the digest sent with it. On a mismatch
      // nothing is saved, though the parsed resp is still returned.
      if ((resp != null) && (resp.cert != null) && (resp.certMd5 != null) && (CryptorUtils.md5(resp.cert).equals(resp.certMd5)))
      {
        byte[] respData = MessageNano.toByteArray(resp);
        AccountInfoDao.savePublicKey(respData);
        String pulbicKeyStr = StringUtil.getPulbicKeyStr(resp.cert);
        Log.d("NetSceneRefreshCert", "NetSceneRefreshCert data2Resp resp.cert: ", resp.cert, " pulbicKeyStr: ", pulbicKeyStr, " resp.certVersion: ", Integer.valueOf(resp.certVersion));
        NetTaskHelper.getSingleInstance().updatePublicCert(pulbicKeyStr, resp.certVersion);
      }
    }
    // Clears the refresh flag on every path, success or failure.
    NetTaskHelper.getSingleInstance().setIsRefresh(false);
    return resp;
  }
}
