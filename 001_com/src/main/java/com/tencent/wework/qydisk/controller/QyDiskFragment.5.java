package com.tencent.wework.qydisk.controller;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.google.common.primitives.Ints;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.BaseWeworkUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WedriveBaseDialogUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.common.views.SwitchTab;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.filescan.api.IFileScan;
import com.tencent.wework.filescan.imagescan.ScanRegionCameraActivity;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.qydisk.R;
import com.tencent.wework.qydisk.model.EmListAdapterMode;
import com.tencent.wework.qydisk.model.QyDiskAdapter;
import com.tencent.wework.qydisk.model.QyDiskFile;
import com.tencent.wework.qydisk.model.QyDiskPermEntry;
import com.tencent.wework.qydisk.proto.QyDiskProto;
import com.tencent.wework.qydisk.view.DocSpaceInnerAddDialog;
import com.tencent.wework.qydisk.view.QyDiskFragmentActionBar;
import com.tencent.wework.statistics.SS;
import com.tencent.wework.wedoc.utils.DocUtilFactory;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataISBsCallback;
import com.tencent.weworklocal.foundation.logic.QyDiskService;

import java.util.ArrayList;
import java.util.List;

public class QyDiskFragment extends SuperFragment implements TopBarView.IOnButtonClickedListener
{
  protected TopBarView mTopBarView;
  protected QyDiskProto.SpaceItem mSpace;
  protected String mSpaceId;
	protected QyDiskFile mCurrFolder;
  protected int mListType;
  protected int mScene;
  private boolean mFileShouldShowPermissionMenu = false;
  private List<QyDiskFile> mParentChainList = new ArrayList<>();
  private View mBottomActionWrap;
	private QyDiskFragmentActionBar mBottomActionBar;
  private QyDiskAdapter mListAdapter;
  private int mSelectedFolderCnt = 0;
  private SwitchTab mBottomEditTabView = null;

  private DocSpaceInnerAddDialog mDialog;

  //当前文件夹是否有编辑权限
  public boolean mCurrentFolderHasEditPermission = false;
  
  private void updateBottomActionBar() {
    if(mBottomActionBar == null){
      return;
    }
    // The click listener is built lazily on first use and then reused for every scene.
    if (onActionBarClick == null) {
      onActionBarClick = onActionBarClickBuilder.build();
    }
    // Save scenes keep the button enabled even without edit permission; only its opacity drops to
    // 0.5 to signal that.
    if(mScene == 1
        || mScene == 3
        || mScene == 5
        || mScene == 9){
      mBottomActionBar.setButtonText(com.veltevio.wxwork.R.id.middle_btn, WwUtil.getString(R.string.cloud_disk_save_here));
      mBottomActionBar.setButtonEnabled(com.veltevio.wxwork.R.id.middle_btn, true);
			if (mCurrFolder != null && !mCurrentFolderHasEditPermission) {
				mBottomActionBar.setButtonAlpha(com.veltevio.wxwork.R.id.middle_btn, 0.5f);
			} else {
				mBottomActionBar.setButtonAlpha(com.veltevio.wxwork.R.id.middle_btn, 1.0f);
			}
      mBottomActionBar.setOnActionBarClickListener(onActionBarClick);
      mBottomActionBar.setVisibility(View.VISIBLE);
      // At the root the wrap is hidden, matching getActionBtnEnable, which disables saving there.
      if (!isRoot()) {
        mBottomActionWrap.setVisibility(View.VISIBLE);
      } else {
        mBottomActionWrap.setVisibility(View.GONE);
      }
    } else if (mScene == 4) {
      mBottomActionBar.setButtonText(com.veltevio.wxwork.R.id.middle_btn, WwUtil.getString(R.string.cloud_disk_move_here));
			mBottomActionBar.setButtonEnabled(com.veltevio.wxwork.R.id.middle_btn, getActionBtnEnable());
			if (mCurrFolder != null && !mCurrentFolderHasEditPermission) {
				mBottomActionBar.setButtonAlpha(com.veltevio.wxwork.R.id.middle_btn, 0.5f);
			} else {
				mBottomActionBar.setButtonAlpha(com.veltevio.wxwork.R.id.middle_btn, 1.0f);
			}
			mBottomActionBar.setOnActionBarClickListener(onActionBarClick);
      mBottomActionBar.setVisibility(View.VISIBLE);
      mBottomActionWrap.setVisibility(View.VISIBLE);
    } else if (mScene == 10) {

      // With no adapter the count stays 0 and the plain title is shown; e.g. 3 selected items give
      // the counted title with 3.
      int count = 0;
      if (mListAdapter != null) {
        count = WwUtil.getSize(mListAdapter.getSelectedList());
      }
      String defaultTitle = WwUtil.getString(R.string.common_ok);
      String title = count > 0 ? WwUtil.getString(R.string.common_ok_count, count) : defaultTitle;

      mBottomActionBar.setButtonText(R.id.right_btn, title);
      mBottomActionBar.setButtonEnabled(R.id.right_btn, getActionBtnEnable());
      mBottomActionBar.setOnActionBarClickListener(onActionBarClick);
      mBottomActionBar.setVisibility(View.VISIBLE);
      mBottomActionWrap.setVisibility(View.VISIBLE);

    } else {
      // Any scene not listed above hides the whole bottom area.
      mBottomActionWrap.setVisibility(View.GONE);
    }
  }

