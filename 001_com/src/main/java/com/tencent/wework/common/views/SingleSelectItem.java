/*
 * Serializable value object for one choice in a single-select list: a title to display, an
 * optional text size in dip, and id, uri, detail, ringtone-flag and data fields carried for the
 * caller. cloneSelf makes a field-by-field copy, and toString formats only the id, title and uri.
 */
package com.tencent.wework.common.views;

import com.tencent.wework.common.utils.StringUtil;

import java.io.Serializable;

public class SingleSelectItem implements Serializable{
    private long mId;
    private String mTitle;
    private String mUri;

    /**
     * Null means no size is set; SingleListAdapter then leaves the row's text size unchanged.
     */
    private Integer mSizeInteger; // 字体大小信息
    private String mDetail; // 详细描述
    private boolean mIsRingTone;
    private String mData;

    public long getmId() {
        return mId;
    }
    public void setmId(long id) {
        this.mId = id;
    }
    public String getmTitle() {
        return mTitle;
    }
    public void setmTitle(String l_Title) {
        this.mTitle = l_Title;
    }
    public String getmUri() {
        return mUri;
    }
    public void setmUri(String l_Uri) {
        this.mUri = l_Uri;
    }
    public Integer getmSizeInteger() {
        return mSizeInteger;
    }
    public void setmSizeInteger(Integer l_SizeInteger) {
        this.mSizeInteger = l_SizeInteger;
    }
    public String getmDetail() {
        return mDetail;
    }
    public void setmDetail(String l_Detail) {
        this.mDetail = l_Detail;
    }
    public boolean getmIsRingTone() {
        return mIsRingTone;
    }
    public void setmIsRingTone(boolean l_IsRingTone) {
        this.mIsRingTone = l_IsRingTone;
    }

    public String getmData() {
        return mData;
    }
    public void setmData(String l_Data) {
        this.mData = l_Data;
    }

    /**
     * Copies all seven fields into a new instance; the String and Integer objects are shared with
     * the original, and those types are immutable.
     */
    public SingleSelectItem cloneSelf() {
        SingleSelectItem t = new SingleSelectItem();

        t.mData = (mData == null) ? null : mData;
        t.mDetail = (mDetail == null) ? null : mDetail;
        t.mId = mId;
        t.mIsRingTone = mIsRingTone;
        t.mSizeInteger = mSizeInteger;
        t.mTitle = (mTitle == null) ? null : mTitle;
        t.mUri = (mUri == null) ? null : mUri;

        return t;
    }

    public String toString() {
        // mSizeInteger, mDetail, mIsRingTone and mData are left out of the text.
        return StringUtil.formatArguments("mId", mId, "mTitle", mTitle, "mUri", mUri);
    }

    /**
     * A fixed value, so serialized forms stay readable while the class stays compatible.
     */
    private static final long serialVersionUID = 1L;
}
