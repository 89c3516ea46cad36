package com.tencent.smtt.sdk;

/**
 * Stand-in for the X5 browser core's history entry; it reads android.webkit's.
 */
public class WebHistoryItem {
    private final android.webkit.WebHistoryItem item;

    WebHistoryItem(android.webkit.WebHistoryItem item) {
        this.item = item;
    }

    public String getUrl() {
        return item.getUrl();
    }

    public String getTitle() {
        return item.getTitle();
    }
}
