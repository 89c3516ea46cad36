package com.tencent.weworklocal.foundation.observer;

public interface IPostListChangeListener {
    void onPostListChanged();
}
