package com.tencent.wework.contact.controller;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import com.tencent.nativecore.NativeCore;
import com.tencent.pb.contact.model.ContactSearchResult;
import com.tencent.wework.contact.model.ContactItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;

/** The phone picker's search shows matching recent contacts and device contacts. */
@RunWith(RobolectricTestRunner.class)
public class PstnContactSelectAdapterTest {

    @Test
    public void aHotContactLookupDuringASearchKeepsTheRecentMatches() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        ShadowChoreographer.setPaused(true);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PstnContactSelectAdapter adapter = new PstnContactSelectAdapter(activity, false);
        adapter.setSearchModeEnabled(true);
        adapter.requestContactSearch("ann", null);
        ContactSearchResult recent = new ContactSearchResult();
        recent.searchKey = "ann";
        recent.result.add(new ContactItem(5, null, true));
        adapter.updateContactSearchResult(PstnContactSelectAdapter.RECENT_CONTACT_SEARCH_TASK_ID, recent);

        // A hot contact's user lookup answers and the hot list is rebuilt; then the phone matches come.
        adapter.updatePstnHotContacts(new ArrayList<>(), null, true);
        ContactSearchResult phones = new ContactSearchResult();
        phones.searchKey = "ann";
        adapter.updateContactSearchResult(PstnContactSelectAdapter.PHONE_CONTACT_SEARCH_TASK_ID, phones);

        assertEquals(1, recent.result.size());
        assertEquals(2, adapter.getCount());
    }
}
