package com.tencent.mm.opensdk.modelmsg;

import java.io.File;

/**
 * Stand-in for the WeChat open SDK's file content: a file path.
 */
public class WXFileObject implements WXMediaMessage.IMediaObject {
    private static final long CONTENT_LENGTH_LIMIT = 10L * 1024 * 1024;

    public String filePath;

    public WXFileObject(String filePath) {
        this.filePath = filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * True when there is a path within the size limit; a path that is not a local file (a content
     * URI) is taken as it is.
     */
    @Override
    public boolean checkArgs() {
        if (filePath == null || filePath.length() == 0) {
            return false;
        }
        File file = new File(filePath);
        return !file.exists() || file.length() <= CONTENT_LENGTH_LIMIT;
    }
}
