package com.tencent.wework.common.views.bigimage.bigimagenew.subscaleview;

public interface DisplayOptimizeListener {
    void onImageLoaded();
}
