// Stand-in for the mini-program runtime's tuple factory.
package com.tencent.mm.vending.tuple;

public class Tuple {
    public static <A, B> Tuple2<A, B> make(A first, B second) {
        return new Tuple2<>(first, second);
    }
}
