/*
 * Shows the user's custom dynamic expressions in a grid, lets them add one from the album, delete
 * selected ones in edit mode, and pull down stored expressions that are not yet local. refreshView
 * is the central rebuild: it remakes the adapter list from ExpressionManager with a trailing add
 * or loading tile, then updates the top bar, the selection indicator and the sync banner.
 * Asynchronous results from collecting, deleting and batch loading come back through mHandler
 * messages or direct calls to refreshView and refreshViewWithAdd. mHasOperation records whether
 * anything changed, so finish() can report RESULT_OK or RESULT_CANCELED. initView relies on the
 * adapter from initData and the views found in bindView.
 */
package com.tencent.wework.msg.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.pb.common.util.ListUtils;
import com.tencent.wework.common.utils.Log;
import com.tencent.pb.emoji.model.EmojiMgrImpl;
import com.tencent.pb.emoji.model.IEmojiFileCallback;
import com.tencent.pb.emoji.model.SubCoreEmoji;
import com.tencent.pb.emoji.storage.EmojiInfo;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.model.CommonCallbacks;
import com.tencent.wework.common.model.IAdapterViewStateListener;
import com.tencent.wework.common.network.RequestFilter;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.SuperGridView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.msg.model.CustomDynamicExpressionDisplayItem;
import com.tencent.wework.msg.model.ExpressionManager;
import com.tencent.wework.msg.model.MediaSendData;
import com.tencent.wework.msg.views.CustomDynamicExpressionMoreView;
import com.tencent.wework.msg.views.CustomDynamicExpressionSelectionIndicatorView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as its own listener for grid clicks, event-center callbacks, grid state changes, top bar
 * buttons, the sync banner and the delete indicator button.
 */
