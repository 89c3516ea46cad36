/*
 * Adds a developer menu entry that fetches a version-specific JSON config on a background thread.
 * On the main thread it then copies the config's primitive values into the "camera" shared
 * preferences, initialises CameraHelper and shows in a toast whether Camera1 is chosen. Download
 * failures and parse or save failures are reported by separate toasts.
 */
package com.tencent.mm.plugin.appbrand.menu.devtools

import android.content.Context

import com.google.android.cameraview.CameraHelper
import com.tencent.luggage.sdk.jsapi.component.AppBrandPageViewLU
import com.tencent.mm.plugin.appbrand.menu.base.BaseSecondaryMenuDelegate
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.ThreadUtils
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.plugin.wxapp.R

import java.net.URL

import org.json.JSONObject

class SecondaryMenuDelegate_Camera : BaseSecondaryMenuDelegate<AppBrandPageViewLU> {

  override fun shouldShow(context: Context, pageView: AppBrandPageViewLU, appId: String): Boolean {
    return false
  }

  override fun getTitle(context: Context, pageView: AppBrandPageViewLU, appId: String): String {
    return context.getString(R.string.app_brand_debug_camera)
  }

  // Downloads the camera config for this version and stores it in the "camera" preferences
  override fun performItemClick(context: Context, pageView: AppBrandPageViewLU, appId: String) {
    // The download blocks on network I/O, so it runs off the main thread; any failure while
    // building the URL or reading it lands in the outer catch.
    ThreadUtils.runOnBackground {
      try {
        val absolutePath = "https://cdn.example/app/wxa/abtest/camera-${WwUtil.getFullVersionName()}.json"
        val stringResult = URL(absolutePath).readText()
        ThreadUtils.runOnMainThread {
          try {
            val json = JSONObject(stringResult)
            Log.w(TAG, "performItemClick try to save: ", json)
            val sp = context.getSharedPreferences("camera", Context.MODE_PRIVATE)
            val edit = sp.edit()
            for (key in json.keys()) {
              val value = json.get(key)
              // JSONObject returns numbers as Int, Long or Double depending on their size and
              // form, so 3 arrives as Int and 1.5 as Double.
              when (value) {
                is Boolean -> {
                  edit?.putBoolean(key, value)
                }

                is Int -> {
                  edit?.putInt(key, value)
                }

                is Long -> {
                  edit?.putLong(key, value)
                }

                is Float -> {
                  edit?.putFloat(key, value)
                }

                is Double -> {
                  // SharedPreferences has no double type, so 1.5 is stored as the float 1.5f, and
                  // wide values lose precision.
                  edit?.putFloat(key, value.toFloat())
                }

                is String -> {
                  edit?.putString(key, value)
                }

                else -> continue
              }
            }

            // commit writes synchronously, so every key is saved before CameraHelper is
            // initialised.
            edit?.commit()
            CameraHelper.init(context.applicationContext)
            ToastUtil.showToast("config ok: ${CameraHelper.getInstance().shouldUseCamera1()}")
          } catch (t: Throwable) {
            ToastUtil.showToast("edit fail")
          }
        }
      } catch (t: Throwable) {
        ToastUtil.showToast("config fail")
      }
    }
  }

  companion object {
    internal const val TAG = "SecondaryMenuDelegate_Camera"
  }
}
