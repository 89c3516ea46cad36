/*
 * Builds random strings of n characters, either digits only or ASCII letters and digits, from a
 * Random seeded with System.nanoTime() on each call. An n of 0 or less gives an empty string.
 */
package com.tencent.android.support.util;

import java.util.Random;

public class RandomUtil {
    public static String randomNumberStr(int n) {

        Random oRandom = new Random(System.nanoTime());
        StringBuilder oSBuilder = new StringBuilder();

        final String numbers = "0123456789";

        for (int i = 0; i < n; ++i) {
            oSBuilder.append(numbers.charAt(oRandom.nextInt(numbers.length())));
        }

        return oSBuilder.toString();
    }

    public static String getRandomString(int n) {

        Random oRandom = new Random(System.nanoTime());
        StringBuilder oSBuilder = new StringBuilder();

        final String allchar = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

        for (int i = 0; i < n; ++i) {
            oSBuilder.append(allchar.charAt(oRandom.nextInt(allchar.length())));
        }

        return oSBuilder.toString();
    }
}
