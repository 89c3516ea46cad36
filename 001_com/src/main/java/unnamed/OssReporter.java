package unnamed;

import com.tencent.moai.platform.GYOssLog.OssLogManager;

import moai.oss.ReportType;

/**
 * Sends the lines built with moai.oss.OssPattern: they are written to the oss log files, which
 * OssLogManager uploads.
 */
public class OssReporter {

    private static final OssReporter sInstance = new OssReporter();

    public static OssReporter getInstance() {
        return sInstance;
    }

    public void report(String data, ReportType type) {
        OssLogManager.ossLogInfo(data);
    }
}
