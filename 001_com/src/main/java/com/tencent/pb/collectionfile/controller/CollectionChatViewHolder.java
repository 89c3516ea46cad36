/*
 * Shows a favorited chat record as up to two "sender: detail" rows. refreshData passes the
 * entity's forwarded message array to getChatBriefString, which fills one row for a single message
 * and two rows otherwise, while reset clears and hides all four views. Sender names come from
 * getSenderName; type 2 details are shortened by setDetail, and other types show a type label
 * instead.
 */
package com.tencent.pb.collectionfile.controller;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.pb.collectionfile.model.CollectionSimpleForwordMsg;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;

public class CollectionChatViewHolder extends CollectionFavoriteItemViewHolderBase {
  private TextView mSender1 = null;
  private TextView mSender2 = null;
  private TextView mDetail1 = null;
  private TextView mDetail2 = null;

  public CollectionChatViewHolder(Context context, int type, RelativeLayout childrenContainer) {

    super(context, type, childrenContainer);

    // initView runs here, after super(...) has returned and the null field initializers have run,
    // so the four views it assigns are not reset to null afterwards.
    initView(type);
  }

  @Override
  protected View initView(int type) {
    View v = super.initView(type);
    mSender1 = (TextView) mChildrenContainer.findViewById(R.id.chat_user_name);
    mDetail1 = (TextView) mChildrenContainer.findViewById(R.id.detail);
    mSender2 = (TextView) mChildrenContainer.findViewById(R.id.chat_user_name2);
    mDetail2 = (TextView) mChildrenContainer.findViewById(R.id.detail2);
    mChildrenContainer.setTag(this);
    return v;
  }

  @Override
  public void reset() {
    // Each view is null-checked because findViewById returns null for an id the layout lacks.
    if (mSender1 != null) {
      mSender1.setText(null);
      mSender1.setVisibility(View.GONE);
    }

    if (mSender2 != null) {
      mSender2.setText(null);
      mSender2.setVisibility(View.GONE);
    }

    if (mDetail1 != null) {
      mDetail1.setText(null);
      mDetail1.setVisibility(View.GONE);
    }

    if (mDetail2 != null) {
      mDetail2.setText(null);
      mDetail2.setVisibility(View.GONE);
    }
  }

  @Override
  public void refreshData(Object item) {
    super.refreshData(item);

    getChatBriefString(((CollectionEntity) item).mSimpleForwordMsgs);
  }

  /**
   * Falls back in three steps: the name ConversationEngine gives for the id without an update,
   * then the name of the conversation item with that remote id, then the senderName stored in the
   * message; an empty string at any step counts as missing.
   */
  private String getSenderName(long senderId, String senderName) {
    String updatedName =
        ConversationEngine.getInstance()
            .getUserNameWithoutUpdate(senderId, 9, 0, true);
    if (TextUtils.isEmpty(updatedName)) {
      ConversationItem senderSysInfoItem =
          ConversationEngine.getInstance().getConversationItemByRemoteId(senderId);
      updatedName = senderSysInfoItem == null ? null : senderSysInfoItem.getName();
    }

    return TextUtils.isEmpty(updatedName) ? senderName : updatedName;
  }

  private void getChatBriefString(CollectionSimpleForwordMsg[] simpleMessageArray) {
    // A null or empty array returns before any view is touched, so the rows keep whatever reset or
    // an earlier call left in them.
    if (WwUtil.isEmpty(simpleMessageArray)) return;

    final StringBuilder buffer = new StringBuilder();
    buffer.setLength(0);

    // One message fills only the first row; two or more fill both rows from the first two entries,
    // and any later entries are ignored.
    if (simpleMessageArray.length == 1) {
      // 文字消息时输出文字内容；非文字消息，输出消息类型
      mSender1.setVisibility(View.VISIBLE);
      buffer.append(getSenderName(simpleMessageArray[0].mSendId, simpleMessageArray[0].mSendName))
          .append(":");
      mSender1.setText(buffer);

      // Type 2 entries show their own detail text, shortened by setDetail; other types show the
      // label from getTypeStr.
      if (simpleMessageArray[0].mType == 2) {
        setDetail(mDetail1, simpleMessageArray[0].mSendDetail);
      } else {
        mDetail1.setText(getTypeStr(simpleMessageArray[0]));
      }
      mDetail1.setVisibility(View.VISIBLE);
    } else {
      mSender1.setVisibility(View.VISIBLE);
      mDetail1.setVisibility(View.VISIBLE);
      mSender2.setVisibility(View.VISIBLE);
      mDetail2.setVisibility(View.VISIBLE);

      buffer.setLength(0);
      buffer.append(
          getSenderName(simpleMessageArray[0].mSendId, simpleMessageArray[0].mSendName));
      buffer.append(":");
      mSender1.setText(buffer);

      if (simpleMessageArray[0].mType == 2) {
        setDetail(mDetail1, simpleMessageArray[0].mSendDetail);
      } else {
        mDetail1.setText(getTypeStr(simpleMessageArray[0]));
      }

      buffer.setLength(0);
      buffer.append(
          getSenderName(simpleMessageArray[1].mSendId, simpleMessageArray[1].mSendName));
      buffer.append(":");
      mSender2.setText(buffer);

      if (simpleMessageArray[1].mType == 2) {
        setDetail(mDetail2, simpleMessageArray[1].mSendDetail);
      } else {
        mDetail2.setText(getTypeStr(simpleMessageArray[1]));
      }
    }
  }

  /**
   * Fits text into about two lines of a 320dp width and ends it with an ellipsis when too long;
   * null or empty text returns without changing or showing the view.
   */
  public void setDetail(TextView detail, CharSequence text) {
    if (text == null || text.length() <= 0) {
      return;
    }

    final StringBuilder buffer = new StringBuilder(text);
    Paint paint = detail.getPaint();
    paint.setTextSize(detail.getTextSize());
    float filledLen = paint.measureText("...");
    final int DETAIL_LEN = WwUtil.dip2px(320.0F);
    int lineEndPosIdx = buffer.indexOf("\n");

    if (lineEndPosIdx > 0) {
      float lineLen = paint.measureText(buffer.substring(0, lineEndPosIdx));
      if (lineLen < DETAIL_LEN) {
        filledLen += DETAIL_LEN - lineLen;
      }
    }
    text = TextUtils.ellipsize(
        text, (TextPaint) paint, DETAIL_LEN * 2 - filledLen, TextUtils.TruncateAt.END);
    detail.setText(text);
    detail.setVisibility(View.VISIBLE);
  }

  private CharSequence getTypeStr(CollectionSimpleForwordMsg simpleForwardMsg) {
    // A null message falls back to the generic other-type string.
    return simpleForwardMsg == null ? this.mContext.getResources()
        .getString(R.string.favorite_type_other) : simpleForwardMsg.getTypeStr();
  }

  @Override
  public int getType() {
    return 6;
  }
}
