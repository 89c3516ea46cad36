/*
 * Binds a document share-apply card message into a chat list row and turns the approve and reject
 * buttons into task-card click reports. updateDataItem decodes the card and its extra info, fills
 * the applicant name, document and reason fields, and picks which buttons and permission options
 * to show. The local key chosen from the permission menu is captured by the approve listener, so a
 * later choice in the list dialog changes what approve sends. The two click handlers share one
 * in-flight flag per bind, and onItemClick hands the item to the detail activity through a static
 * field before starting it.
 */
package com.tencent.wework.msg.views

import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.veltevio.wxwork.R
import com.tencent.android.support.util.Log
import com.tencent.android.support.util.StringUtil
import com.tencent.pb.common.network.NetworkUtil
import com.tencent.wework.common.controller.SuperActivity
import com.tencent.wework.common.utils.BaseDialogUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.CommonExternalContactDisplayView
import com.tencent.wework.common.views.PhotoImageView
import com.tencent.wework.login.api.IAccount
import com.tencent.wework.msg.api.IMsgItem
import com.tencent.wework.msg.model.ConversationEngine
import com.tencent.wework.msg.model.ConversationItem
import com.tencent.wework.msg.model.DocShareApplyMessageItem
import com.tencent.wework.msg.model.MessageItem
import com.tencent.wework.wedoc.tcntdoc2.TcntDocShareApplyDetailActivity
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback
import com.tencent.weworklocal.foundation.model.User
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage

/**
 * Row view for a share-apply card; all binding work happens in updateDataItem, and the layouts
 * come from containerLayout and contentLayout.
 */