  /**
   * 获取底部selectBar中确定按钮是否可点击状态
   * @return true 可以点击 false 不可以点击
   */
  private boolean getActionBtnEnable() {
    boolean isEnable = false;
    if (mScene == 1
        || mScene == 3
        || mScene == 5
        || mScene == 9) {
      isEnable = !isRoot();
    } else if (mScene == 4) {

      // Moving is disabled at the root, with nothing selected, or when the first selected file
      // already lives in the current folder.
      if (isRoot()) {
        return false;
      }
      List<QyDiskFile> fileList = QyDiskEngine.getInstance().getSelectCloudDiskFileList();
      if (WwUtil.isEmpty(fileList)) {
        return false;
      }
      // Only the first selected file is compared; a missing file or current folder leaves the
      // button enabled.
      QyDiskFile file = fileList.get(0);
      if (file != null && mCurrFolder != null) {        //file's parent id equal to current dir id
        isEnable = !StringUtil.isStringsEqual(file.getParentObjectId(), mCurrFolder.getObjectId());
      } else {
        isEnable = true;
      }
    } else if (mScene == 10) {
      if (mListAdapter != null) {
        isEnable = WwUtil.getSize(mListAdapter.getSelectedList()) > 0;
      }
    } else {
      isEnable = true;
    }
    return isEnable;
  }

  //是否展示topBar的actionMenu
  private boolean hasTopBarActionMenu() {
    // Returns false only for a space of type 3; every other case, whatever the folder permissions,
    // returns true.
    if (mSpace != null && mSpace.type == 3) {
      return false;
    }
    if (mCurrFolder != null && (mCurrFolder.hasEditPerm() || mCurrFolder.hasManagePerm())) {
      return true;
    }
    return true;
  }

  private void updateItemCheckedState(final QyDiskFile file)
  {
    // The selection state is read before it is flipped below, so the folder count moves +1 when a
    // folder becomes selected and -1 when it is cleared.
    boolean isSelected = mListAdapter.isItemSelected(file);
    if(file.isDirectory()){
      mSelectedFolderCnt += (isSelected == false) ? 1: -1;
    }

    // The first edit tab is dimmed to 0.4 while at least one folder is selected and restored to
    // full opacity when none are.
    mBottomEditTabView.getTabView(0).setAlpha((mSelectedFolderCnt == 0)? 1.0f: 0.4f);

    // 内部维护选中列表
    mListAdapter.setItemSelect(file, !isSelected);

    // Both bars are refreshed after the toggle because the action button text and enablement
    // depend on the new selection size.
    updateBottomEditTabBar();
    updateBottomActionBar();
  }

