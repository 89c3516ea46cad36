package com.tencent.wework.launch.wxapp.net.wxproxy;

import com.tencent.mm.protocal.protobuf.GetWxaAppCDNDownloadUrlRequest;
import com.tencent.mm.protocal.protobuf.GetWxaAppCDNDownloadUrlResponse;

/**
 * Binds the generic proxy base to the GetWxaAppCDNDownloadUrl request and response protobuf types,
 * and adds no members.
 */
public class NetSceneGetWxaAppCDNDownloadUrlProxy extends NetSceneProxy<GetWxaAppCDNDownloadUrlRequest, GetWxaAppCDNDownloadUrlResponse> {

}
