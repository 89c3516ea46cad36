package com.tencent.wework.multitalk.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/**
 * The call screen's controls fade out when nobody touches the call for three seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class AnimInOutHelperTest {

    @Test
    public void theControlsStayVisibleWhileTheyFadeOutAndHideAfterwards() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout grid = new FrameLayout(activity);
        View footer = new View(activity);
        footer.setId(R.id.voip_ctrl_footer);
        grid.addView(footer);
        activity.setContentView(grid);
        new AnimInOutHelper().attach(grid).addView(grid, R.id.voip_ctrl_footer);

        // the fade-out has begun; its frames are held so that its start can be seen
        ShadowChoreographer.setPaused(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(View.VISIBLE, footer.getVisibility());

        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, footer.getVisibility());
    }
}
