/*
 * Holds two static developer switches, each false until code assigns it.
 */
package com.tencent.wework.enterprise.apply.model;

public class WorkflowApplys {
    public static boolean DEV_IS_USE_MOCK;

    public static boolean DEV_APPLY_GUIDE_SHOW;
}
