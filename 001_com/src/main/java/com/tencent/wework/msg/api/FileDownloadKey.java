/*
 * Integer and long constants for file download: network kind, size bucket, byte thresholds,
 * download state and how a finished file is opened, plus a callback contract for preview results.
 * The nested classes share no state and each only groups related values, so callers compare plain
 * numbers against them.
 */
package com.tencent.wework.msg.api;

/**
 * 文件下载相关常量参数
 */

public class FileDownloadKey {

    public static class NetworkState {

        //无网络
        public final static int NONE = 0;

        //wifi
        public final static int WIFI = 1;

        //移动网络
        public final static int MOBILE = 2;
    }

    public static class FileSizeType {

        //小于2M
        public final static int BELOW_2M = 1;

        //2-10M
        public final static int BETWEEN_2_TO_10M = 2;

        //大于10M
        public final static int ABOVE_10M = 3;
    }

    public static class FileSizeThreshold {

        //小于2M: small_2M

        //2-10M: big_10M

        //大于10M: large_100M

        public final static long SMALL_2M = 2 * 1024 * 1024;

        public final static long BIG_10M = 10 * 1024 * 1024;

        public final static long LARGE_100M = 100 * 1024 * 1024;

    }

    public static class DownloadState {
        /**
         * Hex values 256 to 259, so a download state never equals a NetworkState or FileSizeType
         * value.
         */
        public final static int DEFAULT = 0x100;
        public final static int EXIST = 0x101;
        public final static int DOWNLOADING = 0x102;
        public final static int SUSPEND = 0x103;
    }

    public static class FileOpenType {
        public final static int BY_NONE = 0; //文件未下载成功，没有相应的打开方式
        public final static int BY_LOCAL = 1; //文件打开由本地来完成
        public final static int BY_QQBROWSER = 2;
        public final static int BY_OTHERS = 3; //文件下载完成后采用第三方APP打开
    }

    /**
     * 只处理X5使用TbsReader打开文件的预览浏览及关闭事件
     * 此接口属同步接口，与UI操作是在同一线程，请避免阻塞
     */
    public interface PreviewX5KnownFileCallback {
        /**
         * 返回文件打开的状态
         *
         * @param success
         * true:表示成功打开文件
         * false:表示打开文件失败: 某些格式的文件-使用控件打开会失败
         */
        void onPreview(boolean success);

        /**
         * 文件预览已关闭
         */
        void onPreviewClose();
    }
}
