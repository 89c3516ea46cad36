package com.tencent.tbs.common.download.qb;

/**
 * Stand-in for the browser host's install listener, which the reader plug-in implements.
 */
public interface QBInstallListener {
    boolean onInstalling();

    boolean onUninstallFinished();

    boolean onInstallFinished();
}
