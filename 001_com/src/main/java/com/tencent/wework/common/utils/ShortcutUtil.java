/*
 * Adds and removes launcher shortcuts by sending the legacy install and uninstall shortcut
 * broadcasts for an activity of this app. A flag in the single-process common config records that
 * a shortcut was created.
 */
package com.tencent.wework.common.utils;

import android.content.ComponentName;
import android.content.Intent;

import com.tencent.wework.common.thread.WwSchedulers;

public class ShortcutUtil {
    private static final int INTERVAL = 500;
    private static final String SHORT_INSTALL = "com.android.launcher.action.INSTALL_SHORTCUT";
    private static final String SHORT_UNINSTALL = "com.android.launcher.action.UNINSTALL_SHORTCUT";
    private static final String TAG = "ShortcutUtil";

    /**
     * Runs on the background scheduler, not on the calling thread.
     */
    public static void createMainShortcut() {
        WwSchedulers.background.execute(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Reads the "create_app_shortcut" flag that markCreateShortCut sets, so the two must use the
     * same key.
     */
    private static boolean isAlreadyCreateShortCut() {
        return ConfigFactory.getInstance().getCommonConfig_SingleProcess().getBoolean("create_app_shortcut");
    }

    private static void markCreateShortCut() {
        ConfigFactory.getInstance().getCommonConfig_SingleProcess().setBoolean("create_app_shortcut", true);
    }

    /**
     * pathName is a fully qualified activity class in this app's package, and the launcher stores
     * this intent in the shortcut.
     */
    private static void createShortcut(String pathName, int appNameId, int iconId) {
        Intent shortcutIntent = new Intent("android.intent.action.MAIN");
        shortcutIntent.addCategory("android.intent.category.DEFAULT");
        shortcutIntent.setComponent(new ComponentName(WwUtil.APPLICATION_CONTEXT.getPackageName(), pathName));
        // With these flags, tapping the shortcut brings an already running instance of the
        // activity to the top instead of stacking a new one.
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Intent shortCutIntent = new Intent(SHORT_INSTALL);
        shortCutIntent.putExtra("android.intent.extra.shortcut.NAME", WwUtil.APPLICATION_CONTEXT.getString(appNameId));
        // Asks the launcher not to add a second shortcut with the same name.
        shortCutIntent.putExtra("duplicate", false);
        shortCutIntent.putExtra("android.intent.extra.shortcut.INTENT", shortcutIntent);
        // The icon is passed as a resource reference resolved against this app's package, not as a
        // bitmap.
        shortCutIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", Intent.ShortcutIconResource.fromContext(WwUtil.APPLICATION_CONTEXT, iconId));
        WwUtil.APPLICATION_CONTEXT.sendBroadcast(shortCutIntent);
    }

    /**
     * The launcher removes a shortcut whose name and intent match these extras, so appNameId and
     * pathName must match the ones used when the shortcut was created.
     */
    private static void clearShortcut(String pathName, int appNameId) {
        Intent shortcutIntent = new Intent("android.intent.action.MAIN");
        shortcutIntent.addCategory("android.intent.category.LAUNCHER");
        shortcutIntent.setComponent(new ComponentName(WwUtil.APPLICATION_CONTEXT.getPackageName(), pathName));
        Intent shortCutIntent = new Intent(SHORT_UNINSTALL);
        shortCutIntent.putExtra("android.intent.extra.shortcut.NAME", WwUtil.APPLICATION_CONTEXT.getString(appNameId));
        shortCutIntent.putExtra("android.intent.extra.shortcut.INTENT", shortcutIntent);
        WwUtil.APPLICATION_CONTEXT.sendBroadcast(shortCutIntent);
    }
}
