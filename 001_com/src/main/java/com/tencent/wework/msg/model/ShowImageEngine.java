/*
 * Keeps one process-wide instance holding two lists of image-viewer entries, chosen by a type
 * argument (2 picks the path list, any other value the image list), plus one backed-up Intent.
 * Callers store a list with updateImageDataList and read it back later with getImageDataList. The
 * typed getter returns a copy, while the untyped one returns the stored list itself. Static
 * helpers turn forwarded messages and video messages into such entries, filtering the forwarded
 * ones by fixed content-type sets.
 */
package com.tencent.wework.msg.model;

import android.content.Intent;

import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.controller.FileDownloadEngine;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.foundation.model.pb.WwRichmessage;
import com.tencent.wework.msg.api.IShowImageData;

import java.util.ArrayList;
import java.util.List;

public class ShowImageEngine {
    private static final String TAG = "ShowImageEngine";

    // 单例
    private static volatile ShowImageEngine sInstance = null;

    /**
     * Never null: init fills both fields, and each update method swaps a null argument for an
     * empty list.
     */
    private List<IShowImageData> mImageDataList = null;
    private List<IShowImageData> mImagePathDataList = null;

    // 备份的Intent
    private Intent mBackUpIntent = null;

    /*
     * singleton
     */
    public static ShowImageEngine getInstance() {
        if (sInstance == null) {
            synchronized (ShowImageEngine.class) {
                if (sInstance == null) {
                    sInstance = new ShowImageEngine();
                }
            }
        }

        return sInstance;
    }

    private ShowImageEngine() {
        init();
    }

    private void init() {
        mImageDataList = new ArrayList<IShowImageData>();
        mImagePathDataList = new ArrayList<IShowImageData>();
    }

    /**
     * Stores the caller's list by reference, so the caller's later changes show up here. It always
     * targets the image list.
     */
    public void updateImageDataList(List<IShowImageData> list) {
        if (list == null) {
            list = new ArrayList<IShowImageData>();
        }
        mImageDataList = list;
    }

    /**
     * Returns the stored list itself, unlike getImageDataList(int), which copies it.
     */
    public List<IShowImageData> getImageDataList() {
        return mImageDataList;
    }

    // type为2时更新图片路径列表,否则更新图片列表
    public void updateImageDataList(List<IShowImageData> list, int type) {
        if (list == null) {
            list = new ArrayList<IShowImageData>();
        }

        if (type != 2) {
            mImageDataList = list;
        } else {
            mImagePathDataList = list;
        }
    }

    // 返回列表副本 防止对mImageDataList的引用造成其它影响
    public List<IShowImageData> getImageDataList(int type) {
        List<IShowImageData> list = null;

        if (type != 2) {
            list = new ArrayList<IShowImageData>(mImageDataList);
        } else {
            list = new ArrayList<IShowImageData>(mImagePathDataList);
        }

        return list;
    }

    /**
     * Keeps an entry only when it has the file extension, its content type is in the file set, and
     * FileDownloadEngine can preview its file-name extension as an image. Every kept entry gets
     * the same position; null input gives an empty list.
     */
    public static List<IShowImageData> revertForwardMessageToShowImageDataFile(List<WwRichmessage.ForwardMessage> forwardList, int position) {
        ArrayList<IShowImageData> dataList = new ArrayList<IShowImageData>();
        if (forwardList == null) {
            return dataList;
        }
        for (WwRichmessage.ForwardMessage forwardMessage : forwardList) {
            WwRichmessage.FileMessage message = forwardMessage.getExtension(WwRichmessage.fILEMESSAGE);
            if (message == null) {
                continue;
            }

            int type = forwardMessage.contenttype;
            if (!isContentTypeFile(type)
                    || !FileDownloadEngine.isImageTypeCanPreview(FileUtil.getFileExtName(StringUtil.utf8String(message.fileName)))) {
                continue;
            }
            ForwardMessageShowImageData data = new ForwardMessageShowImageData(forwardMessage, message, position);
            dataList.add(data);
        }

        return dataList;
    }

    /**
     * Needs the same file extension on the forwarded message as the file variant, but filters only
     * by the image content-type set, with no check of the file name.
     */
    public static List<IShowImageData> revertForwardMessageToShowImageDataImage(List<WwRichmessage.ForwardMessage> forwardList, int position) {
        ArrayList<IShowImageData> dataList = new ArrayList<IShowImageData>();
        if (forwardList == null) {
            return dataList;
        }
        for (WwRichmessage.ForwardMessage forwardMessage : forwardList) {
            WwRichmessage.FileMessage message = forwardMessage.getExtension(WwRichmessage.fILEMESSAGE);
            if (message == null) {
                continue;
            }

            int type = forwardMessage.contenttype;
            if (!isContentTypeImage(type)) {
                continue;
            }
            ForwardMessageShowImageData data = new ForwardMessageShowImageData(forwardMessage, message, position);
            dataList.add(data);
        }

        return dataList;
    }

    /**
     * Converts every video without filtering, passing each message's own flags along with the
     * shared position.
     */
    public static List<IShowImageData> convertVideoToShowImageData(List<WwRichmessage.VideoMessage> forwardList, int position) {
        ArrayList<IShowImageData> dataList = new ArrayList<IShowImageData>();
        if (forwardList == null) {
            return dataList;
        }
        for (WwRichmessage.VideoMessage forwardMessage : forwardList) {
            VideoMessageShowImageData data = new VideoMessageShowImageData(forwardMessage, position, forwardMessage.flags);
            dataList.add(data);
        }
        return dataList;
    }

    /**
     * Holds one Intent at a time; a new backup replaces the previous one.
     */
    public void backupIntent(Intent i) {
        mBackUpIntent = i;
    }

    public Intent getBackUpIntent() {
        return mBackUpIntent;
    }

    /**
     * Membership test over eight fixed codes. For example, 8 or 221 gives true, while 1 (an image
     * code) gives false.
     */
    public static boolean isContentTypeFile(int type) {
        if (type == 3
                || type == 8
                || type == 15
                || type == 34
                || type == 20
                || type == 221
                || type == 49
                || type == 102) {
            return true;
        }
        return false;
    }

    /**
     * Image code set, sharing no code with the file or video sets; it is private, so only the
     * image converter here uses it.
     */
    private static boolean isContentTypeImage(int type) {
        if (type == 1
                || type == 7
                || type == 14
                || type == 63
                || type == 19
                || type == 48
                || type == 101) {
            return true;
        }
        return false;
    }

    /**
     * Six video codes, for example 23 or 103. convertVideoToShowImageData does not consult this
     * set, since it takes its inputs unfiltered.
     */
    public static boolean isContentTypeVideo(int type) {
        if (type == 5
                || type == 17
                || type == 23
                || type == 22
                || type == 51
                || type == 103) {
            return true;
        }

        return false;
    }
}
