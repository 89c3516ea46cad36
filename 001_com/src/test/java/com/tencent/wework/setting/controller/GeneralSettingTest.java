package com.tencent.wework.setting.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.model.FontEngine;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.setting.model.SettingEngine;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The general settings, as the settings screen opens them, behind sign-in: font size and storage. */
@RunWith(RobolectricTestRunner.class)
public class GeneralSettingTest {

    @Test
    public void fontSizeAndStorageRows() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GeneralSettingActivity.start(host);
        Intent open = Shadows.shadowOf(host).getNextStartedActivity();
        GeneralSettingActivity general = Robolectric.buildActivity(GeneralSettingActivity.class, open).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        SuperListView rows = (SuperListView) findList(general.getWindow().getDecorView());

        // a font size picked is kept
        SettingFontSizeActivity fontSize = open(general, rows, GeneralSettingAdapter.ActionCode.ACTION_CODE_FONT_SIZE, SettingFontSizeActivity.class);
        ListView sizes = fontSize.findViewById(R.id.font_size_setting_list_view);
        sizes.performItemClick(null, 0, 0);
        int level = FontEngine.getInstance().getFontLevel();
        sizes.performItemClick(null, sizes.getCount() - 1, sizes.getCount() - 1);
        assertTrue(FontEngine.getInstance().getFontLevel() > level);

        // with no chat holding files, the storage list is empty and says so
        SettingStorageCleanMainListActivity storage = open(general, rows, GeneralSettingAdapter.ActionCode.ACTION_CODE_CLEAR_STORAGE, SettingStorageCleanMainListActivity.class);
        assertEquals(0, findList(storage.getWindow().getDecorView()).getAdapter().getCount());
    }

    @Test
    public void autoDownloadOverMobileDataIsStored() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GeneralSettingActivity.start(host);
        GeneralSettingActivity general = Robolectric.buildActivity(GeneralSettingActivity.class, Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        SuperListView rows = (SuperListView) findList(general.getWindow().getDecorView());

        AutoDownloadSettingActivity download = open(general, rows, GeneralSettingAdapter.ActionCode.ACTION_CODE_DOWNLOAD_APK, AutoDownloadSettingActivity.class);
        ListView choices = findList(download.getWindow().getDecorView());
        choices.performItemClick(null, 2, 2); // after the header: wifi only, wifi and mobile data
        assertEquals(AutoDownloadSettingActivity.SETTING_WIFI_MOBILE, SettingEngine.getDoadloadAppbyType());
    }

    @Test
    public void theSettingsOpenFromTheApplicationContext() {
        // as the gesture settings do when the home key is pressed
        GeneralSettingActivity.start(WwUtil.APPLICATION_CONTEXT);
        Intent open = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GeneralSettingActivity.class.getName(), open.getComponent().getClassName());
    }

    private static <T extends Activity> T open(GeneralSettingActivity general, SuperListView rows, int actionCode, Class<T> screen) {
        ListAdapter adapter = rows.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((GeneralSettingAdapter.GeneralSettingData) adapter.getItem(i)).mActionCode == actionCode) {
                rows.performItemClick(null, i, i);
            }
        }
        Intent next = Shadows.shadowOf(general).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T opened = Robolectric.buildActivity(screen, next).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return opened;
    }

    private static ListView findList(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
