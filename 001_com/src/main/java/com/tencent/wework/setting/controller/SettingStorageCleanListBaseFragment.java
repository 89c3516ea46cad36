/*
 * Lists cleanable stored items so the user can select them, see the total size they would free,
 * and delete them after a confirmation, while subclasses supply the list content. The bottom bar's
 * delete button leads through clean(), commonClean() and doCommonClean() to a runnable on a
 * background thread; that runnable posts a start message to a main-looper Handler, clears the
 * selected items, then posts a stop message carrying the returned set. handleMessage turns these
 * messages into a progress dialog, mail cleanup, statistics, a toast and a deselected list, and
 * mock-progress events update the dialog text meanwhile. initData creates the handler, runnable
 * and adapter, and bindView finds the bottom bar; initView uses all of these and registers
 * listeners that onDestroy removes. The static preview helpers open an item by its kind: mail
 * attachment, image, video or file.
 */
package com.tencent.wework.setting.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.BaseFragment;
import com.tencent.wework.common.controller.PreviewFileUsingSDKActivity;
import com.tencent.wework.common.encript.WwCrypto;
import com.tencent.wework.common.model.CommonCallbacks;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.controller.FileDownloadPreviewActivity;
import com.tencent.wework.msg.controller.ShowImageController;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.setting.model.SettingStorageCleanFileListAdapter;
import com.tencent.wework.setting.model.SettingStorageCleanListBaseAdapter;
import com.tencent.wework.setting.model.StorageCleanListHelper;
import com.tencent.wework.setting.model.StorageCleanListHelper.SettingStorageCleanItem;
import com.tencent.wework.setting.model.StorageCleanMockProgressEngine;
import com.tencent.wework.setting.views.SettingStorageCleanBottomBar;
import com.tencent.wework.setting.views.SettingStorageCleanListBaseItemView;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import rx.functions.Action1;

