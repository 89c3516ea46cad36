package com.tencent.pb.contact.model;

import static org.junit.Assert.assertEquals;

import com.tencent.pb.contact.util.ContactSearchHelper;
import com.tencent.wework.contact.model.ContactItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The phone contacts search, as the contact selector's loader runs it. */
@RunWith(RobolectricTestRunner.class)
public class ContactSearchLoaderTest {

    private static Contact contact(String name, String phone) {
        Contact contact = new Contact();
        contact.displayName = name;
        ContactsCommon.ContactValueItem item = new ContactsCommon.ContactValueItem();
        item.type = 2;
        item.value = phone;
        contact.phones.add(item);
        return contact;
    }

    private static List<String> search(String key, List<Contact> source) {
        List<ContactItem> result = new ArrayList<>();
        ContactSearchLoader.search(new ContactSearchHelper(), key, source, result);
        List<String> names = new ArrayList<>();
        for (ContactItem item : result) {
            names.add(item.mPhoneContactBaseInfo.getDisplayName());
        }
        return names;
    }

    @Test
    public void numbersWithSeparatorsAndEveryReadingOfANameAreFound() {
        List<Contact> source = Arrays.asList(contact("Li Lei", "139 1234 5678"),
                contact("Han Meimei", "139-8765-4321"), contact("\u5355\u7530\u82b3", "10086"));

        assertEquals(Arrays.asList("Li Lei"), search("12345", source));
        assertEquals(Arrays.asList("Han Meimei"), search("87654", source));
        assertEquals(Arrays.asList("\u5355\u7530\u82b3"), search("shan", source));
        assertEquals(Arrays.asList("\u5355\u7530\u82b3"), search("dan", source));
        assertEquals(Arrays.asList("\u5355\u7530\u82b3"), search("stf", source));
    }
}
