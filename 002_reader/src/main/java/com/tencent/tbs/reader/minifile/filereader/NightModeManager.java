package com.tencent.tbs.reader.minifile.filereader;

import android.content.Context;
import android.content.res.Configuration;

import com.tencent.tbs.reader.minifile.miniqb.base.MiniQBContext;

/**
 * Whether the reader shows its night look: the system's dark mode, seen through the app context.
 */
public class NightModeManager {

    private static NightModeManager instance = null;

    public static synchronized NightModeManager getInstance() {
        if (instance == null) {
            instance = new NightModeManager();
        }
        return instance;
    }

    public boolean isNightMode() {
        Context context = MiniQBContext.getInstance().getAppContext();
        if (context == null) {
            return false;
        }
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }
}
