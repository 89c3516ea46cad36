package org.wwchromium.base.local;

/**
 * Stand-in for the local-mode copy of the browser-core base library's path helper; keeps the
 * data directory suffix and hands it on to the main path helper.
 */
public class PathUtils {

    public static void setDataDirectorySuffix(String suffix) {
        org.wwchromium.base.PathUtils.setDataDirectorySuffix(suffix);
    }
}
