package com.tencent.tbs.reader.core.api;

import android.view.View;

/**
 * The web view a document is shown in: it is created and destroyed, loads a url, fits the page
 * to the screen, and finds text in the page.
 */
public interface ReaderPanel {

    void create();

    void destroy();

    void loadUrl(String url);

    void findAll(String text);

    boolean isFitScreen();

    void setFitScreen(boolean fitScreen);

    void onPause();

    void clearMatches();

    View getView();

    void findNext(boolean downward);
}
