package com.tencent.wework.enterprise.controller;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.tencent.nativecore.NativeCore;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Behind sign-in, the app list's own jobs: a search of the corp's apps, which the core answers
 * with none, and a user without the mail app asking for it to be opened, which the core can't
 * send (no server), as the screen says.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseAppTest {

    @Test
    public void searchingTheAppsAsksTheCoreAndShowsThatNoneWereFound() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // as the app list's search button opens it
        Intent intent = new Intent(host, EnterpriseAppSearchActivity.class).putExtra("popupAnimation", true);
        EnterpriseAppSearchActivity search = Robolectric.buildActivity(EnterpriseAppSearchActivity.class, intent).setup().get();

        ((EditText) search.findViewById(R.id.search_bar_text)).setText("mail");
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // no results and no longer searching: the list and the spinner give way to the empty view
        assertEquals(View.GONE, search.findViewById(R.id.search_common_list).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.page_loading_view).getVisibility());
    }

    @Test
    public void askingForTheAppIsSentToTheCoreAndItsFailureShown() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Application app = ApplicationProvider.getApplicationContext();
        EnterpriseAppAuthorityActivity.start(app, R.drawable.enterprise_mail_no_authority,
                app.getString(R.string.mail_title), 10004);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        EnterpriseAppAuthorityActivity screen = Robolectric.buildActivity(EnterpriseAppAuthorityActivity.class, intent).setup().get();

        screen.findViewById(R.id.apply_button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        TextView toast = (TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(1);
        assertEquals(screen.getString(R.string.enterprise_appinfo_request_fail), toast.getText().toString());
    }

    @Test
    public void aMiniProgramPickedInSelectionModeIsSentBack() throws Exception {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EnterpriseAppBrandListActivity.Params params = new EnterpriseAppBrandListActivity.Params();
        params.isToOnlySelect = true;
        EnterpriseAppBrandListActivity list = Robolectric.buildActivity(EnterpriseAppBrandListActivity.class,
                EnterpriseAppBrandListActivity.obtainIntent(host, params)).setup().get();
        // a row as the list builds it from the corp's mini programs
        EnterpriseAppBrandListAdapter.AppBrandDetailData row = new EnterpriseAppBrandListAdapter.AppBrandDetailData();
        row.name = "Expenses";
        row.wxaInfo = new WwOpenapi.CorpAppWxaInfo();
        row.wxaInfo.appid = "wx42".getBytes();
        row.enterPath = "pages/index";

        list.onItemClick(0, 0, null, null, row);

        Common.AppletInfo applet = Common.AppletInfo.parseFrom(Shadows.shadowOf(list).getResultIntent()
                .getByteArrayExtra(EnterpriseAppBrandListActivity.EXTRA_KEY_RESULT_APPLET_INFO));
        assertEquals("wx42", new String(applet.appId));
        assertEquals("Expenses", new String(applet.name));
    }
}
