package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.chunk.MediaChunk;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the ExoPlayer library's base track selection: the chosen tracks of a group, held
 * in decreasing bitrate order.
 */
public abstract class BaseTrackSelection implements TrackSelection {
    protected final TrackGroup group;
    protected final int length;
    protected final int[] tracks;
    private final Format[] formats;

    public BaseTrackSelection(TrackGroup group, int[] tracks) {
        this.group = group;
        this.length = tracks.length;
        Format[] chosen = new Format[length];
        for (int i = 0; i < length; i++) {
            chosen[i] = group.getFormat(tracks[i]);
        }
        Integer[] order = new Integer[length];
        for (int i = 0; i < length; i++) {
            order[i] = i;
        }
        final Format[] unsorted = chosen;
        Arrays.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return Integer.compare(unsorted[b].bitrate, unsorted[a].bitrate);
            }
        });
        this.formats = new Format[length];
        this.tracks = new int[length];
        for (int i = 0; i < length; i++) {
            this.formats[i] = unsorted[order[i]];
            this.tracks[i] = tracks[order[i]];
        }
    }

    /** The format of the track at the index in this selection (highest bitrate first). */
    public final Format getFormat(int index) {
        return formats[index];
    }

    /** Whether the track is left out of selection at the time; nothing here blacklists a track. */
    protected final boolean isBlacklisted(int index, long nowMs) {
        return false;
    }

    @Override
    public int evaluateQueueSize(long playbackPositionUs, List<? extends MediaChunk> queue) {
        return queue.size();
    }
}