	long ON_CHILD_ITEM_OPEN_CLICK_LOCK_MILLIS = 1000;//1s
	private long onChildItemOpenClickAllowedMillis = 0;
	protected void onChildItemOpenClick(final QyDiskFile file
            , int scene, String spaceId, QyDiskProto.SpaceItem space, boolean isSearchResult, final boolean allowFolderTraversalOrFileOpen)
  {
		// Any failure, including a null file reaching isSpaceDir, is caught and only logged, so a
		// bad click never propagates out of the handler.
		try {
			Log.w("QyDiskFragment", "onChildItemOpenClick", scene, spaceId, isSearchResult, ((file == null) ? "null" : file.toDebugString()));

			// Uptime is used so the window is not affected by wall-clock changes.
			final long now = SystemClock.uptimeMillis();
			// Debounces opening: a call with allowFolderTraversalOrFileOpen set is dropped within
			// one second of the previous accepted call, and a dropped call does not extend the
			// window. Calls without the flag always pass and still push the window forward, e.g.
			// an accepted call at 5000 ms blocks flagged calls until 6000 ms.
			if (allowFolderTraversalOrFileOpen && now < onChildItemOpenClickAllowedMillis) {
				return;
			}
			onChildItemOpenClickAllowedMillis = now + ON_CHILD_ITEM_OPEN_CLICK_LOCK_MILLIS;

			mTopBarView.clearSearchBarFocus();
			// A space directory starts a new chain holding only the current folder; an ordinary
			// folder copies this fragment's whole chain and appends the current folder.
			if (file.isSpaceDir()) {
				QyDiskFragment fragment = QyDiskFragment.create(file.getSpaceItem(), file, isSearchResult, scene, file.getSpaceId());
				List<QyDiskFile> parentChainList = new ArrayList<>();
				if (mCurrFolder != null) {
					parentChainList.add(mCurrFolder);
				}
				fragment.setParentChainList(parentChainList);
				addFragment(fragment, file.getObjectId(), R.id.fragment_container, allowFolderTraversalOrFileOpen);
			} else {
				final QyDiskFragment fragment = QyDiskFragment.create(space, file, isSearchResult, scene, spaceId);
				List<QyDiskFile> parentChainList = new ArrayList<>();

				for (QyDiskFile parent : mParentChainList) {
					parentChainList.add(parent);
				}
				if (mCurrFolder != null) {
					parentChainList.add(mCurrFolder);
				}
				fragment.setParentChainList(parentChainList);
				addFragment(fragment, file.getObjectId(), R.id.fragment_container, allowFolderTraversalOrFileOpen);
			}
		} catch (Throwable e) {
			Log.w("QyDiskFragment", "onChildItemOpenClick", e.getMessage());
		}
	}

	public QyDiskFragmentActivity getFragmentActivity() {
		// Returns null when hosted by any other activity.
		if (getActivity() instanceof QyDiskFragmentActivity) {
			return (QyDiskFragmentActivity) getActivity();
		}
		return null;
	}
	
	private void checkAndShowTopMenuActionDialog() {
		if (mCurrFolder == null) {
			Log.e("QyDiskFragment", "checkAndShowTopMenuActionDialog  current folder is null can't check permission!");
			return;
		}
		// Data type 1 is checked against the folder's own edit flag; any other type asks the
		// server for allowed operations.
		if (mCurrFolder.getDataType() == 1) {
			if (mCurrFolder.hasEditPerm()) {
				showTopMenuActionDialog();
			} else {
        ToastUtil.showToast(WwUtil.getString(R.string.enterprise_disk_permission_deny));
			}
		} else {
			QyDiskProto.ShareAuthMgrReq req = new QyDiskProto.ShareAuthMgrReq();
			req.type = 7;
			req.corpId = IAccount.get().getCorpId();
			req.vid = IAccount.get().getVid();
			// Without a file id no request is sent and no feedback is shown.
			if (mCurrFolder.getFileId() == null) {
				Log.e("QyDiskFragment", "checkAndShowTopMenuActionDialog  current folder's fileId is null can't check permission!");
				return;
			}
			req.fileId = mCurrFolder.getFileId().getBytes();
			QyDiskService.getService().ShareAuthOp(req, new ICommonResultDataISBsCallback() {
				@Override
				public void onResult(int code, String msg, byte[] data) {
					// A parse failure leaves canShare false, so the user gets the
					// permission-denied toast instead of the menu.
					boolean canShare = false;
					try {
						final QyDiskProto.ShareAuthMgrRsp rsp = QyDiskProto.ShareAuthMgrRsp.parseFrom(data);

						// The menu opens only if operation 42 is in the returned list.
						List<Integer> auths = Ints.asList(rsp.allowOperations);
						canShare = auths.contains(42);
					} catch (Exception e) {
						Log.w("QyDiskFragment", "checkAndShowTopMenuActionDialog ShareAuthOp", e);
					}

					Log.i("QyDiskFragment", "checkAndShowTopMenuActionDialog ShareAuthOp", code);
					if (canShare) {
						showTopMenuActionDialog();
					} else {
            ToastUtil.showToast(WwUtil.getString(R.string.enterprise_disk_permission_deny));
					}
				}
			});
		}
	}

