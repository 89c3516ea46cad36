/*
 * Holds one mutable static limit, maxItems, which starts at 35.
 */
package com.tencent.tbs.reader.minifile.miniqb.base;

public class MiniQbConstants {
    public static int maxItems = 35;
}
