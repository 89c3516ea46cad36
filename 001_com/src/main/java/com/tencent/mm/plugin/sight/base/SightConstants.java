package com.tencent.mm.plugin.sight.base;

/**
 * Settings of video re-encoding.
 */
public class SightConstants {
    /** Bit rate of re-encoded videos, in bits a second. */
    public static final int REMUXING_BIT_RATE = 1200 * 1000;
    /** Encoder speed preset of re-encoding. */
    public static final int REMUXING_PRESET_INDEX = 1;
}
