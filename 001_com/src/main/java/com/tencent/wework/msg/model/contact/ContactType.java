/*
 * Integer codes for the kind of entry a contact is, from user at 1 through temporary phone at 9,
 * each value distinct and zero unassigned.
 */
package com.tencent.wework.msg.model.contact;

public class ContactType {
    public static final int CONTACT_TYPE_USER = 1;
    public static final int CONTACT_TYPE_DEPARTMENT = 2;
    public static final int CONTACT_CONVERSATION = 3;
    public static final int CONTACT_TYPE_SPECIAL_UI_CONTACT = 4;
    public static final int CONTACT_TYPE_PHONE_CONTACT = 5;
    public static final int CONTACT_TYPE_COLLECTION = 6;
    public static final int CONTACT_TYPE_MAIL = 7;
    public static final int CONTACT_TYPE_FRIEND = 8;                // 好友
    public static final int CONTACT_TYPE_TEMP_PHONE_PSTN = 9;       // 电话
}
