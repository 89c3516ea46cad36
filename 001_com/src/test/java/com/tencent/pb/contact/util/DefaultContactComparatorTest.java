package com.tencent.pb.contact.util;

import static org.junit.Assert.assertEquals;

import com.tencent.pb.contact.model.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The order of phone contacts in the contact list. */
@RunWith(RobolectricTestRunner.class)
public class DefaultContactComparatorTest {

    private static Contact contact(long rawContactId, String pinyin) {
        Contact contact = new Contact();
        contact.rawContactId = rawContactId;
        contact.displayName = "Li";
        contact.setPinyin(pinyin);
        return contact;
    }

    @Test
    public void contactsWithBlankPinyinsGetOppositeOrdersBothWays() {
        DefaultContactComparator comparator = new DefaultContactComparator();
        Contact first = contact(1, "");
        Contact second = contact(2, " ");

        assertEquals(-1, Integer.signum(comparator.compare(first, second)));
        assertEquals(1, Integer.signum(comparator.compare(second, first)));
    }
}
