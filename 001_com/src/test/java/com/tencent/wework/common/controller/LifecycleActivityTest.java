package com.tencent.wework.common.controller;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A registered component gets the activity's save callback, so it can keep its state.
 */
@RunWith(RobolectricTestRunner.class)
public class LifecycleActivityTest {

    public static class HostActivity extends LifecycleActivity {
    }

    @Test
    public void aComponentSavesItsStateWhenAPlainActivityIsBackgrounded() {
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        controller.get().addLifecycleComponent(new ActivityLifecycleObserver() {
            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                outState.putString("draft", "hello");
            }
        });

        Bundle outState = new Bundle();
        controller.pause().stop().saveInstanceState(outState);

        assertEquals("hello", outState.getString("draft"));
    }
}
