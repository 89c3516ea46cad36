package com.tencent.wework.qydisk.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.tencent.wework.common.utils.ConfigFactory;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.qydisk.controller.zone.SpaceCreateActivity;
import com.veltevio.wxwork.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** The enterprise disk behind sign-in: spaces made from its main screen, and a space's add menu. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseDiskMainTest {

    /** The host has su, so the app finds root; its user has confirmed the warning, which would cover the dialogs read here. */
    @Before
    public void rootWarningConfirmed() {
        ConfigFactory.setConfirmRootPermission(true);
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in, opens the main screen and makes a space named {@code name} through its add button. */
    private static EnterpriseDiskMainActivity mainWithNewSpace(String name) {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        EnterpriseDiskMainActivity main = Robolectric.buildActivity(EnterpriseDiskMainActivity.class,
                EnterpriseDiskMainActivity.Companion.obtainIntent()).setup().get();
        idle();
        ((TopBarView) main.findViewById(com.tencent.wework.qydisk.R.id.top_nav_bar)).getButton(8).performClick();
        Intent create = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        SpaceCreateActivity creating = Robolectric.buildActivity(SpaceCreateActivity.class, create).setup().get();
        ((EditText) creating.findViewById(R.id.edit_zone_name)).setText(name);
        ((TopBarView) creating.findViewById(com.tencent.wework.qydisk.R.id.top_bar_view)).getButton(128).performClick();
        idle();
        assertTrue(creating.isFinishing());
        Shadows.shadowOf(main).receiveResult(create, Shadows.shadowOf(creating).getResultCode(),
                Shadows.shadowOf(creating).getResultIntent());
        idle();
        return main;
    }

    private static View firstSpaceRow(Activity main) {
        RecyclerView list = main.findViewById(R.id.space_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0);
    }

    @Test
    public void aCreatedSpaceIsListedAndItsSettingsOpen() {
        EnterpriseDiskMainActivity main = mainWithNewSpace("Plans");

        View row = firstSpaceRow(main);
        assertEquals("Plans", ((TextView) row.findViewById(R.id.space_title)).getText().toString());
        row.findViewById(R.id.right_arrow_wrapper).performClick();
        Activity settings = Robolectric.buildActivity(QyDiskSettingActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        assertFalse(settings.isFinishing());
    }

    @Test
    public void aFolderAndAnUploadInASpaceReachTheCore() throws Exception {
        EnterpriseDiskMainActivity main = mainWithNewSpace("Plans");
        firstSpaceRow(main).performClick();
        QyDiskFragmentActivity space = Robolectric.buildActivity(QyDiskFragmentActivity.class,
                Shadows.shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        idle();
        TopBarView bar = space.findViewById(R.id.top_bar_view);

        // New folder: the name dialog closes on the core's answer, which fails with no server.
        bar.getButton(8).performClick();
        idle();
        Dialog addMenu = ShadowDialog.getLatestDialog();
        addMenu.findViewById(R.id.file).performClick();
        idle();
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.custom_dialog_edit)).setText("Minutes");
        nameDialog.findViewById(R.id.custom_dialog_postive_btn).performClick();
        idle();
        assertFalse(nameDialog.isShowing());
        Dialog folderFailed = ShadowDialog.getLatestDialog();
        assertNotSame(nameDialog, folderFailed);
        assertTrue(folderFailed.isShowing());
        folderFailed.dismiss();

        // Upload: a file picked from the explorer is confirmed and handed to the core, which fails.
        bar.getButton(8).performClick();
        idle();
        addMenu.findViewById(R.id.upload_file).performClick();
        idle();
        ListView from = ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_list);
        from.performItemClick(from.getChildAt(0), 0, from.getItemIdAtPosition(0));
        idle();
        Intent chooser = Shadows.shadowOf(space).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File picked = new File(space.getCacheDir(), "notes.txt");
        Files.write(picked.toPath(), "hello".getBytes());
        Shadows.shadowOf(space).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.custom_dialog_postive_btn).performClick();
        idle();
        Dialog uploadFailed = ShadowDialog.getLatestDialog();
        assertNotSame(confirm, uploadFailed);
        assertTrue(uploadFailed.isShowing());
    }
}
