package com.tencent.wework.msg.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.MailUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WeworkDateUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.enterprise.mail.model.MailBlackListUtil;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.foundation.callback.GetAvatarUrlCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.observer.IMessageObserver;

/**
 * Received-mail card row. It binds like MailMessageListItemView and adds an unread marker that
 * shifts the sender and subject layout.
 */
public class MailRecvMessageListItemView extends LinearLayout implements IUIInitialization, IMessageObserver {
	
	private String TAG = "MailMessageListItemView";

	private Context mContext = null;
	
	protected int DEFAULT_PHOTO_IMAGE_ROUND_CORNER_RADIUS = WwUtil.getDimen(R.dimen.message_item_image_round_corner_radius);

	private EmojiconTextView mSubjectTv = null; // 邮箱主题
	private EmojiconTextView mAttachInfoTv = null;
	private TextView mTimeInfoTv = null;
	private EmojiconTextView mSenderTv = null; // 发件人
	private EmojiconTextView mContentTv = null; // 邮件摘要
	private PhotoImageView mPhotoView = null; // 邮箱头像
	private View mMailBlock = null; // 邮箱阻拦
	private View mMailReply = null; // 邮件回复
    private View mMailUnread = null; // 未读邮件
    private View mMailSubjectLayout = null;
	private View mRoot = null;

	private Message mMessage;

	private String mPendingAvatarAddr = null; // 最近一次请求头像的邮箱地址

	public MailRecvMessageListItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mContext = context;
		LayoutInflater mInflater = LayoutInflater.from(mContext);

