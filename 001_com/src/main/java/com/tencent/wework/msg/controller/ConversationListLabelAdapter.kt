package com.tencent.wework.msg.controller

import android.app.Activity
import com.tencent.wework.common.thread.Threads
import com.tencent.wework.msg.model.ConversationItem
import com.tencent.wework.msg.views.ConversationGroupLabelView
import com.tencent.wework.setting.utils.SharedPreferenceUtil

class ConversationListLabelAdapter constructor(context: Activity?,
                                               folderID: ConversationItem.ConversationID?,
                                               @ConversationGroupLabelView.MyGroupLabel
                                               checkedLabel: Int,
                                               val mListener: ConversationListLabelAdapter.OnShowDotListener)
    : ConversationListAdapter(context, folderID) {

    @ConversationGroupLabelView.MyGroupLabel
    private var mCheckedLabel: Int = checkedLabel
    private var mLabelAllMsgCount = SharedPreferenceUtil.getLastLabelAllUnreadCount()
    private var mLabel1MsgCount = SharedPreferenceUtil.getLastLabel1UnreadCount()
    private var mLabel2MsgCount = SharedPreferenceUtil.getLastLabel2UnreadCount()
    private var mLabel1Visible = SharedPreferenceUtil.isLabel1Visible()
    private var mLabel2Visible = SharedPreferenceUtil.isLabel2Visible()
    //原有对话的数目，没有根据label等过滤的
    var realConversationCount = 0

    fun setCheckedLabel(@ConversationGroupLabelView.MyGroupLabel label: Int) {
        mCheckedLabel = label
    }

    // Label 0 shows all conversations; labels 1 and 2 match the conversation's system tag id
    override fun filter(conversationList: List<ConversationItem>): List<ConversationItem> {
        realConversationCount = conversationList.size
        checkLabelUnreadCnt(conversationList)
        if (mCheckedLabel == 0)
            return super.filter(conversationList)

        val retList: MutableList<ConversationItem> = ArrayList()
        for (conversation in conversationList) {
            val labelId = ConversationItem.getSystemTagId(conversation.conversation)
            if (mCheckedLabel == labelId) {
                retList.add(conversation)
            }
        }
        return retList
    }

    private fun checkLabelUnreadCnt(conversationList: List<ConversationItem>) {
        var lastUnreadAll = 0
        var lastUnreadLabel1 = 0
        var lastUnreadLabel2 = 0

        var lastCountLabel1 = 0
        var lastCountLabel2 = 0

        for (conversation in conversationList) {
            val labelId = ConversationItem.getSystemTagId(conversation.conversation)
            val thisUnread = conversation.unreadCount
            if (labelId == 1) {
                lastUnreadLabel1 += thisUnread
                lastCountLabel1 = lastCountLabel1 + 1
            } else if (labelId == 2) {
                lastUnreadLabel2 += thisUnread
                lastCountLabel2 = lastCountLabel2 + 1
            }
            lastUnreadAll += thisUnread
        }

        if (mLabel1Visible || lastCountLabel1 > 0) {
            mListener.shouldShowLabel(1)
            mListener.shouldShowLabel(0)
            SharedPreferenceUtil.setLabel1Visible()
        }
        if (mLabel2Visible || lastCountLabel2 > 0) {
            mListener.shouldShowLabel(2)
            mListener.shouldShowLabel(0)
            SharedPreferenceUtil.setLabel2Visible()
        }

        if (mLabelAllMsgCount < lastUnreadAll && mCheckedLabel != 0) {
            mListener.shouldShowDot(0)
        }
        if (mLabel1MsgCount < lastUnreadLabel1 && mCheckedLabel != 1) {
            mListener.shouldShowDot(1)
        }
        if (mLabel2MsgCount < lastUnreadLabel2 && mCheckedLabel != 2) {
            mListener.shouldShowDot(2)
        }

        if (lastUnreadAll == 0) {
            mListener.shouldHideDot(0)
        }
        if (lastUnreadLabel1 == 0) {
            mListener.shouldHideDot(1)
        }
        if (lastUnreadLabel2 == 0) {
            mListener.shouldHideDot(2)
        }


        mLabelAllMsgCount = lastUnreadAll
        mLabel1MsgCount = lastUnreadLabel1
        mLabel2MsgCount = lastUnreadLabel2

        SharedPreferenceUtil.saveLabelUnreadCount(mLabelAllMsgCount, mLabel1MsgCount, mLabel2MsgCount)
    }

    override fun notifyDataSetChanged() {
        Threads.runOnMainThreadIfNotExist(notifyTask, 0)
    }

    interface OnShowDotListener {
        fun shouldShowDot(@ConversationGroupLabelView.MyGroupLabel label: Int)
        fun shouldHideDot(@ConversationGroupLabelView.MyGroupLabel label: Int)
        fun shouldShowLabel(@ConversationGroupLabelView.MyGroupLabel label: Int)
    }

    companion object {
        private val TAG = "ConversationListLabelAdapter"
    }
}
