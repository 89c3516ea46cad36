/*
 * Keeps two address-book contacts, one for single-party and one for multi-party call-back numbers,
 * in step with the numbers in the system config. checkWritebackPstnDialBackContact runs at most
 * once per hour of uptime and asks for contact permission. It then fetches the config, fills blank
 * contact names from the current corp name and does the write on a background thread.
 * writebackPstnDialBackContact compares the config version with the last recorded version and
 * writes only when it is newer. The first write creates contacts or reuses recorded IDs; later
 * writes update the recorded IDs and fall back to adding new contacts. The version is recorded
 * even when the write fails.
 */
package com.tencent.pb.pstn.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.contact.dao.ContactDao;
import com.tencent.pb.contact.model.Contact;
import com.tencent.pb.contact.model.ContactsCommon;
import com.tencent.pb.contact.util.ContactUtil;
import com.tencent.pb.pstn.model.PstnEngine;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.permission.PermissionUtils;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.IGetSystemInfoCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.pb.WwAllconfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class PstnDialBackNumsUtil {
    private static final String TAG = "PstnDialBackNumsUtil";

    public static void checkWritebackPstnDialBackContact() {

        try {

            final long sdkWrVal = 3600;
            // uptimeMillis stops during deep sleep and restarts at boot. The allow time is an
            // in-memory static that starts at 0, so the first call in each process passes this
            // check.
            long now = SystemClock.uptimeMillis();
            if (now < checkWritebackPstnDialBackContactAllowTime) {
                return;
            }

            if (!PstnEngine.isPstnEnabled()) {
                return;
            }

            long interval = Application.getInstance()
                    .GetSettingManager()
                    .readSystemInfo().getsystemconfigInterval; // in sec

            Log.w(TAG, "checkWritebackPstnDialBackContact last checkWritebackPstnDialBackContactAllowTime=",
                    checkWritebackPstnDialBackContactAllowTime, " interval[in sec] auto=", interval, " customed=", sdkWrVal);

            // The next allowed time is set before the permission and config steps, so calls within
            // the hour return early even if those steps fail. Example: at uptime 10,000 ms the
            // next run is allowed at 10,000 + 3600 × 1000 = 3,610,000 ms. The config interval read
            // above is only logged; sdkWrVal sets the wait.
            checkWritebackPstnDialBackContactAllowTime = SystemClock.uptimeMillis() + sdkWrVal * 1000;

            now = SystemClock.uptimeMillis();

            PermissionUtils.checkContactPermission(new PermissionUtils.IPermissionCallback() {
                @Override
                public void call(final boolean isGranted) {
                    if (isGranted) {
                        doCheckWriteBackPstnDialBackContact();
                    } else {
                        ToastUtil.showToast(R.string.running_permission_contact, Toast.LENGTH_LONG);
                    }
                }
            });

        } catch (Exception e) {
            Log.w(TAG, "checkWritebackPstnDialBackContact err");
        }

    }

    private static void doCheckWriteBackPstnDialBackContact() {
        Application.getInstance().GetSettingManager().getSystemInfo(new IGetSystemInfoCallback() {

            @Override
            public void onResult(int retCode, final WwAllconfig.systemconfig conf) {

                // If the config or either number list is missing, nothing is written and the
                // recorded version stays the same, so a later run can try again.
                if (null == conf) {
                    return;
                }

                if (null == conf.singlePstnNums || null == conf.multPstnNums) {
                    return;
                }

                // Names are filled in place on the config's own objects before the background task
                // runs, so the write sees the filled-in names.
                adjustCorpName(conf.singlePstnNums, false);
                adjustCorpName(conf.multPstnNums, true);

                Threads.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Theoretically, this singlePstnNums/multPstnNums
                            // could not be null.
                            // Just for defensive
                            writebackPstnDialBackContact(WwUtil.APPLICATION_CONTEXT,
                                    conf.version, conf.singlePstnNums,
                                    conf.multPstnNums);
                        } catch (Exception r) {
                            Log.w(TAG,
                                    "checkWritebackPstnDialBackContact onResult writebackPstnDialBackContact error:",
                                    r);
                        }
                    }
                });
            }
        }, true);
    }

    static void adjustCorpName(final WwAllconfig.PstnDialBackNums pdbNums, boolean multi) {
        if (null == pdbNums) {
            return;
        }

        String contactName = TextUtil.newUTF8String(pdbNums.contactName);

        // A name made only of spaces counts as blank and gets replaced.
        if (!TextUtil.isNullOrEmptyWithTrim(contactName)) {// 已有名称, 就用这个
            return;
        }

        contactName = currentCorpName("", multi);

        // getBytes uses the platform default charset, which is UTF-8 on Android; this matches the
        // UTF-8 decoding used when the name is read back.
        pdbNums.contactName = contactName.getBytes();
    }

    public static boolean writebackPstnDialBackContact(Context context,
                                                       int version, final WwAllconfig.PstnDialBackNums singlePstnNums,
                                                       final WwAllconfig.PstnDialBackNums multPstnNums) {

        boolean writeSucc = false;

        final long lastVer = lastPstnDialBackNumsVersion();

        Log.w(TAG, "writebackPstnDialBackContact lastVer=", lastVer
                , " version=", version);

        // A version that is not newer counts as success and nothing is written. Example: recorded
        // 5 and incoming 5 returns true at once.
        if (lastVer >= version) {
            return true;
        }

        // A recorded version of 0 or less (0 is the default when nothing is stored) means nothing
        // has been written yet, so the init path runs. The && short-circuits: if the single-party
        // contact fails, the multi-party one is not tried.
        if (lastVer <= 0) {
            if (initPstnDialBackContact(context,
                    TextUtil.newUTF8String(singlePstnNums.contactName),
                    singlePstnNums.numberList,
                    TextUtil.newUTF8String(singlePstnNums.numberLabel), false)
                    && initPstnDialBackContact(context,
                    TextUtil.newUTF8String(multPstnNums.contactName),
                    multPstnNums.numberList,
                    TextUtil.newUTF8String(multPstnNums.numberLabel), true)) {
                writeSucc = true;
            }
        } else {
            if (updatePstnDialBackContact(context,
                    ContactUtil.getPstnContactId(false),
                    TextUtil.newUTF8String(singlePstnNums.contactName),
                    singlePstnNums.numberList,
                    TextUtil.newUTF8String(singlePstnNums.numberLabel), false)
                    && updatePstnDialBackContact(context,
                    ContactUtil.getPstnContactId(true),
                    TextUtil.newUTF8String(multPstnNums.contactName),
                    multPstnNums.numberList,
                    TextUtil.newUTF8String(multPstnNums.numberLabel), true)) {
                writeSucc = true;
            }
        }

        // The version is recorded even after a failed write, so that version is not written again;
        // only a newer version triggers another write.
        updatePstnDialBackNumsVersion(version, writeSucc);// include the
                                                          // failed case

        return writeSucc;
    }

    static long checkWritebackPstnDialBackContactAllowTime;

    /**
     * -1 marks "not loaded yet"; the first read loads the persisted value, which defaults to 0.
     */
    static int lastPstnDialBackNumsVersion = -1;

    /**
     * null marks "not loaded yet"; checkWriteContactsPermission loads it lazily and otherwise only
     * logs it.
     */
    static Boolean lastWriteTrySucc;

    static int lastPstnDialBackNumsVersion() {
        if (lastPstnDialBackNumsVersion < 0) {
            lastPstnDialBackNumsVersion = ConfigFactory.getInstance()
                    .getCommonConfig_SingleProcess()
                    .getInt("LAST_PSTN_DIAL_BACK_NUMS_VERSION", 0);
        }

        Log.w(TAG, "lastPstnDialBackNumsVersion=", lastPstnDialBackNumsVersion);

        return lastPstnDialBackNumsVersion;
    }

    static void updatePstnDialBackNumsVersion(int version, boolean trySucc) {
        Log.w(TAG, "updatePstnDialBackNumsVersion version=", version, " trySucc=", trySucc
                , " last=", lastPstnDialBackNumsVersion, lastWriteTrySucc);

        // The in-memory copies and the persisted config are updated together, so the lazy loaders
        // do not reload stale values in the same process.
        lastPstnDialBackNumsVersion = version;
        lastWriteTrySucc = trySucc;
        ConfigFactory.getInstance().getCommonConfig_SingleProcess()
                .setInt("LAST_PSTN_DIAL_BACK_NUMS_VERSION", version);
        ConfigFactory.getInstance().getCommonConfig_SingleProcess()
                .setBoolean("LAST_WRITE_TRY_SUCC", trySucc);
    }

    static boolean initPstnDialBackContact(Context context,
            final String contactName, final String[] phoneArray,
            final String phoneLable, boolean useMultiContactId) {

        // Check if need to create contact
        long contactId = ContactUtil.getPstnContactId(useMultiContactId);

        // If a contact is already recorded, just update it with what we received.
        if (contactId > 0
                && updateContact(context, contactId,
                        buildContact(contactName, phoneArray, phoneLable))) {
            Log.w(TAG, "initPstnDialBackContact updateContact contactid=",
                    contactId);
            // A recorded ID is reused only if the update succeeds; if the update fails, or no ID
            // is recorded, the method adds a new contact.
            return true;
        }

        // Otherwise we will create a contact
        contactId = addContact(context,
                buildContact(contactName, phoneArray, phoneLable));
        if (contactId > 0) {
            Log.w(TAG, "initPstnDialBackContact addContact contactid=",
                    contactId);
            // The new ID replaces the recorded one, so later version updates target this contact.
            ContactUtil.setPstnContactId(contactId, useMultiContactId);
            return true;
        }
        return false;
    }

    static boolean updatePstnDialBackContact(Context context, long contactId,
            final String contactName, String[] phoneArray,
            final String phoneLable, boolean useMultiContactId) {

        // Only the update path checks the write permission; the init path goes straight to the
        // DAO.
        if (!checkWriteContactsPermission()) {
            return false;
        }

        // With no recorded ID (0 or less) this returns false without creating a contact, so the
        // recorded version is stored as a failed write.
        if (contactId > 0) {
            final Set<String> fExistNumberSet = new HashSet<String>();
            // Returns true when the stored contact already has the same name (a null name always
            // matches) and all the incoming numbers. If the name matches but some numbers are
            // missing, the set is filled with the contact's current numbers.
            if (fastCheckContact(context, contactId, contactName, phoneArray,
                    fExistNumberSet)) {
                Log.w(TAG,
                        "updatePstnDialBackContact fastCheckContact same contactid=",
                        contactId);
                return true;
            }

            //
            // only insert not-exist number.
            //
            if (phoneArray != null && !fExistNumberSet.isEmpty()) {

                // Only numbers not already on the contact are kept. Example: existing {A, B} and
                // incoming [A, C] gives [C]. If the names differ, the set stays empty and the full
                // list is used.
                ArrayList<String> filtered = new ArrayList<String>();
                for (String ph : phoneArray) {
                    if (!fExistNumberSet.contains(ph)) {
                        filtered.add(ph);
                    }
                }
                phoneArray = filtered.toArray(new String[filtered.size()]);

                Log.w(TAG, "updatePstnDialBackContact filter phoneArray=",
                        Arrays.toString(phoneArray));
            }

            if (updateContact(context, contactId,
                    buildContact(contactName, phoneArray, phoneLable))) {
                Log.w(TAG, "updatePstnDialBackContact updateContact contactid=",
                        contactId);
                return true;
            }

            // If updating fails, add a new contact instead
            long contactId2 = addContact(context,
                    buildContact(contactName, phoneArray, phoneLable));
            // After a failed update, a new contact with the filtered numbers is added and its ID
            // replaces the recorded one.
            if (contactId2 > 0) {
                Log.w(TAG,
                        "updatePstnDialBackContact updatePstnDialBackContact contactid=",
                        contactId, " contactid2=", contactId2);
                ContactUtil.setPstnContactId(contactId2, useMultiContactId);
                return true;
            }
        }
        return false;
    }

    static long addContact(Context context, Contact newContact) {
        return ContactDao.addContact(context, newContact);
    }

    static boolean updateContact(Context context, long contactRawId,
                                 Contact contact) {
        return ContactDao.updateContact(context, contactRawId, contact);
    }

    /**
     * Builds one phone entry per number, all with the same type and label. A non-blank phoneLabel
     * is set as a custom label with type 0; otherwise the entry uses type 8 and no label.
     */
    static Contact buildContact(String contactName, String[] phoneArray,
            String phoneLabel) {
        Contact contact = new Contact();
        contact.displayName = contactName;

        for (String num : phoneArray) {
            ContactsCommon.ContactValueItem phone = new ContactsCommon.ContactValueItem();
            phone.mimeType = 1;
            if (TextUtil.isNullOrEmptyWithTrim(phoneLabel)) {
                phone.type = 8;
            } else {
                phone.type = 0;
                phone.customTypeLabel = phoneLabel;
            }
            phone.value = num;
            contact.phones.add(phone);
        }
        return contact;
    }

    public static String currentCorpName(String prefix, boolean forMulti) {

        // Name fallback order: the launcher app name, then the corp short name, then the full name
        // if the short name is empty. If a lookup throws, corpName keeps its last assigned value.
        String corpName = WwUtil.getString(R.string.app_name_launcher);
        try {
            corpName = EnterpriseManagerEngine.getCurrentCorpShortName();
            if (StringUtil.isNullOrEmpty(corpName)) {
                corpName = EnterpriseManagerEngine.getCurrentCorpFullName();
            }
        } catch (Exception e) {
            Log.w(TAG, "handleInviteResp get cop", e);
        }
        if (forMulti) {
            // Example: prefix "" and corp "Team" give " Team" plus the multi-party suffix, and
            // trim removes the leading space.
            String ABC = String.format("%1$s %2$s", prefix, corpName)
                    + WwUtil.getString(R.string.pstn_call_in_multi);
            return ABC.trim();
        } else {
            return String.format("%1$s %2$s", prefix, corpName).trim();
        }
    }

    // true: 有写通讯录权限
    // false: 没有写通讯录权限
    static boolean checkWriteContactsPermission() {

        // Before Android 6.0 there is no runtime check, so a write is always attempted. The
        // outcome of the last recorded write attempt is only logged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // If no attempt has been recorded, the stored value defaults to true.
            if (lastWriteTrySucc == null) {
                lastWriteTrySucc = ConfigFactory.getInstance().getCommonConfig_SingleProcess()
                        .getBoolean("LAST_WRITE_TRY_SUCC", true);
            }
            Log.w(TAG,
                    "checkWriteContactsPermission lastPstnDialBackNumsVersion=",
                    lastPstnDialBackNumsVersion,
                    "lastWriteTrySucc=",
                    lastWriteTrySucc);
            return true;
        }

        // 6.0起为运行时权限, 直接检查是否已授予
        boolean permGranted = ((ContextCompat.checkSelfPermission(WwUtil.APPLICATION_CONTEXT, Manifest.permission.WRITE_CONTACTS))
                == PackageManager.PERMISSION_GRANTED);

        // From Android 6.0 the result depends only on the runtime grant; the last attempt outcome
        // is not consulted.
        Log.w(TAG, "checkWriteContactsPermission permGranted="
                , permGranted);

        return permGranted;
    }

    static boolean fastCheckContact(final Context context,
                                    final long contactId, final String contactName,
                                    final String[] phoneArray, final Set<String> fExistNumberSet) {

        Contact contactBefore = null;
        // An ID of 0 skips the lookup, so the method returns false and the set stays empty.
        if (0 != contactId) {
            contactBefore = ContactDao.getContactById(context, contactId);
            if (null != contactBefore) {
                ContactsCommon.ContactBaseInfo cbi = contactBefore.getContactBaseInfo();
                try {
                    Log.i(TAG, "fastCheckContact: " ,cbi.toString().replace("\n", " "));
                } catch (Exception ignore) {}
                // The numbers are compared only when the name matches; on a name mismatch the set
                // stays empty and the caller sends every incoming number.
                if (contactName == null || contactName.equals(cbi.displayName)) {
                    if (TextUtil.containsStringArray(cbi.phones, phoneArray)) {
                        return true;
                    } else if (fExistNumberSet != null) {
                        // All of the contact's current numbers go into the caller's set, which the
                        // caller then uses to drop incoming numbers that are already stored.
                        fExistNumberSet.addAll(Arrays.asList(cbi.phones));
                    }
                }
            }
        }
        return false;
    }
}
