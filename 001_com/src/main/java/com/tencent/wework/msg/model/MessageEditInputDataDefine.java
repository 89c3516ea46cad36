/*
 * Groups the types for images placed in the message edit input. The base data holds hash, size,
 * paths and emoji fields as public JSON-mapped fields, the image data pairs that with the span
 * drawn in the text, and PictureSpan is the ImageSpan type used for it.
 */
package com.tencent.wework.msg.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.web.IJsonData;

public interface MessageEditInputDataDefine {
    class MessageEditInputImageBaseData implements IJsonData {
        public int hashCode = 0;
        public int width;
        public int height;

        public @NonNull
        String srcPath = "";
        public @NonNull String thumbPath = "";
        public @NonNull String emojiUrl = "";
        public @NonNull String emojiDesc = "";

        public boolean hasSourceImage;

        /**
         * Builds a debug string with the source and thumbnail file sizes (two FileUtil.getFileSize
         * calls) followed by the paths and emoji fields.
         */
        @Override
        public @NonNull String toString() {
            return StringUtil.formatArguments("src size", FileUtil.getFileSize(srcPath), "emojiDesc", emojiDesc, "thumb size", FileUtil.getFileSize(thumbPath),
                    "srcPath", srcPath, "thumbPath", thumbPath, "emojiUrl", emojiUrl);
        }
    }

    class MessageEditInputImageData {
        public PictureSpan imageSpan;
        /**
         * Created eagerly, so baseData is non-null on a new instance while imageSpan starts null.
         */
        public MessageEditInputImageBaseData baseData = new MessageEditInputImageBaseData();
    }

    /**
     * Adds no behaviour to ImageSpan and only passes its two constructors through, giving the edit
     * input a span type of its own.
     */
    class PictureSpan extends ImageSpan {

        public PictureSpan(@NonNull Context context, @NonNull Bitmap b, int verticalAlignment) {
            super(context, b, verticalAlignment);
        }

        public PictureSpan(@NonNull Context context, int drawableRes, int verticalAlignment) {
            super(context, drawableRes, verticalAlignment);
        }
    }
}
