// Stand-in for the mini-program runtime's mutable reference holder.
package com.tencent.mm.plugin.appbrand.util;

public class Pointer<T> {
    public T value;
}
