package com.tencent.pb.emoji.tool;

import android.graphics.Bitmap;
import android.widget.ListView;

import java.io.InputStream;

public class BackwardSupportUtil {

    public static class BitmapFactory {
        /**
         * Decodes the stream scaled by density, then scaled down to fit maxWidth x maxHeight
         * (keeping the aspect); a density or a bound of 0 leaves that step out.
         */
        public static Bitmap decodeStream(InputStream in, float density, int maxWidth, int maxHeight) {
            Bitmap bitmap = android.graphics.BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            float scale = density > 0 ? density : 1f;
            float width = bitmap.getWidth() * scale;
            float height = bitmap.getHeight() * scale;
            if (maxWidth > 0 && width > maxWidth) {
                height = height * maxWidth / width;
                width = maxWidth;
            }
            if (maxHeight > 0 && height > maxHeight) {
                width = width * maxHeight / height;
                height = maxHeight;
            }
            int w = Math.max(1, Math.round(width));
            int h = Math.max(1, Math.round(height));
            if (w == bitmap.getWidth() && h == bitmap.getHeight()) {
                return bitmap;
            }
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            return scaled;
        }
    }

    public static class SmoothScrollFactory {
        public interface IScroll {
            void doScroll(ListView listView);

            void doScroll(ListView listView, int position);

            void doScrollFromTop(ListView listView, int position);
        }
    }
}
