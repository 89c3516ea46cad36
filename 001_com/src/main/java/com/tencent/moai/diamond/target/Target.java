package com.tencent.moai.diamond.target;

import androidx.annotation.NonNull;
import com.tencent.moai.diamond.request.Response;

import rx.Subscription;

/**
 * 当Request的结果被回调accept的时候，完成时传入BitmapResource,失败时传入Throwable
 * 这个对象，同时会为Target绑定一个Resource，当这个Target的资源被清理（ClearResource）后，就不再可用。
 */
public interface Target<T, PLACE_HOLDER> {
    /**
     * 回调给出Response
     */
    void accept(@NonNull Response<T> response);

    /**
     * 将 Target 绑定到对象上
     */
    void bind();

    /**
     * 将 target 与 RawObject 解绑
     */
    void unBind();

    /**
     * 订阅管理，如果不调用这个，框架无法对其进行管理。
     */
    void setSubscription(Subscription subscription);

    /**
     * Target 创建后可以选择性的绑定一个Resource ,但是如果调用了 clear()释放资源了，Target使用的地方就要清除掉。
     */
    void clearResource();

    /**
     * Target 创建后可以选择性的绑定一个Subscription ,但是如果调用了 clear()释放订阅了，Target使用的地方就要清除绑定了。
     */
    void clearSubscription();

    /**
     * set empty place holder
     */
    Target<T, PLACE_HOLDER> setEmptyPlaceHolder(@NonNull PLACE_HOLDER drawable);

    /**
     * set error place holder
     */
    Target<T, PLACE_HOLDER> setErrorPlaceHolder(@NonNull PLACE_HOLDER drawable);
}
