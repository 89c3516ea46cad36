/*
 * Works out which government unit a contact belongs to and turns it into display suffixes. It also
 * measures and shortens names so that a name plus a unit name fits. Each unit-name builder returns
 * empty text unless the delegate's ww247EnableGovernment flag is on, the unit info has a non-empty
 * partyName, and isSameUnit says the unit differs from the logged-in user's. getUserByInterface
 * and updateUserByInterface reach the User behind the supported item types, which lets the
 * callback variant fetch a missing unit from the server and store the refreshed user back on the
 * item.
 */
package com.tencent.wework.contact.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.ConversationMember;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.login.model.AccountHelper;

public class UnitFactory {

    public interface IGetUnitInfoCallback {
        void getUnitInfoCallback(String unitInfo);
    }

    /**
     * Display-length budgets measured in getStrRealLength units: 8 for a name alone, 12 for a name
     * joined with its unit name.
     */
    private static final int MAX_DISPLAY_NAME_LENGTH = 8;
    private static final int MAX_DEFAULT_NAME_WITH_UNIT_NAME_LENGTH = 12;
    // 是否是本单位的人
    public static boolean isSameUnit(long otherUnitId) {
        // The login user's own unit id comes from getMainUnitPartyId when that is non-zero, and
        // otherwise from the user's main unit info; if neither exists it stays 0, so an
        // otherUnitId of 0 then counts as the same unit.
        UserInfo loginUserInfo = AccountHelper.getLoginUserInfo(null, true);
        if (loginUserInfo == null) {
            // With no logged-in user there is no unit to match, so every unit counts as different.
            return false;
        }
        long selfUnitId = 0L;
        if (loginUserInfo.getMainUnitPartyId() != 0L) {
            selfUnitId = loginUserInfo.getMainUnitPartyId();
        } else {
            if (loginUserInfo.mUser != null) {
                Common.GovUnitInfo unitInfo = loginUserInfo.mUser.getMainUnitInfo();
                if (unitInfo != null) {
                    selfUnitId = unitInfo.partyid;
                }
            }
        }
        return selfUnitId == otherUnitId;
    }

    public interface MainUnitInfoInterface {
        Common.GovUnitInfo getMainUnitInfo();
        CharSequence getMainUnitName();
    }

    public static CharSequence getSuffixMainUnitName(long userId) {
        // Only the cached user abstract is consulted; a cache miss gives empty text rather than
        // starting a load.
        ConversationEngineDefine.UserAbstract userAbstract = ConversationEngine.getInstance().getUserAbstractFromCache(userId);
        if (userAbstract != null) {
            return getSuffixMainUnitName(userAbstract, true);
        } else {
            return "";
        }
    }

    public static CharSequence getSuffixMainUnitName(MainUnitInfoInterface itemInfo){
        return getSuffixMainUnitName(itemInfo, true);
    }

