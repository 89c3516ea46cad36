package com.tencent.xweb.xwalk;

import org.xwalk.core.XWalkView;

/**
 * Stand-in for the XWeb browser core's wrapper of the XWalk resource client's default behaviour;
 * the app only creates it for a view and hands it over.
 */
public class XWalkResClientSuperWrapper {
    private final XWalkView view;

    public XWalkResClientSuperWrapper(XWalkView view) {
        this.view = view;
    }
}
