/*
 * Holds a global flag that, when true, makes isApprovalRedirectEnabled return false.
 */
package com.tencent.wework.common.api.route;

public class BaseApprovalRouteRule {
    public static boolean isApprovalRedirectForbidden;
}