    public static CharSequence getSuffixMainUnitName(MainUnitInfoInterface itemInfo, boolean hasPrefix) {
        if (WwUtil.IWWUTIL_DELEGATE.ww247EnableGovernment()) {
            Common.GovUnitInfo unitInfo = itemInfo.getMainUnitInfo();
            if (unitInfo != null) {
                if (unitInfo.partyName != null && unitInfo.partyName.length > 0){
                    if (!isSameUnit(unitInfo.partyid)){
                        if (hasPrefix) {
                            // partyName is a byte array, decoded with the platform default charset
                            // and placed after the common_sbc_point prefix string.
                            return TextUtils.concat(WwUtil.getString(R.string.common_sbc_point), new String(unitInfo.partyName));
                        } else {
                            return new String(unitInfo.partyName);
                        }
                    } else {
                        return "";
                    }
                } else {
                    return "";
                }
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    public static CharSequence getSuffixMainUnitName(Common.GovUnitInfo unitInfo) {
        return getSuffixMainUnitName(unitInfo, 0);
    }
    public static CharSequence getSuffixMainUnitName(Common.GovUnitInfo unitInfo, int colorId) {
        if (WwUtil.IWWUTIL_DELEGATE.ww247EnableGovernment() && unitInfo != null) {
            if (unitInfo.partyName != null && unitInfo.partyName.length > 0){
                if (!isSameUnit(unitInfo.partyid)){
                    CharSequence partyText = TextUtils.concat(WwUtil.getString(R.string.common_sbc_point), new String(unitInfo.partyName));
                    // A colorId of 0 or less, as passed by the one-argument overload, returns the
                    // text without a color span; otherwise a single ForegroundColorSpan covers the
                    // whole prefix and name.
                    if (colorId <= 0) {
                        return partyText;
                    } else {
                        SpannableString ss = new SpannableString(partyText);
                        ss.setSpan(new ForegroundColorSpan(WwUtil.getColor(colorId)), 0, partyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        return ss;
                    }
                } else {
                    return "";
                }
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * 当政务时，显示政务单位；否则显示默认文字
     * @param defaultText
     * @return
     */
    public static String getSelfUnitPartyName(String defaultText) {
        String partyName = null;
        if (WwUtil.IWWUTIL_DELEGATE.ww247EnableGovernment()) {
            UserInfo userInfo = AccountHelper.getLoginUserInfo(null, true);
            if (userInfo != null && userInfo.mUser != null) {
                Common.GovUnitInfo unitInfo = userInfo.mUser.getMainUnitInfo();
                if (unitInfo != null && unitInfo.partyName != null  && unitInfo.partyName.length > 0){
                    // Unlike the suffix builders, this decodes partyName as UTF-8 and does not
                    // skip the user's own unit, because the unit shown here is the logged-in
                    // user's own.
                    partyName = StringUtil.utf8String(unitInfo.partyName);
                }
            }
        }
        // Falls back to defaultText when the government flag is off, no login user exists, or the
        // name is empty.
        return TextUtils.isEmpty(partyName) ? defaultText : partyName;
    }


    /**
     * 获取最简约的标注单位的方式
     * [以通常在联系人里的模式为例：]
     * 1) 如果我和这个人在同一个单位，那么不标注
     * 2) 否则，标注他的partyName
     */
    public static void getSuffixMainUnitName(final MainUnitInfoInterface itemInfo, boolean hasPrefix,
                                             long userId, final IGetUnitInfoCallback callback) {
        String partyText = "";
        if (WwUtil.IWWUTIL_DELEGATE.ww247EnableGovernment()) {
            Common.GovUnitInfo unitInfo = itemInfo.getMainUnitInfo();
            if (unitInfo != null) {
                if (unitInfo.partyName != null && unitInfo.partyName.length > 0){
                    if (!isSameUnit(unitInfo.partyid)){
                        partyText = new String(unitInfo.partyName);
                    }
                }
            }

            final User tempUser = getUserByInterface(itemInfo);
            // The server fetch runs only when no unit info is cached at all and a User can be
            // found; unit info that is present but names the same unit, or has an empty name,
            // gives an empty result at once.
            if (TextUtils.isEmpty(partyText) && tempUser != null && unitInfo == null){
                // 从服务端拉取
                UserManager.refreshUserByIdWithScene(tempUser, new UserSceneType(4, 0L), (errorCode, arr) -> {
                    // On success with a foreign unit, the refreshed user is stored back on the
                    // item so later reads see its unit, and its main unit name, prefixed when
                    // hasPrefix is set, goes to the callback; an error, an empty reply or a
                    // same-unit result sends empty text instead.
                    if (errorCode == 0 && arr != null && arr.length > 0 && arr[0] != null) {
                        // 不是自己的单位
                        if (arr[0].getMainUnitInfo() != null && !isSameUnit(arr[0].getMainUnitInfo().partyid)){
                            updateUserByInterface(itemInfo, arr[0]);
                            CharSequence partyName = arr[0].getMainUnitName();
                            if (hasPrefix && !TextUtils.isEmpty(partyName)) {
                                partyName = (String)TextUtils.concat(WwUtil.getString(R.string.common_sbc_point), partyName);
                            }
                            callback.getUnitInfoCallback((String) partyName);
                            return;
                        }
                    }
                    callback.getUnitInfoCallback("");
                });
            } else {
                // 缓存已有可以使用
                if (hasPrefix && !TextUtils.isEmpty(partyText)) {
                    partyText = (String)TextUtils.concat(WwUtil.getString(R.string.common_sbc_point), partyText);
                }
                // Each path calls the callback once; in this branch it runs synchronously, before
                // the method returns.
                callback.getUnitInfoCallback(partyText);
            }
        } else {
            callback.getUnitInfoCallback("");
        }

    }

    public static User getUserByInterface(MainUnitInfoInterface itemInfo){
        User tempUser = null;
        // Checks the item's concrete class in order; for a ConversationItem the first conversation
        // member's user is used, and any other class yields null.
        if (itemInfo instanceof ConversationEngineDefine.UserAbstract) {
            tempUser = ((ConversationEngineDefine.UserAbstract) itemInfo).getUser();
        } else if (itemInfo instanceof ContactItem) {
            tempUser = ((ContactItem) itemInfo).getUser();
        } else if (itemInfo instanceof ConversationItem) {
            Conversation conversation = ((ConversationItem)itemInfo).getConversation();
            if (conversation != null) {
                ConversationMember[] members = conversation.getmMembers();
                if (members != null && members.length > 0) {
                    tempUser = members[0].getUser();
                }
            }
        } else if(itemInfo instanceof  MessageItem){
            tempUser = ((MessageItem)itemInfo).getUser();
        }

        return tempUser;
    }

    private static void updateUserByInterface(MainUnitInfoInterface itemInfo, User user){
        // Writes to the same places that getUserByInterface reads, except that a MessageItem's
        // user is not replaced.
        if (itemInfo instanceof ConversationEngineDefine.UserAbstract) {
            ((ConversationEngineDefine.UserAbstract) itemInfo).setUser(user);
        } else if (itemInfo instanceof ContactItem) {
            ((ContactItem) itemInfo).setUser(user);
        } else if (itemInfo instanceof ConversationItem) {
            Conversation conversation = ((ConversationItem)itemInfo).getConversation();
            if (conversation != null) {
                ConversationMember[] members = conversation.getmMembers();
                if (members != null && members.length > 0) {
                    members[0].setUser(user);
                }
            }
        }
    }

    /**
     * 判断名字加单位名的显示长度是否过长
     */
    public static boolean isNameWithUnitNameTooLong(String nameWithUnitName){
        return isNameWithUnitNameTooLong(nameWithUnitName, MAX_DEFAULT_NAME_WITH_UNIT_NAME_LENGTH);
    }

    public static boolean isNameWithUnitNameTooLong(String nameWithUnitName, int maxLen) {
        // Reaching the limit counts as too long: a real length of exactly 12 returns true.
        if (getStrRealLength(nameWithUnitName) >= maxLen) {
            return true;
        }
        return false;
    }

    public static int getStrRealLength(String str) {
        float realLength = 0;
        for (int i = 0; i < str.length(); i++) {
            String chinese = String.valueOf(str.charAt(i));
            // Characters in the CJK Unified Ideographs range U+4E00 to U+9FA5 count 1 and every
            // other char counts 0.5, and the sum is truncated; two Latin letters followed by two
            // ideographs give 0.5 + 0.5 + 1 + 1 = 3, and three Latin letters give 1.5, which
            // truncates to 1.
            if (chinese.matches("[\u4e00-\u9fa5]")) {
                realLength += 1;
            } else {
                realLength += 0.5;
            }
        }
        return (int) realLength;
    }

    /**
     * 按显示长度截取名字
     * @param name
     * @return
     */
    public static String getEllipseNameByLength(String name) {
        float realLength = 0;
        int lastSubIndex = 0;
        int i = 0;
        for (; i < name.length(); i++) {
            String chinese = String.valueOf(name.charAt(i));
            // 中文字符算做1个字节
            if (chinese.matches("[\u4e00-\u9fa5]")) {
                realLength += 1;
            } else {
                realLength += 0.5;
            }
            // Stops at the first character that pushes the sum over 8 and leaves i on that
            // character, so it is excluded; 17 Latin letters reach 8.5 at index 16, and the first
            // 16 are returned.
            if (realLength > MAX_DISPLAY_NAME_LENGTH) {
                break;
            }
            lastSubIndex = i;
        }
        // 未超出长度时以最后一个字符的下标为准
        if (i >= name.length()) {
            i = lastSubIndex + 1;
        }
        // For example, 10 ideographs break at i = 8 (count 9), so 8 characters are returned.
        return name.substring(0, i);
    }

    // 判断姓名是否需要省略处理
    public static String getTooLongUnitName(String userName, String unitName) {
        String nameWithUnitName = userName + unitName;
        // A user name with a real length of 8 or more is cut by getEllipseNameByLength and
        // followed by the common_ellipsis_mark string before the unit name; shorter names are
        // joined unchanged.
        if (userName != null && unitName != null && getStrRealLength(userName) >= MAX_DISPLAY_NAME_LENGTH) {
            return getEllipseNameByLength(userName) + WwUtil.getString(R.string.common_ellipsis_mark) + unitName;
        }
        return nameWithUnitName;
    }
    public static String getConcatEllipseNameIfNeed(String name,String staring) {
        // Puts staring before name, with no shortening or ellipsis applied.
        return TextUtils.concat(staring,name).toString();
    }

    public static boolean itemHasGetUnit(MainUnitInfoInterface itemInfo) {
        User tempUser = getUserByInterface(itemInfo);
        if (tempUser != null){
            // True only when a User is found and DepartmentService reports that unit info is
            // loaded for the user's remote id.
            return DepartmentService.getDepartmentService().isUserUnitInfoLoaded(tempUser.getRemoteId());
        }
        return false;
    }

}
