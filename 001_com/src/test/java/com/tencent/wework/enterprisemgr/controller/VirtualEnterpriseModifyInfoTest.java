package com.tencent.wework.enterprisemgr.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.tencent.nativecore.NativeCore;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Renaming the current enterprise, behind sign-in, as the enterprise list's edit icon opens it: a
 * rename needs a photo of the work card, which goes to the core's upload and fails for want of a
 * server, so the rename can't be submitted.
 */
@RunWith(RobolectricTestRunner.class)
public class VirtualEnterpriseModifyInfoTest {

    @Test
    public void theWorkCardPhotoGoesToTheCoreAndARenameWaitsForIt() throws Exception {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        VirtualEnterpriseModifyInfoActivity.start(list, EnterpriseManagerEngine.getSingleInstance().getCurrentEnterpriseEntity(),
                VirtualEnterpriseModifyInfoActivity.Type.TYPE_MODIFY_CORP_NAME);
        VirtualEnterpriseModifyInfoActivity rename = Robolectric.buildActivity(VirtualEnterpriseModifyInfoActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();

        rename.findViewById(R.id.take_photo_workcard).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(rename).getNextStartedActivityForResult();
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(rename).receiveResult(camera.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(rename.getString(R.string.upload_pic_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(rename.findViewById(R.id.submit_button).isEnabled());
    }
}
