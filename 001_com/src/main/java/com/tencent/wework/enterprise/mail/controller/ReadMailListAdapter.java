/*
 * Shows the replies of one mail thread as a list, built from the mail tips attached to a single
 * message item. The constructor loads the thread once and subscribes to message-list events. Each
 * matching event triggers reloadData, which rebuilds the rows only when the number of replies has
 * changed and tells the listener when a newer reply appears. Rows run newest-first from the tips
 * array, and one shared ReadMailView is moved into whichever row holds the mail it displays.
 */
package com.tencent.wework.enterprise.mail.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.wework.common.utils.Log;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.enterprise.mail.view.ReadMailListItemView;
import com.tencent.wework.enterprise.mail.view.ReadMailView;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.msg.views.MessageListIncomingTextItemView;
import com.tencent.weworklocal.foundation.model.pb.WwMail;

import java.util.ArrayList;
import java.util.List;

public class ReadMailListAdapter extends SuperAdapter implements ITPFEventListener {

	private final String TAG = "MailMessageList";
	private List<WwMail.NewMailConversationInfo> mListData = new ArrayList<WwMail.NewMailConversationInfo>();
	private Context mContext = null;
	private long mConvId;
	private long mMessageId;
	/**
	 * Snapshot of the mail tips last used to build the rows; reloadData compares the fresh tips
	 * against it to decide whether to rebuild.
	 */
	private WwMail.NewMailTips mMailTips;
	private OnLoadMailListner mListner;
	private boolean mHasMoreMessage = false;
	private String mMailId = "";
	/**
	 * Newest reply time seen so far; a reload that brings a later time at row 0 counts as a new
	 * reply.
	 */
	private long mLastMailTime;
	/**
	 * Single view shown inside the row whose mail id matches its own; bindView moves it between
	 * rows.
	 */
	private ReadMailView mailView;
    private static final String TOPICS[] = {
        "topic_message_list_update",
        "event_topic_conversation_updata"};

	/**
	 * Loads the thread at once, so the rows are filled and events subscribed before the adapter is
	 * first attached to a list.
	 */
	public ReadMailListAdapter(Context context, long messageId, OnLoadMailListner listener) {
		super(context);
		mContext = context;
		mMessageId = messageId;
		mListner = listener;
		initData();
	}

	public void setMailView(ReadMailView mailView) {
		this.mailView = mailView;
	}

