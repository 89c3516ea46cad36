/*
 * String-keyed bag of boot arguments. The getters return the default when a key is absent or maps
 * to null, and getString also returns it when the value is not a String.
 */
package com.tencent.tbs.reader.minifile.miniqb.boot;

import java.util.HashMap;

public class BootParams {
	private HashMap<String, Object> values = new HashMap<String, Object>();
	
	public void putString(String key, String data) {
		values.put(key, data);
	}
	
	public String getString(String key, String defaultValue) {
		Object obj = values.get(key);
		if (obj != null && obj instanceof String) {
			return (String)obj;
		}
		return defaultValue;
	}
	
	public void putValue(String key, Object data) {
		values.put(key, data);
	}
	
	@SuppressWarnings("unchecked")
	public <T> T getValue(Class<T> type, String key, T defaultValue) {
		Object obj = values.get(key);
		if (obj != null) {
			return (T)obj;
		}
		return defaultValue;
	}
}
