/*
 * Gives Glide an image's orientation from the EXIF data that AndroidX ExifInterface reads, and
 * leaves format detection to the other registered parsers. Both orientation methods go through the
 * stream version; the buffer version first wraps its bytes as a stream.
 */
package com.tencent.wework.common.controller.imageloader.glide;

import androidx.annotation.NonNull;
import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.util.ByteBufferUtil;
import com.tencent.wework.common.utils.WwLog;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Stands in for Glide's ExifInterfaceImageHeaderParser; only reads the orientation.
 */
public class WwExifInterfaceImageHeaderParser implements ImageHeaderParser {
	private static final String TAG = "WwExifInterfaceImageHea";

	@NonNull
	@Override
	public ImageType getType(@NonNull InputStream is) throws IOException {
		// Returning UNKNOWN means this parser never decides the image type.
		return ImageType.UNKNOWN;
	}

	@NonNull
	@Override
	public ImageType getType(@NonNull ByteBuffer byteBuffer) throws IOException {
		return ImageType.UNKNOWN;
	}

	@Override
	public int getOrientation(@NonNull InputStream is, @NonNull ArrayPool byteArrayPool)
			throws IOException {
		try {
			ExifInterface exif = new ExifInterface(is);
			// A missing orientation tag reads as ORIENTATION_NORMAL. Only an explicit undefined
			// value or a failure gives -1, the unknown-orientation result.
			int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			return rotation == ExifInterface.ORIENTATION_UNDEFINED ? -1 : rotation;
		} catch (Exception e) {
			// Any exception while parsing is logged and reported as unknown orientation, so the
			// load itself does not fail.
			WwLog.e(TAG, "WwExifInterfaceImageHeaderParser getOrientation exception: " + e.getMessage());
			return -1;
		}
	}

	@Override
	public int getOrientation(@NonNull ByteBuffer byteBuffer, @NonNull ArrayPool arrayPool)
			throws IOException {
		return getOrientation(ByteBufferUtil.toStream(byteBuffer), arrayPool);
	}
}
