/*
 * Watches an editable phone-number field and, after each user edit, rebuilds its text from the
 * non-separator characters. It inserts '-' after a leading 800/400 service prefix, after a country
 * code reached through '+' or "00", and after an area code reached through a single leading "0" or
 * following country code 86. The three TextWatcher callbacks share state. The before and on
 * callbacks notice a user typing or deleting a separator and halt formatting until the field is
 * emptied. afterTextChanged calls reformat, which feeds the characters one by one into
 * getFormattedNumber and its per-pass fields, then writes the result back with mSelfChange set so
 * the watcher's own edit is ignored. Two static helpers use the same tables to strip a leading
 * area code or country code from a plain string.
 */
package com.tencent.pb.pstn.controller;

import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import java.util.HashMap;
import java.util.Locale;

/**
 * A TextWatcher for PSTN input fields that inserts '-' after a recognized
 * country code, area code or special service prefix.
 */
public class PhoneNumberFormattingTextWatcher implements TextWatcher {
    /**
     * Output built during one reformat pass: each character handed to getFormattedNumber except
     * '-', in input order, plus every '-' inserted after a matched code. It is emptied at the
     * start of each pass and by stopFormatting.
     */
    private StringBuilder mFormatter = new StringBuilder();
    /**
     * Digits read since the last matched code, with leading zeros moved into zeroCount. This is
     * the key looked up in the code tables, and it is emptied after every match.
     */
    private StringBuilder seed = new StringBuilder();
    /**
     * Number of leading zeros stripped from the current seed. With no code matched yet, 1 selects
     * area-code matching, 2 (as in "00") selects country-code matching, and any zero rules out the
     * 800/400 match.
     */
    int zeroCount = 0;
    /**
     * Count of non-digit characters other than '+' (such as '*' or '#') seen in the current pass;
     * once it is positive, no further separators are inserted for the rest of that pass.
     */
    int noneDigitCount = 0;
    /**
     * Set when the user types or deletes a separator; afterTextChanged then leaves the text as
     * typed until the field becomes empty.
     */
    private boolean mStopFormatting;
    /**
     * True only while afterTextChanged replaces or clears the text itself, so the callbacks fired
     * by that edit are ignored instead of being treated as user input.
     */
    private boolean mSelfChange = false;
    private int mSkipNumberCount = 5;  //如果 小于等于5个数字就不格式化
    private final char separater = '-';

    /**
     * Bounds the seed length for lookups: matching is tried only while the seed is shorter than
     * type + MAX_MATCH, i.e. fewer than 8 digits before any code and fewer than 9 after a country
     * code.
     */
    private final int MAX_MATCH = 8;

    /**
     * Cursor position in the formatted text, found during reformat. It stays -1 until the
     * character at or before the cursor is processed, and is set to the end of the result if the
     * cursor is never met.
     */
    private int mRememberedIndex = 0;

    /**
     * Records which codes were matched in this pass: one of the TYPE_ constants, or
     * TYPE_COUNTRY_CODE + TYPE_AREA_CODE (5) once an area code follows a country code.
     */
    private int type = 0;

    private static final int TYPE_NONE = 0;
    private static final int TYPE_COUNTRY_CODE = 1;
    private static final int TYPE_OTHER = 3;
    /**
     * Because TYPE_AREA_CODE is added to type rather than assigned, the reachable values are 0, 1,
     * 3, 4 and 5, and all of them stay distinct.
     */
    private static final int TYPE_AREA_CODE = 4;


    /**
     * Becomes false after a matched country code other than "86". From then on, area
     * codes are no longer separated.
     */
    boolean isChina = true;

