/*
 * Fixed string identifiers for the app type variants, held as interface constants.
 */
package com.tencent.wework.common.utils;

public interface WwAppType {
    String ANXIN = "ANXIN";
    String CCTV = "CCTV";
    String ENT = "ENT";
    String GOV = "GOV";
    String ENTERPRISE = "ENTERPRISE";
}
