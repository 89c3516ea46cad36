package com.tencent.moai.platform.GYOssLog.osslog;

/**
 * The steps a batch of read log lines goes through before it is sent.
 */
public interface OssLogReport {
    String compress(String sLog);

    String encrypt(String sLog);

    int report(String sLog);
}
