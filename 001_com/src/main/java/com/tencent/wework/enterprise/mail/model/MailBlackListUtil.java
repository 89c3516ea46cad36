/*
 * Keeps, for each account mail address, a set of blocked sender addresses stored in the profile's
 * global mail settings, with an in-memory cache in front. Reads go through getMailBlackList, which
 * reloads from settings and refreshes the cache. Writes go through setMailBlackList, which
 * persists the whole set and caches it. Because a lookup or write for a key that is not cached
 * clears the cache first, it holds at most one account's list at a time. addMailBlackListItem and
 * removeMailBlackListItem read the current set, change it and write it back.
 */
package com.tencent.wework.enterprise.mail.model;

import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class MailBlackListUtil {

    private static final String TAG = "MailBlackListUtil";

    public interface EventTopic {
        String TOPIC_MAIL_BLACK_LIST_UPDATE = "event_topic_mail_black_list_update";
    }

    /**
     * Maps an account address to its blocked addresses. It never holds more than one key, because
     * every miss clears the map before the new entry is put.
     */
    private static final HashMap<String, Set<String>> mBlackList = new HashMap<>();

    /**
     * Returns the login email, or the corporate mail when the email is blank, but only when mail
     * is valid and corporate mail is available; in every other case it returns an empty string.
     */
    public static String getCurrentAccountAddr() {
        if (AccountHelper.isMailValid() && AccountHelper.isCorpMailAvailabel()) {
            String mail = AccountHelper.getLoginUserInfo(null).mEmail;
            if (!TextUtil.isNullOrEmptyWithTrim(mail)) {
                return mail;
            }
            mail = AccountHelper.getLoginUserInfo(null).mCorpMail;
            if (!TextUtil.isNullOrEmptyWithTrim(mail)) {
                return mail;
            }
        }
        return "";
    }

    /**
     * Uses the cached set when the current account is cached; otherwise it loads the list. With no
     * account address the key is empty, so getMailBlackList returns a new empty set and no address
     * counts as blocked.
     */
    public static boolean isBlackList(String mailAddr) {
        if (mBlackList.containsKey(getCurrentAccountAddr())) {
            return mBlackList.get(getCurrentAccountAddr()).contains(mailAddr);
        }
        return getMailBlackList(getCurrentAccountAddr()).contains(mailAddr);
    }

    /**
     * Rereads settings even when the key is cached, then replaces the cache entry. Only the first
     * stored entry whose key matches is used. A blank key returns an empty set without caching it.
     * The returned set is the same object placed in the cache, so callers that change it also
     * change the cached copy.
     */
    public static Set<String> getMailBlackList(String keymailaddr) {
        WwLog.w(TAG, "getMailBlackList:", keymailaddr);
        if (!mBlackList.containsKey(keymailaddr)) {
            mBlackList.clear();
        }

        Set<String> blacklist = new HashSet<>();
        if (TextUtil.isNullOrEmptyWithTrim(keymailaddr)) {
            return blacklist;
        }

        Common.GlobalMailSetting settings = Application.getInstance()
                .GetProfileManager().GetCurrentProfile().getSettings()
                .getValueNoThrow(Common.cMDMAILSETTING, null);
        if (settings != null) {
            for (int i = 0; i != settings.blackmailaddrlist.length; ++i) {
                Common.BlackMailAddr blacks = settings.blackmailaddrlist[i];
                String tmp = TextUtil.newUTF8String(blacks.keymailaddr);
                if (keymailaddr.equals(tmp)) {
                    for (int j = 0; j != blacks.blackMailaddr.length; ++j) {
                        blacklist.add(TextUtil.newUTF8String(blacks.blackMailaddr[j]));
                    }
                    break;
                }
            }
        }
        mBlackList.put(keymailaddr, blacklist);
        WwLog.w(TAG, "getMailBlackList:", keymailaddr, " list size:", blacklist.size());
        return blacklist;
    }

    /**
     * Writes the whole set for a key, replacing any addresses stored before. Returns false without
     * writing when the key is blank or the set is null.
     */
    public static boolean setMailBlackList(String keymailaddr, Set<String> blacklist) {
        if (!mBlackList.containsKey(keymailaddr)) {
            mBlackList.clear();
        }

        if (TextUtil.isNullOrEmptyWithTrim(keymailaddr) || blacklist == null) {
            WwLog.w(TAG, "setMailBlackList empty, ignore");
            return false;
        }

        WwLog.w(TAG, "setMailBlackList:", keymailaddr, " list size:", blacklist.size());

        Common.GlobalMailSetting settings = Application.getInstance().GetProfileManager().GetCurrentProfile()
                .getSettings().getValueNoThrow(Common.cMDMAILSETTING, null);
        // With no stored settings, a new object is built holding one entry for this key, so the
        // search below finds the key at index 0.
        if (settings == null) {
            WwLog.w(TAG, "setMailBlackList new blackmailaddrlist, init first:", keymailaddr);
            settings = new Common.GlobalMailSetting();
            settings.blackmailaddrlist = new Common.BlackMailAddr[1];
            settings.blackmailaddrlist[0] = new Common.BlackMailAddr();
            settings.blackmailaddrlist[0].keymailaddr = keymailaddr.getBytes();
        }
        int keyos = -1;
        for (int i = 0; i != settings.blackmailaddrlist.length; ++i) {
            Common.BlackMailAddr blacks = settings.blackmailaddrlist[i];
            String tmp = TextUtil.newUTF8String(blacks.keymailaddr);
            if (keymailaddr.equals(tmp)) {
                keyos = i;
                break;
            }
        }
        // The key is not yet present, so the array is copied into one a slot longer and the new
        // entry is appended; for example, a length 2 array becomes length 3 with the key at index
        // 2.
        if (keyos < 0) {
            WwLog.w(TAG, "setMailBlackList new keymailaddr: ", keymailaddr);
            Common.BlackMailAddr[] collection = new Common.BlackMailAddr[settings.blackmailaddrlist.length + 1];
            for (int i = 0; i != settings.blackmailaddrlist.length; ++i) {
                collection[i] = settings.blackmailaddrlist[i];
            }
            keyos = settings.blackmailaddrlist.length;
            Common.BlackMailAddr blacks = new Common.BlackMailAddr();
            blacks.keymailaddr = keymailaddr.getBytes();
            collection[keyos] = blacks;
            settings.blackmailaddrlist = collection;
        }
        Common.BlackMailAddr blacks = settings.blackmailaddrlist[keyos];
        WwLog.w(TAG, "setMailBlackList index:", keyos, " keymailaddr:", keymailaddr, " size change:",
                blacks.blackMailaddr == null ? 0 : blacks.blackMailaddr.length, blacklist.size());
        // Addresses are stored in the set's iteration order.
        blacks.blackMailaddr = toBytesArray(blacklist);
        boolean succ = Application.getInstance().GetProfileManager().GetCurrentProfile()
                .getSettings().setValueNoThrow(Common.cMDMAILSETTING, settings);
        WwLog.w(TAG, "setMailBlackList:", keymailaddr, " succ:", succ);
        // The set is cached even when the save returned false.
        mBlackList.put(keymailaddr, blacklist);
        return succ;
    }

    /**
     * Converts each string to bytes with the platform default charset, in the set's iteration
     * order; an empty set gives an empty array.
     */
    static byte[][] toBytesArray(Set<String> mStrings) {
        int i = 0;
        byte[][] strings = new byte[mStrings.size()][];
        for (String item : mStrings) {
            strings[i++] = item.getBytes();
        }
        return strings;
    }

    /**
     * Returns false for a blank key or address. Otherwise it adds the address to the current set,
     * where a duplicate leaves the set unchanged, and saves the full set.
     */
    public static boolean addMailBlackListItem(String keymailaddr, String addr) {
        if (TextUtil.isNullOrEmptyWithTrim(keymailaddr) || TextUtil.isNullOrEmptyWithTrim(addr)) {
            WwLog.w(TAG, "addMailBlackListItem empty mailAddr, ignore");
            return false;
        }

        Set<String> blacklist = getMailBlackList(keymailaddr);
        if (blacklist == null) {
            WwLog.w(TAG, "addMailBlackListItem empty list, ignore");
            blacklist = new HashSet<>();
        }
        WwLog.w(TAG, "before addMailBlackListItem size:", blacklist.size());
        blacklist.add(addr);
        return setMailBlackList(keymailaddr, blacklist);
    }

    /**
     * Removing an address that is not listed still saves the unchanged set and returns the result
     * of that save.
     */
    public static boolean removeMailBlackListItem(String keymailaddr, String addr) {
        if (TextUtil.isNullOrEmptyWithTrim(keymailaddr) || TextUtil.isNullOrEmptyWithTrim(addr)) {
            WwLog.w(TAG, "removeMailBlackListItem empty mailAddr, ignore");
            return false;
        }

        Set<String> blacklist = getMailBlackList(keymailaddr);
        if (blacklist == null) {
            WwLog.w(TAG, "removeMailBlackListItem empty list, ignore");
            return false;
        }
        WwLog.w(TAG, "before removeMailBlackListItem size:", blacklist.size());
        blacklist.remove(addr);
        return setMailBlackList(keymailaddr, blacklist);
    }

}
