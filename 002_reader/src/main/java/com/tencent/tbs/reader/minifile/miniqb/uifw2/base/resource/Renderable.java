/*
 * Interface pairing Canvas drawing with a draw flag, readiness check and drawing-rect query.
 */
package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.resource;

import android.graphics.Canvas;
import android.graphics.Rect;

public interface Renderable {

    void draw(Canvas canvas);

    void setCanDraw(boolean canDraw);

    boolean isReady();

    void getDrawingRect(Rect rect);

}
