package com.tencent.tbs.reader;

import android.os.Bundle;

import com.tencent.tbs.reader.core.DocumentBarProvider;
import com.tencent.tbs.reader.core.DownloadInstaller;

/**
 * Makes the download plug-in of one reader. Download type 1 gives the document bar provider,
 * which reports to the host's event listener; any other type the browser installer.
 */
public class ReaderHost extends ReaderEventSource {

	private final int downloadType;
	private Bundle params = null;

	public ReaderHost() {
		this(0);
	}

	public ReaderHost(int downloadType) {
		this.downloadType = downloadType;
	}

	public void init(Bundle params, ReaderEventListener listener) {
		setup(params, listener);
	}

	public void setup(Bundle params, ReaderEventListener listener) {
		this.params = params;
		setListener(listener);
	}

	public Integer getFactory() {
		return downloadType;
	}

	public Object createInstance(Integer factory) {
		if (factory != null && factory == 1) {
			return DocumentBarProvider.create(params, listener);
		}
		return DownloadInstaller.create();
	}
}
