/*
 * Holds two URL regex rules for WebView file access and answers whether a URL matches them. create
 * parses JSON with fastjson, then calls init to compile both strings. Any parse or compile
 * failure, including null JSON, returns a shared default whose map is empty, so both of its checks
 * return false.
 */
package com.tencent.wework.common.utils;

import com.alibaba.fastjson.JSON;
import com.tencent.wework.common.web.IJsonData;

import java.util.LinkedHashMap;
import java.util.regex.Pattern;

public final class WebViewSecurityStrategy implements IJsonData {
	private static final WebViewSecurityStrategy defaultStrategy = new WebViewSecurityStrategy();

	private LinkedHashMap<String, Pattern> patterns = new LinkedHashMap<String, Pattern>();

	public String allowFileAccessFromFileURLs = "";
	public String allowUniversalAccessFromFileURLs = "";

	private WebViewSecurityStrategy() {

	}

	public static WebViewSecurityStrategy create(String json) {
		WebViewSecurityStrategy strategy = null;
		try {
			strategy = JSON.parseObject(json, WebViewSecurityStrategy.class);
			strategy.init();
		} catch (Exception e) {

		}
		return strategy == null ? defaultStrategy : strategy;
	}

	private void init() {
		if (allowFileAccessFromFileURLs == null) {
			allowFileAccessFromFileURLs = "";
		}

		if (allowUniversalAccessFromFileURLs == null) {
			allowUniversalAccessFromFileURLs = "";
		}

		patterns.put(allowFileAccessFromFileURLs, Pattern.compile(allowFileAccessFromFileURLs));
		patterns.put(allowUniversalAccessFromFileURLs, Pattern.compile(allowUniversalAccessFromFileURLs));

		// Removing the empty key makes an unset rule look up null, so accept returns false instead
		// of matching every URL.
		patterns.remove("");
	}

	public boolean allowFileAccessFromFileURLs(String url) {
		return accept(patterns.get(allowFileAccessFromFileURLs), url, false);
	}

	public boolean allowUniversalAccessFromFileURLs(String url) {
		return accept(patterns.get(allowUniversalAccessFromFileURLs), url, false);
	}

	/**
	 * find matches anywhere in the URL, not the whole string. A null URL or a matcher error is
	 * caught and gives the default.
	 */
	private static boolean accept(Pattern pattern, String url, boolean defaulValue) {
		if (pattern == null) {
			return defaulValue;
		}

		try {
			if (pattern.matcher(url).find()) {
				return true;
			}
		} catch (Throwable error) {
		}
		return defaulValue;
	}
}
