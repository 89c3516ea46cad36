/*
 * Renders the text bubble of a chat message and runs its reminder ("clock") footer, highlight
 * flash, long-press menu and double-tap full-text view. updateDataItem supplies the text, and
 * setExtraState supplies the clock state. The clock state then decides how the footer looks, which
 * menu entries appear and whether a layout pass may start the flash. A static set shared by every
 * instance queues remote ids whose bubble should flash once, and each layout pass or
 * item-operation event consumes a matching entry. Reminders come either from a quick-pick list or
 * from the date picker, and both end in onCreateRemind. The long-press menu is built only after an
 * asynchronous sensitive-word check answers.
 */
package com.tencent.wework.msg.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.veltevio.wxwork.R;
import com.tencent.mail.calendar.view.DatePickerViewGroup;
import com.tencent.wework.common.controller.base.PopupFrame;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.controller.CommonAppConvMenuActivity;
import com.tencent.wework.common.controller.DatePickerHelper;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwSetting;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.enterprise.attendance.controller.AttendanceFaceAddFragment;
import com.tencent.wework.enterprise.attendance.controller.AttendanceFaceDetailActivity;
import com.tencent.wework.enterprise.attendance.controller.Attendances;
import com.tencent.wework.msg.controller.ShowBigTextActivity;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.IMessageItemDefine;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.msg.model.RichTextMessageItem;
import com.tencent.wework.msg.views.span.IOnMessageIntentSpanClickLisener;
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model.Meetinghelper;
import com.tencent.wework.multitalk.controller.meeting.create.AppointmentMeetingCreateActivity;
import com.tencent.wework.setting.model.RemindDataManager;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.IAddMessageAlertCallback;
import com.tencent.weworklocal.foundation.callback.ICommonBooleanCallback;
import com.tencent.weworklocal.foundation.logic.AttendanceService;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.login.model.AccountHelper;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

/**
 * Abstract base for text message rows. Subclasses supply the two background resources that the
 * highlight flash swaps between the text view and its container.
 */
