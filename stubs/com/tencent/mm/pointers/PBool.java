// Stand-in for the mini-program runtime's mutable boolean holder.
package com.tencent.mm.pointers;

public class PBool {
    public boolean value;
}
