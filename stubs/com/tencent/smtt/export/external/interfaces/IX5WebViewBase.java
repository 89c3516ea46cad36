package com.tencent.smtt.export.external.interfaces;

import android.graphics.Bitmap;

/**
 * Stand-in for the X5 browser core's own web view interface. Only the X5 core's view implements
 * it; with the system core in use no view does.
 */
public interface IX5WebViewBase {

    HitTestResult getHitTestResult();

    class HitTestResult {
        public static final int IMAGE_TYPE = 5;
        public static final int SRC_IMAGE_ANCHOR_TYPE = 8;

        private int type;
        private Object data;

        public int getType() {
            return type;
        }

        public Object getData() {
            return data;
        }

        public static class ImageData {
            public String mPicUrl;
            private Bitmap bitmap;

            public Bitmap getBitmap() {
                return bitmap;
            }
        }

        public static class ImageAnchorData {
            public String mPicUrl;
            private Bitmap bitmap;

            public Bitmap getBitmap() {
                return bitmap;
            }
        }
    }
}
