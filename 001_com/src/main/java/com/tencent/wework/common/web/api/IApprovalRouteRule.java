package com.tencent.wework.common.web.api;

public interface IApprovalRouteRule {
    boolean forward(String str);

    boolean matchWithoutReport(String str);
}
