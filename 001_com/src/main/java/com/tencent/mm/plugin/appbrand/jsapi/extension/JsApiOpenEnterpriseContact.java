/*
 * Opens the enterprise contact view for one department, after a session check done by the base
 * class. invoke rejects a missing departmentId before any activity starts, then delegates and
 * reports the call. In the main process, request parses the id, rejects negatives and looks the
 * department up through the current profile's department service, settling the base promise from
 * the lookup result. On success, onDone answers "ok" with errCode 0.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension;

import android.os.Bundle;

import com.veltevio.wxwork.R;
import com.tencent.mm.api.ActivityTransitionUtil;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandComponent;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.callback.IGetChildDepartmentsCallback;
import com.tencent.wework.foundation.logic.Application;
import com.tencent.wework.foundation.model.Department;
import com.tencent.weworklocal.report.ApiReportManager;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsApiOpenEnterpriseContact extends JsApiNeedCheckSessionBase {
	private static final String TAG = "MicroMsg.JsApiOpenEnterpriseContact";

	public static final String NAME = "qy__openEnterpriseContact";
	public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiOpenEnterpriseContact.class);

	@Override
	public void invoke(AppBrandService env, JSONObject data, int callbackId) {
		// Start time for the report sent after the base invoke returns.
		final long startTime = System.currentTimeMillis();
		final String departmentIdStr = data.optString("departmentId");
		// An absent or empty departmentId fails with errCode -100 and the localized bad-id
		// message, and the base invoke is never reached.
		final boolean departmentIdBad = StringUtil.isNullOrEmpty(departmentIdStr);
		if (departmentIdBad) {
			Map<String, Object> map = new LinkedHashMap<>(1);
			map.put("errCode", -100);
			env.callback(callbackId, makeReturnJson(WwUtil.getString(R.string.jsapi_bad_department_id), map));
			return ;
		}
		super.invoke(env, data, callbackId);
		final String appid = env.getAppId();
		// Reported with status 0 as soon as the base invoke returns, before the asynchronous
		// outcome is known.
		ApiReportManager.INSTANCE.reportApiXcx(appid, NAME, startTime, 0);
	}

	@Override
	protected void request(ActivityTransitionUtil util, final String appid, long ticket, long aeskey, JSONObject data) {
		final String departmentIdStr = data.optString("departmentId");
		long departmentId = 0L;
		try {
			// Text that does not parse leaves the id at 0; for example "abc" becomes 0, passes the
			// negative check and is looked up.
			departmentId = Long.parseLong(departmentIdStr);
		} catch (final Exception e) {
		}
		// Only negative ids are rejected here, for example "-5", with -100 and the bad-id message.
		final boolean departmentIdBad = departmentId < 0;
		if (departmentIdBad) {
			final Map<String, Object> map = new LinkedHashMap<>(1);
			map.put("errCode", -100);
			makeReturnInMainProc(-100, WwUtil.getString(R.string.jsapi_bad_department_id), null);
			return;
		}

		Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService()
				.getDepartmentsByIds(new long[]{ departmentId }, new IGetChildDepartmentsCallback() {
			@Override
			public void onResult(int errCode, Department[] departmentList) {
				Log.d(TAG, "getDepartmentsByIds()-->onResult:", errCode);
				// Success needs error code 0 and at least one department returned.
				if (errCode == 0 && departmentList != null && departmentList.length >= 1) {
					final Department department = departmentList[0];
					makeReturnInMainProc(0, null, null);
				} else {makeReturnInMainProc(errCode != 0 ? errCode : -100, WwUtil.getString(R.string.jsapi_bad_department_id), null);}
			}
		});
	}

	@Override
	protected void onDone(AppBrandComponent context, Bundle data, int callbackId) {
		Map<String, Object> map = map(data);
		// errCode 0 is added so the success callback carries errCode, as the failure paths do.
		map.put("errCode", 0);
		context.callback(callbackId, makeReturnJson("ok", map));
	}

	@Override
	protected void onActivityResultInMainProc(ActivityTransitionUtil util, Bundle data) {

	}
}
