/*
 * Implements IContact as a gateway for cloud-disk code. It builds ContactItem objects, forwards
 * user lookups to UserManager, starts the contact detail screen, and wraps a caller's choose
 * callback in a CloudDiskMemberChooseDataProvider. The per-contact IContact getters hold no data:
 * they return null or 0, and setDisplayName does nothing. Callers reach one shared instance
 * through getInstance and use the forwarding and factory methods on it.
 */
package com.tencent.wework.qydisk.controller;

import android.app.Activity;
import android.content.Context;

import com.tencent.pb.contact.model.ContactsCommon;
import com.tencent.pb.contact.model.IContact;
import com.tencent.wework.contact.controller.ContactDetailActivity;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.msg.model.contact.ContactChooseItemData;
import com.tencent.wework.msg.model.contact.ContactItemChooseDataProvider_Params;
import com.tencent.wework.msg.model.contact.ICommonChooseCallback;
import com.tencent.wework.qydisk.controller.zone.CloudDiskMemberChooseDataProvider;
import com.tencent.wework.wedoc.tcntdoc2.IContactItem;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.model.User;

import java.util.List;

public class ContactApiImpl implements IContact{
    /**
     * Shared instance, created lazily by getInstance on first use.
     */
    private static ContactApiImpl mContactApiImpl;

    /**
     * Passes the four arguments to the ContactItem constructor in the same order and returns the
     * result as an IContactItem.
     */
    public IContactItem initContactItem(int contactType,Object object,boolean isChoose,boolean isReadOnly){
        return new ContactItem(contactType,object,isChoose,isReadOnly);
    }

    /**
     * This object carries no contact record, so this and the other IContact getters return null or
     * 0. Callers must handle those empty results.
     */
    @Override
    public String getAlphabetHeader() {
        return null;
    }

    @Override
    public ContactsCommon.ContactBaseInfo getContactBaseInfo() {
        return null;
    }

    @Override
    public long getContactId() {
        return 0;
    }

    @Override
    public String getDisplayName() {
        return null;
    }

    @Override
    public String getMainPhoneNumber() {
        return null;
    }

    @Override
    public List<ContactsCommon.OrganizationItem> getOrganizations() {
        return null;
    }

    @Override
    public List<String> getPhones() {
        return null;
    }

    @Override
    public String getPinyin() {
        return null;
    }

    @Override
    public long getRawContactId() {
        return 0;
    }

    /**
     * No display name is stored, so the value passed in is dropped.
     */
    @Override
    public void setDisplayName(String displayName) {

    }

    /**
     * Forwards unchanged to UserManager; any result arrives through the callback, not a return
     * value.
     */
    @Override
    public void getUserByIdWithScene(long[] wwUserIds, UserSceneType userSceneType, IGetUserByIdCallback callback) {
        UserManager.getUserByIdWithScene(wwUserIds,userSceneType,callback);
    }

    /**
     * Delegates to ContactDetailActivity.startByFriendType with the same context, user and contact
     * type.
     */
    @Override
    public void startByFriendType_ContactDetailActivity(final Context context,
                                                        final User user,
                                                        final int contactType) {
        ContactDetailActivity.startByFriendType(context,user,contactType);
    }

    /**
     * The first call creates the instance and later calls return that same object. The null check
     * and assignment are not guarded by any lock.
     */
    public static ContactApiImpl getInstance() {
        if (mContactApiImpl == null) {
            mContactApiImpl = new ContactApiImpl();
        }
        return mContactApiImpl;
    }

    /**
     * Returns an anonymous CloudDiskMemberChooseDataProvider built from the activity and
     * parameters. It sends chooser results back through the caller's callback, which is captured
     * and only used when a result comes in.
     */
    public ICommonChooseCallback initCloudDiskMemberChooseDataProvider(final Activity activity,
                                                                       final ContactItemChooseDataProvider_Params contactItemChooseDataProviderParams,
                                                                       final ICommonChooseCallback commonChooseCallback) {
        ICommonChooseCallback iCommonChooseCallback = new CloudDiskMemberChooseDataProvider(activity,
                contactItemChooseDataProviderParams) {
            @Override
            public boolean onSelectReulst(Activity activity,
                                          boolean isMultiSelect,
                                          boolean isChooseResult,
                                          List<ContactChooseItemData> contactChooseItemDataList) {
                // The caller's callback decides the return value. For example, if it returns true
                // for a multi-select result, this method returns true too.
                return commonChooseCallback.onSelectReulst(activity,isMultiSelect,isChooseResult,contactChooseItemDataList);
            }
            @Override
            public boolean onSelectResultContact(Activity activity,
                                                 boolean isChooseResult,
                                                 boolean firstSelectIsContact,
                                                 List<ContactItem> contactItemList) {
                // Results given as ContactItem lists are not passed to the caller's callback; this
                // always returns false.
                return false;
            }
        };
        return iCommonChooseCallback;
    }
}
