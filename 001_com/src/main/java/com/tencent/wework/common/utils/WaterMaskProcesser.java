/*
 * Builds and caches a two-dimensional array of watermark texts for the logged-in user from the
 * current corporation profile. getTextWaterMarkSeq returns the cached sSeq and rebuilds it only
 * when the login id changed, when nothing is cached yet, or when sConfigUpdated is set;
 * getAndForceUpdateTextWaterMarkSeq rebuilds on every call. A rebuild turns the corporation's
 * selected display fields into WaterMask entries, drops the empty ones and falls back to a
 * name-plus-phone text. It then lays the entries and the optional custom wording out into rows.
 * System fields are read from the login User and custom fields from the user's custom attributes.
 */
package com.tencent.wework.common.utils;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.tencent.wework.login.model.UserInfo;
import com.tencent.weworklocal.account.api.IAccount;
import com.tencent.weworklocal.common.utils.AccountUtil;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.Corpinfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class WaterMaskProcesser {
    private static final String TAG = "WaterMaskProcesser";
    /**
     * Current layout, where each inner array is one row of texts. It is null until the first
     * successful rebuild, and a rebuild that returns early or matches no layout leaves it
     * unchanged.
     */
    private static CharSequence[][] sSeq;
    /**
     * Baseline layout that sSeq is compared with to decide when sConfigUpdated can be cleared.
     */
    private static CharSequence[][] sLastSeq;
    /**
     * Id recorded by the last rebuild that got past the corpInfo check; a mismatch with the
     * current login id forces a rebuild.
     */
    private static long sCurLoginVid;
    /**
     * Set from outside to request rebuilds; it stays true until a rebuild produces a layout
     * different from sLastSeq.
     */
    public static boolean sConfigUpdated = false;

    /**
     * 获取 水印序列 若水印序列为空，或者更新过，则重新更新 其他时候直接返回已缓存的即可
     */
    public static CharSequence[][] getTextWaterMarkSeq() {
        //若vid变化了，则要重新更新
        if (IAccount.get().getLoginUserId() != sCurLoginVid) {
            updateTextWaterMarkSeq();
        } else {
            if (sSeq == null) {
                updateTextWaterMarkSeq();
                // The first build becomes the baseline for later config-triggered rebuilds.
                sLastSeq = sSeq;
            } else if (sConfigUpdated) {
                updateTextWaterMarkSeq();
            }
        }

        return sSeq;
    }

    /**
     * 强制更新一次水印序列
     */
    public static CharSequence[][] getAndForceUpdateTextWaterMarkSeq() {
        // If corpInfo is missing, the previous sSeq is returned unchanged and may be null.
        updateTextWaterMarkSeq();

        return sSeq;
    }

    private static void updateTextWaterMarkSeq() {
        Corpinfo.CorpConfig corpInfo = Application.getInstance().GetProfileManager().GetCurrentProfile().getCorpInfo();
        if (corpInfo == null) {
            WwLog.w(TAG, "updateTextWaterMarkSeq " + "corpInfo==null");
            // Returning here leaves sSeq and sCurLoginVid untouched, so the next
            // getTextWaterMarkSeq call tries again.
            return;
        }
        // The id is recorded before a layout is chosen, so a rebuild that matches no layout still
        // counts as done for this id.
        sCurLoginVid = IAccount.get().getCurrentVid();

        String _watermarkingWording = null;
        if (corpInfo.watermarkingWording != null && corpInfo.watermarkingWording.length > 0) {
            _watermarkingWording = StringUtil.utf8String(corpInfo.watermarkingWording);
        }

        // Custom attribute values keyed by field id, used for display fields that carry a fieldId
        // instead of a system number.
        Map<String, String> map = parseCorpExternAttrList();

        List<WaterMask> defaultWaterMasks = getDefaultWaterMaskList(corpInfo.watermarkDispfield, map);
        WwLog.d(TAG, "updateTextWaterMarkSeq " + "defaultWaterMasks=" + defaultWaterMasks.toString() + ",watermarkingWording="
                + _watermarkingWording);

        //在解析完所有字段后执行过滤并且去除无效字段
        Iterator<WaterMask> it = defaultWaterMasks.iterator();
        // Removing through the iterator lets the list shrink while it is walked. Entries with null
        // or empty text are dropped here, such as a custom field the user has no value for.
        while (it.hasNext()) {
            WaterMask waterMask = it.next();
            if (!isValid(waterMask)) {
                WwLog.d(TAG, "updateTextWaterMarkSeq " + "勾选的水印字段若无效，则去除不展示，type" + waterMask.type);
                it.remove();
            }
        }

        //若都为空，则使用由用户名和手机尾号组成的默认水印
        if (defaultWaterMasks.size() <= 0 && TextUtils.isEmpty(_watermarkingWording)) {
            // The fallback adds exactly one entry, so the single-mask branch below handles it.
            default_sinlge_hardcode:
            {
                WaterMask waterMask = new WaterMask();
                waterMask.mask = getHardcodeWatermark();
                defaultWaterMasks.add(waterMask);
            }
        }

        // Layouts by count, with masks A, B, C and wording W: one mask gives [[A]], two give
        // [[A,A],[B,B]], one with W gives [[A,W]], two with W give [[A,W],[B,W]], three give
        // [[A],[B],[C]], and W alone gives [[W]]. Three masks plus W match no branch and only log
        // a warning.
        if (defaultWaterMasks.size() == 1
                && TextUtils.isEmpty(_watermarkingWording)) {
            default_sinlge:
            {
                CharSequence seq[][] = new CharSequence[][]{new CharSequence[1]};
                seq[0][0] = defaultWaterMasks.get(0).mask;
                WwLog.d(TAG, "updateTextWaterMarkSeq 仅一种默认水印," + "seq=" + Arrays.deepToString(seq));
                sSeq = seq;
            }
        } else if (defaultWaterMasks.size() == 2
                && TextUtils.isEmpty(_watermarkingWording)) {
            default_double:
            {
                CharSequence seq[][] = new CharSequence[2][2];
                seq[0][0] = defaultWaterMasks.get(0).mask;
                seq[0][1] = defaultWaterMasks.get(0).mask;
                seq[1][0] = defaultWaterMasks.get(1).mask;
                seq[1][1] = defaultWaterMasks.get(1).mask;
                WwLog.d(TAG, "updateTextWaterMarkSeq 两种默认水印," + "seq=" + Arrays.deepToString(seq));
                sSeq = seq;
            }
        } else if (defaultWaterMasks.size() == 1
                && !TextUtils.isEmpty(_watermarkingWording)) {
            default_single_and_watermarkingWording:
            {
                CharSequence[][] seq = new CharSequence[1][2];
                seq[0][0] = defaultWaterMasks.get(0).mask;
                seq[0][1] = _watermarkingWording;
                WwLog.d(TAG, "updateTextWaterMarkSeq 一种默认水印+自定义水印," + "seq=" + Arrays.deepToString(seq));
                sSeq = seq;
            }
        } else if (defaultWaterMasks.size() == 2
                && !TextUtils.isEmpty(_watermarkingWording)) {
            default_double_and_watermarkingWording:
            {
                CharSequence[][] seq = new CharSequence[2][];
                seq[0] = new CharSequence[2];
                seq[0][0] = defaultWaterMasks.get(0).mask;
                seq[0][1] = _watermarkingWording;
                seq[1] = new CharSequence[2];
                seq[1][0] = defaultWaterMasks.get(1).mask;
                seq[1][1] = _watermarkingWording;

                WwLog.d(TAG, "updateTextWaterMarkSeq 两种默认水印+自定义水印," + "seq=" + Arrays.deepToString(seq));
                sSeq = seq;
            }
        } else if (defaultWaterMasks.size() == 3 && TextUtils.isEmpty(_watermarkingWording)) {
            default_tripple:
            {
                CharSequence seq[][] = new CharSequence[3][1];
                seq[0][0] = defaultWaterMasks.get(0).mask;
                seq[1][0] = defaultWaterMasks.get(1).mask;
                seq[2][0] = defaultWaterMasks.get(2).mask;

                WwLog.d(TAG, "updateTextWaterMarkSeq 三种默认水印," + "seq=" + Arrays.deepToString(seq));
                sSeq = seq;
            }
        } else if (defaultWaterMasks.size() == 0 && !TextUtils.isEmpty(_watermarkingWording)) {
            watermarkingWording:
            {
                CharSequence seq[][] = new CharSequence[1][1];
                seq[0][0] = _watermarkingWording;

                WwLog.d(TAG, "updateTextWaterMarkSeq 仅一种自定义水印," + "seq=" + Arrays.deepToString(seq));
                sSeq = seq;
            }
        } else {
            WwLog.w(TAG, "updateTextWaterMarkSeq 下发内容不符合规则");
        }

        // deepToString compares the text content of the two layouts. The flag is cleared only when
        // the content actually changed; otherwise every getTextWaterMarkSeq call keeps rebuilding.
        if (sConfigUpdated && !Arrays.deepToString(sLastSeq).equals(Arrays.deepToString(sSeq))) {
            sConfigUpdated = false;
            sLastSeq = sSeq;
        }

    }

    /**
     * Resolves up to three ordered display fields, in order. Null or empty input, or an array
     * longer than three, yields an empty list. Fields that resolve to null are skipped, so the
     * list can be shorter than the array.
     */
    @NonNull
    private static List<WaterMask> getDefaultWaterMaskList(Corpinfo.ContactDispField watermarkDispfield, Map<String, String> map) {
        List<WaterMask> defaultWaterMasks = new ArrayList<>();
        if (watermarkDispfield != null && watermarkDispfield.fields != null && watermarkDispfield.fields.length > 0) {
            if (watermarkDispfield.fields.length == 1) {
                WaterMask mask1 = getWaterMaskByOrderField(watermarkDispfield.fields[0], map);
                if (mask1 != null) {
                    defaultWaterMasks.add(mask1);
                }
            } else if (watermarkDispfield.fields.length == 2) {

                WaterMask mask1 = getWaterMaskByOrderField(watermarkDispfield.fields[0], map);
                if (mask1 != null) {
                    defaultWaterMasks.add(mask1);
                }
                WaterMask mask2 = getWaterMaskByOrderField(watermarkDispfield.fields[1], map);
                if (mask2 != null) {
                    defaultWaterMasks.add(mask2);
                }

            } else if (watermarkDispfield.fields.length == 3) {

                WaterMask mask1 = getWaterMaskByOrderField(watermarkDispfield.fields[0], map);
                if (mask1 != null) {
                    defaultWaterMasks.add(mask1);
                }
                WaterMask mask2 = getWaterMaskByOrderField(watermarkDispfield.fields[1], map);
                if (mask2 != null) {
                    defaultWaterMasks.add(mask2);
                }

                WaterMask mask3 = getWaterMaskByOrderField(watermarkDispfield.fields[2], map);
                if (mask3 != null) {
                    defaultWaterMasks.add(mask3);
                }

            }
        }

        return defaultWaterMasks;
    }

    /**
     * Returns the login user's real name, or the display name when the real name is empty,
     * followed by StringUtil.getTailString of the phone number with 4. The phone comes from
     * AccountUtil rather than IAccount, and either part stays empty when its user object is
     * missing.
     */
    private static String getHardcodeWatermark() {
        String realname = "";
        String phoneNum = "";

        User user = IAccount.get().getLoginUser();
        if (user != null) {
            realname = user.getRealName();
            if (TextUtils.isEmpty(realname)) {
                realname = StringUtil.toString(user.getDisplayName());
            }
        }

        if (AccountUtil.getLoginUser() != null) {
            phoneNum = AccountUtil.getLoginUser().getMobilePhone();
        }

        return realname + StringUtil.getTailString(phoneNum, 4);
    }


    /**
     * A non-empty fieldId takes precedence and looks up a custom attribute, leaving type at 0.
     * Otherwise a positive fields number selects a system value and is stored as type. When
     * neither is present the method returns null, which the caller skips.
     */
    private static WaterMask getWaterMaskByOrderField(Corpinfo.ContactDispField.OrderField orderField, Map<String, String> map) {
        if (orderField == null) {
            return null;
        }
        WaterMask mask;
        if (orderField.fieldId != null && orderField.fieldId.length > 0) {
            mask = new WaterMask();
            mask.mask = getInfoByFieldId(StringUtil.utf8String(orderField.fieldId), map);
            return mask;
        } else if (orderField.fields > 0) {
            mask = new WaterMask();
            mask.mask = getSystemByFields(orderField.fields);
            mask.type = orderField.fields;
            return mask;
        } else {
            return null;
        }
    }

    /**
     * Maps a system field number to a value of the login user: 1 is the name, 4 the email address,
     * 5 the English name, 6 getTailString of the mobile phone with 4, 7 the phone, 1000 the
     * corporation short name from EnterpriseManagerEngine, and 1001 today's date. Unknown numbers
     * and a missing user both give an empty string.
     */
    private static String getSystemByFields(int fields) {
        User user = IAccount.get().getLoginUser();
        if (user == null) {
            return "";
        }
        switch (fields) {
            case 1:
                return user.getName();
            case 4:
                return user.getInfo().emailAddr;
            case 5:
                return user.getInfo().englishName;
            case 6:
                return StringUtil.getTailString(user.getMobilePhone(), 4).toString();
            case 7:
                return user.getInfo().phone;
            case 1000:
                String maskedCorpShortName = EnterpriseManagerEngine.getMaskedCorpShortName(user);
                String briefCorpName = EnterpriseManagerEngine.getExternalCorpShortName(user, maskedCorpShortName, true);

                Log.i(TAG, "getSystemByFields: briefCorpName: " + briefCorpName);
                return briefCorpName;
            case 1001:
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
                // The fixed GMT+08 zone makes the printed date independent of the device's own
                // zone.
                sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));
                return sdf.format(new Date(System.currentTimeMillis()));
            default:
                return "";
        }
    }

    /**
     * Returns null, not an empty string, when the map has entries but none for this id; isValid
     * later drops such masks.
     */
    private static String getInfoByFieldId(String fieldId, Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return "";
        }

        WwLog.d(TAG, "getInfoByFieldId," + "fieldId=" + fieldId + ",val=" + map.get(fieldId));
        return map.get(fieldId);
    }

    private static Map<String, String> parseCorpExternAttrList() {
        Map<String, String> existMap = new HashMap<>();
        // A missing UserInfo yields an empty map, so every fieldId lookup returns an empty string.
        UserInfo userInfo = IAccount.get().getLoginUserInfo(null);
        if (userInfo == null) {
            WwLog.w(TAG, "parseCorpExternAttrList,userInfo=null");
            return existMap;
        }
        Common.CustomAttrInfo customAttrInfo = userInfo.mCustomAttrInfo;
        if (customAttrInfo != null && customAttrInfo.attrs != null && customAttrInfo.attrs.length > 0) {
            // When two attributes share a field id the later one wins, because put overwrites.
            for (Common.AttrInfo attrInfo : customAttrInfo.attrs) {
                existMap.put(StringUtil.utf8String(attrInfo.fieldId), StringUtil.utf8String(attrInfo.fieldValue));
            }
        }

        WwLog.d(TAG, "parseCorpExternAttrList," + "existMap=" + existMap.toString());

        return existMap;
    }

    private static boolean isValid(@NonNull WaterMask mask) {
        return !TextUtils.isEmpty(mask.mask);
    }

    /**
     * One watermark text with the system field number it came from; type stays 0 for custom
     * attributes and for the fallback text.
     */
    public static class WaterMask {
        public CharSequence mask;
        public int type = 0;

        @Override
        public String toString() {
            return "WaterMask{" +
                    "mask=" + mask +
                    ", type=" + type +
                    '}';
        }
    }
}
