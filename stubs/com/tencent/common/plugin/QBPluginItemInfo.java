package com.tencent.common.plugin;

/**
 * Stand-in for the browser host's plug-in record, handed to the reader plug-in's callbacks.
 */
public class QBPluginItemInfo {
}
