package com.tencent.wework.api.config;

/**
 * A rule that takes some web addresses and opens them its own way instead of in a web page.
 */
public interface AppRouteRule {
    boolean accept(String url);

    boolean matchWithoutReport(String url);

    boolean forward(String url);
}
