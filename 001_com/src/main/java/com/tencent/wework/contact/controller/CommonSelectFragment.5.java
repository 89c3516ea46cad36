package com.tencent.wework.contact.controller;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.ArrayUtil;
import com.tencent.wework.common.utils.FragmentUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.model.CommonSelectDataSourceHelper;
import com.tencent.wework.contact.model.ContactDataHelper;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.DataSearchHelper;
import com.tencent.wework.contact.model.DepartmentManager;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.login.saas.LoginSaasManager;
import com.tencent.wework.login.saas.LoginSaasParm;
import com.tencent.wework.msg.controller.GroupConvSavedListAdapter;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.GroupSettingEngine;
import com.tencent.wework.msg.model.UnitGroupService;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.ContactService;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.logic.ProfileSettings;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.observer.IContactServiceObserver;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class CommonSelectFragment extends SuperFragment implements View.OnClickListener, AdapterView.OnItemClickListener, FragmentUtil.IBackStackFragment, TopBarView.IOnButtonClickedListener, TopBarView.IOnTopBarDoubleClickedListener, CommonSelectAdapter.ICommonSelectChangedCallback, CommonSelectConstants, IOnInterruptItemClickDelegate, DataSearchHelper.IDataSearchResultCallback {

	protected CommonSelectAdapter mDataAdapter = null;
	/**
	 * 当前浏览部门
	 */
	protected Department mCurrentDept = null;

	protected SuperActivity mActivity;
	protected CommonSelectParams mSelectParams = null;

	protected int mOutFriendType;

	private long mFolderItemId;

	private List<ContactItem> mContactItemList;

	protected boolean mInSearchModel = false;

	private boolean mIsRequestPeding;
	private boolean mIsLoading;
	private boolean mHasMoreData;

	private ContactItem mMoreItem;
	private ContactItem mUnitModeRootItem;

	private String[] mMailMembers = null;

	private boolean isUnitGroup;
	private UnitGroupService unitGroupService;

	private boolean mIsAllSelected;

	private List<ContactItem> mFavoriteContactItems;

	private IContactServiceObserver mContactServiceObserver;

	/**
	 * Loads the current department in pages of 1000. The first call fetches departments and users
	 * together; later calls fetch only the next page of users, starting after the highest headID
	 * already shown.
	 */
	protected void loadDataNoneSerachModeSub(boolean isFirst) {
		long transId = 0L;
		if (!isFirst) {
			transId = getCurrentMaxId();
		}

		final long current = System.currentTimeMillis();
		WwLog.i("CommonSelectFragment", "loadDataNoneSerachModeSub", "isFirst", isFirst, "mCurrentDept", mCurrentDept);

		if (isFirst) {

			mIsLoading = true;
			if (mGetContactDepartmentsSubCb == null) {
				// This callback is created once and reused, so it reads mCurrentDept when the
				// result arrives, not when the request was made.
				mGetContactDepartmentsSubCb = (dept, subItems, mListOfDeletedContactIds) -> {

					WwLog.i("CommonSelectFragment", "loadDataNoneSerachModeSub", "onGetContactAndDepartments", "isFirst cost", System.currentTimeMillis() - current);
					mIsLoading = false;
					// If all three results are null, the load failed: show the retry view and
					// leave mIsRequestPeding set.
					if (dept == null && subItems == null && mListOfDeletedContactIds == null) {
						showRetryView();
						return;
					}
					mIsRequestPeding = false;
					if (mInSearchModel) return;
					// Results for a department the user has already left are dropped.
					if (dept == mCurrentDept) {

						if (dept != null)
							dept.forceRefreshInfo();
						boolean needspecialprocess = false;

						// 再处理特殊情况
						if (mCurrentDept == null && subItems != null && subItems.size() == 1) {
							ContactItem item = subItems.get(0);
							if (item.mDepartment != null) {
								setDept(item.mDepartment);
								updateData();

								needspecialprocess = true;
							}
						}

						if (!needspecialprocess) {
							if (WwUtil.IWWUTIL_DELEGATE.ww247EnableGovernmentOrCrossdeploy()) {
								// In government or cross-deploy mode, the root returns two items:
								// the first is the real root, and the second is kept as the "more"
								// entry. filterAndUpdateAdapter adds that entry back to every
								// later list.
								if (mCurrentDept == null && subItems != null && subItems.size() == 2) {
									ContactItem item = subItems.get(0);
									mUnitModeRootItem = subItems.get(0);
									mMoreItem = subItems.get(1);
									mMoreItem.mSectionIndex = WwUtil.getString(R.string.contact_department_more);

									if (item.mDepartment != null) {
										setDept(item.mDepartment);
										updateData();

										needspecialprocess = true;
									}
								}
							}
						}

						if (!needspecialprocess) {
							updateContactList(subItems);
						}
					}
				};
			}


			ContactDataHelper.getContactDepartmentsSub(mCurrentDept, mGetContactDepartmentsSubCb, transId, 1000);
		} else {
			ContactDataHelper.getSubDepartmentUsers(mCurrentDept, (dept, subItems, listOfDeletedContactIds) -> {

				WwLog.i("CommonSelectFragment", "loadDataNoneSerachModeSub", "onGetContactAndDepartments", "cost", System.currentTimeMillis() - current);
				mIsRequestPeding = false;
				if (mInSearchModel) return;
				if (dept == mCurrentDept) {

					if (dept != null)
						dept.forceRefreshInfo();
					boolean needspecialprocess = false;

					// 再处理特殊情况
					if (mCurrentDept == null && subItems != null && subItems.size() == 1) {
						ContactItem item = subItems.get(0);
						if (item.mDepartment != null) {
							setDept(item.mDepartment);
							updateData();
							needspecialprocess = true;
						}
					}

					if (!needspecialprocess) {
						if (WwUtil.IWWUTIL_DELEGATE.ww247EnableGovernmentOrCrossdeploy()) {
							if (mCurrentDept == null && subItems != null && subItems.size() == 2) {
								ContactItem item = subItems.get(0);
								mUnitModeRootItem = subItems.get(0);
								mMoreItem = subItems.get(1);
								mMoreItem.mSectionIndex = WwUtil.getString(R.string.contact_department_more);

								if (item.mDepartment != null) {
									setDept(item.mDepartment);
									updateData();

									needspecialprocess = true;
								}
							}
						}
					}

					if (!needspecialprocess) {

						// A full page of 1000 means another page may exist. For example, 1000
						// items sets mHasMoreData, and 999 clears it.
						mHasMoreData = subItems != null && subItems.size() >= 1000;
						ArrayList<ContactItem> totalList = new ArrayList<>();
						// Later pages are added after the items already in the adapter rather than
						// replacing them.
						totalList.addAll(mDataAdapter.getAllContactList());
						totalList.addAll(subItems);
						filterAndUpdateAdapter(totalList);
						onUpdateIndexList();
						mDataAdapter.notifyDataSetChanged();

						refreshView();
					}
				}
			}, transId, 1000);
		}
	}

	private void updateContactList(List<ContactItem> subItems) {
		// Replaces the whole adapter list. subItems must not be null, because addAll would throw.
		mHasMoreData = subItems != null && subItems.size() >= 1000;
		ArrayList<ContactItem> totalList = new ArrayList<>();
		totalList.addAll(subItems);
		filterAndUpdateAdapter(totalList);
		onUpdateIndexList();
		mDataAdapter.notifyDataSetChanged();

		refreshView();
	}

	/**
	 * Returns the highest headID among user items (type 1), or 0 when there are none. For example,
	 * headIDs 5, 12 and 9 give 12, and the next page starts after that.
	 */
	private long getCurrentMaxId() {
		ArrayList<ContactItem> totalList = new ArrayList<>();
		totalList.addAll(mDataAdapter.getAllContactList());
		long maxId = 0L;

		if (mDataAdapter != null) {

			for (ContactItem item : totalList) {
				if (item.mType == 1) {
					long headID = item.getContactExtraInfo().headID;
					if (headID > maxId) {
						maxId = headID;
					}
				}
			}
		}
		return maxId;
	}

	private void navSavedGroupConvFolderWithCheck() {
		// The SaaS login check runs only when cloud service, out-contact cloud service and SaaS
		// saved conversations are all on and SaaS is not logged in yet. Otherwise the folder opens
		// at once.
		if (!WwUtil.IWWUTIL_DELEGATE.ww248CloudService()
				|| !EnterpriseManagerEngine.isCloudServiceOpenOutContact()
				|| !ProfileSettings.getService().hasSaasCollectConversation()
				|| LoginSaasManager.isSaasRealLogin()) {
			navSavedGroupConvFolder();
			return;
		}

		final int checkLoginSaasRequestCode = 1001;
		LoginSaasManager.getInstance().checkSaasLoginWithSence(mActivity, checkLoginSaasRequestCode, new LoginSaasManager.ISaasLoginCallback() {
			@Override
			public void onResult(int result, int requestCode, String data, LoginSaasParm parm) {
				// Any non-zero login result cancels opening the folder.
				if (result != 0) {
					return;
				}
				navSavedGroupConvFolder();
			}
		});
	}

	private void navSavedGroupConvFolder() {
		// Opens the saved group conversation folder (type 101) with a clone of the params rather
		// than this fragment's own instance.
		openDepartment(null, 101, (CommonSelectParams) mSelectParams.clone());
	}

	private void getMatchedContactList() {
		ContactService.getService().GetMatchedContactList(mOutFriendType, new IGetUserByIdCallback() {
			@Override
			public void onResult(int ret, final User[] userInfo) {
				// On an error code or a null array, the list is left unchanged.
				if (ret != 0) return;
				if (null == userInfo) {
					return;
				}

				final List<ContactItem> list = new ArrayList<>();
				final long vid = AccountHelper.getCurrentVid();

				for (User user : userInfo) {
					// The current account's own user is never listed.
					if (user.getRemoteId() == vid) {
						continue;
					}
					list.add(new ContactItem(1, user, false));
				}
				filterAndUpdateAdapter(list);
				onUpdateIndexList();
				mDataAdapter.notifyDataSetChanged();
				refreshView();
			}
		});
	}

	protected void loadDataNoneSearchMode() {
		if (mMailMembers != null && mSelectParams.forwardOpType != 1) {
			loadMailMemberContacts();
		} else if (mOutFriendType == 4
				|| mOutFriendType == 7) {
			getMatchedContactList();
			if (AccountHelper.isProfileExist()) {
				// Removing the observer before adding it keeps repeated loads from registering it
				// twice.
				ContactService.getService().removeContactServiceObserver(mContactServiceObserver);
				ContactService.getService().addContactServiceObserver(mContactServiceObserver);
			}
		} else if (mOutFriendType == 100) {
			makeFavoriteData();
		} else if (mOutFriendType == 101) {
			List<ContactItem> items = ConversationEngine.getInstance().getCollectionConvList();
			// When folder-not-show type 2 applies, only internal conversations are kept.
			if (isFilterType(mSelectParams.mFolderNotShow, 2)) {
				List<ContactItem> internalConves = new ArrayList<>();
				for (ContactItem convItem : items) {
					if (!convItem.getConvsationItem().isExternalConversation()) {
						internalConves.add(convItem);
					}
				}
				items = internalConves;
			}

			GroupConvSavedListAdapter.ConvNameComparator comparator = new GroupConvSavedListAdapter.ConvNameComparator();
			// The comparator is given the item count before sorting.
			comparator.updateCount(items.size());
			Collections.sort(items, comparator);
			updateContactList(items);
		} else if (mOutFriendType == 21) {
			CommonSelectDataSourceHelper.getContactListForMsgForward(null, new CommonSelectDataSourceHelper.ISelectContactCallback() {
				@Override
				public void onContactUpdated(List<ContactItem> list, List<String> changedListIds) {
					List<ContactItem> finalList = new ArrayList<>();
					for (ContactItem item : list) {
						// Only group conversations and external converge items are kept.
						if (!item.isGroupConversation() && !item.isExternalConverge()) {
							continue;
						}
						// Bit 2 of mFolderNotShow hides external converge items. For example, 4
						// (binary 100) hides them and 3 does not.
						if (((mSelectParams.mFolderNotShow >> 2) & 1) == 1) {
							if (item.getConvsationItem().isExternalConverge())
								continue;
						}
						// The conversation with remote id 11002 is shown only when
						// mShowExternalFolder is set.
						if (!mSelectParams.mShowExternalFolder && item.getConvsationItem().getRemoteId() == 11002L) {
							continue;
						}
						finalList.add(ContactItem.safeCast(item));
					}
					filterAndUpdateAdapter(finalList);
					onUpdateIndexList();
					mDataAdapter.notifyDataSetChanged();
					refreshView();
				}
			});
		} else if (mOutFriendType == -3) {
			CommonSelectDataSourceHelper.getContactListForGroup(mSelectParams.isSupportChooseGroupMember ? mFolderItemId : mSelectParams.mConvId, !mSelectParams.isSupportChooseGroupMember, mSelectParams.isSupportChooseGroupMember, new CommonSelectDataSourceHelper.ISelectContactCallback() {
				@Override
				public void onContactUpdated(final List<ContactItem> contacts, List<String> changedListIds) {
					// vids[i] matches contacts[i], so the loop must keep the list order.
					long[] vids = new long[contacts.size()];
					int i = 0;
					for (ContactItem contactItem : contacts) {
						vids[i] = contactItem.getUser().getRemoteId();
						i++;
					}

					UserManager.getLocalUsersBySaasVid(vids, new UserManager.IGetUsersBySaasVidCallback() {
						@Override
						public void onResult(int errorCode, Map<Long, User> users) {
							// When lookup fails, each item keeps its original user. Only users
							// found locally are swapped in.
							if (users != null) {
								for (ContactItem item : contacts) {
									User user = users.get(item.getUser().getRemoteId());
									if (user != null) {
										item.mUser = user;
									}
								}
							}

							filterAndUpdateAdapter(contacts);
							onUpdateIndexList();
							mDataAdapter.notifyDataSetChanged();
							refreshView();
						}
					});


				}
			});
		} else if (mOutFriendType == 999) {
			updateContactList(ConversationEngine.getInstance().getExternalConversationList());
		} else if (mOutFriendType == 998) {
			updateContactList(ConversationEngine.getInstance().getExternalGroupConversationList());
		} else {

			if (mGetContactDepartmentsCb == null) {
				mGetContactDepartmentsCb = new ContactDataHelper.IGetContactAndDepartmentsCallback() {

					@Override
					public void onGetContactAndDepartments(Department dept, List<ContactItem> subItems, long[] mListOfDeletedContactIds) {
						if (dept == mCurrentDept) {

							if (dept != null)
								dept.forceRefreshInfo();
							boolean needspecialprocess = false;

							// 再处理特殊情况
							if (mCurrentDept == null && subItems != null && subItems.size() == 1) {
								ContactItem item = subItems.get(0);
								if (item.mDepartment != null) {
									setDept(item.mDepartment);
									updateData();

									needspecialprocess = true;
								}
							}

							if (!needspecialprocess) {
								filterAndUpdateAdapter(subItems);
								onUpdateIndexList();
								mDataAdapter.notifyDataSetChanged();

								refreshView();
							}
						}
					}
				};
			}

			ContactDataHelper.getContactDepartments(mCurrentDept, mGetContactDepartmentsCb);
		}
	}

	private void filterAndUpdateAdapter(List<ContactItem> list) {
		Log.i("CommonSelectFragment", "filterAndUpdateAdapter, forceHideGroupConversationFolder: " + mSelectParams.forceHideGroupConversationFolder);
		if (mSelectParams.forceHideGroupConversationFolder) {
			List<ContactItem> filterList = new ArrayList<>();
			for (ContactItem item : list) {
				// forceHideGroupConversationFolder removes the item with id -200037.
				if (item.getItemId() != -200037L) {
					filterList.add(item);
				}
			}
			list = filterList;
		}

		if (WwUtil.IWWUTIL_DELEGATE.ww247EnableGovernmentOrCrossdeploy()) {
			// The "more" entry is added to the end of the list passed in, and only once, so
			// repeated pages do not duplicate it.
			if (mMoreItem != null && !list.contains(mMoreItem)) {
				list.add(mMoreItem);
			}
		}

		mContactItemList = filterContactItems(list);

		if (isUnitGroup) {
			boolean bNeedFilterMainDept = unitGroupService.needFilterMainDept(mContactItemList);
			mDataAdapter.setNeedUnitFilter(bNeedFilterMainDept);
		}

		// Under unit architecture, and only without the "more" entry, user ids are requested for
		// every department on screen. Type-2 items must carry a department here.
		if (WwUtil.IWWUTIL_DELEGATE.ww254UnitArch()) {
			if (mMoreItem == null) {
				for (ContactItem item : mContactItemList) {
					if (item.mType == 2) {
						long deptId = item.mDepartment.getRemoteId();
						UserInfo.getFullUserIdsByDepartmentId(deptId, null);
					}
				}
			}
		}

		mDataAdapter.updateDataList(mContactItemList, false);
		// Once everything is marked selected, the state is not checked again on later updates.
		if (!mIsAllSelected) {
			mIsAllSelected = checkDepartmentSelectedState();
		}
	}

	/**
	 * Builds the favorites list: favorite users sorted A–Z, then favorite departments.
	 */
	private void makeFavoriteData() {
		final List<ContactItem> allData = new ArrayList<>();
		// If favorite contacts are hidden, only departments are loaded, with an empty user id
		// array.
		if (!WwUtil.IWWUTIL_DELEGATE.isShowFavoriteContact()) {
			addFavoriteDepartmentData(allData, new long[0]);
			return;
		}

		final long[] favoriteIds = Application.getInstance()
				.GetProfileManager().GetCurrentProfile().getSettings()
				.getFavoriteCollectList();
		// With no favorite users, the user lookup is skipped.
		if (ArrayUtil.isEmpty(favoriteIds)) {
			addFavoriteDepartmentData(allData, favoriteIds);
			return;
		}
		UserManager.getUserByIdWithScene(favoriteIds, 12, 0L, new IGetUserByIdCallback() {
			@Override
			public void onResult(int ret, final User[] userInfo) {
				try {
					final ArrayList<ContactItem> list = new ArrayList<>();

					if (null != userInfo) {
						// Outside users are shown only if folder type 2 is not hidden,
						// mShowOuterContacts is set, and the enterprise allows outside friends.
						boolean isShowOutFriend = ((mSelectParams.mFolderNotShow & 2) == 0) && mSelectParams.mShowOuterContacts;

						for (User user : userInfo) {
							if ((!isShowOutFriend || !EnterpriseManagerEngine.isShowOutFriend()) && user.isOutFriend()) {
								continue;
							}
							list.add(new ContactItem(1, user, false, false));
						}
					}

					allData.addAll(GroupSettingEngine.sortByAZComparator(list));
					addFavoriteDepartmentData(allData, favoriteIds);

					mFavoriteContactItems.clear();
					mFavoriteContactItems.addAll(allData);
				} catch (Throwable tr) {
					WwLog.w("CommonSelectFragment", "GetUserById: ", tr);
				}
			}
		});
	}

	private void addFavoriteDepartmentData(final List<ContactItem> allData, final long[] favoriteIds) {
		// In favorites mode, when organization display is limited, favorite departments are left
		// out.
		if (mOutFriendType == 100) {
			final DepartmentService departmentManager = DepartmentService.getDepartmentService();
			if (departmentManager.IsLimitDisplayOrganization()) {
				updateContactList(allData);
				return;
			}
		}

		if (!WwUtil.IWWUTIL_DELEGATE.isShowFavoriteDepartment()) {
			updateContactList(allData);
			return;
		}

		final long[] favoriteDepartmentIds = Application.getInstance()
				.GetProfileManager().GetCurrentProfile().getSettings()
				.getFavoriteDepartments();
		// With no favorite departments, only the users collected so far are shown.
		if (ArrayUtil.isEmpty(favoriteDepartmentIds)) {
			updateContactList(allData);
			return;
		}

		DepartmentManager.getInstance().getDepartmentsFromSvrByDeptIds(allData, favoriteIds, favoriteDepartmentIds, new DepartmentManager.IGetDepartmentsFromSvrByDeptIdsCallback() {
			@Override
			public void onContactAndDepartmentGot(List<ContactItem> allData, long[] mListOfDeletedContactIds) {
				updateContactList(allData);
			}
		});
	}

	private ContactDataHelper.IGetContactAndDepartmentsCallback mGetContactDepartmentsCb;
	private ContactDataHelper.IGetContactAndDepartmentsCallback mGetContactDepartmentsSubCb;
}
