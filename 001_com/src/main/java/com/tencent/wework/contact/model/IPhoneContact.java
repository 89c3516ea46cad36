/*
 * Read-only view of a phone contact, implemented by the lazy PhoneContactProxy and the parcelable
 * PhoneContactParcel snapshot, so callers can use either one.
 */
package com.tencent.wework.contact.model;

import java.util.List;

public interface IPhoneContact {
    String getDisplayName();

    boolean hasPhone();

    String getPhone();

    String getUnformatPhone();

    String getPhoneLocation();

    String getHeadUrl();

    int getSource();

    long getContactId();

    long getRawContactId();

    String getIndexHeader();

    String getDepartmentTitleDesc();

    List<String> getAllPhones();

    long getSelectId();
}
