/*
 * Audio format handed to the recorder: a sample rate and a channel count. The default is 16000 and
 * one channel, and each getDefultInstance call returns a new object, so changing one
 * ControlParam's voiceParam leaves the others alone.
 */
package com.tencent.wework.msg.model;

public final class VoiceParameter {
    public static VoiceParameter getDefultInstance() {
        return new VoiceParameter(16000, 1);
    }

    public int sampleRate;
    public int numberOfChannels;

    @Override
    public String toString() {
        return "VoiceParameter{" +
                "sampleRate=" + sampleRate +
                ", numberOfChannels=" + numberOfChannels +
                '}';
    }

    public VoiceParameter(int sampleRate, int numberOfChannels) {
        this.sampleRate = sampleRate;
        this.numberOfChannels = numberOfChannels;
    }
}
