package com.tencent.tbs.reader.minifile.miniqb.base;

import android.content.Context;

/**
 * Feature switches of the mini reader. Each is an int setting of the plug-in, 1 for on; a missing
 * setting takes the default written here.
 */
public class MiniQbConfig {

    public static final boolean DEBUG = false;

    private static MiniQbConfig instance = null;

    public static synchronized MiniQbConfig getInstance() {
        if (instance == null) {
            instance = new MiniQbConfig();
        }
        return instance;
    }

    /**
     * The switches are process-wide, so the context is not needed to read them.
     */
    public static MiniQbConfig getInstance(Context context) {
        return getInstance();
    }

    public static MiniQbConfig getDefault() {
        return getInstance();
    }

    private boolean isOn(String key, boolean defaultValue) {
        return ConfigManager.getInstance().getInt(key, defaultValue ? 1 : 0) == 1;
    }

    /**
     * One bit per extension that the browser may open: docx 0x01, doc 0x02, xlsx 0x04, xls 0x08,
     * pptx 0x10, ppt 0x20. All are on by default.
     */
    public int getSupportedFlags() {
        return ConfigManager.getInstance().getInt("miniqb_supported_flags", 0x3f);
    }

    public boolean isQbEnabled() {
        return isOn("miniqb_qb_enabled", true);
    }

    public boolean isFileReaderAllowed() {
        return isOn("miniqb_filereader_allowed", true);
    }

    public boolean isStartQbEnabled() {
        return isOn("miniqb_start_qb", false);
    }

    public boolean isMusicEnabled() {
        return isOn("miniqb_music", true);
    }

    public boolean isEncryptEnabled() {
        return isOn("miniqb_encrypt", true);
    }

    public boolean isTxtImageEnabled() {
        return isOn("miniqb_txt_image", false);
    }

    public boolean isToolbarEnabled() {
        return isOn("miniqb_toolbar", true);
    }

    public boolean isRemoteSwitchOn() {
        return isOn("miniqb_remote_switch", false);
    }

    public boolean isDownloadBarEnabled() {
        return isOn("miniqb_download_bar", true);
    }

    public boolean isRecentFileEnabled() {
        return isOn("miniqb_recent_file", true);
    }

    public boolean isSendFileEnabled() {
        return isOn("miniqb_send_file", true);
    }

    public boolean isUpgradeEnabled() {
        return isOn("miniqb_upgrade", true);
    }

    public boolean isUpgradeBadgeEnabled() {
        return isOn("miniqb_upgrade_badge", false);
    }

    public boolean isFeedbackEnabled() {
        return isOn("miniqb_feedback", true);
    }
}
