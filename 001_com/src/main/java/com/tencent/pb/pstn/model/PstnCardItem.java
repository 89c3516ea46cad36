/*
 * Presents a call-card notice as a call-log entry whose base fields are empty or zero. Title,
 * description, jump URL and local jump type are read from the wrapped notice, falling back to ""
 * or 0 while no notice is set.
 */
package com.tencent.pb.pstn.model;

public class PstnCardItem extends PbCallLogItem {
    private WwPstncb.WWPstnCardNotice mPstnCardNotice;

    public PstnCardItem(WwPstncb.WWPstnCardNotice pstnCardNotice) {
        super("", 0L, 0L, 0L, 2);
        mPstnCardNotice = pstnCardNotice;
    }

    public void setPstnCardNotice(WwPstncb.WWPstnCardNotice pstnCardNotice) {
        this.mPstnCardNotice = pstnCardNotice;
    }

    @Override
    public String getTitle() {
        return mPstnCardNotice == null ? "" : mPstnCardNotice.title;
    }

    public String getDescription() {
        return mPstnCardNotice == null ? "" : mPstnCardNotice.description;
    }

    public String getUrl() {
        return mPstnCardNotice == null ? "" : mPstnCardNotice.jumpurl;
    }

    public int getActionType() {
        return mPstnCardNotice == null ? 0 : mPstnCardNotice.localjumptype;
    }
}
