/*
 * Wraps a ReaderController for one file extension: the constructor gives the controller the
 * extension as its title and registers this object as the controller's callback. Controller
 * callbacks are relayed to a ReaderCallback that is set later through setCallback. When the
 * controller is null, the other methods do nothing or return an empty string or null. Two lookups
 * map the extension to a name string and to a jar name, using the same ordered chain of checks.
 */
package com.tencent.tbs.reader.core.control;

import android.text.TextUtils;

import com.tencent.common.utils.StringUtils;
import com.tencent.tbs.reader.core.api.ReaderController;
import com.tencent.tbs.reader.core.api.ReaderController.ReaderControllerCallback;
import com.tencent.tbs.reader.core.util.FileTypeUtils;

public class DocumentReaderProxy implements ReaderControllerCallback {

	private ReaderController reader = null;
	/**
	 * Null until setCallback is called, so controller events that arrive before then are dropped.
	 */
	private ReaderCallback callback = null;

	private String fileExt;

	public DocumentReaderProxy(String ext, ReaderController rc) {
		reader = rc;
		fileExt = ext;
		if (rc != null) {
			rc.setTitle(ext);
			rc.setCallback(this);
		}
	}

	public void setCallback(ReaderCallback cb) {
		callback = cb;
	}

	public void close(final boolean saveDoc) {
		if (reader != null) {
			reader.reset();
		}
	}

	/**
	 * Returns an empty string when there is no controller or its value is zero or negative; only a
	 * positive value is formatted as a size string.
	 */
	public String getSizeText() {
		String ret = "";
		if (reader != null) {
			int size = reader.getMode();
			if (size > 0) {
				ret = StringUtils.getSizeString(size);
			}
		}
		return ret;
	}

	public void openReader() {
		if (reader != null) {
			reader.close();
		}
	}

	public void closeReader() {
		if (reader != null) {
			reader.save();
		}
	}

	public Object getReaderView() {
		if (reader != null) {
			return reader.getData();
		} else {
			return null;
		}
	}

	/**
	 * The checks run in order and the first match wins, so "pdf" is tested before the category
	 * helpers. A null, empty or unmatched extension yields an empty string.
	 */
	@Override
	public String getText() {
		String name = "";
		if (!TextUtils.isEmpty(fileExt)) {

			String ext = fileExt;
			if ("pdf".equalsIgnoreCase(ext)) {

				name = "com.Reader.PDFReader";

			} else if (FileTypeUtils.isPresentation(ext) ) {

				name = "com.PPTXReader.PPTXReader";

			} else if (FileTypeUtils.isWordProcessing(ext)) {

				name = "com.DOCXReader.DocxReader";

			} else if (FileTypeUtils.isSpreadsheet(ext) ) {

				name = "com.XLSXReader.XLSXReader";

			} else if ("epub".equalsIgnoreCase(ext)) {

				name = "org.geometerplus.android.fbreader.FBReader";

			} else if (FileTypeUtils.isTextLike(ext)) {

				name = "com.tencent.mttreader.MTTReader";
			}
		}
		return name;
	}

	/**
	 * Each controller callback from here on reaches its ReaderCallback event only while a callback
	 * is registered.
	 */
	@Override
	public void clear() {
		if (callback != null) {
			callback.onReady();
		}
	}

	@Override
	public void setSelectionStart(int start) {
		if (callback != null) {
			callback.onProgress(start);
		}
	}

	@Override
	public void setSelectionEnd(int end) {
		if (callback != null) {
			callback.onPageChanged(end);
		}
	}

	@Override
	public void setCursor(int pos) {
		if (callback != null) {
			callback.onZoomChanged(pos);
		}
	}

	@Override
	public void deleteChars(int howmany) {
		if (callback != null) {
			callback.onScrollChanged(0);
		}
	}

	public interface ReaderCallback {
		public void onReady();

		public void onProgress(int progress);

		public void onPageChanged(int page);

		public void onZoomChanged(int zoom);

		public void onScrollChanged(int scroll);
	}

	public String getProgressText() {
		return reader != null ? reader.getPath() : "";
	}

	/**
	 * Uses the same order of checks as getText, so for any extension both methods take the same
	 * branch; a new type must be added to both chains.
	 */
	@Override
	public String getSelectedText() {
		String name = "";
		if (!TextUtils.isEmpty(fileExt)) {

			String ext = fileExt;
			if ("pdf".equalsIgnoreCase(ext)) {

				name = "PDFReader.jar";

			} else if (FileTypeUtils.isPresentation(ext) ) {

				name = "PPTXReader.jar";

			} else if (FileTypeUtils.isWordProcessing(ext)) {

				name = "DOCXReader.jar";

			} else if (FileTypeUtils.isSpreadsheet(ext) ) {

				name = "XLSXReader.jar";

			} else if ("epub".equalsIgnoreCase(ext)) {

				name = "EPUBReader.jar";

			} else if (FileTypeUtils.isTextLike(ext)) {

				name = "mttreader.jar";
			}
		}
		return name;
	}

	public void setEnabled(final boolean enable) {
		if (reader != null) {
			reader.setEditable(enable);
		}
	}
}
