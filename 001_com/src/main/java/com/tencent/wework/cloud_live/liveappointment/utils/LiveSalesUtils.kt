/*
 * Helpers for live sales features. They open a product album's files in the image viewer and
 * launch a mini-program at a given path. They also remember, per project, whether the pay-limit
 * dialog was already shown. That flag is a boolean in the single-process common config, keyed by
 * project id.
 */
package com.tencent.wework.cloud_live.liveappointment.utils

import android.content.Context

import com.tencent.android.support.util.StringUtil
import com.tencent.mm.api.IAppBrandLauncher
import com.tencent.wework.common.utils.ConfigFactory
import com.tencent.wework.foundation.model.pb.GroupliveCgi
import com.tencent.wework.foundation.model.pb.ProductAlbum
import com.tencent.wework.msg.controller.ShowImageController

/**
 * 销售追踪相关工具类
 */

object LiveSalesUtils {

    private const val TAG = "LiveSalesUtils"


    @JvmStatic
    fun jumpToProduct(context: Context, detail: ProductAlbum.ProductPictureAlbumDetail) {
        // The viewer opens at index 0, the first file of the album item.
        ShowImageController.startActivityByImagePath(detail.item?.files, 0)
    }

    @JvmStatic
    fun jumpToWxApp(context: Context, folderItem: GroupliveCgi.WxaAppInfo) {
        // The appid and realPath bytes are converted with utf8String before the mini-program
        // launch is built.
        IAppBrandLauncher.get().obtain(StringUtil.utf8String(folderItem.appid))
                .enterPath(StringUtil.utf8String(folderItem.realPath))
                .launch(context)
    }

    /**
     * 标记当前直播是否已弹出过付费限制弹框
     */
    @JvmStatic
    fun savePayLimitDialogShown(projectId: String, shown: Boolean) {
        ConfigFactory.getInstance().commonConfig_SingleProcess.setBoolean(getPayLimitShownKey(projectId), shown)
    }

    /**
     * 查询当前直播是否已弹出过付费限制弹框
     */
    @JvmStatic
    fun getPayLimitDialogShown(projectId: String): Boolean {
        // Defaults to false, so a project with no stored flag counts as not yet shown.
        return ConfigFactory.getInstance().commonConfig_SingleProcess.getBoolean(getPayLimitShownKey(projectId), false)
    }

    @JvmStatic
    fun getPayLimitShownKey(projectId: String): String? {
        // For example, projectId "abc" gives the key "pay_limit_shown_abc".
        return "pay_limit_shown_" + projectId
    }

}
