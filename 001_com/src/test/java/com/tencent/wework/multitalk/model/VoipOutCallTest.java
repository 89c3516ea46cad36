package com.tencent.wework.multitalk.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.tencent.wework.common.utils.ConfigFactory;
import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.weworklocal.logic.ShadowPvMergeService;
import com.tencent.wework.contact.controller.ContactDetailActivity;
import com.tencent.wework.launch.WwMainActivity;
import com.tencent.weworklocal.foundation.callback.IPVMergeSdkNativeCallBack;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.logic.PvMergeService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwUser;
import com.veltevio.wxwork.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A voice call to a colleague from their card, behind sign-in: the call takes the app's own call
 * SDK, reads both users from the core and asks the core for the SDK's authorisation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VoipOutCallTest.RecordingPvMergeService.class)
public class VoipOutCallTest {

    /** The host has su, so the app finds root; its user has confirmed the warning, which would cover the dialogs read here. */
    @Before
    public void rootWarningConfirmed() {
        ConfigFactory.setConfirmRootPermission(true);
    }
    static final List<String> sAuthRequests = new ArrayList<>();

    /** The stand-in's answer, noting what the app asked for. */
    @Implements(PvMergeService.class)
    public static class RecordingPvMergeService extends ShadowPvMergeService {
        @Override
        @Implementation
        protected void nativeReqSdkAuthCode(long handle, String systemname, IPVMergeSdkNativeCallBack callback) {
            sAuthRequests.add(systemname);
            super.nativeReqSdkAuthCode(handle, systemname, callback);
        }
    }

    @Test
    public void aVoiceCallFromAColleaguesCardAsksTheCoreToAuthoriseTheCall() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity main = Robolectric.buildActivity(WwMainActivity.class).setup().get();
        User bob = NativeHandleHolder.NewObject(6);
        WwUser.User info = new WwUser.User();
        info.remoteId = 3003;
        info.name = "Bob";
        info.corpid = 2002;
        bob.setInfo(info);

        ContactDetailActivity.start(main, bob);
        ContactDetailActivity card = Robolectric.buildActivity(ContactDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        card.findViewById(R.id.contact_detail_foot_view).findViewById(R.id.button2).performClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_list);
        choices.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, VoipSdkFactory.sType);
        assertEquals(Arrays.asList("APPID_2002"), sAuthRequests);
    }
}
