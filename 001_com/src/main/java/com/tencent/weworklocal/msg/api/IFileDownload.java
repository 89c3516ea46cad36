package com.tencent.weworklocal.msg.api;

import com.tencent.wecomponent.IApi;
import com.tencent.wecomponent.MK;
import com.tencent.wecomponent.annotation.ImplApi;

/**
 * Where downloaded files are kept. The implementation is named by a string; get() obtains the
 * instance through MK.service.
 */
@ImplApi(name = "com.tencent.weworklocal.msg.temp.FileDownloadApiImpl")
public interface IFileDownload extends IApi {
    static IFileDownload get() {
        return MK.service(IFileDownload.class);
    }

    /**
     * The path a downloaded file of the name is saved at.
     */
    String getDownloadFilePath(String fileName);
}
