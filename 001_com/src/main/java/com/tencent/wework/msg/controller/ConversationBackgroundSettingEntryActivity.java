/*
 * Entry screen for choosing a chat background, opened either for one conversation
 * (FROM_CONV_SETTING) or for the global setting (FROM_ME_SETTING), with both values passed in the
 * intent built by obtainIntent. onCreate reads the conversation id and origin, then initUi wires
 * three rows to onClick and hides the apply-to-all row unless the origin is FROM_ME_SETTING.
 * Choosing a built-in background opens ConversationBuildInBgSelectActivity, and choosing from the
 * album opens the album picker. onActivityResult then stores the result through ConvBgHelper,
 * either for the conversation or globally depending on mFrom. The origin also decides whether
 * red-point keys are shown and cleared.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.msg.model.MediaSendData;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.wework.setting.views.CommonItemView;

import java.io.File;
import java.util.List;

// 聊天背景设置入口页面
public class ConversationBackgroundSettingEntryActivity extends SuperActivity implements View.OnClickListener, TopBarView.IOnButtonClickedListener
{
    /*--------------------------------------------------- 通用声明 ------------------------------------------------------*/
    private static final String LOG_TAG_KROSS = "ConversationBackgroundSettingEntryActivity:kross";


    /*--------------------------------------------------- 常量及变量 ----------------------------------------------------*/
    protected String[] mSettingCanShowRedItem = {
            "rp.setting.bg.bgchoose",
            "rp.setting.bg.bgfromphoto"};


    // INTENT
    private static final String INTENT_KEY_CONV_ID = "intent_key_conv_id";
    /**
     * Both keys are written by obtainIntent and read back in onCreate, so the strings must stay in
     * step.
     */
    private static final String INTENT_KEY_FROM = "intent_key_from";

    /**
     * Origin codes carried under INTENT_KEY_FROM. onClick and initUi treat any value other than
     * FROM_ME_SETTING as a conversation entry, while onActivityResult acts only on these two exact
     * values.
     */
    public static final int FROM_CONV_SETTING = 1;
    public static final int FROM_ME_SETTING = 2;


    // 请求码
    private static final int REQUEST_CODE_PHOTO_OR_CAMERA = 1;
    /**
     * Request codes that tell the two pickers apart in onActivityResult: the album picker is
     * started through WwUtil.startActivitySafely, the built-in selector through
     * startActivityForResult.
     */
    private static final int REQUEST_CODE_BUILD_IN = 2;


    /**
     * Filled by initUi; refreshRedPoint checks each row for null, so a call before initUi changes
     * nothing.
     */
    private ViewHolder mViewHolder = new ViewHolder();


    // 会话id
    private long mConversationId = -1;
    // 入口来源，只用于区分设置全局背景还是设置详情背景项
    private int mFrom = FROM_CONV_SETTING;


    // 事件订阅
    public static final String TOPIC_SET_CONV_BG_SUCCESS = "topic_set_conv_bg_success";


    @Override
    public void onPause() {
        super.onPause();
        // The parent red-point key is marked read on every pause, whatever the origin.
        markRedRead("rp.setting.bg");
    }

    /**
     * The from value should be one of the FROM_ constants. When this intent is read back, a
     * missing id becomes -1 and a missing origin becomes FROM_CONV_SETTING.
     */
    public static Intent obtainIntent(Context context, int from, long conversationId) {
        Intent intent = new Intent();
        intent.setClass(context, ConversationBackgroundSettingEntryActivity.class);

        intent.putExtra(INTENT_KEY_CONV_ID, conversationId);
        intent.putExtra(INTENT_KEY_FROM, from);

        return intent;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        // Hands this screen's two red-point keys to the inherited field; these are the same keys
        // that onClick clears and refreshRedPoint shows.
        mSuperSettingCanShowRedItem = mSettingCanShowRedItem;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WwLog.i(LOG_TAG_KROSS, "onCreate [UO] 用户进入聊天背景设置界面");


        // Both values must be read before initUi, because initUi uses mFrom to decide whether the
        // apply-to-all row is visible.
        mConversationId = getIntent().getLongExtra(INTENT_KEY_CONV_ID, -1L);
        mFrom = getIntent().getIntExtra(INTENT_KEY_FROM, FROM_CONV_SETTING);


        WwLog.i(LOG_TAG_KROSS, "onCreate conversation id: " + mConversationId);
        WwLog.i(LOG_TAG_KROSS, "onCreate " + ConvBgHelper.debug_getJsonData()
                + " global: " + ConvBgHelper.debug_getGlobalSetting());


        // The layout has to be set before initUi, since every findViewById there depends on it.
        setContentView(R.layout.activity_conversation_background_setting_entry);
        initUi();
    }

    // 用户点击了返回按钮
    @Override
    public void onTopBarViewButtonClicked(View v, int buttonType) {
        // Only the back button is handled; any other top bar button is ignored.
        if (buttonType == TopBarView.ButtonID.LEFT_BUTTON1) {
            WwLog.i(LOG_TAG_KROSS, "onTopBarViewButtonClicked [UO] " +
                    "用户点击topbarview左上角返回按钮");
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // "选择背景图"
            case R.id.select_from_build_in:
                WwLog.i(LOG_TAG_KROSS, "onClick [UO] 用户点击'选择背景图'");

                // Red points are cleared only on the global entry, matching refreshRedPoint, which
                // shows them only there.
                if (mFrom == FROM_ME_SETTING) {
                    SettingEngine.getInstance().setItemRedClicked("rp.setting.bg.bgchoose");
                }

                // The ternary narrows any origin other than FROM_ME_SETTING to FROM_CONV_SETTING,
                // so the selector only ever receives one of the two known codes. Its result comes
                // back under REQUEST_CODE_BUILD_IN.
                startActivityForResult(ConversationBuildInBgSelectActivity.obtainIntent(
                        this, ((mFrom == FROM_ME_SETTING)? FROM_ME_SETTING : FROM_CONV_SETTING), mConversationId),
                        REQUEST_CODE_BUILD_IN);
                break;

            // "从相册或相机中选择"
            case R.id.select_from_system_photo:
                if (mFrom == FROM_ME_SETTING) {
                    SettingEngine.getInstance().setItemRedClicked("rp.setting.bg.bgfromphoto");
                }

                WwLog.i(LOG_TAG_KROSS, "onClick [UO] 用户点击'从相册中选择'");
                // Opens the album picker with the wallpaper directory from ConvBgHelper; the
                // chosen item returns in onActivityResult under REQUEST_CODE_PHOTO_OR_CAMERA.
                Intent intent = CustomAlbumActivity.obtainSelectMediaIntent(this, getString(R.string.common_ok),
                        ConvBgHelper.getWallpaperPath(), 1, false, 1);

                intent.putExtra("extra_key_has_mark", false);
                WwUtil.startActivitySafely(this, REQUEST_CODE_PHOTO_OR_CAMERA, intent);
                break;

            // "将背景应用到所有聊天场景"
            case R.id.set_all_conv_bg:
                WwLog.i(LOG_TAG_KROSS, "onClick [UO] 用户点击'将背景应用到所有聊天场景'按钮");

                // 确认对话框
                DialogUtil.showCommonDialog(this, getString(R.string.set_all_conv_bg), "",
                        getString(R.string.common_ok),
                        getString(R.string.common_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        WwLog.i(LOG_TAG_KROSS, "onClick [UO] 用户点击确定按钮");
                                        // Passes the current global wallpaper back into
                                        // setGlobalWallPaperWithCover; nothing chosen on this
                                        // screen is involved.
                                        ConvBgHelper.setGlobalWallPaperWithCover(ConvBgHelper.getGlobalWallPaper());
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        WwLog.i(LOG_TAG_KROSS, "onClick [UO] 用户点击取消按钮");
                                        // Cancel only closes the dialog and leaves every setting
                                        // unchanged.
                                        dialog.dismiss();
                                        break;

                                    default:
                                        break;
                                }
                            }
                        });
                break;

            default:
                break;
        }

        // Runs after every click, including the dialog branch before the user answers, so a red
        // point cleared above disappears at once.
        refreshRedPoint();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_PHOTO_OR_CAMERA:
                if (resultCode == RESULT_OK) {
                    // The picker returns a serialized list of MediaSendData, and only its first
                    // entry is used.
                    List<MediaSendData> dataList = (List<MediaSendData>) data.getSerializableExtra("album_extra_key_extra_data");

                    boolean isFromCamera = data.getBooleanExtra("extra_key_is_from_camera", false);


                    // A missing or empty list returns early, so no file is moved and no setting is
                    // written.
                    if (dataList == null || dataList.size() == 0) {
                        WwLog.i(LOG_TAG_KROSS, "onActivityResult dataList exception return");
                        return;
                    }

                    MediaSendData sendData = dataList.get(0);
                    WwLog.i(LOG_TAG_KROSS, "onActivityResult sendData.getContentPath: " + sendData.getContentPath());
                    File origFile = new File(sendData.getContentPath());
                    // The picked file is moved into the wallpaper directory under a name that
                    // ConvBgHelper builds from its own name. For example, a picked file a.jpg ends
                    // up at getWallpaperPath() followed by buildCustomWallPaperFileName("a.jpg").
                    File finalFile = new File(ConvBgHelper.getWallpaperPath()
                            + ConvBgHelper.buildCustomWallPaperFileName(origFile.getName()));


                    WwLog.i(LOG_TAG_KROSS, "onActivityResult rename file: " + finalFile.getAbsolutePath());
                    // The rename result is only logged. The setting below is stored with
                    // finalFile's name whether or not the move succeeded.
                    WwLog.i(LOG_TAG_KROSS, "onActivityResult 文件重命名: " + origFile.renameTo(finalFile));


                    // Type code stored with the wallpaper: -2 when the picker's
                    // extra_key_is_from_camera flag is set, otherwise -1.
                    int type = isFromCamera? -2 : -1;

                    switch (mFrom) {
                        case FROM_CONV_SETTING:
                            // For a conversation entry the wallpaper is saved for mConversationId,
                            // TOPIC_SET_CONV_BG_SUCCESS is dispatched with zero arguments, and the
                            // screen closes.
                            ConvBgHelper.setWallPaper(mConversationId, finalFile.getName(), type);

                            WwUtil.getEventCenter().dispatchEvent(ConversationBackgroundSettingEntryActivity.TOPIC_SET_CONV_BG_SUCCESS,
                                    0, 0, 0, null);

                            finish();
                            break;

                        case FROM_ME_SETTING:
                            // For the global entry only the global wallpaper is saved, and this
                            // screen stays open.
                            ConvBgHelper.setGlobalWallPaper(finalFile.getName(), type);
                            break;

                        default:
                            break;
                    }
                }
                break;

            // 预设应用场景的背景图返回后处理逻辑
            case REQUEST_CODE_BUILD_IN:
                if (resultCode == RESULT_OK) {
                    // The selector returns a result only for a non-global origin, so this branch
                    // always writes the conversation setting. The name comes from INTENT_KEY_DATA,
                    // and the grid position from INTENT_KEY_INDEX (default 0) is stored as the
                    // type.
                    ConvBgHelper.setWallPaper(mConversationId, data.getStringExtra(ConversationBuildInBgSelectActivity.INTENT_KEY_DATA),
                            data.getIntExtra(ConversationBuildInBgSelectActivity.INTENT_KEY_INDEX, 0));

                    WwUtil.getEventCenter().dispatchEvent(ConversationBackgroundSettingEntryActivity.TOPIC_SET_CONV_BG_SUCCESS,
                            0, 0, 0, null);

                    finish();
                }
                break;

            default:
                break;
        }
    }

    private void initUi() {
        // topbar view
        mViewHolder.topBarView = findViewById(com.tencent.qmui.R.id.top_bar_view);
        mViewHolder.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mViewHolder.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, getString(R.string.chatting_bg));

        mViewHolder.topBarView.setOnButtonClickedListener(this);


        // 选择背景图
        mViewHolder.selectFromBuildIn = findViewById(R.id.select_from_build_in);
        mViewHolder.selectFromBuildIn.setBlackTitle(getString(R.string.select_from_build_in));
        mViewHolder.selectFromBuildIn.showDetailIcon(true);
        mViewHolder.selectFromBuildIn.showTopDivider(true);
        mViewHolder.selectFromBuildIn.clipDivider(false);

        mViewHolder.selectFromBuildIn.setOnClickListener(this);


        // 从相册或相机中选择
        mViewHolder.selectFromSystemPhoto = findViewById(R.id.select_from_system_photo);
        mViewHolder.selectFromSystemPhoto.setBlackTitle(getString(R.string.select_from_photo_or_camera));
        mViewHolder.selectFromSystemPhoto.showDetailIcon(true);
        mViewHolder.selectFromSystemPhoto.showTopDivider(false);

        mViewHolder.selectFromSystemPhoto.setOnClickListener(this);


        // 将背景应用到所有场景
        mViewHolder.setAllConvBg = findViewById(R.id.set_all_conv_bg);
        mViewHolder.setAllConvBg.setBlackTitle(getString(R.string.set_all_conv_bg));
        mViewHolder.setAllConvBg.setTitleSingleLine();
        mViewHolder.setAllConvBg.showTopDivider(true);

        mViewHolder.setAllConvBg.setOnClickListener(this);


        // The apply-to-all row is shown only for FROM_ME_SETTING and hidden for every other
        // origin.
        if (mFrom != FROM_ME_SETTING) {
            mViewHolder.setAllConvBg.setVisibility(View.GONE);
        } else {
            mViewHolder.setAllConvBg.setVisibility(View.VISIBLE);
        }

        // Red points are set here, once the rows have been found.
        refreshRedPoint();
    }

    @Override
    public void refreshRedPoint() {
        if (mViewHolder.selectFromBuildIn != null) {
            // For a conversation entry the rows' red points are left untouched.
            if (FROM_ME_SETTING == mFrom) {
                mViewHolder.selectFromBuildIn.showRedPoint(
                        SettingEngine.getInstance().isShowItemRed("rp.setting.bg.bgchoose"));
            }
        }

        if (mViewHolder.selectFromSystemPhoto != null) {
            if (FROM_ME_SETTING == mFrom) {
                mViewHolder.selectFromSystemPhoto.showRedPoint(
                        SettingEngine.getInstance().isShowItemRed("rp.setting.bg.bgfromphoto"));
            }
        }
    }


	
	
	/*---------------------------------------------  系统操作相关代码 ---------------------------------------------------*/
	
    @Override
    public boolean isOrientationUser() {
        return true;
    }


    static final class ViewHolder {
        TopBarView topBarView;

        CommonItemView selectFromBuildIn;
        CommonItemView selectFromSystemPhoto;

        CommonItemView setAllConvBg;
    }
}
