package com.tencent.wework.enterprisemgr.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What an enterprise search found (the corps the search request's callback hands on), behind
 * sign-in: several joined corps are listed and a tap opens the corp's card; a single one opens its
 * card directly.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseSearchResultTest {

    @Test
    public void foundCorpsAreListedAndEachOpensItsCard() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EnterpriseService.jumpToEnterpriseSearchResultView(host, Arrays.asList(corp(4004, "Beta"), corp(4005, "Gamma")));
        EnterpriseSearchResultListActivity results = Robolectric.buildActivity(EnterpriseSearchResultListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView rows = results.findViewById(R.id.my_enterprise_list);
        List<String> names = new ArrayList<>();
        int gamma = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i) instanceof EnterpriseEntity) {
                names.add(((EnterpriseEntity) rows.getAdapter().getItem(i)).getEnterpriseName());
                gamma = i;
            }
        }
        assertEquals(Arrays.asList("Beta", "Gamma"), names);
        rows.performItemClick(null, gamma, gamma);
        assertEquals(NormalEnterpriseInfoActivity.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());

        EnterpriseService.jumpToEnterpriseSearchResultView(host, Arrays.asList(corp(4004, "Beta")));
        Intent card = shadowOf(host).getNextStartedActivity();
        assertEquals(NormalEnterpriseInfoActivity.class.getName(), card.getComponent().getClassName());
    }

    private static EnterpriseEntity corp(long corpId, String name) {
        GrandLogin.CorpBriefInfo corp = new GrandLogin.CorpBriefInfo();
        corp.corpid = corpId;
        corp.vid = corpId + 1000;
        corp.corpName = name;
        corp.status = 2;
        return new EnterpriseEntity(corp);
    }
}
