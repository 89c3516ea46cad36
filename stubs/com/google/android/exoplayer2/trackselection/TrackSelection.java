package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.chunk.MediaChunk;

import java.util.List;

/**
 * Stand-in for the ExoPlayer library's track selection: which of a group's tracks is played, and
 * why.
 */
public interface TrackSelection {

    interface Factory {
        TrackSelection createTrackSelection(TrackGroup group, int... tracks);
    }

    void updateSelectedTrack(long bufferedDurationUs);

    int getSelectedIndex();

    int getSelectionReason();

    Object getSelectionData();

    /** How many of the queued chunks to keep; the rest may be discarded and loaded again. */
    int evaluateQueueSize(long playbackPositionUs, List<? extends MediaChunk> queue);
}
