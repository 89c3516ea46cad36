package org.xwalk.core;

/**
 * Stand-in for the XWalk browser core's geolocation permission answer.
 */
public interface XWalkGeolocationPermissionsCallback {
    void invoke(String origin, boolean allow, boolean retain);
}
