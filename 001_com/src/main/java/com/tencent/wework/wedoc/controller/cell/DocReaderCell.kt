/*
 * Binds one document reader (a WeDocViewer) to a list row: avatar, display name, optional time and
 * a click handler. The name gets an "at corp" suffix, coloured differently by viewer type, unless
 * the viewer belongs to the signed-in account's own corp or has no corp name. Tapping the row
 * loads the full User asynchronously, then either opens the contact detail page or shows a toast
 * for people with no relation to the current user. The two private helpers feed that click
 * decision.
 */
package com.tencent.wework.wedoc.controller.cell

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.veltevio.wxwork.R
import com.rockerhieu.emojicon.EmojiconTextView
import com.tencent.wecomponent.MK
import com.tencent.wework.common.list.BaseRecyclerCell
import com.tencent.wework.common.list.BaseViewHolder
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.CommonExternalContactDisplayView
import com.tencent.wework.common.views.PhotoImageView
import com.tencent.wework.contact.controller.ContactDetailActivity
import com.tencent.wework.contact.model.UserManager
import com.tencent.wework.contact.model.UserSceneType
import com.tencent.wework.login.api.IAccount
import com.tencent.wework.msg.config.WwMsgConfig
import com.tencent.wework.wedoc.model.WeDocViewer
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback
import com.tencent.weworklocal.foundation.logic.ContactService
import com.tencent.weworklocal.foundation.logic.CorpGroupService
import com.tencent.weworklocal.foundation.model.User

class DocReaderCell constructor(data: WeDocViewer) : BaseRecyclerCell<WeDocViewer?>(data) {
    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        return inflateLayout(R.layout.online_reader_user_item, parent)
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder) {
        val giveMeAView: View = viewHolder.itemView

        // data is asserted non-null here and everywhere below, so binding a cell created with null
        // data throws.
        giveMeAView.findViewById<PhotoImageView>(R.id.avatar).setContact(data!!.iconurl)
        // Only these two type strings set the name; any other type leaves the name view unchanged
        // by this bind.
        if (data!!.type == "VID_TYPE_WEWORK") {
            if (!data!!.corpId.isNullOrEmpty()) {
                val corpId = IAccount.get().corpId
                val dataCorpId: String? = data!!.corpId
                // corpId is parsed with toLong, so a non-numeric corpId throws; a matching id
                // means the viewer is in the current corp and gets no suffix.
                if (null != dataCorpId && corpId == dataCorpId.toLong()) {
                    giveMeAView.findViewById<CommonExternalContactDisplayView>(R.id.name).setText(data!!.show_name)
                } else {
                    if (!data!!.corp_name.isNullOrEmpty()) {
                        // Suffix is the shared "at" string followed by the corp name, shown in the
                        // outer-name colour for this type and in the green text colour for the GID
                        // type below.
                        val sbc = TextUtils.concat(WwUtil.getString(R.string.common_sbc_at), data!!.corp_name)
                        giveMeAView.findViewById<CommonExternalContactDisplayView>(R.id.name).setText(data!!.show_name, sbc)
                        giveMeAView.findViewById<CommonExternalContactDisplayView>(R.id.name).setRightTextColor(WwUtil.getColor(R.color.outer_name_suffix))
                    } else {
                        giveMeAView.findViewById<CommonExternalContactDisplayView>(R.id.name).setText(data!!.show_name)
                    }
                }
            } else {
                giveMeAView.findViewById<CommonExternalContactDisplayView>(R.id.name).setText(data!!.show_name)
            }

        } else if (data!!.type == "VID_TYPE_WEWORK_GID") {
            if(!data!!.corp_name.isNullOrEmpty()) {
                val sbc = TextUtils.concat(WwUtil.getString(R.string.common_sbc_at), data!!.corp_name)
                giveMeAView.findViewById<CommonExternalContactDisplayView>(R.id.name).setText(data!!.show_name, sbc)
                giveMeAView.findViewById<CommonExternalContactDisplayView>(R.id.name).setRightTextColor(WwUtil.getColor(R.color.wechat_green_text_color))
            } else {
                giveMeAView.findViewById<CommonExternalContactDisplayView>(R.id.name).setText(data!!.show_name)
        }
        }
        giveMeAView.findViewById<EmojiconTextView>(R.id.time).visibility = if (data!!.time == null) View.GONE else View.VISIBLE
        data!!.time?.let {
            giveMeAView.findViewById<EmojiconTextView>(R.id.time).text = it
        }

        giveMeAView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The lookup is asynchronous; vid must parse as a Long or the click throws before
                // any request is made.
                UserManager.getUserByIdWithScene(longArrayOf(data!!.vid.toLong()),
                        UserSceneType(11, 0L),
                        object : IGetUserByIdCallback {
                            override fun onResult(errorCode: Int, users: Array<out User>?) {
                                // Any non-zero error code does nothing, with no toast or
                                // navigation.
                                if (errorCode == 0) {
                                    // Assumes a non-null, non-empty result when errorCode is 0.
                                    val user = users!![0]
                                    val attribute = getExtraContactAttribute(user)
                                    // Users the current user has no relation to only get a toast instead of the detail page
                                    if (!isCurrentUserCircleCorpUser(user)
                                            && !WwMsgConfig.isCustomerServiceVid(user.remoteId)
                                            && !User.isInnerCustomerServer(user.remoteId)
                                            && !IAccount.get().isCurrentEnterpriseUser(user)
                                            && !ContactService.getService().IsContactAdded(user.remoteId) && attribute != 4) {
                                        ToastUtil.showImageToast(WwUtil.getString(R.string.we_doc_is_stranger), R.drawable.doc_toast_info)
                                    } else {
                                        ContactDetailActivity.start(null, user)
                                    }


                                }
                            }

                        })


            }

        })
    }

    /**
     * True only when the user exists, an account profile is present and the corp group service
     * reports the user as a member of the group.
     */
    private fun isCurrentUserCircleCorpUser(user: User?): Boolean {
        if (user != null && MK.service(IAccount::class.java).isProfileExist() && CorpGroupService.getService()!!
                        .IsExistInGroup(user)) {
            return true
        }

        return false
    }

    /**
     * Falls back to 0 whenever the user, info or extras is null.
     */
    private fun getExtraContactAttribute(user: User?): Int {
        return user?.info?.extras?.attribute ?: 0
    }

    companion object {
        private val TAG = "OnlineReaderCell"
    }
}
