/*
 * Declares the file-scan service contract: a static accessor that resolves the implementation
 * through MK.service, request and result codes, an intent key, and methods for hint text, scan
 * visuals and monitoring.
 */
package com.tencent.wework.filescan.api;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.tencent.wecomponent.IApi;
import com.tencent.wecomponent.MK;
import com.tencent.wecomponent.annotation.ImplApi;

/**
 * Names the implementation by string, so renaming or moving FileScanApiImpl requires updating this
 * value.
 */
@ImplApi(name = "com.tencent.wework.filescan.FileScanApiImpl")
public interface IFileScan extends IApi {
    static IFileScan get() {
        return MK.service(IFileScan.class);
    }

    /**
     * The request code and the result code are different values, 1008 and 2008.
     */
    int REQUEST_FILE_SCAN_CODE = 1008;
    int RESULT_FILE_SCAN_CODE = 2008;
    String INTENT_RESULT_DATA_KEY = "intent_result_data_key";

    String get_continue_shot_single(Context context);

    String get_EXTRA_MUTI_SCAN();

    void stopMonitor();

    void startMonitor();

    boolean isUseFileScan();

    String getCenterHintWords(Context context, boolean isFileScan, boolean isProcessing, boolean isAreaUnavailavle, boolean isFile);

    Drawable getScanLine(Context context);

}
