package com.tencent.wework.enterprise.mail.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tencent.wework.common.utils.StringUtil;
import com.tencent.weworklocal.foundation.model.pb.WwMail;

/**
 * The sender or recipients of a mail header: each address shown by its name (the address when it
 * has none), separated by commas; a tap on one goes to the listener.
 */
public class MailContactView extends TextView {

    public interface MailContactViewListener {
        void onClickContact(WwMail.MailAddress contact);
    }

    private static final int COLOR_CONTACT = 0xFF4A90E2;

    private MailContactViewListener mListener;

    public MailContactView(Context context) {
        super(context);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public MailContactView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setListener(MailContactViewListener listener) {
        mListener = listener;
    }

    public void setContacts(WwMail.MailAddress[] contacts) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (contacts != null) {
            for (final WwMail.MailAddress contact : contacts) {
                if (contact == null) {
                    continue;
                }
                if (text.length() > 0) {
                    text.append(", ");
                }
                String name = StringUtil.getStringFromUTF8ByteString(contact.name);
                if (TextUtils.isEmpty(name)) {
                    name = StringUtil.getStringFromUTF8ByteString(contact.address);
                }
                int start = text.length();
                text.append(name);
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (mListener != null) {
                            mListener.onClickContact(contact);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(COLOR_CONTACT);
                        ds.setUnderlineText(false);
                    }
                }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(text);
    }
}
