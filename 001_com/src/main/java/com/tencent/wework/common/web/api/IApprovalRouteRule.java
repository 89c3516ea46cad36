/*
 * Declares two boolean checks on a URL string, forward and matchWithoutReport.
 */
package com.tencent.wework.common.web.api;

public interface IApprovalRouteRule {
    boolean forward(String url);

    boolean matchWithoutReport(String url);
}