    /**
     * Country calling codes of one to four digits. Only the keys are consulted, so the Integer
     * values carry no meaning, and a key put more than once is still a single entry.
     * getFormattedNumber tests the seed after each digit, so the shortest matching key wins; "+1"
     * matches "1" before any four-digit key starting with 1 is reached.
     */
    private static final HashMap<String, Integer> mCountryCodes = new HashMap<String, Integer>() {
        private static final long serialVersionUID = 1L;
        {
            put("93", new Integer(1));
            put("355", new Integer(1));
            put("213", new Integer(1));
            put("1684", new Integer(1));
            put("376", new Integer(1));
            put("244", new Integer(1));
            put("1264", new Integer(1));
            put("672", new Integer(1));
            put("1268", new Integer(1));
            put("54", new Integer(1));
            put("374", new Integer(1));
            put("297", new Integer(1));
            put("61", new Integer(1));
            put("43", new Integer(1));
            put("994", new Integer(1));
            put("1242", new Integer(1));
            put("973", new Integer(1));
            put("880", new Integer(1));
            put("1246", new Integer(1));
            put("375", new Integer(1));
            put("32", new Integer(1));
            put("501", new Integer(1));
            put("229", new Integer(1));
            put("1441", new Integer(1));
            put("975", new Integer(1));
            put("591", new Integer(1));
            put("387", new Integer(1));
            put("267", new Integer(1));
            put("55", new Integer(1));
            put("1284", new Integer(1));
            put("673", new Integer(1));
            put("359", new Integer(1));
            put("226", new Integer(1));
            put("95", new Integer(1));
            put("257", new Integer(1));
            put("855", new Integer(1));
            put("237", new Integer(1));
            put("1", new Integer(1));
            put("238", new Integer(1));
            put("1345", new Integer(1));
            put("236", new Integer(1));
            put("235", new Integer(1));
            put("56", new Integer(1));
            put("86", new Integer(1));
            put("61", new Integer(1));
            put("61", new Integer(1));
            put("57", new Integer(1));
            put("269", new Integer(1));
            put("682", new Integer(1));
            put("506", new Integer(1));
            put("385", new Integer(1));
            put("53", new Integer(1));
            put("357", new Integer(1));
            put("420", new Integer(1));
            put("243", new Integer(1));
            put("45", new Integer(1));
            put("253", new Integer(1));
            put("1767", new Integer(1));
            put("1809", new Integer(1));
            put("593", new Integer(1));
            put("20", new Integer(1));
            put("503", new Integer(1));
            put("240", new Integer(1));
            put("291", new Integer(1));
            put("372", new Integer(1));
            put("251", new Integer(1));
            put("500", new Integer(1));
            put("298", new Integer(1));
            put("679", new Integer(1));
            put("358", new Integer(1));
            put("33", new Integer(1));
            put("689", new Integer(1));
            put("241", new Integer(1));
            put("220", new Integer(1));
            put("995", new Integer(1));
            put("49", new Integer(1));
            put("233", new Integer(1));
            put("350", new Integer(1));
            put("30", new Integer(1));
            put("299", new Integer(1));
            put("1473", new Integer(1));
            put("1671", new Integer(1));
            put("502", new Integer(1));
            put("224", new Integer(1));
            put("245", new Integer(1));
            put("592", new Integer(1));
            put("509", new Integer(1));
            put("39", new Integer(1));
            put("504", new Integer(1));
            put("852", new Integer(1));
            put("36", new Integer(1));
            put("354", new Integer(1));
            put("91", new Integer(1));
            put("62", new Integer(1));
            put("98", new Integer(1));
            put("964", new Integer(1));
            put("353", new Integer(1));
            put("44", new Integer(1));
            put("972", new Integer(1));
            put("39", new Integer(1));
            put("225", new Integer(1));
            put("1876", new Integer(1));
            put("81", new Integer(1));
            put("962", new Integer(1));
            put("7", new Integer(1));
            put("254", new Integer(1));
            put("686", new Integer(1));
            put("965", new Integer(1));
            put("996", new Integer(1));
            put("856", new Integer(1));
            put("371", new Integer(1));
            put("961", new Integer(1));
            put("266", new Integer(1));
            put("231", new Integer(1));
            put("218", new Integer(1));
            put("423", new Integer(1));
            put("370", new Integer(1));
            put("352", new Integer(1));
            put("853", new Integer(1));
            put("389", new Integer(1));
            put("261", new Integer(1));
            put("265", new Integer(1));
            put("60", new Integer(1));
            put("960", new Integer(1));
            put("223", new Integer(1));
            put("356", new Integer(1));
            put("692", new Integer(1));
            put("222", new Integer(1));
            put("230", new Integer(1));
            put("262", new Integer(1));
            put("52", new Integer(1));
            put("691", new Integer(1));
            put("373", new Integer(1));
            put("377", new Integer(1));
            put("976", new Integer(1));
            put("382", new Integer(1));
            put("1664", new Integer(1));
            put("212", new Integer(1));
            put("258", new Integer(1));
            put("264", new Integer(1));
            put("674", new Integer(1));
            put("977", new Integer(1));
            put("31", new Integer(1));
            put("599", new Integer(1));
            put("687", new Integer(1));
            put("64", new Integer(1));
            put("505", new Integer(1));
            put("227", new Integer(1));
            put("234", new Integer(1));
            put("683", new Integer(1));
            put("850", new Integer(1));
            put("1670", new Integer(1));
            put("47", new Integer(1));
            put("968", new Integer(1));
            put("92", new Integer(1));
            put("680", new Integer(1));
            put("507", new Integer(1));
            put("675", new Integer(1));
            put("595", new Integer(1));
            put("51", new Integer(1));
            put("63", new Integer(1));
            put("870", new Integer(1));
            put("48", new Integer(1));
            put("351", new Integer(1));
            put("1", new Integer(1));
            put("974", new Integer(1));
            put("242", new Integer(1));
            put("40", new Integer(1));
            put("7", new Integer(1));
            put("250", new Integer(1));
            put("590", new Integer(1));
            put("290", new Integer(1));
            put("1869", new Integer(1));
            put("1758", new Integer(1));
            put("1599", new Integer(1));
            put("508", new Integer(1));
            put("1784", new Integer(1));
            put("685", new Integer(1));
            put("378", new Integer(1));
            put("239", new Integer(1));
            put("966", new Integer(1));
            put("221", new Integer(1));
            put("381", new Integer(1));
            put("248", new Integer(1));
            put("232", new Integer(1));
            put("65", new Integer(1));
            put("421", new Integer(1));
            put("386", new Integer(1));
            put("677", new Integer(1));
            put("252", new Integer(1));
            put("27", new Integer(1));
            put("82", new Integer(1));
            put("34", new Integer(1));
            put("94", new Integer(1));
            put("249", new Integer(1));
            put("268", new Integer(1));
            put("46", new Integer(1));
            put("41", new Integer(1));
            put("963", new Integer(1));
            put("886", new Integer(1));
            put("992", new Integer(1));
            put("255", new Integer(1));
            put("66", new Integer(1));
            put("670", new Integer(1));
            put("228", new Integer(1));
            put("690", new Integer(1));
            put("676", new Integer(1));
            put("1868", new Integer(1));
            put("216", new Integer(1));
            put("90", new Integer(1));
            put("993", new Integer(1));
            put("1649", new Integer(1));
            put("688", new Integer(1));
            put("256", new Integer(1));
            put("380", new Integer(1));
            put("971", new Integer(1));
            put("44", new Integer(1));
            put("1", new Integer(1));
            put("598", new Integer(1));
            put("1340", new Integer(1));
            put("998", new Integer(1));
            put("678", new Integer(1));
            put("58", new Integer(1));
            put("84", new Integer(1));
            put("681", new Integer(1));
            put("967", new Integer(1));
            put("260", new Integer(1));
        }
    };

