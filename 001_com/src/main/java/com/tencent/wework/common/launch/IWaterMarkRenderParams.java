package com.tencent.wework.common.launch;

import android.os.Parcelable;

/**
 * What the camera draws as a watermark on the taken picture; handed to the camera screen inside
 * its Parcelable parameters.
 */
public interface IWaterMarkRenderParams extends Parcelable {
}
