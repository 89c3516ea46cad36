/*
 * Offers a two-entry menu for a live's replay: watching opens the replay address in the in-app web
 * page, and deleting asks for confirmation before requesting removal of the playback. Two detail
 * responses are held: the delete request takes its living id from detail, while the owner check
 * reads the vid from rsp. A successful delete hides the replay entry on the activity, and a failed
 * one shows the server's message as a short toast.
 */
package com.tencent.wework.cloud_live.liveappointment

import android.content.DialogInterface
import android.view.View
import android.widget.Toast
import com.veltevio.wxwork.R
import com.tencent.wework.common.controller.DialogListData
import com.tencent.wework.common.utils.BaseDialogUtil
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.common.views.CustomListDialog
import com.tencent.wework.common.web.JsWebLauncher
import com.tencent.wework.foundation.logic.GroupLiveService
import com.tencent.wework.foundation.model.pb.GroupliveCgi
import com.tencent.wework.login.api.IAccount

class LiveReplayClickListener(private val liveId: Long, private val addr: String,
                              private val detail: GroupliveCgi.GetLivingDetailRsp,
                              private val activity: LiveAppointmentDetailActivity,
                              private val rsp: GroupliveCgi.GetLivingDetailRsp) : View.OnClickListener {
    override fun onClick(v: View) {
        val listData: MutableList<DialogListData> = ArrayList()
        // The ids 0 and 1 given here are the values the item handler switches on, so reordering or
        // adding entries needs matching branches there.
        listData.add(DialogListData(WwUtil.getString(R.string.cloud_live_watch_now), 0))
        listData.add(DialogListData(WwUtil.getString(R.string.common_delete), 1))
        BaseDialogUtil.showListDialog(activity, WwUtil.getString(R.string.cloud_live_replay_dialog_title), listData, object : CustomListDialog.IListDialogItemClickLisener{
            override fun onListItemClick(itemData: DialogListData) {
                when(itemData.mItemId) {
                    0 -> {
                        val param = JsWebLauncher.Param()
                        param.hideCollect = false
                        val account = IAccount.get()
                        // The living id is attached only when the signed-in account's vid equals
                        // the live's vid, so other viewers open the page without it.
                        if (account.currentVid == rsp.liveConfig.vid) {
                            param.livingId = liveId.toString()
                        }
                        param.urlString = addr
                        param.shouldHideTopBarWhenLandscape = true
                        val intent = JsWebLauncher.obtainIntent(activity, param)
                        WwUtil.startActivitySafely(activity, intent)
                    }
                    1 -> {
                        BaseDialogUtil.showCommonDialog(activity, null, WwUtil.getString(R.string.cloud_live_delete_live_reply_confirm), WwUtil.getString(R.string.common_delete), WwUtil.getString(R.string.app_cancel), DialogInterface.OnClickListener { dialog, which ->
                            when (which) {
                                // Cancel only closes the dialog, and no request is sent.
                                DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                                DialogInterface.BUTTON_POSITIVE -> {
                                    val req = GroupliveCgi.DeleteReplayReq()
                                    req.livingid = detail.liveConfig.livingId
                                    GroupLiveService.getGroupLiveService().DeleteLivePlayback(req, object : GroupLiveService.DeleteLivePlaybackCallback{
                                        // This rsp parameter shadows the class field of the same
                                        // name, so inside the callback rsp means the delete reply.
                                        override fun onResult(
                                            errorcode: Int,
                                            errmsg: String?,
                                            rsp: GroupliveCgi.DeleteReplayRsp?
                                        ) {
                                            if (errorcode == 0) {
                                                // The replay view is looked up by id when the reply
                                                // arrives, so that id must exist in the activity's
                                                // layout.
                                                val replayView = activity.findViewById<ConfigurableTextView>(R.id.live_relpy)
                                                replayView.visibility = View.GONE
                                            } else {
                                                ToastUtil.showToast(errmsg, Toast.LENGTH_SHORT)
                                            }
                                        }

                                    })
                                }
                            }
                        })
                    }
                }
            }
        })
    }
}
