/*
 * Holds the settings for a photo and video capture screen as public, mutable fields and carries
 * them across an Android Parcel. The no-argument constructor yields the field defaults, and
 * callers change fields directly. writeToParcel writes all thirty fields in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order. The two lists
 * must therefore change together. Booleans travel as single bytes, and the watermark renderer
 * travels as a nested Parcelable.
 */
package com.tencent.wework.common.launch;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

public class CustomCameraActivity_Param implements Parcelable {
    /**
     * These are constant codes for watermarkType. The field is a plain int, so nothing limits it
     * to these three values, either when it is set or when it is read back.
     */
    public interface WatermarkType {
        int NONE = 0;
        int DATE = 1;
        int BITMAP = 10000;
    }

    // 是否支持拍照
    public boolean needTakePhoto = true;

    // 是否需要录制视频
    public boolean needShootingVideo = true;

    // 是否需要编辑照片或者视频
    public boolean needEditPhoto = true;

    // 是否定制化最终结果media
    public boolean needCustomResultMedia = false;

    // 生成的照片/视频存放地址(存放 path)
    public @Nullable String storePath = null;

    // boolean 是否前置摄像头
    public boolean frontCamera = false;

    // 是否开启封面
    public boolean enableCover = false;
    public int coverMaskResId = 0;
    public String coverText1 = "";
    public String coverText2 = "";

    // 是否高清摄像
    public boolean isHDCamera = false;

    // 录视频限制最长时间，单位秒
    public int maxRecordTime = 600;

    // 是否是转码视频
    public boolean needCorpVideo = false;

    //录视频限制最长时间，单位毫秒
    public long maxRecordTimeMs = 0;

    //达到最大视频上限需要警告显示
    public boolean needWarningWhenAtMaxRecordTime;

    public long videoSizeLimit = -1;

    // 是否用前置摄像头作为视频录制时的默认摄像头
    public boolean usePreCamera = true;
    public String usePreCameraKey;

    //水印类型
    public int watermarkType = WatermarkType.NONE;
    //水印bitmap渲染接口
    public IWaterMarkRenderParams waterMarkRenderParams;

    //是否是录制正面照
    public boolean isTakeFacePhoto = false;

    //保存到相册中
    public boolean saveToAlbum = true;

    //是否使用内部使用compress
    public boolean isInnerVideoCompress = true;

    public boolean needBeauty = false;

    public long vid = 0;
    public long corpId = 0;
    public boolean isAddFace = false;
    public int recordFaceType = 0;
    public boolean isFromJsapi = false;
    /**
     * 视频路径
     */
    public String videoPath = null;

    /**
     * Yields an instance that holds only the initialiser defaults: for example, photo and video
     * both enabled, no watermark and a 600-second recording limit.
     */
    public CustomCameraActivity_Param() {
        super();
    }

    ///////////////////////////// Parcelable ///////////////////////////////////////////////////////

    protected CustomCameraActivity_Param(Parcel in) {
        // Each read must match writeToParcel field for field, because a Parcel stores no field
        // names. Moving, adding or dropping one line shifts every later value, so a boolean byte
        // could be read as part of an int. Any byte other than 0 reads as true.
        needTakePhoto = in.readByte() != 0;
        needShootingVideo = in.readByte() != 0;
        needEditPhoto = in.readByte() != 0;
        needCustomResultMedia = in.readByte() != 0;
        storePath = in.readString();
        frontCamera = in.readByte() != 0;
        enableCover = in.readByte() != 0;
        coverMaskResId = in.readInt();
        coverText1 = in.readString();
        coverText2 = in.readString();
        isHDCamera = in.readByte() != 0;
        needCorpVideo = in.readByte() != 0;
        maxRecordTimeMs = in.readLong();
        videoPath = in.readString();
        needWarningWhenAtMaxRecordTime = in.readByte() != 0;
        videoSizeLimit = in.readLong();
        usePreCamera = in.readByte() != 0;
        watermarkType = in.readInt();
        usePreCameraKey = in.readString();
        isTakeFacePhoto = in.readByte() != 0;
        saveToAlbum = in.readByte() != 0;
        isInnerVideoCompress = in.readByte() != 0;
        needBeauty = in.readByte() != 0;
        // The class loader lets the Parcel rebuild whatever concrete Parcelable writeToParcel put
        // at this slot. Every field default is overwritten in this constructor, so all values come
        // from the Parcel alone.
        waterMarkRenderParams = in.readParcelable(IWaterMarkRenderParams.class.getClassLoader());
        maxRecordTime = in.readInt();
        vid = in.readLong();
        corpId = in.readLong();
        isAddFace = in.readByte() != 0;
        recordFaceType = in.readInt();
        isFromJsapi = in.readByte() != 0;
    }

    /**
     * Parcel unmarshalling looks up this static field by name to rebuild single instances and,
     * through newArray, arrays of them.
     */
    public static final Creator<CustomCameraActivity_Param> CREATOR = new Creator<CustomCameraActivity_Param>() {
        @Override
        public CustomCameraActivity_Param createFromParcel(Parcel in) {
            return new CustomCameraActivity_Param(in);
        }

        @Override
        public CustomCameraActivity_Param[] newArray(int size) {
            return new CustomCameraActivity_Param[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 states that the parcel carries no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean becomes one byte, 1 or 0. The order of these writes is the wire format that
        // the Parcel constructor mirrors.
        dest.writeByte((byte) (needTakePhoto ? 1 : 0));
        dest.writeByte((byte) (needShootingVideo ? 1 : 0));
        dest.writeByte((byte) (needEditPhoto ? 1 : 0));
        dest.writeByte((byte) (needCustomResultMedia ? 1 : 0));
        dest.writeString(storePath);
        dest.writeByte((byte) (frontCamera ? 1 : 0));
        dest.writeByte((byte) (enableCover ? 1 : 0));
        dest.writeInt(coverMaskResId);
        dest.writeString(coverText1);
        dest.writeString(coverText2);
        dest.writeByte((byte) (isHDCamera ? 1 : 0));
        dest.writeByte((byte) (needCorpVideo ? 1 : 0));
        dest.writeLong(maxRecordTimeMs);
        dest.writeString(videoPath);
        dest.writeByte((byte) (needWarningWhenAtMaxRecordTime ? 1 : 0));
        dest.writeLong(videoSizeLimit);
        dest.writeByte((byte) (usePreCamera ? 1 : 0));
        dest.writeInt(watermarkType);
        dest.writeString(usePreCameraKey);
        dest.writeByte((byte) (isTakeFacePhoto ? 1 : 0));
        dest.writeByte((byte) (saveToAlbum ? 1 : 0));
        dest.writeByte((byte) (isInnerVideoCompress ? 1 : 0));
        dest.writeByte((byte) (needBeauty ? 1 : 0));
        // The flags value 0 is passed on to the nested object's own writeToParcel. writeParcelable
        // accepts a null renderer, which reads back as null.
        dest.writeParcelable(waterMarkRenderParams, 0);
        dest.writeInt(maxRecordTime);
        dest.writeLong(vid);
        dest.writeLong(corpId);
        dest.writeByte((byte) (isAddFace ? 1 : 0));
        dest.writeInt(recordFaceType);
        dest.writeByte((byte) (isFromJsapi ? 1 : 0));
    }
}
