package com.tencent.wework.setting.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.tencent.wework.common.utils.ConfigFactory;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.msg.model.MediaSendData;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.setting.views.CommonEditTextItemView;
import com.veltevio.wxwork.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/**
 * The real-name check, behind sign-in: the name, then the ID card number that the core checks, or the
 * overseas identity with its photos, or the ID card photos; an application waiting is revoked.
 */
@RunWith(RobolectricTestRunner.class)
public class UserRealNameTest {

    /** The host has su, so the app finds root; its user has confirmed the warning, which would cover the dialogs read here. */
    @Before
    public void rootWarningConfirmed() {
        ConfigFactory.setConfirmRootPermission(true);
    }

    @Test
    public void theNameLeadsToTheIdCardCheckWhichAsksTheCore() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserRealNameCheckActivity check = Robolectric.buildActivity(UserRealNameCheckActivity.class,
                UserRealNameCheckActivity.obtainIntent(host)).setup().get();
        ((CommonEditTextItemView) check.findViewById(R.id.realname_id_edit)).getContentEditTextView().setText("Ann");
        check.findViewById(com.tencent.wework.login.R.id.action_btn).performClick();
        Intent next = shadowOf(check).getNextStartedActivity();
        assertEquals(UserRealNameCardIdCheckActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(check.isFinishing());

        UserRealNameCardIdCheckActivity cardId = Robolectric.buildActivity(UserRealNameCardIdCheckActivity.class, next).setup().get();
        EditText number = cardId.findViewById(R.id.cardid_edit_text);
        assertEquals("Ann", ((EditText) cardId.findViewById(R.id.name_edit_text)).getText().toString());
        // an ID card number is 18 characters long
        number.setText("1234567");
        cardId.findViewById(R.id.check_button).performClick();
        assertEquals(cardId.getString(com.tencent.wework.setting.R.string.identity_recognition_error_code_idcard_invalid),
                ShadowToast.getTextOfLatestToast());

        number.setText("11010119900307123X");
        cardId.findViewById(R.id.check_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(cardId.getString(R.string.login_fail_unknow), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anApplicationWaitingIsRevokedThroughTheCore() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserRealNameWaitingApplyActivity waiting = Robolectric.buildActivity(UserRealNameWaitingApplyActivity.class,
                UserRealNameWaitingApplyActivity.getStartIntent(host, null)).setup().get();
        ((TopBarView) waiting.findViewById(R.id.top_bar_view)).getButton(128).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_postive_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(waiting.getString(R.string.process_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOverseasIdentityPhotoIsUploadedAndItsApplicationRevokedThroughTheCore() throws Exception {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserRealNameCardIdCheckActivity.start(host, 0, new UserRealNameCardIdCheckActivity.Param());
        UserRealNameCardIdCheckActivity cardId = Robolectric.buildActivity(UserRealNameCardIdCheckActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        cardId.findViewById(R.id.international_text_view).performClick();
        InternationalIdentityActivity overseas = Robolectric.buildActivity(InternationalIdentityActivity.class,
                shadowOf(cardId).getNextStartedActivity()).setup().get();
        overseas.findViewById(R.id.personal_image_view).performClick();
        Intent album = shadowOf(overseas).getNextStartedActivity();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "passport.jpg");
        assertTrue(photo.createNewFile());
        ArrayList<MediaSendData> picked = new ArrayList<>();
        picked.add(new MediaSendData(3, photo.getPath(), photo.getPath()));
        shadowOf(overseas).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("album_extra_key_extra_data", picked));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(overseas.getString(R.string.upload_pic_failed), ShadowToast.getTextOfLatestToast());

        InternationalIdentityReviewActivity.start(host, new InternationalIdentityReviewActivity.Param());
        InternationalIdentityReviewActivity review = Robolectric.buildActivity(InternationalIdentityReviewActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ((TopBarView) review.findViewById(R.id.top_bar_view)).getButton(16).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(review.getString(R.string.process_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anIdCardPhotoTakenIsUploadedToTheCore() throws Exception {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserRealNameUploadIdActivity upload = Robolectric.buildActivity(UserRealNameUploadIdActivity.class,
                UserRealNameUploadIdActivity.obtainIntent(host, "Ann", true)).setup().get();
        upload.findViewById(R.id.front_image_container).findViewById(R.id.enterprise_take_photo).performClick();
        Intent scanner = shadowOf(upload).getNextStartedActivity();
        assertEquals(UserIdentityCardScannerActivity.class.getName(), scanner.getComponent().getClassName());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "front.jpg");
        assertTrue(photo.createNewFile());
        shadowOf(upload).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("extra_key_picture_saved_uri", photo.getPath()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(upload.getString(R.string.upload_pic_failed), ShadowToast.getTextOfLatestToast());
    }
}
