/*
 * Shows the read-receipt detail screen for one message, whose conversation id, remote id and sub
 * id come from intent extras. The window stays fully transparent while MessageManager.pickMessage
 * loads the message. On failure it shows an "expired" toast and finishes. On success it makes the
 * window visible and swaps in a fragment. A non-null item with conversation type 0 gets a fragment
 * chosen by message kind: image, dynamic expression, otherwise text. Every other case gets the
 * group fragment from newMessageReceiptionDetailGroupFragment. The static start helper launches
 * whatever intent it is given.
 */
package com.tencent.wework.msg.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.weworklocal.foundation.callback.IPickMessageCallback;
import com.tencent.weworklocal.foundation.model.Message;

public class MessageReceiptDetailActivity extends SuperActivity {

  /**
   * Intent extra keys read in initView. MessageReceiptionDetailFragment reads the same keys from
   * its arguments bundle.
   */
  public static class ExtraKey {

    public static final String EXTRA_KEY_MESSAGE_REMOTE_ID = "extra_key_message_remote_id";
    public static final String EXTRA_KEY_CONVERSATION_ID = "extra_key_conversation_id";
    public static final String EXTRA_KEY_MESSAGE_SUB_ID = "extra_key_message_sub_id";
  }

  /**
   * A null intent becomes an empty Intent, and a null context falls back to the application
   * context. A context that is not an Activity gets FLAG_ACTIVITY_NEW_TASK, because Android
   * requires it when starting an activity from outside an Activity.
   */
  public static void start(Context context, Intent intent) {
    if (intent == null) {
      intent = new Intent();
    }

    if (context == null) {
      context = WwUtil.APPLICATION_CONTEXT;
    }
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    context.startActivity(intent);
  }

  /**
   * Protected factory for the fallback group fragment, so a subclass can supply a different group
   * fragment.
   */
  protected SuperFragment newMessageReceiptionDetailGroupFragment() {
    return new MessageReceiptionDetailGroupFragment();
  }

  @Override
  public View initLayout(final LayoutInflater inflater) {
    // The screen is just a fragment container set directly as content, so no view is returned to
    // the base class.
    setContentView(R.layout.fragment_container);
    return null;
  }

  @Override
  public void initView() {
    super.initView();
    // Missing extras default to 0 for both ids and the sub id.
    final long messageRemoteId =
        getIntent().getLongExtra(ExtraKey.EXTRA_KEY_MESSAGE_REMOTE_ID, 0l);
    final long conversationId =
        getIntent().getLongExtra(ExtraKey.EXTRA_KEY_CONVERSATION_ID, 0l);
    final int messageSubId = getIntent().getIntExtra(ExtraKey.EXTRA_KEY_MESSAGE_SUB_ID, 0);

    // Keeps the screen invisible until the pick result arrives, so a failed load finishes the
    // activity without it ever being seen.
    getWindow().getDecorView().getRootView().setAlpha(0);

    MessageManager.pickMessage(conversationId, messageRemoteId, new IPickMessageCallback() {
      @Override
      public void onResult(final int result, final Message message) {
        // Any non-zero result is treated as failure.
        if (result != 0) {
          ToastUtil.showImageToast(WwUtil.getString(R.string.message_list_message_expired),
              com.tencent.R.drawable.icon_fail);
          MessageReceiptDetailActivity.this.finish();
          return;
        }

        getWindow().getDecorView().getRootView().setAlpha(1);

        final MessageItem messageItem =
            MessageManager.getInstance().getMessageItem(conversationId, messageRemoteId, 0L, messageSubId);
        // A null item, or any conversation type other than 0, falls through to the group fragment.
        if (messageItem != null && messageItem.getConversationType() == 0) {
          final MessageItem messageItem2 =
              MessageManager.getInstance().getMessageItem(conversationId, messageRemoteId, 0L, messageSubId);
          // Example: type 0 with an image message gives the image fragment, and a dynamic
          // expression gives the expression fragment. Any other message, or a null re-fetch, gives
          // the text fragment.
          final MessageReceiptionDetailFragment messageReceiptDetailFragment =
              messageItem2 != null ? (messageItem2.isImageMessage() ? new MessageReceiptionImageDetailFragment() : (messageItem2.isDynamicExpression() ? new MessageReceiptionExpressionDetailFragment() : new MessageReceiptionTextDetailFragment())) : new MessageReceiptionTextDetailFragment();
          changeToFragment(messageReceiptDetailFragment, getIntent());
        } else {
          changeToFragment(newMessageReceiptionDetailGroupFragment(), getIntent());
        }
      }
    });
  }
}
