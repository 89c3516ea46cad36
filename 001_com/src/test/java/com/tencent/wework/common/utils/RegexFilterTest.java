package com.tencent.wework.common.utils;

import static org.junit.Assert.assertEquals;

import android.text.SpannedString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A field that allows only text the pattern matches. */
@RunWith(RobolectricTestRunner.class)
public class RegexFilterTest {

    @Test
    public void textThePatternMatchesNowhereIsKeptOut() {
        RegexFilter digits = new RegexFilter("[0-9]+", true);

        assertEquals("", digits.filter("abc", 0, 3, new SpannedString(""), 0, 0).toString());
    }
}
