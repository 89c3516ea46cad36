/*
 * Keeps static tables that map feature bit values to menu and toolbar names, along with an
 * external key-value config and a version number. Both name tables fill lazily with the same
 * eleven defaults on the first get or set after class load or after reset. Setters call initNames
 * first, so a custom name overrides a default instead of stopping the defaults from loading. reset
 * empties the tables and restores version 1, so the next access reloads the defaults.
 */
package com.tencent.tbs.reader.minifile.filereader;

import java.util.HashMap;
import java.util.Map;

// 功能项的菜单名、工具条名以及外部配置
public class FeatureConfig {
	// 当前菜单名字集合
	static final HashMap<Integer, String> menuNames = new HashMap<Integer, String>();
	// 当前工具条名字集合
	static final HashMap<Integer, String> toolNames = new HashMap<Integer, String>();

	/**
	 * Holds the caller's own map as passed to setConfig, so reset clears entries the caller also
	 * sees.
	 */
	static Map<String, Object> config = null;
	/**
	 * Starts at 1 and goes back to 1 on reset.
	 */
	static int version = 1;

	// 可以通过函数替换掉已有name
	private static void initNames() {
		// Filling only when empty lets reset cause a reload on the next access, and it keeps names
		// that setters stored after loading.
		if (menuNames.isEmpty()) {
			menuNames.put(8, "display");
			menuNames.put(64, "txt_read");
			menuNames.put(1, "edit");
			menuNames.put(2, "search");
			menuNames.put(128, "pdfindex");
			menuNames.put(256, "send");
			menuNames.put(4, "fitscreen");
			menuNames.put(16, "export_long_pic");
			menuNames.put(32, "export_pdf");
			menuNames.put(512, "reader_night_mode");
            menuNames.put(1024, "reader_audio_play");
		}

		if (toolNames.isEmpty()) {
			toolNames.put(8, "display");
			toolNames.put(64, "txt_read");
			toolNames.put(1, "edit");
			toolNames.put(2, "search");
			toolNames.put(128, "pdfindex");
			toolNames.put(256, "send");
			toolNames.put(4, "fitscreen");
			toolNames.put(16, "export_long_pic");
			toolNames.put(32, "export_pdf");
			toolNames.put(512, "reader_night_mode");
            toolNames.put(1024, "reader_audio_play");
		}
	}

	public static void reset() {
		version = 1;
		toolNames.clear();
		menuNames.clear();

		if (config != null)
			config.clear();
	}

	public static void setMenuName(int type, String name) {
		initNames();

		// 替换name
		if (menuNames.containsKey(type)) {
			// Either branch leaves type mapped to the new name, so a type that is not among the
			// defaults is simply added.
			menuNames.remove(type);
			menuNames.put(type, name);
		} else {
			menuNames.put(type, name);
		}

	}

	public static void setToolName(int type, String name) {
		initNames();

		// 替换name
		if (toolNames.containsKey(type)) {
			toolNames.remove(type);
			toolNames.put(type, name);
		} else {
			toolNames.put(type, name);
		}
	}

	// 获取菜单名
	public static String getMenuName(int type) {
		initNames();

		if (menuNames.containsKey(type)) {
			return menuNames.get(type);
		}

		// An unknown type gives an empty string. It gives null only if a null name was stored
		// through a setter.
		return "";
	}

	// 获取工具条按钮名
	public static String getToolName(int type) {
		initNames();

		if (toolNames.containsKey(type)) {
			return toolNames.get(type);
		}

		return "";
	}

	public static void setConfig(Map<String, Object> cfg) {
		config = cfg;
	}

	public static Integer getConfigInt(String key, int nDef) {
		if (config != null && config.containsKey(key)) {
			// A key present with a null value returns null instead of nDef, and a value that is
			// not an Integer throws ClassCastException.
			return (Integer) config.get(key);
		}

		return nDef;
	}

	public static String getConfigString(String key, String strDef) {
		if (config != null && config.containsKey(key)) {
			// Same lookup as getConfigInt; a non-String value throws ClassCastException.
			return (String) config.get(key);
		}

		return strDef;
	}

	public static int getVersion() {
		return version;
	}

	public static void setVersion(int ver) {
		version = ver;
	}
}
