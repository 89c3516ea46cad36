/*
 * Subclasses the video orientation-change event for XWeb video, adding only a private index and
 * event name.
 */
package com.tencent.mm.plugin.appbrand.jsapi.xwebplugin.video.jsapi

import com.tencent.mm.plugin.appbrand.jsapi.AppBrandOnVideoOrientationChanged

class AppBrandOnXWebVideoOrientationChanged : AppBrandOnVideoOrientationChanged() {
  companion object {
    private const val CTRL_INDEX = 745
    private const val NAME = "onXWebVideoOrientationChanged"
  }
  
}
