package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.animation;

/**
 * A running animation of the framework, as its listeners see it.
 */
public interface Animation {

    void start();

    void cancel();

    boolean isRunning();
}
