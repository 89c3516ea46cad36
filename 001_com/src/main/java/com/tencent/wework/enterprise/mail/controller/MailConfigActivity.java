/*
 * Shows and edits one mail server setup (protocol type, receive and send hosts, ports, credentials
 * and SSL flags), held as a MailConfigInfo protobuf that travels in the launch intent as
 * serialized bytes. The static obtainIntent factories build that intent; onCreate parses the
 * bytes, initUi wires the views, and updateView copies the model into the form. Typed edits reach
 * the model only through updateConfigData, which runs before an SSL toggle and before confirm;
 * protocol taps and SSL toggles then re-derive hosts and ports through autoFillData. Confirm
 * either opens a web login for gmail.com hosts, whose result returns at request code 1, or calls
 * MailService Auth with this activity as callback; onResult binds the address on success and
 * handleVerified finishes with RESULT_OK. The mode extra marks editing of saved settings: it
 * changes the title, hides the protocol tabs and shows a success toast.
 */
package com.tencent.wework.enterprise.mail.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.GoogleMailHelper;
import com.tencent.wework.common.utils.MailUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprise.mail.model.MailAuthHelper;
import com.tencent.wework.setting.model.MailAppUtil;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.weworklocal.foundation.callback.MailAuthCallback;
import com.tencent.weworklocal.foundation.callback.SetUserEmailCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.MailService;
import com.tencent.weworklocal.foundation.model.Mail;
import com.tencent.weworklocal.foundation.model.pb.MailConfig;

/**
 * Acts as its own click, top bar and auth listener, so every user action and the auth result land
 * in the methods below and all share the one model field.
 */
