/*
 * Maps file extensions to type codes and reports file-open and file-exit events under action keys
 * built from them. One instance, created on first use, serves the whole process.
 */
package com.tencent.tbs.reader.minifile.filereader;

import android.text.TextUtils;

import com.tencent.tbs.reader.minifile.miniqb.basemodule.stat.StatManager;

public class FileTypeReporter
{
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile  FileTypeReporter instance = null;

    // Unknown types are reported by their own extension
    private  String getTypeCode(String fileType) {
        // Null and empty map to "0". Matching ignores case, so "DOCX" gives "6".
        if(TextUtils.isEmpty(fileType))
            return "0";

        if(fileType.equalsIgnoreCase("txt")) {
            return "1";
        } else if(fileType.equalsIgnoreCase("pdf")) {
            return "4";
        } else if(fileType.equalsIgnoreCase("docx")) {
            return "6";
        } else if(fileType.equalsIgnoreCase("doc")) {
            return "5";
        } else if(fileType.equalsIgnoreCase("xlsx")) {
            return "7";
        } else if(fileType.equalsIgnoreCase("xls")) {
            return "8";
        } else if(fileType.equalsIgnoreCase("pptx")) {
            return "2";
        } else if(fileType.equalsIgnoreCase("ppt")) {
            return "3";
        } else if(fileType.equalsIgnoreCase("epub")) {
            return "9";
        } else if(fileType.equalsIgnoreCase("mp3")) {
            return "10";
        } else if(fileType.equalsIgnoreCase("zip")) {
            return "11";
        } else if(fileType.equalsIgnoreCase("rar")) {
            return "12";
        } else if(fileType.equalsIgnoreCase("7z")) {
            return "13";
        }

        return fileType;
    }

    public static FileTypeReporter getInstance()
    {
        // The unlocked check keeps later calls cheap, and the locked check stops two threads from
        // each creating an instance.
        if(instance == null)
            synchronized (FileTypeReporter.class)
            {
                if (instance == null)
                    instance = new FileTypeReporter();
            }

        return instance;
    }

    public String buildKey(String base, String fileType) {
        // For example, buildKey("X_", "pdf") returns "X_4".
        return base + getTypeCode(fileType);
    }

    public void reportOpen(String fileType) {
        // "txt" reports BMLLD01_1, and an unlisted "odt" reports BMLLD01_odt.
        StatManager.getInstance().reportAction("BMLLD01_" + getTypeCode(fileType));
    }

    public void reportExit(String fileType) {
        StatManager.getInstance().reportAction("BMLLD05_" + getTypeCode(fileType));
    }
}
