package com.tencent.wework.msg.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.test.core.app.ApplicationProvider;

import com.tencent.wework.common.views.codeview.CodeView;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** A code file of a message is shown highlighted, and its more-menu forwards that message. */
@RunWith(RobolectricTestRunner.class)
public class ShowHighLightCodeActivityTest {

    @Test
    public void showsTheCodeAndForwardsItsMessageFromTheMoreMenu() {
        ShowHighLightCodeActivity.Param param = new ShowHighLightCodeActivity.Param();
        param.codeString = "int answer = 42;";
        param.fileTitle = "Answer.java";
        param.convId = 3;
        param.messageId = 7;
        ShowHighLightCodeActivity activity = Robolectric.buildActivity(ShowHighLightCodeActivity.class,
                ShowHighLightCodeActivity.obtainIntent(ApplicationProvider.getApplicationContext(), param)).create().start().visible().get();

        CodeView codeView = activity.findViewById(R.id.show_high_light_code_view);
        String html = Shadows.shadowOf(codeView).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<span class=\"k\">int</span> answer = 42;"));

        activity.onTopBarViewButtonClicked(codeView, 16);
        PopupWindow menu = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        ListView items = menu.getContentView().findViewById(R.id.dropdown_list_view);
        items.performItemClick(null, 0, items.getAdapter().getItemId(0));

        ShadowActivity.IntentForResult forward = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ShowHighLightCodeActivity.RequestCode.TO_FORWARD_MSG, forward.requestCode);
        Intent select = forward.intent;
        assertEquals(3L, select.getLongExtra("extra_key_extra_data_long1", 0));
        assertEquals(7L, select.getLongExtra("extra_key_extra_data_long2", 0));
    }
}
