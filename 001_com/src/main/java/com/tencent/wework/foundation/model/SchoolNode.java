/*
 * Represents one node of a native school tree, either a class party or a user, as reported by
 * getType against NodeType. Party data travels as WwNewHomeSchool.SchoolParty protobuf bytes.
 * Children, parent node and user come back as Java wrappers built by native calls. Equality and
 * hashing use only the party's type and parentid, fetched from native code on each call. Handles
 * are allocated and freed with type code 3, and parcelling passes a native copy of the handle.
 */
package com.tencent.wework.foundation.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.Objects;

import com.google.protobuf.nano.MessageNano;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.foundation.common.StdNativeHandleHolder;
import com.tencent.wework.foundation.model.pb.Common;
import com.tencent.wework.foundation.model.pb.WwNewHomeSchool;

public class SchoolNode extends StdNativeHandleHolder implements Parcelable {

    public static final Parcelable.Creator<SchoolNode> CREATOR = new Parcelable.Creator<SchoolNode>() {
        public SchoolNode createFromParcel(Parcel source) {
            return new SchoolNode(source);
        }

        public SchoolNode[] newArray(int size) {
            return new SchoolNode[size];
        }
    };


    private SchoolNode(long handle) {
        init(handle);
    }

    protected SchoolNode(Parcel source) {
        long handle = source.readLong();
        Log.w("SchoolNode", "SchoolNode Parcel handle =", handle);
        init(handle);
    }

    private void init(long handle) {
        if (handle == 0L) {
            Log.e("SchoolNode", "handle = 0");
            Log.printStackTrace("SchoolNode invalid handle", "");
        }
        mNativeHandle = handle;
    }

    @Override
    protected void finalize() {
        if (mNativeHandle != 0L) {
            Log.w("SchoolNode", "SchoolNode finalize handle =", mNativeHandle);
            Free(3);
            mNativeHandle = 0L;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        long cpyHandle = nativeCopy(mNativeHandle);
        dest.writeLong(cpyHandle);
    }

    public interface NodeType {
        int NodeType_Party = 0;     //班级
        int NodeType_User = 1;      //用户
    }

    public static SchoolNode NewSchoolNode() {
        return (SchoolNode) NewObject(3);
    }

    public int getType() {
        return nativeGetType(mNativeHandle);
    }

    /**
     * Fetches and parses on every call; null when the bytes do not parse.
     */
    public WwNewHomeSchool.SchoolParty getParty() {
        byte[] party = nativeGetParty(mNativeHandle);
        try {
            return WwNewHomeSchool.SchoolParty.parseFrom(party);
        } catch (Exception e) {
            Log.w("SchoolNode", "getParty() Exception. ", e);
            return null;
        }
    }

    /**
     * Serialization or native failures are logged and swallowed, so the caller gets no signal that
     * the party was not stored.
     */
    public void setParty(WwNewHomeSchool.SchoolParty party) {
        try {
            nativeSetParty(mNativeHandle, MessageNano.toByteArray(party));
        } catch (Exception e) {
            Log.w("SchoolNode", "setParty Exception. ", e);
        }
    }

    public User getUserInfo() {
        return nativeGetUserInfo(mNativeHandle);
    }

    public SchoolNode[] getSubNodeList() {
        return nativeGetSubNodeList(mNativeHandle);
    }

    public void setSubNodeList(SchoolNode[] subNodeList) {
        nativeSetSubNodeList(mNativeHandle, subNodeList);
    }

    public SchoolNode getParentNode() {
        return nativeGetParentNode(mNativeHandle);
    }

    /**
     * Null when the native bytes do not parse.
     */
    public Common.UserInfo getParentUserInfo() {
        byte[] bytes = nativeGetParentUserInfo(mNativeHandle);
        Common.UserInfo userInfo = null;
        try {
            userInfo = Common.UserInfo.parseFrom(bytes);
        } catch (Exception e) {
            Log.w("SchoolNode", "getParentUserInfo() Exception. ", e);
        }
        return userInfo;
    }

    /**
     * Two nodes match when both have a parsable party with the same type and parentid; other party
     * fields and getType are ignored. If either party is null the result is false, even for the
     * same instance. Each node's party is fetched and parsed twice here.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof SchoolNode)) return false;

        SchoolNode node = (SchoolNode)obj;
        if (node.getParty() == null || getParty() == null) {
            return false;
        }
        WwNewHomeSchool.SchoolParty thisParty = this.getParty();
        WwNewHomeSchool.SchoolParty party = node.getParty();
        return thisParty.type == party.type && thisParty.parentid == party.parentid;
    }

    /**
     * Matches equals by hashing only type and parentid. For example, type 0 and parentid 5 give
     * 31*(31*1+0)+5 = 966. A node without a parsable party hashes to 0.
     */
    @Override
    public int hashCode() {
        WwNewHomeSchool.SchoolParty party = getParty();
        if (party == null) {
            return 0;
        }
        return Objects.hash(party.type, party.parentid);
    }


    private native int nativeGetType(long handle);

    private native byte[] nativeGetParty(long handle);

    private native void nativeSetParty(long handle, byte[] party);

    private native User nativeGetUserInfo(long handle);

    private native SchoolNode[] nativeGetSubNodeList(long handle);

    private native void nativeSetSubNodeList(long handle, SchoolNode[] subNodeList);

    private native long nativeCopy(long handle);

    private native SchoolNode nativeGetParentNode(long handle);

    private native byte[] nativeGetParentUserInfo(long handle);

}
