/*
 * A mutable holder that pairs a folder name and a position index with a list of BusinessCard
 * objects; the defaults are an empty name, an empty list and index 0.
 */
package com.tencent.wework.namecard.model;

import com.tencent.weworklocal.foundation.model.BusinessCard;

import java.util.ArrayList;
import java.util.List;

public class NameCardFolder {
    private String mName = "";
    private List<BusinessCard> mNameCardList = new ArrayList<>();
    private int mIndexInList = 0;

    public void setIndex(int index) {
        this.mIndexInList = index;
    }

    public int getIndex() {
        return this.mIndexInList;
    }

    public String getName() {
        return this.mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public List<BusinessCard> getNameCardList() {
        return this.mNameCardList;
    }

    public void setNameCardList(List<BusinessCard> nameCardList) {
        // Stores the given list itself, and getNameCardList returns that same reference, so both
        // sides see the same changes.
        this.mNameCardList = nameCardList;
    }
}