    @Override
    public void onTPFEvent(String topic, int notifyReason, int param1, int param2, Object anything) {
        WwLog.d(TAG, "onTPFEvent", topic, notifyReason);
        if (TextUtils.equals(topic, "topic_message_list_update")) {
            // Reason 100 reloads now and again at 500, 1000 and 3000 ms; each later pass does
            // nothing if the reply count has not changed since the pass before it.
            if (notifyReason == 100) {
                reloadData();

                // reload again after delays in case the data was not yet updated
                Threads.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        reloadData();
                    }
                }, 500);
                Threads.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        reloadData();
                    }
                }, 1000);
                Threads.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        reloadData();
                    }
                }, 3000);
            }
        }
    }

	/**
	 * The callback runs only while mHasMoreMessage is true; otherwise the call only logs.
	 */
	public void loadMoreMailList(final OnLoadMailCallback callback) {
		if (mHasMoreMessage) {
			if (callback != null) {
				callback.onLoadMailComplete();
			}
		} else {
			Log.i(TAG, "no more mail message");
		}
	}

	/**
	 * Each lookup that fails returns early, leaving the rows empty, mConvId at zero and no event
	 * subscription.
	 */
	private void initData() {
		ConversationItem conItem = ConversationEngine.getInstance().getConversationItemByRemoteId(10004);
		if (conItem == null) {
			return;
		}

		MessageItem msgItem = MessageManager.getInstance().getMessageItem(conItem.getId(), mMessageId);
		if (msgItem == null) {
			return;
		}

		if (msgItem == null || msgItem.getMail() == null) {
			return;
		}

		if (msgItem.getMail() == null) {
			return;
		}

		mConvId = msgItem.getConversationId();
		mMailTips = msgItem.getMail();
		mMailId = StringUtil.getStringFromUTF8ByteString(mMailTips.mailid);
		mListData.clear();
		// Inserting at index 0 reverses the array, so its last element becomes row 0; for entries
		// A, B, C the rows are C, B, A.
		for (WwMail.NewMailConversationInfo info : mMailTips.convMails) {
			mListData.add(0, info);
			mLastMailTime = Math.max(mLastMailTime, info.dateTime);
		}

		// Registration happens only after the data was found, so an adapter that failed to load
		// receives no events.
		WwUtil.getEventCenter().registerEventListener(this, TOPICS);

		notifyDataSetChanged();
	}

	/**
	 * Fetches the message again by the ids recorded in initData and rebuilds the rows from its
	 * mail tips.
	 */
	public void reloadData() {
		MessageItem msgItem = MessageManager.getInstance().getMessageItem(mConvId, mMessageId);
		if (msgItem == null) {
			return;
		}

		if (msgItem == null || msgItem.getMail() == null) {
			return;
		}

		if (msgItem.getMail() == null) {
			return;
		}

		// The rebuild is skipped when the array is the same object, when both arrays are empty, or
		// when the lengths match; a reply that changes content but not count therefore does not
		// refresh the list.
		if (mMailTips != null) {
			if (mMailTips.convMails == msgItem.getMail().convMails) {
				return;
			}

			if (WwUtil.isEmpty(mMailTips.convMails) && WwUtil.isEmpty(msgItem.getMail().convMails)) {
				return;
			}

			if (mMailTips.convMails.length == msgItem.getMail().convMails.length) {
				return;
			}
		}

		mMailTips = msgItem.getMail();
		mMailId = StringUtil.getStringFromUTF8ByteString(mMailTips.mailid);
		mListData.clear();
		// An empty reply array clears the rows and still notifies the listener.
		if (WwUtil.isEmpty(mMailTips.convMails)) {
			if (mListner != null) {
				mListner.onNewReply();
			}
			notifyDataSetChanged();
			return;
		}

		for (WwMail.NewMailConversationInfo info : mMailTips.convMails) {
			mListData.add(0, info);
		}

		// Row 0 is the last array entry; if its time exceeds the newest time seen, for example
		// 1200 against 1000, the listener hears of a new reply and 1200 becomes the new mark.
		if (getItem(0).dateTime > mLastMailTime) {
			if (mListner != null) {
				mListner.onNewReply();
			}
			mLastMailTime = getItem(0).dateTime;
		}

		notifyDataSetChanged();
	}

	public boolean hasMoreMail() {
		return mHasMoreMessage;
	}

	@Override
	public int getCount() {
		return mListData == null ? 0 : mListData.size();
	}

	@Override
	public WwMail.NewMailConversationInfo getItem(int position) {
		if (mListData == null || position >= mListData.size() || position < 0) {
			return null;
		}
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Every row reports type 1, so rows from this adapter never take the type-0 branch in
		// newView.
		return 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean isNeedsNewView(int position, View convertView, int itemViewType) {
		// A recycled view of another class would fail the cast in bindView, so a fresh row view is
		// requested.
		if (itemViewType == 1 && !(convertView instanceof ReadMailListItemView)) {
			return true;
		}
		return super.isNeedsNewView(position, convertView, itemViewType);
	}

	@Override
	public View newView(int position, ViewGroup parent, int itemViewType) {
		if (itemViewType == 0) {
			return new MessageListIncomingTextItemView(mContext);
		} else {
			return new ReadMailListItemView(mContext);
		}
	}

	@Override
	public void bindView(View v, int position, final int itemViewType) {
		WwMail.NewMailConversationInfo mailInfo = getItem(position);
		if (mailInfo == null) {
			return;
		}
		ReadMailListItemView ismsgView = (ReadMailListItemView) v;
		ismsgView.setItemData(mailInfo);
		// The reply marker is hidden only on the row for the mail this thread was opened from.
		ismsgView.setReplyVisible(!TextUtils.equals(mailInfo.mailid, mMailId));
		if (mailView != null) {
			if (StringUtil.equals(mailView.getMailId(), mailInfo.mailid)) {
				// A view can have only one parent, so mailView is detached from its previous row
				// before being added here; if it already sits in this row nothing changes.
				if (mailView.getParent() != ismsgView) {
					if (mailView.getParent() != null) {
						((ViewGroup) mailView.getParent()).removeView(mailView);
					}
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					ismsgView.addView(mailView, layoutParams);
				}
			} else {
				// Rows for other mails drop mailView and return to wrap-content height, so a
				// recycled row that once hosted it does not keep the old size.
				ismsgView.removeView(mailView);
				ismsgView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				ismsgView.setLayoutParams(ismsgView.getLayoutParams());
			}
		}
		v.setPadding(0, 0, 0, 0);
	}

	public static interface OnLoadMailListner {
		void onNewReply();
	}

	public static interface OnLoadMailCallback {
		void onLoadMailComplete();
	}


	/**
	 * Removes the first row with the given id at once, then reloads; the reload rebuilds from the
	 * message only if its reply count differs from the cached tips, otherwise the local removal
	 * stands.
	 */
	public void deleteMail(String mailId) {
		for (int i = 0; i < mListData.size(); i++) {
			if (TextUtils.equals(mListData.get(i).mailid, mailId)) {
				mListData.remove(i);
				notifyDataSetChanged();
				break;
			}
		}
        reloadData();
	}
}
