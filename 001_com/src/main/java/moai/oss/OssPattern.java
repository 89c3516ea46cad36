package moai.oss;

import com.tencent.moai.platform.GYOssLog.OssLogManager;

import java.util.Date;

/**
 * Builds one oss log line: the log id, the time in seconds, the vid, platform, os and app version
 * of OssLogManager's base info, then the caller's comma separated params.
 */
public class OssPattern {

    /**
     * Shared: a caller holds its lock while it sets logId and params, then builds.
     */
    public static final OssPattern DEFAULT = new OssPattern();

    private int logId;
    private String params = "";

    public OssPattern logId(int logId) {
        this.logId = logId;
        return this;
    }

    public OssPattern params(String params) {
        this.params = params;
        return this;
    }

    public String build() {
        return String.format("%d,%d,%d,%d,%s,%s,%s", logId, new Date().getTime() / 1000,
                OssLogManager.getVid(), OssLogManager.getPlatform(), OssLogManager.getOs(),
                OssLogManager.getAppVersion(), params);
    }
}
