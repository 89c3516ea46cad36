/*
 * Contract for a host that holds and sizes a content view, hides, reports an integer state and
 * receives command events.
 */
package com.tencent.tbs.reader.core.api;

import android.view.View;

public interface ViewHost {

    void setContentView(View view);

    void setSize(int width, int height);

    View getContentView();

    void handleEvent(int command, Object arg1, Object arg2);

    void hide();

    int getState();
}
