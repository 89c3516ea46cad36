/*
 * Writes a message from a mini-program into the app log at a level chosen by name, tagging it with
 * the caller's app id. The static table maps the level names to 0 through 4, and the switch picks
 * the matching Log method.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;
import com.tencent.wework.common.utils.Log;
import com.tencent.weworklocal.local.JsApiSyncAutoReport;

import java.util.HashMap;

import org.json.JSONObject;

public class JsApiWwLog extends JsApiSyncAutoReport {
	private static final String NAME = "qy__wwLog";
	private static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiWwLog.class);

	private static HashMap<String, Integer> LV_STR_TO_INT_MAP = new HashMap<String, Integer>();

	static {
		LV_STR_TO_INT_MAP.put("LEVEL_VERBOSE", 0);
		LV_STR_TO_INT_MAP.put("LEVEL_DEBUG", 1);
		LV_STR_TO_INT_MAP.put("LEVEL_INFO", 2);
		LV_STR_TO_INT_MAP.put("LEVEL_WARN", 3);
		LV_STR_TO_INT_MAP.put("LEVEL_ERROR", 4);
	}


	@Override
	public ReportRes doInvoke(AppBrandService service, JSONObject data) {
		return new ReportRes(true, invoke(service.getAppId(), data));
	}

	private String invoke(String appId, JSONObject data) {
		try {
			Integer intLevel = LV_STR_TO_INT_MAP.get(data.optString("level"));
			// An unknown or missing level falls back to 1, debug: "LEVEL_WARN" maps to 3 and logs
			// with Log.w, while "warn" is not in the map and logs with Log.d.
			int level = intLevel == null ? 1 : intLevel;
			String msg = data.optString("message");
			// The tag is built on each call as "jsapi.wwlog app@" followed by the app id, so each
			// mini-program's entries share one tag.
			String tag = "jsapi.wwlog app@" + appId;

			switch (level) {
				case 0:
					Log.v(tag, msg);
					break;
				case 1:
					Log.d(tag, msg);
					break;
				case 2:
					Log.i(tag, msg);
					break;
				case 3:
					Log.w(tag, msg);
					break;
				case 4:
					Log.e(tag, msg);
					break;
			}

			return makeReturnJson("ok");
		} catch (final Exception e) {
			return makeReturnJson("fail");
		}
	}

	@Override
	public String getJsName() {
		return NAME;
	}
}
