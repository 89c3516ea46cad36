/*
 * Supplies app configuration: the debug flag, the device id, fixed client version and release
 * flags, and string key/value storage backed by FileUtil files. Storage calls never throw.
 * Failures come back as false, or as an empty string on read.
 */
package com.tencent.wework.common.api.impl;

import com.tencent.wework.api.config.AppConfig;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.WwUtil;

public class BaseAppConfig extends AppConfig {
    public boolean isDebug() {
        // Debug is simply the inverse of WwConfig.IS_PUBLISH.
        return !WwConfig.IS_PUBLISH;
    }

    public String getDeviceID() {
        return WwUtil.getImei();
    }

    /**
     * Deletion goes through deleteResFile, while set and get use the phone-file helpers.
     */
    public boolean clearValue(String key) {
        try {
            return FileUtil.deleteResFile(key);
        } catch (Throwable unused) {
            return false;
        }
    }

    public boolean setValue(String key, String value) {
        try {
            return FileUtil.writePhoneFile(key, value);
        } catch (Throwable unused) {
            return false;
        }
    }

    public String getValue(String key) {
        try {
            return FileUtil.readStringPhoneFile(key);
        } catch (Throwable unused) {
            return "";
        }
    }

    public int getClientVersion() {
        return 1026070000;
    }

    @Override
    public boolean isAlphaRelease() {
        return true;
    }
}
