/*
 * Callbacks a phone-number input pad sends to its host: call, search and contact button clicks,
 * number edits and long clicks, key presses, and requests to set the number text.
 */
package com.tencent.pb.pstn.controller;

public interface IInputPadCallback {
    public void updatePhoneNumberState();

    public void onCallButtonClick(String phoneNumber);

    public void onCallButtonClick(String phoneNumber, int callType);

    public void onSearchButtonClick();

    public void onPhoneNumberEditChanged(String phoneNumber);

    public void onContactButtonClick();
    
    public void onEditLongClick();

    public void setPhoneNumberText(String text);

    public void onKeyPress(int keycode);
}
