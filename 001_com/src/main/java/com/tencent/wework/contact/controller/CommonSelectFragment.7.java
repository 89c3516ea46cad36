package com.tencent.wework.contact.controller;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.FragmentUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.DataSearchHelper;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.model.Department;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

// 通用选择页面：支持选择同事、对外联系人、部门以及群成员
@SuppressLint("ValidFragment")
public class CommonSelectFragment extends SuperFragment implements View.OnClickListener, AdapterView.OnItemClickListener, 
    FragmentUtil.IBackStackFragment, TopBarView.IOnButtonClickedListener, TopBarView.IOnTopBarDoubleClickedListener, 
    CommonSelectAdapter.ICommonSelectChangedCallback, CommonSelectConstants, IOnInterruptItemClickDelegate, 
    DataSearchHelper.IDataSearchResultCallback {
	protected SuperActivity mActivity;
	
	protected SuperListView mContactListView = null;// 通讯录列表
	protected CommonSelectAdapter mDataAdapter = null;// 通讯录列表数据适配器
	protected Department mCurrentDept = null;// 当前部门，空值为根部门
	
	protected boolean mIsRootDept = false;// 是否是根部门

	protected TopBarView mTopBarView = null;// 顶部状态栏
	protected int mFragmentContainerId = 0;// 承载Fragment的容器id

	protected int mOutFriendType;// 对外人员类型

	protected ICommonFragmentSelectCallback mSelectCallback = null;// 选择结果回调

	protected CommonSelectParams mSelectParams = null;// 客户端选择配置参数

	private int mSearchRequestCodeMask = 0;

	protected boolean mInSearchModel = false;// 是否在搜索模式
	public static String mSearchKey = null;// 搜索关键字
	protected DataSearchHelper mSearchHelper = null;// 本地搜索辅助类
	protected ServerSearchHelper mServerSearchHelper = null;// 远程搜索辅助类
	
	protected List<ContactItem> mSelectedFixedList = null;// 指定默认选择内容列表
	protected long[] mSelectedFixedIds = null;// 指定默认选择内容id
	protected long[] mSelectedFixedDeptIds = null; // 指定默认选择的部门id
	
    private ArrayList<String> mParentDepartmentPath;
    private int mDepartmentDeep;
    private IOnInterruptItemClickDelegate mInterruptDelegate;
    
    private boolean mIsAllSelected = false; //是否全选状态
    private boolean isClickAllSelect = false;//是不是用户主动点击了全选按钮

    private boolean mIsSearching;
    private List<ContactItem> mContactItemList;
    private List<ContactItem> mFavoriteContactItems;
    private DataSearchHelper.ISearchConversationResultFilter mForwardFilter;
    private List<ContactItem> mAllSearchResultUser;
    private List<ContactItem> mAllSearchResultConv;

    public interface IForwardOpTypeChangeListener{
        public void onForwardOpTypeChanged(CommonSelectParams param);
        public void onForwardOpMulSelected(boolean isSelect, ContactItem[] selectItems);
    }

    protected void openDepartment(final Department department, IOnInterruptItemClickDelegate interuptDelegate, int outFriendType){
		// Child pages inherit this page's interrupt delegate, or this page itself when none is
		// set.
		IOnInterruptItemClickDelegate selectDel = mInterruptDelegate == null ? this : mInterruptDelegate;
        openDepartment(department, selectDel, outFriendType, mSelectParams, 0, "", 0);
    }
    //子选择界面取当前类，子类覆盖后额外创建自己的Fragment
    protected CommonSelectFragment newDepartmentSelectFragment() {
        return new CommonSelectFragment(mActivity);
    }

	protected final void openDepartment(final Department department, IOnInterruptItemClickDelegate interuptDelegate, int outFriendType, CommonSelectParams params, long folderItemId, String strGroupName, int personNum) {
		CommonSelectFragment fragment = newDepartmentSelectFragment();
		
		fragment.setOnInterruptItemClickDelegate(interuptDelegate);
		fragment.setDept(department);
		fragment.setOutFriendType(outFriendType);
		// The child shares the container, the selection callback and the fixed selections, so its
		// choices reach the same callback as this page.
		fragment.setFragmentContainner(this.mFragmentContainerId);
		fragment.setOnSelectChangeCallBack(this.mSelectCallback);
		fragment.setFixedSelectedList(this.mSelectedFixedList, this.mSelectedFixedIds, this.mSelectedFixedDeptIds);
		fragment.setSelectParams(params);
		fragment.setGroupName(strGroupName);
		fragment.setFolderItemId(folderItemId);
		fragment.setGroupPersonNum(personNum);
		if(isExternalConversationFolder(outFriendType))
		    fragment.setForwardOpListener(mForwardOpChangeListener);
		
		String tag = null;
		
		// The root tag names the back stack entry so closeDepartment2Root and navToRootDepartment
		// can find it by name.
		if(fragment.mIsRootDept) {
			tag = "contact_department_root_tag";
		} else {
			tag = null;
		}
		
		getActivity();
        // The child is added only while a fragment manager is reachable. Otherwise the open is
        // logged and dropped.
        if (getFragmentManager() != null) {
            addFragment(fragment, tag, mFragmentContainerId);
        } else {
            WwLog.e("CommonSelectFragment", "openDepartment getFragmentManager() == null");
        }
	}
	
	protected final void openDepartment(Department dep, IOnInterruptItemClickDelegate interuptDelegate, int outType, long remoteId) {
        CommonSelectFragment fragment = newDepartmentSelectFragment();
        
        fragment.setOnInterruptItemClickDelegate(interuptDelegate);
        fragment.setDept(dep);
        fragment.setFragmentContainner(mFragmentContainerId);
        fragment.setOnSelectChangeCallBack(mSelectCallback);
        fragment.setFixedSelectedList(mSelectedFixedList, mSelectedFixedIds, mSelectedFixedDeptIds);
        fragment.setSelectParams(mSelectParams);
        fragment.setOutFriendType(outType);
        fragment.setFolderItemId(remoteId);
        // 记录depart的path展示
        List<String> departmentPath = new ArrayList<String>();
        if (mParentDepartmentPath != null) {
            departmentPath.addAll(mParentDepartmentPath);
        }
        // The root page, with a null department or no info, adds no segment to the path.
        if(mCurrentDept != null && mCurrentDept.getInfo() != null) {
            departmentPath.add(UserManager.getDepartmentDisplayName(mCurrentDept));
        }
        WwLog.w("CommonSelectFragment", "navDepartment departmentPath", departmentPath);
        fragment.setParentDepartmentPath(departmentPath);
        fragment.setDepartmentDeep(getNextDepartmentDeep());

        String tag = null;
        if(fragment.mIsRootDept) {
            tag = "contact_department_root_tag";
        } else {
            tag = null;
        }
        
        addFragment(fragment, tag, mFragmentContainerId);
    }


    /**
     * More than one back stack entry means this page was pushed on top of the first selection
     * page.
     */
    private boolean isSubFragment() {
        FragmentManager fragmentManager = getParentFragmentManager();
        int backStackEntryCount = fragmentManager.getBackStackEntryCount();
        //界面是否是子选择界面
        return backStackEntryCount > 1;
    }

    /**
     * A null path leaves the existing path unchanged. Otherwise the contents are replaced, not
     * appended.
     */
    public void setParentDepartmentPath(List<String> departmentPath) {
        if (departmentPath != null) {
            if (mParentDepartmentPath == null) {
                mParentDepartmentPath = new ArrayList<>();
            }
            mParentDepartmentPath.clear();
            mParentDepartmentPath.addAll(departmentPath);
        }
    }

    public void setDepartmentDeep(int departmentDeep) {
        mDepartmentDeep = departmentDeep;
    }

    /**
     * A resolved depth takes priority. Otherwise the depth passed in from the parent page is used
     * plus one. A passed depth of 0 counts as unknown and yields 0, not 1.
     */
    private int getNextDepartmentDeep() {
        int currentDeep = getDepartmentDeep();
        if( currentDeep >= 0) {
            return currentDeep + 1;
        }
        // 没有获取到当前的部门就取上一个结点加1处理
        if (mDepartmentDeep > 0) {
            return mDepartmentDeep + 1;
        }
        // 没有获取到当前的部门，上一个部门也获取不到，深度为0
        return 0;
    }

    private int getDepartmentDeep() {
        final EnterpriseManagerEngine enterpriseManagerEngine = EnterpriseManagerEngine.getSingleInstance();
        Map<Long, List<Department>> departmentInfoMap = enterpriseManagerEngine.getLogicUserDeptMapCache(false);
        int deep = -1;
        for(Long logicUserId: departmentInfoMap.keySet()) {
            List<Department> departmentInfoList = departmentInfoMap.get(logicUserId);
            int i = departmentInfoList.indexOf(mCurrentDept);
            if(i >= 0) {
                // Depth counts from the end of the user's department list. For example, with a
                // list of size 4 and the department at index 1, the depth is 3. When several users
                // contain the department, the last match in map iteration order wins. The result
                // stays -1 when none matches.
                deep = departmentInfoList.size() - i;
            }
        }
        return deep;
    }
    
    private void navToRootDepartment() {
        FragmentManager fragmentManager = getFragmentManager();
        int backStackEntryCount = fragmentManager.getBackStackEntryCount();
        int index = 0;
        for (index = 0; index < backStackEntryCount; ++index) {
            FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(index);
            if (entry != null && "contact_department_root_tag".equals(entry.getName())) {
                break;
            }
        }
        // When no entry carries the root tag the loop ends with index equal to the count, and the
        // modulo wraps it to the first entry. For example, with 3 entries and no tag, 3 % 3 gives
        // 0.
        FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(index % backStackEntryCount);
        // Animation is turned off around the immediate pop and turned back on before the new
        // department page is opened.
        FragmentUtil.setFragmentAnimation(false);
        if (entry != null) {
            String name = entry.getName();
            boolean isMainFragment = "contact_department_root_tag".equals(name);
            // Only the root-tagged entry is popped inclusively. Any other entry stays on the stack
            // and everything above it is removed.
            getFragmentManager().popBackStackImmediate(name, isMainFragment ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
        }
        FragmentUtil.setFragmentAnimation(true);
        openDepartment(null, 0);
    }
    
    /**
     * With a root-tagged fragment, everything down to and including it is popped. Otherwise the
     * stack is popped down to the second entry inclusive, which leaves only the first page.
     */
    private void closeDepartment2Root() {
        Fragment targetFragment = getFragmentManager().findFragmentByTag("contact_department_root_tag");
        if (targetFragment != null) {
            getFragmentManager().popBackStackImmediate("contact_department_root_tag", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else if(this.getFragmentManager().getBackStackEntryCount() > 1) {
            // 打开到顶级部门
            FragmentManager.BackStackEntry entry = getFragmentManager().getBackStackEntryAt(1);
            getFragmentManager().popBackStackImmediate(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
	
    @Override
	public void onTopBarViewButtonClicked(View v, int flag) {
	    // The interrupt hook sees every top bar click first and can consume it.
	    if(onInterruptonTopBarViewButtonClick(v, flag)){
	        return;
	    }
		
		switch (flag) {
		case 1:
			onBackClicked();

			break;
		case 8:
			if (104 == mSelectParams.mSelectSence) {
				finish();
			}
			else if (126 == mSelectParams.mSelectSence 
			        || 108 == mSelectParams.mSelectSence) {
                finish();
            }
			else if (102 == mSelectParams.mSelectSence) {
			    onForwardChangeTypeClicked();
			}
			else {
			    closeDepartment2Root();
			}

			break;
        case 128:
            onForwardChangeTypeClicked();
            
            break;
        case 16:
			onSearchClicked();

			break;
        case 64:
            onSelectAllClicked();
            
            break;
		default:
			break;
		}
	}

    /**
     * A forwardOpType of -1 disables toggling. Types 0 and 1 flip together with mMultiSelect, and
     * the listener hears the new params before the selected state is redrawn.
     */
    private void onForwardChangeTypeClicked() {
        if (mSelectParams.forwardOpType == -1) {
            return;
        }
        if (mSelectParams.forwardOpType == 0) {
            mSelectParams.forwardOpType = 1;
            mSelectParams.mMultiSelect = true;
        } else {
            mSelectParams.forwardOpType = 0;
            mSelectParams.mMultiSelect = false;
        }
        if (mForwardOpChangeListener != null) {
            mForwardOpChangeListener.onForwardOpTypeChanged(mSelectParams);
        }
        updateSelectedState();
    }
    private IForwardOpTypeChangeListener mForwardOpChangeListener;

    public void setForwardOpListener(IForwardOpTypeChangeListener forwardOptListener) {
        mForwardOpChangeListener = forwardOptListener;
    }

    private void onSelectAllClicked() {
        if (isCommonSelectAllEnabled()) {
            // In scene 126 select-all acts on the whole current department by its remote id. It
            // toggles against mIsAllSelected.
            if(mSelectParams.mSelectSence == 126 && (mCurrentDept != null || !mSelectParams.mIsAtPerson)) {
                boolean isRecover = mIsAllSelected; //true表示全选，false表示非全选
                isClickAllSelect = true;
                doDepartmentItemSelectedById(mCurrentDept.getInfo().remoteId, !isRecover);
            } else {
                //如果全选且按照全选的方式选择，则取消，否则进行全选
                if(checkCurrentSelectAll()) {
                    mDataAdapter.setAllItemSelected(null, false, this.mSelectCallback);
                } else {
                    // A false result from setAllItemSelected is reported with the exceed-max tip.
                    if(!mDataAdapter.setAllItemSelected(null, true, this.mSelectCallback)) {
                        ToastUtil.showToast(getExceedMaxSelectTipString(), Toast.LENGTH_SHORT);
                    }
                }
            }
        } else if(mOutFriendType == 4) {
            List<ContactItem> allContactItems = mDataAdapter.getAllContactList();
            HashSet<Long> outUsers = new HashSet<>();
            // An empty list does nothing. Otherwise all listed ids are set to the opposite of the
            // current check result.
            if(allContactItems != null && allContactItems.size() > 0) {
                for (int i = 0; i < allContactItems.size(); i++) {
                    long userVID = allContactItems.get(i).getItemId();
                    outUsers.add(userVID);
                }
                boolean toSelect = !checkOutUserSelectedState(outUsers);
                doOutFriendItemSelectedById(toSelect);
            }
        } else if(mOutFriendType == 7) {
            List<ContactItem> allContactItems = mDataAdapter.getAllContactList();
            HashSet<Long> userVids = new HashSet<>();
            if(allContactItems != null && allContactItems.size() > 0) {
                for (int i = 0; i < allContactItems.size(); i++) {
                    long userVID = allContactItems.get(i).getItemId();
                    userVids.add(userVID);
                }
                boolean toSelect = !checkWorkmateSelectedState(userVids);
                doWorkmateItemSelectedById(toSelect);
            }
        } else {
            boolean isRecover = mIsAllSelected; //true表示全选，false表示非全选
            // Without a current department, select-all is ignored.
            if (mCurrentDept == null) { //没有当前部门时不处理全选
                return;
            }
            isClickAllSelect = true;
            boolean isSelectAll = checkCurrentSelectAll();
            // With children selection the department is toggled, and so is every department row
            // listed at this level. Person rows are skipped.
            if(isSelectDeparmentChildren() && mSelectParams.mIsSelectDepartmentChildrenWedrive) {
                doDepartmentItemSelectedById(mCurrentDept.getInfo().remoteId, !isRecover);
                //同时选中这一层的所有部门
                List<ContactItem> allContactItems = mContactItemList;
                for (int i = 0; i < allContactItems.size(); i++) {
                     ContactItem contactItem = allContactItems.get(i);
                     if (contactItem.mDepartment != null)
                     mDataAdapter.selectItem(contactItem, !isRecover);
                }
            } else {
                if (isSelectAll) {
                    mDataAdapter.setAllItemSelected(null, false, mSelectCallback);
                } else {
                    if (!mDataAdapter.setAllItemSelected(null, true, mSelectCallback)) {
                        ToastUtil.showToast(getExceedMaxSelectTipString(), Toast.LENGTH_SHORT);
                    }
                }
            }
           
        }
    }
    
    protected boolean isMultiPstnEnabled() {
        return mSelectParams.mMultiSelect;
    }
    
	private void onBackClicked() {
		// Back in search mode only leaves search. It never leaves the page.
		if (mInSearchModel) {
			onSearchModeBackClicked();
		} else {
			onNoneSearchModeBackClicked();
		}
	}

	protected void onSearchModeBackClicked() {
		// 搜索状态下点击标题栏返回键，重置搜索为按钮模式
		if (mInSearchModel) {
			mSearchHelper.clearSearchKey();// 清除之前搜索的关键字
			mInSearchModel = false;

			if (mSelectParams.mMultiSelect) {
				mContactListView.setHideInuputOntouch(!mInSearchModel);
			}

			mTopBarView.setNoneSearchMode();
			updateTopBar();
            WwUtil.hideSoftInput(getActivity());
			updateData();
			refreshView();

			// After the list is rebuilt it is scrolled to the top.
			forceListViewSetSelection(0);
		}
	}

	private void onNoneSearchModeBackClicked() {
		// A stacked page pops one level and resets forward multi-select. The first page finishes
		// the activity, recording a cancel statistic when it was opened from the message list.
		if(this.getFragmentManager().getBackStackEntryCount() > 1) {
			this.getFragmentManager().popBackStack();
			handleForwardMultiSelctCancel();
		} else {
		    if (SelectFactory.isFromMessageList(getActivity().getIntent())) {
		        StatisticsUtil.addCommonRecordByVid(78502618, "cancel_from_chatlist", 1);
		    }
			// 返回到上级主页面
			this.getActivity().finish();
		}
	}

    /**
     * On back, multi-select forward mode falls back to single select. This happens only when the
     * mode may change and the page is not an external conversation folder.
     */
    private void handleForwardMultiSelctCancel() {
        if (mSelectParams.mMultiSelect && mSelectParams.forwardOpType == 1 && mSelectParams.forwardOpCanChange
                && !isExternalConversationFolder(mOutFriendType)) {
            mSelectParams.mMultiSelect = false;
            mSelectParams.forwardOpType = 0;
            if (mForwardOpChangeListener != null) {
                mForwardOpChangeListener.onForwardOpTypeChanged(mSelectParams);
            }
        }
    }

    protected void onSearchClicked() {
        if (isVoip()) {
            StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.ADD_CONTACT_SEARCH_CLICK, 1); //“添加联系人”页点击搜索按钮
        }
		// 进入搜索模式，重置搜索关键字
		mInSearchModel = true;
		// mSearchKey is static, so every instance shares it. Entering search clears it for all of
		// them.
		mSearchKey = null;
		mSearchRequestCodeMask = 0;

		if (mSelectParams.mMultiSelect) {
			mContactListView.setHideInuputOntouch(!mInSearchModel);
		}
		
		int drawableId = R.drawable.svg_topbar_icon_back;
		if (mSelectParams.mSelectSence == 109) {
	            drawableId = R.drawable.top_bar_back_yellow;
	        }
		
		mTopBarView.setSearchMode(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                final String search = s.toString();

                // A true result from handleSearchKeyChanged stops the searches below. The filter
                // change is still reported first.
                boolean ret = handleSearchKeyChanged(search);
                onSearchFilterChagned(search);
                if (ret) {
                    return;
                }
                // The server helper is told of the new key before any local search starts.
                mServerSearchHelper.onSearchKeyChanged();
                switch (mSelectParams.mSelectSence) {
                case 102:
                    mSearchHelper.setSearchConversationResultFilter(mForwardFilter);
                    mSearchHelper.searchData(search, 102);
                    break;
                case 103:
                case 105:
                case 107:
                case 109:
                case 116:
                case 118:
                case 2001:
                case 2002:
                    searchDataForGroup();
                    break;
                // Scene 110 returns early, skipping the supplementary searches and the code after
                // them.
                case 110:
                    searchDataForGroup();
                    mIsSearching = true;
                    mAllSearchResultUser.clear();
                    mAllSearchResultConv.clear();

                    refreshView();
                    return;
                case 119:
                    searchForbiddenMemberForGroup(true);
                    break;
                case 120:
                    searchForbiddenMemberForGroup(false);
                    break;
                case 126:
                    if (mSelectParams.mItemFilterType == 64 || mSelectParams.mItemFilterType == 32) {
                        addSearchRequestCodeFlag(search, 1);
                        mSearchHelper.searchData(search, 103);
                    } else if (mSelectParams.mItemFilterType == 8) {
                        addSearchRequestCodeFlag(search, 1);
                        mSearchHelper.searchData(search, 112);
                    } else {
                        // Type 100 searches only the favorite contacts. Types -3, 21 and 101 skip
                        // this search and get their own one after the switch.
                        if (mOutFriendType == 100) {
                            mSearchHelper.searchDataInSpecifiedRange(search, mFavoriteContactItems);
                        } else if (mOutFriendType != -3
                                && mOutFriendType != 21
                                && mOutFriendType != 101) {
                            addSearchRequestCodeFlag(search, 1);
                            if (mSelectParams.mSelectFrom == 1) {
                                mSearchHelper.searchData(search, 120, false, true);
                            } else {
                                mSearchHelper.searchData(search, 103, false, true);
                            }
                        }
                    }
                    break;
                default:
                    if (mOutFriendType == 100) {
                        mSearchHelper.searchDataInSpecifiedRange(search, mFavoriteContactItems);
                    } else if (mOutFriendType != -3
                            && mOutFriendType != 21
                            && mOutFriendType != 101) {
                        addSearchRequestCodeFlag(search, 1);
                        if (mSelectParams.mSelectFrom == 1) {
                            mSearchHelper.searchData(search, 120, false, true);
                        } else {
                            mSearchHelper.searchData(search, 103, false, true);
                        }
                    }
                    break;
                }
                // 按对外人员类型补充搜索群成员等结果
                if (mOutFriendType == 21 && mSelectParams.isSupportChooseGroupMember) {
                    mSearchHelper.setSearchConversationResultFilter(mForwardFilter);
                    mSearchHelper.searchData(search, 122);
                } else if (mOutFriendType == -3 && mSelectParams.isSupportChooseGroupMember) {
                    searchDataForGroup();
                } else if (mOutFriendType == 101) {
                    mSearchHelper.searchData(mSearchKey, 110, false, true);
                }
                // Old result lists are cleared before the refresh, while new results arrive
                // through the search callbacks.
                mIsSearching = true;
                mAllSearchResultUser.clear();
                mAllSearchResultConv.clear();

                refreshView();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        }, "",  R.string.top_bar_search, drawableId);

		mTopBarView.clearSearchKey();
	}

    private void searchForbiddenMemberForGroup(boolean isForbidden) {
        ConversationEngine conversationEngine = ConversationEngine.getInstance();
	    ConversationItem conversationItem = conversationEngine.getConversationItem(mSelectParams.mConvId);
	    // isForbidden picks search mode 108, otherwise 109.
	    mSearchHelper.searchInConversation(mSearchKey, conversationItem.getConversation(),  isForbidden ? 108 : 109);
    }
}
