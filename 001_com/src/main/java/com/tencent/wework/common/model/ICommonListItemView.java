package com.tencent.wework.common.model;

/**
 * A row view of a common list: it holds the value it shows (named "callback" by its users) and
 * its position in the list.
 */
public interface ICommonListItemView<T> {

    void setCallback(T value);

    T getCallback();

    void setPosition(int position);

    int getPostion();
}
