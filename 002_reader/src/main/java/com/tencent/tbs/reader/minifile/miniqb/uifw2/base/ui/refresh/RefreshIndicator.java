package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.refresh;

/**
 * What a list draws at its top while it is pulled down to refresh.
 */
public interface RefreshIndicator {

    void postInvalidate();
}