  private void showTopMenuActionDialog()
  {
    // The add-button statistic is recorded before the type-3 check, so it is counted even when no
    // menu opens.
    if (isSelfSpace()) {
      SS.addCommonRecordByVid(79506034, "mydrive_add_button", 1);
    } else {
      SS.addCommonRecordByVid(79506034, "space_add_button", 1);
    }
    if(mSpace == null
			|| mSpace.type == 3){
      return;
    }
		// Scene 1 skips the add dialog and goes straight to creating a folder.
		if (mScene == 1) {
			SS.addCommonRecordByVid(79506034, "add_new_folder_button", 1);
			onNewFolderClick(mCurrFolder);
		} else {
			// The dialog and its listener are created once and reused; the listener reads
			// mCurrFolder at click time, so it follows later folder changes.
			if (mDialog == null) {
				mDialog = new DocSpaceInnerAddDialog(getActivity());
				mDialog.setOnClickListener(new DocSpaceInnerAddDialog.OnItemClick() {
					@Override
					public void onCreateFolderClick() {
						SS.addCommonRecordByVid(79506034, "add_new_folder_button", 1);
						onNewFolderClick(mCurrFolder);
					}

					@Override
					public void onUploadFileClick() {
						showUploadFileActionDialog();
					}

					@Override
					public void onUploadImageClick() {
            SS.addCommonRecordByVid(79506034, "add_from_photos_button", 1);
            doUploadFileFromAlbum();
					}

					@Override
					public void onCreateDoc() {
            if (isSelfSpace()) {
              SS.addCommonRecordByVid(79506034, "wxdoc_new_doc_myfile", 1);
            } else {
              SS.addCommonRecordByVid(79506034, "wxdoc_new_doc_sharedspace", 1);
            }
						createWord();
					}

					@Override
					public void onCreateExcel() {
            if (isSelfSpace()) {
              SS.addCommonRecordByVid(79506034, "wxdoc_new_xls_myfile", 1);
            } else {
              SS.addCommonRecordByVid(79506034, "wxdoc_new_xls_sharedspace", 1);
            }
						createExcel();
					}

					@Override
					public void onCreateCollection() {

					}
				});
			}
			String fileDisplayName = "";
			QyDiskFile folder = mCurrFolder;

			if (folder != null) {
				fileDisplayName = folder.getFileDisplayName();
			}
			String adminName = "";
			String subTitle = "";
			if (!StringUtil.isNullOrEmpty(adminName)) {
				subTitle = WwUtil.getString(R.string.cloud_disk_popup_menu_dialog_sub_title_admin, adminName);
			}
			mDialog.setTitle(fileDisplayName);
			mDialog.setSubTitle(subTitle);

			// Only scenes 0, 11, 12 and 2 get the full add menu; all other scenes see just the
			// new-folder entry.
			if (mScene == 0 || mScene == 11 || mScene == 12 || mScene == 2) {
				mDialog.setOnlyShowNewFolder(false);
			} else {
				mDialog.setOnlyShowNewFolder(true);
			}

			mDialog.show();
		}
  }

