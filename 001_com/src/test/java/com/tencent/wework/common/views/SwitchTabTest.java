package com.tencent.wework.common.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.tencent.wework.msg.views.MessageListEditTabView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Setting the tabs again replaces the ones shown. */
@RunWith(RobolectricTestRunner.class)
public class SwitchTabTest {

    @Test
    public void settingTheSameTabsAgainKeepsOneOfEach() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwitchTab tabs = new SwitchTab(activity, null);
        MessageListEditTabView[] views = {new MessageListEditTabView(activity), new MessageListEditTabView(activity)};

        tabs.setTabView(views);
        tabs.setTabView(views);

        assertEquals(2, tabs.getChildCount());
    }
}
