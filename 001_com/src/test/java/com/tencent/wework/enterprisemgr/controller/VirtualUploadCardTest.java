package com.tencent.wework.enterprisemgr.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.tencent.wework.common.utils.ConfigFactory;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.views.CustomDialog;
import com.tencent.wework.setting.controller.AvatarSelectAlbumActivity;
import com.veltevio.wxwork.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Uploading a work card to create a virtual enterprise, behind sign-in: from the create guide to
 * the upload screen, the album's photo and the core's upload, which fails for want of a server,
 * so the enterprise can't be created without a card.
 */
@RunWith(RobolectricTestRunner.class)
public class VirtualUploadCardTest {

    /** The host has su, so the app finds root; its user has confirmed the warning, which would cover the dialogs read here. */
    @Before
    public void rootWarningConfirmed() {
        ConfigFactory.setConfirmRootPermission(true);
    }

    @Test
    public void thePickedCardGoesToTheCoreAndCreatingStillAsksForOne() throws Exception {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VirtualEnterpriseCreateGuideActivity.start(host, "ann@acme.com", false);
        VirtualEnterpriseCreateGuideActivity guide = Robolectric.buildActivity(VirtualEnterpriseCreateGuideActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        guide.findViewById(R.id.btn_upload_work_card).performClick();
        VirtualUploadCardActivity upload = Robolectric.buildActivity(VirtualUploadCardActivity.class,
                shadowOf(guide).getNextStartedActivity()).setup().get();

        upload.findViewById(R.id.show_image_view).performClick();
        ShadowActivity.IntentForResult album = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(AvatarSelectAlbumActivity.class.getName(), album.intent.getComponent().getClassName());
        Uri card = Uri.fromFile(File.createTempFile("card", ".jpg"));
        shadowOf(upload).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().putExtra(AvatarSelectAlbumActivity.IntentData.EXTRA_KEY_ALBUM_SELECT_URI, card));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(upload.getString(R.string.upload_pic_failed), ShadowToast.getTextOfLatestToast());

        upload.findViewById(R.id.submit_button).performClick();
        CustomDialog ask = (CustomDialog) ShadowDialog.getLatestDialog();
        assertEquals(upload.getString(R.string.virtual_corp_create_need_work_card_dialog_content), ask.getMessage().toString());
    }
}
