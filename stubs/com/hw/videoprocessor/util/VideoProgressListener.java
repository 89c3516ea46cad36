package com.hw.videoprocessor.util;

/**
 * Stand-in for the video processor library's progress callback; progress runs from 0 to 1.
 */
public interface VideoProgressListener {
    void onProgress(float progress);
}