public abstract class SettingStorageCleanListBaseFragment extends BaseFragment
        implements Handler.Callback,
        AdapterView.OnItemClickListener, CommonCallbacks.ICallback,
        SettingStorageCleanBottomBar.ISettingStorageCleanBottomBarCallback, SettingStorageCleanListBaseItemView.ISettingStorageCleanListItemViewCallback {

    /**
     * Codes the background clean runnable posts to mHandler; handleMessage switches on them.
     */
    interface MsgCode {
        final int MSG_CODE_START_CLEAN = 100;
        final int MSG_CODE_STOP_CLEAN = 101;
    }

    /**
     * Read from the fragment arguments in initData under "extra_key_conversation_id"; stays null
     * when the fragment has no arguments.
     */
    protected ConversationItem.ConversationID mConversationID;

    /**
     * Created in initData and holds the selection state that refreshView, refreshBottomBar and the
     * clean runnable all read.
     */
    protected SettingStorageCleanListBaseAdapter mListAdapter;
    private SettingStorageCleanBottomBar mBottomBar;
    private TextView mListEmptyTextView;
    /**
     * Bound to the main looper with this fragment as callback, so messages posted from the
     * background runnable are handled on the UI thread.
     */
    private Handler mHandler;
    /**
     * Built once in initData; doCommonClean hands the same instance to a background thread on
     * every clean.
     */
    private Runnable mClearCommonStorageRunnable;

    private static final String TAG = "CleanListBaseFragment";

    /**
     * Items carrying a mail open through the mail attachment viewer; every other item goes to
     * doPreview, which routes by message type.
     */
    protected static void preview(Activity context, SettingStorageCleanItem item){
        DialogUtil.MoreOperationListData listData = new DialogUtil.MoreOperationListData();
        if(item.getMail() == null){
            doPreview(context, item);
        }else{
            doMailPreview(context, item);
        }
    }

    protected static void doPreview(Activity activity, SettingStorageCleanItem item){
        final String previewPath;
        previewPath = item.getContentPath();
        Log.d(TAG, "doPreview",
                "path", previewPath,
                "getFileSize", item.getSize(),
                "getContentID", item.getContentID());
        // Without an activity the application context is used; the image intent below adds
        // FLAG_ACTIVITY_NEW_TASK, which Android needs when starting from a non-activity context.
        final Context launchContext;
        if (activity == null) {
            launchContext = WwUtil.APPLICATION_CONTEXT;
        } else {
            launchContext = activity;
        }

        // The image is decrypted first and the viewer gets the decrypted path; a null result is
        // passed on as an empty path.
        if (MessageItem.isImageMessage(item.getMessageType())) {
            Intent intent = new Intent(launchContext, ShowImageController.class);
            File decriptFile = WwCrypto.decriptImageFileAndUpdateEntry(item.getContentID(), new File(previewPath));
            String decriptPath = decriptFile != null ? decriptFile.getAbsolutePath() : "";
            android.util.Log.d(TAG,"decriptPath: " + decriptPath);
            intent.putExtra("image_message_local_url", decriptPath);
            intent.putExtra("launch_action_type", 2);
            intent.putExtra("image_message_from_type", 10);
            intent.putExtra("has_top_bar", false);
            intent.putExtra("popupAnimation", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("com.tencent.wework.showImage");
            WwUtil.startActivitySafely(launchContext, intent);
        } else if(MessageItem.isVideoMessage(item.getMessageType())){
            ShowImageController.startActivityByVideoId(item.getUrl(),
                    item.getContentID(),
                    item.getmThumbnailFileId(),
                    item.getPreviewSize(),
                    item.getmFileEncryptSize(),
                    item.getAESKey(),
                    item.getMessageType(),
                    10,
                    item.getmEncryptKey(),
                    item.getmRamdomKey(),
                    item.getmSessionId());
        } else if(MessageItem.isFileMessage(item.getMessageType())) {
            // Files first try an immediate preview; only when that reports false does the slower
            // decrypt-then-open path run. Message types matching none of the three checks start no
            // preview.
            final PreviewFileUsingSDKActivity.Param param = new PreviewFileUsingSDKActivity.Param();
            param.openWaterMask = EnterpriseManagerEngine.isFileWatermarkEnabled();
            param.fromType = 10;
            FileDownloadPreviewActivity.openPreviewImmediately(activity, item.getContentID(), item.getTitle(), item.getPreviewSize(),
                    param).doOnNext(new Action1<Boolean>() {
                @Override
                public void call(Boolean previewOpened) {
                    if (!previewOpened) {
                        continueTryPreviewFile(activity, item.getContentID(), previewPath, param);
                    }
                }
            }).subscribe();
        }
    }

    /**
     * Decryption finishes asynchronously, so the decrypted path is stored on param inside the
     * callback before the download engine is asked to open it; a failed open shows a toast through
     * the main-thread toast helper.
     */
    private static void continueTryPreviewFile(final Activity context, final String messageId, final String path, final PreviewFileUsingSDKActivity.Param param){
        WwCrypto.decriptFileAndUpdateEntryAsync(messageId, path, new Action1<String>(){
            @Override
            public void call(String filePath) {
                param.filePath = filePath;
                if(!FileDownloadEngine.previewKnownFile(context, true, param)){
                    ToastUtil.showLongToastAtMainThread(R.string.file_preview_failed);
                }
            }
        });
    }

    protected static void doMailPreview(Activity activity, SettingStorageCleanItem item) {
        FileDownloadPreviewActivity.start(activity, item.getMail(), item.getMailAttachmentIndex());
    }

    /**
     * The left button reads "cancel select all" when every row is selected and is enabled only
     * when the list has rows; the delete button needs at least one selection. The middle text
     * shows the formatted size to be released, or is empty when that size is zero.
     */
    protected void refreshBottomBar() {
        final String leftText = mListAdapter.isAllSelected() ?
                WwUtil.getString(R.string.common_cancel_select_all) :
                WwUtil.getString(R.string.common_select_all);
        mBottomBar.setLeftButtonText(leftText);
        mBottomBar.setLeftButtonEnable(mListAdapter.getCount() > 0);
        mBottomBar.setRightButtonEnable(mListAdapter.getSelectedCount() > 0);
        long selectedSize = StorageCleanListHelper.getSelectedTotalSize(getSelectedItems());
        if(selectedSize > 0){
            String info = WwUtil.getString(com.tencent.wework.setting.R.string.setting_clear_storage_total_release,
                    FileUtil.formatFileSize(selectedSize));
            mBottomBar.setMiddleText(info);
        }else{
            mBottomBar.setMiddleText("");
        }
    }

    /**
     * The empty view is inflated from its ViewStub only the first time it must be shown; a hide
     * request before that passes the still-null field to setViewVisibility.
     */
    protected final void refreshEmptyView(boolean isVisible) {
        if (mListEmptyTextView == null && isVisible) {
            mListEmptyTextView = (TextView) ViewUtil.findViewFromViewStub(getBaseContentView(), R.id.vs_setting_storage_clean_list_empty_view, R.id.setting_storage_clean_list_empty_view);
            mListEmptyTextView.setText(com.tencent.wework.setting.R.string.setting_clear_storage_empty);
            ViewUtil.setTextSize(mListEmptyTextView, R.dimen.font_size_16);
            mListEmptyTextView.setTextColor(WwUtil.getColor(R.color.common_gray_text_color));
        }
        ViewUtil.setViewVisibility(mListEmptyTextView, isVisible);
    }

    protected Set<SettingStorageCleanItem> getSelectedItems(){
        return mListAdapter.getSelectedItems();
    }

    protected final long getSelectedTotalSize(){
        return StorageCleanListHelper.getSelectedTotalSize(getSelectedItems());
    }

    /**
     * An index inside 0..count-1 toggles that one row; any other index, such as the -1 the bottom
     * bar uses, applies to all rows. For example, with 5 rows index 2 changes one row while index
     * 5 or -1 changes all. For a single row the hook receives the adapter's resulting state, not
     * the requested one.
     */
    protected final void refreshView(int clickIndex, boolean isSelected){
        if (WwUtil.isInRange(0, mListAdapter.getCount() - 1, clickIndex)) {
            mListAdapter.select(clickIndex, isSelected);
            updateSelectedStorageCleanItems(clickIndex, mListAdapter.isSelected(clickIndex));
        } else {
            mListAdapter.selectAll(isSelected);
            updateSelectedStorageCleanItems(clickIndex, isSelected);
        }
        refreshBottomBar();
    }

    /**
     * Hook for subclasses to mirror selection changes; does nothing here.
     */
    protected void updateSelectedStorageCleanItems(int clickIndex, boolean isSelected) {}

    protected void removeDuplicatedSelectedCleanItem(Set<SettingStorageCleanItem> items){
        mListAdapter.removeSelectedItems(items);
    }

    protected final void commonClean() {
        WwUtil.getSize(StorageCleanListHelper.getInstance().getReusedCleanItemSet());
        doCommonClean();
    }

    /**
     * Records a usage statistic before the clean itself starts on a background thread.
     */
    protected void doCommonClean(){
        StatisticsUtil.addCommonRecordWithCurrVid(
                78502607,
                "clean_use");
        Threads.runInBackground(mClearCommonStorageRunnable);
    }

    /**
     * Runs on the main thread from the stop message, after the background pass called clearStorage
     * with false; this second call passes true.
     */
    private void doMailClean() {
        Log.d(TAG, "doMailClean");
        StorageCleanListHelper.getInstance().clearStorage(getSelectedItems(), true);
    }

    /**
     * Only the positive "delete" button starts the clean; cancelling or any other button leaves
     * the selection untouched.
     */
    protected void clean() {
        DialogUtil.showCommonDialog(getActivity(), null,
                WwUtil.getString(com.tencent.wework.setting.R.string.setting_clean_storage_file_delete_warning_text),
                WwUtil.getString(R.string.delete),
                WwUtil.getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                commonClean();
                                break;

                            default:
                                break;
                        }
                    }
                });
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        final Bundle bundle = getArguments();
        if (bundle != null) {
            mConversationID = bundle.getParcelable("extra_key_conversation_id");
        }
        mHandler = new Handler(Looper.getMainLooper(), this);
        mClearCommonStorageRunnable = new Runnable() {
            @Override
            public void run() {
                // The selection is read when the runnable runs on the background thread, not when
                // the dialog was confirmed.
                final Set<SettingStorageCleanItem> items = getSelectedItems();
                Message msg = mHandler.obtainMessage();
                msg.what = MsgCode.MSG_CODE_START_CLEAN;
                msg.arg1 = WwUtil.getSize(items);
                Log.d(TAG, "doCommonClean", "count", msg.arg1);
                // Mock progress is shown only for large batches
                final int mockUpProgressSurplusCount = WwConfig.IS_TESTER_MODE ? 10 : 1000;
                if (msg.arg1 < mockUpProgressSurplusCount) {
                    msg.arg1 = 0;
                }
                // Sent before clearing starts so the progress dialog is up while clearStorage
                // blocks this thread.
                mHandler.sendMessage(msg);
                Set<SettingStorageCleanItem> result = StorageCleanListHelper.getInstance().clearStorage(items, false);
                Message msg2 = mHandler.obtainMessage();
                msg2.what = MsgCode.MSG_CODE_STOP_CLEAN;
                // Wrapped in a HashSet so that handleMessage's instanceof HashSet check accepts
                // it.
                msg2.obj = new HashSet(result);
                mHandler.sendMessage(msg2);
            }
        };
        mListAdapter = new SettingStorageCleanFileListAdapter(getActivity(), this);
    }

    @Override
    public void bindView() {
        super.bindView();
        // Must be found here because initView calls refreshBottomBar and setCallback on it.
        mBottomBar = (SettingStorageCleanBottomBar) ViewUtil.findView(getRootView(), R.id.storage_clean_bottom_bar);
    }

    @Override
    public void initView() {
        super.initView();
        refreshBottomBar();
        mBottomBar.setCallback(this);
        // Listens for helper callbacks (see commonCallback) and mock progress events. onDestroy
        // removes both.
        StorageCleanListHelper.getInstance().addCallback(this);
        WwUtil.getEventCenter().registerEventListener(this, TOPICS);
    }

    @Override
    public void onSettingStorageCleanBottomBarClick(int clickIndex) {
        switch (clickIndex) {
            case 0:
                refreshView(-1, !mListAdapter.isAllSelected());
                break;
            case 1:
                clean();
                break;
            default:
                break;
        }
        mBottomBar.setRightButtonEnable(mListAdapter.getSelectedCount() > 0);
    }

    @Override
    public int baseContentLayout() {
        return R.layout.setting_storage_clean_list_layout;
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean  isOk = true;
        switch (msg.what) {
            case MsgCode.MSG_CODE_START_CLEAN:
                final String text;
                if (msg.arg1 > 0) {
                    text = WwUtil.getString(com.tencent.wework.setting.R.string.setting_clear_storage_cleanning_with_progress, String.valueOf(0));
                    StorageCleanMockProgressEngine.getInstance().trigger(msg.arg1);
                } else {
                    text = WwUtil.getString(com.tencent.wework.setting.R.string.setting_clear_storage_cleanning);
                }
                showProgress(text);
                break;
            case MsgCode.MSG_CODE_STOP_CLEAN:
                doMailClean();
                StorageCleanMockProgressEngine.getInstance().remove();
                dissmissProgress();
                String msg1 = "";
                // Size, statistics, deselection and removal from the helper happen only for a
                // HashSet payload; otherwise the toast below shows an empty string.
                if (msg.obj instanceof HashSet) {
                    final Set<SettingStorageCleanItem> items = (Set<SettingStorageCleanItem>) msg.obj;
                    final long size = StorageCleanListHelper.getSelectedTotalSize(items);
                    StatisticsUtil.addCommonRecordByVid(
                            78502607,
                            "clean_size",
                            size);
                    msg1 = WwUtil.getString(com.tencent.wework.setting.R.string.setting_clear_storage_clean_successful, FileUtil.getFileSizeDesc(size));
                    // Deselects all rows before the returned items are removed from the helper.
                    refreshView(-1, false);
                    StorageCleanListHelper.getInstance().remove(items);
                }
                ToastUtil.showLongToastAtMainThread(msg1);
                break;
            default:
                // Returning false for unknown codes lets the Handler fall through to its own
                // handleMessage.
                isOk = false;
                break;
        }
        return isOk;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        refreshView(position, !mListAdapter.isSelected(position));
    }

    @Override
    public void commonCallback(int opCode, int arg1, int arg2, String arg3, Object arg4) {
        super.commonCallback(opCode, arg1, arg2, arg3, arg4);
        Log.d(TAG,"commonCallback", "opCode", opCode, "arg1", arg1);
        switch (opCode) {
            // Helper reports operation 100 with arg1 as status: any nonzero status shows a timeout
            // toast, zero refreshes the list. In both cases the empty view is shown exactly when
            // the adapter has no rows.
            case 100:
                dissmissProgress();
                if (arg1 != 0) {
                    ToastUtil.showLongToastAtMainThread(com.tencent.wework.setting.R.string.setting_clear_storage_searching_timeout);
                } else {
                    refreshView();
                }
                refreshEmptyView(mListAdapter.getCount() < 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTPFEvent(String topic, int opCode, int arg1, int arg2, Object arg3) {
        super.onTPFEvent(topic, opCode, arg1, arg2, arg3);
        // Only the mock progress topic is handled; the engine's fraction becomes a rounded
        // percent, e.g. 0.374 gives 37.4 and shows "37". Negative values leave the text unchanged.
        if (TextUtils.equals(topic, "event_topic_mock_progress")) {
            switch (opCode) {
                case 100:
                    final float percent = StorageCleanMockProgressEngine.getInstance().getStorageCleanMockProgress() * 100.0f;
                    if (percent >= 0) {
                        final String text = WwUtil.getString(com.tencent.wework.setting.R.string.setting_clear_storage_cleanning_with_progress, String.valueOf(Math.round(percent)));
                        updateProgress(text);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shared by register in initView and unregister in onDestroy so both use the same topic list.
     */
    private static final String[] TOPICS = new String[] {"event_topic_mock_progress"};

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes both listeners registered in initView.
        StorageCleanListHelper.getInstance().removeCallback(this);
        WwUtil.getEventCenter().unregisterEventListener(TOPICS, this);
    }

}
