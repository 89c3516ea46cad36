/*
 * Composes a message sent through MessageManager.sendReadBurnMessage as either text or up to six
 * pictures, never both in one send. A two-tab SwitchTab switches between the text editor with its
 * bottom bar and the picture area; leaving a tab that holds content asks for confirmation and then
 * discards that content. Chosen pictures live in mAlbumInfoList, which the picker results, drag
 * reordering and drag deletion all change, and updateTabView pushes the list back into the adapter
 * and the visibility state after each change. Pictures arrive through onActivityResult, and one
 * shared send callback shows progress, re-enables both send buttons and finishes on success. The
 * view fields are assigned by ButterKnife in bindView, so every method that touches them depends
 * on that binding having run.
 */
package com.tencent.wework.msg.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltevio.wxwork.R;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.tencent.qmui.util.QMUIDisplayHelper;
import com.tencent.wework.common.controller.CommonImagePagerActivity;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.SwitchTab;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.msg.views.DragGridView;
import com.tencent.wework.msg.views.ReadBurnPicGridItemView;
import com.tencent.wework.msg.views.ReadBurnSwitchTabView;
import com.tencent.weworklocal.foundation.callback.ISendMessageCallback;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReadBurnEditActivity extends SuperActivity {

    /**
     * Intent key written by createIntent and read back in initData, where an absent value yields
     * conversation id 0.
     */
    private static String EXTRA_CONVERSATION_ID = "extra_conversation_id";
    /**
     * Picture limit: the picker quota is this minus the current count (4 chosen gives 6 - 4 = 2
     * more), and the grid's add cell is hidden once the count equals it.
     */
    private int READ_BURN_MAX_SELECT_COUNT = 6;
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes.
     */
    public static final long READ_BURN_MAX_SIZE = 10 * 1024 * 1024;
    @BindView(R.id.switch_tab)
    SwitchTab mSwitchTab;
    @BindView(R.id.top_tab_bar)
    RelativeLayout mSwitchTabWrap;
    @BindView(R.id.content_edit)
    EmojiconEditText mEmojiconEditText;
    @BindView(R.id.bottom_bar)
    LinearLayout mBottomBar;
    @BindView(R.id.empty_picture)
    LinearLayout mEmptyPicLayout;
    @BindView(R.id.add_pic_text)
    ConfigurableTextView mEmptyAddPic;
    @BindView(R.id.pic_grid_view)
    DragGridView mDragGridView;
    @BindView(R.id.operate_btn)
    ConfigurableTextView mOperateBtn;
    @BindView(R.id.delete_trash_icon)
    ImageView deleteTrashIcon;
    @BindView(R.id.close_button)
    Button mCloseButton;

    @BindView(R.id.tools_bar_post_button)
    TextView textSendButton;

    /**
     * Ordered picture list; its order is the grid's display order, and the drag callbacks'
     * positions index straight into it.
     */
    private List<ReadBurnPicItemViewAdapter.AlbumItemData> mAlbumInfoList = new ArrayList<>();
    private ReadBurnPicItemViewAdapter mReadBurnPicItemViewAdapter;
    private long mConversationId;

    /**
     * Set while a dragged picture hovers over the operate button's hit area; read when the drag
     * ends to decide whether that picture is removed.
     */
    private boolean showDeleteDialog;

    /**
     * Values onActivityResult dispatches on: a REQ_PREVIEW_IMG result replaces the whole list with
     * edited paths, while a REQ_ADD_IMG result appends to it.
     */
    static final class RequestCode {
        static final int REQ_PREVIEW_IMG = 0;
        static final int REQ_ADD_IMG = 1;

        private RequestCode() {}
    }

    /**
     * Tab indices, also used as the slots of the tab view array handed to SwitchTab.
     */
    public static final class TitleTabIndex {
        static final int READ_BURN_TEXT = 0;
        static final int READ_BURN_PICTURE = 1;
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.read_burn_edit_layout);
        return super.initLayout(inflater);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        // Creates the grid adapter and routes cell taps to either the image pager or the album
        // picker, then reads the conversation id used by every send.
        mReadBurnPicItemViewAdapter = new ReadBurnPicItemViewAdapter(context);
        mDragGridView.setAdapter(mReadBurnPicItemViewAdapter);
        mReadBurnPicItemViewAdapter.setAlbumItemViewClickListener(
                new ReadBurnPicGridItemView.IOnAlbumItemViewClickListener() {
                    @Override
                    public void onAlbumPhotoClick(View view, int index,
                                                  String itemKeyData, int placeholderResId, int srcType) {
                        // A cell with no placeholder resource opens the image pager over all
                        // current paths at the tapped index; any other cell opens the album picker
                        // limited to the remaining quota.
                        if (placeholderResId == 0){
                            CommonImagePagerActivity.startCommonImagePagerActivity(
                                    ReadBurnEditActivity.this,
                                    0,
                                    mReadBurnPicItemViewAdapter.getImagePath(),
                                    index,
                                    true,
                                    false,
                                    false);
                        }else {
                            CustomAlbumActivity.selectMediaForResult(
                                    ReadBurnEditActivity.this,
                                    1,
                                    READ_BURN_MAX_SELECT_COUNT - mAlbumInfoList.size(),
                                    0,
                                    false, true,true);
                        }
                    }
                }
        );
        mConversationId = getIntent().getLongExtra(EXTRA_CONVERSATION_ID,0);
    }

    @Override
    public void bindView() {
        super.bindView();
        // Assigns every @BindView field; the super call runs first.
        ButterKnife.bind(this);
    }

    @Override
    public void initView() {
        super.initView();

        // The text title is right-aligned with 21dp right padding and carries the vertical
        // divider, while the picture title gets 21dp left padding, so the two titles sit on either
        // side of the divider.
        int tabCount = 2;
        ReadBurnSwitchTabView[] tabViews = new ReadBurnSwitchTabView[tabCount];
        ReadBurnSwitchTabView tabView1 = new ReadBurnSwitchTabView(this);
        tabView1.setTabIndex(TitleTabIndex.READ_BURN_TEXT);
        tabView1.setTitle(getString(R.string.common_text));
        TextView tv1 = tabView1.getContentTv();
        tv1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        tv1.setPadding(tv1.getPaddingLeft(), tv1.getPaddingTop(), QMUIDisplayHelper.dpToPx(21), tv1.getPaddingBottom());
        tabView1.showVerticalLine(true);

        ReadBurnSwitchTabView tabView2 = new ReadBurnSwitchTabView(this);
        tabView2.setTabIndex(TitleTabIndex.READ_BURN_PICTURE);
        tabView2.setTitle(getString(R.string.common_image));
        TextView tv2 = tabView2.getContentTv();
        tv2.setGravity(Gravity.CENTER_VERTICAL);
        tv2.setPadding(QMUIDisplayHelper.dpToPx(21), tv2.getPaddingTop(), tv2.getPaddingRight(), tv2.getPaddingBottom());
        tabView2.showVerticalLine(false);

        tabViews[TitleTabIndex.READ_BURN_TEXT] = tabView1;
        tabViews[TitleTabIndex.READ_BURN_PICTURE] = tabView2;
        mSwitchTab.setTabView(tabViews);
        // Starts on the text tab, and showPictureTab(false, false) hides all picture views so only
        // the editor is visible.
        mSwitchTab.setSelectedTab(TitleTabIndex.READ_BURN_TEXT);
        mSwitchTab.addSwitchListener(switchListener);

        showPictureTab(false,false);
        mCloseButton.setOnClickListener(myClickListener);
        mOperateBtn.setOnClickListener(myClickListener);
        mEmptyAddPic.setOnClickListener(myClickListener);
        textSendButton.setOnClickListener(myClickListener);
        mEmojiconEditText.addTextChangedListener(textWatcher);
        // Moves the item from `from` to `to` by adjacent swaps, then writes the saved item at
        // `to`; e.g. [A,B,C,D], from 0 to 2: swap 0,1 gives B,A,C,D, swap 1,2 gives B,C,A,D, and
        // set(2, A) leaves it unchanged.
        mDragGridView.setOnChangeListener(new DragGridView.OnChangeListener() {
            @Override
            public void onChange(int from, int to) {
                ReadBurnPicItemViewAdapter.AlbumItemData temp = mAlbumInfoList.get(from);
                if (from < to) {
                    for (int i = from; i < to; i++) {
                        Collections.swap(mAlbumInfoList, i, i + 1);
                    }
                } else if (from > to) {
                    for (int i = from; i > to; i--) {
                        Collections.swap(mAlbumInfoList, i, i - 1);
                    }
                }
                mAlbumInfoList.set(to, temp);
                // Refreshes the adapter so the grid redraws in the new order.
                mReadBurnPicItemViewAdapter.updateData(mAlbumInfoList,
                        READ_BURN_MAX_SELECT_COUNT);
            }
        });
        mDragGridView.setOnMoveListener(new DragGridView.OnMoveListener() {
            @Override
            public void onMove(int x, int y, boolean inside, int position) {
                // While inside is true the button turns red with the delete text, and switches to
                // the confirm text only when the pointer is inside the hit box.
                if (inside) {
                    updateOperateButton(true, getString(R.string.delete));
                    // The hit box spans the button's width horizontally and, vertically, from two
                    // measured heights above its top to its bottom; a button at y 1000 with height
                    // 50 accepts y between 900 and 1050.
                    if (mOperateBtn.getX() < x && x < (mOperateBtn.getX() + mOperateBtn.getWidth())
                            && (mOperateBtn.getY() - mOperateBtn.getMeasuredHeight() * 2) < y
                            && y < (mOperateBtn.getY() + mOperateBtn.getMeasuredHeight())) {
                        showDeleteDialog = true;
                        updateOperateButton(true, getString(R.string.confirm_delete));
                    } else {
                        showDeleteDialog = false;
                    }
                } else {
                    // When inside is false, an armed delete removes the item at position and
                    // refreshes the grid on the main thread; both paths reset the button to blue
                    // send.
                    if (showDeleteDialog) {
                        mAlbumInfoList.remove(position);
                        Threads.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                updateTabView();
                            }
                        });
                        updateOperateButton(false, getString(R.string.common_send));
                        // Cleared after removal so the next drag starts unarmed.
                        showDeleteDialog = false;
                    } else {
                        updateOperateButton(false, getString(R.string.common_send));
                    }
                }
            }
        });

        WwUtil.showSoftInput(mEmojiconEditText);
        // Disabled until the text watcher sees non-blank text.
        textSendButton.setEnabled(false);
    }

    /**
     * Both branches set the same text; only the background differs, red for delete and blue
     * otherwise.
     */
    private void updateOperateButton(boolean isDeleteStatus, String text) {
        if (isDeleteStatus) {
            mOperateBtn.setText(text);
            mOperateBtn.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.red_confirm_btn_normal));
        } else {
            mOperateBtn.setText(text);
            mOperateBtn.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.blue_confirm_btn_normal));
        }
    }

    private void handleDeleteDragItem(int position) {
        // Position must be a valid index into mAlbumInfoList; only the positive button removes the
        // item, but any button resets the operate button to send.
        DialogUtil.showCommonDialogNoCancelOutside(this,
                null, WwUtil.getString(R.string.read_burn_delete_img_tips),
                WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {								//确认
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            mAlbumInfoList.remove(position);
                            Threads.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateTabView();
                                }
                            });
                        }
                        updateOperateButton(false, getString(R.string.common_send));
                    }
                });
    }

    /**
     * Switching to text with pictures present, or to pictures with non-empty text, asks before
     * discarding; OK clears the abandoned content, and Cancel restores the previous tab's views
     * and reselects that tab so the tab bar matches what is shown.
     */
    SwitchTab.ISwitchListener switchListener = new SwitchTab.ISwitchListener() {
        @Override
        public void onTabChanged(int oldIndex, int currentIndex) {
            if (currentIndex == TitleTabIndex.READ_BURN_TEXT) {
                if (mAlbumInfoList.size() > 0) {
                    DialogUtil.showCommonDialogNoCancelOutside(ReadBurnEditActivity.this,
                            null, WwUtil.getString(R.string.read_burn_change_type_tips),
                            WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel),
                            new DialogInterface.OnClickListener() {								//确认
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        showTextTab(true);
                                        showPictureTab(false,false);
                                        mAlbumInfoList.clear();
                                    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                                        showTextTab(false);
                                        showPictureTab(true,mAlbumInfoList.size() > 0);
                                        mSwitchTab.setSelectedTab(TitleTabIndex.READ_BURN_PICTURE);
                                    }
                                }
                            });
                } else {
                    showTextTab(true);
                    showPictureTab(false,false);
                }
            } else {
                // Counts the untrimmed length, so text made only of spaces still triggers the
                // confirmation.
                if (mEmojiconEditText.getText().toString().length() > 0) {
                    DialogUtil.showCommonDialogNoCancelOutside(ReadBurnEditActivity.this,
                            null, WwUtil.getString(R.string.read_burn_change_type_tips),
                            WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel),
                            new DialogInterface.OnClickListener() {								//确认
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        showTextTab(false);
                                        showPictureTab(true,mAlbumInfoList.size() > 0);
                                        mEmojiconEditText.setText("");
                                    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                                        showTextTab(true);
                                        showPictureTab(false,false);
                                        mSwitchTab.setSelectedTab(TitleTabIndex.READ_BURN_TEXT);
                                    }
                                }
                            });
                } else {
                    showTextTab(false);
                    showPictureTab(true, mAlbumInfoList.size() > 0);
                }
            }
        }

        @Override
        public void onTabDoubleTaped(int index) {
        }

        @Override
        public void onTabRepeatedTaped(int index) {
        }
    };

    /**
     * Enables the text send button only when the trimmed text is non-empty; "   " leaves it
     * disabled.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().trim().length() > 0){
                textSendButton.setEnabled(true);
            }else {
                textSendButton.setEnabled(false);
            }
        }
    };

    /**
     * Three states: hidden (show false), grid with operate button (pictures present), or empty
     * add-picture prompt (no pictures).
     */
    private void showPictureTab(boolean show,boolean needAlbum) {
        if (show){
            if (needAlbum){
                mDragGridView.setVisibility(View.VISIBLE);
                mOperateBtn.setVisibility(View.VISIBLE);
                mEmptyPicLayout.setVisibility(View.GONE);
            }else {
                mDragGridView.setVisibility(View.GONE);
                mOperateBtn.setVisibility(View.GONE);
                mEmptyPicLayout.setVisibility(View.VISIBLE);
            }
        }else {
            mDragGridView.setVisibility(View.GONE);
            mOperateBtn.setVisibility(View.GONE);
            mEmptyPicLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the soft keyboard with the editor and hides it when the editor is hidden.
     */
    private void showTextTab(boolean show) {
        if (show) {
            mEmojiconEditText.setVisibility(View.VISIBLE);
            mBottomBar.setVisibility(View.VISIBLE);
            WwUtil.showSoftInput(mEmojiconEditText);
        } else {
            mEmojiconEditText.setVisibility(View.GONE);
            mBottomBar.setVisibility(View.GONE);
            WwUtil.hideSoftInput(mEmojiconEditText);
        }
    }

    /**
     * Each send first checks network connectivity and returns early when it is missing, then
     * disables its button until sendMessageCallback.onResult re-enables it, so a second tap cannot
     * send twice.
     */
    View.OnClickListener myClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.add_pic_text:
                    CustomAlbumActivity.selectMediaForResult(
                            ReadBurnEditActivity.this,
                            1,
                            READ_BURN_MAX_SELECT_COUNT - mAlbumInfoList.size(),
                            0,
                            false,
                            true,
                            true);
                    break;
                case R.id.close_button:
                    showConfigLeaveDialog();
                    break;
                case R.id.operate_btn:
                    if (!ReadBurnEditActivity.this.checkNetWorkConnected(true)) {
                        return;
                    }
                    mOperateBtn.setEnabled(false);
                    // Picture send: empty text plus the adapter's image paths.
                    MessageManager.getInstance().sendReadBurnMessage(mConversationId,"",mReadBurnPicItemViewAdapter.getImagePath(),sendMessageCallback);
                    break;
                case R.id.tools_bar_post_button:
                    if (!ReadBurnEditActivity.this.checkNetWorkConnected(true)) {
                        return;
                    }
                    textSendButton.setEnabled(false);
                    // Text send: the editor's text with null image paths.
                    MessageManager.getInstance().sendReadBurnMessage(mConversationId,mEmojiconEditText.getText().toString(),null,sendMessageCallback);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void finish() {
        super.finish();
        WwUtil.hideSoftInput(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through the same leave check as the close button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showConfigLeaveDialog();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks before leaving whenever there is any text (untrimmed) or any picture; only OK finishes,
     * otherwise the activity stays.
     */
    private void showConfigLeaveDialog() {
        if (mEmojiconEditText.getText().toString().length() > 0 || mAlbumInfoList.size() > 0) {
            DialogUtil.showCommonDialogNoCancelOutside(ReadBurnEditActivity.this, null,
                    WwUtil.getString(R.string.read_burn_leave_config_tips),
                    WwUtil.getString(R.string.common_ok),
                    WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {								//确认
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                ReadBurnEditActivity.this.finish();
                            }
                        }
                    });
        } else {
            ReadBurnEditActivity.this.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; each handler receives data exactly as delivered.
        switch (requestCode) {
            case RequestCode.REQ_PREVIEW_IMG:
                handleEditPicture(data);
                break;

            case RequestCode.REQ_ADD_IMG:
                handleChoosePicture(data);
                break;

            default:
                break;
        }
    }

    /**
     * Appends one item per returned path, without checking for paths already in the list, then
     * refreshes.
     */
    private void handleChoosePicture(Intent data) {
        List<String> chosenList = CustomAlbumActivity.obtainSelectedImagePathList(data);
        for (String imagePath : chosenList) {
            ReadBurnPicItemViewAdapter.AlbumItemData chosenPicInfo = new ReadBurnPicItemViewAdapter.AlbumItemData(0);
            chosenPicInfo.mPhotoUrl = imagePath;
            mAlbumInfoList.add(chosenPicInfo);
        }
        updateTabView();
    }

    /**
     * Replaces the whole list with the edited paths; a null or empty result leaves it empty, so
     * the picture tab shows the empty prompt.
     */
    private void handleEditPicture(Intent data) {
        String[] edittedImagePathList = CommonImagePagerActivity.obtainPostEditImagePaths(data);
        mAlbumInfoList.clear();
        if (edittedImagePathList != null && edittedImagePathList.length > 0) {
            for (String imagePath : edittedImagePathList) {
                ReadBurnPicItemViewAdapter.AlbumItemData chosenPicInfo
                        = new ReadBurnPicItemViewAdapter.AlbumItemData(0);
                chosenPicInfo.mPhotoUrl = imagePath;
                mAlbumInfoList.add(chosenPicInfo);
            }
        }
        updateTabView();
    }

    /**
     * The add cell is hidden exactly when the count reaches the limit, and the picture tab is
     * forced visible, showing the grid if any picture remains or the empty prompt otherwise.
     */
    private void updateTabView() {
        mReadBurnPicItemViewAdapter.updateData(mAlbumInfoList, READ_BURN_MAX_SELECT_COUNT);
        if (mAlbumInfoList.size() == READ_BURN_MAX_SELECT_COUNT) {
            mDragGridView.setHasAddItem(false);
        } else {
            mDragGridView.setHasAddItem(true);
        }
        showPictureTab(true, mAlbumInfoList.size() > 0);
    }

    /**
     * Builds the launch intent with the conversation id that initData reads and a "popupAnimation"
     * flag set to true.
     */
    public static Intent createIntent(Activity activity,long conversationId) {
        Intent intent = new Intent(activity,ReadBurnEditActivity.class);
        intent.putExtra("popupAnimation",true);
        intent.putExtra(EXTRA_CONVERSATION_ID,conversationId);
        return intent;
    }

    ISendMessageCallback sendMessageCallback = new ISendMessageCallback() {
        @Override
        public void onProgress(Message message, long now, long total) {
            // Called on every progress report; each call shows the sending progress dialog.
            DialogUtil.showProgress(ReadBurnEditActivity.this,getString(R.string.sending));
        }

        @Override
        public void onResult(int errorCode, Conversation conversation, Message message) {
            // Dismisses progress and re-enables both send buttons whatever the outcome; error code
            // 0 closes the screen, and any other code shows a failure toast and keeps the draft.
            DialogUtil.dissmissProgress(ReadBurnEditActivity.this);
            mOperateBtn.setEnabled(true);
            textSendButton.setEnabled(true);
            if (errorCode == 0) {
                finish();
            } else {
                ToastUtil.showLongToastAtMainThread(R.string.send_failed);
            }
        }
    };
}
