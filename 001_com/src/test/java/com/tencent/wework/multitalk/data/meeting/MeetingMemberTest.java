package com.tencent.wework.multitalk.data.meeting;

import static org.junit.Assert.assertEquals;

import com.tencent.weworklocal.foundation.model.pb.WwPvmerge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A meeting member compares by the state it has now: after becoming host it equals the same
 * member read again as host.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingMemberTest {

    @Test
    public void aMemberWhoBecameHostEqualsTheSameMemberReadAsHost() {
        WwPvmerge.PVMergeMember bob = new WwPvmerge.PVMergeMember();
        bob.vid = 3003;
        MeetingMember before = new MeetingMember(bob);
        before.hashCode();
        before.hostman = true;
        MeetingMember now = new MeetingMember(bob);
        now.hostman = true;

        assertEquals(now, before);
    }
}
