/*
 * Serializable descriptor of the scene a user is shown in: a scene type plus up to two numeric ids
 * or a scene string, with each constructor filling only its own fields.
 */
package com.tencent.wework.contact.model;

import android.text.TextUtils;

import com.tencent.wework.common.utils.StringUtil;

import java.io.Serializable;

public class UserSceneType implements Serializable {
    /**
     * A single shared instance with type 4 and id 0; calling setId on it changes it for every
     * holder.
     */
    public static final UserSceneType sUserSceneType_SameCorp = new UserSceneType(4, 0);

    private int mSceneType = 0;
    private long mId;
    private long mId2;
    private String mSceneString;

    public UserSceneType(int sceneType, long id) {
        mSceneType = sceneType;
        mId = id;
    }

    public UserSceneType(int sceneType, long id, long id2) {
        mSceneType = sceneType;
        mId = id;
        mId2 = id2;
    }

    public UserSceneType(int sceneType, String sceneString) {
        mSceneType = sceneType;
        mSceneString = sceneString;
    }

    public UserSceneType(long id) {
        this.mId = id;
    }

    public int getSceneType() {
        return mSceneType;
    }

    public long getId() {
        return mId;
    }

    public long getId2() {
        return mId2;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public boolean isInvalid() {
        // Checks only the type and ids, and only for exact zeros. isEmpty also treats negative ids
        // as empty and needs an empty scene string, so type 0 with id -1 and no string is empty
        // but not invalid.
        return (mSceneType == 0) && (0 == mId && 0 == mId2);
    }

    public boolean isSceneType() {
        return (mSceneType > 0);
    }

    public String getSceneString() {
        return StringUtil.toString(mSceneString);
    }

    public boolean isEmpty() {
        return (mSceneType == 0) && mId < 1 && mId2 < 1 && TextUtils.isEmpty(mSceneString);
    }

    @Override
    public String toString() {
        return StringUtil.formatArguments("mSceneType", mSceneType, "mId", mId, "mSceneString", mSceneString);
    }
}
