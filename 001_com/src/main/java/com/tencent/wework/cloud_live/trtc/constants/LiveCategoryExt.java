/*
 * Declares two negative integer constants as extra live category values.
 */
package com.tencent.wework.cloud_live.trtc.constants;

public interface LiveCategoryExt {

    int NONE = -1;

    int EXCEPT_SMALL_BIG_CLASS = -2;
}
