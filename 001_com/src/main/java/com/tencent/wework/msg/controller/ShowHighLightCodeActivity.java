/*
 * Displays source code with syntax highlighting in a CodeView. The code comes either from a string
 * in the Intent or from a local file whose path is passed in. Callers build the Intent with
 * obtainIntent from a Param. onCreate copies the extras into fields, reads the file if there is
 * one, builds the UI and hands the text to the CodeView, and onFinishCodeHighlight later closes
 * any progress dialog. The top bar's more button lazily builds a dropdown whose entries depend on
 * whether a message ID and a file path are present, and each entry leads to forwarding,
 * favouriting, sharing or saving the message that holds the file.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.wework.clouddisk.controller.CloudDiskEngine;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.DropdownMenu;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.codeview.CodeLanguage;
import com.tencent.wework.common.views.codeview.CodeView;
import com.tencent.wework.common.views.codeview.Language;
import com.tencent.wework.common.views.codeview.Theme;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.qydisk.QyDiskApiImpl;
import com.tencent.wework.statistics.SS;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for both the top bar and the code view; initUI registers it on
 * each, so no callbacks arrive before setContentView has run.
 */
public class ShowHighLightCodeActivity extends SuperActivity implements TopBarView.IOnButtonClickedListener, CodeView.OnHighlightListener {
    private static final String TAG = "ShowHighLightCodeActivity";

    /**
     * Created eagerly, but its view fields stay null until initUI runs, which is why
     * onLanguageDetected and onDestroy check for null.
     */
    private ViewHolder mViews = new ViewHolder();
    /**
     * onCreate overwrites this with getStringExtra, which gives null when the extra is missing, so
     * this empty default only holds if the activity starts without an Intent.
     */
    private String mCodeString = "";
    /**
     * Path of a local file; when it is non-empty, the file's text is what gets highlighted instead
     * of mCodeString.
     */
    private String mFileUrl = "";
    /**
     * Set from mFileUrl in onCreate and used as the title whenever mFileTitle is empty, in the top
     * bar, the share title and the forward summary.
     */
    private String mFileName = "";
    /**
     * 消息ID
     */
    private long mMessageId = 0;
    /**
     * 子消息ID
     */
    private int mMessageSubId = 0;
    /**
     * 消息远程ID
     */
    private long mMessageRemoteId = 0;
    /**
     * 会话ID
     */
    private long mConvId = 0;
    /**
     * 消息来源类型
     */
    private int mFromType = -1;
    /**
     * 文件ID
     */
    private String mFileId = "";
    /**
     * 文件大小
     */
    private long mFileSize = 0;
    /**
     * 文件标题
     */
    private String mFileTitle = "";
    /**
     * 文件图标类型
     */
    private int mFileTypeResource = R.drawable.message_file_type_code;
    /**
     * 代码语言
     */
    private CodeLanguage mLanguage = new CodeLanguage();

