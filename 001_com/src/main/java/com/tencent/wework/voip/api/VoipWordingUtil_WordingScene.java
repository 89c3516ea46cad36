/*
 * Integer scene constants, 0 to 3, used to pick a wording set.
 */
package com.tencent.wework.voip.api;

public interface VoipWordingUtil_WordingScene {
    int TALK = 0;
    int REMOTE_CTRL = 1;
    int MEETING = 2;
    int MEETING_VIDEO = 3;
}
