package com.tencent.wework.msg.model;

import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.launch.WwMainActivity;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.model.pb.Corpinfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * In a company that keeps copies inside the app, a copied image message is still on the
 * clipboard after the app goes to the background and comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipboardHelperTest {

    @Before
    public void signIn() {
        ConfigFactory.setConfirmRootPermission(true);
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Robolectric.buildActivity(WwMainActivity.class).setup();
        Corpinfo.CorpConfig corp = EnterpriseManagerEngine.getCurrentCorpInfo();
        corp.secureinfo = new Corpinfo.CorpConfig.Secureinfo();
        corp.secureinfo.bdisablecopy = 1;
    }

    @Test
    public void anImageCopiedAfterTextStaysAfterTheAppComesBack() {
        ClipboardManager clipboard = WwUtil.getClipboardManager();
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "hello"));
        ClipboardHelper.getInstance().copyMediaData(true, new MessageItem());

        ClipboardHelper.getInstance().handleGoBackground(false);
        ClipboardHelper.getInstance().handleGoForeground();

        assertTrue(clipboard.getPrimaryClipDescription().hasMimeType(ClipboardHelper.MIME_TYPE_IMAGE));
    }
}
