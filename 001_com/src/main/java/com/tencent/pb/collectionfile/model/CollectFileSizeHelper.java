/*
 * Enforces a 500 MB cap on files being favorited. isSingleFileTooLarge checks per-file sizes of
 * content-type-6 entities first, then the entity's total size, and on the first hit shows an OK
 * dialog with the matching message and returns true. getSizeValidMsgList keeps only the messages
 * at or under the cap.
 */
package com.tencent.pb.collectionfile.model;

import android.app.Activity;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.MessageItem;

import java.util.ArrayList;
import java.util.List;

public class CollectFileSizeHelper {

    /**
     * 500 * 1024 * 1024 = 524,288,000 bytes, which fits in an int and widens when compared with
     * long sizes.
     */
    public static final int SINGLE_FILE_MAX_SIZE = 500 * 1024 * 1024;// 500M

    /**
     * 被收藏文件或视频超过大小上限500M时弹窗提示，返回是否超限
     */
    public static boolean isSingleFileTooLarge(final CollectionEntity collectionEntity, Activity activity) {
        String errorText;
        // The per-file check runs first, so a content-type-6 entity gets the chat-specific message
        // even when its total also exceeds the cap.
        if (isChatMessageContainsLargeFile(collectionEntity)) {// 一次性收藏且聊天中有文件超过500M
            errorText = WwUtil.getString(R.string.favorite_chat_file_too_large_fail);
        } else if (collectionEntity.mFileTotalSize > SINGLE_FILE_MAX_SIZE) {// 文件或视频超过500M
            errorText = WwUtil.getString(R.string.favorite_single_file_too_large_fail);
        } else {
            errorText = null;
        }

        if (errorText != null) {
            DialogUtil.showCommonDialog(activity, null, errorText,
                    WwUtil.getString(R.string.common_ok), null);
            return true;
        }
        return false;
    }

    /**
     * 一次性收藏逐条file大小判断
     */
    private static boolean isChatMessageContainsLargeFile(final CollectionEntity collectionEntity) {
        // Other content types, or a null size list, count as not too large, and so does an empty
        // list.
        if (collectionEntity.mContentType != 6
                || collectionEntity.mFileSizeList == null)
            return false;

        for (Long fileSize : collectionEntity.mFileSizeList) {
            if (fileSize > SINGLE_FILE_MAX_SIZE)
                return true;
        }
        return false;
    }

    public static List<MessageItem> getSizeValidMsgList(List<MessageItem> selectedMessageList) {
        List<MessageItem> validItemList = new ArrayList<>();
        if (selectedMessageList != null) {
            for (MessageItem item : selectedMessageList) {
                // A file of exactly 524,288,000 bytes is kept, and a null input yields an empty
                // list rather than null.
                if (item.getFileSize() <= SINGLE_FILE_MAX_SIZE) {
                    validItemList.add(item);
                }
            }
        }
        return validItemList;
    }
}
