package com.tencent.wework.setting.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.controller.CommonShowHeadActivity;
import com.tencent.wework.common.views.TopBarView;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The personal info screen's edits, behind sign-in: name, gender, mail and avatar go to the core. */
@RunWith(RobolectricTestRunner.class)
public class MineInfoEditTest {

    @Test
    public void aNewNameIsSentAndTheFailureToldAndTheScreenStays() {
        UserInfoEditActivity edit = openEdit(R.id.mine_info_name);
        EditText name = edit.findViewById(R.id.user_info_edit_view);
        assertEquals("Ann", name.getText().toString());
        name.setText("Anna");
        ((TopBarView) edit.findViewById(R.id.top_bar_view)).getButton(32).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(edit.getString(R.string.edit_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void aGenderPickedIsSentAtOnce() {
        UserInfoEditActivity edit = openEdit(R.id.mine_info_gender);
        edit.findViewById(R.id.gender_female).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(edit.getString(R.string.edit_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewMailAddressIsSetThroughTheCore() {
        UserInfoEditActivity edit = openEdit(R.id.mine_mail_view);
        ((EditText) edit.findViewById(R.id.user_info_edit_view)).setText("ann@acme.example");
        ((TopBarView) edit.findViewById(R.id.top_bar_view)).getButton(32).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(edit.getString(R.string.mail_net_error_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void aPhotoPickedFromTheAlbumIsUploadedAndItsCroppedCopyCleanedUp() throws Exception {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingMineInfoActivity mine = Robolectric.buildActivity(SettingMineInfoActivity.class).setup().get();
        mine.findViewById(R.id.mine_info_head).performClick();
        CommonShowHeadActivity head = Robolectric.buildActivity(CommonShowHeadActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        ((TopBarView) head.findViewById(R.id.top_bar_view)).getButton(8).performClick();
        ListView menu = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        menu.performItemClick(null, 0, menu.getAdapter().getItemId(0)); // pick a photo
        Intent albumIntent = shadowOf(head).getNextStartedActivity();
        AvatarSelectAlbumActivity album = Robolectric.buildActivity(AvatarSelectAlbumActivity.class, albumIntent).setup().get();

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        album.onAlbumPhotoClick(null, 1, photo.getPath(), 1, 1);
        Intent crop = shadowOf(album).getNextStartedActivity();
        File cropped = new File(((Uri) crop.getParcelableExtra("output")).getPath());
        assertTrue(cropped.exists()); // the file the crop screen writes to
        shadowOf(album).receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertTrue(album.isFinishing());

        shadowOf(head).receiveResult(albumIntent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // the core's answer (a failure) cleans the temporary copy up
        assertFalse(cropped.exists());
    }

    @Test
    public void aLongPressOnTheNameOpensNoEditor() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        SettingMineInfoActivity mine = Robolectric.buildActivity(SettingMineInfoActivity.class).setup().get();
        View name = mine.findViewById(R.id.mine_info_name);
        long down = SystemClock.uptimeMillis();
        name.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        name.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(mine).getNextStartedActivity());
    }

    private static UserInfoEditActivity openEdit(int row) {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        SettingMineInfoActivity mine = Robolectric.buildActivity(SettingMineInfoActivity.class).setup().get();
        mine.findViewById(row).performClick();
        return Robolectric.buildActivity(UserInfoEditActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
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
