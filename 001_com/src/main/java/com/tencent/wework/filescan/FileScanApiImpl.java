/*
 * Implements the file-scan service contract by returning string and drawable resources for the
 * scan screen, forwarding monitor start and stop to the shared FpsMonitorManager singleton, and
 * gating the feature on a config flag plus the platform level. Callers reach it through
 * IFileScan.get(), which resolves this class from the name in the interface annotation.
 */
package com.tencent.wework.filescan;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.filescan.api.IFileScan;
import com.tencent.wework.filescan.controller.FpsMonitorManager;

public class FileScanApiImpl implements IFileScan {

    @Override
    public String get_continue_shot_single(Context context) {
        return context.getResources().getString(R.string.continue_shot_single);
    }

    @Override
    public void stopMonitor() {
        FpsMonitorManager.INSTANCE.stopMonitor();
    }

    @Override
    public void startMonitor() {
        FpsMonitorManager.INSTANCE.startMonitor();
    }

    @Override
    public boolean isUseFileScan() {
        // Both conditions must hold: the config flag must be on and the SDK level must be at least
        // 19, so either one being false turns file scan off.
        return WwConfig.IS_OPEN_FIILE_SCAN && WwUtil.getSDKVersion() >= 19;
    }

    @Override
    public String getCenterHintWords(Context context, boolean isFileScan, boolean isProcessing, boolean isAreaUnavailavle, boolean isFile) {
        // Stays empty whenever isFileScan is true, so callers get "" rather than null in that
        // mode.
        String centerWords = "";
        if (!isFileScan) {
            // Processing takes priority over an unavailable area, which takes priority over the
            // normal scanning text; isFile picks the "3" variant over the "2" one. For example,
            // false, false, true, true yields scan_area_not_available3.
            if (isProcessing) {
                centerWords = context.getResources().getText(R.string.scan_processing).toString();
            } else if (isAreaUnavailavle) {
                if (!isFile) {
                    centerWords = context.getResources().getText(R.string.scan_area_not_available2).toString();
                } else {
                    centerWords = context.getResources().getText(R.string.scan_area_not_available3).toString();
                }
            } else {
                if (!isFile) {
                    centerWords = context.getResources().getText(R.string.scan_scanning2).toString();
                } else {
                    centerWords = context.getResources().getText(R.string.scan_scanning3).toString();
                }
            }
        }
        return centerWords;
    }

    @Override
    public String get_EXTRA_MUTI_SCAN() {
        // Returns a fixed literal instead of a resource, so the key is the same in every locale.
        return "EXTRA_MUTI_SCAN";
    }

    @Override
    public Drawable getScanLine(Context context) {
        return context.getResources().getDrawable(R.drawable.icon_scan_line2);
    }
}
