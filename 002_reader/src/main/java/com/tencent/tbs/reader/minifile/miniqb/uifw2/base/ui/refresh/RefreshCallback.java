package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.refresh;

/**
 * Called when a scroll of the refresh host has finished.
 */
public interface RefreshCallback {

    void onDone();
}
