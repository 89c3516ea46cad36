package com.tencent.wework.cloud_live.cloudlive.views;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.protobuf.nano.MessageNano;
import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.weworklocal.logic.ShadowContactService;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.foundation.model.pb.Common;
import com.tencent.wework.foundation.model.pb.GroupliveCgi;
import com.tencent.weworklocal.foundation.logic.ContactService;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * One row of the live's sign-in list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SignInMemberItemViewTest.KnownCorp.class)
public class SignInMemberItemViewTest {

    /** The stand-in's cache, holding the name of corp 3003. */
    @Implements(ContactService.class)
    public static class KnownCorp extends ShadowContactService {
        @Override
        @Implementation
        protected byte[] nativeGetCachedCorpBreifInfo(long nativeHandle, long corpId) {
            GrandLogin.CorpBriefInfo info = new GrandLogin.CorpBriefInfo();
            info.corpName = corpId == 3003 ? "Beta" : "";
            return MessageNano.toByteArray(info);
        }
    }

    @Test
    public void aWatcherOfAnotherCorpShowsThatCorpsName() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        GroupliveCgi.Watcher watcher = new GroupliveCgi.Watcher();
        watcher.profile = new Common.UserInfo();
        watcher.profile.name = StringUtil.utf8Bytes("Bob");
        watcher.profile.corpid = 3003;
        SignInMemberItemView view = new SignInMemberItemView(RuntimeEnvironment.getApplication());

        view.updateView(watcher);

        assertEquals("Bob" + view.getContext().getString(R.string.common_sbc_at) + "Beta",
                ((TextView) view.findViewById(R.id.nameTxt)).getText().toString());
    }
}
