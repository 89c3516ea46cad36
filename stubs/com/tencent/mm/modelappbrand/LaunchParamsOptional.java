// Stand-in for the mini-program runtime's optional launch parameters.
package com.tencent.mm.modelappbrand;

public class LaunchParamsOptional {
    public String appid;
}
