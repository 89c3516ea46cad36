package com.tencent.wecomponent;

/**
 * Stand-in for the component library's mark of a service interface, one that MK hands out.
 */
public interface IApi {
}
