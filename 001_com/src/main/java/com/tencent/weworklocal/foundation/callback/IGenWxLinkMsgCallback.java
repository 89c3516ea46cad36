/*
 * Callback taking an error code and an already parsed document share response.
 */
package com.tencent.weworklocal.foundation.callback;

import com.tencent.wework.qydisk.proto.WeDocProto;

public interface IGenWxLinkMsgCallback {

  void onResult(int errCode, WeDocProto.DocShareRsp data);
}
