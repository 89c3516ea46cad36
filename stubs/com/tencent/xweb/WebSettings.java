package com.tencent.xweb;

/**
 * Stand-in for the XWeb browser core's settings base class; each core's settings class extends it.
 */
public abstract class WebSettings {
}
