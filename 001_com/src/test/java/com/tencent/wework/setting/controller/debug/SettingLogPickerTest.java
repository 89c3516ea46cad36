package com.tencent.wework.setting.controller.debug;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.utils.FileUtil;
import com.veltevio.wxwork.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The debug list of the app's log files, behind sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingLogPickerTest {

    @Test
    public void aLongPressOnTheHeaderRowSharesNothing() throws Exception {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        assertTrue(new File(FileUtil.getRootSubDirPath("src_log"), "app.log").createNewFile());
        SettingLogPickerActivity picker = Robolectric.buildActivity(SettingLogPickerActivity.class).setup().get();
        ListView logs = picker.findViewById(R.id.item_list);
        // position 0 is the list's header row, above the first file
        assertFalse(logs.getOnItemLongClickListener().onItemLongClick(logs, logs.getChildAt(0), 0, 0));
        assertFalse(picker.isFinishing());
    }
}
