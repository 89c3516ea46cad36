package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.refresh;

/**
 * Styles of list items.
 */
public class ListConstants {

    /** The placeholder drawn as a check box beside an item in edit mode. */
    public static final int PLACEHOLDER_STYLE = 1;
}
