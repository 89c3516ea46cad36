/*
 * Backs a country-code list view with a list of CountryNumberData and shows each entry's name and
 * +code. It also precomputes, for a fast scroller, the section letters and the first position of
 * each letter. update replaces the data and recomputes both indexes before telling the list that
 * its data is invalid.
 */
package com.tencent.wework.common.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tencent.wework.basemodel.R;
import com.tencent.wework.common.model.CountryNumberData;
import com.tencent.wework.common.views.ConfigurableTextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Just a data adapter.
 */
final public class InternationalCodeAdapter extends BaseAdapter {
    private ArrayList<CountryNumberData> mData = null;
    private HashMap<String, Integer> mLetterToPositionMap = new HashMap<String, Integer>();
    private String[] mAlphabetList = null;
    private Context mContext = null;

    public InternationalCodeAdapter(Context context, ArrayList<CountryNumberData> data) {
        mContext = context;
        update(data);
    }

    public void update(ArrayList<CountryNumberData> data) {
        mData = data;

        // ARRANGE QUICK LOCATE MAP
        mLetterToPositionMap.clear();
        // Keeps the first index seen for each uppercase first letter, so a letter maps to the
        // start of its run.
        for (int i = 0; i < mData.size(); i++) {
            if (!mLetterToPositionMap.containsKey(mData.get(i).getFirstLetterOnUppercase())) {
                mLetterToPositionMap.put(mData.get(i).getFirstLetterOnUppercase(), i);
            }
        }

        // ARRANGE ALPHABET FOR FASTSCROLLER
        ArrayList<String> alphaList = new ArrayList<String>();
        String lastAlpha = "";
        // A letter is added only when it differs from the previous entry's, so the data must
        // already be sorted by pinyin: pinyin starting a, a, b, a would give A, B, A. An empty
        // pinyin throws here.
        for (CountryNumberData code : mData) {
            String alpha = code.getPinyin().substring(0, 1).toUpperCase();
            if (!alpha.equals(lastAlpha)) {
                alphaList.add(alpha);
                lastAlpha = alpha;
            }
        }
        mAlphabetList = new String[alphaList.size()];
        mAlphabetList = alphaList.toArray(mAlphabetList);

        notifyDataSetInvalidated();
    }

    public String[] getAlphabetList() {
        return mAlphabetList;
    }

    /**
     * Returns 0, the top of the list, for a letter with no entry.
     */
    public int getPositionByLetter(String alpha) {
        if (mLetterToPositionMap.containsKey(alpha))
            return mLetterToPositionMap.get(alpha);
        else
            return 0;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public CountryNumberData getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup parent) {
        ViewHolder viewHolder;

        // Rows are reused: a new view stores its two text views in a ViewHolder tag, and a
        // recycled view reads them back.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_view_international_code, null);

            viewHolder.countryName = (ConfigurableTextView) view.findViewById(R.id.country_name);
            viewHolder.countryCode = (ConfigurableTextView) view.findViewById(R.id.country_code);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.countryName.setText(getItem(i).getName());
        viewHolder.countryCode.setText("+" + getItem(i).getCode());

        return view;
    }

    final class ViewHolder {
        ConfigurableTextView countryName;
        ConfigurableTextView countryCode;
    }
}
