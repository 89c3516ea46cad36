/*
 * Parses a launch Bundle into typed reader options, keeping the field defaults when the bundle is
 * null or a key is missing. The constructor reads the keys in a fixed order, so later keys
 * override values derived earlier, and the getters expose the results. isAutoSizeChanged instead
 * reads the bundle directly on each call.
 */
package com.tencent.tbs.reader.minifile.miniqb.boot;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tbs.reader.minifile.miniqb.basemodule.util.LogUtils;

public class LaunchParams {
    /**
     * These fields default to empty, but bundle.getString returns null for a missing key, so from
     * and filePath become null when a non-null bundle lacks them.
     */
    protected String from = "";
    protected String filePath = "";
    protected String fileExt = "";
    protected boolean downloadMode = false;
    protected int entryId = 0;
    protected String statKey = null;
    /**
     * This is 0 unless it is derived from entryId or given explicitly; isFloatWindow treats 2 as a
     * floating window.
     */
    protected int windowType = 0;
    protected boolean allowAutoDestroy = true;
    protected boolean local = true;
    protected boolean fullscreen = false;
    protected boolean nightmode = false;
    protected Bundle bundle = null;
    protected boolean forceViewShow = false;
    
    public LaunchParams(Bundle bundle) {
        this.bundle = bundle;
        if (bundle == null) {
            LogUtils.logInfo("MiniqbBootParam",
                    "parseMap is null or empty, ignore");
        } else {
            from = bundle.getString("from");
            filePath = bundle.getString("filePath");
            String fileExt = bundle.getString("fileExt");
            if (!TextUtils.isEmpty(fileExt)) {
                // The extension is lower-cased, so "PDF" is stored as "pdf"; an empty or missing
                // value keeps the empty default.
                this.fileExt = fileExt.toLowerCase();
            }
            if (bundle.containsKey("entryId")) {
                entryId = bundle.getInt("entryId", 0);
                // An entryId from 100 to 127 inclusive sets windowType to 1: entryId 110 gives 1,
                // while 99 keeps 0. An explicit windowType key, read next, overrides this.
                if (entryId >= 100 && entryId <= 127) {
                    windowType = 1;
                }
            }
            if (bundle.containsKey("StatKey")) {
                statKey = bundle.getString("StatKey");
            }
            if (bundle.containsKey("windowType")) {
                windowType = bundle.getInt("windowType", 0);
            }
            if (bundle.containsKey("allowAutoDestroy")) {
                allowAutoDestroy = bundle.getBoolean("allowAutoDestroy", true);
            }
            if (bundle.containsKey("local")) {
                local = bundle.getBoolean("local", true);
            }
            if (bundle.containsKey("fullscreen")) {
                fullscreen = bundle.getBoolean("fullscreen", false);
            }
            if (bundle.containsKey("nightmode")) {
                nightmode = bundle.getBoolean("nightmode", false);
            }
            if (bundle.containsKey("entryId")) {
                entryId = bundle.getInt("entryId", 0);
            }
            if (bundle.containsKey("file_reader_force_view_show")) {
                forceViewShow = bundle.getBoolean("file_reader_force_view_show", false);
            }
            // An explicit force flag wins. Otherwise the dialog-show flag is used only when both
            // keys are present and the package name equals the hard-coded one, ignoring case.
            if (!forceViewShow) {
                if (bundle.containsKey("file_reader_dialog_show") && bundle.containsKey("file_reader_packagename")) {
                    if ("com.tencent.mm".equalsIgnoreCase(bundle.getString("file_reader_packagename", ""))) {
                        forceViewShow = bundle.getBoolean("file_reader_dialog_show", false);
                    }
                }
            }
        }
    }

    public Bundle getBundle() {
        return bundle;
    }

    public boolean isFloatWindow() {
        return windowType == 2;
    }
    
    public boolean isForceViewShow() {
        return forceViewShow;
    }

    /**
     * Returns true when the bundle or the key is absent.
     */
    public boolean isAutoSizeChanged() {
        if (bundle != null) {
            if (bundle.containsKey("file_reader_auto_size_changed")) {
                return bundle.getBoolean("file_reader_auto_size_changed");
            }
        }
        return true;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileExt() {
        return fileExt;
    }

    /**
     * Returns the same filePath as getFilePath.
     */
    public String getUrl() {
        return filePath;
    }

    public int getEntryId() {
        return entryId;
    }

    public String getStatKey() {
        return statKey;
    }

    public boolean isLocal() {
        return local;
    }

    /**
     * Returns 0, the 1 derived from the entryId range, or whatever value the bundle supplied.
     */
    public int getWindowType() {
        return windowType;
    }

    @Override
    public String toString() {
        return "entryUrl=" + filePath + ", dowloadMode=" + downloadMode
                + ", mFromWhere=" + from + ", mEntryId=" + entryId
                + ", mBootStatKey" + statKey + ", mWindowType=" + windowType
                + ", mAllowAutoDestroy=" + allowAutoDestroy + ", mIsLocalFile="
                + local + ", mFullScreenMode=" + fullscreen;
    }
}