    /**
     * Area codes without their leading 0, two to four digits long, looked up only by key. Shorter
     * prefixes are tested first, so a two-digit key such as "10" matches as soon as two digits are
     * seen.
     */
    private static final HashMap<String, Integer> mAreaCodes = new HashMap<String, Integer>() {
        private static final long serialVersionUID = -4876428799652993360L;
        {
        	put("994", new Integer(1));
            put("993", new Integer(1));
            put("992", new Integer(1));
            put("991", new Integer(1));
            put("990", new Integer(1));
            put("979", new Integer(1));
            put("978", new Integer(1));
            put("977", new Integer(1));
            put("976", new Integer(1));
            put("975", new Integer(1));
            put("974", new Integer(1));
            put("973", new Integer(1));
            put("972", new Integer(1));
            put("971", new Integer(1));
            put("970", new Integer(1));
            put("955", new Integer(1));
            put("954", new Integer(1));
            put("953", new Integer(1));
            put("952", new Integer(1));
            put("951", new Integer(1));
            put("943", new Integer(1));
            put("941", new Integer(1));
            put("939", new Integer(1));
            put("938", new Integer(1));
            put("937", new Integer(1));
            put("936", new Integer(1));
            put("935", new Integer(1));
            put("934", new Integer(1));
            put("933", new Integer(1));
            put("932", new Integer(1));
            put("931", new Integer(1));
            put("930", new Integer(1));
            put("919", new Integer(1));
            put("917", new Integer(1));
            put("916", new Integer(1));
            put("915", new Integer(1));
            put("914", new Integer(1));
            put("913", new Integer(1));
            put("912", new Integer(1));
            put("911", new Integer(1));
            put("8988", new Integer(1));
            put("909", new Integer(1));
            put("908", new Integer(1));
            put("906", new Integer(1));
            put("903", new Integer(1));
            put("902", new Integer(1));
            put("901", new Integer(1));
            put("898", new Integer(1));
            put("897", new Integer(1));
            put("896", new Integer(1));
            put("895", new Integer(1));
            put("894", new Integer(1));
            put("893", new Integer(1));
            put("892", new Integer(1));
            put("891", new Integer(1));
            put("888", new Integer(1));
            put("887", new Integer(1));
            put("886", new Integer(1));
            put("883", new Integer(1));
            put("881", new Integer(1));
            put("879", new Integer(1));
            put("878", new Integer(1));
            put("877", new Integer(1));
            put("876", new Integer(1));
            put("875", new Integer(1));
            put("874", new Integer(1));
            put("873", new Integer(1));
            put("872", new Integer(1));
            put("871", new Integer(1));
            put("870", new Integer(1));
            put("859", new Integer(1));
            put("858", new Integer(1));
            put("857", new Integer(1));
            put("856", new Integer(1));
            put("855", new Integer(1));
            put("854", new Integer(1));
            put("853", new Integer(1));
            put("852", new Integer(1));
            put("851", new Integer(1));
            put("839", new Integer(1));
            put("838", new Integer(1));
            put("837", new Integer(1));
            put("836", new Integer(1));
            put("835", new Integer(1));
            put("834", new Integer(1));
            put("833", new Integer(1));
            put("832", new Integer(1));
            put("831", new Integer(1));
            put("830", new Integer(1));
            put("827", new Integer(1));
            put("826", new Integer(1));
            put("825", new Integer(1));
            put("818", new Integer(1));
            put("817", new Integer(1));
            put("816", new Integer(1));
            put("8982", new Integer(1));
            put("813", new Integer(1));
            put("812", new Integer(1));
            put("7315", new Integer(1));
            put("799", new Integer(1));
            put("798", new Integer(1));
            put("797", new Integer(1));
            put("796", new Integer(1));
            put("795", new Integer(1));
            put("794", new Integer(1));
            put("793", new Integer(1));
            put("792", new Integer(1));
            put("791", new Integer(1));
            put("790", new Integer(1));
            put("779", new Integer(1));
            put("778", new Integer(1));
            put("777", new Integer(1));
            put("776", new Integer(1));
            put("775", new Integer(1));
            put("774", new Integer(1));
            put("773", new Integer(1));
            put("772", new Integer(1));
            put("771", new Integer(1));
            put("770", new Integer(1));
            put("769", new Integer(1));
            put("768", new Integer(1));
            put("766", new Integer(1));
            put("763", new Integer(1));
            put("762", new Integer(1));
            put("760", new Integer(1));
            put("759", new Integer(1));
            put("758", new Integer(1));
            put("757", new Integer(1));
            put("756", new Integer(1));
            put("755", new Integer(1));
            put("754", new Integer(1));
            put("753", new Integer(1));
            put("752", new Integer(1));
            put("751", new Integer(1));
            put("750", new Integer(1));
            put("746", new Integer(1));
            put("745", new Integer(1));
            put("744", new Integer(1));
            put("743", new Integer(1));
            put("739", new Integer(1));
            put("738", new Integer(1));
            put("737", new Integer(1));
            put("736", new Integer(1));
            put("735", new Integer(1));
            put("734", new Integer(1));
            put("5746", new Integer(1));
            put("731", new Integer(1));
            put("730", new Integer(1));
            put("728", new Integer(1));
            put("724", new Integer(1));
            put("722", new Integer(1));
            put("719", new Integer(1));
            put("718", new Integer(1));
            put("717", new Integer(1));
            put("716", new Integer(1));
            put("715", new Integer(1));
            put("714", new Integer(1));
            put("713", new Integer(1));
            put("712", new Integer(1));
            put("711", new Integer(1));
            put("710", new Integer(1));
            put("701", new Integer(1));
            put("692", new Integer(1));
            put("691", new Integer(1));
            put("668", new Integer(1));
            put("663", new Integer(1));
            put("662", new Integer(1));
            put("660", new Integer(1));
            put("635", new Integer(1));
            put("634", new Integer(1));
            put("633", new Integer(1));
            put("632", new Integer(1));
            put("631", new Integer(1));
            put("599", new Integer(1));
            put("598", new Integer(1));
            put("597", new Integer(1));
            put("596", new Integer(1));
            put("595", new Integer(1));
            put("594", new Integer(1));
            put("593", new Integer(1));
            put("592", new Integer(1));
            put("591", new Integer(1));
            put("580", new Integer(1));
            put("579", new Integer(1));
            put("578", new Integer(1));
            put("577", new Integer(1));
            put("576", new Integer(1));
            put("575", new Integer(1));
            put("574", new Integer(1));
            put("573", new Integer(1));
            put("572", new Integer(1));
            put("571", new Integer(1));
            put("570", new Integer(1));
            put("566", new Integer(1));
            put("565", new Integer(1));
            put("564", new Integer(1));
            put("563", new Integer(1));
            put("562", new Integer(1));
            put("561", new Integer(1));
            put("559", new Integer(1));
            put("558", new Integer(1));
            put("557", new Integer(1));
            put("556", new Integer(1));
            put("555", new Integer(1));
            put("554", new Integer(1));
            put("553", new Integer(1));
            put("552", new Integer(1));
            put("551", new Integer(1));
            put("550", new Integer(1));
            put("546", new Integer(1));
            put("543", new Integer(1));
            put("539", new Integer(1));
            put("538", new Integer(1));
            put("537", new Integer(1));
            put("536", new Integer(1));
            put("535", new Integer(1));
            put("534", new Integer(1));
            put("533", new Integer(1));
            put("532", new Integer(1));
            put("531", new Integer(1));
            put("530", new Integer(1));
            put("527", new Integer(1));
            put("523", new Integer(1));
            put("519", new Integer(1));
            put("518", new Integer(1));
            put("517", new Integer(1));
            put("516", new Integer(1));
            put("515", new Integer(1));
            put("514", new Integer(1));
            put("513", new Integer(1));
            put("512", new Integer(1));
            put("511", new Integer(1));
            put("510", new Integer(1));
            put("483", new Integer(1));
            put("482", new Integer(1));
            put("479", new Integer(1));
            put("478", new Integer(1));
            put("477", new Integer(1));
            put("476", new Integer(1));
            put("475", new Integer(1));
            put("474", new Integer(1));
            put("473", new Integer(1));
            put("472", new Integer(1));
            put("471", new Integer(1));
            put("470", new Integer(1));
            put("469", new Integer(1));
            put("468", new Integer(1));
            put("467", new Integer(1));
            put("464", new Integer(1));
            put("459", new Integer(1));
            put("458", new Integer(1));
            put("457", new Integer(1));
            put("456", new Integer(1));
            put("455", new Integer(1));
            put("454", new Integer(1));
            put("453", new Integer(1));
            put("452", new Integer(1));
            put("451", new Integer(1));
            put("7312", new Integer(1));
            put("8986", new Integer(1));
            put("439", new Integer(1));
            put("438", new Integer(1));
            put("437", new Integer(1));
            put("436", new Integer(1));
            put("435", new Integer(1));
            put("434", new Integer(1));
            put("433", new Integer(1));
            put("432", new Integer(1));
            put("431", new Integer(1));
            put("429", new Integer(1));
            put("427", new Integer(1));
            put("421", new Integer(1));
            put("419", new Integer(1));
            put("418", new Integer(1));
            put("417", new Integer(1));
            put("416", new Integer(1));
            put("415", new Integer(1));
            put("414", new Integer(1));
            put("413", new Integer(1));
            put("412", new Integer(1));
            put("411", new Integer(1));
            put("410", new Integer(1));
            put("398", new Integer(1));
            put("396", new Integer(1));
            put("395", new Integer(1));
            put("394", new Integer(1));
            put("393", new Integer(1));
            put("392", new Integer(1));
            put("391", new Integer(1));
            put("379", new Integer(1));
            put("378", new Integer(1));
            put("377", new Integer(1));
            put("376", new Integer(1));
            put("375", new Integer(1));
            put("374", new Integer(1));
            put("373", new Integer(1));
            put("372", new Integer(1));
            put("371", new Integer(1));
            put("370", new Integer(1));
            put("359", new Integer(1));
            put("358", new Integer(1));
            put("357", new Integer(1));
            put("356", new Integer(1));
            put("355", new Integer(1));
            put("354", new Integer(1));
            put("353", new Integer(1));
            put("352", new Integer(1));
            put("351", new Integer(1));
            put("350", new Integer(1));
            put("349", new Integer(1));
            put("335", new Integer(1));
            put("319", new Integer(1));
            put("318", new Integer(1));
            put("317", new Integer(1));
            put("316", new Integer(1));
            put("315", new Integer(1));
            put("314", new Integer(1));
            put("313", new Integer(1));
            put("312", new Integer(1));
            put("311", new Integer(1));
            put("310", new Integer(1));
            put("29", new Integer(1));
            put("28", new Integer(1));
            put("27", new Integer(1));
            put("25", new Integer(1));
            put("24", new Integer(1));
            put("23", new Integer(1));
            put("22", new Integer(1));
            put("21", new Integer(1));
            put("20", new Integer(1));
            put("10", new Integer(1));
            put("995", new Integer(1));
            put("996", new Integer(1));
            put("997", new Integer(1));
            put("998", new Integer(1));
            put("999", new Integer(1));
            put("5125", new Integer(1));
            put("9712", new Integer(1));
            put("282", new Integer(1));
            put("283", new Integer(1));
            put("235", new Integer(1));
            put("237", new Integer(1));
            put("7572", new Integer(1));
            put("7578", new Integer(1));
            put("247", new Integer(1));
            put("245", new Integer(1));
        }
    };



