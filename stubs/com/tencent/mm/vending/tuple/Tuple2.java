// Stand-in for the mini-program runtime's pair.
package com.tencent.mm.vending.tuple;

public class Tuple2<A, B> extends Tuple {
    private final A first;
    private final B second;

    public Tuple2(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A $1() {
        return first;
    }

    public B $2() {
        return second;
    }
}
