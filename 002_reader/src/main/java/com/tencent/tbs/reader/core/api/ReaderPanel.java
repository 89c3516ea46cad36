package com.tencent.tbs.reader.core.api;

import android.view.View;

/**
 * Panel with title, subtitle, visibility and enabled state, following pause and resume.
 */
public interface ReaderPanel {

    void show();

    void hide();

    void setTitle(String title);

    void setSubtitle(String subtitle);

    boolean isShowing();

    void setEnabled(boolean enabled);

    void onPause();

    void onResume();

    View getView();

    void setVisible(boolean visible);
}
