/*
 * Classifies a file extension by case-insensitive exact match against fixed lists, and copies an
 * asset into a file. Each check returns false for null or empty input, and the extension is
 * compared without a leading dot, so "PDF" matches while ".pdf" does not. The lists overlap, so
 * one extension can pass several checks; for example "ppt" is both a presentation and a document.
 */
package com.tencent.tbs.reader.core.util;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.common.utils.FileUtils;

import java.io.File;
import java.io.IOException;

public class FileTypeUtils {
	private final static String FILE_TYPE_DOCUMENTS[] = new String[] { "txt", "epub", "pdf", "doc", "docx", "ppt",
			"pptx", "xlsx", "xls", "chm" };

	/**
	 * Source and plain-text-like extensions; isTextLike accepts these plus "txt".
	 */
	private final static String FILE_TYPE_TEXT[] = new String[] { "ini", "log", "bat", "php", "js", "lrc","conf","java" };

	private final static String FILE_TYPE_PRESENTATION[] = new String[] { "ppt", "pptx" };
	/**
	 * "rtf" counts as word processing but is absent from the document list, so isDocument("rtf")
	 * returns false; "csv" below behaves the same way for spreadsheets.
	 */
	private final static String FILE_TYPE_WORKPROCESSING[] = new String[] { "doc", "docx", "rtf" };
	private final static String FILE_TYPE_SPREADSHEET[] = new String[] { "xls", "xlsx", "csv" };

	public static boolean isPresentation(String fileExtension) {
		if (!TextUtils.isEmpty(fileExtension)) {
			for (String extension : FILE_TYPE_PRESENTATION) {
				if (fileExtension.toLowerCase().equals(extension)) {
					return true;
				}
			}
		}

		return false;
	}
	
	public static boolean isWordProcessing(String fileExtension) {
		if (!TextUtils.isEmpty(fileExtension)) {
			for (String extension : FILE_TYPE_WORKPROCESSING) {
				if (fileExtension.toLowerCase().equals(extension)) {
					return true;
				}
			}
		}

		return false;
	}
	
	public static boolean isDocument(String fileExtension) {
		if (!TextUtils.isEmpty(fileExtension)) {
			for (String extension : FILE_TYPE_DOCUMENTS) {
				if (fileExtension.toLowerCase().equals(extension)) {
					return true;
				}
			}
		}

		return false;
	}

	public static boolean isSpreadsheet(String fileExtension) {
		if (!TextUtils.isEmpty(fileExtension)) {
			for (String extension : FILE_TYPE_SPREADSHEET) {
				if (fileExtension.toLowerCase().equals(extension)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * True for "txt" or any extension in the code list; for example "LOG" lowercases to "log" and
	 * matches.
	 */
	public static boolean isTextLike(String fileExtension) {
		return !TextUtils.isEmpty(fileExtension)
				&& (fileExtension.toLowerCase().equals("txt") || isCodeFile(fileExtension));
	}

	public static boolean isCodeFile(String fileExtension) {
		if (!TextUtils.isEmpty(fileExtension)) {
			for (String extension : FILE_TYPE_TEXT) {
				if (fileExtension.toLowerCase().equals(extension)) {
					return true;
				}
			}
		}

		return false;
	}

	/*
	 * Copies an asset to the target file, deleting the target first if requested.
	 */
	public static void copyAssetToFile(Context context, String assetFileName, File toFile, boolean flag)
			throws IOException {		
		// When flag is true the target is deleted before copying; the copy runs in both cases, and
		// the method declares IOException for the caller to handle.
		if (flag) {
			FileUtils.deleteQuietly(toFile);
		}
		FileUtils.copyAssetsFileTo(context, assetFileName, toFile);
	}
}
