package com.tencent.tccdb;

import android.content.Context;

import java.util.ArrayList;

/**
 * Stand-in for the phone number location database (a native lookup engine that is not available
 * here). The data handed to it cannot be read, so no number has a location or a yellow-pages
 * entry.
 */
public class TelNumberLocator {

    public TelNumberLocator(Context context) {
    }

    public void loadData(byte[] numberData, byte[] yellowPagesData) {
    }

    /** Appends nothing: no location is known for any number. */
    public int getLocation(StringBuffer country, StringBuffer region, StringBuffer operator, String number, boolean detail) {
        return -1;
    }

    public boolean getYellowPages(ArrayList<String> numbers, ArrayList<String> names) {
        return false;
    }

    public boolean getDetailYellowPages(ArrayList<Integer> ids, ArrayList<String> numbers, ArrayList<String> names,
            ArrayList<String> details) {
        return false;
    }
}
