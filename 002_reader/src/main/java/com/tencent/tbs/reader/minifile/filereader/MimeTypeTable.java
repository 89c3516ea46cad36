package com.tencent.tbs.reader.minifile.filereader;

/**
 * MIME types of the file types the reader deals with, by extension with its dot, and the
 * extensions it opens itself.
 */
public class MimeTypeTable {

    public static final String[][] entries = {
            {".doc", "application/msword"},
            {".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {".xls", "application/vnd.ms-excel"},
            {".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {".ppt", "application/vnd.ms-powerpoint"},
            {".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {".pdf", "application/pdf"},
            {".txt", "text/plain"},
            {".log", "text/plain"},
            {".ini", "text/plain"},
            {".bat", "text/plain"},
            {".php", "text/plain"},
            {".js", "text/plain"},
            {".lrc", "text/plain"},
            {".epub", "application/epub+zip"},
            {".mp3", "audio/mpeg"},
    };

    public static final String[] SUPPORTED_EXTS = {
            "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "epub",
            "ini", "log", "bat", "php", "js", "lrc",
    };
}
