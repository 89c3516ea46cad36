/*
 * Interface for objects that expose a QBViewResourceManager and can be told to refresh their
 * theme.
 */
package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.resource;

import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget.QBViewResourceManager;

public interface ThemeResourceHost {

    /**
     * 获取主题资源管理对象
     */
    QBViewResourceManager getQBViewResourceManager();

    /**
     * 刷新主题
     */
    void refreshTheme();
}
