/*
 * Contract that bundles a class loader, panel, event listener and controller, plus release.
 */
package com.tencent.tbs.reader.core.api;

public interface ReaderHost {

    ClassLoader getClassLoader();

    ReaderPanel getPanel();

    EventListener getEventListener();

    ReaderController getController();

    void release();
}
