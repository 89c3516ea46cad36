/*
 * A system message row for red-envelope acknowledgements that colors its links red, shows a
 * red-envelope icon and registers itself as the intent-span click listener. A tap on the matching
 * link starts an asynchronous detail query while a progress dialog is shown. The callback hides
 * the dialog, checks whether the signed-in account is among the receivers, and then opens the
 * detail screen or shows a dialog or toast for the error code. One of these dialogs can log the
 * user out and start the login screen. Row clicks are throttled to one per second.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.pb.emoji.model.SubCoreEmoji;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.enterprise.redenvelopes.controller.RedEnvelopeDetailActivity;
import com.tencent.wework.enterprise.redenvelopes.model.RedEnvelopeDataHelper;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.launch.WwActivityManager;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.views.span.IOnMessageIntentSpanClickLisener;
import com.tencent.weworklocal.foundation.callback.ILogoutCallback;
import com.tencent.weworklocal.foundation.callback.IRedEnvelopesQueryDetailCallBack;
import com.tencent.weworklocal.foundation.logic.RedEnvelopesService;
import com.tencent.weworklocal.foundation.model.RedEnvelopesQueryDetailResult;
import com.tencent.weworklocal.login.model.AccountHelper;

public class MessageListRedEnvelopeAckItemView extends MessageListSystemInfoItemView implements IOnMessageIntentSpanClickLisener{

  /**
   * Time in ms of the last accepted click. The starting value of -1 makes the first click always
   * pass the throttle.
   */
  private long mLastClickTime = -1;
  private static final long TIME_CLICK_INTERVAL = 1000;
  /**
   * Set again from each query result and passed to the detail screen. Because the anonymous
   * callback writes it, it holds the value from the latest result.
   */
  private boolean isRcvIncludeSelf = false;

  public MessageListRedEnvelopeAckItemView(Context context, AttributeSet attrs) {
    super(context, attrs);

    addAutoLinkMask(256);
  }

  public MessageListRedEnvelopeAckItemView(Context context) {
    this(context, null);
  }

  @Override
  protected void updateContent() {
    super.updateContent();

    // The icon is set only while this row is visible.
    if (ViewUtil.isViewVisible(this)) {
      getContentItemView().setLeftInfoIcon(R.drawable.redenv_notification_icon);
    }
  }

  @Override
  public void initView() {
    super.initView();

    // Routes intent-span taps in the content view to handleMessageIntentSpanClicked below.
    getContentItemView().setMessageIntentSpanClickLisener(this);
  }

  @Override
  protected int getLinkForegroundColor() {
    return WwUtil.getColor(R.color.red_envelope_msg_list_red_color);
  }

  @Override
  public void onClick(View view) {

    long currentTime = System.currentTimeMillis();
    // The absolute difference keeps the gap positive even if the clock moves backwards. For
    // example, a last click at 4500 and a new one at 5200 give 700, which is below 1000, so the
    // click is dropped before any base handling.
    long diff = Math.abs(currentTime - mLastClickTime);
    if (diff < TIME_CLICK_INTERVAL) {
      return;
    }
    // Only accepted clicks reset the window, so a burst of rapid taps is measured from the last
    // accepted one.
    mLastClickTime = System.currentTimeMillis();

    super.onClick(view);

    int viewId = view.getId();

  }

  private boolean handleIntentSpan(Intent intent, String plainText) {
    Log.d("MessageListBaseItemView", "handleIntentSpan ", intent, plainText);
    if (intent == null) {
      return false;
    }

    // Both the target activity class and the link text must match, the text ignoring case. Any
    // other span returns false and is left to the caller.
    if (intent.getComponent().getClassName().equalsIgnoreCase(RedEnvelopeDetailActivity.class.getName())
        && WwUtil.getString(R.string.red_envelop).equalsIgnoreCase(plainText)) {
      handleOpenRedEnvlopeDetail();
      return true;
    }
    return false;
  }

  private void handleOpenRedEnvlopeDetail() {

    final MessageItem item = getMessageItem();
    // Without the acknowledgement payload there is no envelope id or ticket to query, so no
    // progress is shown and nothing opens.
    if (item == null || item.getRedEnvAckMsg() == null) {
      Log.d("MessageListBaseItemView", "handleOpenRedEnvlopeDetail, get messageItem error");
      return;
    }

    // This progress dialog is dismissed at the start of the callback, whatever the outcome.
    handleProgress(true);
    final String hongBaoId = item.getRedEnvAckMsg().hongbaoid;
    // The ticket comes as UTF-8 bytes and is decoded once here. It is used for both the query and
    // the detail screen.
    final String hongBaoTicket = StringUtil.getStringFromUTF8ByteString(item.getRedEnvAckMsg().hbticket);
    Log.d("MessageListBaseItemView", "open redEnvelopeDetail ", hongBaoId, item.getRedEnvAckMsg().hongbaotype, hongBaoTicket);

    RedEnvelopesService.getService().queryHongBaoDetail(hongBaoId, hongBaoTicket, new IRedEnvelopesQueryDetailCallBack() {
      @Override
      public void onResult(boolean successful, int errCode, final RedEnvelopesQueryDetailResult result) {
        Log.d("MessageListBaseItemView", "open HongBao result", successful, errCode);
        handleProgress(false);

        // The flag is reset before the scan so an earlier result cannot carry over. It becomes
        // true only when a receiver's vid equals the signed-in account's vid, and the loop still
        // runs over every entry after a match.
        isRcvIncludeSelf = false;
        if (result != null && result.getReceiveInfoList() != null) {
          for (int i = 0; i < result.getReceiveInfoList().length; i++) {
            long id = result.getReceiveInfoList()[i].getInfo().vid;
            if (!isRcvIncludeSelf && id == AccountHelper.getVid()) {
              isRcvIncludeSelf = true;
            }
          }
        }

        // A successful call with a null result still takes the error path below.
        if(successful && result != null) {
          RedEnvelopeDetailActivity.openRedEnvelopeDetail(
              result,item.getSenderId(),hongBaoTicket,isRcvIncludeSelf,
              ConversationEngine.getInstance().isWholeStaffConversation(mConversationId),
              new UserSceneType(mConversationId),
              mConversationId);
        }
        else {
          // The error code picks the reaction. Code -1900015 shows the risk-control dialog only
          // when a non-empty decoded errmsg is present. Without one it matches none of the later
          // codes and ends in the generic failure toast.
          if (errCode == -1900014) {
            // 打开凭证过期
            RedEnvelopeDataHelper.showDialogWhenTicketValid(getContext());
          } else if (errCode == -1900015 &&
              result != null && result.getInfo() != null && !StringUtil.isNullOrEmpty(StringUtil.getStringFromUTF8ByteString(result.getInfo().errmsg))) {
            RedEnvelopeDataHelper.showDialogWhenRickControlError(getContext(), StringUtil.getStringFromUTF8ByteString(result.getInfo().errmsg));
          }else if (errCode == -1900005) {
            //打开微信未绑定
            DialogUtil.showCommonDialog(getContext(),
                WwUtil.getString(R.string.red_envelop_rebind_wx_before_collect) , null,  WwUtil.getString(R.string.red_envelop_to_re_login) , WwUtil.getString(R.string.common_cancel)
                , new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                      case DialogInterface.BUTTON_POSITIVE:
                        // The positive button logs the user out. The negative button just closes
                        // the dialog.
                        onLogout();
                        break;
                      case DialogInterface.BUTTON_NEGATIVE:
                        break;
                    }
                  }
                });
          } else if (errCode == -1900018) {
            //微信账号封禁
            DialogUtil.showCommonDialog(getContext(), WwUtil.getString(R.string.red_envelop_wx_account_banned_tips),
                null, WwUtil.getString(R.string.common_sure), null, new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                      case DialogInterface.BUTTON_POSITIVE:
                        break;
                    }
                  }
                });
          } else {
            ToastUtil.showToast(R.string.red_envelope_get_detail_fail, Toast.LENGTH_SHORT);
          }
        }
      }
    });
  }

  private void handleProgress(boolean success) {
    Context context = getContext();
    // Progress UI needs a SuperActivity host. In any other context both showing and dismissing are
    // skipped without notice.
    if (!(context instanceof SuperActivity)) {
      return;
    }
    SuperActivity activity = (SuperActivity)context;
    if(success){
      activity.showProgress(WwUtil.getString(R.string.login_waiting));
    }
    else{
      activity.dismissProgress();
    }
  }

  private void onLogout() {
    EnterpriseService.doLogout(new ILogoutCallback() {
      @Override
      public void onLogout() {
        // Once logout completes, every activity is cleared, emojis are refreshed and the account
        // notice is sent before the login screen starts.
        WwActivityManager.getInstance().clearAllActivities();
        SubCoreEmoji.getEmojiManager().forceRefreshEmojis();
        AccountHelper.notifyAccountMsg(2, -1);
        WeworkUtil.startLoginActivity(getContext(), false);
      }
    });
  }

  @Override
  public boolean handleMessageIntentSpanClicked(Intent intent, String plainText) {
    return handleIntentSpan(intent, plainText);
  }

  @Override
  public int getType() {
    return 36;
  }
}
