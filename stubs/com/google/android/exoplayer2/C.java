package com.google.android.exoplayer2;

/**
 * Stand-in for the ExoPlayer library's constants; the reasons a track selection was made.
 */
public final class C {
    public static final int SELECTION_REASON_INITIAL = 1;
    public static final int SELECTION_REASON_ADAPTIVE = 3;

    private C() {
    }
}
