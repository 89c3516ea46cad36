/*
 * External-group variant of the group receipt detail fragment. It uses an external-group adapter
 * and also excludes WeChat members from the member lists. It then appends one footer text item to
 * whatever the parent's list builder returns. The footer shows a tip only when the conversation
 * has a WeChat member. Its top margin depends on what the list already ends with.
 */
package com.tencent.wework.msg.controller;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.receiptiondetail.AdapterItem;
import com.tencent.wework.msg.model.receiptiondetail.AdapterItemPerson;

import java.util.List;

public class MessageReceiptionDetailExternalGroupFragment extends MessageReceiptionDetailGroupFragment {

  @Override
  protected MsgReceiptionDetailListAdapter newAdapter() {
    return new ExternalGroupMsgReceiptionDetailListAdapter();
  }

  @Override
  protected boolean filterMember(final ConversationItem.ConversationSimpleMember member) {
    // A member is dropped if the parent filters it or it is a WeChat member. For a null member
    // only the parent's decision counts.
    return super.filterMember(member) || (member != null && member.isWechat());
  }

  @Override
  protected List<AdapterItem> buildAdapterList() {
    // The footer is appended to this list and the same list is returned.
    final List<AdapterItem> res = WwUtil.toUnemptyList(super.buildAdapterList());

    boolean hasPerson = false;
    for (AdapterItem adapterItem : res) {
      if (adapterItem instanceof AdapterItemPerson) {
        hasPerson = true;
        break;
      }
    }

    // The footer is always appended, even without tip text. The main content is set only when the
    // conversation item exists and has a WeChat member.
    final GroupReceiptFooterTextAdapterItem item = new GroupReceiptFooterTextAdapterItem(4);
    if (mData.mConversationItem != null && mData.mConversationItem.hasWechatMember()) {
      item.setMainContent(WwUtil.getString(R.string.external_group_receipt_detail_tips));
    }

    final AdapterItem lastItem = WwUtil.getLastOne(res);
    // Margin choice: if the last item has viewType 3, the margin is 0. Otherwise, if any person
    // item exists, the outward member-grid margin is used, else the default footer margin.
    // Example: an empty list has no last item and no person, so it gets the default margin.
    if (lastItem != null && lastItem.viewType == 3) {
      item.mTopMargin = 0;
    } else if (hasPerson) {
      item.mTopMargin =
          WwUtil.getDimen(R.dimen.message_receiption_member_grid_view_create_group_chat_btn_outward_margin);
    } else {
      item.mTopMargin =
          WwUtil.getDimen(R.dimen.message_receipt_detail_footer_text_view_default_top_margin);
    }

    res.add(item);

    return res;
  }
}