class MessageListDocShareApplyItemView(context: Context) :
    MessageListCommonItemView<DocShareApplyMessageItem>(context) {

    /**
     * Holds the permission label's own text colors, saved the first time a single-option menu
     * forces that label black, so a later bind of this same view with a multi-option menu can
     * restore them; it stays null until that first single-option bind.
     */
    private var permTypeColors: ColorStateList? = null

    override fun initView() {
        super.initView()
    }

    override fun containerLayout(): Int {
        return R.layout.message_list_item_container_layout
    }

    override fun contentLayout(): Int {
        return R.layout.message_list_doc_share_apply_msg_layout
    }

    override fun getType(): Int {
        return 231
    }

    override fun isSupportItemLongClick(): Boolean {
        return false
    }

    /**
     * Rebuilds the whole row on each call: it looks up the child views, decodes the card, and
     * resets visibility before applying this card's buttons, menu and finish state. Nothing is
     * bound if the item or its card message is null, and only the highlight call at the end still
     * runs.
     */
    override fun updateDataItem(
        conversationItem: ConversationItem?,
        messageItem: MessageItem<*>?,
    ) {
        super.updateDataItem(conversationItem, messageItem)
        // Button key that approve will send: first the key of the visible approve button, then
        // replaced by the first menu option's key when the menu has options, and later by any
        // option picked in the dialog. The approve listener reads it at click time, not at bind
        // time.
        var menuKeySelected: ByteArray? = null
        val docShareItem = this.messageItem

        val photo = contentView().findViewById<PhotoImageView>(com.tencent.qmui.R.id.photo)
        val name = contentView().findViewById<CommonExternalContactDisplayView>(com.tencent.qmui.R.id.name)
        val docName = contentView().findViewById<TextView>(R.id.doc_name)
        val applyContent = contentView().findViewById<TextView>(R.id.apply_content)
        val applyPerm = contentView().findViewById<TextView>(R.id.apply_perm)
        val applyApprove = contentView().findViewById<TextView>(R.id.apply_approve)
        val applyPermArrow = contentView().findViewById<ImageView>(R.id.apply_perm_arrow)
        val applyReject = contentView().findViewById<TextView>(R.id.apply_reject)
        val applyDivision = contentView().findViewById<View>(R.id.apply_division)
        val applyResult = contentView().findViewById<TextView>(R.id.apply_result)
        val approveLayout = contentView().findViewById<LinearLayout>(R.id.approve_layout)
        val applyPermType = contentView().findViewById<TextView>(R.id.apply_perm_type)
        val applyPermLayout = contentView().findViewById<LinearLayout>(R.id.choose_perm_layout)

        if (docShareItem != null) {
            val cardMessage = docShareItem.getCardMessage()
            if (cardMessage != null) {
                // Extra info is decoded from the card's extraInfo bytes on every bind; it supplies
                // the applicant's corp id, corp name, vid and the title used in the chooser
                // dialog.
                val extras =
                    WwRichmessage.ShareApplyCardExtraInfo.parseFrom(cardMessage.extraInfo)
                photo.setContact(StringUtil.utf8String(cardMessage.imageUrl))
                // Applicant from the signed-in account's own corp: only the card title is shown,
                // with no suffix.
                if (IAccount.get().corpId != extras.applyCorpId) {
                    // 非本企业
                    val applyCorpName =
                        StringUtil.utf8String(extras.applyCorpName)
                    if (applyCorpName != null && applyCorpName.isNotEmpty()) {
                        // Inside this branch the corp ids already differ. An applicant that
                        // User.isWeixinXidUser accepts gets that tag in green, any other applicant
                        // "@" and the corp name.
                        if ((IAccount.get().corpId == extras.applyCorpId) || User.isWeixinXidUser(
                                extras.applyVid
                            )
                        ) {
                            if (User.isWeixinXidUser(extras.applyVid)) {
                                // 展示微信标签
                                val wechatTags = TextUtils.concat(
                                    WwUtil.getString(R.string.common_sbc_at),
                                    WwUtil.getString(R.string.common_wechat)
                                )
                                name.setText(StringUtil.utf8String(cardMessage.title), wechatTags)
                                name.setRightTextColor(WwUtil.getColor(R.color.wechat_green_text_color))
                            }
                        } else {
                            name.setText(StringUtil.utf8String(cardMessage.title), TextUtils.concat(WwUtil.getString(R.string.common_sbc_at), applyCorpName))
                            name.setRightTextColor(WwUtil.getColor(R.color.outer_name_suffix))
                        }
                    } else {
                        // Other corp but no corp name in the extras: title only, with no "@"
                        // suffix.
                        name.setText(StringUtil.utf8String(cardMessage.title))
                    }
                } else {
                    name.setText(StringUtil.utf8String(cardMessage.title))
                }

                // Document name, request reason and approval tips come straight from the card's
                // description, reason and approveTips fields.
                docName.text = StringUtil.utf8String(cardMessage.description)
                applyContent.text = StringUtil.utf8String(cardMessage.reason)
                applyPerm.text = StringUtil.utf8String(cardMessage.approveTips)
                // Hidden buttons are skipped, and among visible ones the last reject and the last
                // non-reject win. Example: buttons [approve A, approve B (hidden), reject R] give
                // approve A, reject R and an initial key of A.key.
                var approveButton: WwRichmessage.ShareApplyCard.Button? = null
                var rejectBtn: WwRichmessage.ShareApplyCard.Button? = null
                cardMessage.buttons.forEach {
                    if (!it.hide) {
                        if (it.isReject) {
                            rejectBtn = it
                        } else {
                            approveButton = it
                            menuKeySelected = it.key
                        }
                    }
                }
                // One flag per bind, shared by both listeners below, so a pending approve also
                // blocks reject until the callback runs; a fresh bind starts with a new flag set
                // to false.
                var reporting = false
                // All three are made visible first because the view may have been hidden by an
                // earlier bind; they are then hidden per missing button, and the divider is hidden
                // if either button is missing.
                applyApprove.visibility = View.VISIBLE
                applyDivision.visibility = View.VISIBLE
                applyReject.visibility = View.VISIBLE
                if (approveButton == null) {
                    applyApprove.visibility = View.GONE
                    applyDivision.visibility = View.GONE
                } else {
                    applyApprove.text = StringUtil.utf8String(approveButton!!.mobileName)
                    applyApprove.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            // Without a network the click only shows a notice and nothing is
                            // reported, so the in-flight flag stays clear.
                            if (!NetworkUtil.isNetworkConnected()) {
                                BaseDialogUtil.showCommonDialogNoCancelOutside(
                                    context, null,
                                    WwUtil.getString(R.string.wording_no_network_text),
                                    WwUtil.getString(R.string.common_ok), null, null
                                )
                                return
                            }
                            // Ignores repeat taps while a report from this bind is still pending.
                            if (reporting) {
                                return
                            }
                            reporting = true
                            val btn = WwOpenapi.ClickTaskcardBtn()
                            btn.taskId = cardMessage.taskId.toByteArray()
                            // Uses the current key, so an option picked in the permission dialog
                            // after binding is what gets reported.
                            btn.buttonKey = menuKeySelected
                            val conversationItemID =
                                ConversationItem.ConversationID.getTemp(messageItem?.message)
                            ConversationEngine.ReportStateAppTask1(
                                conversationItemID,
                                btn,
                                messageItem?.message,
                                object : ICommonStringCallback {
                                    // Runs on every result, success or not: it clears the
                                    // in-flight flag so the user can retry, dismisses any progress
                                    // dialog, and shows a dialog only for a non-zero error code.
                                    override fun onResult(errorCode: Int, errorMsg: String) {
                                        reporting = false
                                        SuperActivity.dismissProgress(context)
                                        Log.d(
                                            "MessageListBaseItemView",
                                            "error code ",
                                            errorCode
                                        )
                                        if (errorCode != 0) {
                                            // An empty server message falls back to the generic
                                            // "operation failed" text.
                                            val errorTip =
                                                if (errorMsg.isEmpty()) WwUtil.getString(
                                                    R.string.common_operate_failed
                                                ) else errorMsg
                                            BaseDialogUtil.showCommonDialog(
                                                context,
                                                null,
                                                errorTip,
                                                WwUtil.getString(R.string.confirm_dialog_ok),
                                                ""
                                            )
                                        }
                                    }
                                })
                        }

                    })
                }

                // A missing reject button hides both the reject text and the divider, even when
                // approve is shown.
                if (rejectBtn == null) {
                    applyReject.visibility = View.GONE
                    applyDivision.visibility = View.GONE
                } else {
                    applyReject.text = StringUtil.utf8String(rejectBtn!!.mobileName)
                    applyReject.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            if (!NetworkUtil.isNetworkConnected()) {
                                BaseDialogUtil.showCommonDialogNoCancelOutside(
                                    context, null,
                                    WwUtil.getString(R.string.wording_no_network_text),
                                    WwUtil.getString(R.string.common_ok), null, null
                                )
                                return
                            }
                            if (reporting) {
                                return
                            }
                            reporting = true
                            val btn = WwOpenapi.ClickTaskcardBtn()
                            btn.taskId = cardMessage.taskId.toByteArray()
                            // Reject always sends its own button key and ignores the permission
                            // menu selection.
                            btn.buttonKey = rejectBtn!!.key
                            val conversationItemID =
                                ConversationItem.ConversationID.getTemp(messageItem?.message)
                            ConversationEngine.ReportStateAppTask1(
                                conversationItemID,
                                btn,
                                messageItem?.message,
                                object : ICommonStringCallback {
                                    override fun onResult(errorCode: Int, errorMsg: String) {
                                        reporting = false
                                        SuperActivity.dismissProgress(context)
                                        Log.d(
                                            "MessageListBaseItemView",
                                            "error code ",
                                            errorCode
                                        )
                                        if (errorCode != 0) {
                                            val errorTip =
                                                if (errorMsg.isEmpty()) WwUtil.getString(
                                                    R.string.common_operate_failed
                                                ) else errorMsg
                                            BaseDialogUtil.showCommonDialog(
                                                context,
                                                null,
                                                errorTip,
                                                WwUtil.getString(R.string.confirm_dialog_ok),
                                                ""
                                            )
                                        }
                                    }
                                })
                        }
                    })
                }


                // Two or more options turn the permission label into a chooser with an arrow. With
                // an empty menu none of these branches runs, so the label, arrow and colors keep
                // the previous bind's state and the approve key stays the approve button's own.
                if (cardMessage.menu.size > 1) {
                    // Restores the colors saved by an earlier single-option bind of this view; if
                    // none were saved the label keeps its current colors.
                    permTypeColors?.let { applyPermType.setTextColor(it) }
                    applyPermArrow.visibility = View.VISIBLE
                    applyPermType.text = StringUtil.utf8String(cardMessage.menu[0].text)
                    applyPermLayout.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            // Option texts are rebuilt from the card at click time, so dialog
                            // index i maps directly to cardMessage.menu[i].
                            val typeList= ArrayList<String>()
                            cardMessage.menu.forEach {
                                typeList.add(StringUtil.utf8String(it.text))
                            }
                            // The dialog heading is formatted from the card title joined directly
                            // to the extras title, with no separator between them.
                            val docName = StringUtil.utf8String(cardMessage.title)+ StringUtil.utf8String(extras.title)
                            BaseDialogUtil.showCommonListDialog(
                                context,
                                //文档名
                                WwUtil.getString(R.string.tcnt_doc_share_apply_text, docName),
                                typeList,
                                DialogInterface.OnClickListener { di, i ->
                                    applyPermType.text = StringUtil.utf8String(cardMessage.menu[i].text)
                                    // The dialog choice updates both the visible label and the key
                                    // approve will send. Example: menu [view, edit]; picking index
                                    // 1 shows "edit", and the next approve reports edit's key.
                                    menuKeySelected = cardMessage.menu[i].key
                                }
                            )
                        }

                    })
                    // Until the user picks an option, the first option's key replaces the approve
                    // button's key set in the loop above.
                    menuKeySelected = cardMessage.menu[0].key
                }   else if (cardMessage.menu.size == 1) {
                    // Saves the original colors only once, before the first override, so repeated
                    // single-option binds don't store the forced black.
                    if (permTypeColors == null) permTypeColors = applyPermType.textColors
                    applyPermType.setTextColor(Color.parseColor("#000000"))
                    applyPermType.text = StringUtil.utf8String(cardMessage.menu[0].text)
                    applyPermArrow.visibility = View.GONE
                    menuKeySelected = cardMessage.menu[0].key
                }

                // Finished card: only the finish text remains, and the buttons, tips and
                // permission chooser are hidden whatever was set above.
                if (cardMessage.finish) {
                    applyResult.visibility = View.VISIBLE
                    approveLayout.visibility = View.GONE
                    applyPerm.visibility = View.GONE
                    applyResult.text = StringUtil.utf8String(cardMessage.finishInfo)
                    applyPermLayout.visibility = View.GONE
                } else {
                    if (docShareItem.contentType == 530) {
                        applyResult.visibility = View.GONE
                        applyPerm.visibility = View.VISIBLE
                        applyPermLayout.visibility = View.VISIBLE
                        approveLayout.visibility = View.VISIBLE
                    } else {
                        applyResult.visibility = View.GONE
                        approveLayout.visibility = View.VISIBLE
                        applyPerm.visibility = View.VISIBLE
                        applyPermLayout.visibility = View.VISIBLE
                    }

                }


            }
        }


        // Called on every bind, whether or not a card was bound.
        onHighlightAnimationRequired(true)
    }

    override fun onItemClick() {
        // Nothing happens if the item has no card message. The detail activity receives the item
        // through a static field, which has to be set before the activity is started.
        val cardMessage = messageItem.getCardMessage() ?: return
        val param = TcntDocShareApplyDetailActivity.Param(cardMessage)
        // If the item is not an IMsgItem, the static field is left at whatever value it held
        // before.
        if (messageItem is IMsgItem) {
            TcntDocShareApplyDetailActivity.messageItem = messageItem as IMsgItem
        }
        WwUtil.startActivitySafely(
            TcntDocShareApplyDetailActivity.obtainIntent(
                param,
                context
            )
        )
    }
}
