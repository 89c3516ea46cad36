/*
 * Holds one country's dialing code, name, pinyin, allowed mobile number lengths and nation code.
 * Instances come from Intent extras, from a colon-separated record string, or from an
 * InternationalCodeEngine lookup by code. putToIntent writes the fields under the same keys that
 * newInstance(Intent) reads, so an instance can be passed between screens and rebuilt.
 */
package com.tencent.wework.common.model;

import android.content.Intent;

import com.tencent.tccsync.PinYinMatch;
import com.tencent.wework.common.controller.InternationalCodeEngine;
import com.tencent.wework.common.utils.StringUtil;

import java.util.Arrays;
import java.util.regex.Pattern;

public final class CountryNumberData {

    public static final String CODE_CHINA = "86";
    private static final String INTENT_KEY_CODE = "INTENT_KEY_CODE";
    private static final String INTENT_KEY_NAME = "INTENT_KEY_NAME";
    private static final String INTENT_KEY_PINYIN = "INTENT_KEY_PINYIN";
    private static final String INTENT_KEY_NATION_CODE = "INTENT_KEY_NATION_CODE";
    private static final String INTENT_KEY_SUPPORTED_LEN = "INTENT_KEY_SUPPORTED_LEN";

    private int[] supportedLen; // 国家手机号码长度
    private String code;  // 国家代码
    private String name;  // 国家名字
    private String pinyin;  // 国家名字拼音
    private String nationCode;  // 国家码

    private CountryNumberData() {
    }

    /**
     * 从Intent中读取CountryNumberData对象
     *
     * @param intent 带着参数的Intent
     * @return 转换后的CountryNumberData对象
     */
    public static CountryNumberData newInstance(Intent intent) {
        CountryNumberData ret = new CountryNumberData();
        // Any missing extra leaves its field null.
        ret.code = intent.getStringExtra(INTENT_KEY_CODE);
        ret.name = intent.getStringExtra(INTENT_KEY_NAME);
        ret.pinyin = intent.getStringExtra(INTENT_KEY_PINYIN);
        ret.supportedLen = intent.getIntArrayExtra(INTENT_KEY_SUPPORTED_LEN);
        ret.nationCode = intent.getStringExtra(INTENT_KEY_NATION_CODE);

        return ret;
    }

    public static CountryNumberData newDefaultInstance() {
        final CountryNumberData ret =
                InternationalCodeEngine.INSTANCE.get(CountryNumberData.CODE_CHINA);
        return ret;
    }

    /**
     * 将国家代码字符串转换为CountryNumberData对象
     *
     * @param countryNumData {@code aaa:bbb:ccc|ddd|eee:fff} 格式: 名字:国家代码:号码长度列表:国家码
     * @return 转换后的CountryNumberData对象
     */
    public static CountryNumberData newInstance(String countryNumData) {
        // Fields are picked by position, so fewer than four parts throws
        // ArrayIndexOutOfBoundsException. Example: "X : 12 : 8|9 : YY" gives name X, code 12,
        // lengths [8, 9] and nation code YY after trimming.
        String[] numData = countryNumData.split(":");

        CountryNumberData ret = new CountryNumberData();
        ret.name = StringUtil.trim(numData[0]);
        ret.code = StringUtil.trim(numData[1]);

        String[] lenData = numData[2].split("\\|");
        ret.supportedLen = new int[lenData.length];
        for (int i = 0; i < lenData.length; ++i) {
            // A length that is not a number throws NumberFormatException.
            ret.supportedLen[i] = Integer.parseInt(StringUtil.trim(lenData[i]));
        }

        // Pinyin is derived from the name rather than read from the record.
        ret.pinyin = PinYinMatch.getPinyin(ret.getName());
        ret.nationCode = StringUtil.trim(numData[3]);

        return ret;
    }

    /**
     * 根据国家代码获取CountryNumberData对象, 如果国家代码为空, 则采用默认国家(中国)
     */
    public static CountryNumberData newInstanceByCode(String countryCode) {
        String _countryCode =
                ((countryCode == null) || countryCode.equals("")) ? CODE_CHINA : countryCode;

        final CountryNumberData ret =
                InternationalCodeEngine.INSTANCE.get(_countryCode);

        return ret;
    }

    public String getFirstLetterOnUppercase() {
        // Pinyin must be non-null and non-empty, or this throws.
        return this.pinyin.substring(0, 1).toUpperCase();
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getNationCode() {
        return nationCode;
    }

    public int[] getSupportedLen() {
        return this.supportedLen;
    }

    /**
     * Writes into and returns the Intent that was passed in.
     */
    public Intent putToIntent(Intent inIntent) {
        final Intent intent = inIntent;

        intent.putExtra(INTENT_KEY_NAME, this.name);
        intent.putExtra(INTENT_KEY_CODE, this.code);
        intent.putExtra(INTENT_KEY_PINYIN, this.pinyin);
        intent.putExtra(INTENT_KEY_SUPPORTED_LEN, this.supportedLen);
        intent.putExtra(INTENT_KEY_NATION_CODE, this.nationCode);

        return intent;
    }

    /**
     * Checks whether regex matches name, pinyin and code of this Data
     *
     * @param regex pattern to match
     * @return true if and only if regex matches, false if not or if regex is invalid.
     */
    public boolean isMatch(String regex) {
        try {
            // Pattern.matches needs the whole concatenation to match. Example: name Chad, pinyin
            // chad and code 235 give Chadchad235, which .*235 matches but 235 alone does not.
            return Pattern.matches(regex, this.name + this.pinyin + this.code);
        } catch (Throwable th) {
            return false;
        }
    }

    @Override
    public String toString() {
        return "no: " + this.code + " nationCode: " + this.nationCode + " name: " + this.name
                + " py: " + this.pinyin + " supported len: " + Arrays.toString(this.supportedLen);
    }
}
