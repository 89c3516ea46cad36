package com.tencent.pbc.cdn;

/**
 * Requests to and results from the native CDN client. Sizes are ints as the native side takes
 * them; the aes keys are UTF-8 strings.
 */
public class MMNativeCdnComm {

    /**
     * Answers of one CDN task, delivered with the task's fileKey.
     */
    public interface CdnCallback {
        void onC2CUploadCompleted(String fileKey, C2CUploadResult result);

        void onC2CDownloadCompleted(String fileKey, C2CDownloadResult result);

        void onProgressChanged(String fileKey, int now, int total);

        void onCheckFileidCompleted(String fileKey, CheckFileIDResult result);
    }

    public static class C2CUploadRequest {
        public String fileKey = "";
        public String toUser = "";
        public int fileType;
        public String filePath = "";
        public String thumbfilePath = "";
        public String midimagefilepath = "";
        public String forwardFileid = "";
        public String forwardAeskey = "";
        public int fileSize;
        public int midfileSize;
        public int midimagerawsize;
        public boolean safeproto;
    }

    public static class C2CUploadResult {
        public int errorCode;
        public String fileid = "";
        public String aeskey = "";
        public String filemd5 = "";
        public int fileSize;
        public int midfileSize;
        public int thumbfileSize;
        public boolean hitCache;
        /**
         * Transfer trace of the task, for the statistics record.
         */
        public String transforMsg = "";
    }

    public static class C2CDownloadRequest {
        public String fileKey = "";
        public int fileType;
        public int fileSize;
        public String savePath = "";
        public String aeskey = "";
        public String fileid = "";
    }

    public static class C2CDownloadResult {
        public int errorCode;
        public String fileid = "";
        public int fileSize;
        public String transforMsg = "";
    }

    public static class CheckFileidItem {
        public String fileid = "";
        public int fileType;
    }

    public static class CheckFileIdRequest {
        public String fileKey = "";
        public String toUser = "";
        public CheckFileidItem[] fileItems;
    }

    /**
     * For each checked item: the file id to use now and whether the file is still on the CDN.
     */
    public static class CheckFileIDResult {
        public int errorCode;
        public String[] newFileids;
        public int[] existFlags;
    }
}
