/*
 * Parcelable result that carries one flag, whether the previewed file was deleted, so it can be
 * put in an Intent or Bundle.
 */
package com.tencent.wework.msg.api;

import android.os.Parcel;
import android.os.Parcelable;

public class FileDownloadPreviewActivity_EditResult implements Parcelable {

    public boolean deleted;

    public FileDownloadPreviewActivity_EditResult() {
        this.deleted = false;
    }

    public FileDownloadPreviewActivity_EditResult(Parcel in) {
        // Must read exactly what writeToParcel writes, in the same order; any non-zero byte reads
        // back as true.
        deleted = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (deleted ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<FileDownloadPreviewActivity_EditResult> CREATOR = new Creator<FileDownloadPreviewActivity_EditResult>() {
        @Override
        public FileDownloadPreviewActivity_EditResult createFromParcel(Parcel in) {
            return new FileDownloadPreviewActivity_EditResult(in);
        }

        @Override
        public FileDownloadPreviewActivity_EditResult[] newArray(int size) {
            return new FileDownloadPreviewActivity_EditResult[size];
        }
    };
}
