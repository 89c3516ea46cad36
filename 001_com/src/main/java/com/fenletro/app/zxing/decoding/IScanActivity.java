/*
 * Contract a scan screen implements so its users can reach its handler, target and preview
 * rectangles, Qbar decoder and viewfinder, and pass back zoom, light and decode results.
 */
package com.fenletro.app.zxing.decoding;

import android.graphics.Rect;
import android.os.Handler;

import com.fenletro.app.zxing.view.ViewfinderView;
import com.tencent.qbar.QbarNative;

public interface IScanActivity {

	Handler getHandler();

	Rect getTargetRect();

	Rect getPreViewRect();

	QbarNative getQbarNative();

	boolean isScanCard();

	ViewfinderView getViewfinderView();

	void drawViewfinder();

	void notifyLightToShow(boolean isAutoLightOn);
	
	void zoom(int zoom);
	
	void handleDecode(String result, String format, byte[] rawResult, boolean isBarcode, boolean isAutoLightOn);
}
