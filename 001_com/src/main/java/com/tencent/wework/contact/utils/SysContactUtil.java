/*
 * Builds an action list for one person and carries out the tapped item: the device contacts app,
 * the phone dialer, a PSTN call screen or the clipboard. A caller fills a Builder with explicit
 * values and/or a directory UserInfo and a system Contact, chooses item ids, and hands it to
 * showDialog. showDialog shows build()'s list and registers the same Builder as the click
 * listener. The Builder's getters resolve each value from the explicit field first, then the
 * UserInfo, then the Contact. The static helpers start Intents from the application context with
 * FLAG_ACTIVITY_NEW_TASK; the avatar variants first load the picture through Glide and start the
 * Intent from its callback.
 */
package com.tencent.wework.contact.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.contact.dao.ContactDao;
import com.tencent.pb.contact.model.Contact;
import com.tencent.pb.pstn.controller.PstnOutCallActivity;
import com.tencent.pb.pstn.model.PstnEngine;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.controller.imageloader.glide.GlideImgLoader;
import com.tencent.wework.common.controller.imageloader.glide.NotHandleLoadFailedListener;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.common.views.WwDialog;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.permission.PermissionUtils;
import com.tencent.weworklocal.foundation.model.User;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 操作系统通讯录接口的工具类
 */
public class SysContactUtil {
    /**
     * Log tag for every WwLog call in this class.
     */
    private static String TAG = SysContactUtil.class.getSimpleName();

    /**
     * Item ids accepted by setDataItems. Each one maps to a label in build() and to an action in
     * onListItemClick. ID_CANCEL has no action branch, so a click on it goes to the custom
     * callback.
     */
    public static final int ID_CANCEL = -1;
    public static final int ID_ADD_NEW_CONTACT = 1;
    public static final int ID_ADD_EXIST_CONTACT = 2;
    public static final int ID_EDIT_CURRENT_CONTACT = 3;
    public static final int ID_ADD_CONTACT = 4;
    public static final int ID_SYSTEM_PHONE_CALL = 5;
    public static final int ID_PSTN_CALL = 6;
    public static final int ID_COPY_PHONE_NUMBER = 7;
    public static final int ID_COPY_CONTACT_NAME = 8;

    /**
     * Values for setScene. SCENE_CONTACT only adds one extra statistics count when a PSTN call is
     * started.
     */
    public static final int SCENE_LINK = 1;
    public static final int SCENE_CONTACT = 2;

    /**
     * Describes the dialog's items and the person they act on, and is also the listener that
     * receives that dialog's clicks.
     */
    public static class Builder implements CustomListDialog.IListDialogItemClickLisener {
        private String mTitle = null;
        /**
         * A list set here is returned by build() as is, in place of the list built from
         * mDataItemIds.
         */
        private List<DialogListData> mCustomDataList;
        private int[] mDataItemIds;

        /**
         * Receives clicks whose id matches no built-in branch, such as custom entries or
         * ID_CANCEL.
         */
        private CustomListDialog.IListDialogItemClickLisener mCallback;

        /**
         * Explicit values win over mWorkContact and mPhoneContact in the getters. The strings
         * default to "", so a getter that finds nothing returns "" unless the caller stored null.
         * An id of 0 means not set.
         */
        private long mConatctId = 0;
        private String mDisplayName = "";
        /**
         * The main number is treated as the mobile number and the secondary number as the work
         * number.
         */
        private String mMainNumber = "";
        private String mSecondaryNumber = "";
        private String mEmail = "";
        private int mScene = SCENE_LINK;
        private UserSceneType mUserSceneType = null;

        private UserInfo mWorkContact;
        private Contact   mPhoneContact;

        /**
         * Held weakly so the dialog's reference to this Builder does not keep the Activity alive.
         * It is set only by attarchToContext, and the ADD_CONTACT and PSTN branches read it, so
         * showDialog or showDialogMultiLineTitle must have run before a click reaches them.
         */
        private WeakReference<Activity> mTargetContextRef;

        /**
         * The scene object is passed unchanged to the PSTN call screen.
         */
        public Builder(UserSceneType scene) {
            this.mUserSceneType = scene;
        }

