package com.tencent.tbs.reader.minifile.miniqb.download.business.upgrade;

/**
 * Takes over when the user asks to install a downloaded browser.
 */
public interface UpgradeInstallListener {

    void onInstall();
}
