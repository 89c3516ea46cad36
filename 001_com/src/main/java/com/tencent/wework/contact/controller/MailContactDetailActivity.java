/*
 * Shows a mail contact's nickname and first email address, and tapping the address opens a new
 * compose-mail screen addressed to that contact. The contact travels as protobuf nano bytes in the
 * Intent and is parsed back in onCreate. The top bar has a back button that closes the screen.
 */
package com.tencent.wework.contact.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprise.mail.controller.ComposeMailActivity;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.Mail;
import com.tencent.weworklocal.foundation.model.pb.WwMail;

public class MailContactDetailActivity extends Activity implements TopBarView.IOnButtonClickedListener {
    public static final String EXTRA_KEY_CONTACT_INFO = "extra_key_contact_info";

    private static final String TAG = "MailContactDetailActivity";

    private TopBarView mTopBarView = null;

    /**
     * Does nothing for a null contact, and falls back to the application context when the context
     * is null.
     */
    public static void start(final Context context, final WwMail.Contact contact) {
        if (contact == null) {
            return;
        }
        Context startContext = context;
        if (startContext == null) {
            startContext = WwUtil.APPLICATION_CONTEXT;
        }
        final Intent intent = new Intent(startContext, MailContactDetailActivity.class);
        intent.putExtra(EXTRA_KEY_CONTACT_INFO, MessageNano.toByteArray(contact));
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as the application context fallback.
        if (!(startContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startContext.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_contact_detail);

        // The top bar is set up before parsing, so the back button still works when the contact
        // cannot be read and the method returns early.
        initTopView();

        final Intent intent = getIntent();
        byte[] contactBytes = intent.getByteArrayExtra(EXTRA_KEY_CONTACT_INFO);
        WwMail.Contact contact = null;
        try {
            // Any parse failure is caught and logged, leaving contact null, and the screen then
            // shows only the top bar.
            contact = WwMail.Contact.parseFrom(contactBytes);
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }

        if (contact == null) {
            return;
        }

        final TextView nameTV = (TextView) findViewById(R.id.name);
        nameTV.setText(StringUtil.getStringFromUTF8ByteString(contact.nick));

        final TextView emailTV = (TextView) findViewById(R.id.email);
        // Only the first address is shown. With no addresses, the email view is left unset and
        // gets no click handler.
        if (contact.emails != null && contact.emails.length > 0) {
            emailTV.setText(StringUtil.getStringFromUTF8ByteString(contact.emails[0]));
            emailTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Takes the current profile's compose mail and replaces its recipient list
                    // with one address built from the name and email as displayed. It then opens
                    // the composer in NEW mode.
                    Mail mail = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager()
                            .GetMailService().GetComposeMail();
                    WwMail.Mail mailInfo = mail.getInfo();
                    WwMail.MailAddress mailAddress = new WwMail.MailAddress();
                    mailAddress.name =  nameTV.getText().toString().getBytes();
                    mailAddress.address = emailTV.getText().toString().getBytes();
                    mailInfo.toList = new WwMail.MailAddress[]{mailAddress};
                    mail.setInfo(mailInfo);
                    ComposeMailActivity.start(MailContactDetailActivity.this, mail, ComposeMailActivity.ComposeType.NEW);
                }
            });
        }
    }

    private void initTopView() {
        mTopBarView = (TopBarView) findViewById(R.id.top_bar_view);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.contact_detail_title);
        mTopBarView.setOnButtonClickedListener(this);
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonType) {
        // Only LEFT_BUTTON1, the back icon, acts; the title button and any other button are
        // ignored.
        switch (buttonType) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                finish();
                break;
            default:
                break;
        }
    }
}
