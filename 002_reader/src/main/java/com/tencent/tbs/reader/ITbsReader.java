package com.tencent.tbs.reader;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A reader made by the plug-in. Commands go in through doCommand; the core opens and sizes the
 * file view; the plug-in part loads extra reader plug-ins.
 */
public interface ITbsReader {

	void doCommand(Integer eventId, Object params, Object extra);

	IReaderCore getReaderCore();

	IReaderPlugin getReaderPlugin();

	void registerAtom(Object atom);

	Object createAtom(int type);

	void destroy();

	interface IReaderCore {

		boolean init(Context context);

		int openFile(Context context, Bundle params, FrameLayout container, View title);

		void closeFile();

		void onSizeChanged(Integer width, Integer height);

		void destroy();
	}

	interface IReaderPlugin {

		int initPlugin(Context context);

		int downloadPlugin(Context context, String name);

		void destroy();
	}
}
