/*
 * Holds a native rule record through mNativeHandle. The record has a rule id, an all-parent flag,
 * a customer label list and a parent list carried as protobuf bytes, and a TeacherItem array
 * exchanged as objects. Each accessor is a thin native call with the current handle. Getters that
 * parse protobuf return null when parsing fails. Parcelling sends a native copy of the handle, and
 * the handle is released through Free, which zeroes it so later releases do nothing.
 */
package com.tencent.wework.foundation.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.protobuf.nano.MessageNano;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.foundation.common.StdNativeHandleHolder;
import com.tencent.wework.foundation.model.pb.WwHomeschool;
import com.tencent.wework.foundation.model.pb.WwUserLabel;

public class SchoolAddRuleModel extends StdNativeHandleHolder implements Parcelable {
    public static final Parcelable.Creator<SchoolAddRuleModel> CREATOR = new Parcelable.Creator<SchoolAddRuleModel>() {
        public SchoolAddRuleModel createFromParcel(Parcel source) {
            return new SchoolAddRuleModel(source);
        }

        public SchoolAddRuleModel[] newArray(int size) {
            return new SchoolAddRuleModel[size];
        }
    };

    private SchoolAddRuleModel(long handle) {
        init(handle);
    }

    protected SchoolAddRuleModel(Parcel source) {
        long handle = source.readLong();
        Log.w("SchoolAddRuleModel", "SchoolAddRuleModel Parcel handle =", handle);
        init(handle);
    }

    private void init(long handle) {
        if (handle == 0L) {
            Log.e("SchoolAddRuleModel", "handle = 0");
            Log.printStackTrace("SchoolAddRuleModel invalid handle", "");
        }
        mNativeHandle = handle;
    }

    @Override
    protected void finalize() {
        if (mNativeHandle != 0L) {
            Log.w("SchoolAddRuleModel", "SchoolAddRuleModel finalize handle =", mNativeHandle);
            // Free already zeroes the handle when nativeFree succeeds. This assignment also covers
            // the case where nativeFree threw and Free only logged it.
            Free(1);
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

    /**
     * Overrides the inherited release. nativeFree runs only for a non-zero handle, and the handle
     * is zeroed right after, so a second call, such as finalize after an explicit Free, does
     * nothing. Any Throwable is logged rather than rethrown, which keeps finalize from throwing.
     */
    @Override
    public void Free(int nativeType) {
        try {
            if (mNativeHandle != 0L) {
                nativeFree(mNativeHandle, nativeType);
                mNativeHandle = 0L;
            }
        } catch (Throwable e) {
            Log.w("SchoolAddRuleModel", "Free ", e);
        }
    }

    public static SchoolAddRuleModel NewSchoolAddRuleModel() {
        return (SchoolAddRuleModel) NewObject(1);
    }

    /**
     * The rule id has no setter here; it is only read from the native record.
     */
    public long getRuleId() {
        return nativeGetRuleId(mNativeHandle);
    }
    private native long nativeCopy(long handle);

    private native long nativeGetRuleId(long handle);

    public boolean allParent() {
        return nativeAllParent(mNativeHandle);
    }
    private native boolean nativeAllParent(long handle);

    public void setAllParent(boolean allParent) {
        nativeSetAllParent(mNativeHandle, allParent);
    }
    private native void nativeSetAllParent(long handle, boolean allParent);

    /**
     * Returns null rather than throwing when the native bytes do not parse.
     */
    public WwUserLabel.WWContactCustomerLabelFullInfoList getLabelFullList() {
        byte[] bs = nativeGetLabelFullList(mNativeHandle);

        WwUserLabel.WWContactCustomerLabelFullInfoList ret = null;
        try {
            ret = WwUserLabel.WWContactCustomerLabelFullInfoList.parseFrom(bs);
        } catch (Exception e) {
            Log.w("SchoolAddRuleModel", "getLabelFullList()", e);
        }
        return ret;
    }
    private native byte[] nativeGetLabelFullList(long handle);

    /**
     * The list is serialized here with MessageNano.toByteArray; the native side receives only
     * bytes.
     */
    public void setLabelFullList(WwUserLabel.WWContactCustomerLabelFullInfoList labelFullList) {
        nativeSetLabelFullList(mNativeHandle, MessageNano.toByteArray(labelFullList));
    }
    private native void nativeSetLabelFullList(long handle, byte[] bytes);

    /**
     * Same contract as getLabelFullList: null when parsing fails.
     */
    public WwHomeschool.SchoolParentDataList getParents() {
        byte[] bs = nativeGetParents(mNativeHandle);

        WwHomeschool.SchoolParentDataList ret = null;
        try {
            ret = WwHomeschool.SchoolParentDataList.parseFrom(bs);
        } catch (Exception e) {
            Log.w("SchoolAddRuleModel", "getParents()", e);
        }
        return ret;
    }
    private native byte[] nativeGetParents(long handle);

    public void setParents(WwHomeschool.SchoolParentDataList parentList) {
        nativeSetParents(mNativeHandle, MessageNano.toByteArray(parentList));
    }
    private native void nativeSetParents(long handle, byte[] bytes);

    /**
     * Teachers cross the native boundary as TeacherItem objects rather than protobuf bytes, and
     * each element carries its own native handle.
     */
    public TeacherItem[] getTeachers() {
        return nativeGetTeachers(mNativeHandle);
    }
    private native TeacherItem[] nativeGetTeachers(long handle);

    public void setTeachers(TeacherItem[] teachers) {
        nativeSetTeachers(mNativeHandle, teachers);
    }
    private native void nativeSetTeachers(long handle, TeacherItem[] bytes);
}
