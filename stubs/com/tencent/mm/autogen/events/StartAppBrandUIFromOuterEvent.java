// Stand-in for the mini-program runtime's event of opening a mini program from outside, with its result.
package com.tencent.mm.autogen.events;

public class StartAppBrandUIFromOuterEvent {
    public static class Result {
        public boolean openOk;
        public String returnMsg;
    }

    public final Result result = new Result();
}
