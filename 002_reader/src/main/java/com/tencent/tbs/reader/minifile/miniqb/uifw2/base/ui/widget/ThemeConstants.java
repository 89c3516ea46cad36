package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget;

/**
 * Resource names of themed widgets; NONE leaves that state without a resource.
 */
public class ThemeConstants {

    public static final String NONE = ViewResources.DEFAULT_ID;
}
