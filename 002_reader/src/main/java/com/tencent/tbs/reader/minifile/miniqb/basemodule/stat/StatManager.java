/*
 * Funnels reader statistics into ConfigManager. Action counts go to userBehaviorStatistics, while
 * entry and error reports become maps of string fields sent as named events through reportEvent
 * and onUserAction. The single instance is created lazily, and its constructor fills statReporter
 * once with an executor from ExecutorFactory. reportActionValue and reportMiniqbEntry ignore an
 * empty id, and reportError catches any Throwable raised while building its report.
 */
package com.tencent.tbs.reader.minifile.miniqb.basemodule.stat;

import android.text.TextUtils;

import com.tencent.tbs.reader.minifile.miniqb.boot.LaunchParams;
import com.tencent.tbs.reader.minifile.miniqb.base.ExecutorFactory;
import com.tencent.tbs.reader.minifile.miniqb.basemodule.util.LogUtils;

import java.util.Formatter;
import java.util.HashMap;

/**
 * Singleton that passes user-action counts and events on to ConfigManager; obtain it only through
 * getInstance().
 */
public class StatManager {

	private static StatManager instance = null;

	private static String reportMetricsEvent = "onReportMetrics";
	private static String miniqbEntryEvent = "statMiniqbEntry";
	private static String commonDataEvent = "statCommonData";

	private volatile Object statReporter = null;

	private byte[] lock = new byte[0];

	/**
	 * Synchronized on the class, so concurrent first calls still build only one instance.
	 */
	public static synchronized StatManager getInstance() {
		if (instance == null) {
			instance = new StatManager();
		}

		return instance;

	}

	private StatManager() {
		init();
	}

	/**
	 * Double-checked under lock; the volatile field makes the assigned executor visible to other
	 * threads.
	 */
	private void init() {
		if (statReporter == null) {
			synchronized (lock) {
				if (statReporter == null) {
					statReporter = ExecutorFactory.getExecutor(1);
				}
			}
		}
	}

	/**
	 * Counts one occurrence, added to the running total.
	 */
	public void reportAction(String actionId) {
		reportActionValue(actionId, 1, true);
	}

	public void reportActionValue(String actionId, int eventValue, boolean isCumulativeAmount) {
		// A null or empty actionId is ignored, so nothing reaches ConfigManager.
		if (TextUtils.isEmpty(actionId) == false) {

			LogUtils.logInfo("TBSStatManager", "userBehaviorStatistics action: " + actionId + " value: " + eventValue + " isAccu: " + isCumulativeAmount);

			com.tencent.tbs.reader.minifile.miniqb.base.ConfigManager.getInstance().userBehaviorStatistics(actionId, eventValue, isCumulativeAmount);

		}
	}

	public void reportMiniqbEntry(String entry, LaunchParams params) {
		if (TextUtils.isEmpty(entry) == false) {
			LogUtils.logInfo("TBSStatManager", "statMiniqbEntryId called, id = " + entry);

			HashMap<String, String> hashMap = new HashMap<String, String>();
			// params must not be null once entry is non-empty, because the file path and extension
			// are read without a check.
			String url = params.getFilePath();

			hashMap.put("entry", new String(entry));
			if (TextUtils.isEmpty(url) == false) {
				hashMap.put("entry_url", new String(url));
			} else {
				hashMap.put("entry_url", "");
			}
			String ext = params.getFileExt();
			// The extension is stored as returned, even if it is null.
			hashMap.put("entry_ext", ext);

			String statInfo = "file_component_login";
			reportEvent(statInfo, hashMap);

			LogUtils.logInfo("TBSStatManager", "statMiniqbEntryId ends, id = " + entry);
		}
	}

	public void reportError(String errorTag, Throwable throwable, String url) {
		try {
			StackTraceElement trace[] = throwable.getStackTrace();
			Formatter formatter = new Formatter();
			// Builds one string from the message followed by up to five frames. For example,
			// message boom with two frames gives boom[0]a.B.c(B.java:10)[1]a.D.e(D.java:4).
			formatter.format("%s", throwable.getMessage());

			// at most the first 5 stack frames
			int len = trace.length;
			if (len > 5) {
				len = 5;
			}

			if (trace != null) {
				for (int i = 0; i < len; i++) {
					formatter.format("[%d]%s.%s(%s:%d)", i, trace[i].getClassName(), trace[i].getMethodName(),
							trace[i].getFileName(), trace[i].getLineNumber());
				}
			}

			String error = formatter.toString();

			HashMap<String, String> hashMap = new HashMap<String, String>();
			// err_path is added only for a non-empty url, while err_tag is stored even if it is
			// null.
			if (TextUtils.isEmpty(url) == false) {
				hashMap.put("err_path", url);
			}

			hashMap.put("err_info", error);
			hashMap.put("err_tag", errorTag);

			String statInfo = "file_sdk_err";
			reportEvent(statInfo, hashMap);

			LogUtils.logInfo("TBSStatManager", "statErrorInfo ends, err = " + error);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void reportEvent(String eventId, HashMap<String, String> params) {
		reportEventWithFlag(eventId, params, false);
	}

	/**
	 * Every event passes through here. reportEvent passes realTime false, and the other fixed
	 * arguments are always true, -1L and -1L.
	 */
	public void reportEventWithFlag(String eventId, HashMap<String, String> params, boolean realTime) {
		com.tencent.tbs.reader.minifile.miniqb.base.ConfigManager.getInstance().onUserAction(eventId, true, -1L, -1L, params, realTime);
	}

}
