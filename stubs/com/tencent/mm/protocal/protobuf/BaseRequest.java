// Stand-in for the mini-program runtime's protobuf message BaseRequest; BaseProtoBuf encodes the fields listed in fieldOrder.
package com.tencent.mm.protocal.protobuf;

import com.tencent.mm.protobuf.BaseProtoBuf;
import com.tencent.mm.protobuf.ByteString;

public class BaseRequest extends BaseProtoBuf {
    public ByteString SessionKey;
    public int Uin;
    public ByteString DeviceID;
    public int ClientVersion;
    public ByteString DeviceType;
    public int Scene;

    @Override
    protected String[] fieldOrder() {
        return new String[]{"SessionKey", "Uin", "DeviceID", "ClientVersion", "DeviceType", "Scene"};
    }
}
