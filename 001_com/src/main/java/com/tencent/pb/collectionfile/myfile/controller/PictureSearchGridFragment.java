/*
 * Shows a searchable grid of collected pictures and files for one conversation. Typing in the top
 * bar's search box calls the search helper with the conversation id and data type taken from the
 * arguments. The helper reports results through onFileSearchResultCallback, which stores the list
 * and posts a message, so the adapter update and view refresh run on the handler's thread. A tap
 * passes a cross-network check and then opens an image or file preview. A long press offers a list
 * dialog whose second entry adds the item to favorites. initView relies on initData having created
 * the adapter and bindView having found the views.
 */
package com.tencent.pb.collectionfile.myfile.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.pb.collectionfile.model.CollectionFileSearchHelper;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.msg.controller.FileDownloadPreviewActivity;
import com.tencent.wework.msg.controller.ShowImageController;
import com.tencent.wework.msg.model.crossnetwork.CrossNetworkLimitManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索聊天记录 fragment
 * 
 */
public class PictureSearchGridFragment extends SuperFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, CollectionFileSearchHelper.ICollectionFileSearchResultCallback, TopBarView.IOnButtonClickedListener {
	private static final String TAG = "PictureSearchGridFragment";

	private GridView mPictureGridView = null;
	private TopBarView mTopBarView = null;
	private View mListMaskView = null; // 无数据时的提示View

	private CollectionFileSearchHelper mSearchHelper = null;

	private MyPictureGridListAdapter mFileListAdapter = null;

	private List<CollectionEntity> mFileListItemList = new ArrayList<>();

	/**
	 * Overwritten from the arguments in initData and passed unchanged to every search call.
	 */
	private int mSearchType = 100;
	/**
	 * Read from the arguments in initData; it scopes each search to one conversation.
	 */
	private long mConversationId = 0;

	/**
	 * 搜索关键词
	 */
	protected String mSearchKey = null;
	/**
	 * 搜索输入框hint
	 */
	protected int mSearchHintResId = -1;
	/**
	 * Built with the no-argument constructor, this handler processes messages on the looper of the
	 * thread that constructed the fragment, so search results reach the adapter there.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MsgCode.MSG_CODE_DATA_REFRESH:
				if (mFileListAdapter != null) {
					// Hands the latest stored result list to the adapter. refreshView then chooses
					// between the grid and the empty-state mask.
					mFileListAdapter.updateDataList(mFileListItemList);
					mFileListAdapter.notifyDataSetChanged();
				}
				refreshView();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View initLayout(LayoutInflater inflater) {
		super.initLayout(inflater);
		mRootView = inflater.inflate(R.layout.sdk_collection_picture_search_grid_layout, null);
		return mRootView;
	}

	@Override
	public void initData(Context context, AttributeSet attrs) {
		super.initData(context, attrs);

		Bundle bundle = getArguments();
		if (bundle != null) {
			// The defaults match the field initializers, so a missing key leaves the type at 100
			// and the conversation id at 0.
			mSearchType = bundle.getInt("search_data_type", 100);
            mConversationId = bundle.getLong("collection_file_conversation_id", 0L);
		}

		// The fragment itself receives the search results, so the helper must exist before any
		// text change arrives.
		mSearchHelper = new CollectionFileSearchHelper(this);
		// list view
		mFileListAdapter = new MyPictureGridListAdapter(getActivity());
		updateData();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void bindView() {
		super.bindView();
		mPictureGridView = (GridView) mRootView.findViewById(R.id.picture_grid_wall);
		mTopBarView = (TopBarView) mRootView.findViewById(com.tencent.qmui.R.id.top_bar_view);
		mListMaskView = mRootView.findViewById(R.id.list_mask_view);
	}

	@Override
	public void initView() {
		super.initView();
		initTopBar();
		// list view
		mPictureGridView.setAdapter(mFileListAdapter);
		mPictureGridView.setOnItemClickListener(this);
		mPictureGridView.setOnItemLongClickListener(this);

		// Runs once at startup with no search key, so the grid is shown and the mask stays hidden.
		refreshView();
	}

	private void initTopBar() {
		mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, -1);
		mTopBarView.setOnButtonClickedListener(this);
		// Every edit, including clearing the text, starts a new search through onSearchKeyChanged.
		// mSearchKey and mSearchHintResId seed the initial text and hint.
		mTopBarView.setSearchMode(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 搜索操作
				onSearchKeyChanged(s.toString());
			}
		}, mSearchKey, mSearchHintResId);
	}

	/**
	 * The key is stored first because updateResultView reads it when the results arrive.
	 */
	private void onSearchKeyChanged(String changedKey) {
		mSearchKey = changedKey;
		// start search
		mSearchHelper.searchData(mConversationId, mSearchKey, mSearchType);
	}

	@Override
	public void updateData() {
		super.updateData();

	}

	@Override
	public void onTopBarViewButtonClicked(View view, int buttonName) {
		switch (buttonName) {
		case TopBarView.ButtonID.LEFT_BUTTON1:
			onBackClick();
			break;
		default:
			break;
		}
	}

