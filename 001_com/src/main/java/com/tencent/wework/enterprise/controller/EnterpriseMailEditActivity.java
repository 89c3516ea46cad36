/*
 * Composes an enterprise mail. The screen has three recipient groups (to, copy and blind copy),
 * subject and body fields, and an attachment panel that opens and closes. The recipient groups,
 * the panel, the top bar and the keyboard-aware root layout all report back to this activity
 * through listener interfaces. Adding recipients or pictures starts a picker with a request code,
 * and onActivityResult routes the returned items to the group or panel that matches that code.
 * Opening and closing the panel goes through a main-thread Handler with short delays, so repeated
 * requests collapse into one pending message. initView uses the fields that bindView fills, so
 * bindView must run before it.
 */
package com.tencent.wework.enterprise.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.KeyboardListenerRelativeLayout;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.msg.controller.CustomAlbumActivity;
import com.tencent.wework.msg.model.MediaSendData;
import com.tencent.wework.setting.views.AnnounceAttachItemView;
import com.tencent.wework.setting.views.AnnounceAttachPanelView;
import com.tencent.wework.setting.views.AnnounceRecipientItemViewGroup;

import java.util.Arrays;
import java.util.List;

public class EnterpriseMailEditActivity extends SuperActivity implements Handler.Callback,
        View.OnTouchListener, KeyboardListenerRelativeLayout.IOnKeyboardStateChangedListener,
        TopBarView.IOnButtonClickedListener, AnnounceAttachPanelView.IAttachPanelEventLisener,
        AnnounceRecipientItemViewGroup.IRecipientViewGroupEventLisener {
    private static final String TAG = "EnterpriseMailEditActivity";
    /**
     * Root layout that reports soft-keyboard state changes; showAttachPanel also asks it whether
     * the keyboard is currently shown.
     */
    private KeyboardListenerRelativeLayout mRootView = null;
    private TopBarView mTopBarView = null;
    private AnnounceRecipientItemViewGroup mReciptViewGroup = null;
    private AnnounceRecipientItemViewGroup mCopyToViewGroup = null;
    private AnnounceRecipientItemViewGroup mBlindCopyTpViewGroup = null;
    private AnnounceAttachPanelView mAttachPanel = null;
    private Context mContext;
    private TextView mAddresserText = null;
    private EditText mSubjectEditText = null;
    private EditText mContentEditText = null;
    private View mCopyToDivider = null;
    private View mBlindCopyDivider = null;
    private Handler mHandler = null;
    private AnnounceAttachItemView mSelectedAttachItemView = null;
    @Override
    public void initData(Context context, AttributeSet attributeSet) {
        super.initData(context, attributeSet);
        // The handler is bound to the main looper with this activity as its callback, so the
        // delayed panel messages posted by showAttachPanel and closeAttachPanel run on the UI
        // thread in handleMessage.
        mHandler = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        // Sets the content view itself and returns null rather than handing an inflated view back
        // to the caller.
        setContentView(R.layout.enterprise_mail_edit_activity_layout);
        return null;
    }

    @Override
    public void bindView() {
        // Fills every view field that the listeners and initView dereference; the casts assume
        // each id in the layout refers to a view of that type.
        mRootView = (KeyboardListenerRelativeLayout) findViewById(com.tenpay.R.id.root_view);
        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mReciptViewGroup = (AnnounceRecipientItemViewGroup) findViewById(R.id.recipient_group);
        mCopyToViewGroup = (AnnounceRecipientItemViewGroup) findViewById(R.id.cpoy_to_group);
        mBlindCopyTpViewGroup = (AnnounceRecipientItemViewGroup) findViewById(R.id.blind_copy_group);
        mAddresserText = (TextView) findViewById(R.id.addresser_name_content);
        mSubjectEditText = (EditText) findViewById(R.id.subject);
        mContentEditText = (EditText) findViewById(R.id.announce_content);
        mAttachPanel = (AnnounceAttachPanelView) findViewById(R.id.attach_panel);
        mCopyToDivider = findViewById(R.id.divider_below_copy_to);
        mBlindCopyDivider = findViewById(R.id.divider_below_blind_copy);
    }

    @Override
    public void initView() {
        initTopBarView();
        initEditView();
    }

    @Override
    public boolean handleMessage(Message message) {
        // Returns true only for the two panel codes; any other code falls to default and returns
        // false, so the message is reported as not handled.
        boolean result = true;
        switch (message.what) {
            case MsgCode.MSG_CODE_CLOSE_ATTACHEMTN_PANEL:
                mAttachPanel.closePanel();
                break;
            case MsgCode.MSG_CODE_SHOW_ATTACHMENT_PANEL:
                mAttachPanel.openPanel();
                break;
            default: {
                result = false;
                break;
            }
        }
        return result;
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int clickArea) {
        // Only LEFT_BUTTON1, which initTopBarView sets as the back icon, is acted on; clicks in
        // any other area are ignored.
        switch (clickArea) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                doBackClicked();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttachPanelAttachSelect(AnnounceAttachPanelView.AnnounceAttachType type) {
        // Only the picture type opens a picker; any other attachment type is ignored.
        switch (type) {
            case ANNOUNCE_ATTACH_TYPE_PIC:
                onAttachSelectPic();
                break;
            default:
                break;
        }
    }
    @Override
    public void onAttachPanelOpenStateWillChange(boolean isOpen) {
    }

    @Override
    public void onAttachPanelHandlerClicked() {
        // Acts as a toggle: an open panel is closed and a closed one is opened, both through
        // delayed handler messages rather than directly.
        final boolean isOpen = mAttachPanel.isOpen();
        if (isOpen) {
            closeAttachPanel();
        } else {
            showAttachPanel();
        }
    }

    @Override
    public void onAttachItemViewClicked(AnnounceAttachItemView view) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Masking strips the pointer-index bits so the action compares cleanly with ACTION_DOWN.
        // Returning false leaves the touch unconsumed, so the subject or content field still takes
        // focus after the recipient group folds.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mReciptViewGroup.fold();
                break;
        }
        return false;
    }

    @Override
    public void onRecipientAddClicked(AnnounceRecipientItemViewGroup viewGroup) {
        // Each group gets its own request code so the picked contacts come back to the same group.
        // For example, tapping add on the copy-to group sends code 2, and a result for code 2 goes
        // to mCopyToViewGroup.
        switch (viewGroup.getId()){
            case R.id.recipient_group:
                SelectFactory.openNewConversationSelect(this, RequestCode.SELECT_SEND_RECIPIENTS);
                break;
            case R.id.cpoy_to_group:
                SelectFactory.openNewConversationSelect(this, RequestCode.SELECT_SEND_COPY_TO);
                break;
            case R.id.blind_copy_group:
                SelectFactory.openNewConversationSelect(this, RequestCode.SELECT_SEND_BLIND_COPY);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRecipientItemRemoved(AnnounceRecipientItemViewGroup viewGroup, ContactItem contactInfo) {
    }

    @Override
    public void onKeyboardStateChanged(int keyboardState) {
        WwLog.d(TAG, "onKeyboardStateChanged", keyboardState);
        // Only state -3 is acted on, and it closes the attachment panel at once rather than
        // through the delayed handler; every other state is only logged.
        switch (keyboardState){
            case -3:
                mAttachPanel.closePanel();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result other than RESULT_OK, or a null selection, leaves the groups unchanged;
        // otherwise the picked contacts are passed to the matching group's addRecipientViews.
        switch (requestCode) {
            case RequestCode.SELECT_SEND_RECIPIENTS:
                if (resultCode == RESULT_OK) {
                    ContactItem[] items = SelectFactory.getSelectedResultFromIntent(data);
                    if (items != null) {
                        mReciptViewGroup.addRecipientViews(Arrays.asList(items));
                    }
                }
                break;
            case RequestCode.SELECT_SEND_COPY_TO:
                if(resultCode == RESULT_OK){
                    ContactItem[] items = SelectFactory.getSelectedResultFromIntent(data);
                    if(items != null){
                        mCopyToViewGroup.addRecipientViews(Arrays.asList(items));
                    }
                }
                break;
            case RequestCode.SELECT_SEND_BLIND_COPY:
                if(resultCode == RESULT_OK){
                    ContactItem[] items = SelectFactory.getSelectedResultFromIntent(data);
                    if(items != null){
                        mBlindCopyTpViewGroup.addRecipientViews(Arrays.asList(items));
                    }
                }
                break;
            case RequestCode.ATTACH_PIC_SELECT:
                if(resultCode == RESULT_OK){
                    // The album returns its picks as a serializable list under this extra key. If
                    // the list is null the method returns at once, before super.onActivityResult
                    // is called.
                    List<MediaSendData> mediaList = (List<MediaSendData>) data.getSerializableExtra("album_extra_key_extra_data");
                    if(mediaList == null){
                        return;
                    }
                    for(MediaSendData msd : mediaList){
                        // A type 3 item is added to the attachment panel only if its file exists.
                        // A type 2 item is only checked and logged and is never attached. A
                        // missing file shows a debug toast, and items of any other type are
                        // skipped.
                        if(msd.getType() == 3){
                            if(FileUtil.isFileExist(msd.getContentPath())){
                                mAttachPanel.addAttachItem(msd.getContentPath());
                                WwLog.d(TAG, "onActivityResult", msd.getContentPath());
                            }else{
                                ToastUtil.showDebugToast("file not exist", 1);
                            }
                        }else if(msd.getType() == 2){
                            if(FileUtil.isFileExist(msd.getContentPath())){
                                WwLog.d(TAG, "onActivityResult", msd.getContentPath());
                            }else{
                                ToastUtil.showDebugToast("file not exist", 1);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
        // The superclass receives every request code, including the ones handled above, except
        // when the early return on a null media list is taken.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initTopBarView(){
        // Puts the back icon on the left, the title text in LEFT_BUTTON2 and a send label on the
        // right; all clicks go to onTopBarViewButtonClicked.
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.conversation_menu_send_mail);
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON3, 0, R.string.common_send);
        mTopBarView.setOnButtonClickedListener(this);
    }

    private void initEditView(){
        mReciptViewGroup.setTitleText(WwUtil.getString(R.string.enterprise_mail_recipients));
        mCopyToViewGroup.setTitleText(WwUtil.getString(R.string.enterprise_mail_copy_to));
        mBlindCopyTpViewGroup.setTitleText(WwUtil.getString(R.string.enterprise_mail_blind_copy));
        // Touch listeners are attached only to the subject and content fields, so only touches
        // there fold the recipient group.
        mRootView.setOnKeyboardStateChangedListener(this);
        mReciptViewGroup.setOnRecipientChangeListener(this);
        mCopyToViewGroup.setOnRecipientChangeListener(this);
        mBlindCopyTpViewGroup.setOnRecipientChangeListener(this);
        mSubjectEditText.setOnTouchListener(this);
        mContentEditText.setOnTouchListener(this);
        mAttachPanel.setAttachPanelLisener(this);
    }

    private void showAttachPanel() {
        // The default delay is 50 ms. If the keyboard is showing, it is hidden first and the panel
        // opens after 100 ms instead, so the open is queued after the hide request.
        int delay = 50;
        final boolean isKeyboardOpen = mRootView.isKeyboardShow();
        if (isKeyboardOpen) {
            WwUtil.hideSoftInput(this);
            delay = 100;
        }
        // Removing any pending open message first means rapid repeated taps leave exactly one
        // scheduled open.
        mHandler.removeMessages(MsgCode.MSG_CODE_SHOW_ATTACHMENT_PANEL);
        mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_SHOW_ATTACHMENT_PANEL, delay);
    }

    private void closeAttachPanel(){
        // As with opening, a pending close is dropped before a new one is queued 50 ms later, so
        // only one close is ever pending.
        mHandler.removeMessages(MsgCode.MSG_CODE_CLOSE_ATTACHEMTN_PANEL);
        mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_CLOSE_ATTACHEMTN_PANEL, 50);
    }

    private void onAttachSelectPic(){
        Intent intent = new Intent(this, CustomAlbumActivity.class);
        // Limits the album to 6 selections with no video; the chosen media returns to
        // onActivityResult under ATTACH_PIC_SELECT.
        intent.putExtra("extra_key_set_select_max", 6);
        intent.putExtra("extra_key_has_video", false);
        startActivityForResult(intent, RequestCode.ATTACH_PIC_SELECT);
    }

    private void doBackClicked(){
        finish();
    }

    /**
     * Message codes for mHandler; handleMessage dispatches on them alone, so they must differ from
     * each other and from any other code sent to that handler.
     */
    static class MsgCode{
        public static final int MSG_CODE_CLOSE_ATTACHEMTN_PANEL = 256;
        public static final int MSG_CODE_SHOW_ATTACHMENT_PANEL = 257;
        private MsgCode(){}
    }

    /**
     * Request codes for startActivityForResult; each must be distinct because onActivityResult
     * tells the pickers apart only by this value.
     */
    public static class RequestCode {
        public static final int SELECT_SEND_RECIPIENTS = 1;
        public static final int SELECT_SEND_COPY_TO = 2;
        public static final int SELECT_SEND_BLIND_COPY = 3;
        public static final int ATTACH_PIC_SELECT = 4;
    }

}
