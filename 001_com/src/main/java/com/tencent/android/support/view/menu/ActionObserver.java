package com.tencent.android.support.view.menu;

/**
 * Callbacks for one MenuAction run; once onError or onComplete is reached, no further data should
 * follow.
 */
public interface ActionObserver<T> {
    /**
     * 开始处理
     */
    void onStart();

    /**
     * 取消
     */
    void onCancel();

    /**
     * 只要到达onError状态，后面就不应该再有任何数据的过来
     * @param errCode
     * @param ex
     */
    void onError(int errCode, Throwable ex);

    /**
     * 只要到达onComplete状态，就不应该再有任何数据过来
     * @param dataObj 结果
     */
    void onComplete(T dataObj);

}