public abstract class MessageListTextBaseItemView extends MessageListCommonItemView implements
		GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, View.OnTouchListener,
		DatePickerViewGroup.DatePickerListener, PopupFrame.ITabClickListener,
		ITPFEventListener, IOnMessageIntentSpanClickLisener {
	private final static String TAG = "MessageListTextBaseItemView";
	/**
	 * Topics this view subscribes to in setExtraState; onTPFEvent reacts to this one by rerunning
	 * the highlight check.
	 */
	private final static String[] TOPICS = new String[]{
			"event_topic_message_item_operation"
	};
	/**
	 * Created on the first touch in onTouch rather than in the constructor.
	 */
	protected GestureDetector mTextGestureDetector = null;

	/**
	 * Remote ids waiting for one highlight flash. The set is static, so a request made through
	 * addClockAnimation reaches whichever row is later laid out with that id. It is created lazily
	 * on the first request.
	 */
	private static HashSet<Long> sClockAnimationRefRemoteIdSet = null;

	private MessageListItemFooterView mFooterView = null;

	/**
	 * Looked up lazily by getMessageContentTV, which also wires its listeners; use that getter
	 * rather than this field.
	 */
	private MessageItemTextView mMessageContentTV = null;
	private View mMessageContentContainerView = null;

	/**
	 * Starts as an empty string; this class never writes it.
	 */
	protected CharSequence mReceiptionState = "";
	/**
	 * Stays null when the context is not an Activity, and showDatePicker then does nothing.
	 */
	private DatePickerHelper mDatePickerHelper = null;

	/**
	 * Ids of the views this row looks up, added to the common ids it inherits.
	 */
	public static interface TextMessageCommonResourceID extends MessageListBaseItemView.CommonResourceID {
		public static final int FOOTER_VIEW_ID = R.id.message_list_item_footer_view;
		public static final int RECEIPTION_STATE_ID = R.id.message_item_receipt_status;
		public static final int MESSAGE_TEXT_CONTENT_ID = R.id.message_content;
		public static final int MESSAGE_TEXT_CONTENT_CONTAINER_ID = R.id.message_list_text_item_content_container;
	}

	/**
	 * 0 means no clock, 1 is what isPrivate tests and 2 is what isPublic tests; any nonzero value
	 * makes hasClock true. Set in setExtraState.
	 */
	private int mClockState = 0;

	public MessageListTextBaseItemView(Context cn) {
		super(cn);

		// The picker helper needs an Activity, so rows hosted in any other context never get a
		// reminder picker.
		if (getContext() instanceof Activity) {
			mDatePickerHelper = new DatePickerHelper((Activity) getContext(), this, this);
		}
	}

	/**
	 * Background put back on the text view when the flash ends; the same call also restores the
	 * cached paddings.
	 */
	protected abstract int getMessageContentTVBackgroundResource();

	protected abstract int getMessageContentContainerViewBackgroundResource();

	@Override
	protected void onHighlightAnimationRequired(boolean requried) {
		if (!requried) {
			if (sClockAnimationRefRemoteIdSet != null) {
				sClockAnimationRefRemoteIdSet.remove(mRemoteId);
			}

			ViewUtil.stopAnimation(getHighlightAnimationView(false));

			WwLog.v(TAG, "onHighlightAnimationRequired", "stopAnimation");
		} else {
			if (sClockAnimationRefRemoteIdSet != null && sClockAnimationRefRemoteIdSet.contains(mRemoteId)) {
				sClockAnimationRefRemoteIdSet.remove(mRemoteId);

				// Argument order matters: getHighlightAnimationView(true) runs first and builds
				// mHighlightAnimation, so the second argument is non-null by the time it is read.
				ViewUtil.startAnimation(getHighlightAnimationView(true), mHighlightAnimation);
				WwLog.v(TAG, "onHighlightAnimationRequired", "startAnimation");
			}
		}
	}

	/**
	 * True only for receipt entry types 2 and 3.
	 */
	protected final boolean isMeetingEntry() {
		return 2 == getReceiptEntryType()
				|| 3 == getReceiptEntryType();
	}

	/**
	 * Returns true for any footer click, even when the picker does not open, so that click never
	 * falls through to other handling.
	 */
	protected boolean onViewClick(View v) {
		boolean consumed = false;

		final int vId = v.getId();

		switch (vId) {
		case R.id.message_list_item_footer_view:
			consumed = true;
			if (hasClock() && isClockModifiable()) {
				showDatePicker(true);
			}
			break;

		default:
			break;
		}

		return consumed;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// Runs on every layout pass. A row with a clock flashes as soon as it is laid out with a
		// queued remote id, and a row without a clock clears any queued entry for its id.
		onHighlightAnimationRequired(hasClock());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// A tap on the avatar in the conversation of app 10041 opens that app's menu screen with
		// request code 100. The cast assumes the view's context is an Activity.
		if (v.getId() == R.id.message_list_photo_image && ConversationItem.isConvAppItem(
				mConvType,
				mConversationRemoteId, 10041L)) {
			CommonAppConvMenuActivity.startActivityForResult((Activity) v.getContext(),
					10041L, 100);
		} else {
			onViewClick(v);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Long press is disabled so the OnLongClickListener set in getMessageContentTV keeps
		// handling it. Only onDoubleTap returns true, so no other touch is consumed here.
		if (mTextGestureDetector == null) {
			mTextGestureDetector = new GestureDetector(getContext(), this);
			mTextGestureDetector.setOnDoubleTapListener(this);
			mTextGestureDetector.setIsLongpressEnabled(false);
		}
		return mTextGestureDetector.onTouchEvent(event);
	}

	/**
	 * 在文本控件与其容器之间切换气泡背景
	 */
	private final void updateBackground(boolean restore) {
		// Each branch first checks the current background, so repeated calls with the same flag
		// change nothing. restore=true moves the bubble back onto the text view and clears the
		// container; false moves it to the container.
		if (getMessageContentTV().getBackground() == null && restore) {
			getMessageContentTV().setBackgroundResource(getMessageContentTVBackgroundResource());
			// Reapplies the paddings cached in getMessageContentTV, because setting a background
			// drawable can replace a view's padding.
			getMessageContentTV().setPadding(mTextPaddings.left, mTextPaddings.top, mTextPaddings.right,
					mTextPaddings.bottom);
			getMessageContentContainerView().setBackgroundResource(0);
		} else if (getMessageContentTV().getBackground() != null && !restore) {
			getMessageContentTV().setBackgroundResource(0);
			getMessageContentContainerView().setBackgroundResource(getMessageContentContainerViewBackgroundResource());
		}
	}

	/**
	 * Builds the long-press menu as ordered title/action pairs. showMoreOperationList maps the
	 * clicked index back through doOperation, so the order of the put calls is the menu order.
	 */
	private DialogUtil.MoreOperationListData getMoreOperationAction(boolean hasSensitiveWords) {
		final MessageItem msgItem = getMessageItem();
		final DialogUtil.MoreOperationListData additionsData = new DialogUtil.MoreOperationListData();

		if (canCopy()) {
			additionsData.put(WwUtil.getString(R.string.copy_item), new Runnable() {
				@Override
				public void run() {
					doCopy();
					ToastUtil.showToast(R.string.has_copied, Toast.LENGTH_LONG);
				}
			});
		}

		// Content type 78 gets only the Copy entry, and only if canCopy allows it.
		if (getMessageContentType() == 78) {
			return additionsData;
		}

		additionsData.put(WwUtil.getString(R.string.forward), new Runnable() {
			@Override
			public void run() {
				doSingleForward();
			}
		});

		// Favorite is offered only when no sensitive words are found and isCanFavorite is true.
		if (!hasSensitiveWords && isCanFavorite()) {
			additionsData.put(WwUtil.getString(R.string.make_favorite), new Runnable() {
				@Override
				public void run() {
					MessageItem msgItem = getMessageItem();
					if (msgItem != null) {
						// Content type 37 is saved through doSpecialFavorite; every other type
						// goes through doFavorite.
						if (msgItem.getContentType() == 37) {
							doSpecialFavorite();
						} else {
							doFavorite();
						}
					}
				}
			});
		}

		if (isClockModifiable()) {
			// If a clock exists the entry is labelled as editing it, otherwise as adding one; both
			// labels lead to onAddRemind.
			additionsData.put(hasClock() ? WwUtil.getString(R.string.reminder_edit) : WwUtil.getString(R.string.reminder),
					new Runnable() {
						@Override
						public void run() {
							onAddRemind();
						}
					});
		}

		if (canRevoke()) {
			additionsData.put(WwUtil.getString(R.string.revoke), new Runnable() {
				@Override
				public void run() {
					doRevoke();
				}
			});
		}

		additionsData.put(WwUtil.getString(R.string.more_sel), new Runnable() {
			@Override
			public void run() {
				notifySwitchEditMode(true);
			}
		});

		if (canDelete()) {
			additionsData.put(WwUtil.getString(R.string.delete), new Runnable() {
				@Override
				public void run() {
					deleteMessage();
				}
			});
		}

		if (msgItem instanceof RichTextMessageItem) {
			// Offered only for rich text messages, and only while app 10085 is available.
			if (OpenApiEngine.isAppAvailable(10085L)) {
				additionsData.put(
						WwUtil.getString(R.string.voip_meeting_online_create_schedule),
						new Runnable() {
							// The cast is done when the menu is built, from the msgItem captured
							// at that moment, not when the entry is tapped.
							RichTextMessageItem rtMessageItem = (RichTextMessageItem) msgItem;

							@Override
							public void run() {
								handleOpenMetting(rtMessageItem);
							}
						});
			}
		}

		// Debug info appears in debug builds or when the debug-mode setting is on.
		if (WwUtil.APP_DEBUG || WwSetting.DEBUG_MODE.get()) {
			additionsData.put(WwUtil.getString(R.string.debug_info), new Runnable() {
				@Override
				public void run() {
					showDebugInfo();
				}
			});
		}

		return additionsData;
	}

	/**
	 * An existing clock goes straight to the picker with its date kept. Otherwise a four-entry
	 * list is shown: ids 1 to 3 ask RemindDataManager to turn the choice into a trigger time, and
	 * id 4 opens the picker on a fresh date.
	 */
	private void onAddRemind() {
		final List<DialogListData> remindEntries = new ArrayList<DialogListData>();
		remindEntries.add(new DialogListData(WwUtil.getString(R.string.remind_shortcut_option_later),
				1));
		remindEntries.add(new DialogListData(WwUtil.getString(R.string.remind_shortcut_option_tomorrow_am),
				2));
		remindEntries.add(new DialogListData(WwUtil.getString(R.string.remind_shortcut_option_tomorrow_pm),
				3));
		remindEntries.add(new DialogListData(WwUtil.getString(R.string.remind_shortcut_option_time_pick),
				4));

		if (hasClock()) {
			showDatePicker(true);
		} else {

			StatisticsUtil.addCommonRecordByVid(78502618, "remind_right_mouse", 1);

			DialogUtil.showListDialog(getContext(), null, remindEntries, new CustomListDialog.IListDialogItemClickLisener() {
				@Override
				public void onListItemClick(DialogListData entry) {
					switch (entry.mItemId) {
					case 1:
					case 2:
					case 3:
						onCreateRemind(RemindDataManager.getInstance().getRemindConfigActionTimeInMillis(
								entry.mItemId));
						break;

					case 4:
						showDatePicker(false);
						break;

					default:
						break;
					}
				}
			});
		}
	}

	private void showDatePicker(boolean keepSelectedDate) {
		if (mDatePickerHelper != null) {
			mDatePickerHelper.show(keepSelectedDate);
		}
	}

	/**
	 * Looks the message up again by its ids, because the message may have been removed or the row
	 * rebound since the menu opened. A missing message or conversation ends quietly, and the
	 * callback only logs the result code.
	 */
	private void onCreateRemind(long triggerTime) {
		if (MessageManager.getInstance().getMessageItem(mConversationId, mMessageId, mMessageSubId) == null) {
			return;
		}

		final MessageItem msgItem = MessageManager.getInstance().getMessageItem(mConversationId, mMessageId,
				mMessageSubId);
		if (msgItem != null) {
			final ConversationItem convItem = ConversationEngine.getInstance().getConversationItem(
					msgItem.getConversationId());
			if (convItem != null) {
				MessageManager.getInstance().AddClock(convItem.getConversation(), msgItem.getOriginalMessage(), triggerTime,
						msgItem.getRichMessage(), new IAddMessageAlertCallback() {
					@Override
					public void onResult(int code) {
						WwLog.d(TAG, "onCreateRemind", code);
					}
				});
			}
		}
	}

	protected final boolean isClockModifiable() {
		// SaaS messages never allow edits. Otherwise the message must be text with a positive
		// remote id, and must have no clock yet, a clock in state 1, or be outgoing. Example:
		// clockState 2 on an incoming message gives false, so the footer shows the immutable icon
		// with gray text.
		if (getMessage() != null && getMessage().isSaasMessage()) {
			return false;
		}
		final MessageItem msgItem = getMessageItem();
		final boolean isClockModifiable = msgItem != null && msgItem.isTextMessage() && msgItem.getRemoteId() > 0
				&& (!hasClock() || isPrivate() || isOutgoing());

		return isClockModifiable;
	}

	protected final boolean hasClock() {
		return 0 != mClockState;
	}

	protected final boolean isPublic() {
		return 2 == mClockState;
	}

	protected final boolean isPrivate() {
		return 1 == mClockState;
	}

	/**
	 * Queues remoteId for one flash, consumed by onHighlightAnimationRequired on the matching row.
	 * A repeated id collapses into one entry.
	 */
	public static void addClockAnimation(long remoteId) {
		if (sClockAnimationRefRemoteIdSet == null) {
			sClockAnimationRefRemoteIdSet = new HashSet<Long>();
		}

		sClockAnimationRefRemoteIdSet.add(remoteId);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		WwLog.d(TAG, "onDoubleTap");

		// 弹出大文本框页面
		ShowBigTextActivity.start(getContext(), mMessageContentTV.getText(), -1,
				new IMessageItemDefine.MessageID(mMessageId, mMessageSubId));

		return true;
	}

	@Override
	public boolean onLongClick(View v) {
		boolean consumed = false;

		// Only the message text opens the operation menu; long clicks on other views go to the
		// parent handler.
		if (v.getId() == R.id.message_content) {
			showMoreOperationList();
			consumed = true;
		}

		return consumed || super.onLongClick(v);
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void initData(Context context, AttributeSet attrs) {
		super.initData(context, attrs);

		// Must exist before getMessageContentTV below, which writes the cached paddings into it.
		mTextPaddings = new Rect();

		// This call also triggers the lazy lookup and wiring of the text view.
		getMessageContentTV().setOnMessageIntentSpanLisener(this);
	}

	/**
	 * With createIfNecessary false this never inflates and may return null. With true it inflates
	 * the stub once and makes the footer visible on every call.
	 */
	private MessageListItemFooterView getFooterView(boolean createIfNecessary) {
		if (mFooterView == null && createIfNecessary) {
			mFooterView = (MessageListItemFooterView) ((ViewStub) findViewById(R.id.vs_message_list_item_footer_view))
				.inflate();
		}

		if (createIfNecessary) {
			ViewUtil.setViewVisible(mFooterView);
		}

		return mFooterView;
	}

	/**
	 * Finds the text view once and wires it. Touch and long click go to this row, the original
	 * paddings are cached for updateBackground, and the width is capped at the app's maximum
	 * message width.
	 */
	public final MessageItemTextView getMessageContentTV() {
		if (mMessageContentTV == null) {
			mMessageContentTV = (MessageItemTextView) findViewById(TextMessageCommonResourceID.MESSAGE_TEXT_CONTENT_ID);
			mMessageContentTV.setOnTouchListener(this);
			mMessageContentTV.setOnLongClickListener(this);

			mTextPaddings.left = mMessageContentTV.getPaddingLeft();
			mTextPaddings.top = mMessageContentTV.getPaddingTop();
			mTextPaddings.right = mMessageContentTV.getPaddingRight();
			mTextPaddings.bottom = mMessageContentTV.getPaddingBottom();

			mMessageContentTV.setUserSceneType(new UserSceneType(mConversationId));
			mMessageContentTV.setMaxWidth(WwUtil.getMaxMessageWidth());
		}
		return mMessageContentTV;
	}

	public final View getMessageContentContainerView() {
		if (mMessageContentContainerView == null) {
			mMessageContentContainerView = findViewById(
					TextMessageCommonResourceID.MESSAGE_TEXT_CONTENT_CONTAINER_ID);

		}
		return mMessageContentContainerView;
	}

	protected final View getHighlightAnimationView(boolean createIfNecessary) {
		// The view and the animation are created together, so mHighlightAnimation stays null until
		// the first call with true.
		if (mHighlightAnimationView == null && createIfNecessary) {
			mHighlightAnimationView = ViewUtil.findViewFromViewStub(this,
					R.id.vs_message_list_text_animation_view,
					R.id.message_list_text_animation_view);
			ViewUtil.setViewVisibility(mHighlightAnimationView, View.INVISIBLE);

			mHighlightAnimation = new AlphaAnimation(0.1f, 1.0f);
			mHighlightAnimation.setDuration(250);
			// Five repeats in REVERSE mode give six 250 ms passes, fading from 0.1 to 1.0 and
			// back, about 1.5 s in all.
			mHighlightAnimation.setRepeatCount(5);
			mHighlightAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
			mHighlightAnimation.setRepeatMode(AlphaAnimation.REVERSE);
			// While the flash runs the bubble background sits on the container view, and it
			// returns to the text view when the flash ends.
			mHighlightAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					WwLog.d(TAG, "onAnimationStart");
					updateBackground(false);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					WwLog.d(TAG, "onAnimationEnd");
					updateBackground(true);
				}
			});
		}

		return mHighlightAnimationView;
	}

	// ---------------------------------------------------------------------------------
	// 私有变量区
	// ---------------------------------------------------------------------------------
	private View mHighlightAnimationView = null;
	private AlphaAnimation mHighlightAnimation = null;
	private Rect mTextPaddings = new Rect();

	@Override
	public void updateDataItem(ConversationItem convItem, MessageItem messageItem) {
		super.updateDataItem(convItem, messageItem);
		// The auto-link mask is added before the text is set, so the links apply to the new
		// content. Both calls are skipped while the text view is hidden.
		addAutoLinkMask(messageItem.getAutoLinkMask());
		setContent(messageItem.getContent());
	}

	/**
	 * Null conversation counts as not in receipt mode.
	 */
	private boolean isReceiptMode(ConversationItem convItem) {
		return convItem != null ? convItem.isReceiptMode() : false;
	}

	public void setContent(CharSequence content) {
		if (ViewUtil.isViewVisible(getMessageContentTV())) {
			getMessageContentTV().setText(content);
		}
	}

	public void addAutoLinkMask(int autoLinkMaskFlag) {
		if (ViewUtil.isViewVisible(getMessageContentTV())) {
			getMessageContentTV().addAutoLinkMaskCompat(autoLinkMaskFlag);
		}
	}

	/**
	 * 是否允许弹出更多操作列表
	 *
	 * @return true - 允许; false - 不允许
	 */
	@Override
	protected boolean canShowMoreOperation() {
		// The menu is blocked for attendance senders, for the conversation of app 10041 and for
		// notify messages; every other case follows the parent rule.
		if (Attendances.isAttendanceMessage(mSenderId)) {
			return false;
		}

		if (ConversationItem.isConvAppItem(mConvType, mConversationRemoteId,
				10041L)) {
			return false;
		}

		final MessageItem messageItem = getMessageItem();
		if (messageItem != null && messageItem.isWeworkNotifyMessage()) {
			return false;
		}

		return super.canShowMoreOperation();
	}

	/**
	 * 复制消息内容到剪贴板
	 */
	@Override
	protected void doCopy() {
		super.doCopy();

		// Rich text messages copy their forward-message text; other messages copy what the text
		// view shows.
		final MessageItem messageItem = getMessageItem();
		if (messageItem instanceof RichTextMessageItem) {
			WwUtil.clipboardCopy("message_text",
					((RichTextMessageItem) messageItem).getForwardMessage().toString());
		} else {
			WwUtil.clipboardCopy("message_text", mMessageContentTV.getText().toString());
		}
	}

	/**
	 * 执行特殊收藏消息逻辑
	 */
	@Override
	protected void doSpecialFavorite() {
		super.doSpecialFavorite();
		// Saves the message's extra content as a text favorite. The cast assumes the context is an
		// Activity.
		if (getMessageItem() != null) {
			CollectionFileEngine.getSingleInstance()
					.addSingleFavoriteItemAsTextMessage((Activity) getContext(),
							mConversationId, StringUtil.toString(getMessageItem().getExtraContent()));
		}
	}

	/**
	 * 显示更多操作下拉列表
	 */
	@Override
	protected void showMoreOperationList() {
		if (!canShowMoreOperation()) {
			return;
		}

		if (getMessageItem() == null) {
			return;
		}

		super.showMoreOperationList();

		// The menu is built only inside this callback, so whether Favorite appears depends on the
		// sensitive-word result for this message.
		ConversationEngine.getConversationService().CheckMessageMatchSensitiveWords(
				getMessageItem().getMessageInfo(),
				new ICommonBooleanCallback() {
					@Override
					public void onResult(boolean hasSensitiveWords) {
						final DialogUtil.MoreOperationListData data = getMoreOperationAction(hasSensitiveWords);
						DialogUtil.showCommonListDialog(getContext(), null,
								data.getTitleList(),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										data.doOperation(which);
									}
								});

					}
				}
		);
	}

	@Override
	public void setExtraState(int clockState, CharSequence receiptSendState, boolean isCommentMsg,
							  boolean isCommentMsgMine, CharSequence commentMsgCountText, int commentMsgColor,
							  Message message, boolean isSupportCommentMsg, boolean isReceiptEnabled,
							  final int receiptEntryType, long appAgentConvId, boolean isVoipCallbackMessage,
							  final int unreadSize, boolean isAttachmentFileItem, @MessageItem.FileState int attachFileId,
							  boolean canOpenDocs, boolean isMailMessage) {
		super.setExtraState(clockState, receiptSendState, isCommentMsg, isCommentMsgMine,
				commentMsgCountText, commentMsgColor, message, isSupportCommentMsg,
				isReceiptEnabled, receiptEntryType, appAgentConvId, isVoipCallbackMessage,
				unreadSize, isAttachmentFileItem, attachFileId, canOpenDocs, isMailMessage);

		// Stored before the hasClock and isClockModifiable calls below, which read it.
		mClockState = clockState;

		if (!EnterpriseManagerEngine.isSupportForceContinuousReceipt()) {
			EnterpriseManagerEngine.isSupportAttachmentContinuousReceipt();
		}

		if (hasClock()) {
			// With a clock, the footer is inflated if needed. It gets a mutable or immutable clock
			// icon with matching blue or gray text, shows the receipt state string, and sends its
			// clicks to onClick. Without a clock, the footer is only hidden if it was inflated
			// earlier.
			ViewUtil.setViewVisibility(getFooterView(true), true);

			getFooterView(true).setSecondIconResId(
					isClockModifiable() ? R.drawable.message_list_item_clock_mutable
							: R.drawable.message_list_item_clock_immutable);
			if (isClockModifiable()) {
				getFooterView(true).setBlueText();
			} else {
				getFooterView(true).setGrayText();
			}
			getFooterView(true).setDescText(receiptSendState);
			getFooterView(true).setOnClickListener(this);

			WwUtil.getEventCenter().registerEventListener(this, TOPICS);
		} else {
			ViewUtil.setViewVisibility(getFooterView(false), false);
		}

		// This subscription lets onTPFEvent receive highlight requests for this row.
		WwUtil.getEventCenter().registerEventListener(this, TOPICS);
	}

	@Override
	public void onPickConfirm(Calendar selectedCld) {
		// A confirmed pick creates a reminder at the chosen time in milliseconds.
		onCreateRemind(selectedCld.getTimeInMillis());
	}

	@Override
	public void onPickCancle(Calendar selectedCld) {

	}

	@Override
	public void onTimeChanged(int hourOfDay, int minute, Calendar updatedCld) {

	}

	@Override
	public void onSelectDate(int year, int month, int day, Calendar updatedCld) {

	}

	@Override
	public void onTPFEvent(String topic, int code, int retCode, int beforeContextHashCode,
						   Object eventValue) {
		if (TextUtils.equals(topic, "event_topic_message_item_operation")) {
			// Each event carries the hash of the sender's context, so events sent from another
			// screen are dropped.
			if (getContext().hashCode() != beforeContextHashCode) {
				return;
			}

			switch (code) {
			case 104:
				WwLog.d(TAG, "onTPFEvent", "EVENT_CODE_ADD_HIGHLIGHT_ANIMATION", mRemoteId,
						eventValue);
				// Code 104 reruns the flash check only when the event's MessageID carries this
				// row's remote id. The flash then starts only if addClockAnimation queued that id.
				if (eventValue instanceof IMessageItemDefine.MessageID
						&& ((IMessageItemDefine.MessageID) eventValue).getRemoteId() == mRemoteId) {
					onHighlightAnimationRequired(hasClock());
				}
				break;

			default:
				break;
			}
		} else if (TextUtils.equals(topic, "event_topic_message_item_voice_appoint_mode_change")) {
			// Code 110 with a String value refreshes the conversation's messages on the main
			// thread 500 ms later. This happens only when this row holds a rich text message that
			// has an appointment.
			if (code == 110) {
				Log.d(TAG, "onTPFEvent",
						"EVENT_CODE_ADD_SCHEDULE_OR_MEETING");
				if (eventValue instanceof String) {
					if (getMessageItem() != null && getMessageItem() instanceof RichTextMessageItem &&
							((RichTextMessageItem) getMessageItem()).getMakeAppointment() != null) {
						ThreadUtils.runOnMainThread(new Runnable() {
							@Override
							public void run() {
								MessageManager.getInstance().refreshMessageContent(mConversationId);
							}
						}, 500L);
					}
				}
			}
		}
	}

	@Override
	public void onDatePickerTabClicked(int tabIndex) {
		// Tab 0 cancels the message's alert and closes the picker. Tab 2 confirms the picker when
		// the message still exists. Other tabs do nothing.
		MessageItem messageItem = MessageManager.getInstance().getMessageItem(mConversationId, mMessageId,
				mMessageSubId);

		switch (tabIndex) {
		case 0:
			if (messageItem != null) {
				MessageManager.getInstance().CancelMessageAlert(messageItem.getOriginalMessage(), null);
			}

			mDatePickerHelper.dismiss();
			break;
		case 2:
			if (messageItem != null) {
				mDatePickerHelper.doConfirm();
			}
			break;
		default:
			break;
		}
	}

	private void handleOpenMetting(@NonNull RichTextMessageItem item) {
		try {
			// Logs each accepted vid and the appointment id, then opens the meeting-create screen.
			// It passes the appointment id decoded from UTF-8 bytes, the appointment time, this
			// conversation and the vids. Any throwable, including one from a missing appointment,
			// is logged as a warning and nothing opens.
			long[] vid = item.getAcceptVid();
			for (int i = 0, size = vid.length; i < size; i++) {
				Log.d("devuser", "vid:" + vid[i]);
			}
			Log.d("devuser",
					"startTime:" + item.getAppointTime() + ",appointId:" + StringUtil.getStringFromUTF8ByteString
							(item.getMakeAppointment().appointId));

			WwUtil.startActivitySafely(AppointmentMeetingCreateActivity.Companion.obtainIntent(getActivity(),
					StringUtil.getStringFromUTF8ByteString(item.getMakeAppointment().appointId), item
							.getAppointTime() ,mConversationId,
					item.getAcceptVid()));
		} catch (Throwable t) {
			Log.w(TAG, "handleOpenMetting", t.getMessage());

		}

	}

	private void handleGoMetting(RichTextMessageItem item){
		// Opens the meeting detail for the item's meeting id and provider type.
		Log.d("devuser" , "meetingId:" +item.getMeetingId());
		Meetinghelper.jumpToDetailActivity(getActivity(),item.getMeetingId() , item.getProviderType());

	}

	/**
	 * Copy requires a bound message that is not cross-network limited.
	 */
	protected boolean canCopy() {
		if (getMessageItem() != null) {
			if (isMessageCrossNetworkLimited()) {
				return false;
			}

			return true;
		}

		return false;
	}

    @Override
    public boolean handleMessageIntentSpanClicked(Intent intent, String intentImageUrl) {
        boolean consumed = false;
        try {
            MessageItem msgItem = getMessageItem();
            // A click is claimed only when the original message parses as a link message with
            // exactly one item of link type 8. Otherwise, or if anything throws, false is returned
            // so the default span handling runs.
            WwRichmessage.ExtraMessageLink linkMsg = MessageItem.parseAsExtraMessageLink(msgItem.getOriginalMessage());
            if (linkMsg != null && linkMsg.items != null && linkMsg.items.length == 1 && linkMsg.items[0].linkType == 8) {
                handleClickGotoAddFace();
                consumed = true;

            }
        } catch (Throwable e) {

        }

        return consumed;
    }

    private void handleClickGotoAddFace() {
        // When the face-verification feature is unsupported or the current corp has face turned
        // off, only a tip dialog is shown.
        if (!WwUtil.IWWUTIL_DELEGATE.isSupportWw240FaceSecondaryVerification() || !EnterpriseManagerEngine.getCurrentCorpInfo().bOpenFace) {
            DialogUtil.showCommonDialog(getActivity(), "", WwUtil.getString(R.string.attendance_face_close_tips)
                    , WwUtil.getString(R.string.common_ok),
                    null);

            return;
        }

        final MessageListTextBaseItemView view = this;
        // Asks asynchronously for the current user's face record, and the lambda decides between
        // the detail and add flows.
        AttendanceService.getService().getUserFace(
                new long[]{AccountHelper.getVid()},
                AccountHelper.getCorpId(),
                true,
                (err, s) -> {
                    String faseId = null;
                    try {
                        // Takes the first comma-separated entry and the text after its first
                        // colon; for example, "a:b,c:d" gives "b". A reply that does not fit this
                        // shape leaves faseId null.
                        faseId = s.split(",")[0].split(":")[1];
                    } catch (Exception e) {

                    }

                    // A face id opens its detail page. Otherwise the add-face flow starts, but
                    // only when the activity is a FragmentActivity. On success it then opens the
                    // detail page with no face id.
                    if (!StringUtil.isNullOrEmpty(faseId)) {
                        AttendanceFaceDetailActivity.Companion.startAttendanceFaceDetail(view.getActivity(),
                                AccountHelper.getVid(), faseId);
                    } else {
                        final Activity act = view.getActivity();
                        if (act instanceof FragmentActivity) {
                            AttendanceFaceAddFragment.Companion.start(
                                    (FragmentActivity) act,
                                    AccountHelper.getVid(),
                                    AccountHelper.getCorpId(),
                                    true,
                                    new Function1<Boolean, Unit>() {
                                        @Override
                                        public Unit invoke(Boolean isSuccess) {
                                            if (isSuccess) {
                                                AttendanceFaceDetailActivity.Companion.startAttendanceFaceDetail(view.getActivity(),
                                                        AccountHelper.getVid(), null);
                                            }
                                            return null;
                                        }
                                    });
                        }
                    }
                });
    }

}
