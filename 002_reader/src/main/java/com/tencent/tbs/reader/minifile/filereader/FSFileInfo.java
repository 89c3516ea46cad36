package com.tencent.tbs.reader.minifile.filereader;

/**
 * A file of the recent list: the path it was opened with, the path on disk when that differs, its
 * name, size and when it was last opened.
 */
public class FSFileInfo {

    public String filePath;
    public String realPath;
    public String fileName;
    public long fileSize;
    public long openTime;
}
