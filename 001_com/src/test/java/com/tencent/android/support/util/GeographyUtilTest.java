package com.tencent.android.support.util;

import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;

import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeographyUtilTest {

    /** One degree along a meridian on the model sphere, rounded to four decimal places. */
    @Test
    public void distanceIsGreatCircleMetresRoundedToFourPlaces() {
        assertEquals(111319.4908, GeographyUtil.distance(30, 120, 31, 120), 0);
        assertEquals(0, GeographyUtil.distance(22.5, 114.1, 22.5, 114.1), 0);
    }

    /** aapt keeps the numbers of the first commit's R.java files, so both names read one resource. */
    @Test
    public void pinnedResourceNumbersReadTheAppResources() {
        assertEquals(com.tencent.moai.diamond.R.string.app_name, R.string.app_name);
        assertEquals(ApplicationProvider.getApplicationContext().getString(R.string.app_name),
                ApplicationProvider.getApplicationContext().getString(com.tencent.moai.diamond.R.string.app_name));
    }
}
