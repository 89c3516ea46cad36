/*
 * Contract for a contact record: contact and raw ids, a display name (the only value with a
 * setter), alphabet header and pinyin, phone numbers with a main one, organizations and base info.
 * It also declares a user lookup by id array and scene, answered through a callback, and a call
 * that takes a context, user and int type.
 */
package com.tencent.pb.contact.model;

import android.content.Context;

import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.model.User;

import java.util.List;

public abstract interface IContact {
    public abstract ContactsCommon.ContactBaseInfo getContactBaseInfo();
  
    public abstract long getContactId();
  
    public abstract String getAlphabetHeader();
  
    public abstract String getDisplayName();
  
    public abstract long getRawContactId();
  
    public abstract void setDisplayName(String displayName);
  
    public abstract List<String> getPhones();
  
    public abstract String getMainPhoneNumber();
  
    public abstract String getPinyin();
  
    public abstract List<ContactsCommon.OrganizationItem> getOrganizations();

    public abstract void getUserByIdWithScene(long[] vids, UserSceneType scene, IGetUserByIdCallback callback);

    void startByFriendType_ContactDetailActivity(Context context, User user, int type);
}
