// Stand-in for the mini-program runtime's parcel transfer of protobuf messages: class name and bytes.
package com.tencent.luggage.login.account.tdi.ipc;

import android.os.Parcel;
import com.tencent.mm.protobuf.BaseProtoBuf;
import java.io.IOException;

public class MMProtoBufTransfer {
    public void writeToParcel(BaseProtoBuf message, Parcel parcel) {
        if (message == null) {
            parcel.writeString(null);
            return;
        }
        parcel.writeString(message.getClass().getName());
        try {
            parcel.writeByteArray(message.toByteArray());
        } catch (IOException e) {
            parcel.writeByteArray(new byte[0]);
        }
    }

    public BaseProtoBuf readFromParcel(Parcel parcel) {
        String name = parcel.readString();
        if (name == null) {
            return null;
        }
        byte[] bytes = parcel.createByteArray();
        try {
            BaseProtoBuf message = (BaseProtoBuf) Class.forName(name).getDeclaredConstructor().newInstance();
            return message.parseFrom(bytes == null ? new byte[0] : bytes);
        } catch (Exception e) {
            return null;
        }
    }
}