	private void previewFile(long conversationId, long msgId, long seqId, int fileType, String filePath, long fileSize, long encryptSize, String tmpUrl, byte[] tmpAeskey, int contentTyep, byte[] encryptKey, byte[] randomKey, byte[] sessionId) {
		FileDownloadPreviewActivity.start(getActivity(), conversationId, msgId, 0, seqId, fileType, filePath, fileSize, encryptSize, tmpUrl, 2, tmpAeskey, contentTyep, encryptKey, randomKey, sessionId, 0);
	}

	private void previewImage(long curId, CollectionEntity entity) {
		if (entity == null) {
			return;
		}
		long msgId = entity.mMsgItem.getId();
		long seqId = entity.mMsgItem.getSubId();
		String imageUrl = entity.mMsgItem.getFileUrl();
		// 选择的消息保存，用于转发时获取消息详细内容
		CollectionFileEngine.getSingleInstance().setSelectedMessageEntity(entity);
		previewImage(imageUrl, curId, msgId, seqId);
	}

	private void previewImage(String filePath, long curId, long msgId, long seqId) {
		// 单图查看
		ShowImageController.startActivityByImagePath(filePath, curId, msgId, seqId, 2);
	}

	public void refreshView() {
		super.refreshView();
		// Views are updated only while the fragment is attached to an activity.
		if (isAdded()) {
			updateResultView();
		}
	}

	private void updateResultView() {
		mListMaskView.setVisibility(View.GONE);

		// With no search key the grid stays visible even when empty. The no-data mask appears only
		// for a non-empty key with zero results.
		if (StringUtil.isNullOrEmpty(mSearchKey)) {
			mPictureGridView.setVisibility(View.VISIBLE);
			mListMaskView.setVisibility(View.GONE);
		} else {
			if (mFileListAdapter.getCount() == 0) {
				mPictureGridView.setVisibility(View.GONE);
				mListMaskView.setVisibility(View.VISIBLE);
			} else {
				mPictureGridView.setVisibility(View.VISIBLE);
				mListMaskView.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CollectionEntity entity = mFileListAdapter.getItem(position);
		if (entity == null) {
			return;
		}

		// The preview runs inside this callback only when the check permits it. The waitDialog
		// argument is not used here.
		CrossNetworkLimitManager.getInstance().check(getActivity(), entity.mMsgItem, 0, (permitted, waitDialog) -> {
            if (!permitted) {
                return;
            }
            long conversationId = entity.mConversationId;
            long msgId = entity.mMsgItem.getId();
            long seqId = entity.mMsgItem.getSubId();
            // Content type 2 opens the single-image viewer. Any other type is previewed as a
            // downloadable file.
            if (entity.mContentType == 2) {
                // 图片
                previewImage(conversationId, entity);
            } else {
                // 文件
                int fileType = entity.mMsgItem.getFileTypeImageId();
                String path = "";
                // The file name bytes are decoded as UTF-8. The path stays empty when there is no
                // file content.
                if (entity.mMsgItem != null && entity.mMsgItem.getFileContent() != null) {
                    path = StringUtil.getStringFromUTF8ByteString(entity.mMsgItem.getFileContent().fileName);
                }
                long fileSize = entity.mMsgItem.getFileSize();
                long encryptSize = entity.mMsgItem.getFileEncryptSize();
                String tmpUrl = entity.mMsgItem.getFileId();
                byte[] tmpAeskey = entity.mMsgItem.getmAesKey();
                int contentTyep = entity.mMsgItem.getContentType();
                byte[] encryptKey = entity.mMsgItem.getFileEncryptKey();
                byte[] randomKey = entity.mMsgItem.getFileRandomKey();

                byte[] sessionId = entity.mMsgItem.getFileSessionId();
                previewFile(conversationId, msgId, seqId, fileType, path, fileSize, encryptSize, tmpUrl, tmpAeskey, contentTyep, encryptKey, randomKey, sessionId);
            }
        });
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		final CollectionEntity entity = mFileListAdapter.getItem(position);

		// TODO 根据消息类型，显示不同交互
		if (entity == null) {
			return false;

		}
		List<String> items = new ArrayList<>();
		items.add(WwUtil.getString(R.string.collection_forward));
		items.add(WwUtil.getString(R.string.make_favorite));

		// Index 1 is the favorite entry, added second above. Choosing it adds the entity to
		// favorites through the engine singleton.
		DialogUtil.showCommonListDialog(getActivity(), null, items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 1:
					// 收藏
					CollectionFileEngine.getSingleInstance().addSingleFavoriteItem(entity, 1, getActivity());
					break;
				default:
					break;
				}
			}
		});

		// Returning true consumes the long press, so the item click is not also delivered.
		return true;
	}

	// 搜索结果回调
	@Override
	public void onFileSearchResultCallback(List<CollectionEntity> list) {
		WwLog.d(TAG, "onFileSearchResultCallback()...", list != null ? list.size() : 0);
		// Keeps the callback's list reference rather than a copy. The handler reads it later.
		mFileListItemList = list;

		// Posting defers the adapter update and view refresh to the handler's thread instead of
		// touching views from the callback.
		mHandler.sendEmptyMessage(MsgCode.MSG_CODE_DATA_REFRESH);
	}

	// 消息码枚举类
	public static class MsgCode {
		// 数据刷新
		private static final int MSG_CODE_DATA_REFRESH = 0x100;

		public static final int MSG_CODE_SHOW_REMOVE_LOAD_MORE_VIEW_TIMEOUT = 0x101;

	}

}
