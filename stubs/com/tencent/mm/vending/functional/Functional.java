// Stand-in for the mini-program runtime's pipeline step: turns an input into a result.
package com.tencent.mm.vending.functional;

public interface Functional<R, A> {
    R call(A input);
}