		// initLayout must inflate before initView, or every child lookup in initView finds
		// nothing.
		initLayout(mInflater);
		bindView();
		initData(context, null);
		initView();
	}

	public MailRecvMessageListItemView(Context context) {
		this(context, null);
	}

	public MailRecvMessageListItemView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	@Override
	public void bindView() {
	}

	@Override
	public void initView() {
		mTimeInfoTv = (TextView) findViewById(R.id.item_time);
		mSubjectTv = (EmojiconTextView) findViewById(R.id.item_subject);
		mAttachInfoTv = (EmojiconTextView) findViewById(R.id.item_attachment);
		mSenderTv = (EmojiconTextView) findViewById(R.id.item_sender);
		mContentTv = (EmojiconTextView) findViewById(R.id.item_content);
		mPhotoView = (PhotoImageView) findViewById(R.id.mail_message_list_photo_image);
		mMailBlock = findViewById(R.id.mail_block);
		mMailReply = findViewById(R.id.mail_relpy);
        mMailUnread = findViewById(R.id.mail_unread);
        mMailSubjectLayout = findViewById(R.id.mail_subject_layout);
		mRoot = findViewById(R.id.mail_message);
	}

	@Override
	public void initData(Context context, AttributeSet attrs) {
	}

	@Override
	public View initLayout(LayoutInflater inflater) {
		// Inflating with this as root attaches the card's children directly to this view, so null
		// is returned.
		inflater.inflate(R.layout.mail_message_recv_card_list_item_layout, this);

		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setLayoutParams(lp);

		return null;
	}
	
	/**
	 * Unregisters from the last bound Message. Any Throwable from super.finalize is ignored.
	 */
	@Override
	protected void finalize() {
		if (mMessage != null) {
			mMessage.RemoveObserver(this);
		}
		
		try {
			super.finalize();
		} catch (Throwable e) {
		}
	}

	public void setItemData(MessageItem msgItem) {
		// The old message is unregistered before binding, so a recycled card observes only the
		// message it now shows.
		if (mMessage != null) {
			mMessage.RemoveObserver(this);
		}
		
		mMessage = msgItem.getOriginalMessage();
		mMessage.AddObserver(this);
		
		String senderName, subject, abstractText, fromAddr;
		// A non-empty recvAddrs selects UTF-8 decoding. A null or empty recvAddrs selects GBK.
		if (msgItem.getMail().recvAddrs != null && msgItem.getMail().recvAddrs.length > 0) {
			//utf8
			senderName = StringUtil.getStringFromUTF8ByteString(msgItem.getMail().senderName);
			subject = StringUtil.getStringFromUTF8ByteString(msgItem.getMail().subject);
			abstractText = StringUtil.getStringFromUTF8ByteString(msgItem.getMail().abstract_);
			fromAddr = StringUtil.getStringFromUTF8ByteString(msgItem.getMail().fromAddr);
		} else {
			//gbk
			senderName = StringUtil.getStringFromGBKByteString(msgItem.getMail().senderName);
			subject = StringUtil.getStringFromGBKByteString(msgItem.getMail().subject);
			abstractText = StringUtil.getStringFromGBKByteString(msgItem.getMail().abstract_);
			fromAddr = StringUtil.getStringFromGBKByteString(msgItem.getMail().fromAddr);		
		}
        // The send time is scaled by 1000 into the value passed to getListTimeDes, e.g.
        // 1,500,000,000 becomes 1,500,000,000,000. The long literal keeps the product in 64 bits.
        final long msgTime = msgItem.getSendTime() * 1000L;
        String msgTimeDes = WeworkDateUtil.getListTimeDes(msgTime, false, true);		
		setItemData(subject, MailUtil.parseSenderName(senderName), msgTimeDes,
				abstractText, MailUtil.getAttachCount(msgItem.getMail().attachments),
				MailUtil.parseEmail(fromAddr));

		// The reply marker shows only when at least one conversation mail exists.
		if (msgItem.getMail().convMails != null
				&& msgItem.getMail().convMails.length > 0) {
			mMailReply.setVisibility(View.VISIBLE);
		} else {
			mMailReply.setVisibility(View.GONE);
		}
		
		// The blacklist is matched against the decoded fromAddr, not the parsed address used for
		// the avatar.
		if (MailBlackListUtil.getMailBlackList(MailBlackListUtil.getCurrentAccountAddr()).contains(fromAddr)) {
			mMailBlock.setVisibility(View.VISIBLE);
		} else {
			mMailBlock.setVisibility(View.GONE);
		}
        
        // Both branches set the sender margin and the subject anchor, because a recycled card
        // would otherwise keep the previous mail's unread layout.
        if (msgItem.isUnreadMail()) {
            mMailUnread.setVisibility(View.VISIBLE);
            
            // The casts require the sender's params to be margin params and the subject layout to
            // sit in a RelativeLayout. Otherwise a ClassCastException is thrown.
            ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) mSenderTv.getLayoutParams();
            // Unread cards shift the sender in by half the marker's left margin, e.g. 24 becomes
            // 12.
            lp.leftMargin = ((ViewGroup.MarginLayoutParams)mMailUnread.getLayoutParams()).leftMargin/2;
            
            RelativeLayout.LayoutParams subjectLp = (RelativeLayout.LayoutParams) mMailSubjectLayout.getLayoutParams();
            // addRule replaces any earlier ALIGN_LEFT anchor, so switching between marker and
            // sender never leaves two anchors.
            subjectLp.addRule(RelativeLayout.ALIGN_LEFT, R.id.mail_unread);
        } else {
            mMailUnread.setVisibility(View.GONE);

            ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) mSenderTv.getLayoutParams();
            // Read cards use the marker's full left margin for the sender, e.g. 24.
            lp.leftMargin = ((ViewGroup.MarginLayoutParams)mMailUnread.getLayoutParams()).leftMargin;
            
            RelativeLayout.LayoutParams subjectLp = (RelativeLayout.LayoutParams) mMailSubjectLayout.getLayoutParams();
            subjectLp.addRule(RelativeLayout.ALIGN_LEFT, R.id.item_sender);
        }
	}

	protected void setItemData(String subject, String sender, String time, String abstractStr, int attachCount, final String emailAddress) {
		// 主题
		if (!TextUtil.isNullOrEmptyWithTrim(subject)) {
			subject = subject.replace("\n", "").replace("\r", "");
		}
        if (TextUtil.isNullOrEmptyWithTrim(subject)) {
            subject = WwUtil.getString(R.string.mail_no_subject);
        }
        
		mSubjectTv.setText(subject);

		// 发件人
		mSenderTv.setText(sender);

		// 摘要
		if (!TextUtil.isNullOrEmptyWithTrim(abstractStr)) {
			abstractStr = abstractStr.replace("\n", "").replace("\r", "");
		}
        if (TextUtil.isNullOrEmptyWithTrim(abstractStr)) {
            abstractStr = WwUtil.getString(R.string.mail_no_abstract);
        }
		mContentTv.setText(abstractStr);

		if (attachCount > 0) {
			mAttachInfoTv.setVisibility(View.VISIBLE);
		} else {
			mAttachInfoTv.setVisibility(View.GONE);
		}

		// 日期
        if (StringUtil.isNullOrEmpty(time)) {
            mTimeInfoTv.setVisibility(View.GONE);
        } else {
            mTimeInfoTv.setVisibility(View.VISIBLE);
        }

        mTimeInfoTv.setText(time);

        if (mPhotoView == null) {
            return;
        }
        
        // The tag holds the address whose avatar was last applied, and a match skips reloading.
        // emailAddress must be non-null here.
        if (emailAddress.equals(mPhotoView.getTag(R.id.image_loader_tag))) {
            return;
        }

		// The avatar is reset before the async lookup, so a recycled card never shows the previous
		// sender's picture. The sender name shows as text, or the default mail icon shows when the
		// name is empty.
		mPhotoView.clearUrlAndText();
		mPhotoView.setTag(R.id.image_loader_tag, null);
		mPhotoView.setRoundedCornerMode(true, DEFAULT_PHOTO_IMAGE_ROUND_CORNER_RADIUS);
		if (sender != null && sender.length() > 0) {
			mPhotoView.setText(sender);
			mPhotoView.setImageResource(R.drawable.transparent);
		} else {
			mPhotoView.setImageResource(R.drawable.svg_app_avatar_mail);
		}

        final int size = getMailAvatarSize();
        mPendingAvatarAddr = emailAddress;
        Application
                .getInstance()
                .GetProfileManager()
                .GetCurrentProfile()
                .getServiceManager()
                .GetMailService()
                .getAvatarUrl(emailAddress, size, new GetAvatarUrlCallback() {
					@Override
					public void onResult(int code, String avatarUrl) {
						WwLog.d(TAG, " emailAddress: ", emailAddress,
								" errorCode: ", code,
								" size: ", size,
								" avatarUrl: ", avatarUrl,
								" sender: ", sender);

						// The tag is set only on code 0 with a non-empty URL, so a failed lookup
						// is retried on the next bind.
						if (0 != code || TextUtils.isEmpty(avatarUrl)
								|| !emailAddress.equals(mPendingAvatarAddr)) {
							return;
						}

						mPhotoView.setImage(avatarUrl, -1, true, true);
						mPhotoView.setTag(R.id.image_loader_tag, emailAddress);
					}
				});
	}

	/**
	 * Requested avatar pixel size by density: at most 1.0 gives 64, exactly 1.5 gives 80, at least
	 * 3.0 gives 160, and anything else (e.g. 2.0) gives 100.
	 */
	private int getMailAvatarSize() {
		final float density = WwUtil.getDesity();
		int size = 0;
		if (density <= 1.0f) {
			size = 64;
		} else if (density == 1.5) {
			size = 80;
		} else if (density >= 3.0f) {
			size = 160;
		} else {
			size = 100;
		}

		return size;
	}

	@Override
	public void refreshView() {

	}

	@Override
	public void updateData() {

	}

	@Override
	public void onMessageStateChange(Message message, int State) {

	}

	@Override
	public void onSendProgress(Message message, long progress, long total) {

	}

	@Override
	public void onMsgUpdate(Message message) {
		try {
			// Only updates for the bound message's id rebind the card. Any Throwable is logged and
			// dropped.
			if (message.getInfo().id == mMessage.getInfo().id) {
				setItemData(MessageItem.buildTemp(message));
			}
		} catch (Throwable e) {
			WwLog.w(TAG, "onMsgUpdate", e);
		}
	}

	public void setVisible(final boolean visible) {
		// Toggles the inner mail_message view, not this card itself.
		mRoot.setVisibility(visible ? VISIBLE : GONE);
	}

}
