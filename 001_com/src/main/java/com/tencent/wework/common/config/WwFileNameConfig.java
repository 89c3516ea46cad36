/*
 * Holds one mutable static string, the account corp-info file key.
 */
package com.tencent.wework.common.config;

public final class WwFileNameConfig {
    public static String ACCOUNT_FILE_CONFIG_SHOW_CORPINFO = "account_show_corp_info";
}
