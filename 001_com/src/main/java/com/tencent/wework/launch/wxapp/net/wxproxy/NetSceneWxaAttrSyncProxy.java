package com.tencent.wework.launch.wxapp.net.wxproxy;

import com.tencent.mm.protocal.protobuf.WxaAttrSyncRequest;
import com.tencent.mm.protocal.protobuf.WxaAttrSyncResponse;

/**
 * Binds the generic proxy base to the WxaAttrSync request and response protobuf types, with no
 * members.
 */
public class NetSceneWxaAttrSyncProxy extends NetSceneProxy<WxaAttrSyncRequest, WxaAttrSyncResponse> {

}
