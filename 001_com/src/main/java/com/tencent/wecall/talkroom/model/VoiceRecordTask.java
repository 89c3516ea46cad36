package com.tencent.wecall.talkroom.model;

import com.tencent.mm.plugin.talkroom.component.v2engine;

/**
 * A recording of a room's mixed audio: the engine writes it into dumpDir while the room is open,
 * and it is handed on when the room closes. A registered Factory makes the tasks.
 */
public abstract class VoiceRecordTask {
    /** Where the engine writes the recording; a task without one is not started. */
    public String dumpDir;
    public int roomid;

    public interface Factory {
        /** A new task for the room being opened, or null to record nothing. */
        VoiceRecordTask onMixAudioPrepare();

        void onMixAudioStart(VoiceRecordTask task);

        void onMixAudioComplete(VoiceRecordTask task);
    }

    /** Starts the engine recording into dumpDir. */
    public abstract void dump(v2engine engine);

    /** The room closed: hands the recording on. */
    public abstract void upload(v2engine engine);
}
