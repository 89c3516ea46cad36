package com.tencent.wework.setting.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.views.SuperListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The general settings, as the settings screen opens them, behind sign-in. */
@RunWith(RobolectricTestRunner.class)
public class GeneralSettingTest {

    @Test
    public void fontSizeRowOpensTheFontSizeSetting() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GeneralSettingActivity.start(host);
        Intent open = Shadows.shadowOf(host).getNextStartedActivity();
        GeneralSettingActivity activity = Robolectric.buildActivity(GeneralSettingActivity.class, open).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        SuperListView list = findList(activity.getWindow().getDecorView());
        ListAdapter adapter = list.getAdapter();
        int fontSize = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((GeneralSettingAdapter.GeneralSettingData) adapter.getItem(i)).mActionCode == GeneralSettingAdapter.ActionCode.ACTION_CODE_FONT_SIZE) {
                fontSize = i;
            }
        }
        assertTrue(fontSize >= 0);
        list.performItemClick(null, fontSize, fontSize);

        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingFontSizeActivity.class.getName(), next.getComponent().getClassName());
    }

    private static SuperListView findList(android.view.View view) {
        if (view instanceof SuperListView) {
            return (SuperListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SuperListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
