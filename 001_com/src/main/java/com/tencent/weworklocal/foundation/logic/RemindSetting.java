package com.tencent.weworklocal.foundation.logic;

/**
 * Delays of the remind quick options, in seconds; kept in the profile settings.
 */
public class RemindSetting {
    /**
     * "Later": seconds from now.
     */
    public int secondsLater;
    /**
     * "Tomorrow morning" and "this afternoon": seconds after midnight.
     */
    public int secMorning;
    public int secAfternoon;
}
