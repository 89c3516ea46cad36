package com.tencent.wework.foundation.logic.search;

/**
 * One matched range of a search hit: characters start (inclusive) to end (exclusive).
 */
public class HighlightInfo {
    public int start;
    public int end;

    public HighlightInfo(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
