package com.tencent.tbs.common.utils;

/**
 * Stand-in for the browser host's build information; no host build is present, so the
 * identification string is empty.
 */
public class TbsInfoUtils {

    public static String getQUA2() {
        return "";
    }
}
