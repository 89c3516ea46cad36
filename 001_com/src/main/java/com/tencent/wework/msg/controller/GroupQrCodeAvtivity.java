/*
 * Shows a group conversation's QR code and lets the user forward it, save it to the album or hand
 * it to the WX share engine. onCreate stacks two inflated layouts in one FrameLayout: a fixed-size
 * share layout underneath and the visible screen on top. It fills both with the same name and
 * avatar, and onGetQRCode later puts the same QR bitmap into both. Every menu action goes through
 * saveMyQRCode, which renders the share layout to a JPEG once and caches its path in savePath
 * before running the action. Forwarding finishes in onActivityResult, which sends that file to
 * each selected target.
 */
package com.tencent.wework.msg.controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.TakePhotoUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.DropdownMenu;
import com.tencent.wework.common.views.MultiPhotoImageView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.GroupSettingEngine;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.wxtoken.util.TokenVerifyJumper;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;
import com.tencent.weworklocal.foundation.callback.GetConversationQRCodeCallback;
import com.tencent.weworklocal.foundation.callback.ICommonConversationOperateCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataISBsCallback;
import com.tencent.weworklocal.foundation.callback.ISendMessageCallback;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.User;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 群二维码
 */
public class GroupQrCodeAvtivity extends SuperActivity implements TopBarView.IOnButtonClickedListener {
    private static final String TAG = "GroupQrCodeAvtivity";

    /**
     * Built on the first press of the more button and reused on later presses.
     */
    private DropdownMenu mDropdownMenu = null;

    /**
     * The layout that is rendered into the saved or shared image. It sits beneath mainView in the
     * same FrameLayout, so it is laid out at its fixed size even though the visible screen covers
     * it.
     */
    private View shareView;
    protected View mainView;

    /**
     * Stays null until a JPEG has been written successfully. After that it is reused by every menu
     * action and by onActivityResult, so the image is rendered at most once per successful save.
     */
    private String savePath = null;

    /**
     * Loaded in onCreate, which finishes the activity when no item is found. The later methods can
     * therefore read it without a null check.
     */
    protected ConversationItem conversationItem;

    /**
     * The conversation id is stored under this key as a long.
     */
    public static final class Extras {
        public static final String CONV_ID = "conv_id";
    } // end Extras

    /**
     * Passed as the item ids of the dropdown menu and read back from the click listener's id
     * argument.
     */
    final class MenuActionIds {
        public static final int MENU_ACTION_ID_SAVE_PIC = 0;
        public static final int MENU_ACTION_ID_FORWARD = 1;
        public static final int MENU_ACTION_ID_WX = 2;

        private MenuActionIds() {
        }
    } // end MenuActionIds

