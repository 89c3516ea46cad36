package com.tencent.android.support.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PhoneNumberUtilTest {

    /** A number shorter than a mobile number is given back as it is, not split 3-4-4. */
    @Test
    public void formatWithSeparatorKeepsShortNumber() {
        assertEquals("10086", PhoneNumberUtil.formatMobile("10086", "-"));
        assertEquals("138-1234-5678", PhoneNumberUtil.formatMobile("13812345678", "-"));
    }
}