  private void showUploadFileActionDialog() {
    List<DialogListData> dataList = new ArrayList<>();
    dataList.add(new DialogListData(WwUtil.getString(R.string.cloud_disk_dropmenu_item_upload_file_from_explorer), 1010));
    dataList.add(new DialogListData(WwUtil.getString(R.string.cloud_disk_dropmenu_item_upload_file_from_favorite), 1007));
    // The scan entry is offered only when file scanning is enabled.
    if (IFileScan.get().isUseFileScan()) {
      dataList.add(new DialogListData(WwUtil.getString(R.string.cloud_disk_dropmenu_item_upload_file_from_file_scan), 1009));
    }

    WedriveBaseDialogUtil.showListDialogWithMultiTitle(getActivity(), "", "", 2, 1, dataList, new CustomListDialog.IListDialogItemClickLisener()
    {
      @Override
      public void onListItemClick(DialogListData item)
      {
        switch (item.mItemId) {
          case 1010: {
            SS.addCommonRecordByVid(79506034, "add_from_file_button", 1);
            doUploadFileFromExplorer();
          } break;
          case 1009: {
            SS.addCommonRecordByVid(79506034, "add_from_scan_button", 1);
            onFileScanClicked();
          } break;
          case 1007: {
            SS.addCommonRecordByVid(79506034, "add_from_favorit_button", 1);
            doUploadFileFromFavorite();
          } break;
        }
      }
    }, null);
  }

  private void createWord() {
    showProgress("");
    // 创建文档
    QyDiskService.getService().CreateDoc(0, WwUtil.getString(R.string.new_document_no_title_doc), mSpaceId, isSpace() ? mSpaceId : mCurrFolder.getObjectId(), (code, msg, documentInfo) -> {
      Log.d("QyDiskFragment", "createWord()", code, msg);
      // Only the first returned document is opened; a nonzero code, null or empty result shows the
      // error dialog.
      if (code == 0 && documentInfo != null && documentInfo.length > 0) {
        DocUtilFactory.getWeDocUtil().doLoginAndRefreshSt(TextUtil.newUTF8String(documentInfo[0].docUrl), 0, getActivity());
      } else {
        showCommonErrorDialog(getActivity(), msg);
      }
			// Progress is dismissed on both success and failure.
			dissmissProgress();
    });
  }

  private void createExcel() {
    showProgress("");
    // 创建表格
    QyDiskService.getService().CreateDoc(1, WwUtil.getString(R.string.new_document_no_title_excel), mSpaceId, isSpace() ? mSpaceId : mCurrFolder.getObjectId(), (code, msg, documentInfo) -> {
      Log.d("QyDiskFragment", "createExcel()", code, msg);
      if (code == 0 && documentInfo != null && documentInfo.length > 0) {
        DocUtilFactory.getWeDocUtil().doLoginAndRefreshSt(TextUtil.newUTF8String(documentInfo[0].docUrl), 0, getFragmentActivity());
      } else {
        showCommonErrorDialog(getActivity(), msg);
      }
			dissmissProgress();
    });
  }

  private void onFileScanClicked()
  {
    // Scanning is not started offline or while checkVoip reports a call, since the camera is
    // needed.
    if (!BaseWeworkUtil.checkNetwork(getActivity())) {
      return;
    }
    WwLog.w("QyDiskFragment", "select filescan");
    if(WeworkUtil.checkVoip(true)) {
      return;
    }
    Intent intent = new Intent();
    intent.setClass(getActivity(), ScanRegionCameraActivity.class);
    intent.putExtra("EXTRA_MUTI_SCAN", true);
    // The result comes back through onActivityResult with request code 262.
    startActivityForResult(intent, 262);
  }

