package com.tencent.pb.pstn.controller;

import static org.junit.Assert.assertEquals;

import android.text.SpannableStringBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumberFormattingTextWatcherTest {

    @Test
    public void aTaiwanNumberGetsNoChineseAreaCodeSeparator() {
        SpannableStringBuilder text = new SpannableStringBuilder("+886222345678");
        new PhoneNumberFormattingTextWatcher().afterTextChanged(text);
        assertEquals("+886-222345678", text.toString());
    }
}
