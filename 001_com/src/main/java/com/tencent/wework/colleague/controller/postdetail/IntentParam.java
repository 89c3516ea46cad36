/*
 * Carries the parameters for opening a post's detail screen through an Intent as a Parcelable: a
 * scene number, the post id protobuf and an h5 code string. writeToParcel and the Parcel
 * constructor must keep the same field order: int, then length-prefixed protobuf bytes, then
 * string. The protobuf travels as its serialized bytes preceded by their length, which
 * readMessageNano uses to size its buffer.
 */
package com.tencent.wework.colleague.controller.postdetail;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.tencent.weworklocal.foundation.model.pb.ColleagueBbsProtocol;

public class IntentParam implements Parcelable {
    static final String KEY_POST_PARAM = "key_post_param";

    public int fromScene = 0;
    public ColleagueBbsProtocol.BBSPostId postId = new ColleagueBbsProtocol.BBSPostId();
    public String h5code = "";

    public IntentParam() {
    }

    protected IntentParam(Parcel in) {
        fromScene = in.readInt();
        // If the bytes fail to parse, postId becomes null rather than an empty id.
        postId = readMessageNano(in, new ColleagueBbsProtocol.BBSPostId());
        h5code = in.readString();
    }

    public static final Creator<IntentParam> CREATOR = new Creator<IntentParam>() {
        @Override
        public IntentParam createFromParcel(Parcel in) {
            return new IntentParam(in);
        }

        @Override
        public IntentParam[] newArray(int size) {
            return new IntentParam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    static void writeMessageNanoToParcel(Parcel parcel, MessageNano message) {
        final byte[] bytes = MessageNano.toByteArray(message);
        parcel.writeInt(bytes.length);
        // writeByteArray writes its own length as well, so the stream holds the length twice;
        // readByteArray consumes the second copy after readMessageNano reads the first.
        parcel.writeByteArray(bytes);
    }

    static <T extends MessageNano> T readMessageNano(Parcel parcel, T message) {
        final byte[] bytes = new byte[parcel.readInt()];
        parcel.readByteArray(bytes);
        try {
            // mergeFrom fills the passed-in message and returns it; a parse error yields null
            // instead.
            return MessageNano.mergeFrom(message, bytes);
        } catch (InvalidProtocolBufferNanoException e) {
            return null;
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(fromScene);
        writeMessageNanoToParcel(parcel, postId);
        // A null h5code is written as an empty string, so an object read back holds "" there.
        parcel.writeString(h5code == null ? "" : h5code);
    }
}