	private void showContextMenuListDialog(final QyDiskFile file, final boolean canExpand, boolean canEdit)
	{
		if (file == null) {
			return;
		}
		List<DialogListData> datas = new ArrayList<>();

		if (file.isDirectory()) {
			{	// 里面添加每个项目的判断条件
				// Permission management appears only when mFileShouldShowPermissionMenu is set,
				// independent of canEdit.
				if (mFileShouldShowPermissionMenu) {

					DialogListData dialogListData = new DialogListData(WwUtil.getString(R.string.enterprise_disk_action_manage), 1002);
					datas.add(dialogListData);
				}
				if (canEdit) {
					datas.add(new DialogListData(WwUtil.getString(R.string.cloud_disk_file_list_rename), 1003));
					datas.add(new DialogListData(WwUtil.getString(R.string.cloud_disk_dropmenu_item_folder_delete), 1004));
					// Move needs both edit rights and canShowMoveMenuItem.
					if(canShowMoveMenuItem()) {
						datas.add(new DialogListData(WwUtil.getString(R.string.cloud_disk_file_list_move), 1008));
					}
				}
				// Multi-select is offered only in normal list mode and scenes 0, 11 and 12.
				if (mListType == 0) {
					// 仅文件操作列表界面的文件夹才有多选功能
					if((mScene == 0 || mScene == 11 || mScene == 12)
							&& canShowMultiSelectMenuItem()) {
						datas.add(new DialogListData(WwUtil.getString(R.string.cloud_disk_file_list_multi_select), 1017));
					}
				}
			}
		} else {
			// 文件
			if (canEdit) {
				datas.add(new DialogListData(WwUtil.getString(R.string.cloud_disk_file_list_rename), 1003));
				datas.add(new DialogListData(WwUtil.getString(R.string.cloud_disk_dropmenu_item_file_delete), 1004));
			}
		}

		// With no applicable actions no dialog is shown at all.
		if (datas.size() <= 0) {
			return;
		}

		String title = "";

		StringBuilder subTitle = new StringBuilder();
    String adminName = "";
    // The administrator subtitle is shown only for space directories that carry a manager entry
    // with a name.
    if (file != null && file.isSpaceDir()) {
      QyDiskPermEntry managerPerm = file.getManager();
      if (managerPerm != null) {
        adminName = managerPerm.displayName;
      }
    }
		if (file != null) {
			title = file.getFileDisplayName();
		}
		if (!StringUtil.isNullOrEmpty(adminName)) {
			subTitle.append(WwUtil.getString(R.string.cloud_disk_popup_menu_dialog_sub_title_admin, adminName));
		}

		WedriveBaseDialogUtil.showListDialogWithMultiTitle(getActivity(), title, subTitle.toString(), 2, 1, datas, new CustomListDialog.IListDialogItemClickLisener()
		{
			@Override
			public void onListItemClick(DialogListData item)
			{
				switch (item.mItemId) {
					case 1000: {
						onNewFolderClick(file);
					} break;
					case 1001: {
            onUploadFileToFolderClick();
          } break;
					case 1002: {
						QyDiskEngine.getInstance().onClickPermissionMenu(getActivity(), file);
					} break;
					case 1003: {
						onRenameClicked(file);
					} break;
					case 1004: {
						onDeleteClicked(file);
					} break;
					case 1008: {
						onMoveClicked(file);
					} break;
					case 1017: {
						onMultiSelectClicked(file);
					} break;
					case 1018: {
						doSingleForward(file);
					} break;
					case 1019: {
						onShareToWeChat(file);
					} break;
					case 1020: {
						onGetShareUrl(file);
					} break;
					case 1021: {
						enterWhiteBoard();
					} break;
				}
			}
		}, null);
	}

	protected void onMultiSelectClicked(QyDiskFile file) {
		// Already in multi-select mode, so the call is ignored rather than toggling the file
		// again.
		if (mListType == 1) {
			return;
		}
		mListType = 1;
		onListModeChanged();
		// The file whose menu was used becomes the first selected item.
		updateItemCheckedState(file);
	}

	private void onListModeChanged() {
		EmListAdapterMode adapterMode = getAdapterMode();
		// List type 1 forces MULTI_SELECT; otherwise the mode comes from getAdapterMode.
		EmListAdapterMode mode = mListType == 1 ? EmListAdapterMode.MULTI_SELECT : adapterMode;
		mListAdapter.setAdapterMode(mode);
		updateView();
	}

	private QyDiskFragmentActionBar.IOnActionBarClickListener onActionBarClick = null;

	private OnActionBarClickBuilder onActionBarClickBuilder = new OnActionBarClickBuilder();
}