    /**
     * Launches from the application context, so no calling activity is needed. The id must be
     * positive, or onCreate finishes at once.
     */
    public static void startActivity(long convId) {
        Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, GroupQrCodeAvtivity.class);
        intent.putExtra(Extras.CONV_ID, convId);
        WwUtil.startActivitySafely(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This local frame shadows the mainView field. The field gets the visible layout, and this
        // frame becomes the content view at the end.
        FrameLayout mainView = new FrameLayout(this);

        // A missing extra yields -1, so the single check below rejects both a missing id and a
        // non-positive one.
        long convId = getIntent().getLongExtra(Extras.CONV_ID, -1);
        if (convId <= 0) {
            finish();
            return;
        }

        conversationItem = ConversationEngine.getInstance().getConversationItem(convId);
        if (conversationItem == null) {
            finish();
            return;
        }

        shareView = getLayoutInflater().inflate(R.layout.activity_group_qr_code2, null);
        // The fixed pixel size makes the saved image's dimensions independent of the screen. The
        // share layout is added first, so it is drawn under the visible layout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(750, 1103);
        mainView.addView(shareView, params);

        this.mainView = getLayoutInflater().inflate(R.layout.activity_group_qr_code, null);
        mainView.addView(this.mainView);

        List<String> photoUrlList = new ArrayList<>();
        String groupName = conversationItem.getName();
        photoUrlList = conversationItem.getPhotoUrlList();
        int defaultPhoto = conversationItem.getDefaultPhotoResId();
        ((TextView) this.mainView.findViewById(R.id.head_title)).setText(groupName);
        ((MultiPhotoImageView) this.mainView.findViewById(R.id.head_image)).setDefaultAvataRes(defaultPhoto);
        ((MultiPhotoImageView) this.mainView.findViewById(R.id.head_image)).setPhotoUrl(photoUrlList);

        ((TextView) shareView.findViewById(R.id.head_title)).setText(groupName);
        ((MultiPhotoImageView) shareView.findViewById(R.id.head_image)).setDefaultAvataRes(defaultPhoto);
        ((MultiPhotoImageView) shareView.findViewById(R.id.head_image)).setPhotoUrl(photoUrlList);

        TopBarView topBarView = this.mainView.findViewById(com.tencent.qmui.R.id.top_bar_view);
        topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
        topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.group_qrcode_title2);
        topBarView.setOnButtonClickedListener(this);
        TextView qrErr = this.mainView.findViewById(R.id.qr_err);
        // Three cases. If new members need confirmation, or only admins may manage the group and
        // the user is neither admin nor sub-admin, an error text replaces the description. Only
        // the last case adds the more button, so users in the first two cases cannot open the
        // menu.
        if (this.conversationItem.isAddMemberNeedConfirm()) {
            if (ViewUtil.setViewVisibility(qrErr, true)) {
                // The wording depends on whether multiple admins are supported.
                qrErr.setText(GroupSettingEngine.getInstance().isSupportMultiAdmin() ? R.string.group_qrcode_add_member_permission_err_multi_admin : R.string.group_qrcode_add_member_permission_err);
            }
            this.mainView.findViewById(R.id.qr_desc).setVisibility(View.INVISIBLE);
        } else if (conversationItem.isGroupMgrOnlyAdmin() && !conversationItem.isSelfGroupAdmin() && !conversationItem.isSelfGroupSubAdmin()) {
            if (ViewUtil.setViewVisibility(qrErr, true)) {
                qrErr.setText(GroupSettingEngine.getInstance().isSupportMultiAdmin() ? R.string.group_mgr_invite_group_memeber_forbinden_dialog_content_multi_admin
                        : R.string.group_mgr_invite_group_memeber_forbinden_dialog_content);
            }
            this.mainView.findViewById(R.id.qr_desc).setVisibility(View.INVISIBLE);
        } else {
            topBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.top_bar_btn_more, 0);
            TextView qrDesc = this.mainView.findViewById(R.id.qr_desc);
            // The expiry date shown is now plus 1000 × 3600 × 24 × 7 = 604,800,000 ms, that is
            // seven days. It is added to the long millisecond clock.
            qrDesc.setText(WwUtil.getString(R.string.group_qrcode_desc, DateFormat.format(WwUtil.getString(R.string.date_format),
                    System.currentTimeMillis() + 1000l * 3600 * 24 * 7)));