    //---------------------------------Listener----------------------------------
    @Override
    public void onTopBarViewButtonClicked(View paramView, int paramInt) {
        // LEFT_BUTTON1 is the back icon and RIGHT_BUTTON2 the more icon that initUI sets; other
        // buttons, including the title in LEFT_BUTTON2, do nothing.
        switch (paramInt) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                finish();
                break;
            case TopBarView.ButtonID.RIGHT_BUTTON2:
                doMore(paramView);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // The request codes come from RequestCode. A cancelled picker or a null result Intent is
        // ignored in every case, leaving the current language, theme or message unchanged.
        switch (reqCode) {
            case RequestCode.TO_CHOOSE_LANGUAGE:
                if (data != null && resultCode == RESULT_OK) {
                    CodeLanguage c = (CodeLanguage) data.getSerializableExtra(Param.KEY_LANGYAGE);
                    if (c != null) {
                        // apply() makes the view render again with the new language. The label and
                        // mLanguage are updated only when the returned CodeLanguage is non-null.
                        mViews.codeView.setLanguage(c.getmHighlightCodeLanguage()).apply();
                        mViews.languageTextView.setText(c.getmLanguageShowName());
                        mLanguage = c;
                    }
                }
                break;
            case RequestCode.TO_CHOOSE_THEME:
                if (data != null && resultCode == RESULT_OK) {
                    Theme th = (Theme) data.getSerializableExtra(Param.KEY_THEME);
                    if (th != null) {
                        // The chosen theme is applied to the view only and is not kept in a field.
                        mViews.codeView.setTheme(th).apply();
                    }
                }
                break;
            case RequestCode.TO_FORWARD_MSG:
                if (data != null && resultCode == RESULT_OK) {
                    // The result Intent carries the chosen targets from the selector that
                    // onForwardMsg opened.
                    doForwardOrginalMsg(data);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFinishCodeHighlight() {
        // Pairs with the showProgress call in onCreate for large files; it also runs when no
        // dialog was shown.
        this.dismissProgress();
    }

    @Override
    public void onStartCodeHighlight() {
    }

    @Override
    public void onFontSizeChanged(int sizeInSp) {
    }

    @Override
    public void onLineClicked(int lineNumber, String content) {
    }

    @Override
    public void onLanguageDetected(Language language, int snippetLength) {
        // The detected language overwrites any label set from the Intent language and makes the
        // label visible.
        if (mViews.languageTextView != null) {
            String showLanguage = language.getLanguageName();
            Log.i(TAG, "currentLanguage:" + showLanguage);
            mViews.languageTextView.setText(showLanguage);
            mViews.languageTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs first, then the code view is stopped and destroyed; the null check
        // covers an activity torn down before initUI.
        if (mViews.codeView != null) {
            mViews.codeView.stopLoading();
            mViews.codeView.destroy();
        }
    }

    //---------------------------------Activity Method----------------------------------

    public static Intent obtainIntent(Context context, Param param) {
        // A null Param produces an Intent with no extras, so onCreate falls back to each getter's
        // default, for example -1 for the from type.
        Intent intent = new Intent(context, ShowHighLightCodeActivity.class);
        if (param != null) {
            intent.putExtra(Param.KEY_CODE_STRING, param.codeString);
            intent.putExtra(Param.KEY_FILE_URL, param.fileUrl);
            intent.putExtra(Param.KEY_MESSAGE_ID, param.messageId);
            intent.putExtra(Param.KEY_MESSAGE_SUB_ID, param.messageSubId);
            intent.putExtra(Param.KEY_MESSAGE_REMOTE_ID, param.messageRemoteId);
            intent.putExtra(Param.KEY_CONV_ID, param.convId);
            intent.putExtra(Param.KEY_FROM_TYPE, param.fromType);
            intent.putExtra(Param.KEY_FILE_ID, param.fileID);
            intent.putExtra(Param.KEY_FILE_SIZE, param.fileSize);
            intent.putExtra(Param.KEY_FILE_TITLE, param.fileTitle);
            intent.putExtra(Param.KEY_FILE_TYPE_RESOURCE, param.fileTypeResource);
            intent.putExtra(Param.KEY_LANGYAGE, param.language);
            intent.putExtra(Param.KEY_THEME, param.theme);
        }
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records one statistics event each time the viewer opens.
        SS.addCommonRecordByVid(78503128, "code_file_open", 1);
        if (getIntent() != null) {
            mCodeString = getIntent().getStringExtra(Param.KEY_CODE_STRING);
            mFileUrl = getIntent().getStringExtra(Param.KEY_FILE_URL);
            mMessageId = getIntent().getLongExtra(Param.KEY_MESSAGE_ID, 0);
            try {
                // Reads the sub ID as an int. If that throws, it reads it as a long and narrows it
                // to an int, which keeps only the low 32 bits. If both reads throw, the field
                // keeps 0.
                mMessageSubId = getIntent().getIntExtra(Param.KEY_MESSAGE_SUB_ID, 0);
            } catch (Exception e) {
                try {
                    mMessageSubId = (int) getIntent().getLongExtra(Param.KEY_MESSAGE_SUB_ID, 0);
                } catch (Exception err) {
                }
            }
            mMessageRemoteId = getIntent().getLongExtra(Param.KEY_MESSAGE_REMOTE_ID, 0);
            mConvId = getIntent().getLongExtra(Param.KEY_CONV_ID, 0);
            mFromType = getIntent().getIntExtra(Param.KEY_FROM_TYPE, -1);
            mFileId = getIntent().getStringExtra(Param.KEY_FILE_ID);
            mFileSize = getIntent().getLongExtra(Param.KEY_FILE_SIZE, 0);
            mFileTitle = getIntent().getStringExtra(Param.KEY_FILE_TITLE);
            mFileTypeResource = getIntent().getIntExtra(Param.KEY_FILE_TYPE_RESOURCE, 0);
            // This may be null when the extra is absent, so initUI checks it before use.
            mLanguage = (CodeLanguage) getIntent().getSerializableExtra(Param.KEY_LANGYAGE);
        }
        // A local copy, so file text replaces the code only for display while mCodeString keeps
        // the Intent value.
        String codeString = mCodeString;
        if (mFileUrl != null && mFileUrl.length() > 0) {
            String charset = null;
            try {
                // If charset detection throws, charset stays null and is passed on to the read
                // as-is.
                charset = FileUtil.getFilecharset(mFileUrl);
            } catch (Exception err) {
                err.printStackTrace();
            }
            try {
                // On an IOException, codeString remains the Intent string, a failure toast
                // appears, and the activity still opens with that text.
                codeString = FileUtil.readStringFromFile(mFileUrl, charset);
            } catch (IOException err) {
                err.printStackTrace();
                ToastUtil.showToast(R.string.common_failed, Toast.LENGTH_LONG);
            }
            mFileName = FileUtil.getFileName(mFileUrl);
            //文件超过100k显示loading
            if (FileUtil.getFileSize(mFileUrl) > 102400L) {
                // The threshold is 100 × 1024 = 102400 bytes, so a 204800-byte file shows the
                // dialog and a 50000-byte one does not. onFinishCodeHighlight closes it.
                showProgress(WwUtil.getString(com.tenpay.R.string.loading), true);
            }
        }
        // Must come before setCode, because initUI assigns mViews.codeView and sets any Intent
        // language, so the first render already uses it.
        initUI();
        mViews.codeView.setCode(codeString).apply();
    }

    //---------------------------------Main Method----------------------------------

    /**
     * 更多功能按钮
     */
    private void doMore(View anchor) {
        // The menu is built on first use and then shown anchored to the pressed top-bar button.
        initDropdownMenuOnce();
        mViews.mDropdownMenu.show(anchor);
    }

    /**
     * 分享到微信
     */
    private void goShareToWX() {
        // The limit is 10 × 1024 × 1024 = 10485760 bytes, checked against mFileSize from the
        // Intent, not the file on disk. Over the limit, the dialog gets 10 as its format argument
        // and every button just closes it, so nothing is shared.
        if (mFileSize > 10 * 1024 * 1024) {
            BaseDialogUtil.showCommonDialog(ShowHighLightCodeActivity.this, WwUtil.getString(R.string.file_preview_download_share_oversize, 10L), null,
                WwUtil.getString(R.string.common_ok), null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE: {
                                break;
                            }
                            case DialogInterface.BUTTON_NEGATIVE: {
                                break;
                            }
                            case DialogInterface.BUTTON_NEUTRAL: {
                                break;
                            }
                        }
                    }
                });
        } else {
            doShareToWx();
        }
    }

    /**
     * 转发消息
     */
    private void doForwardOrginalMsg(Intent data) {
        // The last argument is 1 when the selector reports a positive forward op type and -1
        // otherwise.
        MessageManager.forwardMessage(this, data, null, false, SelectFactory.getForwardOpTypeFromIntent(data) > 0 ? 1 : -1);
    }

    /**
     * 保存到云盘
     */
    private void doSaveToCloudDisk() {
        // The message is found by conversation, message and sub ID. If no item matches, only a
        // failure toast shows.
        MessageItem item = MessageManager.getInstance().getMessageItem(mConvId, mMessageId, mMessageSubId);
        if (item != null) {
            CloudDiskEngine.getInstance().forwardToCloudDisk(this, item);
        } else {
            ToastUtil.showToast(R.string.common_failed, Toast.LENGTH_LONG);
        }
    }

    /**
     * 保存到企业微盘
     */
    private void doSaveToQyDisk() {
        // Same lookup as doSaveToCloudDisk, but the item goes through QyDiskApiImpl instead of
        // CloudDiskEngine.
        MessageItem item = MessageManager.getInstance().getMessageItem(mConvId, mMessageId, mMessageSubId);
        if (item != null) {
            QyDiskApiImpl.getInstance().forwardToCloudDisk(this, item);
        } else {
            ToastUtil.showToast(R.string.common_failed, Toast.LENGTH_LONG);
        }
    }

    /**
     * 分享到微信
     */
    private void doShareToWx() {
        // Falls back to the file name taken from the path when no title was passed.
        String title = TextUtils.isEmpty(mFileTitle) ? mFileName : mFileTitle;
        // The file is copied into the temp cache before sending. The size shown is read from the
        // file on disk and formatted, unlike the mFileSize check in goShareToWX.
        WXSDKEngine.getSingleInstance().sendFileToWX(this, FileDownloadEngine.copyFileToTempFileCache(mFileUrl), title,
                FileUtil.formatFileSize(FileUtil.getFileSize(mFileUrl)), R.drawable.message_file_type_code, false, null);
    }

    /**
     * 更换主题
     */
    private void goChangeTheme() {

    }

    //---------------------------------UI Method----------------------------------

    private void initUI() {
        setContentView(R.layout.show_high_light_code_layout);
        mViews.topBarView = (TopBarView) findViewById(R.id.show_high_light_code_top_bar);
        mViews.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        // The title is a text-only button in LEFT_BUTTON2, using the same title fallback as
        // sharing.
        mViews.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, TextUtils.isEmpty(mFileTitle) ? mFileName : mFileTitle);
        mViews.topBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON2, R.drawable.svg_topbar_icon_more, 0);
        mViews.topBarView.setOnButtonClickedListener(this);
        mViews.titleLayout = (ViewGroup) findViewById(R.id.show_high_light_code_title_layout);
        mViews.languageTextView = (ConfigurableTextView) findViewById(R.id.show_high_light_code_language);
        mViews.codeView = (CodeView) findViewById(R.id.show_high_light_code_view);
        // Must be registered before onCreate calls setCode, so the detection and finish callbacks
        // reach this activity.
        mViews.codeView.setOnHighlightListener(this);
        // Only a caller-supplied language with a highlight language fixes the language up front;
        // otherwise the label waits for onLanguageDetected.
        if (mLanguage != null && mLanguage.getmHighlightCodeLanguage() != null) {
            mViews.codeView.setLanguage(mLanguage.getmHighlightCodeLanguage());
            mViews.languageTextView.setText(mLanguage.getmLanguageShowName());
            mViews.languageTextView.setVisibility(View.VISIBLE);
        }
    }

    private void initDropdownMenuOnce() {
        // The menu is built once per activity, so its entries reflect the fields as they were at
        // the first tap on the more button.
        if (mViews.mDropdownMenu != null) {
            return;
        }
        mViews.mDropdownMenu = new DropdownMenu(this, WwUtil.getDimen(R.dimen.dropdown_view_nc_width));
        mViews.mDropdownMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on each item's id being the ShowMoreItem value given as the third
                // ItemData argument below.
                switch ((int) id) {
                    case ShowMoreItem.FORWARD_ID:
                        onForwardMsg();
                        break;
                    case ShowMoreItem.FAV_ID:
                        onFavorite();
                        break;
                    case ShowMoreItem.SHARE_TO_WX:
                        goShareToWX();
                        break;
                    case ShowMoreItem.SAVE_TO_CLOUD_DISK:
                        doSaveToCloudDisk();
                        break;
                    case ShowMoreItem.SAVE_TO_QY_DISK:
                        doSaveToQyDisk();
                        break;
                    default:
                        break;
                }
            }
        });
        List<DropdownMenu.ItemData> list = new ArrayList<DropdownMenu.ItemData>();
        // Forward, favourite and the disks act on the message that holds the file.
        if (mMessageId != 0) {
            list.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_forwarding, WwUtil.getString(R.string.file_preview_forward), ShowMoreItem.FORWARD_ID));
            list.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_favorite_item, WwUtil.getString(R.string.make_favorite), ShowMoreItem.FAV_ID));
        }
        // Sharing needs a local file path and the share app installed, and it does not need a
        // message ID.
        if (!TextUtils.isEmpty(mFileUrl) && WXSDKEngine.getSingleInstance().isWXInstalled()) {
            list.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_wechat_item, WwUtil.getString(R.string.common_share_to_wx), ShowMoreItem.SHARE_TO_WX));
        }
        // Entries are added in the order forward, favourite, share, cloud disk, enterprise disk;
        // the cloud disk entry also depends on the config flag.
        if (mMessageId != 0) {
            if (WwConfig.IS_CLOUD_DISK_ENABLED) {
                list.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_cloudsave_item, WwUtil.getString(R.string.cloud_disk_message_file_save), ShowMoreItem.SAVE_TO_CLOUD_DISK));
            }
            list.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_qy_disk_save_item, WwUtil.getString(R.string.qy_disk_file_save), ShowMoreItem.SAVE_TO_QY_DISK));
        }
        mViews.mDropdownMenu.setData(list);
    }

    protected void onForwardMsg() {
        // For example, if the default file summary string is followed by a title of "a.py", the
        // summary is that string plus "a.py".
        String summary = WwUtil.getString(R.string.conversation_summary_default_file) + (TextUtils.isEmpty(mFileTitle) ? mFileName : mFileTitle);
        // Uses TO_FORWARD_MSG so the selection comes back to onActivityResult and on to
        // doForwardOrginalMsg. The sub ID is passed as a string.
        SelectFactory.openSelectForMsgForwardSurpportMulti(this, RequestCode.TO_FORWARD_MSG, 1, mConvId, mMessageId, String.valueOf(mMessageSubId), "", summary, null);
    }

    protected void onFavorite() {
        // The favourite is identified by the same conversation, message and sub ID triple used for
        // the disk saves.
        CollectionFileEngine.getSingleInstance().addSingleFavoriteItem(mConvId, mMessageId, mMessageSubId, this);
    }


    //---------------------------------Inner Class----------------------------------

    class ViewHolder {
        /**
         * initUI fills every view here except mDropdownMenu, which initDropdownMenuOnce creates on
         * the first tap on the more button.
         */
        TopBarView topBarView = null;
        CodeView codeView = null;
        DropdownMenu mDropdownMenu = null;
        ViewGroup titleLayout = null;
        ConfigurableTextView languageTextView = null;
    }

    /**
     * obtainIntent copies every field here into the Intent under its matching key, and onCreate
     * reads back every key except KEY_THEME.
     */
    public static final class Param {
        public static final String KEY_CODE_STRING = "key_code_string";
        public static final String KEY_FILE_URL = "key_file_url";
        public static String KEY_MESSAGE_ID = "key_message_id";
        public static String KEY_MESSAGE_SUB_ID = "key_message_sub_id";
        public static String KEY_MESSAGE_REMOTE_ID = "key_message_remote_id";
        public static String KEY_CONV_ID = "key_conv_id";
        public static String KEY_FROM_TYPE = "key_from_type";
        public static String KEY_FILE_ID = "key_file_id";
        public static String KEY_FILE_SIZE = "key_file_size";
        public static String KEY_FILE_TITLE = "key_file_title";
        public static String KEY_FILE_TYPE_RESOURCE = "key_file_type_source";
        public static String KEY_LANGYAGE = "key_language";
        public static String KEY_THEME = "key_theme";

        public String codeString = "";

        public String fileUrl = "";

        public long messageId = 0;

        public int messageSubId = 0;

        public long messageRemoteId = 0;

        public long convId = 0;

        public int fromType = -1;

        public String fileID = "";

        public long fileSize = 0;

        public String fileTitle = "";

        public int fileTypeResource = R.drawable.message_file_type_code;

        /**
         * initUI uses this only when getmHighlightCodeLanguage is non-null.
         */
        public CodeLanguage language = new CodeLanguage();

        public Theme theme = Theme.XCODE;
    }

    /**
     * These codes identify which picker a result in onActivityResult comes from.
     */
    public static class RequestCode {
        public static final int TO_CHOOSE_LANGUAGE = 1;
        public static final int TO_FORWARD_MSG = 2;
        public static final int TO_CHOOSE_THEME = 3;
    }

    /**
     * Item ids for the more menu; initDropdownMenuOnce attaches them to entries and switches on
     * them when an entry is tapped.
     */
    public static class ShowMoreItem {

        public static final int FORWARD_ID = 1;

        public static final int FAV_ID = 2;

        public static final int SHARE_TO_WX = 3;

        public static final int SAVE_TO_CLOUD_DISK = 4;

        public static final int CHANGE_THEME_ID = 5;

        public static final int SAVE_TO_QY_DISK = 6;

    }
}
