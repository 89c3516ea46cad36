/*
 * Holds int and long constants in nested holder classes, plus a two-method callback interface for
 * previews; none of it has any behaviour.
 */
package com.tencent.wework.login.api;

public class FileDownloadKey {

    public static class DownloadState {
        public static final int DOWNLOADING = 258;
        public static final int EXIST = 257;
        public static final int DEFAULT = 256;
        public static final int SUSPEND = 259;
    }

    public static class NetworkState {
        public static final int NONE = 0;
        public static final int WIFI = 1;
        public static final int MOBILE = 2;
    }

    public static class FileSizeType {
        public static final int BELOW_2M = 1;
        public static final int BETWEEN_2_TO_10M = 2;
        public static final int ABOVE_10M = 3;
    }

    /**
     * Thresholds in bytes: 2097152 = 2×1024×1024, 10485760 = 10×1024×1024 and 104857600 =
     * 100×1024×1024.
     */
    public static class FileSizeThreshold {
        public static final long SMALL_2M = 2097152;
        public static final long BIG_10M = 10485760;
        public static final long LARGE_100M = 104857600;
    }

    public static class FileOpenType {
        public static final int BY_NONE = 0;
        public static final int BY_LOCAL = 1;
        public static final int BY_QQBROWSER = 2;
        public static final int BY_OTHERS = 3;
    }

    /**
     * onPreview receives whether the preview succeeded, and onPreviewClose is called separately
     * when it closes.
     */
    public interface PreviewX5KnownFileCallback {
        void onPreview(boolean success);

        void onPreviewClose();
    }
}
