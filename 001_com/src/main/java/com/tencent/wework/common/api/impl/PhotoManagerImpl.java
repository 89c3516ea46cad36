/*
 * Opens image URLs in the shared image pager. A preview can start from either an index or a URL,
 * and the URL is resolved to the position of its first equal entry.
 */
package com.tencent.wework.common.api.impl;

import android.app.Activity;

import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.api.media.PhotoManager;
import com.tencent.wework.common.controller.CommonImagePagerActivity;

public class PhotoManagerImpl implements PhotoManager {
    @Override
    public boolean previewImage(Activity activity, String[] urls, String current) {
        // The default index is 0, which is used when current is null or not found.
        int currentIndex = 0;
        if (current != null) {
            int i = 0;
            while (true) {
                if (i >= urls.length) {
                    break;
                } else if (TextUtil.equalsString(urls[i], current)) {
                    currentIndex = i;
                    break;
                } else {
                    i++;
                }
            }
        }
        return previewImage(activity, urls, currentIndex);
    }

    @Override
    public boolean previewImage(Activity activity, String[] urls, int currentIndex) {
        CommonImagePagerActivity.startCommonImagePagerActivity(activity, 0, urls, currentIndex, false, null, false);
        // Always reports true once the pager launch has been requested.
        return true;
    }

    @Override
    public int getPriority() {
        return 1;
    }
}
