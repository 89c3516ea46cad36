// Stand-in for the mini-program runtime's parcelable string wrapper used across processes.
package com.tencent.mm.ipcinvoker.type;

public class IPCString {
    public final String value;

    public IPCString(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
