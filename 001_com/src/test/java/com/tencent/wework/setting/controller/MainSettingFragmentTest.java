package com.tencent.wework.setting.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.colleague.controller.ColleaguePostListActivity;
import com.tencent.wework.common.views.SwitchTab;
import com.tencent.wework.launch.WwMainActivity;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Behind sign-in, the Me tab's colleague circle row opens the circle's post list, and its own card
 * at the top has the pressed background of a row that opens something.
 */
@RunWith(RobolectricTestRunner.class)
public class MainSettingFragmentTest {

    @Test
    public void theColleagueCircleRowOpensThePostList() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Application app = RuntimeEnvironment.getApplication();
        WwMainActivity main = Robolectric.buildActivity(WwMainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        SwitchTab tabs = main.findViewById(R.id.switch_tab);
        tabs.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        main.findViewById(R.id.setting_colleague_bbs).performClick();

        Intent list = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ColleaguePostListActivity.class.getName(), list.getComponent().getClassName());
    }

    @Test
    public void theMeCardHasAPressedBackground() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Application app = RuntimeEnvironment.getApplication();
        WwMainActivity main = Robolectric.buildActivity(WwMainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        SwitchTab tabs = main.findViewById(R.id.switch_tab);
        tabs.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        View card = main.findViewById(R.id.setting_brief_info_card_view);
        assertNotNull(card.findViewById(R.id.summary_container).getBackground());
    }
}
