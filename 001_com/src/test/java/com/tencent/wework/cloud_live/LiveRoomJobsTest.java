package com.tencent.wework.cloud_live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.tencent.wework.common.utils.ConfigFactory;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.wework.logic.ShadowGroupLiveService;
import com.tencent.wework.cloud_live.audience.LiveRoomAudienceActivity;
import com.tencent.wework.cloud_live.cloudlive.controller.CloudLiveAppWelcomeActivity;
import com.tencent.wework.cloud_live.cloudlive.model.ICloudLive;
import com.tencent.wework.cloud_live.liveappointment.LiveAppointmentCreateActivity;
import com.tencent.wework.cloud_live.trtc.WorkAppEduLiveRoomActivity;
import com.tencent.wework.cloud_live.trtc.WorkAppLiveRoomActivity;
import com.tencent.wework.foundation.callback.ICheckAttendanceExceptionCallback;
import com.tencent.wework.foundation.logic.GroupLiveService;
import com.tencent.wework.foundation.model.pb.GroupliveCgi;
import com.tencent.wework.launch.WwMainActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * Live rooms behind sign-in: one started now or scheduled from the live welcome screen goes to the
 * core's create request, and a live entered from its link asks the core for the room; no server
 * answers, so each screen shows its failure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LiveRoomJobsTest.RecordingGroupLiveService.class)
public class LiveRoomJobsTest {
    static GroupliveCgi.CreateNativeLivingReq sCreated;

    /** The stand-in's answer, noting the live the app asked the core to create. */
    @Implements(GroupLiveService.class)
    public static class RecordingGroupLiveService extends ShadowGroupLiveService {
        @Override
        @Implementation
        protected void nativeCreateLiving(long nativeHandle, byte[] req, ICheckAttendanceExceptionCallback callback) {
            try {
                sCreated = GroupliveCgi.CreateNativeLivingReq.parseFrom(req);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            super.nativeCreateLiving(nativeHandle, req, callback);
        }
    }

    private Activity main;

    @Before
    public void signIn() {
        ConfigFactory.setConfirmRootPermission(true); // as in rootWarningConfirmed of the other tests
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        main = Robolectric.buildActivity(WwMainActivity.class).setup().get();
    }

    @Test
    public void aLiveStartedNowOrScheduledIsSentToTheCoreAndItsFailureShown() {
        CloudLiveAppWelcomeActivity welcome = Robolectric.buildActivity(CloudLiveAppWelcomeActivity.class).setup().get();

        welcome.findViewById(R.id.create_btn).performClick();
        WorkAppLiveRoomActivity room = Robolectric.buildActivity(WorkAppLiveRoomActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();
        ((EditText) room.findViewById(R.id.liveNameEt)).setText("Launch");
        room.findViewById(R.id.startLiveTxt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(holdsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                room.getString(R.string.cloud_live_failed)));

        welcome.createLiveAppointment(0);
        LiveAppointmentCreateActivity appointment = Robolectric.buildActivity(LiveAppointmentCreateActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();
        ((EditText) appointment.findViewById(R.id.subjectEt)).setText("Plan");
        appointment.findViewById(R.id.postBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(appointment.getString(R.string.cloud_live_appointment_create_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(appointment.isFinishing());
    }

    @Test
    public void aClassLiveIsSentToTheCoreWithTheClassesChosen() {
        WorkAppEduLiveRoomActivity room = Robolectric.buildActivity(WorkAppEduLiveRoomActivity.class,
                WorkAppEduLiveRoomActivity.obtainIntent(main, new long[]{5L, 6L}, 2)).setup().get();
        ((EditText) room.findViewById(R.id.liveNameEt)).setText("Maths");
        room.findViewById(R.id.startLiveTxt).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, sCreated.classroomInfos.length);
        assertEquals(5L, sCreated.classroomInfos[0].partyid);
        assertEquals(6L, sCreated.classroomInfos[1].partyid);
    }

    @Test
    public void aLiveEnteredFromItsLinkAsksTheCoreForTheRoomAndShowsTheNetworkPage() {
        ICloudLive.get().enterLiveRoom(main, 77L);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(77L, intent.getLongExtra(LiveRoomAudienceActivity.KEY_ROOM_ID, 0));

        LiveRoomAudienceActivity room = Robolectric.buildActivity(LiveRoomAudienceActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, room.findViewById(R.id.networkLayout).getVisibility());
    }

    @Test
    public void aPrefetchOfTheLiveListHearsTheCoresAnswer() {
        final int[] answers = {0};
        GroupLiveService.getGroupLiveService().PrefetchGroupLiveList(new GroupliveCgi.GetSubscribeListReq(),
                new ArrayList<GroupliveCgi.SubscribeItem>(), (retCode, retSubCode, retMsg, rsp) -> answers[0] = retCode);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NativeCore.ERROR_NO_NETWORK, answers[0]);
    }

    private static boolean holdsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
                if (holdsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
