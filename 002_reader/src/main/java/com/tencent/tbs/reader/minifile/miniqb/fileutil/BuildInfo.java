/*
 * Holds a settable static build tag and returns a fixed version string.
 */
package com.tencent.tbs.reader.minifile.miniqb.fileutil;

public class BuildInfo {

    public static String buildTag = null;

    public static String getBuildVersion()
    {
        return "01011000(20151204173108)";
    }
}
