/*
 * Builds one row per mail attachment inside this LinearLayout, showing the name, a size or
 * large-file expiry text, and a type icon. Taps, "more" taps and long presses go to a single
 * OnClickListener, keyed by attachment index. setAttachments rebuilds the rows but keeps any child
 * with id item_bottom_line. updateAttanchs and a mail observer later revisit rows held in
 * needObserve, and enable a row's operate button once its attachment reaches downloadState 4. Each
 * row's tag is its position in the array passed to setAttachments, which is also the index looked
 * up in mail.getInfo().attachList.
 */
package com.tencent.wework.enterprise.mail.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.model.Mail;
import com.tencent.weworklocal.foundation.model.pb.WwMail;
import com.tencent.weworklocal.foundation.observer.IMailObserver;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 读邮件（附件）
 *
 */
public class ReadMailAttachmentLinearLayout extends LinearLayout {
	private final static String TAG = "ReadMail";

	public interface OnClickListener {
		public void onClickItem(int attchIndex);

		public void onClickMore(int attchIndex);

		public void onLongClickItem(int attchIndex);
	}

	private OnClickListener mOnClickListener = null;
	/**
	 * Shared by rows and their operate buttons. The clicked view's id picks onClickMore or
	 * onClickItem, and its tag supplies the attachment index.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			int tag = (Integer) view.getTag();
			if (mOnClickListener != null) {
				if (view.getId() == R.id.item_operate) {
					mOnClickListener.onClickMore(tag);
				} else {
					mOnClickListener.onClickItem(tag);
				}
			}
		}
	};
	private OnLongClickListener mLongClickListener = new OnLongClickListener() {
		public boolean onLongClick(View view) {
			int tag = (Integer) view.getTag();
			if (mOnClickListener != null) {
				mOnClickListener.onLongClickItem(tag);
			}
			// Returning true consumes the long press, so no click is delivered after it.
			return true;
		}
	};
	// 正在下载附件的view，如果附件被下载完成(downloadState == 4)，则需要更新UI，对于已经下载完成的，要remove掉
	private List<View> needObserve = new ArrayList<View>();

	public ReadMailAttachmentLinearLayout(Context context) {
		super(context);
	}

	public ReadMailAttachmentLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReadMailAttachmentLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setClickListener(OnClickListener listener) {
		mOnClickListener = listener;
	}

	public void setAttachments(Mail mail, final WwMail.MailAttachment[] attachs) {
		// Walks backwards so that removing a child does not shift the children still to be
		// visited.
		for (int i = getChildCount() - 1; i >= 0; --i) {
			View v = getChildAt(i);
			if (v.getId() != R.id.item_bottom_line) {
				removeView(v);
			}
		}
		if (null != attachs) {
			final int size = attachs.length;
			for (int i = 0; i < size; ++i) {
				WwMail.MailAttachment attch = attachs[i];
				// Type 1 attachments get no row, but i still counts them, so tags stay equal to
				// positions in attachs.
				if (1 == attch.type) {
					continue;
				}
				View view = LayoutInflater.from(getContext()).inflate(
						R.layout.read_mail_attachment_item_view_layout, null);
				TextView itemFileName = (TextView) view
						.findViewById(R.id.item_file_name);
				// On API 19 and below, the name is set to ellipsize at its end.
				if (WwUtil.getSDKVersion() <= 19) {
					itemFileName.setEllipsize(TextUtils.TruncateAt.END);
				}
				TextView itemFileSize = (TextView) view
						.findViewById(R.id.item_file_size);
				ImageView itemFileType = (ImageView) view
						.findViewById(R.id.item_file_type);
				String fileName = StringUtil.getStringFromUTF8ByteString(attch.name);
				itemFileName.setText(fileName);
				// Type 2 shows the raw size text, a label and the time left from expireString.
				// Other types prefer the numeric attachSize and fall back to the size text when
				// attachSize is 0 or less.
				if (2 == attch.type) {
					itemFileSize
							.setText(StringUtil
									.getStringFromUTF8ByteString(attch.size) + " "
									+ WwUtil.getString(R.string.mail_ftn_attach_id) + " "
									+ expireString(attch.expire));
				} else {
					if (0 < attch.attachSize) {
						itemFileSize.setText(getSizeString(attch.attachSize));
					} else {
						String attach_size = StringUtil.getStringFromUTF8ByteString(attch.size);
						itemFileSize.setText(attach_size);
					}
				}
				itemFileType.setImageResource(WeworkUtil
						.getFileTypeImageResource(fileName));
				view.setTag(i);
				view.setOnClickListener(mClickListener);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mOnClickListener != null) {
							int tag = (Integer) v.getTag();
							mOnClickListener.onClickItem(tag);
						}
					}
				});
				
				// The operate button carries the same index tag as its row, so mClickListener can
				// route its clicks to onClickMore.
				View operateView  = view.findViewById(R.id.item_operate);
				operateView.setVisibility(View.VISIBLE);
				operateView.setOnClickListener(mClickListener);
				operateView.setTag(i);
				view.setOnLongClickListener(mLongClickListener);
				addView(view);
			}
			// The observer is registered only when rows are awaiting a download. On each download
			// state change it repeats the same check as updateAttanchs.
			if (!needObserve.isEmpty()) {
				mail.AddObserver(new IMailObserver() {

					@Override
					public void onSendMailStateChanged(Mail mail,
							String errCode, String errIndex) {
					}

					@Override
					public void onSendMailProgressChanged(Mail mail) {
					}

					@Override
					public void onAttacheDownloadProgressChanged(Mail mail,
							int attachIndex) {

					}

					@Override
					public void onAttachmentDownloadStateChanged(Mail mail,
							int attachIndex) {
						// 邮件中的附件列表
						WwMail.MailAttachment attachs[] = mail.getInfo().attachList;
						for (int i = 0; i < needObserve.size(); i++) {
							View view = needObserve.get(i);
							// 当前view对应的附件
							int attchIndex = (Integer) view.getTag();
							if (attachs[attchIndex].downloadState == 4) {
								View operateView  = view.findViewById(R.id.item_operate);
								operateView.setVisibility(View.VISIBLE);
								operateView.setOnClickListener(mClickListener);
								operateView.setTag(attchIndex);
								view.setOnLongClickListener(mLongClickListener);
								// 已下载完成，移除掉，同时index要减一
								needObserve.remove(i);
								i--;
							}
						}
					}

				});
			}
		}
	}

	public void updateAttanchs(Mail mail) {

		// With no rows awaiting a download, it returns before touching the mail.
		if (needObserve.size() <= 0) {
			return;
		}
		mail.requestInfo(); // update

		// 邮件中的附件列表
		WwMail.MailAttachment attachs[] = mail.getInfo().attachList;
		for (int i = 0; i < needObserve.size(); i++) {
			View view = needObserve.get(i);
			// 当前view对应的附件
			int attchIndex = (Integer) view.getTag();
			if (attachs[attchIndex].downloadState == 4) {
				View operateView  = view.findViewById(R.id.item_operate);
				operateView.setVisibility(View.VISIBLE);
				operateView.setOnClickListener(mClickListener);
				operateView.setTag(attchIndex);
				view.setOnLongClickListener(mLongClickListener);
				// 已下载完成，移除掉，同时index要减一
				needObserve.remove(i);
				i--;
			}
		}

	}

	/**
	 * Turns a large-file expiry in epoch seconds into text; -1 or any negative value means
	 * expired. A gap of a day or more rounds days up: 90000 s is 1.04 days, shown as 2. A gap of
	 * an hour or more rounds hours down: 9000 s is 2.5 h, shown as 2. Anything shorter, including
	 * a time already past, gets the will-expire text.
	 */
	private String expireString(long expire) {
		if (expire == -1) {
			return WwUtil.getString(R.string.mail_ftn_attach_expired);
		}
		long now = (new Date().getTime()) / 1000;
		long diff = expire - now;
		String msg;
		if (expire < 0) {
			msg = WwUtil.getString(R.string.mail_ftn_attach_expired);
		} else if ((double) diff / (24 * 3600) >= 1) {
			msg = String.format(
					WwUtil.getString(R.string.mail_ftn_attach_expired_days),
					(int) Math.ceil((double) diff / (24 * 3600)));
		} else if ((double) diff / 3600 >= 1) {
			msg = String
					.format(WwUtil
							.getString(R.string.mail_ftn_attach_expired_hours),
							(int) Math.floor((double) diff / 3600));
		} else {
			msg = WwUtil
					.getString(R.string.mail_ftn_attach_will_expired);
		}
		return msg;
	}

	/**
	 * Uses binary units. Under 1024 prints bytes. Under 1 MiB prints whole kilobytes by integer
	 * division, so 2047 gives 1K. Under 1 GiB prints one decimal of megabytes, so 1572864 gives
	 * 1.5M. Anything larger prints two decimals of gigabytes, so 1610612736 gives 1.50G.
	 */
	public static String getSizeString(long size) {
		if (size < 1024) {
			return String.format("%dB", size);
		} else if (size < 1024 * 1024) {
			size = size / 1024;
			return String.format("%dK", size);
		} else if (size < 1024 * 1024 * 1024) {
			float sizeF = ((float) size / 1024 / 1024 * 10) / 10;
			return String.format("%.1fM", sizeF);
		} else {
			float sizeF = ((float) size / 1024 / 1024 / 1024 * 100) / 100;
			return String.format("%.2fG", sizeF);
		}
	}
}