public class CustomDynamicExpressionDisplayFragment extends SuperFragment
        implements AdapterView.OnItemClickListener, CommonCallbacks.ICallback,
        IAdapterViewStateListener, TopBarView.IOnButtonClickedListener,
        CustomDynamicExpressionMoreView.ICustomDynamicExpressionMoreView,
        CustomDynamicExpressionSelectionIndicatorView.ICustomDynamicExpressionSelectionIndicatorViewCallback {
    private static final String TAG = "CustomDynamicExpressionDisplayFragment";
    private TopBarView mTopBar;
    private SuperGridView mGridView;
    private CustomDynamicExpressionSelectionIndicatorView mIndicatorView;
    private CustomDynamicExpressionMoreView mMoreView;
    private CustomDynamicExpressionDisplayAdapter mAdapter;
    /**
     * Set by a successful collect, by the end of a batch load and by a bulk delete; nothing here
     * sets it back to false. finish() reads it.
     */
    private boolean mHasOperation = false;
    /**
     * Holds the one progress dialog while it is shown; it is null once dismissed, so a later show
     * builds a new dialog and the isShowing checks see null.
     */
    private Dialog mProgress = null;
    /**
     * True from the first batch-load callback until one second passes with no further item. While
     * true, the trailing tile is a loading icon and doDownloadAllCustomEmojis returns at once.
     */
    private boolean mIsLoading = false;
    /**
     * Consumed once by onScrollStopped, which clears it before scrolling.
     */
    private boolean mNeedScrollToBottom = false;

    /**
     * Registered in initView and unregistered in onDestroy; the events arrive in commonCallback.
     */
    private static final String[] TOPICS = {"event_topic_expression_update",};

    interface MsgCode {
        int MSG_CODE_COLLECT_EMOJI_TIMEOUT = 100;
        int MSG_CODE_DOWNLOAD_MORE_EXPRESSION = 101;
        int MSG_CODE_CUSTOM_EMOJI_UPDATE = 102;
    }

    public interface RequestCode {
        int REQUEST_CODE_COLLECT_CUSTOM_EMOJI = 100;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment, so
     * callbacks from the emoji manager post here and the view work runs on that thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Fires 60 seconds after a collect starts, unless the collect callback removed it
                // first; it dismisses the progress dialog and shows the failure toast.
                case MsgCode.MSG_CODE_COLLECT_EMOJI_TIMEOUT: {
                    checkAndDismisProgress();
                    ToastUtil.showImageToast(
                            WwUtil.getString(R.string.collect_custom_result_fail),
                            com.tencent.R.drawable.icon_fail);
                    break;
                }
                // Debounced end of a batch load: it arrives one second after the last loaded item,
                // leaves the loading state and rebuilds so the add tile returns.
                case MsgCode.MSG_CODE_DOWNLOAD_MORE_EXPRESSION: {
                    mHasOperation = true;
                    mIsLoading = false;
                    refreshView();
                    break;
                }
                // Posted by both delete callbacks once the emoji manager has removed the items.
                case MsgCode.MSG_CODE_CUSTOM_EMOJI_UPDATE: {
                    refreshView();
                    break;
                }
            }
        }
    };

    public CustomDynamicExpressionDisplayFragment() {
        Log.d(TAG, "new CustomDynamicExpressionDisplayFragment");
    }

    /**
     * 初始化顶部导航栏控件
     */
    private void initTopBar() {
        mTopBar.setDefaultStyle(R.string.custom_dynamic_expression_display_title);
        mTopBar.setOnButtonClickedListener(this);
    }

    /**
     * Toggles edit mode; refreshView then rebuilds with the new mode, which also clears any
     * selection, and a scroll to the bottom is asked for at the next scroll stop.
     */
    private void onDynamicExpressionArrange() {
        mAdapter.setEditMode(!mAdapter.isEditMode());
        Log.d(TAG, "onDynamicExpressionArrange", "isEditMode", mAdapter.isEditMode());
        refreshView();
        setNeedScrollToBottom(true);
    }

    /**
     * The same RIGHT_BUTTON3 is handled in onTopBarViewButtonClicked, so the label shows cancel
     * while editing and arrange otherwise.
     */
    private void updateTopBar() {
        if (mAdapter.isEditMode()) {
            mTopBar.setButton(TopBarView.ButtonID.RIGHT_BUTTON3,
                    0, R.string.common_cancel);
        } else {
            mTopBar.setButton(TopBarView.ButtonID.RIGHT_BUTTON3,
                    0, R.string.custom_dynamic_expression_display_arrange);
        }
    }

    /**
     * Every rebuild clears the selection, so selected items never survive a refresh.
     */
    private void updateData(boolean isEditMode) {
        WwLog.log(4, TAG,
                "before updateData, count: " + mAdapter.getCount() +
                        ", isEditMode: " + isEditMode +
                        ", mIsLoading: " + mIsLoading);
        mAdapter.setEditMode(isEditMode);
        mAdapter.clearSelectedData();
        List<CustomDynamicExpressionDisplayItem> items = getCustomDynamicExpressionDisplayItems();
        // Must run before mAdapter.updateData, because it compares the adapter's current items
        // with the new list.
        logDeleteItems(items);
        mAdapter.updateData(items);
    }

    private void logDeleteItems(List<CustomDynamicExpressionDisplayItem> items) {
        // The items ListUtils.differenceSet returns for the old adapter items and the new list are
        // logged by file id as deleted items.
        List<CustomDynamicExpressionDisplayItem> deleteItems = ListUtils.differenceSet(mAdapter.getItems(), items);
        StringBuilder builder = new StringBuilder();
        for (CustomDynamicExpressionDisplayItem deleteItem : deleteItems) {
            builder.append(deleteItem.getEmojiInfo().getFileId()).append(", ");
        }
        WwLog.log(4, TAG, "deleteItems: " + builder.toString());
    }

    @NonNull
    private List<CustomDynamicExpressionDisplayItem> getCustomDynamicExpressionDisplayItems() {
        List<EmojiInfo> customDynamicExpressionList =
                ExpressionManager.getInstance().getCustomDynamicExpressionList(false);
        List<CustomDynamicExpressionDisplayItem> items = new ArrayList<>();
        if (!WwUtil.isEmpty(customDynamicExpressionList)) {
            for (EmojiInfo expressionInfo : customDynamicExpressionList) {
                items.add(new CustomDynamicExpressionDisplayItem(expressionInfo));
            }
        }
        items.add(mIsLoading ?
                CustomDynamicExpressionDisplayItem.newLoadingIconExpressionDisplayItem() :
                CustomDynamicExpressionDisplayItem.newAddIconExpressionDisplayItem());
        WwLog.log(4, TAG, "updateData, size: " + WwUtil.getSize(items));
        return items;
    }

    /**
     * Shown only in edit mode. The label carries the total expression count, and the button reads
     * delete, or the count form when items are selected; with two selected it uses
     * common_delete_count with "2" and is enabled, with none it is disabled.
     */
    private void updateIndicatorView() {
        ViewUtil.setViewVisibility(mIndicatorView, mAdapter.isEditMode());
        if (ViewUtil.isViewVisible(mIndicatorView)) {
            String selectedText = WwUtil.getString(
                    R.string.custom_dynamic_expression_selection_indicator_text,
                    ExpressionManager.getInstance()
                            .getCustomDynamicExpressionCount(false));
            String buttonText;
            if (mAdapter.getSelectedCount() > 0) {
                buttonText = WwUtil.getString(R.string.common_delete_count,
                        String.valueOf(mAdapter.getSelectedCount()));
            } else {
                buttonText = WwUtil.getString(R.string.delete);
            }
            mIndicatorView.setText(selectedText, buttonText, mAdapter.getSelectedCount() > 0);
        }
    }

    /**
     * Returns false and shows a one-button dialog when there is no connection; isAdd picks the add
     * or the delete warning text.
     */
    private boolean checkNetwork(boolean isAdd) {
        boolean isNetworkConnected = NetworkUtil.isNetworkConnected();
        if (!isNetworkConnected) {
            int resId = isAdd ? R.string.custom_dynamic_add_expression_no_network_warning
                    : R.string.custom_dynamic_delete_expression_no_network_warning;
            DialogUtil.showCommonDialog(getActivity(), null,
                    WwUtil.getString(resId),
                    WwUtil.getString(R.string.common_ok),
                    null);
        }
        return isNetworkConnected;
    }

    private boolean checkImageSize(EmojiInfo emojiInfo) {
        return ExpressionManager.checkCustomExpressionSize(getActivity(), emojiInfo.getSize());
    }

    @SuppressWarnings("JavaDoc")
    private void handleCollectCustomEmoji(List<MediaSendData> mediaSendDataList) {
        Log.d(TAG, "handleCollectCustomEmoji", WwUtil.getSize(mediaSendDataList));
        // A null or empty list returns without feedback; the network is checked once for the whole
        // list.
        if (mediaSendDataList == null || mediaSendDataList.size() <= 0) {
            return;
        }
        if (!checkNetwork(true)) {
            return;
        }
        for (MediaSendData mediaSendData : mediaSendDataList) {
            String targetPath;
            // The content path is preferred; the thumbnail path is used when the content path is
            // null or empty.
            if (StringUtil.isNullOrEmpty(mediaSendData.getContentPath())) {
                targetPath = mediaSendData.getThumbnailPath();
            } else {
                targetPath = mediaSendData.getContentPath();
            }
            Log.d(TAG, "handleCollectCustomEmoji", "getContentPath", mediaSendData.getContentPath(),
                    "targetPath", targetPath);
            // When both paths are empty, a failure toast is shown and the loop ends.
            if (TextUtils.isEmpty(targetPath)) {
                ToastUtil.showLongToastAtMainThread(
                        WwUtil.getString(R.string.collect_custom_result_fail));
                break;
            }

            // The key is per source path, so the same file cannot be collected twice at once. It
            // is cleared in the collect callback, or at once when the file is skipped.
            final String COLLECT_CUSTOM_EMOJI_QUERY = "collect_custom_emoji=" + targetPath;
            if (RequestFilter.isRequestOnRunning(COLLECT_CUSTOM_EMOJI_QUERY)) {
                ToastUtil.showLongToastAtMainThread("正在添加该表情");
                break;
            } else {
                RequestFilter.setRequestRunningState(COLLECT_CUSTOM_EMOJI_QUERY);
            }
            final EmojiInfo emojiInfo = ExpressionManager.getEmojiInfo(targetPath, true);
            // An expression already in the custom cache gets the repeated toast, and the key is
            // released so the same path can be tried again later.
            if (SubCoreEmoji.getEmojiManager().isCustomEmojiInfoCached(emojiInfo)) {
                ToastUtil.showImageToast(
                        WwUtil.getString(R.string.collect_dynamic_emoji_repeated),
                        com.tencent.R.drawable.icon_fail);
                RequestFilter.resetRequestRunningState(COLLECT_CUSTOM_EMOJI_QUERY);
                break;
            }

            // A null info or a failed size check also releases the key before leaving the loop.
            if (emojiInfo == null || !checkImageSize(emojiInfo)) {
                RequestFilter.resetRequestRunningState(COLLECT_CUSTOM_EMOJI_QUERY);
                break;
            }

            // The info is stored locally before the upload starts; a failed GIF decode later
            // removes it again through doDeleteExpression.
            SubCoreEmoji.getEmojiStorage().addEmojiInfo(emojiInfo);
            checkAndShowProgress();
            // 60 * 1000 is 60000 ms; the collect callback removes this message.
            mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_COLLECT_EMOJI_TIMEOUT, 60 * 1000);
            StatisticsUtil.addCommonRecordByGid(78502536, "makeup_emoticon", 1);
            Log.d(TAG, "handleCollectCustomEmoji", "addCustomExpression");
            ExpressionManager.getInstance().addCustomExpression(emojiInfo, new CollectionFileEngine.IEmojiItemCollectCallback() {
                @Override
                public void onEmojiItemCollected(boolean isSucceed, int errorCode, EmojiInfo info) {
                    Log.d(TAG, "handleCollectCustomEmoji", "addCustomExpression", "onEmojiItemCollected",
                            "isSuccess", isSucceed, "errorCode", errorCode);
                    // A successful collect sets the flag, and finish() turns this flag
                    // into RESULT_OK or RESULT_CANCELED.
                    mHasOperation = mHasOperation || isSucceed;
                    // The timeout is cancelled first, so a late timeout cannot show a failure
                    // after a real result has arrived.
                    mHandler.removeMessages(MsgCode.MSG_CODE_COLLECT_EMOJI_TIMEOUT);
                    RequestFilter.resetRequestRunningState(COLLECT_CUSTOM_EMOJI_QUERY);
                    if (isSucceed) {
                        // 添加成功后 GIF 需要解码本地文件
                        if (emojiInfo.getType() == EmojiInfo.TYPE_GIF) {
                            // GIFs are decoded from the info returned by the callback; the decode
                            // callback compares its md5 with the original emojiInfo, so only the
                            // result for this file dismisses progress and adds the tile.
                            boolean decodeGifPic = syncDecodeGifPic(info, new IEmojiFileCallback() {
                                @Override
                                public void onResult(EmojiInfo info, boolean isSucc) {
                                    if (StringUtil.equals(info.getMd5(), emojiInfo.getMd5())) {
                                        // The success toast shows only if the dialog is still up;
                                        // after a timeout mProgress is already null and the
                                        // failure toast has been shown.
                                        if (mProgress != null && mProgress.isShowing()) {
                                            ToastUtil.showImageToast(
                                                    WwUtil.getString(R.string.collect_custom_result_suc));
                                        }
                                        checkAndDismisProgress();
                                        refreshViewWithAdd(info);
                                    }
                                }
                            });
                            // 解码失败就需要删除表情
                            if (!decodeGifPic) {
                                // When the local file is missing, the just-collected expression is
                                // removed by the single-item delete, which posts
                                // MSG_CODE_CUSTOM_EMOJI_UPDATE to rebuild the grid.
                                doDeleteExpression(emojiInfo);
                                if (mProgress != null && mProgress.isShowing()) {
                                    ToastUtil.showImageToast(
                                            WwUtil.getString(R.string.collect_custom_result_fail),
                                            com.tencent.R.drawable.icon_fail);
                                }
                                checkAndDismisProgress();
                            }
                        } else {
                            if (mProgress != null && mProgress.isShowing()) {
                                ToastUtil.showImageToast(
                                        WwUtil.getString(R.string.collect_custom_result_suc));
                            }
                            checkAndDismisProgress();
                            refreshViewWithAdd(info);
                        }
                    } else {
                        checkAndDismisProgress();
                        // Error code -1001 gets the same repeated toast as the cache check above;
                        // every other code gets the generic failure toast.
                        if (errorCode == -1001) {
                            ToastUtil.showImageToast(
                                    WwUtil.getString(R.string.collect_dynamic_emoji_repeated),
                                    com.tencent.R.drawable.icon_fail);
                        } else {
                            ToastUtil.showImageToast(
                                    WwUtil.getString(R.string.collect_custom_result_fail),
                                    com.tencent.R.drawable.icon_fail);
                        }
                    }
                    Log.d(TAG, "handleCollectCustomEmoji", "addCustomExpression", "onEmojiItemCollected");
                }
            });
        }
    }

    /**
     * 文件处理到解码的步骤
     *
     * @param emojiInfo 已经存储好的数据
     * @param cb 解码结果回调
     * @return 本地文件存在并开始解码时返回 true
     */
    private boolean syncDecodeGifPic(EmojiInfo emojiInfo, final IEmojiFileCallback cb) {
        // The path comes from getFullFormatedPath and decoding uses the application context. A
        // true return only means decodeGif was called; the result arrives later through cb.
        boolean isFileReady;
        if (emojiInfo == null) {
            return false;
        }

        String path = emojiInfo.getFullFormatedPath();
        if (StringUtil.isNullOrEmpty(path)) {
            return false;
        }

        File f = new File(path);
        isFileReady = f.exists();
        if (isFileReady) {
            WwLog.d(TAG,
                    "loadEmojiFile loading task file local to decode direct",
                    path);
            SubCoreEmoji.getEmojiManager().decodeGif(emojiInfo, WwUtil.APPLICATION_CONTEXT, path, cb);
        }
        return isFileReady;
    }

    /**
     * Exceptions from dismiss are swallowed, and finally always nulls the field, so the dialog
     * counts as gone even if dismiss threw.
     */
    private void checkAndDismisProgress() {
        if (mProgress != null) {
            try {
                mProgress.dismiss();
            } catch (Exception e) {
            } finally {
                mProgress = null;
            }
        }
    }

    /**
     * Reuses the current dialog when there is one, otherwise builds it; an exception from show is
     * logged rather than thrown.
     */
    private void checkAndShowProgress() {
        if (mProgress == null) {
            mProgress = DialogUtil.showCommonProgressDialog(getActivity(),
                    WwUtil.getString(R.string.custom_dynamic_expression_add_tips));
        }
        try {
            mProgress.show();
        } catch (Exception e) {
            Log.w(TAG, "checkAndShowProgress ", e);
        }
    }

    /**
     * The sync banner is inflated from its ViewStub only when more stored expressions exist and
     * the device is not on Wi-Fi, since on Wi-Fi autoDownloadCustomEmojis loads them itself. Once
     * inflated, its visibility follows hasMoreCustomExpression at every refresh; until then
     * mMoreView is still null.
     */
    private void updateMoreView() {
        boolean isVisible = ExpressionManager.hasMoreCustomExpression();
        if (mMoreView == null && isVisible && !NetworkUtil.checkWifi()) {
            mMoreView = (CustomDynamicExpressionMoreView) ViewUtil.findViewFromViewStub(mRootView,
                    R.id.vs_custom_dynamic_expression_more_view,
                    R.id.custom_dynamic_expression_more_view);
            mMoreView.setOperationCallback(this);
        }
        Log.d(TAG, "updateMoreView", isVisible);
        ViewUtil.setViewVisibility(mMoreView, isVisible);
    }

    /**
     * Deleting needs a connection; offline, the warning dialog is shown and nothing is removed.
     */
    private void deleteExpression() {
        if (checkNetwork(false)) {
            doDeleteExpression();
        }
    }

    /**
     * Removes one expression by its md5 and collection id; unlike the bulk delete, it leaves
     * mHasOperation unchanged.
     */
    private void doDeleteExpression(EmojiInfo info) {
        ArrayList<String> clientIds = new ArrayList<>();
        Set<Integer> collectionIds = new HashSet<>();
        clientIds.add(info.getMd5());
        collectionIds.add(info.mCollectionId);
        SubCoreEmoji.getEmojiManager().cancelEmojiItems(collectionIds, clientIds, new EmojiMgrImpl.ICustomEmojiRemoveCallback() {
            @Override
            public void onCustomjiRemoved() {
                mHandler.sendEmptyMessage(MsgCode.MSG_CODE_CUSTOM_EMOJI_UPDATE);
            }
        });
    }

    /**
     * getSelectedItemIds fills fileIds as an output list and returns the collection ids, so both
     * come from the same selection. mHasOperation is set at once, before the removal callback
     * arrives.
     */
    private void doDeleteExpression() {
        ArrayList<String> fileIds = new ArrayList<>();
        Set<Integer> collectionIds = mAdapter.getSelectedItemIds(fileIds);
        SubCoreEmoji.getEmojiManager().cancelEmojiItems(collectionIds, fileIds, new EmojiMgrImpl.ICustomEmojiRemoveCallback() {
            @Override
            public void onCustomjiRemoved() {
                mHandler.sendEmptyMessage(MsgCode.MSG_CODE_CUSTOM_EMOJI_UPDATE);
            }
        });

        mHasOperation = true;
    }

    private void setNeedScrollToBottom(boolean isNeed) {
        mNeedScrollToBottom = isNeed;
    }

    public boolean isNeedScrollToBottom() {
        return mNeedScrollToBottom;
    }

    @Override
    public void initData(Context context, AttributeSet style) {
        // The adapter is created here, before initView attaches it to the grid.
        mAdapter = new CustomDynamicExpressionDisplayAdapter(getActivity());
    }

    @Override
    public View initLayout(LayoutInflater infalter) {
        // Inflated with a null root, so the layout is not attached here.
        return infalter.inflate(R.layout.custom_dynamic_expression_display_layout, null);
    }

    @Override
    public void bindView() {
        mTopBar = (TopBarView) mRootView.findViewById(R.id.topbar);
        mGridView = (SuperGridView) mRootView.findViewById(R.id.custom_dynamic_expression_display_grid_view);
        mIndicatorView = (CustomDynamicExpressionSelectionIndicatorView) mRootView.findViewById(R.id.custom_dynamic_expression_selection_indicator_view);
    }

    @Override
    public void initView() {
        // Listeners are wired before the first refreshView, and the Wi-Fi auto download starts
        // only after the grid holds data.
        initTopBar();
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
        mGridView.setInitializedListener(this);
        mIndicatorView.setCallback(this);
        WwUtil.getEventCenter().registerEventListener(this, TOPICS);
        refreshView();
        autoDownloadCustomEmojis();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In edit mode the add tile is ignored and any other item toggles its selection, then the
        // indicator and grid redraw. In normal mode only the add tile reacts: after the count
        // check it opens the album picker, whose result returns to onActivityResult under
        // REQUEST_CODE_COLLECT_CUSTOM_EMOJI.
        CustomDynamicExpressionDisplayItem item = mAdapter.getSubstantialItem(position);
        if (mAdapter.isEditMode()) {
            if (item.isAddIcon()) {
                return;
            }
            mAdapter.switchSelectedData(item);
            updateIndicatorView();
            mAdapter.notifyDataSetChanged();
        } else if (item.isAddIcon()) {
            if (!ExpressionManager.checkCustomExpressionCount(getActivity())) {
                return;
            }
            CustomAlbumActivity.selectMediaForResult(this,
                    RequestCode.REQUEST_CODE_COLLECT_CUSTOM_EMOJI,
                    1, false, false, false, true, false);
        }
    }

    @Override
    public void finish() {
        // The activity result tells the caller whether any expression was added, loaded or deleted
        // while this screen was open.
        if (mHasOperation) {
            getActivity().setResult(Activity.RESULT_OK);
        } else {
            getActivity().setResult(Activity.RESULT_CANCELED);
        }
        super.finish();
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int i) {
        // The left button finishes with that result; the right button toggles arrange mode; other
        // ids are ignored.
        switch (i) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                finish();
                break;
            case TopBarView.ButtonID.RIGHT_BUTTON3:
                onDynamicExpressionArrange();
                break;
            default:
                break;
        }
    }

    /**
     * Adds one temporary item to the adapter without a full rebuild, and asks for a scroll to the
     * bottom; info without an emo url, or a call before the adapter exists, is ignored.
     */
    public void refreshViewWithAdd(EmojiInfo emojiInfo) {
        if (mAdapter == null || emojiInfo == null || StringUtil.isNullOrEmpty(emojiInfo.getEmoUrl())) {
            return;
        }
        mAdapter.addTempData(emojiInfo);
        setNeedScrollToBottom(true);
        mAdapter.notifyDataSetChanged();
    }

    private void doScrollToBottom() {
        // Selects the last position: a count of five gives 4, and an empty grid gives 0 rather
        // than -1.
        int offset = Math.max(mGridView.getCount() - 1, 0);
        Log.d(TAG, "doScrollToBottom", offset);
        mGridView.setSelection(offset);
    }

    @Override
    public void refreshView() {
        Log.d(TAG, "refreshView");
        updateTopBar();
        updateData(mAdapter.isEditMode());
        updateIndicatorView();
        updateMoreView();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the adapter data and stops event delivery, so commonCallback no longer reaches
        // this fragment.
        mAdapter.clearAllData();
        WwUtil.getEventCenter().unregisterEventListener(TOPICS, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the collect request with data is handled; the album extra is cast
        // to a list of MediaSendData.
        if (RequestCode.REQUEST_CODE_COLLECT_CUSTOM_EMOJI == requestCode
                && null != data && Activity.RESULT_OK == resultCode) {
            handleCollectCustomEmoji((List<MediaSendData>) data.getSerializableExtra("album_extra_key_extra_data"));
        }
    }

    @Override
    public void onSelectionIndicatorButtonClicked() {
        // Whatever button is pressed, edit mode ends and the grid rebuilds. deleteExpression runs
        // first on confirm, so the selection is read before refreshView clears it.
        DialogUtil.showCommonDialog(getActivity(), null,
                WwUtil.getString(R.string.custom_dynamic_expression_delete_warning),
                WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            deleteExpression();
                        }
                        mAdapter.setEditMode(false);
                        refreshView();
                    }
                });
    }

    @Override
    public void updateData() {
        updateData(mAdapter.isEditMode());
        mAdapter.notifyDataSetChanged();
    }

    private void autoDownloadCustomEmojis() {
        // Loads remaining expressions without asking only on Wi-Fi and only when the manager
        // reports more to load.
        if (NetworkUtil.checkWifi() && ExpressionManager.hasMoreCustomExpression()) {
            doDownloadAllCustomEmojis();
        }
    }

    public void tryToDownloadAllCustomEmojis() {
        // Off Wi-Fi the user is asked to confirm before syncing; on Wi-Fi this method does
        // nothing.
        if (!NetworkUtil.checkWifi()) {
            DialogUtil.showCommonDialog(getActivity(), null,
                    WwUtil.getString(R.string.custom_dynamic_expression_sync_not_int_wifi),
                    WwUtil.getString(R.string.common_sync),
                    WwUtil.getString(R.string.common_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                doDownloadAllCustomEmojis();
                            }
                        }
                    });
        }
    }

    public void doDownloadAllCustomEmojis() {
        Log.d(TAG, "doDownloadAllCustomEmojis", mIsLoading);
        if (mIsLoading) {
            return;
        }

        SubCoreEmoji.getEmojiManager().tryToLoadAllCustomEmojis(new EmojiMgrImpl.IBatchLoadCustomCallback() {
            @Override
            public void onEmojiLoaded(EmojiInfo item) {
                // The first callback switches to the loading state and rebuilds, so the trailing
                // tile becomes the loading icon.
                if (!mIsLoading) {
                    mIsLoading = true;
                    refreshView();
                }
                if (item != null) {
                    Log.d(TAG, "doDownloadAllCustomEmojis", "onEmojiLoaded", item);
                    // Each non-null item restarts the one-second timer, so the end message fires
                    // one second after the last item; items at 0, 0.4 and 0.9 seconds end loading
                    // at 1.9 seconds. A null item does not restart it.
                    mHandler.removeMessages(MsgCode.MSG_CODE_DOWNLOAD_MORE_EXPRESSION);
                    mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_DOWNLOAD_MORE_EXPRESSION, 1000);
                }
            }
        });
    }

    @Override
    public void onSyncButtonClicked() {
        tryToDownloadAllCustomEmojis();
    }

    @Override
    public void commonCallback(int type, int action, int errorCode, String token, Object obj) {
        // Event type 100 closes the screen with the current result; all other types are ignored.
        if (type == 100) {
            finish();
        }
    }

    @Override
    public void onAdapterViewInitialized() {
        Log.d(TAG, "onAdapterViewInitialized");
    }

    @Override
    public void onAdapterViewInflated() {
        // Once the grid has inflated its items, it scrolls to the last one, where the add tile
        // sits.
        Log.d(TAG, "onAdapterViewInflated", mGridView.getCount());
        doScrollToBottom();
    }

    @Override
    public void onOverScrolled(boolean bStart, int scrollValue) {

    }

    @Override
    public void onScrollStopped() {
        // Runs the pending scroll to the bottom at most once per request, clearing the flag first.
        if (isNeedScrollToBottom()) {
            Log.v(TAG, "onScrollStopped");
            setNeedScrollToBottom(false);
            doScrollToBottom();
        }
    }
}
