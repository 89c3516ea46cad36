package com.tencent.smtt.export.external.extension.interfaces;

/**
 * Stand-in for the X5 browser core's extra settings. Only the X5 core has them; with the system
 * core in use none are handed out.
 */
public interface IX5WebSettingsExtension {
    void setBlockLocalAddressEnable(boolean enable);
}
