package com.tencent.pb.emoji.tool;

import android.text.TextUtils;

import java.io.File;

public class EmojiUtils {
    /** The file of an emoji: <root><group>/<md5>, or <root><md5> when it has no group. */
    public static String getIconPathByMD5(String rootPath, String groupId, String md5) {
        if (rootPath == null || TextUtils.isEmpty(md5)) {
            return null;
        }
        StringBuilder path = new StringBuilder(rootPath);
        if (!rootPath.endsWith(File.separator)) {
            path.append(File.separator);
        }
        if (!TextUtils.isEmpty(groupId)) {
            path.append(groupId).append(File.separator);
        }
        return path.append(md5).toString();
    }
}
