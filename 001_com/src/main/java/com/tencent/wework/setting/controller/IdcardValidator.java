package com.tencent.wework.setting.controller;

import java.util.Calendar;

/**
 * Checks resident identity card numbers: the 18-character form with its check character
 * (GB 11643-1999) and the older 15-digit form.
 */
public class IdcardValidator {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * True for a well-formed 15- or 18-character number with a real birth date.
     */
    public boolean isValidatedAllIdcard(String idcard) {
        if (idcard == null) {
            return false;
        }
        String id = idcard.trim().toUpperCase();
        if (id.length() == 15) {
            return isValidate15Idcard(id);
        }
        return isValidate18Idcard(id);
    }

    public boolean isValidate18Idcard(String idcard) {
        if (idcard == null || idcard.length() != 18 || !isDigits(idcard.substring(0, 17))) {
            return false;
        }
        if (!isValidBirthday(idcard.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idcard.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES[sum % 11] == Character.toUpperCase(idcard.charAt(17));
    }

    /**
     * The 15-digit form gives the birth year in two digits, all in the 1900s.
     */
    public boolean isValidate15Idcard(String idcard) {
        if (idcard == null || idcard.length() != 15 || !isDigits(idcard)) {
            return false;
        }
        return isValidBirthday("19" + idcard.substring(6, 12));
    }

    private static boolean isDigits(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return !text.isEmpty();
    }

    /**
     * yyyyMMdd, a real calendar day no later than today and no earlier than 1900.
     */
    private static boolean isValidBirthday(String yyyyMMdd) {
        int year = Integer.parseInt(yyyyMMdd.substring(0, 4));
        int month = Integer.parseInt(yyyyMMdd.substring(4, 6));
        int day = Integer.parseInt(yyyyMMdd.substring(6, 8));
        if (year < 1900 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setLenient(false);
        calendar.clear();
        calendar.set(year, month - 1, 1);
        if (day > calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return false;
        }
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return !calendar.after(Calendar.getInstance());
    }
}
