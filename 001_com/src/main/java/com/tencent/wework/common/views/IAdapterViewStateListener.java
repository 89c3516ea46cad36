package com.tencent.wework.common.views;

/**
 * 说明: 列表类视图的状态监听
 */
public interface IAdapterViewStateListener {
    /**
     * 滚动停止的判定间隔
     */
    int SCROLL_STOP_CHECK_INTERVAL = 400;

    /**
     * 第一次初始化
     */
    void onAdapterViewInitialized();

    /**
     * 是否正在加载
     * @param firstVisibleItem 第一个可见项
     * @param visibleItemCount 可见项个数
     * @return
     */
    boolean isAdapterViewInflating(int firstVisibleItem, int visibleItemCount);

    /**
     * 加载完成
     */
    void onAdapterViewInflated();

    /**
     * 滚动停止
     */
    void onScrollStopped();

    /**
     * 过度滚动
     *
     * @param direction 滚动方向
     * @param yOrRawY   不能滚动时的y
     */
    void onOverScrolled(boolean direction, int yOrRawY);
}
