/*
 * Composes an announcement from a recipient group filled by the contact selector, subject and
 * content fields, and an attachment panel of pictures picked on the album screen. Selection
 * screens are started for results, and their replies arrive in onActivityResult, keyed by request
 * code. Tapping an attachment stores its view in mSelectedAttachItemView and shows an action list.
 * The chosen action comes back through onListItemClick to delete the attachment, insert its
 * picture into the content, or preview it. The panel opens and closes through delayed messages on
 * a main-thread Handler; opening waits 100 ms instead of 50 ms when the keyboard is up and is
 * asked to hide first.
 */
package com.tencent.wework.setting.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.style.DynamicDrawableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.imgcache.ImageResizer;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.common.views.KeyboardListenerRelativeLayout;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.msg.controller.CustomAlbumActivity;
import com.tencent.wework.msg.controller.ShowImageController;
import com.tencent.wework.msg.model.MediaSendData;
import com.tencent.wework.setting.model.AttachmentItem;
import com.tencent.wework.setting.views.AnnounceAttachItemView;
import com.tencent.wework.setting.views.AnnounceAttachPanelView;
import com.tencent.wework.setting.views.AnnounceRecipientItemViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AnnouncementEditActivity extends SuperActivity implements
        View.OnTouchListener,
        CustomListDialog.IListDialogItemClickLisener,
        KeyboardListenerRelativeLayout.IOnKeyboardStateChangedListener,
        TopBarView.IOnButtonClickedListener,
        AnnounceAttachPanelView.IAttachPanelEventLisener,
        AnnounceRecipientItemViewGroup.IRecipientViewGroupEventLisener,
        Handler.Callback {
    
    private final String TAG = "AnnouncementEditActivity";
    
    /**
     * Ids of the rows in the attachment action dialog, matched in onListItemClick.
     */
    static final class AnnounceActionId {
        public final static int ANNOUNCE_ACTION_ATTACH_ITEM_DELETE = 1000;
        public final static int ANNOUNCE_ACTION_ATTACH_ITEM_INSERT_CONTENT = 1001;
        public final static int ANNOUNCE_ACTION_ATTACH_ITEM_PREVIEW = 1002;

        private AnnounceActionId() {}
    }
    
    /**
     * What-codes for the deferred panel open and close, handled in handleMessage.
     */
    static class MsgCode {
        public final static int MSG_CODE_CLOSE_ATTACHEMTN_PANEL = 0x0100;
        public final static int MSG_CODE_SHOW_ATTACHMENT_PANEL = 0x0101;

        private MsgCode() {}
    }
    
    /**
     * Request codes for startActivityForResult, routed in onActivityResult. They share values with
     * the action ids but travel through a separate channel.
     */
    private final int REQUEST_CODE_OPEN_ANNOUNCE_CONTACT_SELECT = 1000;
    private final int REQUEST_CODE_OPEN_ANNOUNCE_ATTACH_PIC_SELECT = 1001;
    private KeyboardListenerRelativeLayout mRootView = null;
    private TopBarView mTopbar = null;
    private AnnounceRecipientItemViewGroup mReciptViewGroup = null;
    private AnnounceAttachPanelView mAttachPanel = null;
    
    private EditText mSubjectEt = null;
    private EditText mContentEt = null;
    
    private Handler mHandler = null;
    /**
     * The attachment whose action dialog is open. It is set on tap, cleared after delete or
     * preview, and kept after inserting into the content.
     */
    private AnnounceAttachItemView mSelectedAttachItemView = null;
    
    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.announce_write_activity_layout);
        return null;
    }
    
    @Override
    public void bindView() {
        mRootView = (KeyboardListenerRelativeLayout)findViewById(com.tenpay.R.id.root_view);
        mTopbar = (TopBarView)findViewById(com.tencent.qmui.R.id.top_bar_view);
        mReciptViewGroup = (AnnounceRecipientItemViewGroup)findViewById(R.id.recipient_group);
        mSubjectEt = (EditText)findViewById(R.id.subject);
        mContentEt = (EditText)findViewById(R.id.announce_content);
        mAttachPanel = (AnnounceAttachPanelView)findViewById(R.id.attach_panel);
    }
    
    @Override
    public void initView() {
        super.initView();
        
        mRootView.setOnKeyboardStateChangedListener(this);
        
        initTopbar();
        
        mReciptViewGroup.setOnRecipientChangeListener(this);
        
        // Touching either text field folds the recipient group; see onTouch.
        mSubjectEt.setOnTouchListener(this);
        mContentEt.setOnTouchListener(this);
        
        mAttachPanel.setAttachPanelLisener(this);
    }
    
    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        
        // Uses the main looper, so the deferred panel messages run on the UI thread.
        mHandler = new Handler(Looper.getMainLooper(), this);
    }
    
    private void initTopbar() {
        mTopbar.setOnButtonClickedListener(this);
        mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, -1);
        mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, R.string.announce_publish);
        mTopbar.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.send, -1);
    }
    
    @Override
    public void onTopBarViewButtonClicked(View item, int buttonID) {
        // Only the back button has an action here; it finishes the screen.
        switch (buttonID) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                finish();
                return;
        }
    }
    
    @Override
    public void onKeyboardStateChanged(int state) {
        WwLog.d(TAG, "onKeyboardStateChanged", state);

        // A state of -3 from the root layout closes the attachment panel at once, without the
        // handler delay.
        switch (state) {
            case -3:
                mAttachPanel.closePanel();
                break;
        }
    }
    
    @Override
    public void onRecipientAddClicked(AnnounceRecipientItemViewGroup recipientVg) {
        // The selected contacts come back in onActivityResult under this request code.
        SelectFactory.openNewConversationSelect(this, REQUEST_CODE_OPEN_ANNOUNCE_CONTACT_SELECT);
    }
    
    @Override
    public void onRecipientItemRemoved(AnnounceRecipientItemViewGroup vg, ContactItem contact) {
        
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick does not match either branch and goes to
        // super.
        if (requestCode == REQUEST_CODE_OPEN_ANNOUNCE_CONTACT_SELECT && resultCode == Activity.RESULT_OK) {
            // Selected contacts are appended to the recipient group; a null result adds nothing.
            ContactItem[] contacts = SelectFactory.getSelectedResultFromIntent(data);
            if (contacts != null) {
                mReciptViewGroup.addRecipientViews(Arrays.asList(contacts));
            }
        } else if (requestCode == REQUEST_CODE_OPEN_ANNOUNCE_ATTACH_PIC_SELECT && resultCode == Activity.RESULT_OK) {
            // The album screen returns its picks as a serialized list under this extra; a missing
            // list ends handling.
            List<MediaSendData> result = (List<MediaSendData>)data.getSerializableExtra("album_extra_key_extra_data");
            
            if (result == null) {
                return;
            }
            
            for (MediaSendData item : result) {
                // Only type 3 entries whose file exists become attachments. Type 2 entries with an
                // existing file are only logged. Either type with a missing file shows a debug
                // toast, and other types are skipped.
                if (item.getType() == 3) {
                    if (FileUtil.isFileExist(item.getContentPath())) {
                        mAttachPanel.addAttachItem(item.getContentPath());

                        WwLog.d(TAG, "onActivityResult", item.getContentPath());
                        
                        continue;
                    }
                    
                    ToastUtil.showDebugToast("file not exist", Toast.LENGTH_LONG);
                } else if (item.getType() == 2) {
                    
                    if (FileUtil.isFileExist(item.getContentPath())) {
                        WwLog.d(TAG, "onActivityResult", item.getContentPath());

                        continue;
                    }
                    
                    ToastUtil.showDebugToast("file not exist", Toast.LENGTH_LONG);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent evt) {
        // ACTION_MASK strips the pointer index, so only the kind of action is compared.
        switch (evt.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mReciptViewGroup.fold();
                break;
        }
        
        // Returning false leaves the touch unconsumed, so the text field still takes focus and
        // places its cursor.
        return false;
    }
    
    @Override
    public void onAttachPanelHandlerClicked() {
        // The handle toggles on the panel's current state, and both directions go through the
        // delayed handler messages.
        if (mAttachPanel.isOpen()) {
            closeAttachPanel();
        } else {
            showAttachPanel();
        }
    }
    
    @Override
    public void onAttachPanelOpenStateWillChange(boolean willOpen) {
        
    }
    
    @Override
    public void onAttachPanelAttachSelect(AnnounceAttachPanelView.AnnounceAttachType type) {
        switch (type) {
            case ANNOUNCE_ATTACH_TYPE_PIC:
                onAttachSelectPic();
                break;
                
            default:
                break;
        }
    }
    
    @Override
    public void onAttachItemViewClicked(AnnounceAttachItemView genernalItem) {
        final AttachmentItem item = genernalItem.getAttachData();
        // A view without attached data is ignored and leaves the current selection unchanged.
        if (item == null) {
            WwLog.d(TAG, "onAttachItemViewClicked, no data attached");
            return;
        }
        
        mSelectedAttachItemView = genernalItem;
        
        // The dialog title is the action title string formatted with the attachment name and size.
        String titleTxt = WwUtil.getString(R.string.announce_attach_item_action_title,
                new Object[] {
                    item.getAttachName(),
                    item.getAttachSize()
                });
        
        List<DialogListData> list = new ArrayList<DialogListData>();
        list.add(new DialogListData(WwUtil.getString(R.string.announce_attach_item_action_delete),
                AnnounceActionId.ANNOUNCE_ACTION_ATTACH_ITEM_DELETE));
        
        list.add(new DialogListData(WwUtil.getString(R.string.announce_attach_item_action_insert_content),
                AnnounceActionId.ANNOUNCE_ACTION_ATTACH_ITEM_INSERT_CONTENT));
        
        list.add(new DialogListData(WwUtil.getString(R.string.announce_attach_item_action_preview),
                AnnounceActionId.ANNOUNCE_ACTION_ATTACH_ITEM_PREVIEW));
        
        // The choice arrives in onListItemClick carrying the item id set above.
        DialogUtil.showListDialog(this, titleTxt, list, this);
    }
    
    private void onAttachSelectPic() {
        startActivityForResult(new Intent(this, CustomAlbumActivity.class),
                REQUEST_CODE_OPEN_ANNOUNCE_ATTACH_PIC_SELECT);
    }
    
    private void onAttachItemDelete() {
        // Uses the view saved by onAttachItemViewClicked, then drops it, so any later action needs
        // a new tap.
        mAttachPanel.removeAttachItemView(mSelectedAttachItemView);
        
        mSelectedAttachItemView = null;
    }
    
    private void onAttachItemInsertContent() {
        if (mSelectedAttachItemView == null) {
            return;
        }

        // The picture goes into the content at the cursor, scaled down to the content width, with
        // the attachment name as the text it stands for.
        AttachmentItem item = mSelectedAttachItemView.getAttachData();
        Bitmap bitmap = ImageResizer.decodeSampledBitmapFromFile(item.getAttachPath(),
                mContentEt.getWidth(), mContentEt.getWidth(), null);
        // getSelectionStart is -1 when the field has no cursor, so Math.max falls back to
        // inserting at the start.
        mContentEt.getText().insert(Math.max(mContentEt.getSelectionStart(), 0),
                StringUtil.getImageSpannableString(bitmap, item.getAttachName(), DynamicDrawableSpan.ALIGN_BOTTOM));
    }
    
    private void onAttachItemPreview() {
        if (mSelectedAttachItemView == null) {
            return;
        }
        
        // Opens the image viewer on the attachment's file path, then clears the selection.
        ShowImageController.startActivityByImagePath(mSelectedAttachItemView.getAttachData().getAttachPath());
        
        mSelectedAttachItemView = null;
    }
    
    @Override
    public void onListItemClick(DialogListData item) {
        switch (item.mItemId) {
            case AnnounceActionId.ANNOUNCE_ACTION_ATTACH_ITEM_DELETE:
                onAttachItemDelete();
                break;
                
            case AnnounceActionId.ANNOUNCE_ACTION_ATTACH_ITEM_INSERT_CONTENT:
                onAttachItemInsertContent();
                break;
                
            case AnnounceActionId.ANNOUNCE_ACTION_ATTACH_ITEM_PREVIEW:
                onAttachItemPreview();
                break;
        }
    }
    
    @Override
    public boolean handleMessage(Message msg) {
        // Returns true only for the two panel codes; any other message is left unhandled.
        boolean flag = false;
        
        switch (msg.what) {
            case MsgCode.MSG_CODE_CLOSE_ATTACHEMTN_PANEL:
                mAttachPanel.closePanel();
                flag = true;
                break;
                
            case MsgCode.MSG_CODE_SHOW_ATTACHMENT_PANEL:
                mAttachPanel.openPanel();
                flag = true;
                break;
        }
        
        return flag;
    }
    
    private void showAttachPanel() {
        // Example: with the keyboard up, the panel opens 100 ms after the keyboard is asked to
        // hide; otherwise it opens after 50 ms.
        int delay = 50;
        
        if (mRootView.isKeyboardShow()) {
            WwUtil.hideSoftInput(this);
            delay = 100;
        }
        
        // Dropping a pending open first means rapid taps still open the panel only once, timed
        // from the last tap.
        mHandler.removeMessages(MsgCode.MSG_CODE_SHOW_ATTACHMENT_PANEL);
        mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_SHOW_ATTACHMENT_PANEL, delay);
    }
    
    private void closeAttachPanel() {
        // As with opening, a pending close is replaced, so repeated requests close the panel once,
        // 50 ms after the last request.
        mHandler.removeMessages(MsgCode.MSG_CODE_CLOSE_ATTACHEMTN_PANEL);
        mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_CLOSE_ATTACHEMTN_PANEL, 50);
    }
    
}