    /**
     * Service prefixes that get a '-' only when they open the number with no leading zero and no
     * earlier code; for example "4001234567" becomes "400-1234567".
     */
    private static final HashMap<String, Integer> mOtherCodes = new HashMap<String, Integer>() {
        private static final long serialVersionUID = 1L;
        {
            put("800", new Integer(1));
            put("400", new Integer(1));
        }
    };
    /**
     * Creates a new instance.
     *
     * @param country must not be null, otherwise it is not used
     * @param skipNumberCount inputs with no more dialable characters than this are not formatted
     */
    public PhoneNumberFormattingTextWatcher(String country, int skipNumberCount) {
        super();
        if (country == null) {
            throw new IllegalArgumentException();
        }

        mSkipNumberCount = skipNumberCount;
    }

    /**
     * Creates a new instance for the country of {@link Locale#getDefault()}.
     */
    public PhoneNumberFormattingTextWatcher(int skipNumberCount) {
        this(Locale.getDefault().getCountry(), skipNumberCount);
    }

    /**
     * Creates a new instance that skips inputs of up to 5 dialable characters.
     */
    public PhoneNumberFormattingTextWatcher() {
        this(5);
    }

    /**
     * Removes a leading "0" plus an area code, trying two-, three- and then four-digit codes, and
     * returns the rest; for example "01012345678" gives "12345678". Input that is null, shorter
     * than 5, not starting with "0", or without a listed code is returned unchanged. The length
     * check keeps substring(1, 5) in range.
     */
    public static String getNoneAreaPhone(String phone) {
    	if (phone == null || !phone.startsWith("0") || phone.length() < 5) {
            return phone;
        }

    		/* phone start with 0
    		 * maybe area(+2)
    		 */
    	String str = phone.substring(1, 3);
    	if (mAreaCodes.containsKey(str)) {
    		return phone.substring(3);
    	}
        str = phone.substring(1, 4);
        if (mAreaCodes.containsKey(str)) {
            return phone.substring(4);
        }
        str = phone.substring(1, 5);
        if (mAreaCodes.containsKey(str)) {
            return phone.substring(5);
        }

        return phone;
    }

