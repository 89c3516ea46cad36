package com.tencent.wework.launch.wxapp.net.wxproxy;

import com.tencent.mm.protocal.protobuf.RequestProtoBuf;
import com.tencent.mm.protocal.protobuf.ResponseProtoBuf;

/**
 * Generic base that pairs a request protobuf type with its response type and declares no members.
 */
public abstract class NetSceneProxy<_Req extends RequestProtoBuf, _Resp extends ResponseProtoBuf> {

}
