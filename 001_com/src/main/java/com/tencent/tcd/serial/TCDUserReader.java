/*
 * Decodes one TCDUser. read checks the type tag and, for an object, passes this visitor to
 * decoder.accept, and visit then fills a new user from the values that follow.
 */
package com.tencent.tcd.serial;

import com.tencent.tcd.bean.TCDUser;
import com.tencent.tcd.jni.ProtocolCodec;
import com.tencent.tcd.util.Logger;

import java.io.IOException;

public class TCDUserReader implements ProtocolCodec.DecodeVisitor {

    private TCDUser user = null;

    public static TCDUser read(ProtocolCodec.Decoder decoder) throws IOException {
        TCDUserReader userReader = new TCDUserReader();
        byte fieldType = decoder.readType();
        boolean isObject = decoder.isObjectType(fieldType);
        if (isObject) {
            decoder.accept(userReader);
        } else {
            Logger.getLogger("TCDReadWrap").log("TCDUser jni passed param is not object(null:%b)", decoder.isNullType(fieldType));
        }
        // Null when the tag is not an object, or if visit never runs.
        return userReader.user;
    }

    @Override
    public ProtocolCodec.DecodeVisitor visit(final ProtocolCodec.Decoder decoder) throws IOException {
        user = new TCDUser();
        // The six values are read in wire order corpId, nickName, tcdUId, role, platform,
        // discoveryInfo. A cast throws ClassCastException when a slot holds another type.
        user.corpId = (String) decoder.readValue();
        user.nickName = (String) decoder.readValue();
        user.tcdUId = (String) decoder.readValue();
        user.role = (Integer) decoder.readValue();
        user.platform = (Integer) decoder.readValue();
        user.discoveryInfo = (String) decoder.readValue();
        return this;
    }
}