    /**
     * Strips every leading '0' and '+' in any mix, then a two-, three- or four-digit country code,
     * and returns the rest. For example "00447911123456" becomes "447911123456" and then
     * "7911123456". Only two- to four-digit prefixes are looked up here.
     */
    public static String getNoneContryPhone(String phone) {
        if (phone == null || phone.length() < 5 || (phone.indexOf("0") != 0 && phone.indexOf("+") != 0))
            return phone;

        StringBuilder sb = new StringBuilder(phone);
        while (sb.indexOf("0") == 0 || sb.indexOf("+") == 0) {
            sb.delete(0, 1);
        }
        // If fewer than five characters remain after stripping, the stripped string is returned,
        // not the original.
        if (sb.length() < 5)
            return sb.toString();

		/* phone start with 0
		 * maybe +countryCode(+2)
		 * maybe +countryCode(+3)
		 */
        String str = sb.substring(0, 2);
        if (mCountryCodes.containsKey(str)) {
            sb.delete(0, 2);
            return sb.toString();
        }
        str = sb.substring(0, 3);
        if (mCountryCodes.containsKey(str))
            return sb.substring(3);
        str = sb.substring(0, 4);
        if (mCountryCodes.containsKey(str))
            return sb.substring(4);

        // With no code found, the original string is returned with its leading zeros or '+' still
        // in place.
        return phone;
    }

