package com.tencent.wework.wedoc.tcntdoc2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.tencent.wework.common.utils.ConfigFactory;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.wedoc.api.IWeDoc;
import com.veltevio.wxwork.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Documents behind sign-in: a mail's doc link opens, a new doc and a doc's permissions reach the core. */
@RunWith(RobolectricTestRunner.class)
public class TcntDocTest {

    /** The host has su, so the app finds root; its user has confirmed the warning, which would cover the dialogs read here. */
    @Before
    public void rootWarningConfirmed() {
        ConfigFactory.setConfirmRootPermission(true);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aMailDocOpensAndCreatingAndPermissionsReachTheCore() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity caller = Robolectric.setupActivity(Activity.class);

        // A doc link of a mail: the login keys' exchange fails, and the preview opens all the same.
        IWeDoc.get().doLoginAndRefreshSt("https://doc.weixin.qq.com/txdoc/word?scode=abc", 0L, caller);
        idle();
        Activity preview = Robolectric.buildActivity(TcntDocPreviewActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        idle();
        assertFalse(preview.isFinishing());

        // A new document from the doc list's add button: the core can't create it without a server.
        IWeDoc.get().goTcnt2DocList_MainSettingFragment(caller);
        TcntDocListActivity list = Robolectric.buildActivity(TcntDocListActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        idle();
        ((TopBarView) list.findViewById(R.id.top_bar_view)).getButton(8).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tcnt_crate_document).performClick();
        idle();
        ViewGroup toast = (ViewGroup) ShadowToast.getLatestToast().getView();
        assertEquals(list.getString(R.string.tcnt_doc_no_network), ((TextView) toast.getChildAt(1)).getText().toString());

        // The permission page, as the preview opens it, asks the core; on its failure it stays empty.
        TcntDocPermissionMgrActivity.start(caller, "w2_doc1", 1001L, 0);
        TcntDocPermissionMgrActivity permissions = Robolectric.buildActivity(TcntDocPermissionMgrActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        idle();
        assertEquals(View.GONE, permissions.findViewById(R.id.member_info).getVisibility());
        permissions.onBackClick();
        assertTrue(permissions.isFinishing());
    }
}
