/*
 * Maps a product type and an optional file extension to a report code string, using a table built
 * lazily once from ReportEvent.ProductType keys. getCode first tries the key made from the product
 * and the lowercased extension's id. It then falls back to the product's key ending in ":0", and
 * returns an empty string if neither matches.
 */
package com.tencent.tbs.reader.minifile.filereader;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ReportCodes {
	static Map<String, String> codeMap = null;

	public static void initCodes() {
		if (codeMap == null) {
			codeMap = new HashMap<String, String>();
			codeMap.put(ReportEvent.ProductType.SEARCH.toKey(), "11255");// 搜索

			codeMap.put(ReportEvent.ProductType.DOCEDIT.toKey(), "11383");// doc 编辑
			codeMap.put(ReportEvent.ProductType.DOCXEDIT.toKey(), "11263");// docx 编辑
			codeMap.put(ReportEvent.ProductType.XLSEDIT.toKey(), "11382");// xls 编辑
			codeMap.put(ReportEvent.ProductType.XLSXEDIT.toKey(), "11256");// xlsx 编辑

			codeMap.put(ReportEvent.ProductType.PDF_DISPLAY.toKey(), "11257");// PDF加载
			codeMap.put(ReportEvent.ProductType.PPT_DISPLAY.toKey(), "11259");// PPT加载
			codeMap.put(ReportEvent.ProductType.TXT_READER.toKey(), "11262");// TXT加载
		}
	}

	public static String getCode(int nProduct, String extName) {
		String code = "";
		if (TextUtils.isEmpty(extName)) {
			initCodes();
			String defKey = String.format("%d:0", nProduct);
			if (codeMap.containsKey(defKey)) {
				code = codeMap.get(defKey);
			}
		} else {
			initCodes();
			// Lowercasing makes "DOC" and "doc" share one id; for example, product 3 with
			// extension "PDF" tries "3:<id>", then "3:0".
			int nHash = HashUtil.getExtId(extName.toLowerCase());

			code = "";
			String key = String.format("%d:%d", nProduct, nHash);
			if (codeMap.containsKey(key)) {
				code = codeMap.get(key);
			}

			// The fallback also runs when the specific key maps to an empty code.
			if (TextUtils.isEmpty(code)) {
				String defKey = String.format("%d:0", nProduct);
				if (codeMap.containsKey(defKey)) {
					code = codeMap.get(defKey);
				}
			}
		}
		return code;
	}
}
