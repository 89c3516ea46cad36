package com.tencent.moai.diamond.resource;

/**
 * Something whose held resources can be given back.
 */
public interface Recyclable {

    void recycle();
}
