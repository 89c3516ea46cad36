package com.tencent.wework.msg.controller;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.test.core.app.ApplicationProvider;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.msg.model.LocationListManager;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** A location message opened from a chat forwards that very message, sub-message included. */
@RunWith(RobolectricTestRunner.class)
public class ShowLocationActivityTest {

    @Test
    public void forwardingALocationNamesItsSubMessage() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        ShowLocationActivity.Param param = new ShowLocationActivity.Param();
        param.conversationId = 3;
        param.messageId = 7;
        param.messageSubId = 2;
        param.location = new LocationListManager.LocationDataItem();
        ShowLocationActivity activity = Robolectric.buildActivity(ShowLocationActivity.class,
                ShowLocationActivity.obtainIntent(ApplicationProvider.getApplicationContext(), param)).setup().get();

        activity.onTopBarViewButtonClicked(new View(activity), 8);
        PopupWindow menu = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
        ListView items = menu.getContentView().findViewById(R.id.dropdown_list_view);
        items.performItemClick(null, 0, items.getAdapter().getItemId(0));

        ShadowActivity.IntentForResult forward = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(257, forward.requestCode);
        Intent select = forward.intent;
        assertEquals(7L, select.getLongExtra("extra_key_extra_data_long2", 0));
        assertEquals("2", select.getStringExtra("extra_key_extra_data_str"));
    }
}
