package com.tencent.pb.contact.dao;

import static org.junit.Assert.assertFalse;

import com.tencent.pb.contact.model.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Updating the phone contact that stands for dial-back calls. */
@RunWith(RobolectricTestRunner.class)
public class ContactDaoTest {

    @Test
    public void anUpdateThatWritesNothingReportsFailure() {
        Contact contact = new Contact();
        contact.displayName = "Dial-back";

        assertFalse(ContactDao.updateContact(RuntimeEnvironment.getApplication(), 1L, contact));
    }
}
