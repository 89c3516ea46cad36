package com.tencent.weworklocal.dlna.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.tencent.nativecore.NativeCore;
import com.tencent.weworklocal.dlna.core.DlnaJumper;
import com.tencent.weworklocal.dlna.core.JumperParam;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Casting a chat's video to a TV: the search needs Wi-Fi, and the chosen TV gets the video's address from the core. */
@RunWith(RobolectricTestRunner.class)
public class DlnaCastTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void connect(int type) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void offWifiTheSearchSaysCastingCantBeUsedAndOnWifiTheVideosAddressFailsInTheCore() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity video = Robolectric.setupActivity(Activity.class);

        connect(ConnectivityManager.TYPE_MOBILE);
        DlnaJumper.INSTANCE.startDMRSearchListActivity(video, "file1", new byte[16], 1024L, "clip.mp4");
        DMRSearchListActivity search = Robolectric.buildActivity(DMRSearchListActivity.class,
                shadowOf(video).getNextStartedActivity()).setup().get();
        assertEquals(app.getString(R.string.dlna_not_connect_wifi),
                ((TextView) search.findViewById(R.id.dmrSSubTitleTextView)).getText().toString());

        // On Wi-Fi the user picks a TV from the search, which opens the control screen with the video.
        connect(ConnectivityManager.TYPE_WIFI);
        JumperParam param = new JumperParam();
        param.setFileId("file1");
        param.setAesKey(new byte[16]);
        param.setFileSize(1024L);
        param.setFileName("clip.mp4");
        param.setRenderName("Living room TV");
        DlnaJumper.INSTANCE.startDMCControlActivity(video, param);
        DMCControlActivity control = Robolectric.buildActivity(DMCControlActivity.class,
                shadowOf(video).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Living room TV", ((TextView) control.findViewById(R.id.dmcRenderNameTextView)).getText().toString());
        assertEquals(app.getString(R.string.dlna_render_fail),
                ((TextView) control.findViewById(R.id.dmcLinkStatusTextView)).getText().toString());
    }

    @Test
    public void aTvThatRefusesTheVideoFromAPageShowsTheLinkFailed() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity page = Robolectric.setupActivity(Activity.class);

        // A web page casts its own video address; the TV answers each command with a failure.
        JumperParam param = new JumperParam();
        param.setFrom(JumperParam.FROM_JSAPI);
        param.setUrl("http://example.com/clip.mp4");
        param.setRenderName("Living room TV");
        DlnaJumper.INSTANCE.startDMCControlActivity(page, param);
        DMCControlActivity control = Robolectric.buildActivity(DMCControlActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.dlna_render_fail),
                ((TextView) control.findViewById(R.id.dmcLinkStatusTextView)).getText().toString());
    }
}