        /**
         * Uses a fixed default UserSceneType, which is read only when a PSTN call is opened.
         */
        public Builder() {
            this(new UserSceneType(11, 0));
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public String getTitle() {
            return mTitle;
        }

        //自定义项 这里需要传入回调
        public Builder setCustomCallback(CustomListDialog.IListDialogItemClickLisener callback) {
            mCallback = callback;
            return this;
        }

        /**
         * Clicks are still dispatched by mItemId, so a custom entry whose id equals a built-in id
         * runs the built-in action, not mCallback.
         */
        public Builder setCustomListData(List<DialogListData> data) {
            mCustomDataList = data;
            return this;
        }

        public Builder setDataItems(int[] dataItemIds) {
            this.mDataItemIds = dataItemIds;
            return this;
        }

        /**
         * Priority order: the custom list, then an empty list when no ids are set, otherwise one
         * entry per known id, kept in the order given.
         */
        public List<DialogListData> build() {
            if (mCustomDataList != null) {
                return mCustomDataList;
            }

            if (mDataItemIds == null) {
                return new ArrayList<DialogListData>(0);
            }

            List<DialogListData> ret = new ArrayList<>(mDataItemIds.length);

            // The whole array is scanned first so the phone-call label does not depend on item
            // order. For example, {5, 6} labels id 5 as a system phone call, while {5} alone uses
            // the plain phone-call label.
            boolean bSupportPstn = false;
            for (int i = 0; i < mDataItemIds.length; i++) {
                if (ID_PSTN_CALL == mDataItemIds[i]) {
                    bSupportPstn = true;
                    break;
                }
            }

            for (int dataId : mDataItemIds) {
                switch (dataId) {
                    case ID_CANCEL:
                        ret.add(new DialogListData(WwUtil.getString(R.string.common_cancel), dataId));
                        break;
                    case ID_ADD_NEW_CONTACT:
                        ret.add(new DialogListData(WwUtil.getString(R.string.add_new_contact), dataId));
                        break;
                    case ID_ADD_EXIST_CONTACT:
                        ret.add(new DialogListData(WwUtil.getString(R.string.add_to_exist_contact), dataId));
                        break;
                    case ID_EDIT_CURRENT_CONTACT:
                        ret.add(new DialogListData(WwUtil.getString(R.string.edit_current_contact), dataId));
                        break;
                    case ID_ADD_CONTACT: {
                        ret.add(new DialogListData(WwUtil.getString(R.string.add_contact), dataId));
                        break;
                    }
                    case ID_SYSTEM_PHONE_CALL: {
                        // 列表中同时存在PSTN拨打项时，使用系统电话拨打的文案
                        ret.add(new DialogListData(WwUtil.getString(
                                bSupportPstn ? R.string.system_phone_call : R.string.phone_call), dataId));
                        break;
                    }
                    case ID_PSTN_CALL: {
                        ret.add(new DialogListData(WwUtil.getString(R.string.pstn_call), dataId));
                        break;
                    }
                    case ID_COPY_PHONE_NUMBER: {
                        ret.add(new DialogListData(WwUtil.getString(R.string.copy_phone_number), dataId));
                        break;
                    }
                    case ID_COPY_CONTACT_NAME: {
                        ret.add(new DialogListData(WwUtil.getString(R.string.copy_contact_name), dataId));
                        break;
                    }
                    // Unknown ids are dropped without notice, so the list can be shorter than the
                    // id array.
                    default:
                        break;
                }
            }
            return ret;
        }


       public Builder setContactId(long contactId) {
           mConatctId = contactId;
           return this;
       }

       public Builder setDisplayName(String displayname) {
           mDisplayName = displayname;
           return this;
       }

       /**
        * Overwrites only the main number and leaves any secondary number in place.
        */
       public Builder setPhoneNumber(String phonenumber) {
           mMainNumber = phonenumber;
           return this;
       }

        public Builder setPhoneNumber(String mobilePhoneNumber, String workPhoneNumber) {
            mMainNumber = mobilePhoneNumber;
            mSecondaryNumber = workPhoneNumber;
            return this;
        }


       /**
        * Writes the same field as setPhoneNumber(String).
        */
       public Builder setMobileNumber(String phonenumber) {
           mMainNumber = phonenumber;
           return this;
       }

       public Builder setWorkNumber(String phonenumber) {
           mSecondaryNumber = phonenumber;
           return this;
       }

       public Builder setEmail(String email) {
           mEmail = email;
           return this;
       }

        public Builder setWorkUser(User workContact) {
           // Converts the User to a UserInfo when set, so later changes to the User are not read
           // through this Builder.
           mWorkContact = UserInfo.getUserInfoFromUser(workContact, null);
           return this;
        }

        public Builder setWorkUsreInfo(UserInfo workContact) {
            mWorkContact = workContact;
            return this;
        }

       public Builder setPhoneContact(Contact phoneContact) {
           mPhoneContact = phoneContact;
           return this;
       }



        /**
         * Returns the explicit id if it is non-zero, otherwise the phone contact's id, otherwise
         * 0.
         */
        public long getConatct() {
           if (0 != mConatctId) {
               return mConatctId;
           }

            if (mPhoneContact != null) {
                return mPhoneContact.getContactId();
            }

           return 0;
        }

        public String getDisplayName() {
           return getDisplayName(true);
        }

        /**
         * Checks sources in order: the explicit name if not blank, then the directory user, then
         * the phone contact. The directory user's emptiness is tested without org and job, but its
         * name is returned using the caller's flag. The phone contact's name passes even if it is
         * only whitespace. If nothing matches, mDisplayName is returned as is, so "  " stays "  ".
         */
        public String getDisplayName(boolean withOrgAndJob) {
            if (!TextUtil.isNullOrEmptyWithTrim(mDisplayName)) {
                return mDisplayName;
            }
            if (mWorkContact != null && !TextUtil.isNullOrEmptyWithTrim(mWorkContact.getDisplayName(false))) {
                return mWorkContact.getDisplayName(withOrgAndJob);
            }
            if (mPhoneContact != null && !TextUtil.isNullOrEmptyWithoutTrim(mPhoneContact.displayName)) {
                return mPhoneContact.displayName;
            }
            return mDisplayName;
        }

        /**
         * Explicit numbers win before any fallback. With main "", secondary "123" and a directory
         * mobile "456", the result is "123". Only when both explicit numbers are blank does it use
         * getMobileNumber, then getWorkNumber. If both are blank, it returns the blank mobile
         * value.
         */
        public String getPhoneNumber() {
            if (!TextUtil.isNullOrEmptyWithTrim(mMainNumber)) {
                return mMainNumber;
            }

            if (!TextUtil.isNullOrEmptyWithTrim(mSecondaryNumber)) {
                return mSecondaryNumber;
            }

            String mobile = getMobileNumber();
            String phone = getWorkNumber();

            if (!TextUtil.isNullOrEmptyWithTrim(mobile)) {
                return mobile;
            }

            if (!TextUtil.isNullOrEmptyWithTrim(phone)) {
                return phone;
            }
            return mobile;
        }

       /**
        * Fallback chain: explicit main number, then the directory user's mMobile, then the phone
        * contact's mobile number. If all are empty, it returns mMainNumber unchanged.
        */
       public String getMobileNumber() {
           if (!TextUtil.isNullOrEmptyWithTrim(mMainNumber)) {
               return mMainNumber;
           }

            if (mWorkContact != null && !TextUtil.isNullOrEmptyWithTrim(mWorkContact.mMobile)) {
                return mWorkContact.mMobile;
            }

            if (mPhoneContact != null) {
                String mobilePhone = mPhoneContact.getMobliePhoneNumber();
                if (!TextUtil.isNullOrEmptyWithoutTrim(mobilePhone))  {
                    return mobilePhone;
               }
            }
           return mMainNumber;
        }

       /**
        * Same chain for the work number: explicit secondary number, then the directory user's
        * mPhone, then a number the phone contact returns when given its own mobile number.
        */
       public String getWorkNumber() {
           if (!TextUtil.isNullOrEmptyWithTrim(mSecondaryNumber)) {
               return mSecondaryNumber;
           }
           if (mWorkContact != null && !TextUtil.isNullOrEmptyWithTrim(mWorkContact.mPhone)) {
                return mWorkContact.mPhone;
            }

            if (mPhoneContact != null) {
                String workPhone = mPhoneContact.getFirstPhoneNumber(mPhoneContact.getMobliePhoneNumber());
                if (!TextUtil.isNullOrEmptyWithTrim(workPhone)) {
                    return workPhone;
                }
            }
           return mSecondaryNumber;
        }

       /**
        * Same chain for email: explicit value, then the directory user's mEmail, then the phone
        * contact's main email.
        */
       public String getEmail() {
           if (!TextUtil.isNullOrEmptyWithTrim(mEmail)) {
               return mEmail;
           }
           if (mWorkContact != null && !TextUtil.isNullOrEmptyWithTrim(mWorkContact.mEmail)) {
                return mWorkContact.mEmail;
            }
            if (mPhoneContact != null) {
                String email = mPhoneContact.getMainEmail();
                if (!TextUtil.isNullOrEmptyWithTrim(email)) {
                    return email;
                }
            }

           return mEmail;
       }

       /**
        * Returns void, unlike the other setters, so it cannot be chained.
        */
       public void setScene(int scene) {
           mScene = scene;
       }

        @Override
        public void onListItemClick(DialogListData data) {
            // Edit uses the raw mConatctId and the resolved single phone number. Add new and add
            // to existing pass mobile and work numbers separately.
            if (data.mItemId == ID_EDIT_CURRENT_CONTACT) {
                editCurrentContact(mConatctId, getDisplayName(), getPhoneNumber(), getEmail());
            } else if (data.mItemId == ID_ADD_EXIST_CONTACT) {
                addExistContact(getDisplayName(), getMobileNumber(), getWorkNumber(), getEmail());
            } else if (data.mItemId == ID_ADD_NEW_CONTACT){
                addNewContact(getDisplayName(), getMobileNumber(), getWorkNumber(), getEmail());
            } else if (data.mItemId == ID_ADD_CONTACT) {
                // Reuses this Builder for a second dialog: it replaces the item ids with add-new
                // and add-to-existing, so that dialog's clicks come back here. Nothing happens
                // once the Activity has been collected.
                Activity context = mTargetContextRef.get();
                if (context != null) {
                    setDataItems(new int[]{ID_ADD_NEW_CONTACT, ID_ADD_EXIST_CONTACT});
                    SysContactUtil.showDialog(context, this);
                }
            } else if (data.mItemId == ID_SYSTEM_PHONE_CALL) {
                // The system-call click is only counted while PSTN is enabled.
                if (PstnEngine.isPstnEnabled()) {
                    StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.PHONE_NUM_SYSTEM_CALL_CLICK, 1);
                }
                // Dials mMainNumber exactly as set, without the fallback chain of getPhoneNumber.
                WeworkUtil.dialPhone(mMainNumber);
            } else if (data.mItemId == ID_PSTN_CALL) {
                if (SCENE_CONTACT == mScene) {
                    StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.PSTN_SINGLE_OUT_PROFILE, 1);
                }
                StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.PSTN_SESSIONNUM_DEFINE, 1);
                StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.PSTN_NUM_CALL_CLICK, 1);
                // Opens the PSTN screen with the name without org and job. Head URL, department,
                // id and attr come from the private helpers below and default to "" or 0 when no
                // directory user is set.
                PstnOutCallActivity.openPstnCallActivity(mTargetContextRef.get(),
                        getDisplayName(false),
                        getHeadUrl(),
                        mMainNumber,
                        getDepartment(),
                        getCalleeVid(),
                        getCalleeAttr(),
                        3, mUserSceneType);

            }  else if (data.mItemId == ID_COPY_PHONE_NUMBER) {
                // Copies the resolved number and shows a toast. Copying the name below shows no
                // toast.
                TextUtil.setClipBoard(getPhoneNumber());
                ToastUtil.showToast(R.string.copy_phone_number_toast, Toast.LENGTH_SHORT);
            } else if (data.mItemId == ID_COPY_CONTACT_NAME) {
                TextUtil.setClipBoard(getDisplayName(false));
            }
            else {
                if (mCallback != null) {
                    mCallback.onListItemClick(data);
                }
            }
        }

        /**
         * Package-private. It is called only by the two show methods and replaces any earlier
         * Activity.
         */
        void attarchToContext(Activity targetContext) {
           mTargetContextRef = new WeakReference<>(targetContext);
        }

        /**
         * The branch is picked by which object is non-null, not by content, so a directory user
         * with an empty mHeadUrl returns that empty value. It does not fall back to the phone
         * contact.
         */
        private String getHeadUrl() {
            if (mWorkContact != null) {
                return mWorkContact.mHeadUrl;
            } else if (mPhoneContact != null) {
                return mPhoneContact.getLargePhotoUrl();
            } else if (0 != mConatctId) {
                return Contact.toLargePhotoUrl(mConatctId);
            }
            return "";
        }


        private String getDepartment() {
            if (mWorkContact != null) {
                return mWorkContact.getUserDisplayJob(-1);
            }
            return "";
        }


        private long getCalleeVid() {
            if (mWorkContact != null) {
                return mWorkContact.mId;
            }
            return 0;
        }

        /**
         * Reads attr only when the UserInfo still carries its User; otherwise returns 0.
         */
        private long getCalleeAttr() {
            if (mWorkContact != null) {
                if (mWorkContact.mUser != null) {
                    return mWorkContact.mUser.getInfo().attr;
                }
            }
            return 0;
        }
    }

    /**
     * The Activity is attached right after the dialog is shown. The branches that read it run only
     * on a later tap.
     */
    public static void showDialog(Activity activity, Builder builder) {
        DialogUtil.showListDialogCancelable(activity, builder.getTitle(), builder.build(), builder, null);
        builder.attarchToContext(activity);
    }

    /**
     * Attaches before showing and returns the dialog so the caller can dismiss it.
     */
    public static WwDialog showDialogMultiLineTitle(Activity activity, Builder builder) {
        builder.attarchToContext(activity);
        return DialogUtil.showListDialogMultiLineTitle(activity, builder.getTitle(), builder.build(), builder, null);
    }

    /**
     * Ignores null. A non-empty head URL chooses the avatar path, which waits for the image
     * download before opening the contacts screen.
     */
    public static void addNewContact(UserInfo recipient) {
        if (recipient == null) {
            return;
        }
       if (TextUtils.isEmpty(recipient.mHeadUrl)) {
           addNewContact(recipient.mName, recipient.mMobile, recipient.mPhone, recipient.mEmail);
       } else {
           addNewContactWithAvatar(recipient.mName, recipient.mMobile, recipient.mPhone, recipient.mEmail, recipient.mHeadUrl);
       }
    }

    public static void addExistContact(UserInfo recipient) {
        if (recipient == null) {
            return;
        }

        if (TextUtils.isEmpty(recipient.mHeadUrl)) {
            addExistContact(recipient.mName, recipient.mMobile, recipient.mPhone, recipient.mEmail);
        } else {
            addExistContactWithAvatar(recipient.mName, recipient.mMobile, recipient.mPhone, recipient.mEmail, recipient.mHeadUrl);
        }
    }

    /**
     * The contact id is the URI's last path segment, so ".../contacts/42" gives 42. A missing or
     * non-numeric segment, or a null recipient, throws inside the try and is only logged. The
     * mobile number is used whenever it is non-null, even if empty.
     */
    public static void editCurrentContact(Uri lookupUri, UserInfo recipient) {
        WwLog.d(TAG, "editCurrentContact" ,recipient);
        try {
            long contactId = Long.valueOf(lookupUri.getLastPathSegment());
            editCurrentContact(contactId, recipient.mName,
                    recipient.mMobile != null ? recipient.mMobile :recipient.mPhone, recipient.mEmail);

        } catch (Exception e) {
            WwLog.w(TAG, "addContact: ", e);
        }
    }

    /**
     * Opens the system new-contact form prefilled. PHONE_TYPE is always set to mobile, even
     * without a number. The work number goes in as a third phone only when it differs from the
     * mobile number, so "123"/"123" appears once. Any failure to start the Activity is logged and
     * dropped.
     */
    public static void addNewContact(String displayname, String mobile, String work, String email) {
        // 跳转到系统通讯录新建联系人页面
        try {
            Intent intent = new Intent(Intent.ACTION_INSERT);
            intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
            if (!TextUtils.isEmpty(displayname)) {
                intent.putExtra(ContactsContract.Intents.Insert.NAME, displayname);
            }
            intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, Phone.TYPE_MOBILE);
            if (!TextUtils.isEmpty(mobile)) {
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, mobile);
            }

            if (!TextUtils.isEmpty(work) && !TextUtil.equalsString(mobile,work)) {
                intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, work);
            }

            if (!TextUtils.isEmpty(email)) {
                intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
            }

            // 从Application Context启动页面需要FLAG_ACTIVITY_NEW_TASK
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            WwUtil.APPLICATION_CONTEXT.startActivity(intent);
        } catch (Exception e) {
            WwLog.w(TAG, "addContact: ", e);
        }
    }

    /**
     * ACTION_INSERT_OR_EDIT lets the user pick an existing contact to merge the same prefilled
     * fields into. The extras follow the same rules as addNewContact.
     */
    public static void addExistContact(String displayname, String mobile, String work, String email) {
        try {
            Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
            intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
            if (!TextUtils.isEmpty(displayname)) {
                intent.putExtra(ContactsContract.Intents.Insert.NAME, displayname);
            }

            intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, Phone.TYPE_MOBILE);
            if (!TextUtils.isEmpty(mobile)) {
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, mobile);
            }

            if (!TextUtils.isEmpty(work) && !TextUtil.equalsString(mobile,work)) {
                intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, work);
            }

            if (!TextUtils.isEmpty(email)) {
                intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
            }

            // 从Application Context启动页面需要FLAG_ACTIVITY_NEW_TASK
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            WwUtil.APPLICATION_CONTEXT.startActivity(intent);
        } catch (Exception e) {
            WwLog.w(TAG, "addContact: ", e);
        }
    }

    /**
     * Runs the edit only after the contacts permission callback reports a grant; otherwise it
     * shows a toast. The values are captured as finals for the callback.
     */
    public static void editCurrentContact(final long contactId, final String displayname, final String phoneNumber, final String emailAddress) {
        PermissionUtils.checkContactPermission(new PermissionUtils.IPermissionCallback() {
            @Override
            public void call(boolean bRet) {
                if (bRet) {
                    doEditCurrentContact(contactId, displayname, phoneNumber, emailAddress);
                } else {
                    ToastUtil.showToast(R.string.running_permission_contact, Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Reads the contact's existing data so that numbers and emails already stored are not offered
     * again.
     */
    private static void doEditCurrentContact(long contactId, String displayname, String phoneNumber, String emailAddress) {
        try {
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
            List<Contact> contacts = null;
            // Lookup errors are swallowed. contacts then stays null and the branch below prefills
            // every non-empty value.
            try {
                long rawContactIds[] = ContactDao.queryRawContactIds(WwUtil.APPLICATION_CONTEXT, contactId);
                contacts = ContactDao.loadContactDataByIds(WwUtil.APPLICATION_CONTEXT, rawContactIds);
            } catch (Exception e) {
            }

            if (contacts == null || contacts.isEmpty()) {
                if (!TextUtils.isEmpty(displayname)) {
                    intent.putExtra(ContactsContract.Intents.Insert.NAME, displayname);
                }

                //将名片中的联系方式添加为第三个电话
                if (!TextUtils.isEmpty(phoneNumber)) {
                    intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, phoneNumber);
                }

                //将名片中的电子邮箱添加为电子邮箱
                if (!TextUtils.isEmpty(emailAddress)) {
                    intent.putExtra(ContactsContract.Intents.Insert.EMAIL, emailAddress);
                }
            } else {
                // Phones and emails from all raw contacts of this contact are merged into sets.
                // The check below is exact string equality, so "123 456" and "123456" count as
                // different.
                Set<String> phones = new HashSet<>();
                Set<String> emails = new HashSet<>();
                for (Contact contact : contacts) {
                    phones.addAll(contact.getPhones());
                    emails.addAll(contact.getEmails());
                }

                if (!TextUtils.isEmpty(displayname)) {
                    intent.putExtra(ContactsContract.Intents.Insert.NAME, displayname);
                }

                //联系人中尚无该号码时，添加为第三个电话
                if (!TextUtils.isEmpty(phoneNumber)) {
                    if (!phones.contains(phoneNumber)) {
                        intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, phoneNumber);
                    }
                }

                //联系人中尚无该邮箱时，添加为电子邮箱
                if (!TextUtils.isEmpty(emailAddress)) {
                    if (!emails.contains(emailAddress)) {
                        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, emailAddress);
                    }
                }
            }

            // The edit target is the aggregate contact URI built from contactId. The extras above
            // only prefill the editor.
            Uri selectedContactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contactId));
            intent.setData(selectedContactUri);
            // 从Application Context启动页面需要FLAG_ACTIVITY_NEW_TASK
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            WwUtil.APPLICATION_CONTEXT.startActivity(intent);
        } catch (Exception e) {
            WwLog.w(TAG, "addContact: ", e);
        }
    }

    /**
     * The Intent is built inside the Glide callbacks, so the contacts screen opens only after the
     * image loads or fails. A failure opens the same form without a photo. Unlike addNewContact,
     * NAME is set even when empty. The catch only covers errors raised while starting the load;
     * the callbacks run later, outside it.
     */
    public static void addNewContactWithAvatar(final String displayname, final String mobile, final String work, final String email, String headPicUrl) {
        try {
            GlideImgLoader.loadImage(WwUtil.APPLICATION_CONTEXT, headPicUrl, new NotHandleLoadFailedListener<Bitmap>() {
                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                    intent.putExtra(ContactsContract.Intents.Insert.NAME, displayname);
                    if (!TextUtils.isEmpty(mobile)) {
                        intent.putExtra(ContactsContract.Intents.Insert.PHONE, mobile);
                    }
                    if (!TextUtils.isEmpty(work) && !TextUtil.equalsString(mobile, work)) {
                        intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, work);
                    }
                    if (!TextUtils.isEmpty(email)) {
                        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
                    }
                    // The photo is passed as an extra Data row holding the photo MIME type and the
                    // image bytes in the DATA15 column.
                    if (resource != null) {
                        ArrayList<ContentValues> data = new ArrayList<>();
                        ContentValues photo = new ContentValues();
                        photo.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                        photo.put(ContactsContract.CommonDataKinds.Email.DATA15, toByteArray(resource));
                        data.add(photo);
                        intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    WwUtil.APPLICATION_CONTEXT.startActivity(intent);

                    // Returning false leaves Glide's usual delivery to the target in place.
                    return false;
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                    intent.putExtra(ContactsContract.Intents.Insert.NAME, displayname);
                    if (!TextUtils.isEmpty(mobile)) {
                        intent.putExtra(ContactsContract.Intents.Insert.PHONE, mobile);
                    }
                    if (!TextUtils.isEmpty(work) && !TextUtil.equalsString(mobile, work)) {
                        intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, work);
                    }
                    if (!TextUtils.isEmpty(email)) {
                        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    WwUtil.APPLICATION_CONTEXT.startActivity(intent);

                    return false;
                }
            });
        } catch (Throwable e) {
            WwLog.log(5, TAG, "addNewContactWithAvatar: ", e);
        }
    }

    /**
     * Encodes as JPEG at quality 100. Returns null for a null or recycled bitmap, and that null is
     * then stored as the photo bytes.
     */
    private static byte[] toByteArray(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            return baos.toByteArray();
        }
        return null;
    }

    /**
     * Same flow as addNewContactWithAvatar, but uses ACTION_INSERT_OR_EDIT so the user can choose
     * an existing contact to receive the fields and photo.
     */
    public static void addExistContactWithAvatar(final String displayname, final String mobile, final String work, final String email, String headPicUrl) {
        try {
            GlideImgLoader.loadImage(WwUtil.APPLICATION_CONTEXT, headPicUrl, new NotHandleLoadFailedListener<Bitmap>() {
                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                    intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                    intent.putExtra(ContactsContract.Intents.Insert.NAME, displayname);
                    if (!TextUtils.isEmpty(mobile)) {
                        intent.putExtra(ContactsContract.Intents.Insert.PHONE, mobile);
                    }

                    if (!TextUtils.isEmpty(work) && !TextUtil.equalsString(mobile, work)) {
                        intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, work);
                    }

                    if (!TextUtils.isEmpty(email)) {
                        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
                    }

                    if (resource != null) {
                        ArrayList<ContentValues> data = new ArrayList<>();
                        ContentValues photo = new ContentValues();
                        photo.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                        photo.put(ContactsContract.CommonDataKinds.Email.DATA15, toByteArray(resource));
                        data.add(photo);
                        intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    WwUtil.APPLICATION_CONTEXT.startActivity(intent);

                    return false;
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                    intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                    intent.putExtra(ContactsContract.Intents.Insert.NAME, displayname);
                    if (!TextUtils.isEmpty(mobile)) {
                        intent.putExtra(ContactsContract.Intents.Insert.PHONE, mobile);
                    }

                    if (!TextUtils.isEmpty(work) && !TextUtil.equalsString(mobile, work)) {
                        intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, work);
                    }

                    if (!TextUtils.isEmpty(email)) {
                        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
                    }

                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    WwUtil.APPLICATION_CONTEXT.startActivity(intent);
                    return false;
                }
            });
        } catch (Throwable e) {
            WwLog.log(5, TAG, "addExistContactWithAvatar: ", e);
        }
    }
}
