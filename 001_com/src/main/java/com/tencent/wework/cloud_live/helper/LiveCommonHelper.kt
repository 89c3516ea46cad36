/*
 * Merges a response's watcher list with watchers decoded from a notification, and picks a logo
 * drawable from the anchor or audience engine's living config. Both functions are stateless and
 * read only their arguments and the engine singletons.
 */
package com.tencent.wework.cloud_live.helper

import com.veltevio.wxwork.R
import com.tencent.android.support.util.Log
import com.tencent.wework.cloud_live.audience.LiveAudienceRoomEngine
import com.tencent.wework.cloud_live.trtc.LiveVideoEngine
import com.tencent.wework.cloud_live.trtc.utils.LivingUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.foundation.model.pb.Gap
import com.tencent.wework.foundation.model.pb.GroupliveCgi

object LiveCommonHelper {

    private const val TAG = "LiveCommonHelper"

    /**
     * Returns null for notify types other than 2 or 3.
     */
    fun getWatchers(resp: GroupliveCgi.GetLivingOnlineRsp, message: Gap.LiveNotifyMessage): Array<GroupliveCgi.Watcher>? {
        val newWatcheres = ArrayList<GroupliveCgi.Watcher>()
        newWatcheres.addAll(resp.watchers)

        val removedWatcheres = ArrayList<GroupliveCgi.Watcher>()
        try {
            // If decoding fails, the decoded list stays empty, so type 2 returns the response
            // unchanged and type 3 removes nobody.
            removedWatcheres.addAll(GroupliveCgi.LiveWatcherList.parseFrom(message.data).watchers)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Log.d(TAG, "getWatchers", message.notifyType, WwUtil.getSize(resp.watchers), removedWatcheres.size, removedWatcheres.takeIf { it.size > 0 }?.get(0)?.id)
        // 涨人
        if (message.notifyType == 2) {
            // Decoded watchers go ahead of the response's watchers, and duplicate ids are kept.
            newWatcheres.addAll(0, removedWatcheres)
            return newWatcheres.toTypedArray()
        } else if (message.notifyType == 3) {
            val removeWatcherIds = removedWatcheres.map { it.id }
            // Matches by id only, so response ids a, b, c minus decoded b gives a, c.
            return newWatcheres.filter { !removeWatcherIds.contains(it.id) }.toTypedArray()
        }
        return null
    }


    fun getWeAppLogoId(isAnchor: Boolean):Int{
        val livingConfig = if (isAnchor) {
            LiveVideoEngine.getInstance().livingConfig
        } else {
            LiveAudienceRoomEngine.getInstance().livingConfig
        }

        // Sales info takes precedence over isCorpTraining, which takes precedence over the default
        // logo.
        val id = if (LivingUtil.checkHasLivingSalesInfo(livingConfig)) {
            //有小程序打开入口
            R.drawable.cloud_live_weapp_sales_enter
        } else if (LiveAbilityHelper.isCorpTraining(isAnchor)) {
            R.drawable.cloud_live_weapp_enter_watch_logo
        } else {
            R.drawable.cloud_live_weapp_logo
        }
        return  id
    }
}
