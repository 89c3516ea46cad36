/*
 * Callback for the phone input dialog, with which set to one of the three button constants.
 */
package com.tencent.wework.common.views;

public interface InternationalPhoneInputDialogListener {
    public static final int WHICH_NEGATIVE_BUTTON = 2;
    public static final int WHICH_POSITIVE_BUTTON = 1;
    public static final int WHICH_SELECTOR = 3;

    void onDialogClick(int which, String code, String phoneNumber);
}