            // The share image uses a different string but the same seven-day date.
            TextView shareQrDesc = shareView.findViewById(R.id.qr_desc);
            shareQrDesc.setText(WwUtil.getString(R.string.group_qrcode_desc2, DateFormat.format(WwUtil.getString(R.string.date_format),
                    System.currentTimeMillis() + 1000l * 3600 * 24 * 7)));
        }
        // Conversations with this flag use the overload that takes an extra empty string and whose
        // callback also carries an error message. The message is ignored, and both branches end in
        // onGetQRCode.
        if (conversationItem.isSaasExtenalInFolder()) {
            ConversationEngine.getConversationService().GetConversationQRCode(conversationItem.getConversation(),"", new ICommonResultDataISBsCallback() {
                @Override
                public void onResult(int result, String errorMsg,  byte[] data) {
                    onGetQRCode(result,data);
                }
            });
        } else {
            ConversationEngine.getConversationService().GetConversationQRCode(conversationItem.getConversation(), new GetConversationQRCodeCallback() {
                @Override
                public void onResult(int result,  byte[] data) {
                    onGetQRCode(result,data);
                }
            });
        }
        // The content view is set after the request is issued. The callback reads views through
        // the fields, which are already assigned at this point.
        setContentView(mainView);
    }

    /**
     * Decodes the returned bytes once, passing 290 to ImageUtils.getBitmap, and puts the same
     * bitmap into both the visible and the share image view. When decoding yields null, both views
     * fall back to the blank placeholder.
     */
    protected void onGetQRCode(int result, byte[] data) {
        WwLog.d(TAG, "GetConversationQRCode onResult", result);

        // Result 10006 opens the token verification dialog but does not return, so the image views
        // below are still filled, with the placeholder if there is no bitmap.
        if (result == 10006) {
            TokenVerifyJumper.showTokenVerifyDialog(this);
        }

        // Any failure while decoding or touching the views is only logged and leaves the previous
        // images in place.
        try {
            Bitmap bitmap = ImageUtils.getBitmap(data, 290, null);
            ImageView qr = this.mainView.findViewById(R.id.qr_image);
            ImageView qrShare = shareView.findViewById(R.id.qr_image);
            if (bitmap == null) {
                qr.setImageResource(R.drawable.blank_qr);
                qrShare.setImageResource(R.drawable.blank_qr);
            } else {
                qr.setImageBitmap(bitmap);
                qrShare.setImageBitmap(bitmap);
            }
            // Recorded whether or not a bitmap was decoded. A second record is added for groups of
            // 200 or more members.
            StatisticsUtil.addCommonRecordByVid(78502797, "gqr_create", "1");

            if (this.conversationItem.getGroupMemberCount() >= 200) {
                StatisticsUtil.addCommonRecordByVid(78502797, "gqr_create_over_people", "1");
            }
        } catch (Throwable tr) {
            WwLog.w(TAG, "GetConversationQRCode", tr);
        }

    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonId) {
        // LEFT_BUTTON2 carries only the title, so it has no case here.
        switch (buttonId) {
            case TopBarView.ButtonID.RIGHT_BUTTON1:
                doMore(view);
                break;
            case TopBarView.ButtonID.LEFT_BUTTON1:
                finish();
                break;
        }
    }

    /**
     * Switches on id rather than position because the WX item may be left out. For example, with
     * IS_LOCAL_DEPLOY the list is forward then save, at positions 0 and 1, while their ids are 1
     * and 0.
     */
    private void doMore(View view) {
        if (mDropdownMenu == null) {
            mDropdownMenu = new DropdownMenu(this, WwUtil.dip2px(169f));
            mDropdownMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {
                    switch ((int) id) {
                        case MenuActionIds.MENU_ACTION_ID_FORWARD: {
                            StatisticsUtil.addCommonRecordByVid(78502797, "gqr_to_msg", "1");

                            saveMyQRCode(new Runnable() {
                                @Override
                                public void run() {
                                    // Contact selection opens only once an image file exists. A
                                    // failed save therefore ends the action silently.
                                    if (!FileUtil.isFileExist(savePath)) {
                                        return;
                                    }
                                    SelectFactory.openSelectForMsgForward(GroupQrCodeAvtivity.this,
                                            0,
                                            0,
                                            0,
                                            "");
                                }
                            });
                        }
                        break;
                        case MenuActionIds.MENU_ACTION_ID_SAVE_PIC: {

                            StatisticsUtil.addCommonRecordByVid(78502797, "gqr_save_pic", "1");


                            saveMyQRCode(new Runnable() {
                                @Override
                                public void run() {
                                    // Copies the cached JPEG to a new export path and asks the
                                    // media scanner to index it. The toast uses the non-UI-thread
                                    // variant because, on the first save, this runnable runs on
                                    // the background thread.
                                    if (FileUtil.isFileExist(savePath)) {
                                        String dstName = TakePhotoUtil.getExportImagePath("jpg");
                                        FileUtil.copyFile(savePath, dstName);
                                        TakePhotoUtil.refreshMediaScanner(dstName, WwUtil.APPLICATION_CONTEXT);
                                        ToastUtil.showToastForNoUIThread(WwUtil.getString(R.string.image_save_to_album), Toast.LENGTH_LONG);
                                    } else {
                                        ToastUtil.showToastForNoUIThread(WwUtil.getString(com.tencent.R.string.fail_save_to_album), Toast.LENGTH_LONG);
                                    }
                                }
                            });
                        }
                        break;
                        case MenuActionIds.MENU_ACTION_ID_WX: {
                            StatisticsUtil.addCommonRecordByVid(78502797, "gqr_to_wx", "1");

                            saveMyQRCode(new Runnable() {
                                @Override
                                public void run() {
                                    goShareToWX();
                                }
                            });
                        }
                    }
                }
            });
            List<DropdownMenu.ItemData> data = new ArrayList<>();
            data.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_forwarding_item, WwUtil.getString(R.string.group_send_ww), MenuActionIds.MENU_ACTION_ID_FORWARD));
            // The WX share item is left out for local deployments.
            if (!WwConfig.IS_LOCAL_DEPLOY) {
                data.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_wechat_item, WwUtil.getString(R.string.group_send_wx), MenuActionIds.MENU_ACTION_ID_WX));
            }
            data.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_save_local, WwUtil.getString(R.string.qrcode_card_save_pic), MenuActionIds.MENU_ACTION_ID_SAVE_PIC));

            mDropdownMenu.setData(data);
        }
        mDropdownMenu.show(view);
    }

    /**
     * If a saved file already exists, runs the action at once on the caller's thread. Otherwise it
     * shows progress, renders the share layout on a background thread and then runs the action on
     * that same thread. The action runs even when saving failed.
     */
    private void saveMyQRCode(final Runnable runnable) {
        if (FileUtil.isFileExist(savePath)) {
            if (runnable != null) {
                runnable.run();
            }
            return;
        }

        showProgress("");
        //生成图片
        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Enabling the drawing cache makes getDrawingCache return a bitmap of the share
                // layout as laid out at its fixed size.
                shareView.setDrawingCacheEnabled(true);
                Bitmap bitmap = shareView.getDrawingCache();
                // The current time in milliseconds names the file, giving each save attempt its
                // own temp path.
                String filePath = FileDownloadEngine.getTempDownloadFilePath(System.currentTimeMillis() + ".jpg");
                FileOutputStream out = null;
                boolean saved = false;
                try {
                    File file = new File(filePath);
                    // A failure to create the parent folders or the file is only logged. The
                    // stream below then fails, and saved stays false.
                    if (!file.exists()) {
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }
                } catch (Throwable tr) {
                    WwLog.d(TAG, "saveMyQRCode", tr.getMessage());
                }
                try {
                    out = new FileOutputStream(filePath);
                    // Writes JPEG at quality 95. compress returns false when it cannot write,
                    // which leaves saved false.
                    saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                } catch (Throwable tr) {
                    WwLog.d(TAG, "saveMyQRCode", tr.getMessage());
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                        }
                    }
                }
                // Turning the drawing cache off after writing lets the view drop the cached
                // bitmap.
                shareView.setDrawingCacheEnabled(false);
                dismissProgress();
                // savePath is assigned only when compression succeeded, and each callback still
                // checks the file itself.
                if (saved) {
                    savePath = filePath;
                } else {
                    // Removes the partly written temp file, since its path is never kept.
                    new File(filePath).delete();
                }
                if (runnable != null) {
                    runnable.run();
                }
            }
        });

    }

    /**
     * Returns quietly when no image exists. Above 10 × 1024 × 1024 = 10,485,760 bytes it shows an
     * OK-only dialog instead of sharing. Otherwise it copies the file into the temp cache and
     * passes that copy's path to the WX engine.
     */
    private void goShareToWX() {
        if (!FileUtil.isFileExist(savePath)) {
            return;
        }

        long fileSize = FileUtil.getFileSize(savePath);
        if (fileSize > 10 * 1024 * 1024) {

            DialogUtil.showCommonDialog(GroupQrCodeAvtivity.this,
                    WwUtil.getString(R.string.file_preview_download_share_oversize, 10L),
                    null,
                    WwUtil.getString(R.string.common_ok),
                    null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            switch (which) {
                                default:
                                    break;
                            }
                        }
                    });
            return;
        }

        String filename = FileDownloadEngine.copyFileToTempFileCache(savePath);
        WXSDKEngine.getSingleInstance().sendImageToWX(GroupQrCodeAvtivity.this, filename, "", "", false, null);
    }

    /**
     * 转发图片时选择联系人的请求ID
     */
    static class RequestCode {
        public static final int REQUEST_CODE_PIC_FORWARD = 0;

        private RequestCode() {
        }
    }

    /**
     * Only request code 0 is handled. Null data returns without sending anything.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WwLog.d(TAG, "onActivityResult", requestCode, resultCode, data);

        switch (requestCode) {
            case RequestCode.REQUEST_CODE_PIC_FORWARD: {
                if (data == null) {
                    return;
                }

                final ContactItem[] targetItems = SelectFactory.getSelectedResultFromIntent(data);

                boolean sendFailed = false;
                User[] target = null;
                int userindex = 0;

                // Built from the rich message parsed from the selection result, which is sent
                // alongside the image to existing conversations.
                MessageManager.SendExtraInfo sendExtraInfo = new MessageManager.SendExtraInfo(MessageManager.parseRichMessage(data));

                for (ContactItem item : targetItems) {
                    // Type 1 items are users, gathered to start one new conversation. Type 3 items
                    // are existing conversations that receive the image directly by item id.
                    switch (item.mType) {
                        case 1:
                            if (target == null) {
                                // The array is sized to all selected items because the number of
                                // users is not known ahead. userindex fills it from the front.
                                target = new User[targetItems.length];

                            }
                            target[userindex++] = item.mUser;
                            break;
                        case 3:
                            // Sends the cached image, showing a toast for each target that
                            // succeeds and logging any error code.
                            MessageManager.getInstance().sendImageMessage(item.getItemId(), savePath, 0, new ISendMessageCallback() {
                                @Override
                                public void onResult(int error, Conversation conversation, Message message) {
                                    if (error == 0) {
                                        ToastUtil.showToast(WwUtil.getString(R.string.has_send), 1000);
                                    } else {
                                        WwLog.e(TAG, "send image err " + error);
                                    }
                                }

                                @Override
                                public void onProgress(Message message, long sendOrSavedSize, long totalSize) {

                                }
                            });

                            if (!MessageManager.sendTextualMessage(item.getItemId(), sendExtraInfo.getRichMessage(), sendExtraInfo, null)
                                    && !sendFailed) {
                                sendFailed = true;
                            }
                            break;
                    }
                }

                if (target != null) {
                    // One conversation is created with every collected user, and the image is then
                    // sent into it. Errors 0 and 6 both count as success when a conversation is
                    // returned. Any other error shows the no-network toast.
                    ConversationEngine.getInstance().createConversation(target, new ICommonConversationOperateCallback() {
                        @Override
                        public void onResult(final int error, final Conversation conversation,
                                             final String reference) {
                            // Logged at warn level for every result, including success.
                            WwLog.w(TAG, "users create conv erro:", error);
                            if (error == 0 || error == 6) {
                                if (conversation != null) {

                                    MessageManager.getInstance().sendImageMessage(ConversationItem.getConvsationId(conversation), savePath);
                                    ToastUtil.showToast(R.string.has_sent, Toast.LENGTH_LONG);
                                }
                            } else {
                                WwLog.e(TAG, "new conv err " + error);
                                ToastUtil.showToast(R.string.toast_no_network, Toast.LENGTH_LONG);
                            }
                        }
                    });
                }
            }
            break;
        }
    }

    @Override
    public boolean isOrientationUser() {
        return true;
    }
}
