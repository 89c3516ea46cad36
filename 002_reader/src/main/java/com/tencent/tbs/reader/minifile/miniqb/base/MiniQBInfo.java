package com.tencent.tbs.reader.minifile.miniqb.base;

/**
 * Fixed facts of the mini reader.
 */
public class MiniQBInfo {

    /** Entry id under which the reader's launches are counted. */
    public static final int statId = 0;
}
