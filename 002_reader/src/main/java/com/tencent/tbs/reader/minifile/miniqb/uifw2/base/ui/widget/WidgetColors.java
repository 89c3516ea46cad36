package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget;

/**
 * Colour names of the widgets; DEFAULT keeps a widget's own colour.
 */
public class WidgetColors {

    public static final String DEFAULT = ViewResources.DEFAULT_ID;
}
