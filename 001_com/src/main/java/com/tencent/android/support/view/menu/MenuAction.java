/*
 * Contract for work a menu item runs on its binding, reporting progress through an ActionObserver.
 */
package com.tencent.android.support.view.menu;

import androidx.annotation.NonNull;

public interface MenuAction<T extends MenuDataBinding, RespT>{
    /**
     * 开始运行
     * @param dataBinding 数据
     */
    void run(@NonNull T dataBinding, @NonNull ActionObserver<RespT> observer);

}
