/*
 * Resolves display data for a business id from the corp app detail cached by OpenApiEngine,
 * falling back to caller defaults, and applies it to a message item's bottom bar. The name,
 * description and image URL lookups each read the cache on their own and log their result.
 * setMsgViewBottomIconAndText first shows the local icon with the resolved name, then asks Glide
 * for the image URL and swaps in the loaded drawable when it arrives.
 */
package com.tencent.wework.common.utils;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.controller.imageloader.glide.GlideImgLoader;
import com.tencent.wework.common.controller.imageloader.glide.NotHandleLoadFailedListener;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.msg.views.MessageListBaseItemView;
import com.tencent.wework.setting.model.AppItemData;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi;

public class SystemAppUtils {
    private static final String TAG = "SystemAppUtils";

    /**
     * Returns "" when no detail is cached for the id; otherwise the detail's imgid bytes run
     * through StringUtil.utf8String.
     */
    public static String getImageUrlByBusinessId(long businessId) {
        String imageUrl = "";

        WwOpenapi.WSNewCorpAppDetail appDetail = OpenApiEngine.getCachedOneCorpAppDetail(businessId);
        if (appDetail != null) {
            imageUrl = StringUtil.utf8String(appDetail.imgid);
        }

        WwLog.i(TAG, "getImageUrlByBusinessId businessId", businessId, imageUrl);
        return imageUrl;
    }

    /**
     * A cache miss also keeps defaultName. Example: a cached system app named "X" with default "Y"
     * returns "X"; the same app with an empty server name returns "Y".
     */
    public static String getNameByBusinessId(long businessId, String defaultName) {
        String ret = defaultName;

        // 只有系统应用才用后台下发的名称覆盖默认名称，下发为空时保留默认名称
        WwOpenapi.WSNewCorpAppDetail appDetail = OpenApiEngine.getCachedOneCorpAppDetail(businessId);
        if (appDetail != null) {
            if(AppItemData.isSystemApp(appDetail.appFlag)){
                String nameFromSever = StringUtil.utf8String(appDetail.name);
                WwLog.i(TAG, "getNameByBusinessId businessId", businessId, "后台下发", nameFromSever);

                if (!TextUtils.isEmpty(nameFromSever)) {
                    ret = nameFromSever;
                }
            }


        }

        WwLog.i(TAG, "getNameByBusinessId businessId", businessId, "defaultName", defaultName, "ret", ret);
        return ret;
    }

    /**
     * Unlike getNameByBusinessId, any cached detail wins with no app-flag or emptiness check, so
     * an empty server description replaces defaultName; only a cache miss keeps the default.
     */
    public static String getDescByBusinessId(long businessId, String defaultName) {
        String ret = defaultName;

        // 有后台下发的应用详情时，直接使用其中的描述
        WwOpenapi.WSNewCorpAppDetail appDetail = OpenApiEngine.getCachedOneCorpAppDetail(businessId);
        if (appDetail != null) {
            String descFromSever = StringUtil.utf8String(appDetail.desc);
            WwLog.i(TAG, "getDescByBusinessId businessId", businessId, "后台下发", descFromSever);
            ret = descFromSever;
        }

        WwLog.i(TAG, "getDescByBusinessId businessId", businessId, "defaultName", defaultName, "ret", ret);
        return ret;
    }

    /**
     * Does nothing when itemView or its bottom bar is null. The bar is filled synchronously with
     * iconResId and the resolved name, so text and an icon show while the image loads.
     */
    public static void setMsgViewBottomIconAndText(final MessageListBaseItemView itemView, int iconResId, final long businessId, final int nameStrResId) {
        if (itemView != null && itemView.getBottomBar(true) != null) {
            itemView.getBottomBar(true).setContent(iconResId, getNameByBusinessId(businessId, WwUtil.getString(nameStrResId)));

            // 后台图标下发的话，加载后台下发图标
            final String imageUrl = getImageUrlByBusinessId(businessId);

            // 使用NotHandleLoadFailedListener，由回调自行设置底栏图标
            GlideImgLoader.buildRequest(itemView.getContext() ,imageUrl, iconResId, 3, new NotHandleLoadFailedListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Acts only on a non-null drawable and resolves the name again so the text
                    // matches what was set above; returning false on both paths leaves Glide to
                    // carry on with its normal target handling.
                    if (drawable == null) {
                        return false;
                    }

                    // Any Throwable while updating the bar is swallowed, so a failed update leaves
                    // the local icon in place.
                    try {
                        itemView.getBottomBar(true).setContent(drawable, getNameByBusinessId(businessId, WwUtil.getString(nameStrResId)));
                    } catch (Throwable e) {
                    }

                    return false;
                }
            }).submit();
        }
    }
}
