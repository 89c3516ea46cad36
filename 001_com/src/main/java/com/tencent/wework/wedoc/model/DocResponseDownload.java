package com.tencent.wework.wedoc.model;

import java.io.InputStream;

/**
 * A downloaded doc resource: its content and how long it is (-1 when not known).
 */
public class DocResponseDownload {
    private InputStream inputStream;
    private long contentLength = -1;

    public InputStream getInputStream() {
        return inputStream;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }
}
