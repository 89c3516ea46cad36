package com.leon.channel.helper;

import android.content.Context;

/**
 * Stand-in for the channel-reader library, which reads a channel name that a packaging tool
 * writes into the APK signing block. Builds made here carry no channel, so there is none to read.
 */
public class ChannelReaderUtil {

    /** The channel written into the installed APK, or null when the APK carries none. */
    public static String getChannel(Context context) {
        return null;
    }
}
