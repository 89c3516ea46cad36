package com.tencent.wework.launch.wxapp.net.wxproxy;

import com.tencent.mm.protocal.protobuf.GetTestCodeDownloadInfoRequest;
import com.tencent.mm.protocal.protobuf.GetTestCodeDownloadInfoResponse;

/**
 * Binds the generic proxy base to the GetTestCodeDownloadInfo request and response protobuf types,
 * and adds no members.
 */
public class NetSceneGetTestCodeDownloadInfoProxy extends NetSceneProxy<GetTestCodeDownloadInfoRequest, GetTestCodeDownloadInfoResponse> {

}
