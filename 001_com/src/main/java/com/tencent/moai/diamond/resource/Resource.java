package com.tencent.moai.diamond.resource;

/**
 * A loaded value shared by reference count: acquire takes a reference and returns the new count
 * (0 or less when the value is already released), recycle gives one back.
 */
public interface Resource<T> {

    T get();

    int getSize();

    int acquire();

    void recycle();
}
