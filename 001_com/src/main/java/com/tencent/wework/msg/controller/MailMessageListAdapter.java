/*
 * Feeds the mail conversation's list. It pulls the conversation's messages from MessageManager,
 * filters them, gives each row a time description relative to the row before it, and renders two
 * row types. Type 0 is a plain incoming text row, which may carry an appended clickable link for a
 * modify-email notice. Type 1 is a full mail row. loadMoreMailList requests another page and
 * rebuilds the list when the response arrives, recording whether more pages exist. Clicking the
 * appended link checks the account's mail state and the notice type, then shows a confirm dialog,
 * opens a verification or not-supported screen, or checks mail status directly.
 */
package com.tencent.wework.msg.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.SystemAppUtils;
import com.tencent.wework.common.utils.WwLinkify;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.utils.linkify.IOnSpanClickListener;
import com.tencent.wework.enterprise.mail.controller.MailNotSupportActivity;
import com.tencent.wework.enterprise.mail.controller.MailVerifyActivity;
import com.tencent.wework.enterprise.mail.model.MailAuthHelper;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.msg.views.MailMessageListItemView;
import com.tencent.wework.msg.views.MessageListIncomingTextItemView;
import com.tencent.wework.msg.views.span.SpanConstants;
import com.tencent.wework.setting.model.MailAppUtil;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MailMessageListAdapter extends SuperAdapter {
    private final String TAG = "MailMessageList";
    /**
     * Set once in the constructor and used for every MessageManager query.
     */
    private long mMailConversationId = 0L;
    private List<MessageItem> mListData = new ArrayList<MessageItem>();
    protected Context mContext = null;
    /**
     * Starts true so the first load request is always sent; afterwards it mirrors the hasMore
     * value of the last response.
     */
    private boolean mHasMoreMessage = true;
    /**
     * Holds the ids of messages whose modify-mail notice was already logged as shown. Rows are
     * rebound while scrolling, so this set limits that log to once per message for the life of the
     * adapter.
     */
    private HashSet<Long> showed = new HashSet<>();

    public MailMessageListAdapter(Context context, long conversationId) {
        super(context);
        mContext = context;
        mMailConversationId = conversationId;
        // Loading in the constructor shows the messages MessageManager already holds before any
        // request is made.
        reloadData();
    }


    public void loadMoreMailList(final OnLoadMailCallback callback) {
        // When no more messages exist, nothing is requested and the callback never fires, so
        // callers should check hasMoreMail first.
        if (mHasMoreMessage)
            MessageManager.getInstance().requestMessageList(mMailConversationId, null, 20, true, new MessageManager.IOnLastMessageReturn() {
                @Override
                public void onLastMessageReturn(Message message, boolean hasMore, Object tag) {
                    // The list is rebuilt from MessageManager before hasMore is stored and the
                    // callback runs, so the callback sees the new rows.
                    reloadData();
                    mHasMoreMessage = hasMore;
                    if (callback != null) {
                        callback.onLoadMailComplete();
                    }
                }
            });
        else Log.i(TAG, "no more mail message");
    }

    /**
     * The time descriptions are recomputed before notifyDataSetChanged, so the rows bind with
     * current values. filterData returns null for a null source list, which is replaced by an empty list.
     */
    public void reloadData() {
        mListData.clear();
        final List<MessageItem> filtered = filterData(MessageManager.getInstance().getMessageList(mMailConversationId));
        mListData = filtered != null ? filtered : new ArrayList<MessageItem>();
        // Must run after each rebuild, because every row's description depends on the row before
        // it.
        updateTimeDesc();
        notifyDataSetChanged();
    }

    /**
     * Keeps a message when it has a mail payload or non-empty content, and its info flag lacks bit
     * 2097152L; null entries are dropped. For example, a message with no mail and empty content is
     * dropped, and so is a mail whose flag has that bit set. A null input returns null, while an
     * empty input returns an empty list.
     */
    protected List<MessageItem> filterData(List<MessageItem> list) {
        if (list == null) {
            return list;
        }
        final List<MessageItem> finalList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (MessageItem tmp : list) {
                if (tmp != null) {

                    if ((tmp.getMail() != null
                            || !TextUtils.isEmpty(tmp.getContent()))
                            && !WwUtil.hasBit(tmp.getMessageInfo().flag,
                            2097152L)
                            ) {
                        finalList.add(tmp);
                    }
                }
            }
        }
        return finalList;
    }

    /**
     * Counts over the filtered rows only, so messages removed by filterData never add to it.
     */
    public int getUnreadCount() {
        int count = 0;
        for (MessageItem item : mListData) {
            if (item.isUnreadMail()) {
                count++;
            }
        }
        return count;
    }

    /**
     * The first row gets updateTimeDesc(1), and each later row gets the send time of the row
     * before it. For rows A, B and C, A receives 1, B receives A's send time and C receives B's,
     * so reordering the list changes the descriptions.
     */
    private void updateTimeDesc() {
        if (mListData.size() > 0) {
            MessageItem messageItem = mListData.get(0);
            messageItem.updateTimeDesc(1);
            for (int i = 1; i < mListData.size(); i++) {
                mListData.get(i).updateTimeDesc(messageItem.getSendTime());
                messageItem = mListData.get(i);
            }
        }
    }


    public boolean hasMoreMail() {
        return mHasMoreMessage;
    }

    @Override
    public int getCount() {
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public MessageItem getItem(int position) {
        // Out-of-range positions give null, which getItemViewType and bindView both check for.
        final MessageItem itemData = (mListData != null
                && position < mListData.size() && position >= 0)
                ? mListData.get(position) : null;
        return itemData;
    }

    @Override
    public long getItemId(int position) {
        final MessageItem item = getItem(position);
        final long id = item.getId();
        return id;
    }



    @Override
    public int getItemViewType(int position) {
        // Type 1 for rows with a mail payload and 0 otherwise, which matches the two types
        // declared by getViewTypeCount and created by newView.
        MessageItem messageItem = getItem(position);
        if (messageItem != null && messageItem.getMail() != null) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isNeedsNewView(int position, View reuseView,
                                  int viewType) {
        // A recycled view of the wrong class forces a new view for mail rows, so bindView's cast
        // to MailMessageListItemView holds. Other cases are left to the base class.
        if (viewType == 1 && !(reuseView instanceof MailMessageListItemView)) {
            return true;
        }

        return super.isNeedsNewView(position, reuseView, viewType);
    }

    @Override
    public View newView(final int position, final ViewGroup parent, int viewType) {
        final Context context = mContext;

        View convertView = null;
        if (viewType == 0) {
            convertView = new MessageListIncomingTextItemView(context);
        }else {
            convertView = new MailMessageListItemView(context);
        }

        return convertView;
    }


    @Override
    public void bindView(final View view, final int position, int viewType) {
        final MessageItem item = getItem(position);
        if (item == null) {
            return;
        }

        if (viewType == 0 && view instanceof MessageListIncomingTextItemView) {
            final MessageListIncomingTextItemView itemView = (MessageListIncomingTextItemView) view;
            itemView.setTime(item.getTimeDesc());
            itemView.setPhotoImage(SystemAppUtils.getImageUrlByBusinessId(10004L), R.drawable.svg_app_avatar_mail);
            // The title is cleared to empty strings because recycled views may still show an
            // earlier title.
            itemView.setTitle("", "");
            if (item.getModMail() == null) {
                itemView.setContent(item.getContent());
            } else {
                final WwRichmessage.ModifyEmailMessage modifyEmailMessage = item.getModMail();

                // When the notice carries link content, auto-linking is turned off so only the
                // appended span is clickable. Without link content, web URLs, email addresses and
                // phone numbers inside the text are linkified.
                if (modifyEmailMessage.linkContent != null && modifyEmailMessage.linkContent.length > 0) {
                    itemView.getMessageContentTV().setAutoLinkMaskCompat(0);
                } else {
                    itemView.getMessageContentTV().setAutoLinkMaskCompat(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
                }
                // Logs the notice as shown; reportModMail skips the log when this id was already
                // recorded.
                reportModMail(item.getId(), item.getContent(), modifyEmailMessage.type, true);
                itemView.setContent(item.getContent());
                // The builder copies the TextView's text after setContent, so the link lands after
                // the content as it is displayed.
                SpannableStringBuilder builder = new SpannableStringBuilder(itemView.getMessageContentTV().getText());

                // getLinkSpan returns an empty string for blank link text, in which case nothing
                // visible is appended.
                builder.append(getLinkSpan(StringUtil.getStringFromUTF8ByteString(modifyEmailMessage.linkContent),
                        new IOnSpanClickListener() {
                            @Override
                            public boolean onSpanClick(String text) {
                                Log.d("mail", "onSpanClick", modifyEmailMessage.type, StringUtil.getStringFromUTF8ByteString(modifyEmailMessage.linkContent));
                                // Click reports pass shown as false, so they are never
                                // de-duplicated by the showed set.
                                reportModMail(item.getId(), item.getContent(), modifyEmailMessage.type, false);
                                String info = "";
                                String btnText = "";

                                // The branches are tested in order and the first match wins:
                                // password changed, canceled, verified, mail invalid,
                                // multi-protocol or corp mail or type 2, then everything else. For
                                // example, with the password changed and type 4, info stays empty
                                // and the code jumps straight to checkMailSatusAndJump. With any
                                // other type, a dialog shows the not-bonded tip.
                                if (AccountHelper.isCorpMailPassChanged()) {
                                    if (modifyEmailMessage.type != 4) {
                                        info = WwUtil.getString(R.string.mail_info_notbonded_tip, AccountHelper.getLoginUserInfo(null).mEmail);
                                        btnText = WwUtil.getString(R.string.mail_info_notbonded_act);
                                    }
                                } else if (AccountHelper.isCorpMailCanceled()) {
                                    if (modifyEmailMessage.type != 5) {
                                        info = WwUtil.getString(R.string.mail_info_notcorp_tip);
                                        btnText = WwUtil.getString(R.string.mail_info_notcorp_act);
                                    }
                                } else if (AccountHelper.isCorpMailVerified()) {
                                    info = WwUtil.getString(R.string.mail_info_bonded_tip, AccountHelper.getLoginUserInfo(null).mEmail);
                                    btnText = WwUtil.getString(R.string.mail_info_bonded_act);
                                } else if (!AccountHelper.isMailValid()) {
                                    if (modifyEmailMessage.type != 1 && modifyEmailMessage.type != 12) {
                                        info = WwUtil.getString(R.string.mail_info_deleted_tip);
                                        btnText = WwUtil.getString(R.string.mail_info_deleted_act);
                                    }
                                } else if (MailAuthHelper.SUPPORT_MULTTY_PROTOCOL || AccountHelper.isCorpMail() || modifyEmailMessage.type == 2) {
                                    if ((!AccountHelper.isCorpMail() && !MailAuthHelper.SUPPORT_MULTTY_PROTOCOL) || modifyEmailMessage.type == 3) {
                                    } else {
                                        if (modifyEmailMessage.type == 9 || modifyEmailMessage.type == 10) {
                                            // These paths cast mContext to Activity, so the
                                            // adapter must be built with an Activity context.
                                            MailVerifyActivity.start((Activity) mContext, 3, 1);
                                        } else if (modifyEmailMessage.type == 12) {
                                            MailVerifyActivity.start((Activity) mContext, 2, 1);
                                        } else if (modifyEmailMessage.type == 11) {
                                            MailAppUtil.checkMailSatusAndJump((Activity) mContext, true, 1);
                                            StatisticsUtil.addCommonRecordByVid(78502879, "others_member_bangding", 1);
                                        } else {
                                            MailNotSupportActivity.start(mContext);
                                        }
                                        return true;
                                    }

                                } else {
                                    info = WwUtil.getString(R.string.mail_info_notcorp_tip);
                                    btnText = WwUtil.getString(R.string.mail_info_notcorp_act);
                                }


                                // Blank info means no dialog is shown and the code jumps at once;
                                // in the dialog, only the positive button leads to the same jump.
                                if (!TextUtil.isNullOrEmptyWithTrim(info)) {
                                    DialogUtil.showCommonDialog(mContext, null, info,
                                            btnText,
                                            WwUtil.getString(R.string.common_cancel),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                                        MailAppUtil.checkMailSatusAndJump((Activity) mContext, true, 1);

                                                    }
                                                }
                                            });

                                } else {
                                    MailAppUtil.checkMailSatusAndJump((Activity) mContext, true, 1);
                                }
                                return true;
                            }

                            @Override
                            public boolean onIntentSpanClick(Intent intent, String text) {
                                // Intent spans are not handled here; returning false leaves them
                                // to the caller.
                                return false;
                            }
                        }));
                itemView.getMessageContentTV().setText(builder);

            }
            // Only the first row gets extra top padding. The 17dp bottom padding is converted to
            // pixels with the system display metrics.
            view.setPadding(0, position == 0 ? WwUtil.getDimen(R.dimen.message_item_first_postion_top_margin) : 0, 0,
                    Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, Resources.getSystem().getDisplayMetrics())));
        } else if (item.getMail()!=null){
            ((MailMessageListItemView) view).setItemData(item);
            view.setPadding(0, position == 0 ? WwUtil.getDimen(R.dimen.message_item_first_postion_top_margin) : 0, 0,
                    Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, Resources.getSystem().getDisplayMetrics())));
        }
    }
    public interface OnLoadMailCallback{
        void onLoadMailComplete();
    }



    /**
     * With shown true, the method returns early when the id is already in showed. Only content
     * equal to the bind or improve notification string adds the id and logs "do"; any other
     * content is logged once on entry and then ignored.
     */
    private void reportModMail(long mailId, CharSequence content, int type, boolean shown) {
        WwLog.d("MailMessageList", "reportModMail", type, shown, mailId);
        if (shown && showed.contains(mailId)) {
            WwLog.d("MailMessageList", "reportModMail", type, shown, mailId, "showed");
            return;
        }

        if (TextUtils.equals(content, WwUtil.getString(R.string.mail_notification_body_content_bind))) {
            if (shown) showed.add(mailId);
            WwLog.d("MailMessageList", "reportModMail do", type, shown, mailId);
        } else if (TextUtils.equals(content, WwUtil.getString(R.string.mail_notification_body_content_improve))) {
            if (shown) showed.add(mailId);
            WwLog.d("MailMessageList", "reportModMail do", type, shown, mailId);
        }
    }

    /**
     * Wraps the whole text in one StyleableURLSpan that calls back to the listener.
     * SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at the start take the span, while text inserted
     * at the end does not.
     */
    private CharSequence getLinkSpan(String text, IOnSpanClickListener listener) {
        if (TextUtil.isNullOrEmptyWithTrim(text))
            return "";
        final SpannableString string = new SpannableString(text);
        WwLinkify.StyleableURLSpan urlSpan = new WwLinkify.StyleableURLSpan(text,
                listener) {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.linkColor = SpanConstants.LINKIFY_SPAN_FORE_COLOR_SENDOR;
                // The press background applies only while the span is pressed; otherwise only the
                // link color changes.
                if (mPressed) {
                    ds.bgColor = SpanConstants.LINKIFY_SPAN_BACK_COLOR_SENDOR;
                }
                super.updateDrawState(ds);
                // Placed after super.updateDrawState so the base drawing state cannot turn the
                // underline back on.
                ds.setUnderlineText(false);
            }

            @Override
            public int getHighlightColor() {
                return SpanConstants.LINKIFY_SPAN_BACK_COLOR_SENDOR;
            }
        };
        string.setSpan(urlSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return string;
    }
}
