package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget;

public interface QBViewResourceManager {
}
