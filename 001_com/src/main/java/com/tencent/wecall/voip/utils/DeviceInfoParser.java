package com.tencent.wecall.voip.utils;

import com.tencent.wework.common.utils.WwLog;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Reads the device info xml the server sends for this phone model:
 * &lt;deviceinfo&gt;&lt;CPU&gt;..&lt;/CPU&gt;&lt;camera&gt;&lt;front&gt;..&lt;/front&gt;&lt;back&gt;..&lt;/back&gt;&lt;/camera&gt;
 * &lt;audio&gt;..&lt;/audio&gt;&lt;common&gt;..&lt;/common&gt;&lt;/deviceinfo&gt;, each setting an element named as
 * the field it sets.
 */
public class DeviceInfoParser {
    private static final String TAG = "MicroMsg.DeviceInfoParser";
    private static final String ROOT = ".deviceinfo";

    public boolean parse(String xml, CpuInfo cpuInfo, CameraInfo cameraInfo, AudioInfo audioInfo, CommonInfo commonInfo) {
        Map<String, String> values = KVConfig.parseXml(xml, "deviceinfo", null);
        if (values == null) {
            WwLog.w(TAG, "parse failed");
            return false;
        }
        cpuInfo.hasCpuInfo = fill(values, ROOT + ".CPU.", cpuInfo);
        cameraInfo.hasFrontCamera = fill(values, ROOT + ".camera.front.", cameraInfo.mFrontCameraInfo);
        cameraInfo.hasBackCamera = fill(values, ROOT + ".camera.back.", cameraInfo.mBackCameraInfo);
        audioInfo.hasAudioInfo = fill(values, ROOT + ".audio.", audioInfo);
        fill(values, ROOT + ".common.", commonInfo);
        return true;
    }

    /** Sets each int field that has a number under prefix + its name; true when any was set. */
    private static boolean fill(Map<String, String> values, String prefix, Object target) {
        boolean any = false;
        for (Field field : target.getClass().getFields()) {
            if (field.getType() != int.class || java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            String value = values.get(prefix + field.getName());
            if (value == null) {
                continue;
            }
            try {
                field.setInt(target, Integer.parseInt(value.trim()));
                any = true;
            } catch (Exception e) {
                WwLog.w(TAG, "bad value ", prefix, field.getName(), value);
            }
        }
        return any;
    }
}
