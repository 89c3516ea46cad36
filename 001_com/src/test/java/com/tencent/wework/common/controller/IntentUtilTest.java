package com.tencent.wework.common.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.LinkedList;

/**
 * transform hands the whitelisted extras of the source screen to a new intent for the same screen.
 */
@RunWith(RobolectricTestRunner.class)
public class IntentUtilTest {

    @Test
    public void theWhitelistedExtrasReachATargetIntentThatHasNoExtrasYet() {
        Intent source = new Intent().putExtra("kept", "ann").putExtra("dropped", "bob");
        Activity activity = Robolectric.buildActivity(Activity.class, source).get();
        Intent target = new Intent(activity, Activity.class);

        IntentUtil.transform(activity, target, new LinkedList<String>(Arrays.asList("kept")));

        assertEquals("ann", target.getStringExtra("kept"));
        assertFalse(target.hasExtra("dropped"));
    }
}
