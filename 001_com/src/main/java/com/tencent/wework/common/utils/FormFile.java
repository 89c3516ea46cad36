package com.tencent.wework.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * One file part of a multipart form upload: its form field name, file name, content type and
 * either its bytes or the file to stream.
 */
public class FormFile {
    private byte[] data;
    private InputStream inStream;
    private File file;
    private final String filname;
    private final String parameterName;
    private String contentType = "application/octet-stream";

    public FormFile(String filname, byte[] data, String parameterName, String contentType) {
        this.data = data;
        this.filname = filname;
        this.parameterName = parameterName;
        if (contentType != null) {
            this.contentType = contentType;
        }
    }

    public FormFile(String filname, File file, String parameterName, String contentType) throws FileNotFoundException {
        this.filname = filname;
        this.parameterName = parameterName;
        this.file = file;
        this.inStream = new FileInputStream(file);
        if (contentType != null) {
            this.contentType = contentType;
        }
    }

    public File getFile() {
        return file;
    }

    public InputStream getInStream() {
        return inStream;
    }

    public byte[] getData() {
        return data;
    }

    public String getFilname() {
        return filname;
    }

    public String getParameterName() {
        return parameterName;
    }

    public String getContentType() {
        return contentType;
    }
}