public class MailConfigActivity extends SuperActivity
        implements View.OnClickListener, TopBarView.IOnButtonClickedListener, MailAuthCallback {
    private static final String LOG_TAG_KROSS = "MailConfigActivity:kross";
    /**
     * Key for the serialized MailConfigInfo bytes that each obtainIntent overload writes and
     * onCreate reads back.
     */
    private static final String INTENT_KEY_DATA = "intent_key_data";
    /**
     * Only the presence of this extra is ever tested with hasExtra; the stored value 1 is never
     * read.
     */
    private static final String INTENT_KEY_MODE = "intent_key_mode";

    private ViewHolder mViewHolder = new ViewHolder();
    /**
     * Working copy of the configuration and the single source for updateView; it is non-null from
     * onCreate on, because a parse failure replaces it with an empty message.
     */
    private MailConfig.MailConfigInfo mMailConfigInfo = null;
    /**
     * Computed on confirm from the entered address and passed on unchanged to both Auth and
     * SetEmailBind.
     */
    private boolean mIsDiff = false;

    /**
     * Caches the form views once in initUi so updateView and updateConfigData can read and write
     * them without further lookups.
     */
    static final class ViewHolder {
        TopBarView topBarView;
        TextView protocolTypeImap;
        TextView protocolTypePop;
        TextView protocolTypeExchange;
        EditText accountInput;
        EditText receiveServerInput;
        EditText receiveUsernameInput;
        EditText receivePasswordInput;
        EditText receivePortInput;
        CommonItemView receiveSsl;
        EditText sendServerInput;
        EditText sendUsernameInput;
        EditText sendPasswordInput;
        EditText sendPortInput;
        CommonItemView sendSsl;
        View sendControlContainer;
        TextView receiveOrExchangeLabel;
        View exchangeDomainContainer;
        View exchangeDomainLine;
        EditText exchangeDomainInput;
        View receivePortContainer;
        View receivePortLine;

        private ViewHolder() {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WwLog.i(LOG_TAG_KROSS, "onCreate [UO] 用户进入MailConfigActivity页面");
        setContentView(R.layout.activity_mail_config);

        // Missing or unparsable bytes end in the catch, and the empty message that replaces them
        // has type 0, which hits the default branch of updateView and leaves the form blank.
        try {
            byte[] data = getIntent().getByteArrayExtra(INTENT_KEY_DATA);
            mMailConfigInfo = MailConfig.MailConfigInfo.parseFrom(data);
        }
        catch (Throwable e) {
            WwLog.i(LOG_TAG_KROSS, "MailConfigInfo解析错误: "
                    + e);
            mMailConfigInfo = new MailConfig.MailConfigInfo();
        }
        // The model must be parsed before these two calls, since updateView reads every field of
        // mMailConfigInfo.
        initUi();
        updateView();
    }

    private void initUi() {
        mViewHolder.topBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mViewHolder.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        // The second left button holds only a text title: the server-settings string in edit mode,
        // the manual-setup string otherwise.
        mViewHolder.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0,
                getIntent().hasExtra(INTENT_KEY_MODE) ?
                        R.string.mail_server_setting : R.string.mail_setting_manual);

        // Protocol tabs are hidden in edit mode, so the protocol of a saved setup cannot be
        // switched from this screen.
        findViewById(R.id.protocol_top).setVisibility(getIntent().hasExtra(INTENT_KEY_MODE) ? View.GONE : View.VISIBLE);

        mViewHolder.topBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, R.string.common_ok);
        mViewHolder.topBarView.setOnButtonClickedListener(this);

        mViewHolder.protocolTypeImap = (TextView) findViewById(R.id.mail_protocol_imap);
        mViewHolder.protocolTypeImap.setOnClickListener(this);

        mViewHolder.protocolTypePop = (TextView) findViewById(R.id.mail_protocol_pop);
        mViewHolder.protocolTypePop.setOnClickListener(this);

        mViewHolder.protocolTypeExchange = (TextView) findViewById(R.id.mail_protocol_exchange);
        mViewHolder.protocolTypeExchange.setOnClickListener(this);

        mViewHolder.accountInput = (EditText) findViewById(R.id.mail_receive_account_input);
        mViewHolder.receiveServerInput = (EditText) findViewById(R.id.mail_receive_server_input);
        mViewHolder.receiveUsernameInput = (EditText) findViewById(R.id.mail_receive_username_input);
        mViewHolder.receivePasswordInput = (EditText) findViewById(R.id.mail_receive_password_input);
        mViewHolder.receivePortInput = (EditText) findViewById(R.id.mail_receive_port_input);
        mViewHolder.receiveSsl = (CommonItemView) findViewById(R.id.mail_receive_ssl);
        mViewHolder.receiveSsl.setBlackTitle(getString(R.string.mail_ssl));
        // The form is read into the model first so that typed text survives, because updateView
        // rewrites every field afterwards. The toggle is then flipped and autoFillData runs with
        // fillHost false, so only ports and SSL flags change and hosts stay as typed. For IMAP,
        // turning receive SSL on sets recvPort to 993, and turning it off sets 143.
        mViewHolder.receiveSsl.setAccessoryChecked(false, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateConfigData();
                mViewHolder.receiveSsl.setChecked(!mViewHolder.receiveSsl.isChecked());

                autoFillData(mMailConfigInfo, mViewHolder.sendSsl.isChecked(),
                        mViewHolder.receiveSsl.isChecked(), false);
                updateView();
            }
        });

        mViewHolder.sendServerInput = (EditText) findViewById(R.id.mail_send_server_input);
        mViewHolder.sendUsernameInput = (EditText) findViewById(R.id.mail_send_username_input);
        mViewHolder.sendPasswordInput = (EditText) findViewById(R.id.mail_send_password_input);
        mViewHolder.sendPortInput = (EditText) findViewById(R.id.mail_send_port_input);
        mViewHolder.sendSsl = (CommonItemView) findViewById(R.id.mail_send_ssl);
        mViewHolder.sendSsl.setBlackTitle(getString(R.string.mail_ssl));
        // Same flow as the receive toggle. For Exchange the send container is hidden, and
        // autoFillData ignores sendSSL there, so this toggle has no effect on Exchange ports.
        mViewHolder.sendSsl.setAccessoryChecked(false, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateConfigData();
                mViewHolder.sendSsl.setChecked(!mViewHolder.sendSsl.isChecked());

                autoFillData(mMailConfigInfo, mViewHolder.sendSsl.isChecked(),
                        mViewHolder.receiveSsl.isChecked(), false);
                updateView();
            }
        });
        mViewHolder.sendControlContainer = findViewById(R.id.mail_send_control_container);

        mViewHolder.receiveOrExchangeLabel = (TextView) findViewById(R.id.mail_receive_or_exchange_label);
        mViewHolder.exchangeDomainContainer = findViewById(R.id.mail_domain_container);
        mViewHolder.exchangeDomainLine = findViewById(R.id.mail_domain_line);
        mViewHolder.exchangeDomainInput = (EditText) findViewById(R.id.mail_receive_domain_input);
        mViewHolder.receivePortContainer = findViewById(R.id.mail_receive_port_container);
        mViewHolder.receivePortLine = findViewById(R.id.mail_receive_port_line);
    }

    /**
     * Writes the model into the form and overwrites whatever was typed, so any caller that must
     * keep edits calls updateConfigData first.
     */
    private void updateView() {
        // type: 1 = IMAP, 3 = POP3, 4 = Exchange
        switch (mMailConfigInfo.type) {
            // POP3 and IMAP share one layout with separate receive and send sections; only the
            // values differ.
            case 3:
                mViewHolder.sendControlContainer.setVisibility(View.VISIBLE);
                mViewHolder.receiveOrExchangeLabel.setText(R.string.mail_receive_server);
                mViewHolder.exchangeDomainContainer.setVisibility(View.GONE);
                mViewHolder.exchangeDomainLine.setVisibility(View.GONE);
                mViewHolder.receivePortContainer.setVisibility(View.VISIBLE);
                mViewHolder.receivePortLine.setVisibility(View.VISIBLE);

                mViewHolder.accountInput.setText(mMailConfigInfo.emailAddress);

                mViewHolder.receiveServerInput.setText(mMailConfigInfo.recvHost);
                mViewHolder.receiveUsernameInput.setText(mMailConfigInfo.user);
                mViewHolder.receivePasswordInput.setText(mMailConfigInfo.pwd);
                mViewHolder.receivePortInput.setText(String.valueOf(mMailConfigInfo.recvPort));
                mViewHolder.receiveSsl.setChecked(mMailConfigInfo.recvSsl);

                mViewHolder.sendServerInput.setText(mMailConfigInfo.sendHost);
                // An empty send user or password shows the receive value instead. With user "a"
                // and sendUser "", the send field shows "a", and the next updateConfigData stores
                // "a" as sendUser.
                mViewHolder.sendUsernameInput.setText(TextUtils.isEmpty(mMailConfigInfo.sendUser) ?
                        mMailConfigInfo.user : mMailConfigInfo.sendUser);
                mViewHolder.sendPasswordInput.setText(TextUtils.isEmpty(mMailConfigInfo.sendPwd) ?
                        mMailConfigInfo.pwd : mMailConfigInfo.sendPwd);
                mViewHolder.sendPortInput.setText(String.valueOf(mMailConfigInfo.sendPort));
                mViewHolder.sendSsl.setChecked(mMailConfigInfo.sendSsl);
                break;
            case 1:
                mViewHolder.sendControlContainer.setVisibility(View.VISIBLE);
                mViewHolder.receiveOrExchangeLabel.setText(R.string.mail_receive_server);
                mViewHolder.exchangeDomainContainer.setVisibility(View.GONE);
                mViewHolder.exchangeDomainLine.setVisibility(View.GONE);
                mViewHolder.receivePortContainer.setVisibility(View.VISIBLE);
                mViewHolder.receivePortLine.setVisibility(View.VISIBLE);

                mViewHolder.accountInput.setText(mMailConfigInfo.emailAddress);

                mViewHolder.receiveServerInput.setText(mMailConfigInfo.recvHost);
                mViewHolder.receiveUsernameInput.setText(mMailConfigInfo.user);
                mViewHolder.receivePasswordInput.setText(mMailConfigInfo.pwd);
                mViewHolder.receivePortInput.setText(String.valueOf(mMailConfigInfo.recvPort));
                mViewHolder.receiveSsl.setChecked(mMailConfigInfo.recvSsl);

                mViewHolder.sendServerInput.setText(mMailConfigInfo.sendHost);
                mViewHolder.sendUsernameInput.setText(TextUtils.isEmpty(mMailConfigInfo.sendUser) ?
                        mMailConfigInfo.user : mMailConfigInfo.sendUser);
                mViewHolder.sendPasswordInput.setText(TextUtils.isEmpty(mMailConfigInfo.sendPwd) ?
                        mMailConfigInfo.pwd : mMailConfigInfo.sendPwd);
                mViewHolder.sendPortInput.setText(String.valueOf(mMailConfigInfo.sendPort));
                mViewHolder.sendSsl.setChecked(mMailConfigInfo.sendSsl);
                break;
            // Exchange uses a single server field plus a domain field. No port fields are shown or
            // written, so the ports stay in the model as autoFillData set them.
            case 4:
                mViewHolder.sendControlContainer.setVisibility(View.GONE);
                mViewHolder.receiveOrExchangeLabel.setText(R.string.mail_exchange_server);
                mViewHolder.exchangeDomainContainer.setVisibility(View.VISIBLE);
                mViewHolder.exchangeDomainLine.setVisibility(View.VISIBLE);
                mViewHolder.receivePortContainer.setVisibility(View.GONE);
                mViewHolder.receivePortLine.setVisibility(View.GONE);

                mViewHolder.accountInput.setText(mMailConfigInfo.emailAddress);

                mViewHolder.receiveServerInput.setText(mMailConfigInfo.recvHost);
                mViewHolder.exchangeDomainInput.setText(mMailConfigInfo.serverDomain);
                mViewHolder.receiveUsernameInput.setText(mMailConfigInfo.user);
                mViewHolder.receivePasswordInput.setText(mMailConfigInfo.pwd);

                mViewHolder.sendSsl.setChecked(mMailConfigInfo.sendSsl);
                mViewHolder.receiveSsl.setChecked(mMailConfigInfo.recvSsl);
                break;
            // For any other type the form and its visibility are left exactly as they were.
            default:
                WwLog.i(LOG_TAG_KROSS, "updateView 其他protocol type: "
                        + mMailConfigInfo.type);
                break;
        }

        // 不管是哪种模式，这个邮箱地址都不允许被编辑
        if (getIntent().hasExtra(INTENT_KEY_MODE)) {
            mViewHolder.accountInput.setEnabled(false);
        }
        else {
            mViewHolder.accountInput.setEnabled(false);
        }

        // 设置顶部几个按钮的状态
        mViewHolder.protocolTypeImap.setBackgroundResource(mMailConfigInfo.type == 1 ? R.drawable.mail_config_tab_item : 0);
        // Each tab is highlighted only when the type matches it; a background of 0 clears the
        // drawable, so for a type other than 1, 3 or 4 no tab is highlighted.
        mViewHolder.protocolTypeImap.setTextColor(mMailConfigInfo.type == 1 ?
                getResources().getColor(R.color.mail_config_tab_text_pressed) :
                getResources().getColor(R.color.mail_config_tab_text));

        mViewHolder.protocolTypeExchange.setBackgroundResource(
                mMailConfigInfo.type == 4 ?
                        R.drawable.mail_config_tab_item : 0);
        mViewHolder.protocolTypeExchange.setTextColor(mMailConfigInfo.type == 4 ?
                getResources().getColor(R.color.mail_config_tab_text_pressed) :
                getResources().getColor(R.color.mail_config_tab_text));

        mViewHolder.protocolTypePop.setBackgroundResource(mMailConfigInfo.type != 3 ?
                0 : R.drawable.mail_config_tab_item);
        mViewHolder.protocolTypePop.setTextColor(mMailConfigInfo.type == 3 ?
                getResources().getColor(R.color.mail_config_tab_text_pressed) :
                getResources().getColor(R.color.mail_config_tab_text));
    }

    /**
     * Seeds the config from the server's defaults for the address. If those defaults hold no
     * receive host, hosts and ports are guessed from the address domain for the returned type,
     * which does nothing for a type other than 1, 3 or 4. Returns null if any step throws.
     */
    public static Intent obtainIntent(Context context, String mailAddr, String mailPass) {
        try {
            MailConfig.MailConfigInfo config = Application.getInstance().GetProfileManager()
                    .GetCurrentProfile().getServiceManager().GetMailService()
                    .GetDefaultProtocolInfo(mailAddr);

            Intent intent = new Intent();
            intent.setClass(context, MailConfigActivity.class);
            if (TextUtils.isEmpty(config.recvHost)) {
                initData(config);
            }

            // The caller's password always replaces the one in the defaults before serialization.
            config.pwd = mailPass;
            intent.putExtra(INTENT_KEY_DATA, MessageNano.toByteArray(config));

            return intent;
        } catch (Throwable e) {
            WwLog.w("tag", "obtainIntent", e);
        }
        return null;
    }

    /**
     * Wraps a ready config without changing it; returns null only if serialization throws.
     */
    public static Intent obtainIntent(Context context, MailConfig.MailConfigInfo config) {
        try {
            Intent intent = new Intent();
            intent.setClass(context, MailConfigActivity.class);
            intent.putExtra(INTENT_KEY_DATA, MessageNano.toByteArray(config));

            return intent;
        } catch (Throwable e) {
            WwLog.w("tag", "obtainIntent", e);
        }
        return null;
    }

    /**
     * Edit mode: starts from the currently saved protocol info and adds the mode extra. The intent
     * is returned even if serialization throws, and onCreate then falls back to an empty config.
     */
    public static Intent obtainIntent(Context context) {
        MailConfig.MailConfigInfo config = Application.getInstance().GetProfileManager()
                .GetCurrentProfile().getServiceManager()
                .GetMailService().GetProtocolInfo();

        Intent intent = new Intent();
        intent.setClass(context, MailConfigActivity.class);
        try {
            intent.putExtra(INTENT_KEY_DATA, MessageNano.toByteArray(config));
            intent.putExtra(INTENT_KEY_MODE, 1);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return intent;
    }

    @Override
    public void onClick(View v) {
        // Any id other than the three tabs leaves the type unchanged but still refreshes the
        // defaults below.
        switch (v.getId()) {
            case R.id.mail_protocol_imap:
                mMailConfigInfo.type = 1;
                break;
            case R.id.mail_protocol_pop:
                mMailConfigInfo.type = 3;
                break;
            case R.id.mail_protocol_exchange:
                mMailConfigInfo.type = 4;
                break;
        }

        MailConfig.MailConfigInfo config = Application.getInstance().GetProfileManager()
                .GetCurrentProfile().getServiceManager().GetMailService()
                .GetDefaultProtocolInfo(mMailConfigInfo.emailAddress);
        // A usable server default supplies the hosts, ports and SSL flags, and the other fields of
        // the current config are kept. Otherwise hosts and ports are guessed from the address
        // domain for the new type.
        if (config.type == mMailConfigInfo.type && !TextUtils.isEmpty(config.recvHost)) {
            mMailConfigInfo.recvHost = config.recvHost;
            mMailConfigInfo.recvPort = config.recvPort;
            mMailConfigInfo.recvSsl = config.recvSsl;
            mMailConfigInfo.sendHost = config.sendHost;
            mMailConfigInfo.sendPort = config.sendPort;
            mMailConfigInfo.sendSsl = config.sendSsl;
        }
        else {
            initData(mMailConfigInfo);
        }

        updateView();
    }

    /**
     * Default SSL choice per type: POP3 sends over SSL and receives in plain text, while IMAP and
     * Exchange use SSL both ways. Any other type is left untouched.
     */
    private static void initData(MailConfig.MailConfigInfo config) {
        switch (config.type) {
            case 3:
                autoFillData(config, true, false, true);
                break;
            case 1:
                autoFillData(config, true, true, true);
                break;
            case 4:
                autoFillData(config, true, true, true);
                break;
        }
    }

    /**
     * The domain is the text after the last '@'; with no '@' the index is -1, so the whole address
     * becomes the domain. A null address throws inside the try, and the catch leaves the config as
     * it was. With fillHost false only ports and SSL flags change.
     */
    private static void autoFillData(MailConfig.MailConfigInfo config, boolean sendSSL, boolean recvSSL, boolean fillHost) {
        try {
            int idx = config.emailAddress.lastIndexOf("@");
            String mailDomain = config.emailAddress.substring(idx + 1);

            if (config.type == 1) {
                if (fillHost) {
                    config.sendHost = "smtp." + mailDomain;
                    config.recvHost = "imap." + mailDomain;
                }

                // Standard SMTP ports: 465 with SSL, 25 without. Standard IMAP ports: 993 with
                // SSL, 143 without.
                config.sendPort = sendSSL ? 465 : 25;
                config.sendSsl = sendSSL;
                config.recvPort = recvSSL ? 993 : 143;
                config.recvSsl = recvSSL;
            }
            else if (config.type == 3) {
                if (fillHost) {
                    config.sendHost = "smtp." + mailDomain;
                    config.recvHost = "pop." + mailDomain;
                }

                config.sendPort = sendSSL ? 465 : 25;
                config.sendSsl = sendSSL;
                // Standard POP3 ports: 995 with SSL, 110 without.
                config.recvPort = recvSSL ? 995 : 110;
                config.recvSsl = recvSSL;
            }
            else if (config.type == 4) {
                if (fillHost) {
                    // Exchange uses one host for both directions, and both ports and both flags
                    // follow recvSSL alone: 443 with SSL, 80 without.
                    config.recvHost = config.sendHost = "mail." + mailDomain;
                }

                config.sendPort = recvSSL ? 443 : 80;
                config.sendSsl = recvSSL;
                config.recvPort = recvSSL ? 443 : 80;
                config.recvSsl = recvSSL;
            }
        }
        catch (Throwable e) {
        }
    }

    /**
     * Copies the form back into the model for types 1, 3 and 4; any other type changes nothing.
     * Hosts and the address are trimmed, while usernames and passwords are stored as typed.
     */
    private void updateConfigData() {
        switch (mMailConfigInfo.type) {
            case 3:
            case 1:
                mMailConfigInfo.recvHost = mViewHolder.receiveServerInput.getText().toString().trim();
                mMailConfigInfo.emailAddress = mViewHolder.accountInput.getText().toString().trim();
                mMailConfigInfo.user = mViewHolder.receiveUsernameInput.getText().toString();
                mMailConfigInfo.pwd = mViewHolder.receivePasswordInput.getText().toString();
                mMailConfigInfo.sendUser = mViewHolder.sendUsernameInput.getText().toString();
                mMailConfigInfo.sendPwd = mViewHolder.sendPasswordInput.getText().toString();

                // An empty or non-numeric port throws and is swallowed, so the previous port
                // stays. An emptied field keeps the old value instead of saving 0.
                try {
                    mMailConfigInfo.recvPort = Integer.valueOf(
                            mViewHolder.receivePortInput.getText().toString().trim());
                }
                catch (Throwable e) {
                }
                mMailConfigInfo.recvSsl = mViewHolder.receiveSsl.isChecked();

                mMailConfigInfo.sendHost = mViewHolder.sendServerInput.getText().toString().trim();

                try {
                    mMailConfigInfo.sendPort = Integer.valueOf(
                            mViewHolder.sendPortInput.getText().toString().trim());
                }
                catch (Throwable e) {
                }
                mMailConfigInfo.sendSsl = mViewHolder.sendSsl.isChecked();
                break;
            case 4:
                // The one Exchange server field feeds both hosts, ports are not read, and both SSL
                // flags take the receive toggle's state.
                mMailConfigInfo.sendHost = mMailConfigInfo.recvHost =
                        mViewHolder.receiveServerInput.getText().toString().trim();
                mMailConfigInfo.serverDomain = mViewHolder.exchangeDomainInput.getText().toString().trim();
                mMailConfigInfo.user = mViewHolder.receiveUsernameInput.getText().toString();
                mMailConfigInfo.emailAddress = mViewHolder.accountInput.getText().toString().trim();
                mMailConfigInfo.pwd = mViewHolder.receivePasswordInput.getText().toString();

                mMailConfigInfo.sendSsl = mMailConfigInfo.recvSsl =
                        mViewHolder.receiveSsl.isChecked();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hides the soft keyboard before the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            WwUtil.hideSoftInput(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int id) {
        switch (id) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                WwLog.i(LOG_TAG_KROSS, "onTopBarViewButtonClicked [UO] 用户点击topbarview返回按钮");
                finish();
                break;
            case TopBarView.ButtonID.RIGHT_BUTTON1:
                WwLog.i(LOG_TAG_KROSS, "onTopBarViewButtonClicked [UO] 用户点击topbarview确定按钮");
                // The form is read first so that both branches below see the user's edits.
                updateConfigData();
                mIsDiff = MailUtil.isDifferntEmail(mMailConfigInfo.emailAddress, null);

                // A host ending in gmail.com on either side goes to a web login instead of Auth.
                // The request code 1 passed here is the one onActivityResult handles.
                if ((mMailConfigInfo.sendHost != null && mMailConfigInfo.sendHost.endsWith("gmail.com"))
                        || (mMailConfigInfo.recvHost != null && mMailConfigInfo.recvHost.endsWith("gmail.com"))) {
                    this.setTheme(R.style.AppTheme_Translucent);
                    GoogleMailHelper.INSTANCE.startWebViewForGmailLogin(this, mMailConfigInfo.emailAddress, 1);
                }
                else {
                    showProgress(getString(R.string.mail_setting));

                    WwLog.d(LOG_TAG_KROSS, "Auth isdiff: " + mIsDiff);
                    // The serialized config is sent. This activity is passed as the callback, and
                    // its onResult handles the outcome while the progress dialog stays up.
                    MailService.getService().Auth(MessageNano.toByteArray(mMailConfigInfo), mIsDiff, this);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Any result holding a "code" extra counts as success: the returned "mailaddr"
                // replaces the address, and the bind path in onResult runs without a call to Auth.
                // A cancel or missing data closes the screen.
                if (data != null && data.hasExtra("code")) {
                    mMailConfigInfo.emailAddress = data.getStringExtra("mailaddr");
                    onResult(0);
                }
                else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isOrientationUser() {
        return true;
    }

    @Override
    public void onResult(int errorCode) {
        WwLog.d(LOG_TAG_KROSS, "onResult 请求回调 errorCode: "
                + errorCode);

        // On success the progress dialog stays up until the bind callback, which either shows a
        // generic error dialog or moves on to handleVerified.
        if (errorCode == 0) {
            MailAppUtil.fetchMailStatus();

            WwLog.d(LOG_TAG_KROSS, "onResult 请求回调 isdiff: "
                    + mIsDiff);
            // handleVerified runs only when the bind callback reports error_code 0.
            Application.getInstance().GetProfileManager().GetCurrentProfile()
                    .getServiceManager().GetDepartmentService().SetEmailBind(mMailConfigInfo.emailAddress,
                    2,
                    true,
                    mIsDiff, new SetUserEmailCallback(){
                        @Override
                        public void onResult(int error_code, int eid, String newEmail, String permitDomains) {
                            if (error_code != 0) {
                                dismissProgress();
                                DialogUtil.showCommonDialog(MailConfigActivity.this,
                                        WwUtil.getString(R.string.mail_error_dialog_title),
                                        WwUtil.getString(R.string.mail_error_dialog_tip_other),
                                        getString(R.string.common_ok), null);
                                return;
                            }
                            handleVerified();
                        }
                    }
            );

        }
        else if (errorCode == 101) {
            dismissProgress();
            DialogUtil.showCommonDialog(this,
                    WwUtil.getString(R.string.mail_error_dialog_title),
                    WwUtil.getString(R.string.mail_error_dialog_tip_too_many),
                    getString(R.string.common_ok), null);
        }
        else if (errorCode == 103){
            dismissProgress();
            DialogUtil.showCommonDialog(this,
                    WwUtil.getString(R.string.mail_error_dialog_title2),
                    WwUtil.getString(R.string.mail_error_dialog_tip_ssl_old),
                    getString(R.string.common_ok), null);
        } else {
            dismissProgress();
            int id = R.string.mail_error_dialog_tip_other;

            // Code 2 picks a protocol-specific tip. For example, code 2 with type 3 shows the POP
            // tip; every other code, or a type other than 1, 3 or 4, keeps the generic tip.
            if (errorCode == 2){
                if (mMailConfigInfo.type == 1){
                    id = R.string.mail_error_dialog_tip_imap;
                } else if (mMailConfigInfo.type == 3) {
                    id = R.string.mail_error_dialog_tip_pop;
                } else if (mMailConfigInfo.type == 4) {
                    id = R.string.mail_error_dialog_tip_as;
                }
            }
            DialogUtil.showCommonDialog(this,
                    WwUtil.getString(R.string.mail_error_dialog_title),
                    WwUtil.getString(id),
                    getString(R.string.common_ok), null);
        }
    }

    /**
     * Runs only after both authentication and the address bind have succeeded. It closes the
     * dialog, refreshes the user info, and ends with RESULT_OK.
     */
    private void handleVerified() {
        dissmissDialog();
        // 刷新邮箱的用户信息
        MailAuthHelper.refreshUserInfo();

        if (getIntent().hasExtra(INTENT_KEY_MODE)) {
            ToastUtil.showToast(R.string.attendance_success_for_modify, Toast.LENGTH_SHORT);
        }

        // A Mail parcel passed in by the launcher means a compose step was waiting on this setup.
        // It is relaunched with all the original extras and the same mail.
        Mail mail = (Mail) getIntent().getExtras().getParcelable("extra_key_mail");
        if (mail != null) {
            Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, ComposeMailActivity.class);
            // The start goes through the application context, which needs FLAG_ACTIVITY_NEW_TASK
            // because that context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(getIntent().getExtras());
            intent.putExtra("extra_key_mail", mail);
            WwUtil.startActivitySafely(intent);
        }
        // 刷新邮箱的用户信息
        MailAuthHelper.refreshUserInfo();

        setResult(RESULT_OK);
        finish();
    }

    /**
     * Every exit path goes through this override, so the soft keyboard is hidden whenever the
     * screen closes.
     */
    @Override
    public void finish() {
        super.finish();
        WwUtil.hideSoftInput(this);
    }

}
