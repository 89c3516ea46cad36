package com.tencent.weworklocal.msg.temp;

import com.tencent.weworklocal.common.controller.FileDownloadEngine;
import com.tencent.weworklocal.msg.api.IFileDownload;

/**
 * The IFileDownload service that MK.service finds by name: hands the calls on to the file
 * download engine.
 */
public class FileDownloadApiImpl implements IFileDownload {

    @Override
    public String getDownloadFilePath(String fileName) {
        return FileDownloadEngine.getDownloadFilePath(fileName);
    }
}