    /**
     * Runs before the edit: count characters starting at start are about to be replaced, so a
     * separator among them means the user is deleting or overwriting one.
     */
    @Override
    public synchronized void beforeTextChanged(
            CharSequence s, int start, int count, int after) {
    	if (mFormatter == null) {
            return;
        }
        // Edits made by afterTextChanged itself run with mSelfChange set, so removing the old
        // dashes during the rewrite does not stop formatting.
        if (!mSelfChange && !mStopFormatting) {
            // If the user manually deleted any separator characters, stop formatting
            if (count > 0 && hasSeparator(s, start, count)) {
                stopFormatting();
            }
        }
    }

    /**
     * Runs after the edit with count newly inserted characters at start; a typed or pasted
     * separator among them stops formatting before afterTextChanged runs for the same edit.
     */
    @Override
    public synchronized void onTextChanged(
            CharSequence s, int start, int before, int count) {
    	if (mFormatter == null) {
            return;
        }
        if (!mSelfChange && !mStopFormatting) {
            // If the user inserted any separator characters, stop formatting
            if (count > 0 && hasSeparator(s, start, count)) {
                stopFormatting();
            }
        }
    }

    /**
     * The callbacks are synchronized, and Java monitors are reentrant, so the nested callbacks
     * fired by s.replace on the same thread enter without blocking.
     */
    @Override
    public synchronized void afterTextChanged(Editable s) {
    	if (mFormatter == null) {
            return;
        }
        if (mStopFormatting) {
            // Restart the formatting when all texts were deleted.
            mStopFormatting = (s.length() != 0);
            // Even when the field was just emptied, this pass returns without formatting;
            // formatting resumes with the next edit.
            return;
        }
        if (mSelfChange) {
            // Ignore the change caused by s.replace().
            return;
        }

        // Formatting needs more than mSkipNumberCount dialable characters, and only dialable
        // characters or '-' may appear before that many have been counted.
        boolean bFormat = true;

        // When mSkipNumberCount is zero or below, this check is skipped and every edit is
        // formatted.
        if (mSkipNumberCount > 0) {
            if (s.length() > mSkipNumberCount) {
                boolean bInvalidChar = false;
                int nDialLen = 0;
                // The scan ends once mSkipNumberCount + 1 dialable characters are counted, so
                // characters past that point are not checked. With the default 5, "123456" is
                // formatted, "12-345" (five dialable) is not, and "12a3456" is not because the
                // letter comes first.
                for (int i = 0; i < s.length() && nDialLen <= mSkipNumberCount; i++) {
                    if (PhoneNumberUtils.isDialable(s.charAt(i)) ) {
                        nDialLen++;
                    } else if (s.charAt(i) == separater) {
                        // do nothing
                    } else {
                        bInvalidChar = true;
                        break;
                    }
                }

                if (bInvalidChar || (s.length() > 0 && nDialLen <= mSkipNumberCount)) {
                    bFormat = false;
                }
            } else {
                bFormat = false;
            }
        }

        if (!bFormat) {
            return;
        }

        // The selection end is -1 without a cursor and 0 at the start of the field. In both cases
        // reformat never meets the cursor and places it at the end of the result.
        String formatted = reformat(s, Selection.getSelectionEnd(s));
        if (formatted != null) {
            int rememberedPos = mRememberedIndex;
            // The flag must be raised before replace, because replace fires all three callbacks
            // synchronously. Otherwise the old dashes being removed would look like a user
            // deleting separators and would stop formatting.
            mSelfChange = true;
            s.replace(0, s.length(), formatted, 0, formatted.length());
            // Only restore the cursor when the text was replaced as expected.
            if (formatted.equals(s.toString())) {
                Selection.setSelection(s, rememberedPos);
            }
            mSelfChange = false;
        } else {
            // reformat returns null only when the text has no non-separator character; the field
            // is then cleared, again as a self change.
            mSelfChange = true;
            s.delete(0, s.length());
            mSelfChange = false;
        }
    }

