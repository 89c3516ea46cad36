package org.xwalk.core;

/**
 * Stand-in for the XWalk browser core's runtime bridge. No XWalk runtime is loaded here, so a
 * runtime channel answers nothing.
 */
public class XWalkCoreWrapper {

    public static Object invokeRuntimeChannel(int channel, Object[] args) {
        return null;
    }
}
