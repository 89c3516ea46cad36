/*
 * Wraps a nano-protobuf message that can be passed in an Android Parcel. It has public fields for
 * a conversation id, an app id, an open scene, a bind flag and a user name. The class also defines
 * SCENE_ integer constants numbered 1 through 13, declared in mixed order.
 */
package com.tencent.moai.platform.osslog.nano;

import android.os.Parcelable;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.android.ParcelableExtendableMessageNano;
import com.google.protobuf.nano.android.ParcelableMessageNanoCreator;

import java.io.IOException;

public interface OssLog80001183 {

    public static final class OssLogOpenMiniprogramReq extends ParcelableExtendableMessageNano<OssLogOpenMiniprogramReq> {
        /**
         * volatile lets the unlocked check in emptyArray see a fully built array.
         */
        private static volatile OssLogOpenMiniprogramReq[] _emptyArray;
        public static final int SCENE_EXTERNAL_GROUP = 5;
        public static final int SCENE_ATTACHPLUS = 6;
        /**
         * Numeric fields default to 0, while appid and username stay null until they are assigned.
         */
        public long convid = 0;
        public byte[] appid;
        public long openscene = 0;
        public long isbindweapp = 0;
        public byte[] username;
        /**
         * Lets Android rebuild instances from a Parcel, using the class passed to
         * ParcelableMessageNanoCreator.
         */
        public static final Parcelable.Creator<OssLogOpenMiniprogramReq> CREATOR = new ParcelableMessageNanoCreator<>(OssLogOpenMiniprogramReq.class);
        public static final int SCENE_TOOLS = 7;
        public static final int SCENE_BANNER = 8;
        public static final int SCENE_PROFILE = 9;
        public static final int SCENE_PERSINALWXA = 10;
        public static final int SCENE_APPLICATIONMSG = 11;
        public static final int SCENE_ROTMSG = 12;
        public static final int SCENE_FAV = 13;
        public static final int SCENE_INTERNAL_GROUP = 3;
        public static final int SCENE_INTERNAL_SINGLE = 2;
        public static final int SCENE_EXTERNAL_SINGLE = 4;
        public static final int SCENE_WORKSPACE = 1;

        /**
         * Double-checked lazy creation of one zero-length array that all callers share. The inner
         * null check stops two threads from each creating an array after waiting on
         * InternalNano.LAZY_INIT_LOCK.
         */
        public static OssLogOpenMiniprogramReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new OssLogOpenMiniprogramReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return null;
        }
    }
}