    /**
     * Formats a phone number using the set formatter.
     *
     * @param phone Unformatted phone number text.
     * @param cursorPosition Position of the cursor in the unformatted phone number
     */
    private String reformat(CharSequence phone, int cursorPosition) {
        // Rebuilds the text from scratch. Per-pass state is reset, then each non-separator
        // character is handed to getFormattedNumber one step late, so the cursor flag can also
        // cover separators that follow it. Spaces, existing dashes and other separator characters
        // are not copied, so every dash in the output is freshly inserted.
        int curIndex = cursorPosition - 1;
        
        // The index of char to the leftward of the cursor.
        String result = null;
        mFormatter.delete(0, mFormatter.length());
        seed.delete(0, seed.length());
        mRememberedIndex = -1;
        type = TYPE_NONE;
        // isChina starts true on each pass, so a number without a country code can still get an
        // area-code dash.
        isChina = true;
        zeroCount = 0;
        noneDigitCount = 0;
        int N = phone.length();
        boolean hasCurIndex = false;
        char lastPhoneChar = '\0';
        for (int i = 0; i < N; ++i) {
            char ch = phone.charAt(i);
            // Each non-separator character waits in lastPhoneChar and is passed on only when the
            // next one appears, along with any cursor flag raised in between.
            if (PhoneNumberUtils.isNonSeparator(ch)) {
                if (lastPhoneChar != '\0') {
                    result = getFormattedNumber(lastPhoneChar, hasCurIndex);
                    hasCurIndex = false;
                }
                lastPhoneChar = ch;

            }
            // This check runs after lastPhoneChar is updated. If curIndex is a non-separator, the
            // flag belongs to that character; if it is a separator, the flag belongs to the
            // nearest non-separator before it, or to the first one when none precedes. For "0101"
            // with the cursor at 4, the final '1' carries the flag, and the cursor lands at 5 in
            // "010-1".
            if (i == curIndex)
                hasCurIndex = true;
        }
        // The last character has no successor, so it is flushed here with whatever cursor flag it
        // holds.
        if (lastPhoneChar != '\0') {
            result = getFormattedNumber(lastPhoneChar, hasCurIndex);
        }

        // If the cursor was never met, for example at position 0 or -1, it is placed at the end of
        // the result.
        if (mRememberedIndex < 0 && result != null) {//mFormatter为""的情况
        	mRememberedIndex = result.length();
        }

        return result;
    }
    /**
     * Appends one character to mFormatter. If the digits gathered in seed now form a code that is
     * allowed at this point, it also appends '-' and starts a new seed, then returns the output so
     * far. It must be called once per character, in order, after reformat has reset the shared
     * state.
     */
    private String getFormattedNumber(char lastPhoneChar, boolean hasCurIndex) {
        if (PhoneNumberUtils.isISODigit(lastPhoneChar)) {
            seed.append(lastPhoneChar);
        } else if (lastPhoneChar != '+') {
            noneDigitCount++;
        }
        if (lastPhoneChar != separater) {
            mFormatter.append(lastPhoneChar);
        }

        // The position is recorded before any dash is appended, so the cursor lands just after the
        // character, to the left of a newly inserted '-'.
        if (hasCurIndex) {
            mRememberedIndex = mFormatter.length();
        }

        if (lastPhoneChar == separater || noneDigitCount > 0) {
            return mFormatter.toString();
        }
        // Leading zeros move from the seed into zeroCount, so the "0" or "00" prefix decides which
        // table applies while the seed keeps only code digits. For "0086", after two zeros the
        // seed is empty and zeroCount is 2.
        while (seed.length() > 0 && seed.charAt(0) == '0') {
            seed.delete(0, 1);
            zeroCount++;
        }

        // An empty seed (only zeros or '+' so far) has nothing to look up. A seed of type +
        // MAX_MATCH digits or more ends matching, for example after 8 unmatched digits at the
        // start.
        if (seed.length() <= 0 || seed.length() >= type + MAX_MATCH) {
            return mFormatter.toString();
        }

        String codeFormat = seed.toString();

        // Service-prefix branch: it applies only at the very start with no leading zero, so "0400"
        // does not match.
        if (type == TYPE_NONE && zeroCount <= 0
                && mOtherCodes.containsKey(codeFormat)) {
            mFormatter.append(separater);

            // With TYPE_OTHER every branch below fails on later digits, so the number gets no more
            // dashes.
            type = TYPE_OTHER;
            seed.delete(0, seed.length());
            zeroCount = 0;
        } else if (type == TYPE_NONE
                && (zeroCount == 2
                    || ((mFormatter.length() > 0) && mFormatter.charAt(0) == '+'))
                && mCountryCodes.containsKey(codeFormat)) {
            // Country branch: reached through "00" or a leading '+', before any other code. For
            // "+8610", the '6' yields "+86-" and the final '0' then yields "+86-10-".
            mFormatter.append(separater);
            // Only a matched code of exactly "86" keeps area-code matching on.
            isChina = "86".equals(codeFormat);
            seed.delete(0, seed.length());
            zeroCount = 0;
            type = TYPE_COUNTRY_CODE;
        } else if (isChina &&
                ((type == TYPE_COUNTRY_CODE && zeroCount <= 1)
                        || (type == TYPE_NONE && zeroCount == 1))
                && mAreaCodes.containsKey(codeFormat)) {
            // Area branch: applies after a single leading "0" with no prior code, or right after a
            // country code with at most one zero before the area code. For example "01012345678"
            // becomes "010-12345678", and "00860105" becomes "0086-010-5".
            mFormatter.append(separater);
            // This gives 4 without a country code and 5 after one; no branch accepts either value,
            // so no further dashes follow in this pass.
            type += TYPE_AREA_CODE;
            seed.delete(0, seed.length());
            zeroCount = 0;
        }

        return mFormatter.toString();
    }

    /**
     * Called from the before and on callbacks; afterTextChanged for the same edit then sees the
     * flag and leaves the text as typed.
     */
    private void stopFormatting() {
        mStopFormatting = true;
        mFormatter.delete(0, mFormatter.length());
    }

    /**
     * Returns true if any of the count characters from start is outside PhoneNumberUtils'
     * non-separator set (digits, '*', '#', '+' and the pause, wait and wild characters), so a
     * space or a letter counts, not just '-'.
     */
    private boolean hasSeparator(
            CharSequence s, int start, int count) {
        for (int i = start; i < start + count; i++) {
            char c = s.charAt(i);
            if (!PhoneNumberUtils.isNonSeparator(c)) {
                return true;
            }
        }
        return false;
    }
}
