/*
 * Decodes a length-prefixed list of TCDUser records: it reads a type tag, then an int count, then
 * one user per element through TCDUserReader.
 */
package com.tencent.tcd.serial;

import com.tencent.tcd.bean.TCDUser;
import com.tencent.tcd.jni.ProtocolCodec;
import com.tencent.tcd.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TCDUserListReader {

    private List<TCDUser> users = new ArrayList<>();

    public static List<TCDUser> read(ProtocolCodec.Decoder decoder) throws IOException {
        TCDUserListReader userListReader = new TCDUserListReader();
        byte fieldType = decoder.readType();
        boolean isObject = decoder.isRecordEnd(fieldType);
        // If isRecordEnd rejects the tag, the list comes back empty rather than null. An element
        // can be null when TCDUserReader meets a non-object tag.
        if (isObject) {
            int size = decoder.readInt();
            for (int i = 0; i < size; ++i) {
                TCDUser user = TCDUserReader.read(decoder);
                userListReader.users.add(user);
            }
        } else {
            Logger.getLogger("TCDReadWrap").log("List<TCDUser> jni passed param is not object(null:%b)", decoder.isNullType(fieldType));
        }
        return userListReader.users;
    }
}
