/*
 * Holds the country calling-code table as a process-wide singleton. initData reads a string-array
 * resource, parses each row into CountryNumberData and fills two lookup maps plus a list sorted by
 * pinyin, rebuilding only when the app language changes. Lookups, search and length checks then
 * read that data; before initData, get and getByNationCode throw, while search returns an empty
 * list and verifyLength returns false.
 */
package com.tencent.wework.common.controller;

import android.content.Context;

import com.tencent.wework.basemodel.R;
import com.tencent.wework.common.model.CountryNumberData;
import com.tencent.wework.common.utils.LocaleUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

/**
 * Singleton Enum class.
 * 
 * NOTE: use {@link InternationalCodeEngine#initData(android.content.Context)}
 * to make sure the local data is available.
 */
public enum InternationalCodeEngine {

    INSTANCE;

    private static final String LOG_TAG_KROSS = "InternationalCodeEngine:kross";
    /**
     * Fallback returned by getValidInternationalCode for missing or blank input.
     */
    public static final String DEFAULT_INTERNATIONAL_CODE = "86";
    /**
     * Same content in different formats.
     */
    private HashMap<String, CountryNumberData> mCountryNumberMap = null;
    private HashMap<String, CountryNumberData> mNationCodeMap = null;
    private ArrayList<CountryNumberData> mCountryNumberList = null;
    // Locale the data was built for; data is rebuilt when the app language changes
    private Locale currentLocale = null;

    public void initData(Context context) {
        // The locale is compared by reference, so an equal but distinct Locale object also
        // triggers a rebuild.
        if (currentLocale != null
                && currentLocale == LocaleUtil.getAppLanguage()
                && mCountryNumberList != null
                && mCountryNumberMap != null
                && mNationCodeMap != null) {
            return;
        }
        currentLocale = LocaleUtil.getAppLanguage();

        // BUILD DATA
        mCountryNumberMap = new HashMap<String, CountryNumberData>();
        mNationCodeMap = new HashMap<String, CountryNumberData>();
        mCountryNumberList = new ArrayList<CountryNumberData>();

        String[] countryList = context.getResources().getStringArray(R.array.country_number_list);
        // Rows that share a code or nation code overwrite each other in the maps, while the list
        // keeps every row.
        for (int i = 0; i < countryList.length; i++) {
            CountryNumberData country = CountryNumberData.newInstance(countryList[i]);
            mCountryNumberMap.put(country.getCode(), country);
            mNationCodeMap.put(country.getNationCode(), country);
            mCountryNumberList.add(country);
        }

        // SORT DATA
        Collections.sort(mCountryNumberList, new Comparator<CountryNumberData>() {
            // Case-insensitive pinyin order, which the adapter's section letters rely on.
            public int compare(CountryNumberData country1, CountryNumberData country2) {
                return country1.getPinyin().compareToIgnoreCase(country2.getPinyin());
            }
        });
    }

    public CountryNumberData get(String code) {
        return mCountryNumberMap.get(code);
    }
    
    public CountryNumberData getByNationCode(String nationCode) {
        return mNationCodeMap.get(nationCode);
    }

    public ArrayList<CountryNumberData> getList() {
        return mCountryNumberList;
    }

    /**
     * Builds a pattern like ".*a.*b.*" from the keyword and returns the matching entries.
     */
    public ArrayList<CountryNumberData> search(String keyword) {
        // Example: keyword "ch" gives ".*c.*h.*", and an empty keyword gives ".*"; each entry's
        // isMatch decides the match.
        StringBuilder regxSearch = new StringBuilder();
        regxSearch.append(".*");
        for (int i = 0; i < keyword.length(); i++) {
            regxSearch.append(keyword.substring(i, i + 1));
            regxSearch.append(".*");
        }

        ArrayList<CountryNumberData> result = new ArrayList<CountryNumberData>();
        // Before initData the list is null and the result is empty.
        if (mCountryNumberList != null) {
            for (CountryNumberData code : mCountryNumberList) {
                if (code.isMatch(regxSearch.toString())) {
                    result.add(code);
                }
            }
        }
        return result;
    }
    
    /**
     * verify the given number's length against the actual length specification of given code
     * @param code
     * @param number
     */
    public boolean verifyLength(String code, String number) {
        try {
            // An unknown code makes get return null; that NullPointerException, like a null
            // number, is caught and reported as false.
            int[] lengths = mCountryNumberMap.get(code).getSupportedLen();
            for (int len : lengths) {
                if (number.length() == len) {
                    return true;
                }
            }
        } catch (Throwable e) {
        }
        
        return false;
    }
    
    public static String getValidInternationalCode(String internationalCode) {
        // Input made only of whitespace also counts as missing; any other input is returned
        // untrimmed.
        if (internationalCode == null || "".equals(internationalCode.trim())) {
            return InternationalCodeEngine.DEFAULT_INTERNATIONAL_CODE;
        } else {

            return internationalCode;
        }
    }
}
