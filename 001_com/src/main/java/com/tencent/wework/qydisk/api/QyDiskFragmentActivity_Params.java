/*
 * Parcelable bundle of options for the disk file picker screen, such as size checks, type filters,
 * a selection limit and a target conversation. Fields are public and mutable. The Parcel
 * constructor reads them back in exactly the order that writeToParcel writes them.
 */
package com.tencent.wework.qydisk.api;

import android.os.Parcel;
import android.os.Parcelable;

public class QyDiskFragmentActivity_Params implements Parcelable {
    public boolean checkFileSize = false;// 是否开启文件大小校验
    public int maxFileSize;// 文件大小上限
    public String maxFileSizeWarnText; //文件超出大小限制后的提示文本
    public String selectOkText; //文件选择完成后的按钮文本
    public String filterSupportFileType;//过滤支持的文件类型，传空表示全部支持
    public boolean onlyEntityFile;//是否只能选择实体文件
    public long toConversationId;//目标会话ID
    public String[] disableFileTypes;//过滤不选中的文件类型
    public int maxSelectedCountLimit;//最多能选择的数量
    public String[] uploadPreOrderIds;
    public int extraFlag;// 扩展Flag
    public boolean isFromDocQuickView = false;// 是否文档快速视图进入


    public QyDiskFragmentActivity_Params() {
    }

    /**
     * Booleans travel as one byte each, written as 1 or 0 and read back as true for any nonzero
     * byte; checkFileSize true becomes byte 1, which reads as true.
     */
    protected QyDiskFragmentActivity_Params(Parcel in) {
        checkFileSize = in.readByte() != 0;
        maxFileSize = in.readInt();
        maxFileSizeWarnText = in.readString();
        selectOkText = in.readString();
        filterSupportFileType = in.readString();
        onlyEntityFile = in.readByte() != 0;
        toConversationId = in.readLong();
        // createStringArray returns null when null was written, so a null disableFileTypes or
        // uploadPreOrderIds stays null after the round trip.
        disableFileTypes = in.createStringArray();
        maxSelectedCountLimit = in.readInt();
        uploadPreOrderIds = in.createStringArray();
        extraFlag = in.readInt();
        isFromDocQuickView = in.readByte() != 0;

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (checkFileSize ? 1 : 0));
        dest.writeInt(maxFileSize);
        dest.writeString(maxFileSizeWarnText);
        dest.writeString(selectOkText);
        dest.writeString(filterSupportFileType);
        dest.writeByte((byte) (onlyEntityFile ? 1 : 0));
        dest.writeLong(toConversationId);
        dest.writeStringArray(disableFileTypes);
        dest.writeInt(maxSelectedCountLimit);
        dest.writeStringArray(uploadPreOrderIds);
        dest.writeInt(extraFlag);
        dest.writeByte((byte) (isFromDocQuickView ? 1 : 0));

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android reads this static CREATOR field to rebuild instances from a Parcel; newArray only
     * allocates an array of nulls.
     */
    public static final Creator<QyDiskFragmentActivity_Params> CREATOR = new Creator<QyDiskFragmentActivity_Params>() {
        @Override
        public QyDiskFragmentActivity_Params createFromParcel(Parcel in) {
            return new QyDiskFragmentActivity_Params(in);
        }

        @Override
        public QyDiskFragmentActivity_Params[] newArray(int size) {
            return new QyDiskFragmentActivity_Params[size];
        }
    };
}
