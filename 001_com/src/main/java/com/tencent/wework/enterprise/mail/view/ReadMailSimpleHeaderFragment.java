package com.tencent.wework.enterprise.mail.view;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.MailUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.model.pb.WwMail;

/**
 * 邮件头部简要信息（发件人、时间、附件数）: the folded header of a mail. "Details" asks for the full
 * header, the attachment count for the attachment list. The mail, once loaded, takes precedence
 * over the new-mail tip it was opened from.
 */
public class ReadMailSimpleHeaderFragment extends Fragment {
    private static final String MAIL_MESSAGE = "MAIL_MESSAGE";

    private WwMail.Mail mMail;
    private WwMail.NewMailTips mMailMessage;
    private View mRootView;
    private TextView mSenderTv;
    private TextView mTimeTv;
    private TextView mAttachmentTv;

    private OnFragmentInteractionListener mListener;

    public interface OnFragmentInteractionListener {
        void onShowDetail();

        void onShowAttachment();
    }

    public ReadMailSimpleHeaderFragment() {
        // Required empty public constructor
    }

    /**
     * The tip is kept as protobuf bytes in the arguments, so it is rebuilt after recreation.
     */
    public static ReadMailSimpleHeaderFragment newInstance(WwMail.NewMailTips mailMessage) {
        ReadMailSimpleHeaderFragment fragment = new ReadMailSimpleHeaderFragment();
        if (mailMessage != null) {
            Bundle args = new Bundle();
            args.putByteArray(MAIL_MESSAGE, MessageNano.toByteArray(mailMessage));
            fragment.setArguments(args);
            fragment.mMailMessage = mailMessage;
        }
        return fragment;
    }

    public void setListener(OnFragmentInteractionListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && mMailMessage == null) {
            byte[] messageStream = getArguments().getByteArray(MAIL_MESSAGE);
            try {
                if (messageStream != null) {
                    mMailMessage = WwMail.NewMailTips.parseFrom(messageStream);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView != null) {
            if (mRootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
            return mRootView;
        }
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = WwUtil.dip2px(16);
        root.setPadding(padding, padding / 2, padding, padding / 2);

        LinearLayout senderLine = new LinearLayout(inflater.getContext());
        senderLine.setOrientation(LinearLayout.HORIZONTAL);
        senderLine.setGravity(Gravity.CENTER_VERTICAL);
        mSenderTv = new TextView(inflater.getContext());
        mSenderTv.setTypeface(null, Typeface.BOLD);
        mSenderTv.setSingleLine(true);
        mSenderTv.setEllipsize(TextUtils.TruncateAt.END);
        senderLine.addView(mSenderTv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView detailTv = new TextView(inflater.getContext());
        detailTv.setText(R.string.mail_show_detail);
        detailTv.setTextColor(0xFF4A90E2);
        detailTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onShowDetail();
                }
            }
        });
        senderLine.addView(detailTv);
        root.addView(senderLine);

        mTimeTv = new TextView(inflater.getContext());
        root.addView(mTimeTv);

        mAttachmentTv = new TextView(inflater.getContext());
        mAttachmentTv.setTextColor(0xFF4A90E2);
        mAttachmentTv.setVisibility(View.GONE);
        mAttachmentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onShowAttachment();
                }
            }
        });
        root.addView(mAttachmentTv);

        mRootView = root;
        updateView();
        return root;
    }

    /**
     * Builds the view once and then returns the same one.
     */
    public View getRootView(LayoutInflater inflater, ViewGroup container) {
        if (mRootView != null) {
            return mRootView;
        }
        return onCreateView(inflater, container, null);
    }

    public void setMailTip(WwMail.NewMailTips mailMessage) {
        mMailMessage = mailMessage;
        updateView();
    }

    public void setMailDetail(WwMail.Mail mail) {
        mMail = mail;
        updateView();
    }

    private void updateView() {
        if (mRootView == null) {
            return;
        }
        String sender = "";
        long time = 0;
        int attachCount = 0;
        if (mMail != null) {
            if (mMail.from != null) {
                sender = StringUtil.getStringFromUTF8ByteString(mMail.from.name);
                if (TextUtils.isEmpty(sender)) {
                    sender = StringUtil.getStringFromUTF8ByteString(mMail.from.address);
                }
            }
            time = mMail.date;
            attachCount = MailUtil.getAttachCount(mMail.attachList);
        } else if (mMailMessage != null) {
            sender = MailUtil.parseSenderName(StringUtil.getStringFromUTF8ByteString(mMailMessage.senderName));
            time = mMailMessage.recvTime;
            attachCount = mMailMessage.attachments == null ? 0 : mMailMessage.attachments.length;
        }
        mSenderTv.setText(sender);
        // Times are in seconds.
        mTimeTv.setText(time > 0 ? DateFormat.format(WwUtil.getString(R.string.full_time_format), time * 1000).toString() : "");
        mAttachmentTv.setVisibility(attachCount > 0 ? View.VISIBLE : View.GONE);
        mAttachmentTv.setText(WwUtil.getString(R.string.mail_attachment_count, attachCount));
    }
}
