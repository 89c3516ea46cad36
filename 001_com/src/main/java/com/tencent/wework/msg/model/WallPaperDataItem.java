/*
 * Describes one chat background option: either a server-supplied WallPaperPic with a download
 * status and progress, or a built-in entry, which is a drawable resource or the plain default
 * color. Built-in entries start out downloaded and unselected; only newInstance sets wallPaperPic
 * and progress.
 */
package com.tencent.wework.msg.model;

import com.tencent.wework.common.utils.StringUtil;
import com.tencent.weworklocal.foundation.model.pb.WwAllconfig;

/**
 * 描述: 接口返回的背景
 */
public final class WallPaperDataItem {
    /**
     * Values stored in status; both built-in factories start at STATUS_DOWNLOADED_AND_UN_SELECTED.
     */
    public static final int STATUS_UN_DOWNLOADED = 1;
    public static final int STATUS_DOWNLOADING = 2;
    // 已下载、未选中
    public static final int STATUS_DOWNLOADED_AND_UN_SELECTED = 3;
    // 已下载、已选中
    public static final int STATUS_SELECTED = 4;

    public static WallPaperDataItem newInstance(WwAllconfig.WallPaperPic wallPaperPic, int status, float progress) {
        WallPaperDataItem item = new WallPaperDataItem();
        item.wallPaperPic = wallPaperPic;
        item.status = status;
        item.progress = progress;
        item.isInnerBuild = false;
        return item;
    }

    /**
     * resId refers to a built-in picture; wallPaperPic stays null, so toString prints no url.
     */
    public static WallPaperDataItem newDefaultInstance(int resId) {
        WallPaperDataItem item = new WallPaperDataItem();
        item.isInnerBuild = true;
        item.status = STATUS_DOWNLOADED_AND_UN_SELECTED;
        item.resId = resId;
        return item;
    }

    /**
     * isDefaultColor marks the entry with neither a picture nor a resId, which stays 0.
     */
    public static WallPaperDataItem newDefaultInstance(){
        WallPaperDataItem item = new WallPaperDataItem();
        item.isInnerBuild = true;
        item.isDefaultColor = true;
        item.status = STATUS_DOWNLOADED_AND_UN_SELECTED;
        return item;
    }

    private WallPaperDataItem(){}

    public WwAllconfig.WallPaperPic wallPaperPic;

    public float progress;

    public boolean isDefaultColor;
    public boolean isInnerBuild;

    public int status;

    public int resId;

    /**
     * Prints only the url, status and isInnerBuild; progress and resId are left out.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if(wallPaperPic != null){
            sb.append(" url: ");
            sb.append(StringUtil.getStringFromUTF8Chars(wallPaperPic.wallpaperUrl));
        }
        sb.append(" status: ");
        sb.append(status);
        sb.append(" isInnerBuild: ");
        sb.append(isInnerBuild);
        return sb.toString();
    }
}
