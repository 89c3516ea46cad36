package com.tencent.wework.api.model;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * A shared file, given by path, by its bytes, or by the id of a file the sender stored through
 * the app's content provider.
 */
public class WWMediaFile extends WWMediaMessage {
    private static final String KEY_FILE_NAME = "_wwfileobject_fileName";
    private static final String KEY_FILE_PATH = "_wwfileobject_filePath";
    private static final String KEY_FILE_DATA = "_wwfileobject_fileData";
    private static final String KEY_FILE_ID = "_wwfileobject_fileId";

    public String fileName;
    public String filePath;
    public byte[] fileData;
    public String fileId;

    @Override
    public int getType() {
        return 6;
    }

    @Override
    public boolean checkArgs() {
        return !TextUtils.isEmpty(filePath) || (fileData != null && fileData.length > 0)
                || !TextUtils.isEmpty(fileId);
    }

    @Override
    protected void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        bundle.putString(KEY_FILE_NAME, fileName);
        bundle.putString(KEY_FILE_PATH, filePath);
        bundle.putByteArray(KEY_FILE_DATA, fileData);
        bundle.putString(KEY_FILE_ID, fileId);
    }

    @Override
    protected void fromBundle(Bundle bundle) {
        super.fromBundle(bundle);
        fileName = bundle.getString(KEY_FILE_NAME);
        filePath = bundle.getString(KEY_FILE_PATH);
        fileData = bundle.getByteArray(KEY_FILE_DATA);
        fileId = bundle.getString(KEY_FILE_ID);
    }
}
