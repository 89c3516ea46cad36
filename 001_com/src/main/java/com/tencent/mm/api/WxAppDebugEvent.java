package com.tencent.mm.api;

/**
 * Dispatched (as "WxAppDebugEvent") before a scanned test package of a watched appid is launched;
 * a listener sets shouldInterrupt to stop that launch.
 */
public class WxAppDebugEvent {
    public String cdnUrl;
    public boolean shouldInterrupt;
}
