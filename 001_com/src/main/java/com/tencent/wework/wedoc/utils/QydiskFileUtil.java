/*
 * Sorts disk file items into word-style, sheet-style and collection categories by the numeric
 * fileType, and converts an item into a document item. buildDocItemFromFileItem uses these
 * category checks to choose which URL to copy and which doctype to set. The class keeps no state;
 * each method reads only its argument, plus the current account id when building an item.
 */
package com.tencent.wework.wedoc.utils;

import com.tencent.wework.qydisk.proto.QyDiskProto;
import com.tencent.weworklocal.common.utils.AccountUtil;
import com.tencent.weworklocal.foundation.model.pb.Tcntdoc;

public class QydiskFileUtil {
    public static boolean isDocFileItem(QyDiskProto.FileItem item) {
        if (item == null) {
            return false;
        }
        // The three code sets do not overlap, so at most one check matches; an unlisted fileType
        // gives false.
        return isWordFileItem(item) || isExcelFileItem(item) || isCollectFileItem(item);
    }

    public static boolean isWordFileItem(QyDiskProto.FileItem item) {
        if (item == null) {
            return false;
        }
        return item.fileType == 10 || item.fileType == 20 || item.fileType == 22 || item.fileType == 12;
    }

    public static boolean isExcelFileItem(QyDiskProto.FileItem item) {
        if (item == null) {
            return false;
        }
        return item.fileType == 11 || item.fileType == 13 || item.fileType == 21 || item.fileType == 23;
    }

    public static boolean isCollectFileItem(QyDiskProto.FileItem item) {
        return item.fileType == 30 || item.fileType == 31;
    }

    public static Tcntdoc.QQDocItem buildDocItemFromFileItem(QyDiskProto.FileItem item) {
        if (item == null) {
            return null;
        }
        Tcntdoc.QQDocItem qqDocItem = new Tcntdoc.QQDocItem();
        qqDocItem.docid = item.docId;
        qqDocItem.docShareCode = item.shareCode;
        // Collection items take their main url from formUrl and all others from docUrl; formUrl is
        // still copied separately below.
        if (isCollectFileItem(item)) {
            qqDocItem.url = item.formUrl;
        } else {
            qqDocItem.url = item.docUrl;
        }
        qqDocItem.formShareUrl = item.formShareUrl;
        qqDocItem.formUrl = item.formUrl;
        qqDocItem.desc = item.desc;
        qqDocItem.title = item.name;
        qqDocItem.creatorId = item.createrVid;
        // The creator flag is compared against the account current at build time, so a later
        // account switch does not update it.
        qqDocItem.iscreator = item.createrVid == AccountUtil.getCurrentVid();
        // Doctype defaults to 0 for word-style and unmatched types. For example, fileType 30 gives
        // 2, 21 gives 1, and 10 gives 0.
        qqDocItem.doctype = 0;
        if (isCollectFileItem(item)) {
            qqDocItem.doctype = 2;
        } else if (isExcelFileItem(item)) {
            qqDocItem.doctype = 1;
        }
        return qqDocItem;
    }
}
