package com.tencent.tbs.reader.minifile.api;

/**
 * What hosts a file reader view: it is told when the view closes and gives the screen size the
 * view lays out for. A size of 0 or less means the view's own size is used.
 */
public interface IFileCallback {

    void onClose();

    int getScreenWidth();

    int getScreenHeight();

    boolean isCancelable();

    /**
     * Whether the reader core is resized when the configuration changes.
     */
    default boolean needNotifySizeChange() {
        return true;
    }
}
