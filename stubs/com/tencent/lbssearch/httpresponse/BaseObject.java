package com.tencent.lbssearch.httpresponse;

/**
 * Stand-in for the map search SDK's answer base class.
 */
public class BaseObject {
}
