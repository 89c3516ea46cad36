/*
 * Static helpers for cloud-disk objects. They build CloudObjectER identifiers for the root, a
 * top-level folder or any object, and convert proto entries into CloudDiskFile models. They also
 * scan permission lists for aclrole 3 and derive image file names and temporary cache paths.
 */
package com.tencent.wework.clouddisk.util;

import com.tencent.wecomponent.MK;
import com.tencent.wework.clouddisk.model.CloudDiskFile;
import com.tencent.wework.clouddisk.model.CloudDiskPermEntry;
import com.tencent.wework.clouddisk.proto.CloudDiskLogicModel.CloudObjectER;
import com.tencent.wework.clouddisk.proto.CloudDiskProto.CloudObjectEntry;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.login.api.IAccount;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CloudDiskUtil {
    private static final String TAG = "CloudDiskUtil";

    /**
     * Used as both objectid and topobjectid for the root, and as the parent id of top-level
     * folders.
     */
    public static final String ROOT_OBJECT_ID = "corp_dir";

    /**
     * Returns true at the first entry whose aclrole is 3, and false for an empty list. The list
     * itself must be non-null because its iterator is taken directly.
     */
    public static boolean hasAdmin(List<CloudDiskPermEntry> permEntries) {
        Iterator iterator = permEntries.iterator();
        while (iterator.hasNext()) {
            if (((CloudDiskPermEntry)iterator.next()).data.aclrole == 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * The parent id is left unset, since the root has no parent.
     */
    public static CloudObjectER rootObjectId() {
        CloudObjectER er = new CloudObjectER();
        er.topobjectid = ROOT_OBJECT_ID;
        er.objectid = ROOT_OBJECT_ID;
        return er;
    }

    /**
     * A top-level folder is its own top object and sits directly under the root.
     */
    public static CloudObjectER topDirObjectId(String topDirObjectID) {
        CloudObjectER er = new CloudObjectER();
        er.topobjectid = topDirObjectID;
        er.parentobjectid = ROOT_OBJECT_ID;
        er.objectid = topDirObjectID;
        return er;
    }

    public static CloudObjectER objectIdFrom(String objectid, String topobjectid) {
        CloudObjectER er = new CloudObjectER();
        er.objectid = objectid;
        er.topobjectid = topobjectid;
        return er;
    }

    public static CloudObjectER objectIdFrom(String objectid, int type, String topobjectid) {
        CloudObjectER er = new CloudObjectER();
        er.objectid = objectid;
        er.type = type;
        er.topobjectid = topobjectid;
        return er;
    }

    public static CloudObjectER objectIdFrom(String objectid, int type, String topobjectid, String parentobjectid) {
        CloudObjectER er = new CloudObjectER();
        er.objectid = objectid;
        er.type = type;
        er.topobjectid = topobjectid;
        er.parentobjectid = parentobjectid;
        return er;
    }

    /**
     * A null array gives an empty list. Otherwise CloudDiskFile.from converts each entry in order,
     * and the loop returns once i reaches the length, so two entries give a two-element list.
     */
    public static List<CloudDiskFile> asList(CloudObjectEntry[] entries) {
        if (entries == null) {
            return new ArrayList<CloudDiskFile>(0);
        }
        ArrayList list = new ArrayList(0);
        for (int i = 0;; i++) {
            if (i == entries.length) {
                return list;
            }
            list.add(CloudDiskFile.from(entries[i]));
        }
    }

    /**
     * Returns an empty string for a null or empty name, and also when FileUtil leaves no base
     * name. Otherwise it returns that base name with ".jpg" appended.
     */
    public static String generateImageFileName(String fileName) {
        if (StringUtil.isNullOrEmpty(fileName)) {
            return "";
        }
        String str = FileUtil.getFileNameWithoutExt(fileName);
        if (StringUtil.isNullOrEmpty(str)) {
            return "";
        }
        str = str.concat(".jpg");
        Log.d(TAG, "generateImageFileName()", str, fileName);
        return str;
    }

    /**
     * The path is the cache root, then the account vid, then "clouddisk", then the image path plus
     * ".wwdata". For example, imgPath "a1" ends in "/clouddisk/a1.wwdata". Null or empty input
     * returns "".
     */
    public static String getTempCacheImagePath(String imgPath) {
        if (StringUtil.isNullOrEmpty(imgPath)) {
            return "";
        }
        return FileUtil.FilePathDefine.TEMP_IMAGE_CACHE_ROOT_PATH + "/" + MK.service(IAccount.class).getVid() + "/" + "clouddisk" + "/" + imgPath + ".wwdata";
    }
}
